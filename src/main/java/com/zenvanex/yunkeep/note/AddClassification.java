/*
 * Sends a request to add a named note type for a user and only logs the server's message; creating
 * an instance sends the request at once.
 */
package com.zenvanex.yunkeep.note;

import android.util.Log;

import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClassification {
    private String uri;
    private String uid;
    private String tname;

    public AddClassification(String uri, String uid, String tname) {
        this.uri = uri;
        this.uid = uid;
        this.tname = tname;
        // The request is sent from inside the constructor, so creating the object is enough;
        // calling addClass again sends a second add, with lasttime read again from
        // GetTime.getTime().
        addClass();
    }

    public void addClass() {
        OkHttpUtils.post().url(uri)
                .addParams("act", "add")
                .addParams("uid", uid)
                .addParams("tname", tname)
                .addParams("lasttime", GetTime.getTime())
                .build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only reqType.rMessage is read and logged; if the reply lacks either key, the
                    // catch prints the stack trace and nothing else happens.
                    JSONObject jsonObj = response.getJSONObject("reqType");
                    String rMessage = jsonObj.getString("rMessage");
                    Log.v("TAG",rMessage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
