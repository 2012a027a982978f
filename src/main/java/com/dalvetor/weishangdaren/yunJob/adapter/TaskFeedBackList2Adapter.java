/*
 * Binds feedback entries to rows that show the author, title, praise and comment counts, a
 * horizontal strip of the entry's images, and an audit state. The status string decides the state:
 * "1" shows a passed label, "4" a rejected label, and "3" shows two audit buttons only when the
 * stored is_owner is 1. Tapping an audit button posts the result to the audit endpoint. A 200
 * reply is broadcast as "task.feed.back.success", so that a registered receiver can reload the
 * list.
 */
package com.dalvetor.weishangdaren.yunJob.adapter;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.yunJob.bean.FeedBackBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFeedBackList2Adapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held directly, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    private List<FeedBackBean> list;
    private LayoutInflater inflater;
    private SharedPreferences sp;
    /**
     * Overwritten on every bind, so it only refers to the photo adapter of the row bound last.
     */
    private PhotoListAdapter photoListAdapter;

    public TaskFeedBackList2Adapter(Context context, List<FeedBackBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final FeedBackBean feedBackBean = list.get(position);
        MyHolder myHolder = null;
        // The holder comes from convertView when one is reused. Every bind still calls setDATA,
        // which resets all texts, the images and the click listeners.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.task_feed_back_item, viewGroup, false);
            myHolder = new MyHolder(convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        setDATA(myHolder, feedBackBean);
        return convertView;
    }

    class MyHolder {
        private TextView tv_show;
        private RecyclerView rv_photo_list;
        private ImageView iv_un_pass, iv_pass;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_z_num;
        private TextView tv_p_num;
        private ImageView iv_head;
        private TextView tv_pass, tv_un_pass;

        public MyHolder(View view) {
            tv_show = (TextView) view.findViewById(R.id.tv_show);
            rv_photo_list = (RecyclerView) view.findViewById(R.id.rv_photo_list);
            iv_un_pass = (ImageView) view.findViewById(R.id.iv_un_pass);
            iv_pass = (ImageView) view.findViewById(R.id.iv_pass);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_z_num = (TextView) view.findViewById(R.id.tv_z_num);
            tv_p_num = (TextView) view.findViewById(R.id.tv_p_num);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_pass = (TextView) view.findViewById(R.id.tv_pass);
            tv_un_pass = (TextView) view.findViewById(R.id.tv_un_pass);
        }
    }

    private void setDATA(MyHolder holder_photo, final FeedBackBean feedBackBean) {
        // A new horizontal layout manager and PhotoListAdapter are created on each bind, so a
        // recycled row shows only the current entry's images.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder_photo.rv_photo_list.setLayoutManager(linearLayoutManager);
        photoListAdapter = new PhotoListAdapter(context, feedBackBean.getImgsList());
        holder_photo.rv_photo_list.setAdapter(photoListAdapter);
        holder_photo.tv_show.setText(feedBackBean.getPub_time_show());
        showImage.show(feedBackBean.getUser_portrait(), holder_photo.iv_head, false, true, 0);
        holder_photo.tv_title.setText(feedBackBean.getUser_name());
        holder_photo.tv_desc.setText(feedBackBean.getTitle());
        holder_photo.tv_z_num.setText(feedBackBean.getPraise());
        holder_photo.tv_p_num.setText(feedBackBean.getComment());
        String status = feedBackBean.getStatus();
        // For each handled status ("1", "3", "4") all four views are set explicitly. Any other
        // status leaves them as the recycled row last had them.
        if (status.equals("1")) {
            holder_photo.tv_pass.setVisibility(View.VISIBLE);
            holder_photo.tv_un_pass.setVisibility(View.GONE);
            holder_photo.iv_un_pass.setVisibility(View.GONE);
            holder_photo.iv_pass.setVisibility(View.GONE);
        } else if (status.equals("3")) {
            // The owner flag is read from default SharedPreferences on each bind, defaulting to 0.
            // Only 1 shows the buttons.
            int is_owner = sp.getInt("is_owner", 0);
            if (is_owner == 1) {
                holder_photo.tv_pass.setVisibility(View.GONE);
                holder_photo.tv_un_pass.setVisibility(View.GONE);
                holder_photo.iv_un_pass.setVisibility(View.VISIBLE);
                holder_photo.iv_pass.setVisibility(View.VISIBLE);
            } else {
                holder_photo.tv_pass.setVisibility(View.GONE);
                holder_photo.tv_un_pass.setVisibility(View.GONE);
                holder_photo.iv_un_pass.setVisibility(View.GONE);
                holder_photo.iv_pass.setVisibility(View.GONE);
            }
        } else if (status.equals("4")) {
            holder_photo.tv_pass.setVisibility(View.GONE);
            holder_photo.tv_un_pass.setVisibility(View.VISIBLE);
            holder_photo.iv_un_pass.setVisibility(View.GONE);
            holder_photo.iv_pass.setVisibility(View.GONE);
        }
        // The listeners are replaced on each bind so they capture the current entry. They can only
        // be tapped while the buttons are visible, which is status "3" for an owner.
        holder_photo.iv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 1 matches the "1" passed status shown above; the reject button sends 4,
                // matching status "4".
                requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(), 1, feedBackBean.getUser_portrait());
            }
        });
        holder_photo.iv_un_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(), 4, feedBackBean.getUser_portrait());
            }
        });
    }

    /* Sends the audit result (value) for a feedback entry and broadcasts on success */
    private void requestData(String back_id, String uid, int value, String user_portrait) {
        // uid is the entry author's user_id, not the current user's id from preferences; it is
        // sent with back_id and the portrait URL.
        String url = "https://api.cloudtask.example/api/cloud/back/aduit/";
        RequestParams params = new RequestParams();
        params.put("back_id", back_id);
        params.put("uid", uid);
        params.put("value", value);
        params.put("user_portrait", user_portrait);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // msg is read before status, so a reply without msg fails here even when
                        // status is 200, and ends in the failure toast.
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // Only the broadcast happens on success; this adapter's list is not
                            // changed, so the new status appears only if a receiver reloads the
                            // list.
                            context.sendBroadcast(new Intent("task.feed.back.success"));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Invalid JSON, or a reply missing msg or status, ends here with a generic
                        // failure toast.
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
}
