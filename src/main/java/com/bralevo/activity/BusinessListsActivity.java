/*
 * Builds a tabbed merchant browser in which categories fetched from the server become tabs, each
 * backed by its own fragment page. onCreate reads the list kind from the intent, sets the title
 * and the back button, then calls requestTopData, which posts the stored account and password. On
 * a zero error code, each returned ShopingBean yields one tab title from its name and one
 * ShopingFragment built from the list kind and its id. The titles array and the fragment list are
 * filled in the same loop, so index i in both refers to the same category.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.ShopingBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralavik.adapter.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城列表
 */
public class BusinessListsActivity extends FragmentActivity {

    public static String KEY_TYPE = "type";
    private CustomProgressDialog showProgressDialog;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private ImageView left_button;
    private TextView base_title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_lists);

        showProgressDialog = CustomProgressDialog.createDialog(this);

        this.tabLayout = findViewById(R.id.tab);
        this.viewpager = findViewById(R.id.viewpager);
        this.left_button = findViewById(R.id.left_button);
        this.base_title = findViewById(R.id.base_title);
        // 根据类型设置标题
        type =getIntent().getStringExtra(KEY_TYPE);
        // Any value other than "1", including a missing extra, falls back to the nearby-merchants
        // title.
        if ("1".equals(type)){
            base_title.setText("推荐商家");
        }else {
            base_title.setText("附近商家");
        }

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 请求初始数据
        requestTopData();

    }

    private void requestTopData() {
        showProgressDialog.show();
        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need2/class", map, ShopingBean.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                // Dismissed before the error check, so a failed request also clears the dialog; on
                // failure no adapter is set and the pager stays empty.
                showProgressDialog.dismiss();
                if (result.errcode == 0) {
                    List<Fragment> list = new ArrayList<Fragment>();
                    ArrayList<ShopingBean> data = (ArrayList<ShopingBean>) result.data;
                    //生成数据源
                    String[] titles = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        titles[i] = data.get(i).getName();
                        String id = data.get(i).getId();
                        ShopingFragment shopingFragment = new ShopingFragment();
                        // Every page gets the same list kind from the intent, so the pages differ
                        // only by category id; with three categories, three fragments are made
                        // from the ids at data positions 0, 1 and 2.
                        Fragment fragment = shopingFragment.newInstance(type,id);
                        list.add(fragment);
                    }
                    //设置数据源
                    int length = titles.length;
                    TitleFragmentPagerAdapter titleFragmentPagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),
                            list, titles);
                    viewpager.setAdapter(titleFragmentPagerAdapter);
                    // 关联Viewpager
                    tabLayout.setupWithViewPager(viewpager);
                }
            }
        });
    }

}
