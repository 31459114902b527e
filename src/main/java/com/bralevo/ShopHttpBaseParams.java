package com.bralevo;

import android.content.Context;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpBaseParams;
import com.bralevo.lib.util.EncryptionUtil;

import java.util.HashMap;
import java.util.Map;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

/**
 * The shop backend's common params: appid, timeline (epoch seconds), the login token and the
 * sign over all of them (EncryptionUtil.getSign with the app key).
 */
public class ShopHttpBaseParams implements HttpBaseParams {

    @Override
    public HashMap<String, String> getHeaders(Map<String, String> headers) {
        HashMap<String, String> result = new HashMap<>();
        // A copy, so the caller's map is never changed; null headers give an empty map.
        if (headers != null) {
            result.putAll(headers);
        }
        return result;
    }

    @Override
    public HashMap<String, String> getParams(Map<String, ?> params) {
        Context context = BaseApplication.appContext;
        HashMap<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null keys and values are dropped rather than sent as "null".
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        // Without this, a sign the caller passed in would be fed into the new sign.
        result.remove("sign");
        // These three replace any caller values of the same names.
        result.put("appid", context.getString(R.string.diy4));
        // Seconds, e.g. 12345678 ms gives "12345".
        result.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        String token = PreferenceUtils.getPrefString(context, "token", "");
        result.put("token", token == null ? "" : token);
        // The sign covers every param above, so it is put last.
        result.put("sign", EncryptionUtil.getSign(result));
        return result;
    }
}
