/*
 * Adapts a list of LiveBean entries to six row layouts. getItemViewType picks TYPE_1 to TYPE_6
 * from the bean's type and whether its uid matches the "userId" in default shared preferences.
 * getView inflates the matching layout once, caches its views in a holder kept as the view tag,
 * and rebinds the text, avatar and VIP badge on every call. Rows from the two red layouts open a
 * RobGiftMoneyDialog on click. With has_privilege 1, long-pressing another user's avatar in a
 * TYPE_1 row opens a LiveManagerDialog.
 */
package com.dalvetor.weifenshenduokai.LiveAudio;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.LiveBean;
import com.dalvetor.weifenshenduokai.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.helpDialog.LiveManagerDialog;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;

public class LiveAudioAdapter extends BaseAdapter {
    private Context context;
    private List<LiveBean> lists;
    private LayoutInflater inflater;
    private SharedPreferences sp;
    /**
     * Only the value 1 enables the long-press manager dialog; it is set once in the constructor.
     */
    private int has_privilege;
    /**
     * Holds the most recently opened red dialog; each open replaces the reference.
     */
    private RobGiftMoneyDialog robGiftMoneyDialog;
    /**
     * View type ids from getItemViewType. They must stay 0 to 5, because getViewTypeCount reports
     * 6 and ListView needs every id below that count.
     */
    public final int TYPE_1 = 0;
    public final int TYPE_2 = 1;
    public final int TYPE_3 = 2;
    public final int TYPE_4 = 3;
    public final int TYPE_5 = 4;
    public final int TYPE_6 = 5;

    /**
     * The list is kept by reference, so changes to dataList appear after notifyDataSetChanged.
     */
    public LiveAudioAdapter(Context context, List<LiveBean> dataList, int has_privilege) {
        this.context = context;
        this.lists = dataList;
        this.has_privilege =has_privilege;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returning false here and in isEnabled makes rows non-selectable and stops list item clicks.
     * Listeners set on views inside a row still fire.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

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

    /**
     * Bean type 1 or 2 gives TYPE_2 for the current user's uid and TYPE_1 for others. Type 3 gives
     * TYPE_3 for others and TYPE_4 for the user's own. Type 4 gives TYPE_5, and any other value
     * gives TYPE_6.
     */
    @Override
    public int getItemViewType(int position) {
        LiveBean bean = lists.get(position);
        int type = bean.getType();
        // The stored userId must be numeric: if it is missing, the default "" makes parseInt throw
        // NumberFormatException. It is read again for every position.
        int uid = Integer.parseInt(sp.getString("userId", ""));
        if (type == 1 || type == 2) {
            if (uid == bean.getUid()) {
                return TYPE_2;
            }
            return TYPE_1;
        }else if (type == 3){
            if(bean.getUid()!=uid){
                return TYPE_3;
            }
            return  TYPE_4;
        }else if(type==4){
            return TYPE_5;
        }
        return TYPE_6;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * A fresh row gets its layout inflated and its views found once, into a new holder stored as
     * the tag. A recycled row's tag is cast back instead. The cast holds because ListView only
     * hands back views of the same type. Holders for the other types stay null, so binding must
     * switch on the same type.
     */
    public View getView(final int positon, View view, ViewGroup viewGroup) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;
        ViewHolder6 holder6 = null;
        int type = getItemViewType(positon);
        if (view == null) {
            switch (type) {
                case TYPE_1:
                    // Inflating with a null parent means the layout_ params on the layout's root
                    // are not applied.
                    view = inflater.inflate(R.layout.live_audio_adapter, null);
                    holder1 = new ViewHolder1();
                    holder1.user_head_left = view.findViewById(R.id.user_head);
                    holder1.user_name_left = view.findViewById(R.id.tv_name);
                    holder1.user_content_left = view.findViewById(R.id.tv_content_left);
                    holder1.iv_vip = view.findViewById(R.id.iv_vip);
                    view.setTag(holder1);
                    break;
                case TYPE_2:
                    view = inflater.inflate(R.layout.live_audio_right_adapter, null);
                    holder2 = new ViewHolder2();
                    holder2.user_head_right = view.findViewById(R.id.user_head_right);
                    holder2.user_name_right = view.findViewById(R.id.tv_name_right);
                    holder2.user_content_right = view.findViewById(R.id.tv_content_right);
                    holder2.iv_vip = view.findViewById(R.id.iv_vip);
                    view.setTag(holder2);
                    break;
                case TYPE_3:
                    view = inflater.inflate(R.layout.live_audio_red_left, null);
                    holder3 =new ViewHolder3();
                    holder3.tv_red_name_left = view.findViewById(R.id.tv_red_name_left);
                    holder3.user_head_left = view.findViewById(R.id.user_head_left);
                    holder3.red_desc = view.findViewById(R.id.red_desc);
                    holder3.rl_red_audio_left = view.findViewById(R.id.rl_red_audio_left);
                    holder3.iv_vip = view.findViewById(R.id.iv_vip);
                    view.setTag(holder3);
                    break;
                case TYPE_4:
                    view = inflater.inflate(R.layout.live_audio_red_adapter, null);
                    holder4 = new ViewHolder4();
                    holder4.user_head_right = (ImageView) view.findViewById(R.id.user_head_right);
                    holder4.tv_red_name = view.findViewById(R.id.tv_red_name);
                    holder4.red_desc = view.findViewById(R.id.red_desc);
                    holder4.rl_red_audio_right = view.findViewById(R.id.rl_red_audio_right);
                    holder4.iv_vip = view.findViewById(R.id.iv_vip);
                    view.setTag(holder4);
                    break;
                case TYPE_5:
                    view = inflater.inflate(R.layout.live_red_right_logs, null);
                    holder5 =new ViewHolder5();
                    holder5.content = view.findViewById(R.id.tv_red_log);
                    holder5.name = view.findViewById(R.id.tv_red_name);
                    view.setTag(holder5);
                    break;
                case TYPE_6:
                    view = inflater.inflate(R.layout.live_come_in, null);
                    holder6 = new ViewHolder6();
                    holder6.content = view.findViewById(R.id.tv_come_content);
                    holder6.name = view.findViewById(R.id.tv_come_name);
                    view.setTag(holder6);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3)view.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4)view.getTag();
                    break;
                case TYPE_5:
                    holder5 = (ViewHolder5)view.getTag();
                    break;
                case TYPE_6:
                    holder6 = (ViewHolder6)view.getTag();
                    break;
            }
        }

