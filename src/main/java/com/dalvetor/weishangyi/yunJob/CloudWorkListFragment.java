/*
 * Shows a two-tab work screen for one company. Tab 1 hosts the staff page and tab 2 hosts today's
 * jobs; both child fragments sit in the same container and are swapped by hiding and showing them.
 * A bottom action-sheet dialog offers menu entries that open web pages, a gift-money dialog or
 * task creation, and all these clicks go through the same onClick. Broadcasts hide the loading
 * overlay and react to the outcome of the gift-money flow, with the Handler toggling the overlay
 * on the main thread. company_id comes from the fragment arguments and is also written to the
 * default preferences, where the rest of the screen reads its settings.
 */
package com.dalvetor.weishangyi.yunJob;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.AddGroupFragment;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangyi.tabFragment.BaseFragment;
import com.dalvetor.weishangyi.util.LiveUtil;
import com.umeng.analytics.MobclickAgent;

public class CloudWorkListFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    /**
     * Event id sent to the analytics SDK each time the fragment resumes.
     */
    private String yunjob = "yunjoblist";
    private RelativeLayout loading;
    private RelativeLayout video_help_id;
    private RelativeLayout rl_today_job;
    private RelativeLayout rl_staff_coll;
    private RelativeLayout rl_live_commu;
    private RelativeLayout rl_sucaiku;
    private TextView today_job;
    private SharedPreferences sp;
    private FragmentTodayJob fragmentTodayJob;
    private FragmentManager fragmentManager;
    private TextView staff_coll;
    private View view_sc;
    private View view_tj;
    private Dialog dialog;

    private RelativeLayout rl_chit_friends;
    private RelativeLayout rl_feed_back;
    private RelativeLayout rl_exit_company;
    private RelativeLayout rl_send_red;
    private RelativeLayout rl_create_task;


    private View inflate;
    /**
     * Stays 0 when the fragment has no arguments or the key is absent, and that 0 still goes into
     * the staff page URL and the today-job arguments.
     */
    private int company_id;
    private GiftMoneyDialog giftMoneyDialog;
    /**
     * Created on the first switch to tab 1 and kept afterwards, so later switches only show it
     * again and keep its state.
     */
    private AddGroupFragment addGroupFragment;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is set in onCreate, which always runs before onResume, so it is non-null here.
        MobclickAgent.onEvent(context, yunjob);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        // The receiver is registered on the activity for four actions and must be unregistered in
        // onDestroy, or the activity keeps a reference to this fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("into_hide_yun_live_loading");
        filter.addAction("android.yunjob.red.success");
        filter.addAction("android.yunjob.red.fail");
        filter.addAction("android.yunjob.red.xinyonghu");
        getActivity().registerReceiver(mborcast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //拿到传来的bundle参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            company_id = arguments.getInt("company_id");
            // Stored as a string with a synchronous commit, so code that reads the preference
            // right after sees the new value.
            sp.edit().putString("company_id", company_id + "").commit();
        }
        View v = inflater.inflate(R.layout.cloud_work_list_frg, container, false);
        rl_today_job = (RelativeLayout) v.findViewById(R.id.rl_today_job);
        rl_staff_coll = (RelativeLayout) v.findViewById(R.id.rl_staff_coll);
        rl_live_commu = (RelativeLayout) v.findViewById(R.id.rl_live_commu);
        rl_sucaiku = (RelativeLayout) v.findViewById(R.id.rl_sucaiku);
        rl_today_job.setOnClickListener(this);
        rl_staff_coll.setOnClickListener(this);
        rl_live_commu.setOnClickListener(this);
        rl_sucaiku.setOnClickListener(this);

        today_job = (TextView) v.findViewById(R.id.today_job);
        staff_coll = (TextView) v.findViewById(R.id.staff_coll);

        view_tj = v.findViewById(R.id.view_tj);

        view_sc = v.findViewById(R.id.view_sc);
        loading = (RelativeLayout) v.findViewById(R.id.loading_yun_live);

        video_help_id = (RelativeLayout) v.findViewById(R.id.video_help_id);
        video_help_id.setOnClickListener(this);

        // The activity's manager is used, not a child manager, and setTabSelection depends on this
        // field, so it must be assigned before setDefaultFragment.
        fragmentManager = getActivity().getFragmentManager();
        setDefaultFragment();
        return v;
    }

    private void setDefaultFragment() {
        // The screen opens on today's jobs (index 2).
        setTabSelection(2);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the activity that registered the receiver in onCreate.
        context.unregisterReceiver(mborcast);
        super.onDestroy();
    }

    //广播接收者
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("into_hide_yun_live_loading".equals(intent.getAction())) {
                // Message 222 hides the loading overlay that rl_live_commu showed with message
                // 111.
                handler.sendEmptyMessage(222);
            } else if ("android.yunjob.red.success".equals(intent.getAction())) {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                    // The red_send flag only moves from its default 0 to 1; later successes leave
                    // it at 1.
                    if (sp.getInt("red_send", 0) == 0) {
                        sp.edit().putInt("red_send", 1).commit();
                    }

                }
                // The list-update broadcast is sent on every success, even when no dialog is open.
                Intent intent1 = new Intent("android.yunjob_list_updata");
                context.sendBroadcast(intent1);
            } else if ("android.yunjob.red.fail".equals(intent.getAction())) {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                }
            } else if ("android.yunjob.red.xinyonghu".equals(intent.getAction())) {
                System.out.println("Sdsd: xinyonghua");
                // This uses the receiver's context parameter, which hides the field of the same
                // name.
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
            }
        }
    };

    /**
     * Created at field initialisation, so it handles messages on the thread that built the
     * fragment. 111 shows the loading overlay and 222 hides it; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    loading.setVisibility(View.VISIBLE);
                    break;
                case 222:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。1表示员工协作，2表示今日工作
     */
    private void setTabSelection(int index) {

        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // All existing children are hidden first, then the chosen one is added with a tag on its
        // first visit or shown again after that. Any index other than 1 or 2 only hides the
        // children and commits, which leaves the container empty.
        switch (index) {
            case 1:
                today_job.setTextColor(getResources().getColor(R.color.wc_un_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_select));

                view_sc.setVisibility(View.VISIBLE);
                view_tj.setVisibility(View.GONE);

                // The instance must exist before setArguments runs, because setArguments writes
                // its bundle into addGroupFragment.
                if (addGroupFragment == null) {
                    addGroupFragment = new AddGroupFragment();
                    setArguments();
                    transaction.add(R.id.real_fragment_yun, addGroupFragment, "mystraff");
                } else {
                    transaction.show(addGroupFragment);
                }

                break;
            case 2:
                today_job.setTextColor(getResources().getColor(R.color.wc_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_un_select));

                view_sc.setVisibility(View.GONE);
                view_tj.setVisibility(View.VISIBLE);
                if (fragmentTodayJob == null) {
                    fragmentTodayJob = new FragmentTodayJob();
                    Bundle bundle = new Bundle();
                    // The child gets the company_id from the moment it was first created; a later
                    // change here does not reach an existing instance.
                    bundle.putInt("company_id", company_id);
                    fragmentTodayJob.setArguments(bundle);
                    transaction.add(R.id.real_fragment_yun, fragmentTodayJob, "todayjob");
                } else {
                    transaction.show(fragmentTodayJob);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that have already been created are hidden, so the first call hides
        // nothing.
        if (fragmentTodayJob != null) {
            transaction.hide(fragmentTodayJob);
        }
        if (addGroupFragment != null) {
            transaction.hide(addGroupFragment);
        }
    }


    public void setArguments() {
        Bundle bundle = new Bundle();
        // The page URL carries the is_owner preference (default 0) and company_id. For example,
        // is_owner 1 and company 5 give is_owner=1&company_id=5.
        bundle.putString("url", "https://h5.m.app.example/cloudwork/staff/?vl=1&is_owner=" + sp.getInt("is_owner", 0) + "&company_id=" + company_id);
        addGroupFragment.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        // Handles both the tab views from onCreateView and the menu rows that showNewDialog wires
        // to this listener. The menu cases depend on dialog having been created there.
        switch (v.getId()) {
            case R.id.video_help_id:
                showNewDialog();
                break;
            case R.id.rl_staff_coll:
                setTabSelection(1);
                break;
            case R.id.rl_today_job:
                setTabSelection(2);//2是今日工作
                break;
            case R.id.rl_live_commu:
                // The overlay stays visible until the "into_hide_yun_live_loading" broadcast
                // arrives and the receiver sends message 222.
                handler.sendEmptyMessage(111);
                String live_url = sp.getString("live_url", "");
                LiveUtil liveUtil = new LiveUtil(context, getActivity());
                liveUtil.startIntoLiveActivity(live_url, false);
                break;
            case R.id.rl_sucaiku:
                Intent intent2 = new Intent(context, KSYCoreWebViewActivity.class);
                String yunjob_entryid = sp.getString("yunjob_entryid", "");
                // The path is the entry id joined with "&". An id of 42 gives
                // "/community/push&42", and an empty id leaves a trailing "&".
                intent2.putExtra("posturl", "/community/push&" + yunjob_entryid);
                context.startActivity(intent2);
                break;
            case R.id.rl_create_task://发布任务
                // Sets the static Status shared by FragmentTodayJob to 3 before leaving the menu,
                // for any user, owner or not.
                FragmentTodayJob.Status = 3;
                dialog.dismiss();
                int is_owner = sp.getInt("is_owner", 0);
                // Only when the is_owner preference is 1 does the photo selection screen open;
                // otherwise the menu just closes.
                if (is_owner == 1) {
                    Intent intent1 = new Intent(context, SelectPhotoActivity.class);
                    intent1.putExtra("company_id", company_id);
                    context.startActivity(intent1);
                }
                break;
            case R.id.rl_send_red://发红包
                dialog.dismiss();
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
                break;
            case R.id.rl_chit_friends://内推
                dialog.dismiss();
                Intent intent3 = new Intent(context, KSYCoreWebViewActivity.class);
                intent3.putExtra("posturl", "https://h5.m.app.example/cloudwork/recommend/?vl=1");
                context.startActivity(intent3);
                break;
            case R.id.rl_feed_back://意见反馈
                dialog.dismiss();
                Intent intent0 = new Intent(context, KSYCoreWebViewActivity.class);
                intent0.putExtra("posturl", "http://h5.m.app.example/feedback/?vl=1");
                context.startActivity(intent0);
                break;
            case R.id.rl_exit_company://退出公司
                if (dialog != null) {
                    // cancel() also fires the dismiss listener, so the dimmed window is restored
                    // on this path as well.
                    dialog.cancel();
                }
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "http://h5.m.app.example/cloudwork/more/?vl=1");
                context.startActivity(intent);
                break;
        }
    }

    private void showNewDialog() {
        // Each call builds a new dialog and inflates a new menu, replacing the dialog and the row
        // fields used by onClick.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.show_menu, null);
        rl_chit_friends = (RelativeLayout) inflate.findViewById(R.id.rl_chit_friends);
        rl_feed_back = (RelativeLayout) inflate.findViewById(R.id.rl_feed_back);
        rl_exit_company = (RelativeLayout) inflate.findViewById(R.id.rl_exit_company);
        rl_send_red = (RelativeLayout) inflate.findViewById(R.id.rl_send_red);
        rl_create_task = (RelativeLayout) inflate.findViewById(R.id.rl_create_task);
        rl_chit_friends.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_exit_company.setOnClickListener(this);
        rl_send_red.setOnClickListener(this);
        rl_create_task.setOnClickListener(this);

        //设置屏幕透明度
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the host window while the sheet is open; the dismiss listener below sets it back to
        // 1.
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom at full width and content height, so it shows as a sheet rising
        // from the screen edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 控制dialog的宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
        // 恢复透明度
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The activity is looked up again at dismiss time to restore full opacity.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }
}
