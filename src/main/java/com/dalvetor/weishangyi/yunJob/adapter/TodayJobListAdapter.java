/*
 * Feeds a RecyclerView with one header row followed by one row per task, choosing a regular task
 * layout or a red-packet layout from each task's type. Adapter position 0 is always the header, so
 * a task row at position p reads list index p minus one. Regular rows fill two nested horizontal
 * lists, offer deletion when the stored is_owner flag is 1, route the feedback button to one of
 * two activities, and start sharing. Red-packet rows color the digits in a summary of records and
 * open a grab dialog when the stored red_send flag is 1. Deletion and sharing call the server
 * asynchronously and report back through broadcasts, toasts and the handler given at construction.
 */
package com.dalvetor.weishangyi.yunJob.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.utils.UrlUtils;
import com.dalvetor.weishangyi.community.widgets.ExpandTextView;
import com.dalvetor.weishangyi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.yunJob.FragmentTodayJob;
import com.dalvetor.weishangyi.yunJob.SelectPhotoActivity;
import com.dalvetor.weishangyi.yunJob.TaskFeedBackActivity;
import com.dalvetor.weishangyi.yunJob.bean.TaskBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Default preferences of the app: is_owner, red_send and userId are read here, and
     * yunjob_positon is written before the photo picker opens.
     */
    private SharedPreferences sp;

    private Context context;
    private LayoutInflater inflater;
    private List<TaskBean> list;

    /**
     * View type codes returned by getItemViewType; TYPE_HEAD is used only for position 0, and
     * tasks map to TYPE_DEFAULT or TYPE_RED.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_RED = 2;
    private int type = TYPE_DEFAULT;

    /**
     * Reassigned on every bind of a task that has pictures, so it holds only the adapter made by
     * the latest such bind.
     */
    private PhotoListAdapter photoListAdapter;
    private ImageViewListAdapter imageViewListAdapter;

    private Activity mActivity;

    private ArrayList<String> picFilePaths;

    /**
     * Receives FragmentTodayJob.LOADING when a share starts and FragmentTodayJob.LOADING_HIDE when
     * a share worker thread finishes.
     */
    private Handler mhandler;

    /**
     * Text shown in the header row at position 0.
     */
    private String welcome;

    /**
     * The context inflates rows, reads preferences, builds dialogs and starts activities; the
     * activity is passed on to NewShareAction when sharing.
     */
    public TodayJobListAdapter(Context context, Activity activity,Handler handler) {
        this.context = context;
        mActivity = activity;
        mhandler = handler;
        this.inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * getItemCount and getItemViewType read this list directly, so it must be set before the
     * RecyclerView first asks for items; the adapter does not call notify itself.
     */
    public void setListData(List<TaskBean> list) {
        this.list = list;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; otherwise the task at position minus one decides: type 1 gives
        // TYPE_DEFAULT, type 4 gives TYPE_RED, and any other type falls back to TYPE_DEFAULT.
        // Example: position 3 with list.get(2).getType() == 4 gives TYPE_RED.
        return position == 0 ? TYPE_HEAD : list.get(position - 1).getType() == 1 ? TYPE_DEFAULT :list.get(position -1).getType() == 4 ? TYPE_RED : TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1 and shows only
        // the header.
        return list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType, so it is one of the three codes handled below.
        switch (viewType) {
            case TYPE_HEAD:
                view = inflater.inflate(R.layout.today_job_item_h, parent, false);
                holder = new MyHolder(view);
                break;
            case TYPE_DEFAULT:
                view = inflater.inflate(R.layout.today_job_item, parent, false);
                holder = new MyHolder1(view);
                break;
            case TYPE_RED:
                view = inflater.inflate(R.layout.today_job_item_red, parent, false);
                holder = new MyHolder2(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                ((MyHolder) holder).tv_notice.setText(welcome);
                break;
            case TYPE_DEFAULT:
                // 需要 -1  处理加 头部
                final int mPosition = position - 1;
                final TaskBean taskBean = list.get(mPosition);

                ((MyHolder1) holder).tv_show.setText(taskBean.getPub_time_show());

                ((MyHolder1) holder).tv_title.setText(taskBean.getUser_name());

                ((MyHolder1) holder).tv_desc.setText(UrlUtils.formatUrlString(taskBean.getTitle()));

                // Each nested RecyclerView needs its own LayoutManager, because one LayoutManager
                // cannot be attached to two RecyclerViews at once; both are rebuilt on every bind.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((MyHolder1) holder).rv_photo_list.setLayoutManager(linearLayoutManager);

                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((MyHolder1) holder).rv_iv_list.setLayoutManager(linearLayoutManager1);

                // Setting a null adapter when there are no pictures clears pictures left over from
                // another task that this recycled holder showed earlier.
                if (taskBean.getPicList().size() > 0) {
                    photoListAdapter = new PhotoListAdapter(context, taskBean.getPicList());
                    ((MyHolder1) holder).rv_photo_list.setAdapter(photoListAdapter);
                } else {
                    ((MyHolder1) holder).rv_photo_list.setAdapter(null);
                }

                if (taskBean.getComments().size() > 0) {
                    ImageViewListAdapter imageViewListAdapter = new ImageViewListAdapter(context, taskBean.getComments());
                    ((MyHolder1) holder).rv_iv_list.setAdapter(imageViewListAdapter);
                } else {
                    ((MyHolder1) holder).rv_iv_list.setAdapter(null);
                }

                // The delete area is shown or hidden on every bind, so a recycled holder never
                // keeps the state of its previous task; the owner flag is read at bind time.
                if (sp.getInt("is_owner", 0) == 1) {
                    ((MyHolder1) holder).ll_delect.setVisibility(View.VISIBLE);
                    ((MyHolder1) holder).ll_delect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a confirmation dialog first; the delete request is sent only
                            // after the positive button.
                            AlertDialog(taskBean.getTask_id());
                        }
                    });
                } else {
                    ((MyHolder1) holder).ll_delect.setVisibility(View.GONE);
                }
                ((MyHolder1) holder).iv_feed_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A task with has_pub_back 1, or any task seen by an owner, opens
                        // TaskFeedBackActivity with the task id and its pub_time as "order";
                        // otherwise the photo picker opens instead.
                        int has_pub_back = taskBean.getHas_pub_back();
                        Log.e("fghjk", "" + has_pub_back);
                        if (has_pub_back == 1) {
                            Intent intent = new Intent(context,
                                    TaskFeedBackActivity.class);
                            intent.putExtra("task_id", taskBean.getTask_id());
                            intent.putExtra("order", taskBean.getPub_time());
                            context.startActivity(intent);
                        } else {
                            if (sp.getInt("is_owner", 0) == 1) {
                                Intent intent = new Intent(context,
                                        TaskFeedBackActivity.class);
                                intent.putExtra("task_id", taskBean.getTask_id());
                                intent.putExtra("order", taskBean.getPub_time());
                                context.startActivity(intent);
                            } else {
                                // Stores the row's adapter position, not its list index: a task at
                                // list index 2 stores 3. commit writes synchronously, so the value
                                // is saved before SelectPhotoActivity starts.
                                sp.edit().putInt("yunjob_positon", mPosition + 1).commit();
                                FragmentTodayJob.Status = 1;
                                Intent intent = new Intent(context, SelectPhotoActivity.class);
                                intent.putExtra("task_id", taskBean.getTask_id());
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                // Type 1 shows the share button and type 2 hides it; other types keep whatever
                // visibility the holder already had.
                if (taskBean.getType()==1){
                    ((MyHolder1) holder).iv_zf.setVisibility(View.VISIBLE);
                }else if (taskBean.getType()==2){
                    ((MyHolder1) holder).iv_zf.setVisibility(View.GONE);
                }
                ((MyHolder1) holder).iv_zf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("AAA", "onClick: aaa");
                        // The loading indicator is requested before shareOnClick, whose worker
                        // threads later send LOADING_HIDE.
                        mhandler.sendEmptyMessage(FragmentTodayJob.LOADING);
                        shareOnClick(taskBean.getTitle(), taskBean.getPicList(), taskBean);
                    }
                });
                break;
            case TYPE_RED:
                // Collects the red-packet records of this task into one summary line.
                StringBuilder stringBuilder=new StringBuilder();
                final TaskBean taskBean1 = list.get(position-1);
                System.out.println("sdsd:"+taskBean1.getRed_task().size());
                ((MyHolder2) holder).tv_renwu.setText(taskBean1.getUser_name());
                ((MyHolder2) holder).tv_time.setText(taskBean1.getPub_time_show());
                Glide.with(context).load(taskBean1.getUser_portrait()).into(((MyHolder2) holder).iv_head_red);
                // Each record adds name, desc, price and currency joined with no separator, then a
                // semicolon; a record with price 5 becomes "...5...;" and all records share one
                // line.
                if (taskBean1.getRed_task().size()>0&&taskBean1.getRed_task()!=null){
                    ((MyHolder2) holder).ll_red_record.setVisibility(View.VISIBLE);
                    List<TaskBean.RedRecord> red_task = taskBean1.getRed_task();
                    for (int y=0;y<red_task.size();y++){
                        stringBuilder.append(red_task.get(y).getName() + red_task.get(y).getDesc() + red_task.get(y).getPrice() + red_task.get(y).getCurrency() + ";");
                }
                    // Every run of digits is colored separately, so a price of 12.5 colors "12"
                    // and "5" but not the dot, since the dot is not matched by \d.
                    Pattern pattern = Pattern.compile("\\d+");
                    Matcher matcher1 = pattern.matcher(stringBuilder);
                    SpannableStringBuilder style1 = new SpannableStringBuilder(stringBuilder);
                    while (matcher1.find()) {
                        style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher1.start(), matcher1.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    ((MyHolder2) holder).tv_red.setText(style1);
                }else {
                    ((MyHolder2) holder).ll_red_record.setVisibility(View.GONE);
                }
                ((MyHolder2) holder).iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users whose stored red_send is 1 get the grab dialog, built with the
                        // message id, the task id as a string and true; others get a toast and a
                        // broadcast with action android.yunjob.red.xinyonghu for any registered
                        // receiver.
                        int red_send = sp.getInt("red_send", 0);
                            if (red_send==1){
                        RobGiftMoneyDialog robGiftMoneyDialog = new RobGiftMoneyDialog(context, taskBean1.getMsg_id(), taskBean1.getTask_id() + "", true);
                        // The title feature must be requested before show, which is why it comes
                        // first; touching outside the dialog does not close it.
                        robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        robGiftMoneyDialog.setCanceledOnTouchOutside(false);
                        robGiftMoneyDialog.show();
                            } else {
                            ToastUtil.showToast(context, "亲,新用户请先发红包，以后就能抢红包了哦～");
                            context.sendBroadcast(new Intent("android.yunjob.red.xinyonghu"));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holder for the header row; only the notice text is bound.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_notice;

        public MyHolder(View itemView) {
            super(itemView);
            tv_notice = (TextView) itemView.findViewById(R.id.tv_ntc);
        }
    }

    /**
     * Holder for a regular task row with its two nested picture lists, delete area, feedback
     * button and share button.
     */
    class MyHolder1 extends RecyclerView.ViewHolder {

        private TextView tv_show;
        private RecyclerView rv_iv_list;// 评论图片列表
        private LinearLayout ll_delect;
        private RecyclerView rv_photo_list;
        private ImageView iv_feed_back;
        private ImageView iv_zf;

        private TextView tv_title;
        private ExpandTextView tv_desc;

        public MyHolder1(View itemView) {
            super(itemView);
            tv_show = (TextView) itemView.findViewById(R.id.tv_show);
            rv_iv_list = (RecyclerView) itemView.findViewById(R.id.rv_iv_list);
            ll_delect = (LinearLayout) itemView.findViewById(R.id.ll_delect);

            rv_photo_list = (RecyclerView) itemView.findViewById(R.id.rv_photo_list);
            iv_feed_back = (ImageView) itemView.findViewById(R.id.iv_feed_back);
            iv_zf = (ImageView) itemView.findViewById(R.id.iv_zf);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (ExpandTextView) itemView.findViewById(R.id.tv_desc);

        }
    }

    /**
     * Holder for a red-packet row: poster name, avatar, time, the red-packet image that opens the
     * dialog, and the record summary.
     */
    class MyHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_renwu;
        private CircleImageView iv_head_red;
        private TextView tv_time;
        private ImageView iv_pic;
        private TextView tv_red;
        private LinearLayout ll_red_record;

        public MyHolder2(View itemView) {
            super(itemView);
            tv_renwu = (TextView) itemView.findViewById(R.id.tv_renwu);
            iv_head_red = (CircleImageView) itemView.findViewById(R.id.iv_head_red);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ll_red_record= (LinearLayout) itemView.findViewById(R.id.ll_red_record);
            tv_red = (TextView) itemView.findViewById(R.id.tv_red);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * 删除
     *
     */
    private void DelectTask(String uid, final int task_id) {
        // Posts uid and task_id to the delete endpoint. A JSON status of 200 broadcasts
        // android.yunjob_list_updata so a receiver can reload the list; any other status shows the
        // server's msg, and a parse error or network failure shows a fixed failure toast.
        String url = "https://api.service.example/api/cloud/work/delete/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("task_id", task_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("sdsd:" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        // status is a field in the JSON body and is separate from the HTTP code
                        // passed as i.
                        if (status == 200) {
                            context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除确认对话框
     *
     * @param task_id 要删除的任务id
     */
    private void AlertDialog(final int task_id) {
        // Cancel only dismisses; confirm sends the delete with the stored userId, which is an
        // empty string if none was saved.
        new AlertDialog.Builder(context).setTitle("确定删除？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DelectTask(sp.getString("userId", ""), task_id);
            }
        }).show();
    }

    /**
     * 根据是否有分享链接进行分享
     */
    private void shareOnClick(final String title, final List<String> photos, final TaskBean taskBean) {
        // Without pictures nothing is shared and no request is made.
        if (photos.size() == 0) {
            Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            final NewShareAction newShareAction = new NewShareAction(context, mActivity);
            Log.i("AAA", "shareOnClick: task_id="+taskBean.getTask_id());
            // has_share_url 0 composes the share from the title and pictures alone; the work runs
            // on a new thread, and LOADING_HIDE is sent from that thread through the handler,
            // whose messages are handled on its own thread.
            if (taskBean.getHas_share_url()==0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newShareAction.getMorePicWithBack(title, photos);
                        mhandler.sendEmptyMessage(FragmentTodayJob.LOADING_HIDE);
                    }
                }).start();
            } else {
                // Otherwise the share settings are fetched first with uid, task_id and the
                // application's oem mark, and the composition starts only after a status of 200.
                String url = "https://api.service.example/api/cloud/task/share/";
                Log.i("AAA", "shareOnClick: url="+url);
                RequestParams params = new RequestParams();
                params.put("uid", sp.getString("userId", ""));
                params.put("task_id", taskBean.getTask_id());
                params.put("oem_mark", MyApplication.getInstance().getMark());
                HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.i("AAA", "onSuccess: onSuccess");
                        try {
                            String json = new String(bytes);
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                // getJSONObject and getString throw JSONException when a field is
                                // absent; the catch below then only prints it and no share thread
                                // is started.
                                JSONObject share_info = jsonObject.getJSONObject("share_info");
                                final String back_url = share_info.getString("share_pic");//分享背景图片
                                final String share_url = share_info.getString("share_url");//分享连接地址
                                final String qrcode_size = share_info.getString("qrcode_size");//二维码大小
                                final String qrX = share_info.getString("qrcode_x");//二维码x
                                final String qrY = share_info.getString("qrcode_y");//二维码y
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Receives the background picture, link, QR code size and
                                        // its x and y as strings, exactly as the server returned
                                        // them.
                                        newShareAction.getMorePicWithLastBack(title, back_url, photos,share_url,qrcode_size, qrX, qrY);
                                        mhandler.sendEmptyMessage(FragmentTodayJob.LOADING_HIDE);
                                    }
                                }).start();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Log.i("AAA", "onFailure: aaa");
                    }
                });
            }
        }
    }
}
