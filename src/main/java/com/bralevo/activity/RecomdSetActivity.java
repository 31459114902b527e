/*
 * Shows the logged-in user's saved withdrawal accounts (Alipay and bank cards) fetched from the
 * server, and lets the user add, edit or delete them. onCreate wires the views and handlers.
 * requestData posts the cached account and password to "/share/banklist" and gives the returned
 * list to the adapter; it runs again in onResume, so changes made in AlipayEditActivity or
 * BankEditActivity appear on return. A long press asks for confirmation and then calls
 * requestDelData, which reloads the list on success.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.Base64Coder;
import com.member.activity.MemberWithdrawActivity;
import com.webview.activity.WebViewActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomdSetActivity extends BaseActivity{

    private MyListView lvAccount;
    private TextView tvNoData;
    private ListViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomd_set);
        addBackListener();
        setMidTitle("管理银行卡");
        // The title-bar button leads to the withdrawal screen, separate from the account list
        // managed here.
        setRightButton("提现",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MemberWithdrawActivity.class));
            }
        });
        adapter = new ListViewAdapter(context);
        requestData();
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lvAccount  =(MyListView) findViewById(R.id.lv_account);
        lvAccount.setAdapter(adapter);
        findViewById(R.id.rl_add_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,AlipayEditActivity.class));
            }
        });
        findViewById(R.id.rl_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,BankEditActivity.class));
            }
        });

        findViewById(R.id.rl_wxWithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The r query value is the Base64 of the cached account and the app id joined by
                // "_", e.g. account "user1" with app id "7" encodes "user1_7".
                String token = Base64Coder.encodeString(UserDataCache.getSingle().getAccount()+ "_" + AppInfoUtil.getInstance().getAppId());
                String url = AppInfoUtil.getInstance().getHostUrl() + "webshare/focuswechat?r=" + token;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "微信提现");
                intent.putExtra("url",url);
                startActivity(intent);

            }
        });

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row is read back from the adapter by position. A bank_openadd of "支付宝"
                // (Alipay) opens AlipayEditActivity; any other value, including null, opens
                // BankEditActivity. Either way the whole FxBankInfo travels as the "info" extra.
                FxBankInfo bankInfo = (FxBankInfo) adapterView.getAdapter().getItem(position);
                if("支付宝".equals(bankInfo.bank_openadd)){
                    Intent intent = new Intent(context,AlipayEditActivity.class);
                    intent.putExtra("info",bankInfo);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context,BankEditActivity.class);
                    intent.putExtra("info",bankInfo);
                    startActivity(intent);
                }
            }
        });

        lvAccount.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final FxBankInfo fxBankInfo = (FxBankInfo) adapterView.getAdapter().getItem(position);
                // The message fills in bank_account, and only the "是" (yes) button sends the
                // delete. Returning true consumes the long press, so the item click handler does
                // not also fire.
                showAlertDialog("提示", String.format("是否删除%s？", fxBankInfo.bank_account), "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestDelData(fxBankInfo.id);
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Sends only a first page: pagesize 10 and minid 0. When errcode is 0, the data is cast to a
     * list, handed to setList, and the empty-state text is hidden. On any other errcode only the
     * progress dialog closes, so the previously shown list stays.
     */
    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("pagesize", "10");
        param.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", param, FxBankInfo.class, new HttpCallBackListener<FxBankInfo>() {
            @Override
            public void onBack(HttpResult<FxBankInfo> result) {
                cancelProgressDialog();
                if(result.errcode == 0){
                    List<FxBankInfo> list = (List<FxBankInfo>) result.data;
                    adapter.setList(list);
                    tvNoData.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 删除银行账号
     */
    private void requestDelData(String id) {
        // id is the row's FxBankInfo.id, sent as payment_id. On success a toast is shown and
        // requestData refetches, so the list reflects the server. On failure the server's errmsg
        // is shown and the list is left untouched.
        showProgressDialog("请求数据中...");
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("payment_id", id);
        HttpRequest.getSingle().post("/share/delbank", param, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                if(result.errcode == 0){
                    ToastUtil.show("删除成功。");
                    requestData();
                }else{
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * Renders each account row, reusing convertView when given one. The icon follows bank_openadd:
     * "支付宝" gets the Alipay image, "微信支付" the WeChat image, and anything else the bank image. The
     * name line shows bank_account and the number line shows bank_card.
     */
    private class ListViewAdapter extends BaseAdapter<FxBankInfo>{

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_account,null);
            }
            ImageView ivImg = ViewHolder.getViewID(convertView,R.id.iv_bank_image);
            TextView tvName = ViewHolder.getViewID(convertView,R.id.tv_bankname);
            TextView tvAccount = ViewHolder.getViewID(convertView,R.id.tv_account);
            FxBankInfo bankInfo = list.get(i);
            if("支付宝".equals(bankInfo.bank_openadd)){
                ivImg.setImageResource(R.drawable.ic_alipay_image);
            }else if("微信支付".equals(bankInfo.bank_openadd)){
                ivImg.setImageResource(R.drawable.ic_weixin_image);
            }else{
                ivImg.setImageResource(R.drawable.ic_bank_image);
            }
            tvAccount.setText(bankInfo.bank_card);
            tvName.setText(bankInfo.bank_account);
            return convertView;
        }
    }

    /**
     * One account row from the server. It is Serializable so it can be put into an Intent as the
     * "info" extra for the edit screens.
     */
    public static class FxBankInfo implements Serializable{
        public String id;
        public String bank_account;
        public String bank_card;
        public String bank_openadd;
        public String created;
    }
}
