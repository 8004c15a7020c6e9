/*
 * Fills the shared-notes list, one row per ShareNot, with title, content, share time, an optional
 * picture and a size label. A view handed back by the list is reused and its children are looked
 * up again each time. The size is the byte length of title plus content, shown in decimal B, KB or
 * M steps using integer division.
 */
package com.zenvanex.yunkeep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.base.ShareNot;
import com.zenvanex.yunkeep.utils.SetFaceImage;

import java.util.List;

public class ShareNotAdapter extends BaseAdapter {
    private  Context context;
    private List<ShareNot> list;

    public ShareNotAdapter(Context context,  List<ShareNot> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use R.layout.liat_sharenot; a recycled view is kept as it is and rebound below.
            convertView = View.inflate(context, R.layout.liat_sharenot, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_share_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_share_content);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_share_time);
        TextView tv_size = (TextView) convertView.findViewById(R.id.tv_share_size);
        ImageView iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
        String title=list.get(position).getTitle();
        String content= list.get(position).getContent();
        String time= list.get(position).getShareTime();
        String url =list.get(position).getPic();
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText(time);
        // An empty pic hides iv_share so a reused row shows no stale image; a non-empty one goes
        // to SetFaceImage along with the file_notes drawable and the view is made visible.
        if (!url.equals("") &&url!=null){
            SetFaceImage.setFaceImage(url,iv_share,R.drawable.file_notes);
            iv_share.setVisibility(View.VISIBLE);
        }else{
            iv_share.setVisibility(View.GONE);
        }
        // For example, 1500 bytes gives kb 1 and "1KB", 5,000,000 bytes gives kb 5000 and then
        // "5M", and exactly 1000 bytes stays "1000B" because the test is strictly greater than
        // 1000.
        int bites= title.getBytes().length+content.getBytes().length;
        if (bites>1000){
            int kb= bites/1000;
            tv_size.setText(kb+"KB");
            if (kb>1000){
                tv_size.setText(kb/1000+"M");
            }
        }else {
            tv_size.setText(bites+"B");
        }
        return convertView;
    }
}
