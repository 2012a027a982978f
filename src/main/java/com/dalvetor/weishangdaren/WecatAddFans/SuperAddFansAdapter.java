/*
 * Feeds a ListView of fan-account rows from a list of SuperAddFansBean. Position 0 uses a separate
 * top layout, and every later row uses a ranked layout whose badge shows position plus one.
 * Tapping a row's add area does several things in order: it reports the click to the server in
 * RecordClickNum, appends the row's uid to a JSON array kept in ACache under "hashMap_click" for
 * one day, copies the account to the clipboard, opens OpenWXDialog and flags the bean as added.
 * The flag lives on the bean itself, so notifyDataSetChanged redraws that row with the added icon.
 * Callers pass rows through setShopData and must refresh the adapter themselves.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.SuperAddFansBean;
import com.dalvetor.weishangdaren.WecatAddFans.dialog.OpenWXDialog;
import com.dalvetor.weishangdaren.redRain.util.GetRainDataUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAddFansAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list from the constructor, so getCount is 0 until setShopData supplies
     * rows.
     */
    private List<SuperAddFansBean> fansBeanList=null;
    /**
     * Holders for the row being bound. getView clears and refills both on every call, so they
     * carry nothing between rows, and click listeners capture the bean rather than these fields.
     */
    private ViewHolder viewHolder;
    private      ViewHolder1 holder1;
    private ACache mCache;
    private SharedPreferences preferences;
    /**
     * Click log kept across clicks. It is replaced by the cached array whenever ACache still has
     * one; otherwise the entries gathered so far in this adapter are extended and written back.
     */
    private  JSONArray jsonArray=new JSONArray();
    /**
     * View type of the top row at position 0; TYPE_2 covers every later position.
     */
    public   final  int TYPE_1=0;
    public   final  int TYPE_2=1;
    public SuperAddFansAdapter(Context context) {
        this.context=context;
        fansBeanList=new ArrayList<>();
        mCache = ACache.get(context);
        // Read only in RecordClickNum, for the logged-in user id.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show here.
     * It does not call notifyDataSetChanged.
     */
    public void setShopData(List<SuperAddFansBean> shopList){
        this.fansBeanList=shopList;
    }
    @Override
    public int getCount() {
        return fansBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return fansBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot and not the bean when the list
        // changes.
        return i;
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the top layout; for example, position 3 gives TYPE_2.
        if(position==0)
        {
            return TYPE_1;
        }else{
            return TYPE_2;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns. The ListView therefore keeps separate
        // recycle pools, and the getTag casts below always get the right holder class.
        return 2;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Clear both holders so only the one matching this row's type is set below.
        viewHolder=null;
        holder1 = null;
        final int type=getItemViewType(i);
        // A null view means nothing can be recycled, so inflate the layout for this type and store
        // its holder as the tag.
        if(view==null){
            switch (type){
                case TYPE_1:
                    view= LayoutInflater.from(context).inflate(R.layout.super_add_fans_item_top,viewGroup,false);
                    holder1=new ViewHolder1();
                    holder1.iv_head_mg=(ImageView)view.findViewById(R.id.iv_head_mg);
                    holder1.tv_name=(TextView)view.findViewById(R.id.tv_name);
                    holder1.tv_photo=(TextView)view.findViewById(R.id.tv_photo);
                    holder1.tv_desc=(TextView)view.findViewById(R.id.tv_desc);
                    holder1.remainDateTime=(TextView) view.findViewById(R.id.remainDateTime);
                    holder1.rl_super_add=(RelativeLayout)view.findViewById(R.id.rl_super_add) ;
                    holder1.iv_add_curror=(ImageView)view.findViewById(R.id.iv_add_curror);
                    holder1.iv_add=(ImageView)view.findViewById(R.id.iv_add);
                    holder1.iv_vip=(ImageView)view.findViewById(R.id.iv_vip) ;
                    view.setTag(holder1);
                    break;
                case TYPE_2:
                    view= LayoutInflater.from(context).inflate(R.layout.super_add_fans_item,viewGroup,false);
                    viewHolder=new ViewHolder();
                    viewHolder.iv_head_mg=(ImageView)view.findViewById(R.id.iv_head_mg);
                    viewHolder.tv_name=(TextView)view.findViewById(R.id.tv_name);
                    viewHolder.tv_photo=(TextView)view.findViewById(R.id.tv_photo);
                    viewHolder.tv_desc=(TextView)view.findViewById(R.id.tv_desc);
                    viewHolder.tv_num=(TextView)view.findViewById(R.id.tv_num);
                    viewHolder.rl_super_main=(RelativeLayout)view.findViewById(R.id.rl_super_main);
                    viewHolder.remainDateTime=(TextView) view.findViewById(R.id.remainDateTime);
                    viewHolder.rl_super_add=(RelativeLayout)view.findViewById(R.id.rl_super_add) ;
                    viewHolder.iv_add_curror=(ImageView)view.findViewById(R.id.iv_add_curror);
                    viewHolder.iv_add=(ImageView)view.findViewById(R.id.iv_add);
                    viewHolder.iv_vip=(ImageView)view.findViewById(R.id.iv_vip) ;
                    view.setTag(viewHolder);
                    break;
            }
        }else{
            // Recycled views come from the pool for the same type, so the tag cast matches the
            // layout.
            switch (type){
                case TYPE_1:
                     holder1=(ViewHolder1) view.getTag();
                    break;
                case TYPE_2:
                    viewHolder=(ViewHolder)view.getTag();
                    break;
            }

        }
        final SuperAddFansBean  fansBean =fansBeanList.get(i);
        if(type==TYPE_1){
            //根据屏幕分辨率设置字体的大小
            int fontSize= GetRainDataUtil.getFontSize(context,24);
            holder1.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            holder1.tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            holder1.tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            //根据屏幕分辨率设置字体的大小（伙伴时间）
            int fontSize_c= GetRainDataUtil.getFontSize(context,19);
            holder1.remainDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_c);

            // An is_vip of 0 hides the badge and any other value shows it. Both branches are set
            // because the view may be recycled from a VIP row.
            if(fansBean.getIs_vip()==0){
                holder1.iv_vip.setVisibility(View.GONE);
            }else{
                holder1.iv_vip.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(fansBean.getAvator()).into(holder1.iv_head_mg);
            holder1.tv_name.setText(fansBean.getName());
            holder1.tv_photo.setText(fansBean.getWx_account());
            holder1.tv_desc.setText(fansBean.getSignature());
            holder1.remainDateTime.setText(fansBean.getRemainDateTime());
            // The listener is replaced on every bind and captures this row's bean, so a recycled
            // view never acts for its previous row.
            holder1.rl_super_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The server call runs asynchronously, and its result does not affect the
                    // steps below.
                    RecordClickNum(fansBean.getUid());
                    // Reload the stored log if one exists so earlier entries within its one-day
                    // life are kept; otherwise the in-memory array is extended.
                    if(mCache.getAsJSONArray("hashMap_click")!=null){
                        jsonArray = mCache.getAsJSONArray("hashMap_click");
                    }
                    try {
                        // Each click appends a new entry with the uid as a string and isAdd true,
                        // so tapping the same row twice stores that uid twice.
                        JSONObject object=new JSONObject();
                        object.put("uid", String.valueOf(fansBean.getUid()));
                        object.put("isAdd",true);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 24*60*60 = 86400 seconds, so the saved log expires one day after this write.
                    mCache.put("hashMap_click",jsonArray ,24*60*60);
                    // The trimmed account is copied to the clipboard before OpenWXDialog opens
                    // with the same value.
                    ClipBoradUtil.setInfo(context,fansBean .getWx_account().toString().trim());
                    new OpenWXDialog(context,fansBean .getWx_account().toString().trim()).show();
                    // Marking the bean and then refreshing the whole list redraws this row with
                    // the added icon set below.
                    fansBean.setAdd(true);
                    notifyDataSetChanged();
                }
            });
            // Added rows show iv_add_curror and hide iv_add. Both visibilities are set on every
            // bind because rows are recycled.
            if(fansBean.isAdd()){
                holder1.iv_add_curror.setVisibility(View.VISIBLE);
                holder1.iv_add.setVisibility(View.GONE);
            }else{
                holder1.iv_add_curror.setVisibility(View.GONE);
                holder1.iv_add.setVisibility(View.VISIBLE);
            }
        }else{
            // Positions 1 and 2 get their own badge backgrounds with white numbers, and later
            // positions share one background with the superAddFans colour. The badge shows
            // position plus one, so i = 5 shows "6". Colours are reset in every case because a
            // recycled view may carry another row's styling.
            switch (i){
                case 1:
                    viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background2));
                    viewHolder.tv_num.setText("2");
                    viewHolder .tv_num.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    break;
                case 2:
                    viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background3));
                    viewHolder.tv_num.setText("3");
                    viewHolder .tv_num.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    break;
                default:
                    viewHolder.rl_super_main.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.tv_num.setBackground(context.getResources().getDrawable(R.drawable.super_add_background4));
                    viewHolder.tv_num.setText(i+1+"");
                    viewHolder .tv_num.setTextColor(context.getResources().getColor(R.color.superAddFans));
                    viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.tv_photo.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    viewHolder.tv_desc.setTextColor(context.getResources().getColor(R.color.topic_time_color));
                    break;
            }
            //根据屏幕分辨率设置字体的大小
            int fontSize= GetRainDataUtil.getFontSize(context,24);
            // Sizes come back in pixels, so they are applied with COMPLEX_UNIT_PX rather than as
            // sp.
            viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            viewHolder.tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            viewHolder.tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
            //根据屏幕分辨率设置字体的大小（伙伴时间）
            int fontSize_c= GetRainDataUtil.getFontSize(context,19);
            viewHolder.remainDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_c);

            if(fansBean.getIs_vip()==0){
                viewHolder.iv_vip.setVisibility(View.GONE);
            }else{
                viewHolder.iv_vip.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(fansBean.getAvator()).into(viewHolder.iv_head_mg);
            viewHolder.tv_name.setText(fansBean.getName());
            viewHolder.tv_photo.setText(fansBean.getWx_account());
            viewHolder.tv_desc.setText(fansBean.getSignature());
            viewHolder.remainDateTime.setText(fansBean.getRemainDateTime());
            // Same click flow as the top row: report the click, log the uid to the cache, copy the
            // account, open the dialog and mark the bean as added.
            viewHolder.rl_super_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordClickNum(fansBean.getUid());
                    if(mCache.getAsJSONArray("hashMap_click")!=null){
                        jsonArray = mCache.getAsJSONArray("hashMap_click");
                    }
                    try {
                        JSONObject object=new JSONObject();
                        object.put("uid", String.valueOf(fansBean.getUid()));
                        object.put("isAdd",true);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCache.put("hashMap_click",jsonArray ,24*60*60);
                    ClipBoradUtil.setInfo(context,fansBean .getWx_account().toString().trim());
                    new OpenWXDialog(context,fansBean .getWx_account().toString().trim()).show();
                    fansBean.setAdd(true);
                    notifyDataSetChanged();
                }
            });
            // Both icons are set on each bind, as for the top row, so a recycled view never shows
            // a stale added state.
            if(fansBean.isAdd()){
                viewHolder.iv_add_curror.setVisibility(View.VISIBLE);
                viewHolder.iv_add.setVisibility(View.GONE);
            }else{
                viewHolder.iv_add_curror.setVisibility(View.GONE);
                viewHolder.iv_add.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    /**
     * Holder for ranked rows. It adds tv_num and rl_super_main, which the top layout lacks.
     */
    private class  ViewHolder{
         private TextView tv_num,tv_photo,tv_name,tv_desc,remainDateTime;
         private ImageView iv_head_mg,iv_add_curror,iv_add,iv_vip;
      private   RelativeLayout rl_super_main,rl_super_add;
    }
    /**
     * Holder for the top row at position 0, with no rank badge.
     */
    private class  ViewHolder1{
        private TextView tv_photo,tv_name,tv_desc,remainDateTime;
        private ImageView iv_head_mg,iv_add_curror,iv_add,iv_vip;
        private   RelativeLayout rl_super_add;
    }
    /**
     * Fires an asynchronous GET to the click-count endpoint with the viewer's id and the shown
     * uid. The caller neither waits for the reply nor uses it.
     */
    private void RecordClickNum(int show_uid) {
        String url = "https://api.fanshare.example/api/wxtime/click_nums";
        RequestParams params = new RequestParams();
        // Falls back to an empty string when no userId has been saved.
        params.put("login_uid", preferences.getString("userId", ""));
        params.put("show_uid", show_uid);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The response body is only written to the log under the tag data_click.
                String data = new String(bytes);
                Log.i("data_click", data+",");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures are only printed; nothing is retried or shown to the user.
                throwable.printStackTrace();
            }
        });
    }
}