        // Binding runs for both fresh and recycled rows. Each visibility and listener must
        // therefore be set in every case, or a recycled row keeps the state of its previous bean.
        final LiveBean liveBean = lists.get(positon);
        final String head = liveBean.getPortrait();
        String name = liveBean.getName();
        String content = liveBean.getContent();
        int iv_vip = liveBean.getIs_vip();
        liveBean.getCount();
        switch (type) {
            case TYPE_1:
                holder1.user_name_left.setText(name);
                holder1.user_content_left.setText(content);
                showImage.show(head, holder1.user_head_left, false, true, 0);
                // is_vip 0 hides the badge; any other value shows it.
                if(iv_vip == 0){
                    holder1.iv_vip.setVisibility(View.GONE);
                }else {
                    holder1.iv_vip.setVisibility(View.VISIBLE);
                }

                // A new listener is set on every bind, so it captures this row's bean rather than
                // the one the recycled view showed before. It returns true even without privilege,
                // consuming the long press.
                holder1.user_head_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(has_privilege==1){
                            final int uid=liveBean.getUid();
                            // The dialog gets only the target uid. It has no title bar and ignores
                            // touches outside it.
                            LiveManagerDialog liveManagerDialog=new LiveManagerDialog(context,uid);
                            liveManagerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            liveManagerDialog.setCanceledOnTouchOutside(false);
                            liveManagerDialog.show();
                        }
                        return true;
                    }
                });
                break;
            case TYPE_2:
                holder2.user_name_right.setText(name);
                holder2.user_content_right.setText(content);
                showImage.show(head, holder2.user_head_right, false, true, 0);
                if(iv_vip == 0){
                    holder2.iv_vip.setVisibility(View.GONE);
                }else {
                    holder2.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_3:
                holder3.red_desc.setText(content);
                holder3.tv_red_name_left.setText(name);
                showImage.show(head, holder3.user_head_left, false, true, 0);
                // Opens the dialog for this row's bean. It is replaced on each bind for the same
                // reason as the long-press listener.
                holder3.rl_red_audio_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         openRedInterface(liveBean);
                    }
                });
                if(iv_vip == 0){
                    holder3.iv_vip.setVisibility(View.GONE);
                }else {
                    holder3.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_4:
                holder4.red_desc.setText(content);
                holder4.tv_red_name.setText(name);
                showImage.show(head, holder4.user_head_right, false, true, 0);
                holder4.rl_red_audio_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRedInterface(liveBean);
                    }
                });
                if(iv_vip == 0){
                    holder4.iv_vip.setVisibility(View.GONE);
                }else {
                    holder4.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            // These two types show only name and content, with no avatar, badge or listener.
            case TYPE_5:
                holder5.name.setText(name);
                holder5.content.setText(content);
                break;
            case TYPE_6:
                holder6.name.setText(name);
                holder6.content.setText(content);
                break;
        }
        return view;
    }

    /**
     * Each click builds a new dialog from the bean's redpack id, content and live id. It is shown
     * without a title and does not close on an outside touch.
     */
    private void openRedInterface(LiveBean liveBean){
        String repack_id = liveBean.getRedpack_id();
        String conant = liveBean.getContent();
        String live_id = liveBean.getLive_id();
        robGiftMoneyDialog = new RobGiftMoneyDialog(context,repack_id,conant,live_id);
        robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        robGiftMoneyDialog.setCanceledOnTouchOutside(false);
        robGiftMoneyDialog.show();
    }

    /**
     * Caches the four views of a TYPE_1 row, so findViewById runs only at inflation.
     */
    private class ViewHolder1 {
        public ImageView user_head_left;
        public TextView user_name_left;
        public TextView user_content_left;
        public ImageView  iv_vip;
    }

    /**
     * Holds the same kinds of views as ViewHolder1, under the ids of the TYPE_2 layout.
     */
    private class ViewHolder2 {
        public ImageView user_head_right;
        public TextView user_name_right;
        public TextView user_content_right;
        public ImageView  iv_vip;

    }
    /**
     * Views of a TYPE_3 row; rl_red_audio_left is the area that takes the click.
     */
    private class ViewHolder3 {
        public ImageView user_head_left;
        public TextView tv_red_name_left;
        public TextView red_desc;
        public RelativeLayout rl_red_audio_left;
        public ImageView  iv_vip;

    }
    /**
     * Same shape as ViewHolder3, for the TYPE_4 layout.
     */
    private class ViewHolder4 {

        public ImageView user_head_right;
        public TextView tv_red_name;
        public TextView red_desc;
        public RelativeLayout rl_red_audio_right;
        public ImageView  iv_vip;

    }
    /**
     * Used for bean type 4 rows.
     */
    private class ViewHolder5 {
        public TextView name;
        public TextView content;

    }
    /**
     * Used for every bean type not matched by the earlier cases.
     */
    private class ViewHolder6 {
        public TextView name;
        public TextView content;
    }
}
