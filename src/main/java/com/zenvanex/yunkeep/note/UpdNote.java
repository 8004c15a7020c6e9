/*
 * Sends an edit of an existing note to the server and reports the server's message to an
 * UpListener. Build the object with the field values, register the listener with UpdateInstend,
 * then call OnUpdate; the reply handler calls the listener, so that order matters.
 */
package com.zenvanex.yunkeep.note;

import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdNote {
    private String url;
    private String uid;
    private String nid;
    private String title;
    private String content;
    private String pic;
    private String time;
    private String ntype;
    private String share;
    private UpListener listener;


    public void UpdateInstend(UpListener upListener){
        this.listener = upListener;
    }

    public UpdNote(String url, String uid, String nid, String title, String content, String pic, String share, String ntype, String time) {
        this.url = url;
        this.uid = uid;
        this.nid = nid;
        this.title = title;
        this.content = content;
        this.pic = pic;
        this.share = share;
        this.ntype = ntype;
        this.time = time;
    }

    /**
     * Sets only url, uid, nid, title, content and pic; share, ntype and time keep their null
     * default.
     */
    public UpdNote(String url, String uid, String nid, String title, String content, String pic) {
        this.url = url;
        this.uid = uid;
        this.nid = nid;
        this.content = content;
        this.pic = pic;
        this.title = title;
    }

    public UpdNote() {
    }

    /**
     * Posts act=setntinfo with every field and a fixed tag of "private"; on success the reply's
     * reqType.rMessage goes to updateSuccess.
     */
    public void OnUpdate(){
        OkHttpUtils.post().url(url)
                .addParams("act","setntinfo")
                .addParams("uid",uid)
                .addParams("nid",nid)
                .addParams("title",title)
                .addParams("content",content)
                .addParams("pic",pic)
                .addParams("lasttime",time)
                .addParams("ntype",ntype)
                .addParams("tag","private")
                .addParams("share",share)
                .build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject reqType = response.getJSONObject("reqType");
                    String rMessage = reqType.getString("rMessage");
                    listener.updateSuccess(rMessage);

                } catch (JSONException e) {
                    // A reply without reqType or rMessage is only printed; updateSuccess is not
                    // called, so the caller hears nothing.
                    e.printStackTrace();
                }
            }
        });

    }

    public interface UpListener{
        void updateSuccess(String message);
    }
}
