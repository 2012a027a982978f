/*
 * Binds a list of LiveBean messages to six row layouts for an audio live room. Chats and red
 * packets each come in a left variant for another user and a right variant for the signed-in user,
 * plus red-packet log rows and room-entry rows. getItemViewType picks the layout from the bean's
 * type and from comparing its uid with the userId stored in default SharedPreferences. getView
 * then inflates or recycles that layout, caches its children in the matching holder and fills
 * them. Red-packet rows open a RobGiftMoneyDialog on click, and with privilege flag 1 a long press
 * on another user's chat avatar opens LiveManagerDialog for that uid.
 */
package com.dalvetor.weishangdaren.LiveAudio;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangdaren.helpDialog.LiveManagerDialog;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

public class LiveAudioAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, not copied, so it is the backing data; callers
     * that change it must still notify the adapter before the ListView shows the change.
     */
    private List< LiveBean > lists;

    private LayoutInflater inflater;
    private Context        context;
    /**
     * Holds only the most recently opened red-packet dialog; each click in openRedInterface
     * replaces it with a new instance.
     */
    private RobGiftMoneyDialog robGiftMoneyDialog;

    /**
     * Layout ids returned by getItemViewType. They must stay 0 through 5 because getViewTypeCount
     * returns 6, and ListView requires every type to fall in that range.
     */
    public final int TYPE_1 = 0;//别人的聊天
    public final int TYPE_2 = 1;//自己的聊天
    public final int TYPE_3 = 2;//别人发的红包
    public final int TYPE_4 = 3;//自己发红包
    public final int TYPE_5 = 4;//红包信息记录
    public final int TYPE_6 = 5;//进入房间
    private SharedPreferences sp;
    /**
     * Taken from the constructor's flag; only the value 1 lets the avatar long press in TYPE_1
     * rows open the management dialog.
     */
    private int has_privilege;

    public LiveAudioAdapter(Context context , List< LiveBean > data , int flag) {
        super();
        this.context = context;
        lists = data;
        has_privilege = flag;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Rows report themselves disabled so the list does not treat them as clickable or selectable
     * items. Taps are handled only by listeners set on child views in getView.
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
        return lists.size();
    }

    @Override
    public Object getItem (int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {

        int viewtype = 3;
        LiveBean liveBean = lists.get(position);
        int type =  liveBean.getType();
        // An empty stored userId maps to 0; otherwise the string is parsed as an int and compared
        // with the bean's uid to tell own messages from others'.
        int userId = sp.getString("userId", "").isEmpty() ? 0 : Integer.parseInt(sp.getString("userId", ""));

        // Types 1 and 2 are both plain chat. Example: with stored userId "42", a type 1 bean with
        // uid 42 gives TYPE_2 (own chat), while uid 7 gives TYPE_1.
        if(type == 1|| type ==2){
            viewtype = userId == liveBean.getUid() ? TYPE_2 : TYPE_1;

        } else if(type == 3){

            viewtype = liveBean.getUid() == userId ? TYPE_4 : TYPE_3;

        }

        else if(type == 4){
            // Type 4 is a red-packet log row whatever the uid.
            viewtype = TYPE_5;
        }else {
            // Any other type value, including 0 and anything above 4, falls through to the
            // room-entry layout.
            viewtype = TYPE_6;
        }

        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so ListView keeps a
        // separate recycle pool for each layout.
        return 6;
    }

    @Override
    public View getView (final int position , View convertView , ViewGroup parent) {
        // The same type drives both inflation and binding. Because ListView only hands back a
        // convertView from that type's pool, the getTag cast below always matches the holder class
        // created for the type.
        int type = getItemViewType(position);
        // Only the holder for the current type gets assigned; the other five stay null and are not
        // read in this call.
        ViewHolder1 vh1 = null;
        ViewHolder2 vh2 = null;
        ViewHolder3  vh3 = null;
        ViewHolder4  vh4 = null;
        ViewHolder5  vh5 = null;
        ViewHolder6  vh6 = null;

        // A new row inflates its type's layout and stores the looked-up children in a holder set
        // as the view tag, so later binds of a recycled row skip findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.live_audio_adapter , null);
                    vh1 = new ViewHolder1();
                    vh1.user_head_left = (ImageView)convertView.findViewById(R.id.user_head);
                    vh1.user_name_left = (TextView) convertView.findViewById(R.id.tv_name);
                    vh1.user_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
                    vh1.iv_vip =  (ImageView)convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(vh1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.live_audio_right_adapter , null);
                    vh2 = new ViewHolder2();
                    vh2.user_head_right = (ImageView)convertView.findViewById(R.id.user_head_right);
                    vh2.user_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
                    vh2.user_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
                    vh2.iv_vip =  (ImageView)convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(vh2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.live_audio_red_left , null);
                    vh3 = new ViewHolder3();
                 vh3.tv_red_name_left = (TextView) convertView.findViewById(R.id.tv_red_name_left);
                 vh3.user_head_left = (ImageView)convertView.findViewById(R.id.user_head_left);
                 vh3.red_desc = (TextView) convertView.findViewById(R.id.red_desc);
                    vh3.rl_red_audio_left = (RelativeLayout) convertView.findViewById(R.id.rl_red_audio_left);
                    vh3.iv_vip =  (ImageView)convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(vh3);
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.live_audio_red_adapter , null);
                    vh4 = new ViewHolder4();
                    vh4.user_head_right = (ImageView)convertView.findViewById(R.id.user_head_right);
                    vh4.tv_red_name = (TextView)convertView.findViewById(R.id.tv_red_name);
                    vh4.red_desc = (TextView)convertView.findViewById(R.id.red_desc);
                    vh4.rl_red_audio_right = (RelativeLayout) convertView.findViewById(R.id.rl_red_audio_right);
                    vh4.iv_vip =  (ImageView)convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(vh4);
                    break;
                case TYPE_5:
                    convertView = inflater.inflate(R.layout.live_red_right_logs , null);
                    vh5 = new ViewHolder5();
                    vh5.content = (TextView) convertView.findViewById(R.id.tv_red_log);
                    vh5.name = (TextView) convertView.findViewById(R.id.tv_red_name);
                    convertView.setTag(vh5);
                    break;
                case TYPE_6:
                    convertView = inflater.inflate(R.layout.live_come_in , null);
                    vh6 = new ViewHolder6();
                    vh6.content = (TextView) convertView.findViewById(R.id.tv_come_content);
                    vh6.name = (TextView) convertView.findViewById(R.id.tv_come_name);
                    convertView.setTag(vh6);
                    break;
            }
        } else {
            switch(type){
                case TYPE_1:
                    vh1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    vh2 = (ViewHolder2) convertView.getTag();
                   break;
                case TYPE_3:
                    vh3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    vh4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_5:
                    vh5 = (ViewHolder5) convertView.getTag();
                    break;
                case TYPE_6:
                    vh6 = (ViewHolder6) convertView.getTag();
                    break;
            }
        }
        // All six cases use name and content. Portrait and the vip flag are used only by the four
        // chat and red-packet cases.
        final LiveBean        liveBean     = lists.get(position);
        final String head = liveBean.getPortrait();
        String        name         = liveBean.getName();
        String        content = liveBean.getContent();
        int iv_vip =liveBean.getIs_vip();
        int count = liveBean.getCount();
        switch (type){
            case TYPE_1:
                vh1.user_name_left.setText(name);
                vh1.user_content_left.setText(content);
                showImage.show(head ,vh1.user_head_left,false,true,0);
                // Both branches set visibility because the row may be recycled from another
                // position; setting only one would leave the previous message's badge state.
                if(iv_vip==0){
                    vh1.iv_vip.setVisibility(View.GONE);
                }else {
                    vh1.iv_vip.setVisibility(View.VISIBLE);
                }

                // The listener is replaced on every bind so it captures this position's bean;
                // otherwise a recycled view would act on an older message's uid.
                vh1.user_head_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick (View v) {
                        // Without privilege 1 the long press does nothing, but returning true
                        // still consumes it.
                        if(has_privilege ==1){
                            int uid =  liveBean.getUid();
                            LiveManagerDialog manageDialog = new LiveManagerDialog(context, uid);

                            manageDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                            manageDialog.setCanceledOnTouchOutside(false);
                            manageDialog.show();
                        }


                        return true;
                    }
                });
                break;
            case TYPE_2:
                vh2.user_name_right.setText(name);
                vh2.user_content_right.setText(content);
                showImage.show(head ,vh2.user_head_right,false,true,0);
                if(iv_vip==0){
                    vh2.iv_vip.setVisibility(View.GONE);
                }else {
                    vh2.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_3:
               vh3.red_desc.setText(content);
                vh3.tv_red_name_left.setText(name);
                showImage.show(head ,vh3.user_head_left,false,true,0);
                // Clicking the left red-packet area opens the grab dialog for this bean. Like the
                // avatar listener, it is reset on each bind so it captures the current bean.
                vh3.rl_red_audio_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        openRedInterface(liveBean);
                    }
                });
                if(iv_vip==0){
                    vh3.iv_vip.setVisibility(View.GONE);
                }else {
                    vh3.iv_vip.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_4:
                vh4.red_desc.setText(content);
                vh4.tv_red_name.setText(name);
                showImage.show(head ,vh4.user_head_right,false,true,0);
                // Own red packets open the same dialog as other users' packets do.
                vh4.rl_red_audio_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        openRedInterface(liveBean);
                    }
                });
                if(iv_vip==0){
                    vh4.iv_vip.setVisibility(View.GONE);
                }else {
                    vh4.iv_vip.setVisibility(View.VISIBLE);
                }

                break;
            // Log and entry rows show only name and content; they have no avatar, badge or
            // listeners.
            case TYPE_5:
                vh5.name.setText(name);
                vh5.content.setText(content);
                break;
            case TYPE_6:
                vh6.name.setText(name);
                vh6.content.setText(content);
                break;
        }

        return convertView;
    }

    /**
     * Reads the red-packet id, content and live id from the bean and builds a fresh dialog with
     * them. It hides the dialog's title bar and turns off dismissal by an outside touch, then
     * shows it.
     */
    private void openRedInterface (LiveBean liveBean) {
        String repack_id = liveBean.getRedpack_id();
        String conent = liveBean.getContent();
        String live_id = liveBean.getLive_id();
          robGiftMoneyDialog = new RobGiftMoneyDialog(context,repack_id,conent,live_id);
        robGiftMoneyDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        robGiftMoneyDialog.setCanceledOnTouchOutside(false);
        robGiftMoneyDialog.show();
    }


    /**
     * Each holder caches the children of one layout so a recycled row is rebound without new
     * lookups; ViewHolder1 goes with TYPE_1.
     */
    private class ViewHolder1 {
        public TextView  user_content_left;
        public TextView  user_name_left;

         public ImageView user_head_left;
        public ImageView iv_vip;
    }
    /**
     * Goes with TYPE_2, the own-chat layout.
     */
    private class ViewHolder2 {
        public TextView  user_content_right;
        public TextView  user_name_right;

        public ImageView user_head_right;
        public ImageView iv_vip;

    }
    /**
     * Goes with TYPE_3; rl_red_audio_left is the clickable red-packet area.
     */
    private class ViewHolder3 {
        public TextView red_desc;
        public TextView tv_red_name_left;

        public ImageView user_head_left;
        public RelativeLayout rl_red_audio_left;
        public ImageView iv_vip;

    }

    /**
     * Goes with TYPE_4; rl_red_audio_right is the clickable red-packet area.
     */
    private class ViewHolder4 {
        public ImageView user_head_right;
        public TextView tv_red_name;
        public TextView red_desc;

        public RelativeLayout rl_red_audio_right;
        public ImageView iv_vip;
    }

    /**
     * The TYPE_5 and TYPE_6 holders carry only a name and a content text view.
     */
    private class ViewHolder5 {
        public TextView content;
        public TextView name;

    }
    private class ViewHolder6 {
        public TextView content;
        public TextView name;

    }

}
