/*
 * List adapter that builds one row per position from the undertaking item layout and fills it from
 * a UnderTakingBean.Msg. Each row shows two images loaded through showImage and text for author,
 * summary, title, industry, view count and reward count. Rows are cached by position in a map
 * rather than recycled from convertView, so each position keeps its own view for the adapter's
 * lifetime.
 */
package com.dalvetor.weifenshenduokai.tabFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.UnderTakingBean;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.HashMap;
import java.util.List;

/**
 *包商
 */
public class UndertakeAdpater extends BaseAdapter {

    private Context mcontext;
    /**
     * Held as a raw List; every element is cast to UnderTakingBean.Msg in getView.
     */
    private List mlist;
    // caches one inflated view per position
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public UndertakeAdpater(Context mcontext, List<UnderTakingBean.Msg> list) {
        this.mcontext = mcontext;
        this.mlist = list;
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
        // Row ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The passed convertView is ignored. A view is inflated the first time a position is shown
        // and taken from lmap afterwards, so the map grows to one view per position seen.
        if (lmap.get(position) == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mcontext, R.layout.undertaking_item,
                    null);
            vh.portait = (ImageView) convertView.findViewById(R.id.logo);
            vh.cover = (ImageView) convertView.findViewById(R.id.imageView_teo);
            vh.orginaly = (ImageView) convertView.findViewById(R.id.iv_original);

            vh.top_left = (TextView) convertView.findViewById(R.id
                    .tv_top_left);

            vh.top_right = (TextView) convertView.findViewById(R.id
                    .tv_top_right);

            vh.bottom_left = (TextView) convertView.findViewById(R.id
                    .tv_bottom_left);

            vh.bottom_center = (TextView) convertView.findViewById(R.id
                    .tv_bottom_center);

            vh.bottom_right = (TextView) convertView.findViewById(R.id
                    .tv_bottom_rignt);

            vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(vh);
            lmap.put(position, convertView);
        } else {
            convertView = lmap.get(position);
            vh = (ViewHolder) convertView.getTag();
        }
        // Images and text are set on every call, including for cached views, so a changed list
        // entry shows its new values.
        UnderTakingBean.Msg msg= (UnderTakingBean.Msg) mlist.get(position);

           showImage.show(msg.portrait,vh.portait,true,false,0);
           showImage.show(msg.cover,vh.cover,true,false,0);
           vh.tv_comment.setText(msg.title);
           // Summary, view count and reward count carry a " | " prefix, so they read as separated
           // from the field before them.
           vh.top_right.setText(" | "+msg.summary);
           vh.top_left.setText(msg.author);
           vh.tv_comment.setText(msg.title);
           vh.bottom_left.setText(msg.industry);
           vh.bottom_center.setText(" | "+msg.pv+"阅读");
           vh.bottom_right.setText(" | "+msg.reward+"打赏");
           // The original marker is hidden on every row.
           vh.orginaly.setVisibility(View.GONE);

        return convertView;
    }




    /**
     * Holds the looked-up child views in the row's tag, so cached rows skip findViewById.
     */
    class ViewHolder {
        private ImageView portait,cover,orginaly;
        private TextView top_left,top_right,bottom_left,bottom_center,
                bottom_right,tv_comment;



    }


}
