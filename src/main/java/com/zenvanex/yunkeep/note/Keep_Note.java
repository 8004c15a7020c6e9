/*
 * Sends note requests to the server and hands the results to a KeepNoteAll listener. The Bundle
 * constructor serves addNotes, which publishes a new note; the url/uid/page(/ntid) constructors
 * serve OnNoteTypeDetails, which fetches one page of notes of a type. getKeepNote must be called
 * before a reply arrives, because both reply handlers call the listener.
 */
package com.zenvanex.yunkeep.note;

import android.os.Bundle;

import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Keep_Note {
    private String url;
    private String uid;
    private String page;
    private String ntid;
    private Bundle bundle;
    private KeepNoteAll noteAll ;

    /**
     * Chains to the three-argument constructor, then sets ntid, which OnNoteTypeDetails sends;
     * with the shorter constructor ntid stays null.
     */
    public Keep_Note(String url, String uid, String page, String ntid) {
        this(url, uid, page);
        this.ntid = ntid;
    }


    public Keep_Note(String url, String uid, String page) {
        this.uid = uid;
        this.url = url;
        this.page = page;
    }

    /**
     * Only addNotes uses this form; it reads every request field from the bundle by key, including
     * the target url.
     */
    public Keep_Note(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 获取接口
     */
    public void getKeepNote(KeepNoteAll noteAll){
        this.noteAll = noteAll;
    }


    /**
     * 新建笔记
     */
    public void addNotes(){
        // lasttime is the device's current local time in yyyy-MM-dd HH:mm:ss form, taken when the
        // call is made.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);

        OkHttpUtils.post().url(bundle.getString("url"))
                .addParams("act","publish")
                .addParams("title",bundle.getString("title"))
                .addParams("content",bundle.getString("content"))
                .addParams("pic",bundle.getString("pic"))
                .addParams("lasttime",time)
                .addParams("uid",bundle.getString("uid"))
                .addParams("ntype",bundle.getString("ntype"))
                .addParams("tag",bundle.getString("tag"))
                .addParams("share",bundle.getString("share"))
                .build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject reqType = response.getJSONObject("reqType");
                    String rMessage = reqType.getString("rMessage");
                    String rType = reqType.getString("rType");
                    // On success addNote receives the server's rType; when the reply cannot be
                    // parsed it receives the exception message instead, so callers get either a
                    // code or error text through the same method.
                    if (rType != null){
                        noteAll.addNote(rType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noteAll.addNote(e.getMessage());
                }
            }
        });
    }

    /**
     * 根据笔记类型获取笔记详情
     */
    public void OnNoteTypeDetails(){
        OkHttpUtils.post().url(url)
                .addParams("act","getntinfobyntype")
                .addParams("uid",uid)
                .addParams("ntid",ntid)
                .addParams("page",page)
                .build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    List<NoteInfo> list = new ArrayList<>();
                    JSONArray reqData = response.getJSONArray("reqData");
                    for (int i=0;i<reqData.length();i++){
                        JSONObject dataObj = reqData.getJSONObject(i);
                        String NoteId = dataObj.getString("NoteId");
                        String Title = dataObj.getString("Title");
                        String Pic = dataObj.getString("Pic");
                        String LastModifyTime = dataObj.getString("LastModifyTime");
                        String TypeName = dataObj.getString("TypeName");
                        String Content = dataObj.getString("Content");
                        // Content is passed before TypeName, and the last NoteInfo argument is
                        // always the empty string.
                        NoteInfo noteInfo = new NoteInfo(NoteId, Title, Pic, LastModifyTime, Content, TypeName, "");
                        list.add(noteInfo);
                    }
                    if (list != null){
                        noteAll.getNoteAll(list);
                    }

                } catch (JSONException e) {
                    // One malformed element discards the whole page, and the listener is not
                    // called at all.
                    e.printStackTrace();
                }

            }
        });
    }

}
