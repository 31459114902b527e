/*
 * Shows search results as one tab per product category, each tab a CommentFragment built from the
 * category id, the query and a tag. onCreate binds the views, wires the listeners, then reads the
 * "name" and "tag" extras. Only when "name" is present does it fill the search box and request the
 * category list. The tabs are built asynchronously inside the network callback. Searches entered
 * later do not rebuild the tabs: the search button and the Enter key broadcast the query under the
 * "fragment_home_left" action through BroadCastManager, for receivers registered elsewhere to act
 * on.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.bralavik.adapter.TitleFragmentPagerAdapter;
import com.bralavik.bean.FenLeiBean;
import com.bralavik.fragment.CommentFragment;
import com.bralavik.utils.BroadCastManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity1 extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewpager;
    private TabLayout tab;
    private ImageView back;
    /**
     * Last query sent from the search button; the Enter-key handler uses its own local instead, so
     * this is not updated by Enter searches.
     */
    private String s;
    private EditText goods_search_input;
    private TextView search_tv;
    /**
     * Overwritten on every loop iteration while tabs are built, so after loading it holds only the
     * last category's id.
     */
    private String cid;
    private List<FenLeiBean> data;
    /**
     * Taken from the "tag" extra and passed to every fragment; it may be null if the caller did
     * not set it.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result1);
        // initView must run first because setListener and initData both dereference the view
        // fields it assigns.
        initView();
        setListener();
        initData();
    }

    private void initView()
    {
        back = (ImageView) findViewById(R.id.back);
        tab = (TabLayout) findViewById(R.id.tab);
        search_tv = (TextView) findViewById(R.id.search_tv);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        goods_search_input = (EditText) findViewById(R.id.goods_search_input);

    }
    private void setListener() {
        back.setOnClickListener(this);
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; whitespace-only input passes and is broadcast
                // as is.
                if(!TextUtils.isEmpty(goods_search_input.getText().toString()))
                {
                    s = goods_search_input.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("q", s);
                    intent.setAction("fragment_home_left");
                    BroadCastManager.getInstance().sendBroadCast(SearchResultActivity1.this, intent);
                    // peekDecorView returns null if the window decor has not been created yet, so
                    // the keyboard is hidden only when a decor view exists.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }else {
                    ToastUtil.show("请输入要搜索的商品名称！");
                }

            }
        });
        goods_search_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A hardware or IME Enter sends both a down and an up event; only ACTION_DOWN
                // searches, and the up event is consumed so one press broadcasts once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                        String s = goods_search_input.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("q", s);
                        intent.setAction("fragment_home_left");
                        BroadCastManager.getInstance().sendBroadCast(SearchResultActivity1.this, intent);
                    } else {
                        ToastUtil.show("请输入要搜索的商品名称！");
                    }
                    return true;
                }
                // Every other key returns false so normal typing reaches the EditText.
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        tag =  intent.getStringExtra("tag");
        // Without a "name" extra no request is made and the pager stays empty.
        if(name != null)
        {
            goods_search_input.setText(name);
            initFenLei(name, tag);
        }
    }

    private void initFenLei(final String q, final String tag) {
        // The first two arguments of the post come from string resources; the endpoint is tk_url
        // followed by "api/class", sent with no parameters and parsed as FenLeiBean.
        String token = BaseApplication.appContext.getString(R.string.diy4);
        HttpUtils.post(token, BaseApplication.appContext.getString(R.string.diy5), BaseApplication.appContext.getString(R.string.tk_url) + "api/class",
                null, SearchResultActivity1.this, FenLeiBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel b) {
                        if (b instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) b;
                            // Only results whose what is 1 are handled; errcode 200 builds the
                            // tabs, and any other errcode shows the server's msg as a toast.
                            if (httpResultNew.what == 1) {
                                int status = httpResultNew.getErrcode();
                                if (status == 200) {
                                    if (httpResultNew.getData() != null) {
                                        data = (List<FenLeiBean>) httpResultNew.getData();
                                        List<Fragment> list = new ArrayList<>();
                                        // title[i] and the fragment at list index i are filled in
                                        // the same iteration, so the adapter pairs tab i with
                                        // fragment i; for example, 3 categories give 3 titles and
                                        // 3 fragments.
                                        String[]  title = new String[data.size()];
                                        for (int i = 0; i < data.size(); i++) {
                                            // Prints the query and tag once per category to
                                            // standard output.
                                            System.out.println("//ssss//" +q+tag);
                                            title[i] = data.get(i).getClass_name();
                                            cid = data.get(i).getCid();
                                            list.add(CommentFragment.newInstance(cid,q,tag));
                                        }
                                        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list, title);
                                        viewpager.setAdapter(adapter);
                                        // Called after setAdapter so the TabLayout creates its
                                        // tabs from the adapter's titles.
                                        tab.setupWithViewPager(viewpager);
                                    }
                                } else {
                                    String msg = httpResultNew.getMsg();
                                    Toast.makeText(SearchResultActivity1.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, 1, true);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is routed here; it closes the screen.
        if(v == back)
            finish();
    }

}
