/*
 * Shows the notes of one note type, whose id and name arrive as intent extras, in a
 * pull-to-refresh list and keeps that list in step with a remote note service. Pull-down and
 * onResume reload page one through noteAll. Pull-up bumps the static page counter and appends
 * through lodeNote. Both network callbacks hand their result to the handler, which either swaps in
 * a new list and adapter or refreshes the existing one. Item clicks open the edit screen, and long
 * clicks offer share or delete on the note at the clicked position.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanex.yunkeep.adapter.Keep_Adpter;
import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.db.NoteService;
import com.zenvanex.yunkeep.note.Keep_Note;
import com.zenvanex.yunkeep.note.UpdNote;
import com.zenvanex.yunkeep.utils.ActionSheetDialog;
import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteTypeDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private TextView tv_back, tv_title, tv_search;
    private Button bt_add;
    private ImageView iv_no_not;
    private TextView tv_no_not;
    private PullToRefreshListView listView;
    private Keep_Adpter adpter;
    /**
     * Stays -1 when the intent carries no "ntId" extra, and is sent as text in the "ntid" request
     * parameter.
     */
    private int ntId = -1;
    private String ntName, uid, url = "http://203.0.113.10/Yunkeep/noteAction.php?";
    /**
     * Static, so every instance of this activity shares the page counter; pull-down and onResume
     * reset it to 1, pull-up raises it before lodeNote reads it.
     */
    private static int page = 1;
    private Keep_Note keep_Note;
    /**
     * Backs the adapter: the handler replaces it wholesale after noteAll, lodeNote appends to it
     * in place, and the delete action removes from it.
     */
    private List<NoteInfo> list_infos = new ArrayList<NoteInfo>();
    /**
     * Local note store, used here only to delete a note alongside the server request.
     */
    private NoteService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_type_details);
        setupView();
        getLoginByuid();
        service = NoteServiceAppliction.getService();

    }

    /**
     * @Description: 初始化布局
     * Void
     * @exception
     */
    private void setupView() {
        Intent i = getIntent();
        ntId = i.getIntExtra("ntId", -1);
        ntName = i.getStringExtra("ntName");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_search = (TextView) findViewById(R.id.right_text);
        tv_title.setText(ntName);
        bt_add = (Button) findViewById(R.id.bt_addnot);
        tv_no_not = (TextView) findViewById(R.id.tv_no_not);
        bt_add.setOnClickListener(this);
        iv_no_not = (ImageView) findViewById(R.id.iv_no_not);
        listView = (PullToRefreshListView) findViewById(R.id.lv_notlistview);
        listView.setVisibility(View.VISIBLE);
        iv_no_not.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Long clicks go to the inner ListView, while item clicks are registered on the
        // pull-to-refresh wrapper.
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        getLoginByuid();
        // BOTH enables pull-down and pull-up; the proxy with (false, true) sets labels only on the
        // end, pull-up, loading layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout labels = listView.getLoadingLayoutProxy(false, true);
        labels.setPullLabel("加载更多");// 刚下拉时，显示的提示
        labels.setRefreshingLabel("正在载入...");// 刷新时
        labels.setReleaseLabel("松手加载...");// 下来达到一定距离时，显示的提示
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // One-second pause in the background thread; the reload then starts
                            // from onPostExecute on the UI thread.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        // Resetting here makes the next pull-up request page 2.
                        page = 1;
                        noteAll();
                        // Ends the refresh animation as soon as the request is sent, not when its
                        // response arrives.
                        listView.onRefreshComplete();
                    }
                }.execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上接加载更多
                ILoadingLayout labels = listView.getLoadingLayoutProxy(false, true);
                labels.setPullLabel("加载更多");// 刚下拉时，显示的提示
                labels.setRefreshingLabel("正在载入...");// 刷新时
                labels.setReleaseLabel("松手加载...");// 下来达到一定距离时，显示的提示

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        // Raised before the request so lodeNote sends the new page; the handler
                        // lowers it again if the server reports no more notes, so page 1 → 2 →
                        // back to 1 and the next pull-up asks for page 2 again.
                        page++;
                        lodeNote();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // noteAll always sends page "1", so the list is rebuilt each time the screen returns, for
        // example after adding or editing a note.
        noteAll();
        page = 1;
    }

    /**
     * @Description: 获取保存的uid
     * Void
     * @exception
     */
    private void getLoginByuid() {
        uid = SharedPrefsUtil.getValue(this, "config", "uid",
                "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_addnot:
                Intent intent = new Intent(NoteTypeDetailsActivity.this, AddNotActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions count one leading row before the first note, so position 1 maps to list_infos
        // index 0.
        NoteInfo info = list_infos.get(position - 1);
        Intent intent = new Intent(this, UpdNoteActivity.class);
        intent.putExtra("content", info.getContent());
        intent.putExtra("pic", info.getPic());
        intent.putExtra("title", info.getTitle());
        intent.putExtra("noteid", info.getNoteId());
        startActivity(intent);
    }

    //下拉刷新
    public void noteAll() {
        OkHttpUtils
                .post()
                .url(url)
                .addParams("act", "getntinfobyntype")
                .addParams("uid", uid)
                .addParams("ntid", "" + ntId)
                .addParams("page", "1")
                .build()
                .execute(new JSONObjectCallback() {

                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // Built fresh rather than appended, so a reload replaces the old notes
                            // instead of duplicating them.
                            List<NoteInfo> list = new ArrayList<NoteInfo>();
                            JSONArray array = json.getJSONArray("reqData");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String NoteId = object.getString("NoteId");
                                String Title = object.getString("Title");
                                String Pic = object.getString("Pic");
                                String LastModifyTime = object
                                        .getString("LastModifyTime");
                                String TypeName = object.getString("TypeName");
                                String Content = object.getString("Content");
                                // Every note parsed here gets an empty flg.
                                String flg = "";
                                NoteInfo info = new NoteInfo(NoteId, Title, Pic,
                                        LastModifyTime, Content, TypeName, flg);
                                list.add(info);

                            }
                            // what 1 tells the handler to replace the whole list.
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = list;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //上滑加载更多
    public void lodeNote() {
        OkHttpUtils.post().url(url).addParams("act", "getntinfobyntype")
                .addParams("uid", uid).addParams("ntid", "" + ntId)
                .addParams("page", "" + page).build()
                .execute(new JSONObjectCallback() {

                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            JSONObject obj = json.getJSONObject("reqType");
                            int reqType = obj.getInt("rType");
                            // Only rType 0 adds notes; any other value still sends message 2,
                            // carrying rType in arg1 so the handler can report the end of the
                            // list.
                            if (reqType == 0) {
                                List<NoteInfo> list = new ArrayList<NoteInfo>();
                                JSONArray array = json.getJSONArray("reqData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String NoteId = object.getString("NoteId");
                                    String Title = object.getString("Title");
                                    String Pic = object.getString("Pic");
                                    String LastModifyTime = object
                                            .getString("LastModifyTime");
                                    String TypeName = object
                                            .getString("TypeName");
                                    String Content = object.getString("Content");
                                    String flg = "";
                                    NoteInfo info = new NoteInfo(NoteId, Title,
                                            Pic, LastModifyTime, Content,
                                            TypeName, flg);
                                    // Appends straight into list_infos, so the existing adapter
                                    // shows the new rows after notifyDataSetChanged.
                                    list_infos.add(info);
                                }
                            }
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            message.arg1 = reqType;
                            System.out.println(reqType);
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Receives results from both request callbacks: what 1 carries a full replacement list, what 2
     * signals that lodeNote has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list object changes, so listData builds a new adapter around it.
                    list_infos = (List<NoteInfo>) msg.obj;
                    listData(list_infos);
                    break;
                case 2:
                    // A non-zero rType means no further page: show a toast and undo the increment
                    // made before the request.
                    if (msg.arg1 != 0) {
                        showShortToast("亲，没有更多的笔记了");
                        page--;
                    } else if (adpter == null) {
                        listData(list_infos);
                    } else {
                        System.out.println("" + list_infos.size());
                        adpter.notifyDataSetChanged();

                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Creates a new adapter on every call and attaches it to the list view.
     */
    private void listData(List<NoteInfo> infos) {
        adpter = new Keep_Adpter(this, infos);
        listView.setAdapter(adpter);
        adpter.notifyDataSetChanged();
        listView.requestLayout();
        // Hides both empty-state views after each rebuild.
        iv_no_not.setVisibility(View.GONE);
        tv_no_not.setVisibility(View.GONE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Same one-row shift as onItemClick; the index is captured as final for the action-sheet
        // callbacks.
        final int post = position - 1;
        showShortToast(post + "item");
        new ActionSheetDialog(NoteTypeDetailsActivity.this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Builds an update for the note at post from its id, title, content and
                        // picture, the string "1", the current type id and the current time, then
                        // starts it with NoteUpd as the listener.
                        UpdNote updNote = new UpdNote(url, uid, list_infos.get(post).getNoteId(), list_infos.get(post).getTitle(), list_infos.get(post).getContent(), list_infos.get(post).getPic(), "1", ntId + "", GetTime.getTime());
                        updNote.OnUpdate();
                        updNote.UpdateInstend(new NoteUpd());
                    }
                })
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Sends the server delete without waiting for its result, then removes the
                        // note from the local store and from the list before refreshing.
                        deletNote(list_infos.get(post).getNoteId());
                        service.deleteNote(list_infos.get(post).getNoteId());
                        list_infos.remove(post);
                        adpter.notifyDataSetChanged();

                    }
                }).show();

        return true;
    }

    //删除笔记
    public void deletNote(String nid) {
        OkHttpUtils.post().url(url).addParams("act", "del").addParams("uid", uid).addParams("nid", nid).build().execute(new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    JSONObject obj = json.getJSONObject("reqType");
                    String rMessage = obj.getString("rMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Listener for share updates: on success it toasts the server message followed by the
     * share-success text.
     */
    class NoteUpd implements UpdNote.UpListener{

        @Override
        public void updateSuccess(String rMessage) {
            showShortToast(rMessage+"分享成功");
        }

    }

}
