/*
 * Shows the user's notes in a pull-to-refresh list, fetched from a server by POST requests and
 * read from the local NoteService store when there is no network. A NetworkChangeUtil receiver
 * registered on first inflation calls listenerHaveNet or listenerNoNet. Network callbacks parse
 * JSON and pass results to the Handler, which either replaces list_infos and rebinds the adapter
 * (what 1) or reports the outcome of a page append (what 2). Pull-down reloads page 1 and pull-up
 * asks for the next page. A long press stores the row index in post, and the action-sheet listener
 * uses it to share or delete that note.
 */
package com.zenvanex.yunkeep.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanex.yunkeep.AddNotActivity;
import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.UpdNoteActivity;
import com.zenvanex.yunkeep.adapter.Keep_Adpter;
import com.zenvanex.yunkeep.base.BaseFragment;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.db.NoteService;
import com.zenvanex.yunkeep.note.NoteNetworkListener;
import com.zenvanex.yunkeep.note.UpdNote;
import com.zenvanex.yunkeep.utils.ActionSheetDialog;
import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.NetworkChangeUtil;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class keepFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemLongClickListener,NoteNetworkListener,AdapterView.OnItemClickListener{
	private View view;
	private Button bt_add;						//有内容的时候出现的添加事件button
	private Keep_Adpter adpter;
	private String url = "http://203.0.113.10/Yunkeep/noteAction.php?";
	private String type_url = "http://203.0.113.10/Yunkeep/notetypeAction.php?";
	private String uid = "";
	private PullToRefreshListView listView;
	private ImageView iv_no_not;
	/**
	 * Static, so the current page number is shared by every instance and outlives recreation of
	 * the fragment.
	 */
	private static int page = 1;
	private List<NoteInfo> list_infos;
	private NoteService service;
	private TextView tv_no_not;
	private NetworkChangeUtil changeUtil;
	private int pos;
	private String ntid = "";
	/**
	 * 长按的条目位置
	 */
	private int post = 0;
	private boolean isAddclassFirst = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so the receiver is registered and initView runs only once.
		// On later calls the view is detached from its old parent, because a View can have only
		// one parent and adding it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.keep_fragment_page, null);
			//创建一个IntenFilter对象，将广播值赋值到一个filter对象上
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    	/**
	    	 * 创建了一个 NetworkChangeUtil
	    	 * 	注册广播接收器 filter ，changeUtil 注册监听
	    	 */
	    	changeUtil = new NetworkChangeUtil();
	    	//注册广播对象
	    	getActivity().registerReceiver(changeUtil, filter);
	    	// Registers this fragment to receive the connectivity callbacks listenerHaveNet and
	    	// listenerNoNet.
	    	changeUtil.IsNetworkListener(this);
	    	initView();
		}
		else {
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		bt_add = (Button) view.findViewById(R.id.bt_addnot);
		tv_no_not = (TextView) view.findViewById(R.id.tv_no_not);
		bt_add.setOnClickListener(this);
		iv_no_not = (ImageView) view.findViewById(R.id.iv_no_not);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_notlistview);
		// Long-click is set on the inner ListView returned by getRefreshableView, while item click
		// is set on the pull-to-refresh wrapper.
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		iv_no_not.setOnClickListener(this);
		//下拉刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments false and true select only the end (pull-up) loading layout, so these
		// labels apply to loading more, not to the pull-down header.
		ILoadingLayout layout=listView.getLoadingLayoutProxy(false, true);
		layout.setPullLabel("加载更多");
		layout.setRefreshingLabel("正在载入...");
		layout.setReleaseLabel("松手加载...");
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void,Void,Void>(){
					@Override
					protected Void doInBackground(Void... params) 
					{
						try {
							// Waits one second on a background thread; onPostExecute then runs on
							// the UI thread and starts the request.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					protected void onPostExecute(Void result){
						// Resetting page means the next pull-up asks for page 2, matching the
						// first page that noteAll always loads.
						page=1;
						noteAll();
						listView.onRefreshComplete();
					}
				}.execute();	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//加载的布置上去
				ILoadingLayout layout=listView.getLoadingLayoutProxy(false, true);
				layout.setPullLabel("加载更多");
				layout.setRefreshingLabel("正在载入...");
				layout.setReleaseLabel("松手加载...");
				
				new AsyncTask<Void,Void,Void>(){
					@Override
					protected Void doInBackground(Void... params) 
					{
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					protected void onPostExecute(Void result){
						// Example: with page at 1 a pull-up requests page 2. If the server reports
						// no data, handler case 2 sets page back to 1 so the next pull-up asks for
						// 2 again.
						page+=1;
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
		// The uid must be read before noteAll, because the request sends it.
		getLoginByuid();
		noteAll();
		page=1;
		// The service is obtained and NewDao called only once. The stored notes are shown at once;
		// when the noteAll response arrives, handler case 1 replaces them.
		if (service ==null) {
			service = NoteServiceAppliction.getService();
			service.NewDao();
		}
		list_infos = service.getNoteAllByTime();
		if (list_infos !=null) {
			listData(list_infos);
		}
	}
	/**
	 * 在每次重新进入的时候获取登录的uid值
	 */
	private void getLoginByuid() {
		// Both values come from the "config" preferences and default to an empty string when
		// absent.
		uid = SharedPrefsUtil.getValue(getActivity(), "config", "uid", "");
		ntid= SharedPrefsUtil.getValue(getActivity(), "config", "notetypeId", "");
		System.out.println("uid"+uid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addnot:
			Intent intent = new Intent(getActivity(), AddNotActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view,
			int position, long id) {
		/**
		 * 在这里进行分享，或者删除笔记的操作
		 */
		post = position -1;
		showShortToast(post+"item");
		new ActionSheetDialog(getActivity())
		.builder()
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialogListner())
		.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,new ActionSheetDialogListner())
		.show();
		return true;
	}

	private void getCamera(String numble, int pos) {
	}
	/**
	 * 执行一个删除记事的事件
	 * @param nid
	 */
	public void deletNote(final String nid){

		// Sends act=del for this uid and nid. Nothing done to the list or the local store depends
		// on the reply.
		OkHttpUtils.post().url(url)
		.addParams("act", "del")
		.addParams("uid",uid)
		.addParams("nid", nid)
		.build()
		.execute(new JSONObjectCallback() {
			public void onResponse(JSONObject json) {
				try {
					JSONObject object = json.getJSONObject("reqType");
					String rms = object.getString("rMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
		});
		
	}
	/**
	 * 获得所有的笔记数据
	 */
	public void noteAll(){
		
		// Always requests page "1" regardless of the page field, and replaces the whole list
		// through handler message 1.
		OkHttpUtils
		.post()
		.url(url)
		.addParams("act", "getnotes")
		.addParams("uid", uid)
		.addParams("page", "1")
		.build()
		.execute(new JSONObjectCallback() {

			public void onResponse(JSONObject json) 
			{
				try {
					List<NoteInfo> list = new ArrayList<NoteInfo>();
					// A reply without reqData, or a note missing any listed key, throws
					// JSONException. The exception is printed and no message is sent, so the shown
					// list stays as it was.
					JSONArray array = json.getJSONArray("reqData");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String NoteId = object.getString("NoteId");
						String Title = object.getString("Title");
						String Pic = object.getString("Pic");
						String  LastModifyTime = object.getString("LastModifyTime");
						String TypeName = object.getString("TypeName");
						String Content = object.getString("Content");
						// Notes loaded from the server get an empty flg, unlike synced local
						// notes, which are updated to "2".
						final String flg ="";
						NoteInfo info = new NoteInfo(NoteId, Title, Pic, LastModifyTime, Content, TypeName, flg);
						list.add(info);
					}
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

	/**
	 * Message 1 carries a complete new list. Message 2 carries the server's rType from lodeNote in
	 * arg1, after any new notes have already been appended to list_infos.
	 */
	private  Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list_infos = (List<NoteInfo>) msg.obj;
				listData(list_infos);

				break;
			case 2:				
				// A non-zero rType means the page had no notes. For example, if page 3 comes back
				// empty, page drops back to 2.
				if (msg.arg1 !=0) {
						showShortToast("亲，没有更多的笔记了");
						page-=1;
						
				}
				else {
					System.out.println(""+list_infos.size());
					// lodeNote appends straight into list_infos, so this call only redraws the
					// current adapter and does not create a new one.
					adpter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}

		};

	};

	public void lodeNote(){
		OkHttpUtils
		.post()
		.url(url)
		.addParams("act", "getnotes")
		.addParams("uid", uid)
		.addParams("page", page+"")
		.build()
		.execute(new JSONObjectCallback() {

			public void onResponse(JSONObject json) {
				try {
					JSONObject obj = json.getJSONObject("reqType");
					int reqType = obj.getInt("rType");
					// Only an rType of 0 is parsed. The notes are added to list_infos inside this
					// callback, before the message reaches the handler.
					if (reqType==0) {
						List<NoteInfo> list = new ArrayList<NoteInfo>();
						JSONArray array = json.getJSONArray("reqData");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String NoteId = object.getString("NoteId");
							String Title = object.getString("Title");
							String Pic = object.getString("Pic");
							String  LastModifyTime = object.getString("LastModifyTime");
							String TypeName = object.getString("TypeName");
							String Content = object.getString("Content");
							final String flg ="";
							NoteInfo info = new NoteInfo(NoteId, Title, Pic, LastModifyTime, Content, TypeName, flg);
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
	 * 把笔记列表显示到列表控件中
	 * @param infos
	 */
	private void listData(List<NoteInfo> infos) {
		// A new adapter is built on every call. The empty-state image and text are hidden even
		// when infos is empty.
		adpter = new Keep_Adpter(getActivity(), infos);
		listView.setAdapter(adpter);

		adpter.notifyDataSetChanged();
		listView.requestLayout();
		iv_no_not.setVisibility(View.GONE);
		tv_no_not.setVisibility(View.GONE);
	}
	/**
	 * 网络没有连接的时候自己去localbase中拿数据
	 */
	@Override
	public void listenerNoNet() {
		// Without a network, the list is filled from the local store, ordered by getNoteAllByTime.
		service = NoteServiceAppliction.getService();
		list_infos = service.getNoteAllByTime();
		if (list_infos !=null) {
			listData(list_infos);
		}
	}

	@Override
	public void listenerHaveNet() {
		/**
		 * 获取所有数据
		 */
		noteAll();
		/**
		 * 获取提交不成功的数据
		 */
		service = NoteServiceAppliction.getService();
		// Returns local notes that still need to be sent to the server, and each one is published
		// separately.
		List<NoteInfo> infos = service.getNoteAllByFlg();
		if (infos.size()>0) {
//			把这些数据提交到网络，并且修改本地的数据标志
			for (NoteInfo noteInfo : infos) {	
				Log.v("TAG", noteInfo.getContent()+"内容");
				getLocalData(noteInfo);
			}
		}
		Log.v("TAG", "有网络");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered on first inflation.
		getActivity().unregisterReceiver(changeUtil);
	}
	/**
	 * 把本地还没提交成功的笔记提交到网络
	 */
	private void getLocalData(final NoteInfo noteInfo){
		
		Log.v("TAG", noteInfo.toString()+"程序第一次启动的数据");
		// Publishes the note with the current time as lasttime, the saved note type ntid, tag "1"
		// and share "0".
		OkHttpUtils.post().url(url)
		.addParams("act", "publish")
		.addParams("title", noteInfo.getTitle())
		.addParams("content", noteInfo.getContent())
		.addParams("pic", noteInfo.getPic())
		.addParams("lasttime", GetTime.getTime())
		.addParams("uid", uid)
		.addParams("ntype", ntid)
		.addParams("tag", "1")
		.addParams("share", "0")
		.build()
		.execute(new JSONObjectCallback() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONObject object = json.getJSONObject("reqType");
					String rMessage = object.getString("rMessage");
	                String rType = object.getString("rType");
	                //服务器收下后才修改本地数据库中的数据标志
	                if (rType.equals("0")) handler.post(new Runnable() {
						
						@Override
						public void run() {
							NoteService service = NoteServiceAppliction.getService();
							NoteInfo noteInfos = new NoteInfo();
							noteInfos.setFlg("2");
							noteInfos.setNoteId(noteInfo.getNoteId());
							service.updateFlg(noteInfos);
						}
					});                
				} catch (JSONException e) {
					e.printStackTrace();
				}           
			}
		});	
	}
	/**
     * dialog 对话框回调数据：
     */
    class ActionSheetDialogListner implements com.zenvanex.yunkeep.utils.ActionSheetDialog.OnSheetItemClickListener
    {
        @Override
        public void onClick(int which) 
        {
        	switch (which) 
        	{        	
			case 1:
				Log.v("TAG", which+"这个值是多少");
				// Re-sends the note through UpdNote with "1" and the current ntid. NoteUpd shows
				// the server message when the update succeeds.
				UpdNote note = new UpdNote(url, uid,list_infos.get(post).getNoteId(),  list_infos.get(post).getTitle(), list_infos.get(post).getContent(),
						list_infos.get(post).getPic(), "1", ntid, GetTime.getTime());
				note.OnUpdate();
				note.UpdateInstend(new NoteUpd());
				break;
				
			case 2:
				Log.v("TAG", which+"这个值是多少");
				// The server request, the local delete and the list removal all happen at once,
				// without waiting for the server reply.
				deletNote(list_infos.get(post).getNoteId());
				service.deleteNote(list_infos.get(post).getNoteId());
				list_infos.remove(post);
				adpter.notifyDataSetChanged();
				break;
			case 3:
				UpdNote noteShare1 = new UpdNote(url, uid,list_infos.get(post).getNoteId(), list_infos.get(post).getTitle(), list_infos.get(post).getContent(),
						list_infos.get(post).getPic(), "1", "43", GetTime.getTime());
				noteShare1.OnUpdate();
				noteShare1.UpdateInstend(new NoteUpd());
				break;
			case 4:
				UpdNote noteShare = new UpdNote(url, uid,list_infos.get(post).getNoteId(), list_infos.get(post).getTitle(), list_infos.get(post).getContent(),
						list_infos.get(post).getPic(), "1", "46", GetTime.getTime());
				noteShare.OnUpdate();
				noteShare.UpdateInstend(new NoteUpd());
				break;

			default:
				break;
			}
        }
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	// Uses the same one-row offset as onItemLongClick to find the tapped note. Its fields are
    	// passed to UpdNoteActivity as extras.
    	NoteInfo info = list_infos.get(position-1);
    	Intent intent = new Intent(getActivity(), UpdNoteActivity.class);
    	    	
    	intent.putExtra("content", info.getContent());
    	intent.putExtra("pic", info.getPic());
    	intent.putExtra("title", info.getTitle());
    	intent.putExtra("noteid",info.getNoteId());
    	startActivity(intent);
	}
    /**
     * Success callback passed to each UpdNote. It shows the server's rMessage followed by a
     * share-success text.
     */
    class NoteUpd implements UpdNote.UpListener{

		@Override
		public void updateSuccess(String rMessage) {
			//提示分享成功
			showShortToast(rMessage+"分享成功");
			
		}
    	
    }
}
