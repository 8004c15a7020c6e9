/*
 * Shows a paged feed of publicly shared notes, with pull-down refresh and pull-up load-more.
 * getShareNot posts a page number, appends the parsed notes to the shared list and passes the
 * result rType to handler. The handler then either reveals the list or toasts and rolls the page
 * counter back. Pull-down resets to page 1 and clears the list; pull-up advances the page and
 * appends. Tapping a row opens that note's detail screen, and a long press shows an action sheet
 * whose two entries only show toasts.
 */
package com.zenvanex.yunkeep.fragment;

import android.content.Intent;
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
import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.ShareNotInfo;
import com.zenvanex.yunkeep.adapter.ShareNotAdapter;
import com.zenvanex.yunkeep.base.BaseFragment;
import com.zenvanex.yunkeep.base.ShareNot;
import com.zenvanex.yunkeep.utils.ActionSheetDialog;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享Fragment
 */
public class shareFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View view;
	private PullToRefreshListView lv_sharenot;
	private List<ShareNot> list;
	private ShareNotAdapter adapter;
	private String SHARENOT_URL = "http://notes.example/api/sharenoteAction.php";
	/**
	 * Static, so the counter is shared by every instance of this fragment and outlives a view;
	 * onCreateView resets it to 1.
	 */
	private static int page = 1;
	private TextView tv_noNot;
	private ImageView iv_noNot;
	private Button bt_add;
	/**
	 * arg1 carries the parsed rType from getShareNot.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				// A zero rType with no rows leaves the views as they are.
				if (list.size() > 0) {
					tv_noNot.setVisibility(View.GONE);
					iv_noNot.setVisibility(View.GONE);
					lv_sharenot.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.arg1 != 0) {
				showShortToast("亲，已经没有更多");
				// Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
				// same page again, e.g. a failed page 3 falls back to 2 and the next pull requests
				// 3 again.
				if (page > 1) page = page - 1;
			}
		};
	};


	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.share_frament_page, null);
		initView();
		// Reset here because the static page may still hold a value from an earlier view.
		page = 1;
		getShareNot(page + "");

		return view;
	}

	private void initView() {
		bt_add = (Button) view.findViewById(R.id.bt_addnot);
		// The add button from the shared layout is hidden in this feed.
		bt_add.setVisibility(View.GONE);
		tv_noNot = (TextView) view.findViewById(R.id.tv_no_not);
		iv_noNot = (ImageView) view.findViewById(R.id.iv_no_not);
		lv_sharenot = (PullToRefreshListView) view
				.findViewById(R.id.lv_notlistview);
		list = new ArrayList<ShareNot>();
		lv_sharenot.setOnItemClickListener(this);
		lv_sharenot.getRefreshableView().setOnItemLongClickListener(this);
		// BOTH turns on the pull-down and pull-up gestures.
		lv_sharenot.setMode(PullToRefreshBase.Mode.BOTH);
		// (false, true) selects only the end loading layout, so these labels apply to the pull-up
		// load-more.
		ILoadingLayout labels = lv_sharenot.getLoadingLayoutProxy(false, true);
		labels.setPullLabel("加载更多");// 刚下拉时，显示的提示
		labels.setRefreshingLabel("正在载入...");// 刷新时
		labels.setReleaseLabel("松手加载...");// 下来达到一定距离时，显示的提示
		lv_sharenot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							// A fixed one-second delay runs off the UI thread; the request itself
							// starts in onPostExecute on the UI thread.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						page = 1;
						// Cleared before fetching so page 1 replaces the old rows instead of
						// duplicating them.
						list.clear();
						getShareNot(page + "");
						// Called right after the request starts, so the spinner stops before the
						// response arrives.
						lv_sharenot.onRefreshComplete();
					}
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout labels = lv_sharenot.getLoadingLayoutProxy(false,
						true);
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
						// The page is advanced before the request; the handler steps it back if
						// the server reports a non-zero rType.
						page = page + 1;
						getShareNot(page + "");
						lv_sharenot.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume attaches a new adapter over the same list, so rows already loaded reappear.
		adapter = new ShareNotAdapter(getActivity(), list);
		lv_sharenot.setAdapter(adapter);

	}

	private void getShareNot(String page) {
		
		// Public notes are requested by page only, without a user id.
		OkHttpUtils.post().url(SHARENOT_URL)
		.addParams("act", "getpublicnotes")
		.addParams("page", page)
		.build()
		.execute(new JSONObjectCallback() {
			
			@Override
			public void onResponse(JSONObject json) {
				try{
					String rType = json.getJSONObject("reqType").getString("rType");
					if (rType.equals("0")) {
						JSONArray array = json.getJSONArray("reqData");
						// Rows are appended, so a fresh load must clear list first.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String Title = object.getString("Title");
							String Content = object.getString("Content");
							String Pic = object.getString("Pic");
							String ShareNoteId = object.getString("ShareNoteId");
							String ShareTime = object.getString("ShareTime");
							ShareNot shareNot = new ShareNot(Title, Content, Pic,
									ShareNoteId, ShareTime);
							list.add(shareNot);
						}
					}
					Message message = handler.obtainMessage();
					// rType must be numeric here; zero means rows were added and any other value
					// means nothing more to load.
					message.arg1 = Integer.parseInt(rType);
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ShareNotInfo.class);
		Log.v("TAG", position + "item");
		// the pull-to-refresh header occupies position 0
		String sid = list.get(position - 1).getShareNoteId();
		intent.putExtra("sid", sid);
		intent.putExtra("ok", "ok");
		startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Back and outside touches cannot cancel this sheet.
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
				.builder().setCancelable(false).setCanceledOnTouchOutside(false);
		dialog.addSheetItem("赞一个", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						showShortToast("你的赞赏是他的最大动力");

					}
				}).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						showShortToast("举报成功");
					}
				}).show();

		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}

}
