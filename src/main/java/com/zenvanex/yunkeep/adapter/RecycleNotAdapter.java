/*
 * Shows items from the recycle list, one row each, with the trimmed title and a second line that
 * joins a size label and the time. The size comes from the byte length of the trimmed title plus
 * the trimmed content, in decimal B, kb or M steps.
 */
package com.zenvanex.yunkeep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.bean.RecycleNot;

import java.util.List;

public class RecycleNotAdapter extends BaseAdapter {


    private List<RecycleNot> mlist;
    private Context mcontext;

    public RecycleNotAdapter(Context mcontext, List<RecycleNot> mlist) {
        this.mlist = mlist;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return mlist.size();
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
    public View getView(int position, View v, ViewGroup parent) {
        // Recycled views are reused as they are, but their two TextViews are looked up again on
        // each call.
        if (v == null) {
            v = View.inflate(mcontext, R.layout.crcycle_item, null);
        }
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_time = (TextView) v.findViewById(R.id.tv_time);


        final RecycleNot recycleNot = mlist.get(position);

        // The trimmed text is both shown and measured, so leading and trailing spaces add nothing
        // to the size.
        String title=recycleNot.getTitle().trim();
        String time=recycleNot.getTime().trim();
        String content =recycleNot.getContent().trim();

        tv_title.setText(title);
        int titlebytes=title.getBytes().length;
        int contentbytes=content.getBytes().length;
        int count=titlebytes+contentbytes;
        // With 2048 bytes, kb is 2 and the line reads "2 kb", two tabs, then the time; once kb
        // passes 1000 it switches to whole megabytes, and 1000 bytes or fewer shows the raw count
        // with " B".
        if(count>1000){
            int kb=count/1000;
            tv_time.setText(""+kb+" kb"+"\t\t"+time);
            if(kb>1000){
                tv_time.setText(""+kb/1000+" M"+"\t\t"+time);
            }
        }else{

            tv_time.setText(""+count+" B"+"\t\t"+time);

        }

        return v;
    }




}
