/*
 * Lists the user's recycled notes from the server and lets each one be restored. The uid comes
 * from saved preferences, and a single page-1 request fills the list in onCreate. Tapping a row
 * opens a dialog whose confirm button sends a restore request and removes the row at once. The
 * empty-state layout appears when the server reports no notes or the last row is restored.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvanex.yunkeep.adapter.RecycleNotAdapter;
import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.bean.RecycleNot;
import com.zenvanex.yunkeep.utils.AlertDialog;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView lv_recycle;
    private TextView tv_recycleback;
    private String uid;
    /**
     * Filled once by getRecycleNot and shortened by one entry for each restore.
     */
    private List<RecycleNot> list;
    private String GETRECYNOT_URL="http://203.0.113.10/Yunkeep/noteAction.php";
    private String RECOVERNOTE_URL="http://203.0.113.10/Yunkeep/noteAction.php";
    /**
     * Empty-state layout, shown when the server sends no notes or the list becomes empty.
     */
    private LinearLayout ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        initView();
        getRecycleNot();
    }
    private void initView() {
        uid=SharedPrefsUtil.getValue(this, "config", "uid", "");
        lv_recycle=(ListView) findViewById(R.id.lv_recycle);
        ll=(LinearLayout) findViewById(R.id.ll);
        tv_recycleback=(TextView) findViewById(R.id.tv_recycleback);
        lv_recycle.setOnItemClickListener(this);
        // Created before the request is sent, so the callback always has a list to append to.
        list = new ArrayList<RecycleNot>();
        tv_recycleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithLeftAnim();
            }
        });
    }
    /**
     *
     * @Description: 显示回收站的笔记
     * Void
     * @exception
     */
    private void getRecycleNot() {
        // Requests page "1" only; there is no paging on this screen.
        OkHttpUtils.post().url(GETRECYNOT_URL).addParams("act","getrecynotes").addParams("uid", uid).addParams("page", "1").build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    System.out.println(json.toString());
                    JSONObject obj = json.getJSONObject("reqType");
                    String rType = obj.getString("rType");// 是否有数据
                    // rType "0" means reqData holds notes; any other value shows the empty-state
                    // layout.
                    if(rType.equals("0")){
						JSONArray array = json.getJSONArray("reqData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String noteId = object.getString("NoteId");// 笔记ID
                            String Title = object.getString("Title");// 笔记标题
                            String LastModifyTime = object.getString("LastModifyTime");// 笔记时间
                            String content = object.getString("Content");// 内容

                            RecycleNot recycleNot = new RecycleNot(Title, LastModifyTime, noteId, content);
                            list.add(recycleNot);
                        }
						// Attached once, after every note has been parsed.
						lv_recycle.setAdapter(new RecycleNotAdapter(RecycleActivity.this,list));
                    }else{
                        ll.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMsg("回收站内无法打开笔记,请还原后再试");
        // The dialog explains that notes can't be opened in the recycle bin; its confirm button,
        // set as the negative button, performs the restore.
        dialog.setNegativeButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecycleNot recycleNot=list.get(position);
                String nid=recycleNot.getNid();
                // Sends the restore request and removes the row without waiting for the server;
                // restoreNot's toast reports the result later.
                restoreNot(nid);
                list.remove(position);
                // A new adapter is set over the shortened list instead of refreshing the old one.
                lv_recycle.setAdapter(new RecycleNotAdapter(RecycleActivity.this,list));
                if(list.size()==0){
                    ll.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 
     * @Description: 还原笔记
     * Void
     * @exception
     */
    protected void restoreNot(String nid) {
        OkHttpUtils.post().url(RECOVERNOTE_URL).addParams("act", "recovernote")
        .addParams("uid", uid).addParams("nid", nid).build()
        .execute(new JSONObjectCallback() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    JSONObject obj = json.getJSONObject("reqType");
                    String rType = obj.getString("rType");
                    if(rType.equals("0")){
                        showShortToast("还原成功");
                    }else{
                        showShortToast("还原失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    
}
