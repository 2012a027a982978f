/*
 * Binds feedback entries to rows of an AdapterView and submits owner audits. getView reuses a
 * MyHolder per row, and setDATA fills in the author, text, praise and comment fields, a horizontal
 * photo strip, and status views chosen from the bean's status string and the stored is_owner flag.
 * Tapping approve or reject sends the decision through requestData. On status 200 that call
 * broadcasts "task.feed.back.success", the action TaskFeedBackActivity listens for to reload its
 * list.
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
import android.widget.BaseAdapter;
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

public class TaskFeedBackList2Adapter extends BaseAdapter {

    private Context context;
    private List<FeedBackBean> list;
    private LayoutInflater inflater;
    private SharedPreferences sp;
    /**
     * Reassigned on each bind, so it holds only the adapter of the most recently bound row.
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
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedBackBean bean = list.get(position);
        MyHolder myHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.task_feed_back_item, parent, false);
            myHolder = new MyHolder(convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        setDATA(myHolder, bean);
        return convertView;
    }

    private void setDATA(MyHolder myHolder, final FeedBackBean bean) {
        // Each bind gives the photo strip a new horizontal layout manager and a new
        // PhotoListAdapter over this bean's images, so a recycled row does not keep another
        // entry's photos.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myHolder.rv_photo_list.setLayoutManager(linearLayoutManager);
        photoListAdapter = new PhotoListAdapter(context, bean.getImgsList());
        myHolder.rv_photo_list.setAdapter(photoListAdapter);
        myHolder.tv_show.setText(bean.getPub_time_show());
        showImage.show(bean.getUser_portrait(), myHolder.iv_head, false, true, 0);
        myHolder.tv_title.setText(bean.getUser_name());
        myHolder.tv_desc.setText(bean.getTitle());
        myHolder.tv_z_num.setText(bean.getPraise());
        myHolder.tv_p_num.setText(bean.getComment());
        String status = bean.getStatus();
        // Status "1" shows only the passed label, "4" only the rejected label, and "3" shows the
        // approve and reject buttons to owners (is_owner 1) and nothing to others. A status
        // outside these three leaves the four views as the recycled row last had them.
        if (status.equals("1")) {
            myHolder.tv_pass.setVisibility(View.VISIBLE);
            myHolder.tv_un_pass.setVisibility(View.GONE);
            myHolder.iv_un_pass.setVisibility(View.GONE);
            myHolder.iv_pass.setVisibility(View.GONE);
        } else if (status.equals("3")) {
            int is_owner = sp.getInt("is_owner", 0);
            if (is_owner == 1) {
                myHolder.tv_pass.setVisibility(View.GONE);
                myHolder.tv_un_pass.setVisibility(View.GONE);
                myHolder.iv_un_pass.setVisibility(View.VISIBLE);
                myHolder.iv_pass.setVisibility(View.VISIBLE);
            } else {
                myHolder.tv_pass.setVisibility(View.GONE);
                myHolder.tv_un_pass.setVisibility(View.GONE);
                myHolder.iv_un_pass.setVisibility(View.GONE);
                myHolder.iv_pass.setVisibility(View.GONE);
            }
        } else if (status.equals("4")) {
            myHolder.tv_pass.setVisibility(View.GONE);
            myHolder.tv_un_pass.setVisibility(View.VISIBLE);
            myHolder.iv_un_pass.setVisibility(View.GONE);
            myHolder.iv_pass.setVisibility(View.GONE);
        }
        // Listeners are attached whatever the status; approve sends value 1 and reject sends 4,
        // matching the "1" and "4" statuses handled above.
        myHolder.iv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(bean.getBack_id(), bean.getUser_id(), 1, bean.getUser_portrait());
            }
        });
        myHolder.iv_un_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(bean.getBack_id(), bean.getUser_id(), 4, bean.getUser_portrait());
            }
        });
    }

    /**
     * 提交反馈审核结果
     *
     * @param back_id 需要审核的反馈ID
     */
    private void requestData(String back_id, String uid, int value, String headImg) {
        // uid is the feedback author's id taken from the bean, not the logged-in user; value is
        // the decision code passed by the tapped button.
        String url = "https://api.cloudjob.example/api/cloud/back/aduit/";
        RequestParams params = new RequestParams();
        params.put("back_id", back_id);
        params.put("uid", uid);
        params.put("value", value);
        params.put("user_portrait", headImg);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String r = new String(bytes);
                if (r != null) {
                    try {
                        JSONObject object = new JSONObject(r);
                        // msg is read before status, so a reply lacking msg goes to the catch even
                        // when its status is 200.
                        String msg = object.getString("msg");
                        int status = object.getInt("status");
                        // Success changes nothing in this adapter; the rows update only when a
                        // receiver of the broadcast reloads the data.
                        if (status == 200) {
                            context.sendBroadcast(new Intent("task.feed.back.success"));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "审核提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network failures and unparseable replies end in the same toast, and nothing is
                // broadcast.
                throwable.printStackTrace();
                Toast.makeText(context, "审核提交失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Built once per inflated row and stored as the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class MyHolder {
        private TextView tv_show;
        private RecyclerView rv_photo_list;
        private ImageView iv_un_pass, iv_pass;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_z_num, tv_p_num;
        private ImageView iv_head;
        private TextView tv_pass, tv_un_pass;

        public MyHolder(View convertView) {
            tv_show = convertView.findViewById(R.id.tv_show);
            rv_photo_list = convertView.findViewById(R.id.rv_photo_list);
            iv_un_pass = convertView.findViewById(R.id.iv_un_pass);
            iv_pass = convertView.findViewById(R.id.iv_pass);
            tv_title = convertView.findViewById(R.id.tv_title);
            tv_desc = convertView.findViewById(R.id.tv_desc);
            tv_z_num = convertView.findViewById(R.id.tv_z_num);
            tv_p_num = convertView.findViewById(R.id.tv_p_num);
            iv_head = convertView.findViewById(R.id.iv_head);
            tv_pass = convertView.findViewById(R.id.tv_pass);
            tv_un_pass = convertView.findViewById(R.id.tv_un_pass);
        }
    }

}
