/*
 * Shop application form: four text fields are checked in order, and the first empty one is
 * reported in an alert. Once all four are filled, the values are posted to apisc/applyagent under
 * the logged-in account. A progress dialog covers the request. On errcode 0 the screen closes, and
 * the server's errmsg is toasted in both outcomes.
 */
package com.bralevo.activity.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.Utility;

import java.util.HashMap;
import java.util.Map;

/*
申请店铺
 */
public class BusinessesAD extends  Activity {
    private EditText _EditBusinesses;
    private EditText _EditContacts;
    private EditText _EditContactsphone;
    private EditText _EditAdress;



    private Button _ConFirMapply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesses_activity);
        _EditBusinesses= (EditText) findViewById(R.id.editbusinesses);
        _EditContacts= (EditText) findViewById(R.id.editcontacts);
        _EditContactsphone= (EditText) findViewById(R.id.editcontactsphone);
        _EditAdress= (EditText) findViewById(R.id.editadress);
        _ConFirMapply= (Button) findViewById(R.id.confirmapply);
        _ConFirMapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doconfirmation();
            }
        });

    }
    void doconfirmation(){
        // EditText.length() counts characters, so a field holding only spaces passes these checks.
        if(_EditBusinesses.length()<1){
            Utility.showAlertDialog(this,"请输入店名");
            return;
        }
        if(_EditContacts.length()<1){
            Utility.showAlertDialog(this,"请输入联系人");
            return;
        }
        if(_EditContactsphone.length()<1){
            Utility.showAlertDialog(this,"请输入联系电话");
            return;
        }
        if(_EditAdress.length()<1){
            Utility.showAlertDialog(this,"请输入店铺的详细地址");
            return;
        }



        // Values are sent as typed, with no trimming, in the order name, contact, phone, address,
        // matching sendBusinesses' parameters.
        sendBusinesses(_EditBusinesses.getText().toString(),_EditContacts.getText().toString(),_EditContactsphone.getText().toString(),_EditAdress.getText().toString());

    }

    private void  sendBusinesses(String name,String contact,String phone,String address){


        // Dismissed in onBack for both success and failure responses.
        final ProgressDialog pd = Utility.CreateProgressDialog(this,"请求发送中,请稍后...");
        pd.show();

        Map<String,String> params = new HashMap<String, String>();
        // The application is filed under the logged-in account.
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("name",name);
        params.put("address",address);
        params.put("phone",phone);
        params.put("contact",contact);



        HttpRequest.getSingle().post("apisc/applyagent", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                pd.dismiss();
                // Only success closes the form, so after a failed request the entered values stay
                // for another try.
                if(result.errcode == 0){
                    finish();
                }
                ToastUtil.show(result.errmsg);
            }
        });

    }
}
