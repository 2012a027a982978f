/*
 * List adapter that renders UnderTakingBean.Msg items into undertaking_item rows with two images
 * loaded through showImage and text for author, summary, title, industry, views and rewards. It
 * does not recycle the convertView. It caches one inflated row per position in lmap and returns
 * that row whenever the position is asked for again. Each position is inflated only once, and the
 * number of kept rows grows with the number of positions shown.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.UnderTakingBean;
import com.dalvetor.weishangyi.util.showImage;

import java.util.HashMap;
import java.util.List;

public class UndertakeAdpater extends BaseAdapter {

    private Context mcontext;
    private List mlist;
    /**
     * Maps each position to the row inflated for it; entries are never removed.
     */
    private HashMap<Integer,View> lmap = new HashMap<Integer, View>();
    public UndertakeAdpater(Context mcontext, List<UnderTakingBean.Msg> list){
        this.mcontext = mcontext;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder mvh;
        // The recycled view passed in is ignored; the row comes from the cache or is newly
        // inflated.
        if(lmap.get(i)==null){
            mvh = new ViewHolder();
            view = View.inflate(mcontext,R.layout.undertaking_item,null);
            mvh.portait = (ImageView) view.findViewById(R.id.logo);
            mvh.cover = (ImageView) view.findViewById(R.id.imageView_teo);
            mvh.orginaly = (ImageView) view.findViewById(R.id.iv_original);
            mvh.top_left = (TextView) view.findViewById(R.id.tv_top_left);
            mvh.top_right = (TextView) view.findViewById(R.id.tv_top_right);
            mvh.bottom_left = (TextView) view.findViewById(R.id.tv_bottom_left);
            mvh.bottom_center = (TextView) view.findViewById(R.id.tv_bottom_center);
            mvh.bottom_right = (TextView) view.findViewById(R.id.tv_bottom_rignt);
            mvh.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            view.setTag(mvh);
            lmap.put(i,view);
        }else {
            view =     lmap.get(i);
            mvh = (ViewHolder) view.getTag();
        }
        // Every field is rebound on each call, including cached rows, so data changes at a
        // position show on the next getView.
        UnderTakingBean.Msg msg = (UnderTakingBean.Msg)mlist.get(i);
        showImage.show(msg.portrait,mvh.portait,true,false,0);
        showImage.show(msg.cover,mvh.cover,true,false,0);

        mvh.tv_comment.setText(msg.title);
        mvh.top_right.setText(" | "+msg.summary);
        mvh.top_left.setText( msg.author);
        mvh.tv_comment.setText(msg.title);
        mvh.bottom_left.setText(msg.industry);
        mvh.bottom_center.setText(" | "+msg.pv+"阅读");
        mvh.bottom_right.setText(" | "+msg.reward+"打赏");
        // The original badge is hidden on every row.
        mvh.orginaly.setVisibility(View.GONE);

        return view;
    }
    class ViewHolder {
        private  ImageView portait;
        private  ImageView cover;
        private  ImageView orginaly;

        private  TextView top_left;
        private  TextView top_right;
        private TextView tv_comment;

        private  TextView bottom_center;
        private  TextView bottom_right;
        private  TextView bottom_left;
    }
}
