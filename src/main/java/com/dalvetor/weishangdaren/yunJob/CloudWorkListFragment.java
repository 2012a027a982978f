/*
 * Hosts a two-tab cloud-work screen whose tab bodies are child fragments swapped in one shared
 * container, plus a bottom menu dialog and a gift-money dialog. onCreate registers a broadcast
 * receiver that hides the loading overlay and opens, dismisses or records gift-money dialogs, and
 * onDestroy unregisters it. onCreateView reads the company id from the arguments, stores it in
 * default preferences, binds the tab and tile rows, and opens the second tab. Clicks on tabs,
 * tiles and menu rows all go through the single onClick switch, which swaps tabs or launches web
 * pages, the live room or the task creator.
 */
package com.dalvetor.weishangdaren.yunJob;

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
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.AddGroupFragment;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.tabFragment.BaseFragment;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.umeng.analytics.MobclickAgent;

public class CloudWorkListFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_today_job, rl_staff_coll, rl_live_commu, rl_sucaiku;
    private TextView today_job, staff_coll;
    private View view_tj, view_sc;
    private Context context;
    /**
     * Child fragments are created on first selection and kept in these fields, so later tab
     * switches only hide and show them.
     */
    private FragmentTodayJob fragmentTodayJob;
    private RelativeLayout video_help_id;
    private FragmentManager fragmentManager;
    private AddGroupFragment addGroupFragment;
    /**
     * Loading overlay, changed only through the handler: message 111 shows it and 222 hides it.
     */
    private RelativeLayout loading;
    private SharedPreferences sp;
    private View inflate;
    /**
     * Bottom menu dialog, assigned only in showNewDialog; the menu-row cases in onClick
     * dereference it, which holds because those rows exist only inside this dialog's layout.
     */
    private Dialog dialog;
    /**
     * Stays 0 unless the fragment arguments carry company_id; it is passed on to both child
     * fragments and to the task creator.
     */
    private int company_id;
    private String yunjob = "yunjoblist";

    private RelativeLayout rl_chit_friends;//赠点券
    private RelativeLayout rl_feed_back;//反馈
    private RelativeLayout rl_exit_company;//退出公司
    private RelativeLayout rl_send_red;//发红包
    private RelativeLayout rl_create_task;//创建任务
    /**
     * Most recently opened gift-money dialog; each open replaces it, so the receiver dismisses
     * only the latest one.
     */
    private GiftMoneyDialog giftMoneyDialog;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 222:
                    loading.setVisibility(View.GONE);
                    break;
                case 111:
                    loading.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event under the "yunjoblist" key every time the fragment resumes.
        MobclickAgent.onEvent(context, yunjob);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Default preferences are the shared store for company_id, is_owner, live_url,
        // yunjob_entryid and red_send, all read or written in this class.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("into_hide_yun_live_loading");
        filter.addAction("android.yunjob.red.success");
        filter.addAction("android.yunjob.red.fail");
        filter.addAction("android.yunjob.red.xinyonghu");
        // Registered on the activity here and unregistered in onDestroy; the two must stay paired,
        // or the receiver outlives the fragment or the unregister call throws.
        getActivity().registerReceiver(mborcast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            company_id = arguments.getInt("company_id");
            // The id is stored as a string, for example 42 becomes "42", and commit writes it
            // synchronously; without arguments nothing is stored and company_id stays 0.
            sp.edit().putString("company_id", company_id + "").commit();
        }
        View view = inflater.inflate(R.layout.cloud_work_list_frg, container, false);
        rl_today_job = (RelativeLayout) view.findViewById(R.id.rl_today_job);
        rl_staff_coll = (RelativeLayout) view.findViewById(R.id.rl_staff_coll);
        rl_live_commu = (RelativeLayout) view.findViewById(R.id.rl_live_commu);
        rl_sucaiku = (RelativeLayout) view.findViewById(R.id.rl_sucaiku);
        rl_today_job.setOnClickListener(this);
        rl_staff_coll.setOnClickListener(this);
        rl_live_commu.setOnClickListener(this);
        rl_sucaiku.setOnClickListener(this);
        today_job = (TextView) view.findViewById(R.id.today_job);
        staff_coll = (TextView) view.findViewById(R.id.staff_coll);
        view_tj = view.findViewById(R.id.view_tj);
        view_sc = view.findViewById(R.id.view_sc);
        loading = (RelativeLayout) view.findViewById(R.id.loading_yun_live);
        video_help_id = (RelativeLayout) view.findViewById(R.id.video_help_id);
        video_help_id.setOnClickListener(this);
        // This is the activity's fragment manager, not a child manager, so the tab fragments are
        // attached to the activity under the tags "todayjob" and "mystraff".
        fragmentManager = getActivity().getFragmentManager();
        setDefaultFragment();//设置第一个默认界面
        return view;
    }


    private void setDefaultFragment() {
        // Index 2 selects the FragmentTodayJob tab.
        setTabSelection(2);
    }

    @Override
    public void onDestroy() {
        // context is the activity captured in onCreate, the same object the receiver was
        // registered on.
        context.unregisterReceiver(mborcast);

        super.onDestroy();
    }

    /**
     * Hides every child fragment that already exists, then for index 1 shows the staff page
     * fragment and for index 2 the job fragment. Each one is added on its first use and only shown
     * after that. The tab texts and underline views are recolored to match, any other index just
     * hides both, and all changes are committed in one transaction.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
//            我的员工
            case 1:
                today_job.setTextColor(getResources().getColor(R.color.wc_un_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_select));
                view_sc.setVisibility(View.VISIBLE);
                view_tj.setVisibility(View.GONE);
                if (addGroupFragment == null) {
                    // 如果addGroupFragment为空，则创建一个并添加到界面上
                    addGroupFragment = new AddGroupFragment();
                    // Must come after the assignment above, because setArguments writes into
                    // addGroupFragment, and before the add, so the arguments exist when the
                    // fragment attaches.
                    setArguments();
                    transaction.add(R.id.real_fragment_yun, addGroupFragment, "mystraff");
                } else {
                    // 如果addGroupFragment不为空，则直接将它显示出来
                    transaction.show(addGroupFragment);
                }
                break;

            case 2:
                today_job.setTextColor(getResources().getColor(R.color.wc_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_un_select));
                view_sc.setVisibility(View.GONE);
                view_tj.setVisibility(View.VISIBLE);
                if (fragmentTodayJob == null) {
                    // 如果fragmentTodayJob为空，则创建一个并添加到界面上
                    fragmentTodayJob = new FragmentTodayJob();
                    Bundle bundle = new Bundle();
                    // company_id is copied only when the fragment is created; later changes to the
                    // field do not reach an existing FragmentTodayJob.
                    bundle.putInt("company_id", company_id);
                    fragmentTodayJob.setArguments(bundle);
                    transaction.add(R.id.real_fragment_yun, fragmentTodayJob, "todayjob");
                } else {
                    // 如果fragmentTodayJob不为空，则直接将它显示出来
                    transaction.show(fragmentTodayJob);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Handles the four actions registered in onCreate; any other action does nothing.
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "into_hide_yun_live_loading") {
                // Hides the loading overlay that was shown when the live room tile was tapped.
                handler.sendEmptyMessage(222);
            } else if (intent.getAction() == "android.yunjob.red.success") {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                    // red_send flips from 0 to 1 once and is never reset here; it is only recorded
                    // when a dialog opened by this fragment exists.
                    if (sp.getInt("red_send", 0) == 0) {
                        sp.edit().putInt("red_send", 1).commit();//发过红包
                    }
                }
                // The list-refresh broadcast goes out on every success, even when no dialog was
                // open.
                context.sendBroadcast(new Intent("android.yunjob_list_updata"));//通知刷新列表

            } else if (intent.getAction() == "android.yunjob.red.fail") {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                }

            } else if (intent.getAction() == "android.yunjob.red.xinyonghu") {
                System.out.println("Sdsd: xinyonghua");
                // Built the same way as in the send-red menu row, but opened by this broadcast
                // instead of a tap.
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
            }
        }
    };

    /**
     * The null checks let this run before either child fragment exists, as on the first call from
     * setDefaultFragment.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmentTodayJob != null) {
            transaction.hide(fragmentTodayJob);
        }
        if (addGroupFragment != null) {
            transaction.hide(addGroupFragment);
        }
    }

    //    传参数
    public void setArguments() {
        // Builds the staff page address with is_owner from preferences (0 when absent) and the
        // current company_id as query parameters; for example, is_owner 1 and company 42 end the
        // query in "is_owner=1&company_id=42". This requires addGroupFragment to be non-null.
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.sample-app.example/cloudwork/staff/?vl=1&is_owner=" + sp.getInt("is_owner", 0) + "&company_id=" + company_id);
        addGroupFragment.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        // The tabs and tiles are bound in onCreateView, while the five menu rows are bound again
        // each time showNewDialog builds the menu.
        switch (v.getId()) {
//            帮助中心
            case R.id.video_help_id:
                showNewDialog();
                break;
//          我的员工
            case R.id.rl_staff_coll:
                setTabSelection(1);
                break;
//            快速协同（就是协同）
            case R.id.rl_today_job:
                setTabSelection(2);
                break;
//            团队交流（就是直播间）
            case R.id.rl_live_commu:
                // The overlay stays visible until an "into_hide_yun_live_loading" broadcast
                // arrives.
                handler.sendEmptyMessage(111);
                // Empty string when no live_url is stored.
                String live_url = sp.getString("live_url", "");
                LiveUtil liveUtil = new LiveUtil(context, getActivity());
                liveUtil.startIntoLiveActivity(live_url, false);
                break;

//            素材库
            case R.id.rl_sucaiku:
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                String yunjob_entryid = sp.getString("yunjob_entryid", "");
                // The stored entry id is appended after "&"; with no stored id the path simply
                // ends in "&".
                intent.putExtra("posturl", "/community/push&" + yunjob_entryid);
                context.startActivity(intent);
                break;
            case R.id.rl_create_task://创建任务
                // Status is a static field on FragmentTodayJob, so this value is seen by every
                // instance of that class.
                FragmentTodayJob.Status = 3;
                dialog.dismiss();
                int is_owner = sp.getInt("is_owner", 0);
                // Non-owners get only the dialog dismissal and nothing is launched.
                if (is_owner == 1) {
                    Intent intent5 = new Intent(context, SelectPhotoActivity.class);
                    intent5.putExtra("company_id", company_id);
                    context.startActivity(intent5);
                }
                break;
            case R.id.rl_send_red://发红包
                dialog.dismiss();
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
                break;
            case R.id.rl_chit_friends://赠点券
                dialog.dismiss();
                Intent intent_chit = new Intent(context, KSYCoreWebViewActivity.class);
                intent_chit.putExtra("posturl", "https://h5.sample-app.example/cloudwork/recommend/?vl=1");
                context.startActivity(intent_chit);
                break;
            case R.id.rl_feed_back://反馈
                dialog.dismiss();
                Intent intent_feed_back = new Intent(context, KSYCoreWebViewActivity.class);
                intent_feed_back.putExtra("posturl", "http://h5.sample-app.example/feedback/?vl=1");
                context.startActivity(intent_feed_back);
                break;
            case R.id.rl_exit_company://退出公司
                // Cancelling also dismisses the dialog, so the dismiss listener restores the
                // activity window's alpha, as in the other menu rows.
                if (dialog != null) {
                    dialog.cancel();
                }
                Intent intent_help = new Intent(context, KSYCoreWebViewActivity.class);
                intent_help.putExtra("posturl", "http://h5.sample-app.example/cloudwork/more/?vl=1");
                context.startActivity(intent_help);
                break;
        }
    }

    /**
     * Builds a new bottom sheet on each call and binds its five rows to onClick. It dims the
     * activity window to 60% opacity, shows the dialog full width at the bottom of the screen, and
     * restores full opacity when it is dismissed.
     */
    private void showNewDialog() {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.show_menu, null);
        rl_chit_friends = (RelativeLayout) inflate.findViewById(R.id.rl_chit_friends);//赠点券
        rl_feed_back = (RelativeLayout) inflate.findViewById(R.id.rl_feed_back);//反馈
        rl_exit_company = (RelativeLayout) inflate.findViewById(R.id.rl_exit_company);//退出公司
        rl_send_red = (RelativeLayout) inflate.findViewById(R.id.rl_send_red);//发红包
        rl_create_task = (RelativeLayout) inflate.findViewById(R.id.rl_create_task);//创建任务
        rl_chit_friends.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_exit_company.setOnClickListener(this);
        rl_send_red.setOnClickListener(this);
        rl_create_task.setOnClickListener(this);

        WindowManager.LayoutParams params = this.getActivity().getWindow().getAttributes();
        // Dims the whole activity window; the dismiss listener below resets alpha to 1.
        params.alpha = 0.6f;
        this.getActivity().getWindow().setAttributes(params);

        dialog.setContentView(inflate);
        //获得dialog的window窗口
        Window window_rl_sc = dialog.getWindow();
        //设置dialog在屏幕底部
        window_rl_sc.setGravity(Gravity.BOTTOM);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window_rl_sc.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);
        dialog.show();//显示对话框
        // The listener fires on every way the dialog closes, whether dismiss, cancel or the back
        // key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1;
                getActivity().getWindow().setAttributes(params);
            }
        });

    }
}
