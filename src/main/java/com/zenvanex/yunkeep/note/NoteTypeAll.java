/*
 * Fetches one page of a user's note types from the server and passes them as NoteTypes objects to
 * a NoteTypeAllListner. Register the listener with instanceNoteType, then call getNoteType; the
 * reply handler calls the listener, so registration has to come first.
 */
package com.zenvanex.yunkeep.note;

import com.zenvanex.yunkeep.bean.NoteTypes;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteTypeAll {
    private String uri;
    private String uid;
    private String page;

    private NoteTypeAllListner allListner;

    public void instanceNoteType(NoteTypeAllListner noteTypeAllListner) {
        allListner = noteTypeAllListner;
    }

    public NoteTypeAll(String uri, String uid, String page) {
        this.uri = uri;
        this.uid = uid;
        this.page = page;
    }


    /**
     * Posts act=getnotetypes with uid and page; each reqData element becomes a NoteTypes built
     * from NoteTypeId, TypeName, LastModifyTime and Num, all read as strings.
     */
    public void getNoteType() {
        OkHttpUtils.post().url(uri)
                .addParams("act", "getnotetypes")
                .addParams("uid", uid)
                .addParams("page", page)
                .build()
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            List<NoteTypes> list = new ArrayList<>();
                            JSONArray reqData = response.getJSONArray("reqData");
                            for (int i = 0; i < reqData.length(); i++) {
                                JSONObject dataObj = reqData.getJSONObject(i);
                                String NoteTypeId = dataObj.getString("NoteTypeId");
                                String TypeName = dataObj.getString("TypeName");
                                String LastModifyTime = dataObj.getString("LastModifyTime");
                                String Num = dataObj.getString("Num");

                                NoteTypes noteTypeInfo = new NoteTypes(NoteTypeId, TypeName, LastModifyTime, Num);
                                list.add(noteTypeInfo);

                                // Prints the running count, for example 1, 2 and 3 for a page of
                                // three elements.
                                System.out.println(list.size() + "");
                            }
                            // An empty reqData still reaches the listener as an empty list, while
                            // any missing key stops parsing and the listener is not called.
                            if (list != null) {
                                allListner.Onlistener(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Receives the parsed note types in the order the server sent them.
     */
    public interface NoteTypeAllListner {
        void Onlistener(List<NoteTypes> types);
    }

}
