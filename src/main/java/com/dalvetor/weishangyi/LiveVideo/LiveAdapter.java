/*
 * Binds LiveBean messages of a video live room into one row layout that holds two alternative text
 * containers, and shows exactly one of them per row. getView picks the container from the
 * content's byte length and picks text colors from the message type, adding the suffix 红包 for type
 * 4. A long press on the avatar opens LiveManagerDialog when has_privilege is 1. A long press on
 * either container copies the message content to the clipboard. Because isEnabled returns false,
 * only these child listeners react to touches.
 */
package com.dalvetor.weishangyi.LiveVideo;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.LiveBean;
import com.dalvetor.weishangyi.helpDialog.LiveManagerDialog;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiveBean> dataList;
    /**
     * Overwritten with the current message's type at each getView call and read only within that
     * call.
     */
    private int type;
    /**
     * A value of 1 lets a long press on the avatar open the management dialog; other values leave
     * the press consumed but without effect.
     */
    private int has_privilege;

    public LiveAdapter(Context context, List<LiveBean> dataList, int has_privilege) {
        mContext = context;
        this.dataList = dataList;
        this.has_privilege = has_privilege;
    }

    /**
     * Rows are not clickable or selectable as list items; the long-click listeners set on child
     * views in getView still work.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder viewHolder;
      if(view == null){
          viewHolder = new ViewHolder();
          // Inflating against the parent with attach set to false applies the root's layout params
          // while leaving the attaching to ListView.
          view = LayoutInflater.from(mContext).inflate(R.layout.live_adapter,viewGroup,false);
          viewHolder.rl_live_content = (RelativeLayout) view.findViewById(R.id.rl_live_content);
          viewHolder.user_name = (TextView) view.findViewById(R.id.user_name);
          viewHolder.user_head = (ImageView) view.findViewById(R.id.user_head);
          viewHolder.iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
          viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
          viewHolder.rl_new_content = (RelativeLayout) view.findViewById(R.id.rl_new_content);
          viewHolder.new_user_name = (TextView) view.findViewById(R.id.new_user_name);
          viewHolder.tv_new_content = (TextView) view.findViewById(R.id.tv_new_content);
          view.setTag(viewHolder);
      }else{
          viewHolder = (ViewHolder) view.getTag();
      }
        final LiveBean liveBean = dataList.get(i);
        String portrait = liveBean.getPortrait();
        String name = liveBean.getName();
        String content = liveBean.getContent();
      final  int is_vip = liveBean.getIs_vip();
        showImage.show(portrait,viewHolder.user_head,false,true,0);
        // The threshold counts bytes in the platform default charset, UTF-8 on Android, not
        // characters. Eleven Chinese characters take 33 bytes and pass 30, so they get
        // rl_new_content. Thirty ASCII characters take exactly 30 bytes and keep rl_live_content.
        byte[] bytes = content.getBytes();
        int length = bytes.length;
        // Visibility is set in both branches because a recycled row may carry the previous
        // message's badge state.
        if(is_vip == 0){
            viewHolder.iv_vip.setVisibility(View.GONE);
        }else{
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
        }
    type = liveBean.getType();
      // Every branch shows one container, hides the other and sets both text colors, because the
      // same recycled view may have shown a different type or length before. Types 1 and 4 use two
      // red shades, type 8 uses one bright red for both name and text, and every other type uses a
      // grey name and white text.
      if(type == 1){
       if(length >30){
           viewHolder.rl_live_content.setVisibility(View.GONE);
          viewHolder.rl_new_content.setVisibility(View.VISIBLE);
          viewHolder.new_user_name.setText(name);
          viewHolder.tv_new_content.setText(content);
          viewHolder.new_user_name.setTextColor(Color.parseColor("#CC292E"));
          viewHolder.tv_new_content.setTextColor(Color.parseColor("#FA3239"));
      }else{
           viewHolder.rl_new_content.setVisibility(View.GONE);
           viewHolder.rl_live_content.setVisibility(View.VISIBLE);
           // 普通文字信息显示
           viewHolder.user_name.setText(name);
           viewHolder.tv_content.setText(content);
           viewHolder.user_name.setTextColor(Color.parseColor("#CC292E"));
           viewHolder.tv_content.setTextColor(Color.parseColor("#FA3239"));
       }
      }else if(type == 4){

          if(length > 30){
              viewHolder.rl_live_content.setVisibility(View.GONE);
              viewHolder.rl_new_content.setVisibility(View.VISIBLE);
              viewHolder.new_user_name.setText(name);
              // Only the displayed text gets the 红包 suffix; the copy handlers below still copy the
              // bare content.
              viewHolder.tv_new_content.setText(content+"红包");
              viewHolder.new_user_name.setTextColor(Color.parseColor("#CC292E"));
              viewHolder.tv_new_content.setTextColor(Color.parseColor("#FA3239"));
          }else{
              viewHolder.rl_new_content.setVisibility(View.GONE);
              viewHolder.rl_live_content.setVisibility(View.VISIBLE);
              viewHolder.user_name.setText(name);
              viewHolder.tv_content.setText(content+"红包");
              viewHolder.user_name.setTextColor(Color.parseColor("#CC292E"));
              viewHolder.tv_content.setTextColor(Color.parseColor("#FA3239"));
          }
      }else if(type == 8){
          if(length > 30){
              viewHolder.rl_live_content.setVisibility(View.GONE);
              viewHolder.rl_new_content.setVisibility(View.VISIBLE);
              viewHolder.new_user_name.setText(name);
              viewHolder.tv_new_content.setText(content);
              viewHolder.new_user_name.setTextColor(Color.parseColor("#FF1900"));
              viewHolder.tv_new_content.setTextColor(Color.parseColor("#FF1900"));
          }else{
              viewHolder.rl_new_content.setVisibility(View.GONE);
             viewHolder.rl_live_content.setVisibility(View.VISIBLE);
             viewHolder.user_name.setText(name);
             viewHolder.tv_content.setText(content);
              viewHolder.user_name.setTextColor(Color.parseColor("#FF1900"));
              viewHolder.tv_content.setTextColor(Color.parseColor("#FF1900"));
          }
      }
      else{
          if(length > 30){
              // 普通文字信息显示
              viewHolder.rl_live_content.setVisibility(View.GONE);
              viewHolder.rl_new_content.setVisibility(View.VISIBLE);
              viewHolder.new_user_name.setText(name);
              viewHolder.tv_new_content.setText(content);
              viewHolder.new_user_name.setTextColor(Color.parseColor("#cccccc"));
              viewHolder.tv_new_content.setTextColor(Color.parseColor("#ffffff"));
          }else{
              viewHolder.rl_new_content.setVisibility(View.GONE);
              viewHolder.rl_live_content.setVisibility(View.VISIBLE);
              viewHolder.user_name.setText(name);
              viewHolder.tv_content.setText(content);
              viewHolder.user_name.setTextColor(Color.parseColor("#cccccc"));
              viewHolder.tv_content.setTextColor(Color.parseColor("#ffffff"));
          }
      }

        // Reset on each bind so the handler acts on the uid of the message now in this row.
        // Returning true consumes the press even when has_privilege is not 1.
        viewHolder.user_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (has_privilege == 1) {
                    int uid = liveBean.getUid();
                    LiveManagerDialog liveManagerDialog = new LiveManagerDialog(mContext, uid);
                    liveManagerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    liveManagerDialog.setCanceledOnTouchOutside(false);
                    liveManagerDialog.show();
                }
                return true;
            }
        });

        // Both containers get the same copy handler, so whichever one is visible copies the
        // content and shows a short confirmation toast.
        viewHolder.rl_new_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipBoradUtil.setInfo(mContext, liveBean.getContent());
                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        viewHolder.rl_live_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipBoradUtil.setInfo(mContext, liveBean.getContent());
                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        return view;
    }
    /**
     * Caches the child views of one live_adapter row. rl_live_content is used for content of up to
     * 30 bytes and rl_new_content for longer content.
     */
    private class ViewHolder{
      public RelativeLayout rl_live_content;
      public TextView user_name;
      public ImageView user_head;
      public ImageView iv_vip;
      public TextView tv_content;
       public  RelativeLayout rl_new_content;
       public   TextView new_user_name;
       public TextView tv_new_content;
    }
}
