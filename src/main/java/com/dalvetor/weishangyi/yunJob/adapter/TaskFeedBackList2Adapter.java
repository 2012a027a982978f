/*
 * Renders each feedback entry with the poster's avatar, name, title, praise and comment counts, a
 * horizontal strip of its photos, and a pass or fail marker taken from status. For entries under
 * review, approve and reject icons appear only when the stored is_owner flag is 1. Tapping either
 * icon posts the decision to the audit endpoint. A 200 reply is announced with the
 * "task.feed.back.success" broadcast, which TaskFeedBackActivity listens for to reload its list.
 */
package com.dalvetor.weishangyi.yunJob.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.yunJob.bean.FeedBackBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFeedBackList2Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<FeedBackBean> list;
    private PhotoListAdapter photoListAdapter;
    private SharedPreferences sp;

    public TaskFeedBackList2Adapter(Context context, List<FeedBackBean> feedBackBeen) {
        this.context = context;
        list = feedBackBeen;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder kept in the row's tag lets recycled rows skip the view lookups. Because the
        // row is reused, setDATA must reset everything the previous entry set.
        MyHolder holder = null;
        final FeedBackBean feedBackBean = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.task_feed_back_item, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        setDATA(holder, feedBackBean);

        return convertView;
    }

    private void setDATA(MyHolder holder, final FeedBackBean feedBackBean) {
        // A new layout manager and photo adapter are made on every bind, because a LayoutManager
        // can be attached to only one RecyclerView at a time and a recycled row may have shown
        // another entry's photos.
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(context);
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rv_photo_list.setLayoutManager(linearlayoutManager);
        // The photoListAdapter field ends up holding only the adapter of the row bound last.
        photoListAdapter = new PhotoListAdapter(context, feedBackBean.getImgsList());
        holder.rv_photo_list.setAdapter(photoListAdapter);
        holder.tv_show.setText(feedBackBean.getPub_time_show());
        showImage.show(feedBackBean.getUser_portrait(),holder.iv_head,false,true,0);
        holder.tv_title.setText(feedBackBean.getUser_name());
        holder.tv_desc.setText(feedBackBean.getTitle());
        holder.tv_z_num.setText(feedBackBean.getPraise());
        holder.tv_p_num.setText(feedBackBean.getComment());
        String status = feedBackBean.getStatus();
        /*
            status  1：审核通过  3：审核中  4：审核失败

         */
        if(status.equals("1")){
            // Each branch sets all four markers, because a recycled row still carries the previous
            // entry's visibilities. A status other than 1, 3 or 4 matches no branch and leaves
            // them as they were.
            holder.tv_pass.setVisibility(View.VISIBLE);
            holder.tv_un_pass.setVisibility(View.GONE);
            holder.iv_un_pass.setVisibility(View.GONE);
            holder.iv_pass.setVisibility(View.GONE);
        }else if(status.equals("3")){
            // Under review: the approve and reject icons appear only for is_owner 1 (the default
            // is 0), and everyone else sees no marker.
            int is_owner = sp.getInt("is_owner", 0);
            if(is_owner==1){
                holder.tv_pass.setVisibility(View.GONE);
                holder.tv_un_pass.setVisibility(View.GONE);
                holder.iv_un_pass.setVisibility(View.VISIBLE);
                holder.iv_pass.setVisibility(View.VISIBLE);
            }else{
                holder.tv_pass.setVisibility(View.GONE);
                holder.tv_un_pass.setVisibility(View.GONE);
                holder.iv_un_pass.setVisibility(View.GONE);
                holder.iv_pass.setVisibility(View.GONE);
            }
        }else if(status.equals("4")){
            holder.tv_pass.setVisibility(View.GONE);
            holder.tv_un_pass.setVisibility(View.VISIBLE);
            holder.iv_un_pass.setVisibility(View.GONE);
            holder.iv_pass.setVisibility(View.GONE);
        }

        // Listeners are attached whatever the status, but the icons are visible only in the
        // owner's under-review case. Value 1 approves and 4 rejects, the same codes the status
        // comment gives for passed and failed.
        holder.iv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(),1,feedBackBean.getUser_portrait());
            }
        });

        holder.iv_un_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(),4,feedBackBean.getUser_portrait());
            }
        });
    }

    /**
     * 审核
     * @param back_id
     * @param uid
     * @param value
     */
    private void requestData(String back_id, String uid, final int value, String url) {
        String url_request = "https://api.cloudtask.example/api/cloud/back/aduit/";
        // uid is the poster's user id from the clicked entry, and user_portrait carries the
        // poster's avatar URL; both come from the row, not from preferences.
        RequestParams params = new RequestParams();
        params.put("back_id", back_id);
        params.put("uid", uid);
        params.put("value", value);
        params.put("user_portrait", url);
        HttpUtil.post(url_request, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                final String data = new String(responseBody);
                if(data!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // msg is read before the status check, so a reply without msg throws
                        // JSONException and shows the failure toast even when status is 200.
                        String msg = jsonObject.getString("msg");
                        if(jsonObject.getInt("status")==200){
                            // The list is not updated here. The broadcast makes
                            // TaskFeedBackActivity reload its first page, which brings in the new
                            // status.
                            context.sendBroadcast(new Intent("task.feed.back.success"));
                        }else{
                            // A non-200 reply shows the server's own message.
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "审核提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "审核提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    class MyHolder{
        private TextView tv_show,tv_title,tv_desc,tv_z_num,tv_p_num,tv_pass,tv_un_pass;
        private RecyclerView rv_photo_list;
        private ImageView iv_un_pass,iv_pass,iv_head;



        /**
         * Looks up all row views once per inflated row, using the IDs from task_feed_back_item.
         */
        public MyHolder(View itemView){
            tv_show = (TextView) itemView.findViewById(R.id.tv_show);
            rv_photo_list = (RecyclerView) itemView.findViewById(R.id.rv_photo_list);
            iv_un_pass = (ImageView) itemView.findViewById(R.id.iv_un_pass);
            iv_pass = (ImageView) itemView.findViewById(R.id.iv_pass);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_z_num = (TextView) itemView.findViewById(R.id.tv_z_num);
            tv_p_num = (TextView) itemView.findViewById(R.id.tv_p_num);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_pass = (TextView) itemView.findViewById(R.id.tv_pass);
            tv_un_pass = (TextView) itemView.findViewById(R.id.tv_un_pass);

        }

    }
}
