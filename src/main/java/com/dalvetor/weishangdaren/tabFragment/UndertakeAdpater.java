/*
 * List adapter for article items, each showing a portrait, a cover, author, summary, industry,
 * read count and reward count. Instead of recycling convertView, it inflates one row per position
 * the first time and keeps it in a map. Later calls for that position reuse the stored row and its
 * ViewHolder tag, and rebind the data each time.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.UnderTakingBean;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.HashMap;
import java.util.List;

public class UndertakeAdpater extends BaseAdapter {
    /**
     * Raw List; getView casts each element to UnderTakingBean.Msg.
     */
    private List mlist;
    private Context mcontext;
    /**
     * Row cache keyed by position. It grows by one view per distinct position shown and is never
     * cleared, so a list of n items ends up holding n rows.
     */
    private HashMap<Integer,View> lmap=new HashMap<>();
    public UndertakeAdpater(Context mcontext, List<UnderTakingBean.Msg> mlist) {
        this.mcontext=mcontext;
        this.mlist=mlist;

    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
        View view ;
        // convertView is ignored; a position's row is looked up in the cache, and inflated only on
        // the first request.
        if (lmap.get(position)==null){
            holder=new ViewHolder();
            //初始化view


            view = View.inflate(mcontext, R.layout.undertaking_item,null);
            holder.portait=(ImageView) view.findViewById(R.id.logo);
            holder.cover=(ImageView) view.findViewById(R.id.imageView_teo);
            holder.orginaly=(ImageView) view.findViewById(R.id.iv_original);
            holder.top_left=(TextView) view.findViewById(R.id.tv_top_left);
            holder.top_right=(TextView) view.findViewById(R.id.tv_top_right);
            holder.bottom_left=(TextView) view.findViewById(R.id.tv_bottom_left);
            holder.bottom_center=(TextView) view.findViewById(R.id.tv_bottom_center);
            holder.bottom_right=(TextView) view.findViewById(R.id.tv_bottom_rignt);
            holder.tv_comment=(TextView) view.findViewById(R.id.tv_comment);
            // The holder rides on the row's tag, so the reuse branch can recover the child views
            // without searching for them again.
            view.setTag(holder);
            lmap.put(position, view);
        }else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // Data is bound on every call, cached row or not, so changes to the list items show up on
        // redraw.
        UnderTakingBean.Msg msg= (UnderTakingBean.Msg) mlist.get(position);
        showImage.show(msg.portrait, holder.portait, true, false, 0);
        showImage.show(msg.cover, holder.cover, true, false, 0);
        holder.tv_comment.setText(msg.title);
        holder.top_right.setText(" | "+msg.summary);
        holder.top_left.setText(msg.author);
        holder.tv_comment.setText(msg.title);
        holder.bottom_left.setText(msg.industry);
        // Middle and right items start with " | " so the three bottom texts read as one separated
        // line, e.g. "Retail | 120阅读 | 5打赏".
        holder.bottom_center.setText(" | "+msg.pv+"阅读");
        holder.bottom_right.setText(" | "+msg.reward+"打赏");
        // The "original" marker is hidden for every row.
        holder.orginaly.setVisibility(View.GONE);


        return view;
    }
    class ViewHolder {
        private ImageView portait;
        private TextView top_left;
        private  TextView top_right;
        private TextView bottom_left;
        private TextView bottom_center;
        private TextView bottom_right;
        private TextView tv_comment;
        private  ImageView orginaly;
        private ImageView cover;


    }
}
