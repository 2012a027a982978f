/*
 * Feeds an audio live-room ListView from a list of LiveBean messages and picks one of six row
 * layouts for each message. getItemViewType compares the message type and the sender uid with the
 * userId stored in default SharedPreferences. It chooses left or right chat rows, left or right
 * red-packet rows, a red-packet log row or an entry row. getView then inflates or reuses that
 * layout through a per-type holder and binds name, content, avatar and VIP badge. Red-packet rows
 * open RobGiftMoneyDialog through openRedInterface. A long press on another user's avatar opens
 * LiveManagerDialog when has_privilege is 1.
 */
package com.dalvetor.weishangyi.LiveAudio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.LiveBean;
import com.dalvetor.weishangyi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangyi.helpDialog.LiveManagerDialog;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

/**
 * 音频直播适配器
 *
 */
public class LiveAudioAdapter extends BaseAdapter {
    private Context context;

    /**
     * Stored as passed in, not copied; getCount, getItem, getItemViewType and getView all read it
     * by position.
     */
    private List<LiveBean> lists;
    /**
     * Only the value 1 lets a long press on the avatar in TYPE_1 rows open the management dialog;
     * with any other value the press is still consumed but does nothing.
     */
    private int has_privilege;
    private LayoutInflater inflater;
    /**
     * Default preferences, read for the current user's id each time a row type is computed.
     */
    private SharedPreferences sp;
    /**
     * View type ids 0 to 5. They must stay contiguous from 0 and below getViewTypeCount, because
     * ListView uses them as indexes into its recycle bins.
     */
    public final int TYPE_1 = 0;
    public final int TYPE_2 = 1;
    public final int TYPE_3 = 2;
    public final int TYPE_4 = 3;
    public final int TYPE_5 = 4;
    public final int TYPE_6 = 5;
    /**
     * Holds the most recently opened red-packet dialog; each tap replaces the reference with a new
     * dialog.
     */
    private RobGiftMoneyDialog robGiftMoneyDialog;

    public LiveAudioAdapter(Context context, List<LiveBean> lists, int has_privilege) {
        this.context = context;
        this.lists = lists;
        this.has_privilege = has_privilege;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Together with isEnabled returning false, rows cannot be selected or clicked as list items.
     * The click and long-click listeners set on child views in getView still fire.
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
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        LiveBean liveBean = lists.get(position);
        int type = liveBean.getType();
        // Requires a numeric userId in preferences. A missing key yields the empty default, and
        // Integer.parseInt throws NumberFormatException on it.
        int uid = Integer.parseInt(sp.getString("userId", ""));
        if (type == 1 || type == 2) {
            if (uid == liveBean.getUid()) {
                return TYPE_2;
            } else {
                return TYPE_1;
            }
        } else if (type == 3) {
            if (liveBean.getUid() == uid) {
                return TYPE_4;
            } else {
                return TYPE_3;
            }
        } else if (type == 4) {
            return TYPE_5;
        } else {
            return TYPE_6;
        }
    }

