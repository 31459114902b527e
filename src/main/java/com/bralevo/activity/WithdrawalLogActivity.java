package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.utils.ColorHelper;
import com.utils.StatusBarUtil;
import com.utils.TimeHelper;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */
public class WithdrawalLogActivity extends BaseActivity {

    private TextView tvNoData;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_log);
        addBackListener();
        setMidTitle("提现记录");
        StatusBarUtil.setColor(context, ColorHelper.INSTANCE.getColor(this, R.color.main_color), 0);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        adapter = new ListViewAdapter(context);
        ((ListView) findViewById(R.id.lv_withdrawal_log)).setAdapter(adapter);
        // Only one request is made per screen: page 1 with up to 50 entries, and there is no
        // paging beyond that.
        requestData();
    }

    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("page", "1");
        param.put("pagesize", "50");
        HttpRequest.getSingle().post("apisy/withdrawlog", param, WithdrawalLog.class, new HttpCallBackListener<WithdrawalLog>() {
            @Override
            public void onBack(HttpResult<WithdrawalLog> result) {
                // Closed before both branches, so the dialog also goes away when the request
                // fails.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    // the log endpoint delivers a list of entries, newest first
                    List<WithdrawalLog> list = (List) result.data;
                    adapter.setList(list);
                    // The empty-state text shows for both a null and an empty list.
                    tvNoData.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // On error the list keeps what it showed before; only the message is toasted.
                    ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                }
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<WithdrawalLog> {

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are reused; every view below is rewritten, so no value from an earlier row
            // stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawal_log, null);
            }
            TextView tvMoney = ViewHolder.getViewID(convertView, R.id.tv_money);
            TextView tvAccount = ViewHolder.getViewID(convertView, R.id.tv_account);
            TextView tvStatus = ViewHolder.getViewID(convertView, R.id.tv_status);
            TextView tvTime = ViewHolder.getViewID(convertView, R.id.tv_time);
            WithdrawalLog log = list.get(i);
            // The amounts are strings inserted as given, with no formatting; a null field prints
            // as "null".
            tvMoney.setText("¥" + log.withdraw_money + "（手续费¥" + log.service_charge + "）");
            tvAccount.setText(log.bank_openadd + " " + log.bank_card);
            // The status string is shown exactly as it arrives.
            tvStatus.setText(log.status);
            tvTime.setText(TimeHelper.INSTANCE.timeYMDHM(log.created));
            return convertView;
        }
    }

    /**
     * 一条提现记录
     */
    public static class WithdrawalLog {
        public String id;
        public String withdraw_money;
        public String service_charge;
        public String bank_openadd;
        public String bank_card;
        public String status;
        public String created;
    }
}
