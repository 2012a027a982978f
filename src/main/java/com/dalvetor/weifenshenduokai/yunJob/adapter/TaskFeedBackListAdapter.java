/*
 * Shows a list of feedback entries in a RecyclerView and lets an owner account approve or reject
 * pending ones. Each row shows the poster's avatar, name, title, praise and comment counts, a
 * horizontal photo strip and a review state. Tapping approve or reject posts the entry's ids and
 * portrait to the audit endpoint. A body status of 200 triggers the broadcast
 * "task.feed.back.success" and leaves the list untouched; any other outcome shows a toast. The
 * list is kept by reference, handed out by getInfo_list and grown by addRLoadMOreData.
 */
package com.dalvetor.weifenshenduokai.yunJob.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.yunJob.bean.FeedBackBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFeedBackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list object itself, so changes the caller makes to it appear here once a notify
     * method runs.
     */
    private List<FeedBackBean> list;
    private LayoutInflater inflater;
    private SharedPreferences sp;
    /**
     * Replaced on every bind, so it only refers to the photo adapter of the row bound most
     * recently.
     */
    private PhotoListAdapter photoListAdapter;

    public TaskFeedBackListAdapter(Context context, List<FeedBackBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Returns the same list the adapter draws from, so edits through it change what is displayed
     * after addReFreshData.
     */
    public List<FeedBackBean> getInfo_list() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.task_feed_back_item, parent, false));
    }

    /**
     * Only redraws the rows; the list must already have been changed in place through getInfo_list
     * or the caller's own reference.
     */
    public void addReFreshData() {
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and redraws them all, so a page of 10 added to 20 rows gives
     * a count of 30.
     */
    public void addRLoadMOreData(List<FeedBackBean> con_list) {
        list.addAll(con_list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {

            // Final so the click listeners below keep the entry that was bound when they were set,
            // even after the holder is recycled.
            final FeedBackBean feedBackBean = list.get(position);

            // A new manager is built for each bind because one LayoutManager cannot be attached to
            // more than one RecyclerView.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((MyHolder) holder).rv_photo_list.setLayoutManager(linearLayoutManager);
            photoListAdapter = new PhotoListAdapter(context, feedBackBean.getImgsList());
            ((MyHolder) holder).rv_photo_list.setAdapter(photoListAdapter);

            ((MyHolder) holder).tv_show.setText(feedBackBean.getPub_time_show());

            // The portrait string is also sent with the audit request, so the same value serves as
            // an image source and a request field.
            showImage.show(feedBackBean.getUser_portrait(),((MyHolder) holder).iv_head,false,true,0);

            ((MyHolder) holder).tv_title.setText(feedBackBean.getUser_name());

            ((MyHolder) holder).tv_desc.setText(feedBackBean.getTitle());

            ((MyHolder) holder).tv_z_num.setText(feedBackBean.getPraise());

            ((MyHolder) holder).tv_p_num.setText(feedBackBean.getComment());

            // Compared as strings, so the value must not be null; "1", "3" and "4" are the cases
            // handled here.
            String status = feedBackBean.getStatus();
            if (status.equals("1")) {//审核通过
                ((MyHolder) holder).tv_pass.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tv_un_pass.setVisibility(View.GONE);
                ((MyHolder) holder).iv_un_pass.setVisibility(View.GONE);
                ((MyHolder) holder).iv_pass.setVisibility(View.GONE);
            } else if (status.equals("3")) {//审核中
                // Read fresh on each bind; when the key is missing the default 0 applies, so the
                // audit icons stay hidden.
                int is_owner = sp.getInt("is_owner", 0);
                if (is_owner == 1) {//说明是主账号审核
                    ((MyHolder) holder).tv_pass.setVisibility(View.GONE);
                    ((MyHolder) holder).tv_un_pass.setVisibility(View.GONE);
                    ((MyHolder) holder).iv_un_pass.setVisibility(View.VISIBLE);
                    ((MyHolder) holder).iv_pass.setVisibility(View.VISIBLE);
                } else {//说明是普通用户查看
                    ((MyHolder) holder).tv_pass.setVisibility(View.GONE);
                    ((MyHolder) holder).tv_un_pass.setVisibility(View.GONE);
                    ((MyHolder) holder).iv_un_pass.setVisibility(View.GONE);
                    ((MyHolder) holder).iv_pass.setVisibility(View.GONE);
                }
            } else if (status.equals("4")) {//审核不通过
                ((MyHolder) holder).tv_pass.setVisibility(View.GONE);
                ((MyHolder) holder).tv_un_pass.setVisibility(View.VISIBLE);
                ((MyHolder) holder).iv_un_pass.setVisibility(View.GONE);
                ((MyHolder) holder).iv_pass.setVisibility(View.GONE);
            }

            ((MyHolder) holder).iv_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Value 1 marks the entry as approved; the entry's back_id and user_id
                    // identify it to the server.
                    requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(), 1,feedBackBean.getUser_portrait());
                }
            });

            ((MyHolder) holder).iv_un_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Value 4 marks the entry as rejected, the same code the server uses for that
                    // state.
                    requestData(feedBackBean.getBack_id(), feedBackBean.getUser_id(), 4,feedBackBean.getUser_portrait());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * back_id:反馈ID
     * uid:申请人的uid
     * value:1 审核通过, 4 审核不通过
     */
    private void requestData(String back_id, String uid, int value,String user_portrait) {
        // Every audit call goes to this one fixed endpoint, whether it approves or rejects.
        String url = "https://api.service.example/api/cloud/back/aduit/";

        RequestParams requestParams = new RequestParams();

        requestParams.put("back_id", back_id);

        requestParams.put("uid", uid);

        // Sent as a number, either 1 or 4, taken from the two click listeners.
        requestParams.put("value", value);

        requestParams.put("user_portrait",user_portrait);

        // The list and the visibility states are not changed here; a receiver of the broadcast has
        // to reload them.
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                if (body != null) {
                    try {
                        // The body has to be a JSON object with both "msg" and "status"; if either
                        // is missing a JSONException is thrown and the generic failure toast
                        // appears.
                        JSONObject jsonObject = new JSONObject(body);
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        // This is the status inside the JSON body, not the HTTP code, which is
                        // ignored on this path.
                        if (status == 200) {
                            context.sendBroadcast(new Intent("task.feed.back.success"));
                        } else {
                            // Shows the server's own message for any body status other than 200.
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "审核提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Network or HTTP errors give the same retry message as an unreadable body.
                Toast.makeText(context, "审核提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Finds every row view once, when the holder is created, so binding only sets text, images and
     * visibility.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_show;
        private RecyclerView rv_photo_list;
        private ImageView iv_un_pass;
        private ImageView iv_pass;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_z_num;
        private TextView tv_p_num;
        private ImageView iv_head;
        private TextView tv_pass;
        private TextView tv_un_pass;

        public MyHolder(View itemView) {
            super(itemView);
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