    /**
     * Returns how many distinct values getItemViewType can produce. It must change together with
     * the TYPE_ constants, or ListView would receive an out-of-range type.
     */
    @Override
    public int getViewTypeCount() {
        return 6; // 左、右、左红包、右红包、抢红包、进入
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is assigned below. The others stay null and are
        // never dereferenced, because the second switch branches on the same type.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder5 viewHolder5 = null;
        ViewHolder6 viewHolder6 = null;
        // The type is recomputed here so the layout chosen matches the bin ListView recycles
        // under. A convertView handed in always comes from the same type, which is why each else
        // branch can cast its tag to that type's holder.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_1:
                if (convertView == null) {
                    // Each new view is tagged with its holder so that later recycling finds the
                    // child views through getTag instead of searching again.
                    convertView = inflater.inflate(R.layout.live_audio_adapter, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.user_head_left = (ImageView) convertView.findViewById(R.id.user_head);
                    viewHolder1.user_name_left = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder1.user_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
                    viewHolder1.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }
                break;
            case TYPE_2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.live_audio_right_adapter, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.user_head_right = (ImageView) convertView.findViewById(R.id.user_head_right);
                    viewHolder2.user_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
                    viewHolder2.user_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
                    viewHolder2.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                break;
            case TYPE_3:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.live_audio_red_left, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.tv_red_name_left = (TextView) convertView.findViewById(R.id.tv_red_name_left);
                    viewHolder3.user_head_left = (ImageView) convertView.findViewById(R.id.user_head_left);
                    viewHolder3.red_desc = (TextView) convertView.findViewById(R.id.red_desc);
                    viewHolder3.rl_red_audio_left = (RelativeLayout) convertView.findViewById(R.id.rl_red_audio_left);
                    viewHolder3.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                }
                break;
            case TYPE_4:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.live_audio_red_adapter, null);
                    viewHolder4 = new ViewHolder4();
                    viewHolder4.user_head_right = (ImageView) convertView.findViewById(R.id.user_head_right);
                    viewHolder4.tv_red_name = (TextView) convertView.findViewById(R.id.tv_red_name);
                    viewHolder4.red_desc = (TextView) convertView.findViewById(R.id.red_desc);
                    viewHolder4.rl_red_audio_right = (RelativeLayout) convertView.findViewById(R.id.rl_red_audio_right);
                    viewHolder4.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(viewHolder4);
                } else {
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                }
                break;
            case TYPE_5:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.live_red_right_logs, null);
                    viewHolder5 = new ViewHolder5();
                    viewHolder5.content = (TextView) convertView.findViewById(R.id.tv_red_log);
                    viewHolder5.name = (TextView) convertView.findViewById(R.id.tv_red_name);
                    convertView.setTag(viewHolder5);
                } else {
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                }
                break;
            case TYPE_6:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.live_come_in, null);
                    viewHolder6 = new ViewHolder6();
                    viewHolder6.content = (TextView) convertView.findViewById(R.id.tv_come_content);
                    viewHolder6.name = (TextView) convertView.findViewById(R.id.tv_come_name);
                    convertView.setTag(viewHolder6);
                } else {
                    viewHolder6 = (ViewHolder6) convertView.getTag();
                }
                break;
        }
        // Binding runs on every call, for new and recycled views alike, so each field below is
        // overwritten instead of relying on a fresh layout.
        final LiveBean liveBean = lists.get(position);
        String head = liveBean.getPortrait();
        final String name = liveBean.getName();
        final String content = liveBean.getContent();
        int iv_vip = liveBean.getIs_vip();
        int count = liveBean.getCount();

        switch (type) {
            case TYPE_1:
                viewHolder1.user_name_left.setText(name);
                viewHolder1.user_content_left.setText(content);
                showImage.show(head, viewHolder1.user_head_left, false, true, 0);
                // Both branches set visibility because a recycled row may still show the badge
                // from its previous message. An is_vip of 0 hides the badge and any other value
                // shows it.
                if (iv_vip == 0) {
                    viewHolder1.iv_vip.setVisibility(View.GONE);
                } else {
                    viewHolder1.iv_vip.setVisibility(View.VISIBLE);
                }

                // The listener is set on each bind so it captures the current liveBean; otherwise
                // a recycled avatar would act on an older message. It returns true in both cases,
                // so the press is consumed even without privilege.
                viewHolder1.user_head_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (has_privilege == 1) {
                            int uid = liveBean.getUid();
                            LiveManagerDialog liveManagerDialog = new LiveManagerDialog(context, uid);
                            liveManagerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            liveManagerDialog.setCanceledOnTouchOutside(false);
                            liveManagerDialog.show();
                        }
                        return true;
                    }
                });
                break;


            // Rows for the current user's own messages bind no long-press handler on the avatar.
            case TYPE_2:
                viewHolder2.user_name_right.setText(name);
                viewHolder2.user_content_right.setText(content);
                showImage.show(head, viewHolder2.user_head_right, false, true, 0);
                if (iv_vip == 0) {
                    viewHolder2.iv_vip.setVisibility(View.GONE);
                } else {
                    viewHolder2.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_3:
                viewHolder3.red_desc.setText(content);
                viewHolder3.tv_red_name_left.setText(name);
                showImage.show(head, viewHolder3.user_head_left, false, true, 0);
                // Tapping anywhere in the left red-packet container opens the grab dialog for this
                // message's packet. The listener is rebound per row for the same reason as the
                // avatar handler.
                viewHolder3.rl_red_audio_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRedInterface(liveBean);
                    }
                });

                if (iv_vip == 0) {
                    viewHolder3.iv_vip.setVisibility(View.GONE);
                } else {
                    viewHolder3.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_4:
                viewHolder4.red_desc.setText(content);
                viewHolder4.tv_red_name.setText(name);
                showImage.show(head, viewHolder4.user_head_right, false, true, 0);

                viewHolder4.rl_red_audio_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        openRedInterface(liveBean);
                    }
                });
                if (iv_vip == 0) {
                    viewHolder4.iv_vip.setVisibility(View.GONE);
                } else {
                    viewHolder4.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            // Log and entry rows show only name and content text; they have no avatar, badge or
            // listener.
            case TYPE_5:
                viewHolder5.name.setText(name);
                viewHolder5.content.setText(content);
                break;
            case TYPE_6:
                viewHolder6.name.setText(name);
                viewHolder6.content.setText(content);
                break;
        }
        return convertView;
    }

    // 点击打开红包界面
    private void openRedInterface(LiveBean liveBean) {
        // Builds a new RobGiftMoneyDialog from the message's packet id, content and live id each
        // time a red-packet row is tapped.
        String repack_id = liveBean.getRedpack_id();
        String conant = liveBean.getContent();
        String live_id = liveBean.getLive_id();
        robGiftMoneyDialog = new RobGiftMoneyDialog(context, repack_id, conant, live_id);
        // requestWindowFeature comes before show because window features must be requested before
        // the dialog's content is created. Touching outside the dialog does not dismiss it.
        robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        robGiftMoneyDialog.setCanceledOnTouchOutside(false);
        robGiftMoneyDialog.show();
    }

    /**
     * Holder for TYPE_6 entry-notice rows inflated from live_come_in.
     */
    private class ViewHolder6 {
        public TextView name;
        public TextView content;
    }

    // 抢红包
    private class ViewHolder5 {
        public TextView name;
        public TextView content;
    }

    private class ViewHolder4 {  //右红包
        public ImageView user_head_right;
        public TextView tv_red_name;
        public TextView red_desc;
        public RelativeLayout rl_red_audio_right;
        public ImageView iv_vip;
    }

    private class ViewHolder3 {  //左红包
        public TextView tv_red_name_left;
        public ImageView user_head_left;
        public TextView red_desc;
        public RelativeLayout rl_red_audio_left;
        public ImageView iv_vip;
    }

    /**
     * Holder for TYPE_2 rows, the current user's own chat messages, inflated from
     * live_audio_right_adapter.
     */
    private class ViewHolder2 {
        public TextView user_content_right;
        public ImageView user_head_right;
        public TextView user_name_right;
        public ImageView iv_vip;
    }

    /**
     * Holder for TYPE_1 rows, other users' chat messages, inflated from live_audio_adapter.
     */
    private class ViewHolder1 {
        public TextView user_content_left;
        public ImageView user_head_left;
        public TextView user_name_left;
        public ImageView iv_vip;
    }
}
