/*
 * Feeds a list view from a flat list of AllVideoTempBean rows of two kinds: type 0 rows show a
 * group title, and type 1 rows show a nested grid backed by a fresh ItemGridAdapter over that
 * row's videos. Data arrives through setBeanList, which replaces the list, or addBeanList, which
 * appends to it, and both refresh the view. Tapping a grid cell opens PLVideoPlayActivity with the
 * video's id. A cell whose vip flag is 1 opens only when the shared preference isPay is 1, and
 * otherwise shows a PayDialog.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.video.allVideo.AllVideoBean;
import com.dalvetor.weifenshenduokai.video.play.PLVideoPlayActivity;

import java.util.List;

public class AllVideoAdapter extends BaseAdapter {

    /**
     * These values must equal what AllVideoTempBean.getType returns, because getItemViewType
     * passes that value straight through and the switch in getView matches on it.
     */
    private static final int TEXT_ITEM = 0;
    private static final int GRID_ITEM  = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AllVideoTempBean> mBeanList;
    /**
     * Read at click time rather than at bind time, so a change to isPay takes effect on the next
     * tap without rebinding the rows.
     */
    private SharedPreferences  sp;

    public AllVideoAdapter(Context aContext){
        this.mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp= PreferenceManager.getDefaultSharedPreferences(mContext);
    }


    /**
     * Keeps the given list object itself, so later addBeanList calls append into the caller's
     * list.
     */
    public void setBeanList(List<AllVideoTempBean> aBeanList) {
        this.mBeanList = aBeanList;
        notifyDataSetChanged();
    }

    /**
     * Needs setBeanList to have been called with a non-null list first.
     */
    public void addBeanList(List<AllVideoTempBean> aBeanList) {
        this.mBeanList.addAll(aBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getType can return, because the list recycles views per type and
        // getView casts a recycled view's tag to the holder for that type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mBeanList.get(position).getType();
    }

    @Override
    public int getCount() {
        return (mBeanList != null && mBeanList.size() > 0) ? mBeanList.size(): 0;
    }

    @Override
    public AllVideoTempBean getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final AllVideoTempBean itemBean = getItem(position);
        switch (type){
            case TEXT_ITEM:
                final TextViewHolder textViewHolder;
                // A recycled view for this type already carries its holder in the tag, so
                // inflation and the findViewById lookup happen once per view.
                if(convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_tv, parent, false);
                    textViewHolder = new TextViewHolder();
                    textViewHolder.mTextView = (TextView) convertView.findViewById(R.id.group_name);
                    convertView.setTag(textViewHolder);
                } else {
                    textViewHolder = (TextViewHolder) convertView.getTag();
                }
                textViewHolder.mTextView.setText(itemBean.getGroupName());
                break;
            case GRID_ITEM:
                final GridViewHolder gridViewHolder;
                // Same recycling pattern as the title rows, with the grid holder stored in the
                // tag.
                if(convertView == null){
                    convertView = mInflater.inflate(R.layout.item_grid,parent,false);
                    gridViewHolder =new GridViewHolder();
                    gridViewHolder.mGridView= (MyGridViewForScrollview) convertView.findViewById(R.id.video_gv);
                    convertView.setTag(gridViewHolder);
                }else {
                    gridViewHolder = (GridViewHolder) convertView.getTag();
                }
                // A new grid adapter is built on every bind, because a recycled row may have shown
                // another group's videos.
                ItemGridAdapter itemGridAdapter = new ItemGridAdapter(mContext, itemBean.getDataBeen());
                gridViewHolder.mGridView.setAdapter(itemGridAdapter);
                // 设置GridView的点击事件
                gridViewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The cast assumes the grid adapter's items are DataBean entries.
                        AllVideoBean.DataBean dataBean = (AllVideoBean.DataBean) parent.getItemAtPosition(position);
                        // Example: vip 1 with isPay 0 shows the PayDialog and plays nothing, while
                        // vip 1 with isPay 1, or any vip value other than 1, starts the player
                        // with the video id.
                        if(dataBean.getVip()==1){
                            if(sp.getInt("isPay",0)==1){
                                Intent toPlay =new Intent(mContext,PLVideoPlayActivity.class);
                                toPlay.putExtra("videoId",dataBean.getVideo_id());
                                mContext.startActivity(toPlay);
                            }else {
                                PayDialog payDialog =new PayDialog(mContext);
                                payDialog.show();
                            }
                        }else {
                            Intent toPlay =new Intent(mContext,PLVideoPlayActivity.class);
                            toPlay.putExtra("videoId",dataBean.getVideo_id());
                            mContext.startActivity(toPlay);
                        }

                    }
                });
                break;
        }
        return convertView;
    }

    public class GridViewHolder {
        MyGridViewForScrollview mGridView;
    }

    public class TextViewHolder {
        TextView mTextView;
    }
}
