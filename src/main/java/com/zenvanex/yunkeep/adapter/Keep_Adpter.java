/*
 * Fills a list of notes from a List<NoteInfo> and recycles each row through a ViewHolder kept in
 * the view's tag. Each row shows the title, content and time, a picture loaded by Picasso from the
 * base address plus the note's relative pic path, and a size label worked out from the byte length
 * of the title and content. onDataChange swaps in a new list and redraws.
 */
package com.zenvanex.yunkeep.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Keep_Adpter extends BaseAdapter {
    /**
     * Base address that each note's pic path is appended to before Picasso loads it.
     */
    private String  url="http://203.0.113.10/Yunkeep";
    private List<NoteInfo> list;
    private Context context;
    private LayoutInflater inflater;


    /**
     * The inflater is obtained once from this context and reused for every row.
     */
    public Keep_Adpter(Context context , List<NoteInfo> list){
        this.list = list;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Stores the new list reference in place of the old one, then asks the attached list view to
     * redraw.
     */
    public void onDataChange(List<NoteInfo> list){
        this.list=list;
        notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    final NoteInfo  infor=list.get(position);
        final ViewHolder  holder;
        // A new row gets a ViewHolder saved as its tag, and recycled rows read it back, so
        // findViewById runs once per row view.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.keeplistview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.t_keep_title);
            holder.content =(TextView) convertView.findViewById(R.id.t_keep_content);
            holder.time =(TextView)convertView.findViewById(R.id.t_keep_time);
            holder.img =(ImageView)convertView.findViewById(R.id.I_keep_img);
            holder.kb=(TextView)convertView.findViewById(R.id.t_keep_kb);

            convertView.setTag(holder);

        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.title.setText(infor.getTitle());
        holder.content.setText(infor.getContent());
        holder.time.setText(infor.getTime());

        holder.img.setTag(infor.getPic());
        // A note with an empty pic hides the image, so a recycled row does not keep showing an
        // earlier note's picture.
        if (infor.getPic().length() > 0 ) {
            Log.v("TAG",infor.getPic());
            Picasso.with(context).load(url+infor.getPic()).into(holder.img);
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.img.setVisibility(View.GONE);
        }
         // Sizes use byte lengths in the platform default charset, so non-ASCII text counts for
         // more than its character count.
         int bites= infor.getTitle().getBytes().length+infor.getContent().getBytes().length;
        // Decimal units with integer division: 999 bytes shows "999B", 2500 shows "2KB", 1,500,000
        // gives kb 1500 and shows "1M". Exactly 1000 bytes still shows "1000B".
        if(bites>1000){

            int kb= bites/1000;
            holder.kb.setText(kb+"KB");

              if(kb>1000){
                  holder.kb.setText(kb/1000+"M");
              }

        }else{
          holder.kb.setText(bites+"B");
        }
        return convertView;
    }
    class ViewHolder{
        TextView title;
        TextView content;
        TextView time;
        TextView kb;
        ImageView img;

    }

}
