/*
 * Binds LiveBean messages for a video live room into one row layout holding two alternative
 * blocks, rl_live_content and rl_new_content, the second used when the content is over 30 bytes.
 * Each bind shows one block, hides the other, and sets name and content text in a color pair
 * chosen by type: 1, 4, 8, or any other value. For type 4, 红包 is appended to the content.
 * Long-pressing either block copies the content to the clipboard. With privilege flag 1, a long
 * press on the avatar opens LiveManagerDialog for the sender's uid.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.helpDialog.LiveManagerDialog;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private Context       mContext;
    /**
     * Written on each getView call, so it only holds the type of the last bound row rather than a
     * per-row value.
     */
    private int type;
    private List<LiveBean> dataList;
    /**
     * Only the value 1 lets the avatar long press open the management dialog.
     */
    private int has_privilege;

    public LiveAdapter (Context context , List< LiveBean > dataList,int has_privilege) {
        this.mContext = context;
        this.dataList = dataList;
        this.has_privilege  =has_privilege;

    }

    /**
     * Rows are reported disabled so the list gives them no item clicks or selection; interaction
     * comes only from the long-press listeners set in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    };

    @Override
    public boolean isEnabled(int position) {
        return false;
    };

    @Override
    public int getCount () {
        return dataList.size();
    }

    @Override
    public Object getItem (int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position , View convertView , ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against parent without attaching, so the root's layout params are resolved
            // for the list while ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_adapter , parent , false);
            viewHolder.rl_live_content = (RelativeLayout) convertView.findViewById(R.id.rl_live_content);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
            viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.rl_new_content = (RelativeLayout) convertView.findViewById(R.id.rl_new_content);
            viewHolder.new_user_name = (TextView) convertView.findViewById(R.id.new_user_name);
            viewHolder.tv_new_content = (TextView) convertView.findViewById(R.id.tv_new_content);

            convertView.setTag(viewHolder);
        } else {
            // There is only one layout, so any recycled view carries this ViewHolder as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LiveBean  liveBean = dataList.get(position);
        String portrait = liveBean.getPortrait();
        String name = liveBean.getName();
        String content = liveBean.getContent();
        int is_vip =liveBean.getIs_vip();
                showImage.show(portrait ,viewHolder.user_head,false,true,0);
        // getBytes uses the platform default charset, UTF-8 on Android, so the 30 threshold counts
        // bytes. Ten Chinese characters take 30 bytes and stay in rl_live_content; eleven take 33
        // and switch to rl_new_content. Thirty ASCII characters stay in the compact block.
        byte[] bytes = content.getBytes();
        int length = bytes.length;
        // Both branches set visibility because the row may be recycled from a position with the
        // other vip state.
        if(is_vip==0){
            viewHolder.iv_vip.setVisibility(View.GONE);
        }else {
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
        }
         type = liveBean.getType();
        // Every branch sets both blocks' visibility, since a recycled row may arrive with the
        // other block still showing.
        if(type ==1){
            if(length>30){
                viewHolder.rl_live_content.setVisibility(View.GONE);
                viewHolder.rl_new_content.setVisibility(View.VISIBLE);
                viewHolder.new_user_name.setText(name);
                viewHolder.tv_new_content.setText(content);
                viewHolder.new_user_name.setTextColor(Color.parseColor("#CC292E"));
                viewHolder.tv_new_content.setTextColor(Color.parseColor("#FA3239"));
            }else {
                viewHolder.rl_new_content.setVisibility(View.GONE);
                viewHolder.rl_live_content.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(name);
                viewHolder.tv_content.setText(content);
                viewHolder.user_name.setTextColor(Color.parseColor("#CC292E"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#FA3239"));
            }
        }else if(type==4){
            if(length>30){
                viewHolder.rl_live_content.setVisibility(View.GONE);
                viewHolder.rl_new_content.setVisibility(View.VISIBLE);
                viewHolder.new_user_name.setText(name);
                // The suffix is added for display only; the copy listeners below still copy the
                // bean's raw content.
                viewHolder.tv_new_content.setText(content+"红包");
                viewHolder.new_user_name.setTextColor(Color.parseColor("#CC292E"));
                viewHolder.tv_new_content.setTextColor(Color.parseColor("#FA3239"));
            }else {
                viewHolder.rl_new_content.setVisibility(View.GONE);
                viewHolder.rl_live_content.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(name);
                viewHolder.tv_content.setText(content+"红包");
                viewHolder.user_name.setTextColor(Color.parseColor("#CC292E"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#FA3239"));
            }

        }else if(type==8){
            if(length>30){
                viewHolder.rl_live_content.setVisibility(View.GONE);
                viewHolder.rl_new_content.setVisibility(View.VISIBLE);
                viewHolder.new_user_name.setText(name);
                viewHolder.tv_new_content.setText(content);
                // Type 8 uses one color for both the name and the content.
                viewHolder.new_user_name.setTextColor(Color.parseColor("#FF1900"));
                viewHolder.tv_new_content.setTextColor(Color.parseColor("#FF1900"));
            }else {
                viewHolder.rl_new_content.setVisibility(View.GONE);
                viewHolder.rl_live_content.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(name);
                viewHolder.tv_content.setText(content);
                viewHolder.user_name.setTextColor(Color.parseColor("#FF1900"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#FF1900"));
            }

        }else {
            if(length>30){
                viewHolder.rl_live_content.setVisibility(View.GONE);
                viewHolder.rl_new_content.setVisibility(View.VISIBLE);
                viewHolder.new_user_name.setText(name);
                viewHolder.tv_new_content.setText(content);
                viewHolder.new_user_name.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_new_content.setTextColor(Color.parseColor("#ffffff"));
            }else {
                viewHolder.rl_new_content.setVisibility(View.GONE);
                viewHolder.rl_live_content.setVisibility(View.VISIBLE);
                viewHolder.user_name.setText(name);
                viewHolder.tv_content.setText(content);
                viewHolder.user_name.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#ffffff"));
            }

        }
        // Reset on every bind so the listener captures this row's bean rather than the bean of
        // whichever position last used the recycled view.
        viewHolder.user_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick (View v) {
                if(has_privilege ==1){
                    int uid =  liveBean.getUid();
                    LiveManagerDialog manageDialog = new LiveManagerDialog(mContext, uid);

                    manageDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                    manageDialog.setCanceledOnTouchOutside(false);
                    manageDialog.show();
                }


                return true;
            }
        });


        // Both blocks copy the bean's content through ClipBoradUtil and show a short toast. The
        // hidden block's listener never fires, since a GONE view receives no touches.
        viewHolder.rl_new_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick (View view) {
                ClipBoradUtil.setInfo(mContext, liveBean.getContent());
                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        viewHolder.rl_live_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick (View view) {
                ClipBoradUtil.setInfo(mContext, liveBean.getContent());
                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        return convertView;
    }

    /**
     * Caches the children of live_adapter for both blocks, so recycled rows are rebound without
     * new lookups.
     */
    private class ViewHolder {
        public TextView  user_name;
        public ImageView user_head;
        public ImageView iv_vip;
        public TextView  tv_content;
        public RelativeLayout rl_live_content;
        public RelativeLayout  rl_new_content;
        public TextView new_user_name;
        public TextView tv_new_content;

    }
}
