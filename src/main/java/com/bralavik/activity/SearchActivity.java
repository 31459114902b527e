package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

/**
 * 商品搜索：输入关键词或点热门搜索词，到 SearchResultActivity1 看结果
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private EditText searchInput;
    private TextView searchText;
    private GridView hotGridView;
    private List<String> hotList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        backImage = findView(R.id.search_back);
        searchInput = findView(R.id.search_input);
        searchText = findView(R.id.search_text);
        hotGridView = findView(R.id.search_hot_grid);

        backImage.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search action is consumed; other editor actions fall through to
                    // default handling.
                    search(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        initHotSearch();
    }

    /**
     * 热门搜索词：登录时 api/getconfig 存下的 hot_search，逗号分隔
     */
    private void initHotSearch() {
        hotList.clear();
        // A missing preference gives an empty grid.
        String hotSearch = PreferenceUtils.getPrefString(this, "hot_search", "");
        if (!TextUtils.isEmpty(hotSearch)) {
            // Splits on both the ASCII and the full-width comma: "a, b，,c" gives a, b and c, with
            // blank words dropped.
            for (String word : hotSearch.split("[,，]")) {
                if (!TextUtils.isEmpty(word.trim())) {
                    hotList.add(word.trim());
                }
            }
        }
        hotGridView.setAdapter(new ArrayAdapter<>(this, R.layout.item_search_hot, R.id.search_hot_text, hotList));
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The word is put in the box too, so it is still shown when the user comes back
                // from the results.
                searchInput.setText(hotList.get(position));
                search(hotList.get(position));
            }
        });
    }

    private void search(String keyword) {
        // Callers trim first, so a blank keyword never opens the result page.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("请输入要搜索的商品名称！");
            return;
        }
        Intent intent = new Intent(context, SearchResultActivity1.class);
        intent.putExtra("name", keyword);
        // This page always sends an empty tag.
        intent.putExtra("tag", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
        if (v == searchText) {
            search(searchInput.getText().toString().trim());
        }
    }
}
