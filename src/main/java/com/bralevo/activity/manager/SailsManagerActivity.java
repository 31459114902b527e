/*
 * Shows the merchant's account and balance, builds one signed web link for each entry of the type
 * array, and opens the link for a tapped grid cell in a web view, titled with that cell's text.
 * onCreate sets the layout before init runs, so every view lookup finds its widget. init fills
 * girdUrl through getJumpUrl before the grid click listener can read it. Two image buttons go
 * through this class's onClick, and two more buttons open the activity-posting and coupon screens.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.activity.BannerImageActivity;
import com.business.activity.LatestActivitiesActivity;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.BackgroundHelper;
import com.bralevo.lib.util.EncryptionUtil;
import com.webview.activity.WebViewActivity;

/*
 * 商家管理
 * */
public class SailsManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the domain is read once, when the class is first loaded, and later domain changes
     * are not picked up.
     */
    private static String SAILS_HOME_URL = HttpRequest.getSingle().getApiDomain() + "/sync/mzagentgoto";
    private MyGridView myGirdView;
    private SailsAdapter sailsAdapter;
    private ImageView airPay;
    private ImageView imgUpload;
    /**
     * Grid item clicks index this array by position, so the cell at position i opens the link
     * built from type[i].
     */
    private String[] girdUrl;
    //请求的url类型
    private String[] type = {"users", "edit", "sendmsg", "bill", "querycard", "cardlist", "couponlist", "addagent", "agentlist", "transfercard", "transfercardlog", "chanagepwd"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sails);
        addBackListener();
        setMidTitle("商家管理");
        // Must follow setContentView, since init looks up views from the loaded layout.
        init();
        View btn = findViewById(R.id.sendTrends);
        BackgroundHelper.getSingle().setbg(btn, R.drawable.send_trends_normal, R.drawable.send_trends_pressed);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, LatestActivitiesActivity.class));
            }
        });
        View btn1 = findViewById(R.id.useCoupon);
        BackgroundHelper.getSingle().setbg(btn1, R.drawable.use_coupon_normal, R.drawable.use_coupon_presssed);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, ConsumptionCouponActivity.class));
            }
        });
    }

    private void init() {
        TextView tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAccount.setText(String.format("商家账号：%s", UserDataCache.getSingle().getMzAccount()));
        TextView tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(String.format("余额：%s元", UserDataCache.getSingle().getBusinessLoginInfo().balance));
        // Built before the grid listener is set, so girdUrl is never null when a cell is tapped.
        getJumpUrl(type); // 获取链接
        //九宫格
        myGirdView = (MyGridView) findViewById(R.id.sails_manager_gird);
        sailsAdapter = new SailsAdapter(this);
        myGirdView.setAdapter(sailsAdapter);
        airPay = (ImageView) findViewById(R.id.img_first_top);
        airPay.setOnClickListener(this);
        imgUpload = (ImageView) findView(R.id.sails_img_upload);
        imgUpload.setOnClickListener(this);
        myGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The title is read from the tapped cell's own view, not from the type array.
                TextView title = (TextView) view.findViewById(R.id.tv_sails_manager);
                //要跳转到的标题
                intent.putExtra("title", title.getText().toString());
                // Throws if the grid shows more cells than there are type entries.
                intent.putExtra("url", girdUrl[position]);
                intent.setClass(com.bralevo.activity.manager.SailsManagerActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据传入的type数组，生成相应请求链接
     */
    public void getJumpUrl(String[] type) {

        String mzAccount = UserDataCache.getSingle().getMzAccount();
        String mzPassword = UserDataCache.getSingle().getMzPassword();
        // With account A and password P this gives the domain plus
        // "/sync/mzagentgoto/username/A/password/P/type/", which each loop pass then extends.
        String loadUrl = SAILS_HOME_URL + "/username/" + mzAccount + "/password/"
                + mzPassword + "/" + "type" + "/";
        // Each call makes a new array sized to the argument, replacing the old one.
        girdUrl = new String[type.length];
        for (int i = 0; i < type.length; i++) {
            // The signature input joins account, password, manager key and type with commas, for
            // example "A,P,key,bill".
            String mdStr = mzAccount + "," + mzPassword + "," +
                    AppInfoUtil.getInstance().getMain_manager_key() + "," + type[i];
            String str = EncryptionUtil.md5Encode(mdStr).toLowerCase();
            // The type "bill" yields a link ending in "/type/bill/sign/" plus the lowercase MD5
            // hex of that joined string.
            girdUrl[i] = loadUrl + type[i] + "/" + "sign" + "/" + str;
        }
    }

    @Override
    public void onClick(View v) {
        // Views with any other id do nothing here.
        switch (v.getId()) {
            case R.id.img_first_top:
                startActivity(new Intent(context, AirRechargeActivity.class));
                break;
            case R.id.sails_img_upload:
                startActivity(new Intent(context, BannerImageActivity.class));
                break;
        }
    }

}
