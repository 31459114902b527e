/*
 * Shows one category's subcategory grid and a paged product grid that four tabs can sort.
 * dataTransmission supplies the ClassBean whose cid filters requests and whose children fill the
 * subcategory grid; initView finds the views, and initData builds both adapters and the refresh
 * handlers, so it must run after initView. A tab tap sets the sort field and direction and
 * triggers a refresh, which empties the product list and asks for page 1, while load-more asks for
 * the next page. requestLikeData posts cid, sort and page, then appends the returned items and
 * reopens load-more.
 */
package com.nornero.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.nornero.bean.ClassBean;
import com.nornero.bean.SmallClassBean;
import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.utils.TextViewHelper;
import com.utils.GlideHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class OrtherFragment extends BaseFragment implements View.OnClickListener{
    private Context context;
    /**
     * Set only by dataTransmission; its cid filters every product request and its children are the
     * subcategories shown.
     */
    private ClassBean getClassBean;
    private String getCid= "";//分类id
    /**
     * One of "" for the first tab, "price", "discount" or "sales", sent as sort_field; empty until
     * a tab is tapped.
     */
    private String getSortField= "";//排序
    /**
     * Either "asc" or "desc" once a tab has been tapped, sent as sort_direction.
     */
    private String getSortDirection= "";//排序

    private SmartRefreshLayout refreshLayout;
    private LinearLayout classificationLayout;//分类
    private MyGridView classificationView;
    private LinearLayout one_layout,two_layout,three_layout,four_layout;
    private TextView one_text,two_text,three_text,four_text;
    private ImageView one_image,two_image,three_image,four_image;
    private MyGridView gridView;

    private CommonAdapter<SmallClassBean> classificationAdapter;
    private List<SmallClassBean> classificationDataList = new ArrayList<>();
    private CommonAdapter<ItemBean> likeAdapter;
    private List<ItemBean> likeDataList = new ArrayList<>();

    /**
     * Page sent with each request: reset to 1 on refresh, raised by load-more, and lowered again
     * when a later page returns an error code.
     */
    private int pageIndex = 1;
    /**
     * Gate for load-more: cleared when a page request starts and set again only when a response
     * with what 1 arrives, so load-more events in between send nothing.
     */
    private boolean isLoadMore = true;
    /**
     * Each flag picks the direction for the next tap of its tab: true sends "asc" and flips to
     * false, false sends "desc" and flips to true. The first tab starts false, so its first tap
     * sends "desc"; the others start true, so their first tap sends "asc".
     */
    private boolean isOneUp = false;//点击时会切换类型，初始值给否
    private boolean isTwoUp = true;//点击时会切换类型，初始值给是
    private boolean isThreeUp = true;//点击时会切换类型，初始值给是
    private boolean isFourUp = true;//点击时会切换类型，初始值给是

    private int tag = 1;

    @SuppressLint({"ValidFragment", "ValidFragment", "ValidFragment"})
    public  OrtherFragment (int tag){
        this.tag = tag;
    }

    public OrtherFragment() {

    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The hosting activity, used later for colours, adapters and intents.
        context = getActivity();
    }

    @Override
    public int getResouceLayoutId () {
        return R.layout.fragment_orther;
    }

    @Override
    public void dataTransmission (Object data) {
        super.dataTransmission (data);
        // Null data leaves cid and subcategories unchanged; anything that is not a ClassBean
        // throws ClassCastException. The list is cleared and refilled rather than replaced, so an
        // adapter already built on it keeps seeing the same list.
        if (data!=null){
            getClassBean = (ClassBean) data;
            getCid =  getClassBean.getCid();
            classificationDataList.clear ();
            classificationDataList.addAll(getClassBean.getChildren());
        }
    }

    @Override
    public void initView () {
        refreshLayout = (SmartRefreshLayout)findView(R.id.refresh_layout);
        classificationLayout = (LinearLayout) findView(R.id.classificationLayout);//分类布局
        classificationView = (MyGridView)findView(R.id.classificationView);//分类
        one_layout = (LinearLayout) findView(R.id.one_layout);//综合
        two_layout = (LinearLayout) findView(R.id.two_layout);//价格
        three_layout = (LinearLayout) findView(R.id.three_layout);//优惠
        four_layout = (LinearLayout) findView(R.id.four_layout);//销量

        one_text = (TextView)findView(R.id.one_text);//综合
        two_text = (TextView)findView(R.id.two_text);//价格
        three_text = (TextView)findView(R.id.three_text);//优惠
        four_text = (TextView)findView(R.id.four_text);//销量

        one_image = (ImageView)findView(R.id.one_image);//综合
        two_image = (ImageView)findView(R.id.two_image);//价格
        three_image = (ImageView)findView(R.id.three_image);//优惠
        four_image = (ImageView)findView(R.id.four_image);//销量
        gridView = (MyGridView)findView(R.id.likeView);
        gridView.setFocusable(false);
        setListener();
    }

    private void setListener(){
        one_layout.setOnClickListener (this);
        two_layout.setOnClickListener (this);
        three_layout.setOnClickListener (this);
        four_layout.setOnClickListener (this);
    }

    @Override
    public void onClick (View v) {
        // Each of the four blocks sets its own sort field, toggles only its own direction flag,
        // highlights its own text in the main colour and greys the rest, then triggers a refresh.
        // Other tabs keep their flags, so returning to a tab continues its own alternation.
        // Example: tapping the price tab twice sends price asc with the down icon, then price desc
        // with the up icon.
        if (v ==one_layout){
            getSortField = "";
            // The first tab sends an empty sort field and changes no arrow icon.
            if (isOneUp){//true
                getSortDirection = "asc";
                isOneUp = false;
            }else{
                getSortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(ContextCompat.getColor (context,R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            // The refresh runs the onRefresh handler from initRefresh, which restarts from page 1
            // with the new sort.
            if (refreshLayout!=null){
                refreshLayout.autoRefresh ();
            }
        }
        if (v ==two_layout){
            getSortField = "price";
            if (isTwoUp){//true
                getSortDirection = "asc";
                isTwoUp = false;
                //从小到大
                two_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isTwoUp =true;
                //从大到小
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor (context,R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            if (refreshLayout!=null){
                refreshLayout.autoRefresh ();
            }
        }
        if (v ==three_layout){
            getSortField = "discount";
            if (isThreeUp){//true
                getSortDirection = "asc";
                isThreeUp = false;
                //从小到大
                three_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isThreeUp =true;
                //从大到小
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor (context,R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            if (refreshLayout!=null){
                refreshLayout.autoRefresh ();
            }
        }
        if (v ==four_layout){
            getSortField = "sales";
            if (isFourUp){//true
                getSortDirection = "asc";
                isFourUp = false;
                //从小到大
                four_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isFourUp =true;
                //从大到小
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor (context,R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor (context,R.color.main_color));
            if (refreshLayout!=null){
                refreshLayout.autoRefresh ();
            }
        }
    }

    @Override
    public void initData () {
        setClassificationAdapter();
        setLikeAdapter();
        initRefresh();
    }

    private void initRefresh(){
        refreshLayout.autoRefresh ();
        refreshLayout.setEnableLoadMore (true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener () {
            @Override
            public void onRefresh (@NonNull RefreshLayout refreshLayout) {
                // Clearing before the request empties the grid at once, and pageIndex goes back to
                // 1 so the reply starts a fresh list instead of extending the old one.
                likeDataList.clear ();
                likeAdapter.notifyDataSetChanged ();
                pageIndex = 1;
                requestLikeData(getCid,getSortField,getSortDirection);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener () {
            @Override
            public void onLoadMore (@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1, a load-more sets pageIndex to 2 and closes the gate;
                // further load-more events do nothing until the response reopens it, and if that
                // response carries an error code pageIndex drops back to 1 so the next load-more
                // asks for page 2 again.
                if (isLoadMore){
                    pageIndex+=1;
                    isLoadMore = false;
                    requestLikeData(getCid,getSortField,getSortDirection);
                }
            }
        });
    }
    private void setClassificationAdapter(){
        // Visibility is chosen once from the list's size here, so dataTransmission has to fill the
        // list before initData for the section to show; filling it later does not change this.
        if(classificationDataList.size ()==0){
            classificationLayout.setVisibility(View.GONE);
        }else{
            classificationLayout.setVisibility(View.VISIBLE);
        }
        classificationAdapter = new CommonAdapter<SmallClassBean>(context,classificationDataList,R.layout.common_class_item_layout) {
            @Override
            public void convert (ViewHolder holder, SmallClassBean item) {
                holder.setText(R.id.class_name,item.getClass_name());
                holder.setImageResource(R.id.class_icon,item.getImg());
            }
        };
        classificationView.setAdapter(classificationAdapter);
        classificationView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent ();
                intent.setClass(context,CommodityGridActivity.class);
                // Opens CommodityGridActivity with the tapped subcategory's parent cid as "cid"
                // and its own cid as "subcid".
                intent.putExtra("cid",classificationDataList.get(position).getParent_cid());
                intent.putExtra("subcid",classificationDataList.get(position).getCid());
                startActivity (intent);
            }
        });
    }

    private void setLikeAdapter(){
        // Each product cell shows the image, the title with a type icon from TextViewHelper, the
        // final price, the struck-through old price labelled with the shop name TaoShopHelper
        // gives for the item type, the sales count and the coupon amount.
        likeAdapter = new CommonAdapter<ItemBean>(getActivity(),likeDataList,R.layout.item_commodity_grid_s) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert (ViewHolder holder, ItemBean bean) {
                ImageView imageView = (ImageView) holder.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView);
                GlideHelper.INSTANCE.loadImage(context, imageView, bean.getMaster_image());
                ((TextView) holder.getView(raltero.gxfc2015.xin99.com.R.id.commodityTitleText)).setText(TextViewHelper.setLeftImage(context,bean.getItem_type(),bean.getTitle()));
                holder.setText(raltero.gxfc2015.xin99.com.R.id.nowPriceText,"抵扣价¥"+bean.getEnd_price());
                TextView priceText = (TextView) holder.getView(R.id.oldPriceText);
                priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                String shops = TaoShopHelper.INSTANCE.getShopAppName(bean.getItem_type());
                priceText.setText(shops+"价¥"+bean.getOld_price());
                holder.setText(raltero.gxfc2015.xin99.com.R.id.commoditySalesNumber,"月销"+bean.getSales());
                holder.setText(R.id.commondityCouponText,"¥"+bean.getCoupon_price());
            }
        };
        gridView.setAdapter(likeAdapter);
        gridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent ();
                intent.setClass(context, CommodityDetailActivity.class);
                // position indexes likeDataList directly, the same list the adapter shows.
                intent.putExtra("item_id",likeDataList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }


    /**
     * 获取商品
     */
    private void requestLikeData(String cid,String sort_field,String sort_direction){
        // Builds the form for one page: q and tag are always empty and the page size is fixed at
        // 10. Example: the second page of the price tab ascending sends sort_field=price,
        // sort_direction=asc, page=2, pagesize=10 plus the category cid.
        HashMap<String,String> map = new HashMap<String, String> ();
        map.put("q","");
        map.put("sort_field",sort_field);
        map.put("sort_direction",sort_direction);
        map.put("cid",cid);
        map.put("pagesize","10");
        map.put("page",String.valueOf(pageIndex));
        map.put("tag","");
        // Posts to tk_url plus "api/items" with two string resources as the first arguments and
        // asks for the data to be parsed as ItemsBean; the callback handles only results whose
        // what equals 1, the number passed after the listener.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url)+"api/items",
                map, getActivity(), ItemsBean.class,new INetListenner () {
                    @Override
                    public void onResult (IBaseModel baseModel) {
                        if (baseModel instanceof HttpResultNew){
                            HttpResultNew hrn = (HttpResultNew) baseModel;
                            switch (hrn.what){
                                case 1:
                                    // Only this branch stops both the refresh and load-more
                                    // indicators and reopens load-more, whichever of the two
                                    // started the request.
                                    refreshLayout.finishRefresh ();
                                    refreshLayout.finishLoadMore();
                                    isLoadMore = true;
                                    // On errcode 200 the items are appended to whatever the list
                                    // holds: nothing after a refresh, earlier pages after a
                                    // load-more. A null item list still notifies, leaving the grid
                                    // as it was.
                                    if(hrn.getErrcode ()==200){
                                        if(hrn.getData ()!=null){
                                            ItemsBean itemsBean = (ItemsBean) hrn.getData ();
                                            if(itemsBean.getItem ()!=null){
                                                likeDataList.addAll (itemsBean.getItem ());
                                            }
                                            likeAdapter.notifyDataSetChanged ();
                                        }
                                    }else{
                                        // A failed page above 1 is given back, so page 3 failing
                                        // leaves pageIndex at 2 and the next load-more asks for 3
                                        // again; page 1 stays at 1, and the server's message is
                                        // shown as a toast.
                                        if(pageIndex>1){
                                            pageIndex--;
                                        }
                                        ToastHelper.INSTANCE.shortToast(getActivity (),hrn.getMsg ());
                                    }
                                    break;
                            }
                        }
                    }
                },1,true);
    }
    @Override
    public void onActivityFragmentResult (String requestCode) {
    }
}
