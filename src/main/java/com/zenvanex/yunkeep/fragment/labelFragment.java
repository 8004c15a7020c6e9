/*
 * Shows the user's note categories in a list and lets the user add new ones. Each time the
 * fragment resumes, it clears mList and posts the stored uid to the note-type endpoint. The parsed
 * rows fill mList, and handler message 0 then builds the adapter. Tapping a row opens the category
 * detail screen with its id and name. The add button opens an input dialog. A successful add
 * appends a local entry and reuses the same handler for the refresh and a toast.
 */
package com.zenvanex.yunkeep.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvanex.yunkeep.NoteTypeDetailsActivity;
import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.adapter.CommonAdapter;
import com.zenvanex.yunkeep.base.BaseFragment;
import com.zenvanex.yunkeep.bean.NoteTypeInfo;
import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zenvanex.yunkeep.utils.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签Fragment
 */
public class labelFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private ListView mListView;
	private List<NoteTypeInfo> mList;
	private CommonAdapter<NoteTypeInfo> adapter;
	/**
	 * One endpoint serves both listing and adding; the "act" parameter ("getnotetypes" or "add")
	 * selects the operation.
	 */
	private static String URL_GETTYPES = "http://notes.example/api/notetypeAction.php?";
	/**
	 * page is only read in this class, so every list request asks for page 1.
	 */
	private int page = 1;
	/**
	 * Index of the last row parsed in onResume; the add dialog pre-increments it so a new entry
	 * takes the next background in the cycle.
	 */
	private int count = 0;
	/**
	 * Backgrounds are picked by row index modulo the array length, e.g. row 5 of 4 entries gets
	 * ids[1].
	 */
	private int [] ids = new int[]{
			R.drawable.bg_work,
			R.drawable.bg_food,
			R.drawable.bg_auto,
			R.drawable.bg_else
	};
	/**
	 * What 0 builds a fresh adapter over mList and attaches it to the list view; what 1 only shows
	 * the add-success toast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				adapter = new CommonAdapter<NoteTypeInfo>(
						getActivity(), mList,R.layout.item_note_type) {
					@Override
					public void convert(ViewHolder vh,
							NoteTypeInfo t) {
						vh.setBackground(R.id.notetype_bg, t.getBgId());
						vh.setText(R.id.tv_note_type_name, t.getNoteTypeName());
						vh.setText(R.id.tv_note_num, t.getNoteTypeNum()+"");
					}
				};
				mListView.setAdapter(adapter);
				break;
			case 1:
				showShortToast("添加分类成功");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.label_frament_page, null);
		setupView();
		return view;
	} 
	private void setupView() {
		mListView = (ListView) view.findViewById(R.id.lv_note_type);
		// The list object is created once and then mutated in place by onResume and the add
		// dialog, so the adapter's reference to it stays valid.
		mList = new ArrayList<NoteTypeInfo>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight to mList because this plain ListView has no header rows.
				NoteTypeInfo item = mList.get(position);
				int ntId = item.getNoteTypeId();
				String ntName = item.getNoteTypeName();
				Intent intent = new Intent(getActivity(),NoteTypeDetailsActivity.class);
				intent.putExtra("ntId", ntId);
				intent.putExtra("ntName", ntName);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.bt_addntype).setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Cleared before each request so returning to the fragment reloads the categories instead
		// of duplicating them.
		mList.clear();
		// "-1" is sent when no uid has been saved under "config".
		String uid = SharedPrefsUtil.getValue(getActivity(), "config", "uid", "-1");
			OkHttpUtils.post()
			.addParams("act", "getnotetypes")
			.addParams("uid", uid)
			.addParams("page", page+"")
			.url(URL_GETTYPES)
			.build()
			.execute(new JSONObjectCallback() {
				
				@Override
				public void onResponse(JSONObject json) {
					try {
						JSONObject object = json.getJSONObject("reqType");
						String rtype = object.getString("rType");
						// Only rType "0" counts as success; any other value leaves mList empty and
						// sends no adapter update.
						if(rtype.equals("0")){
							JSONArray array = json.getJSONArray("reqData");
							for(int i=0;i<array.length();i++){
								JSONObject child = array.getJSONObject(i);
								String name = child.getString("TypeName");
								int num = child.getInt("Num");
								int type = child.getInt("NoteTypeId");
								NoteTypeInfo item = new NoteTypeInfo(type,name,num,ids[i%ids.length]);
								// After the loop count holds the last index, e.g. 3 rows leave
								// count = 2.
								count = i;
								mList.add(item);
							}
							// Adapter creation goes through mHandler so the ListView is touched on
							// the thread that created the handler.
							Message msg = Message.obtain();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_addntype:
			showDialog();
			break;
		}
	}
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog ad = builder.create();
		ad.show();
		// Touching outside does not close the dialog, so only its two buttons do.
		ad.setCanceledOnTouchOutside(false); 
		final Window window = ad.getWindow();
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
		 // Attributes are changed after show(): width becomes 80% of the display width, e.g. 1080
		 // px gives 864, with the keyboard forced visible and the background dimmed.
		 WindowManager.LayoutParams params =ad.getWindow().getAttributes();
		 Display d = window.getWindowManager().getDefaultDisplay();
		 params.width = (int) (d.getWidth() * 0.8);
		 params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		 params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		 window.setAttributes(params);
        // The dialog's window content is replaced by the inflated input layout.
        window.setContentView(v);
        final EditText etInfo = (EditText) v.findViewById(R.id.et_input_info);
        v.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String info = etInfo.getText().toString();
				// Only an exactly empty name is rejected; whitespace-only names are still sent.
				if("".equals(info))
					showShortToast("分类名不能为空");
				else {
					String uid = SharedPrefsUtil.getValue(getActivity(), "config", "uid", "-1");
					OkHttpUtils.post()
					.addParams("act", "add")
					.addParams("uid", uid)
					.addParams("tname", info)
					.addParams("lasttime", GetTime.getTime())
					.url(URL_GETTYPES)
					.build()
					.execute(new JSONObjectCallback() {
						
						@Override
						public void onResponse(JSONObject json) {
							try {
								JSONObject object = json.getJSONObject("reqType");
								String rtype = object.getString("rType");
								if(rtype.equals("0")){
									// The local entry uses id -1 and a note count of 0 because no
									// response data is read. With count = 2, ++count makes 3 and
									// picks ids[3].
									mList.add(new NoteTypeInfo(-1, info, 0, ids[++count % ids.length]));
									// If the list never loaded, no adapter exists yet, so message
									// 0 creates one; otherwise the existing adapter is notified.
									if (adapter == null) mHandler.sendEmptyMessage(0);
									else adapter.notifyDataSetChanged();
									Message msg = Message.obtain();
									msg.what = 1;
									mHandler.sendMessage(msg);
									// On a non-"0" rType or a JSON error the dialog stays open,
									// letting the user retry.
									ad.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
        v.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without sending any request.
				ad.dismiss();
			}
		});
	}
}
