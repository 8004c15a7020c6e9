/*
 * Turns each response body into a JSONObject for onResponse; a body that is not a JSON object
 * throws out of parseNetworkResponse, and request failures are only logged with their URL.
 */
package com.zenvanex.yunkeep.utils;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 所有请求的回调：把返回的内容解析成 JSONObject，失败时打印原因
 */
public abstract class JSONObjectCallback extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        return new JSONObject(response.body().string());
    }

    @Override
    public void onError(Call call, Exception e) {
        Log.e("TAG", "请求失败 " + call.request().url(), e);
    }
}
