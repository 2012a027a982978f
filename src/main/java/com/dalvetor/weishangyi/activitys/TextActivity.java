/*
 * Hosts one editor fragment at a time, either picture-and-article, voice or video, chosen from the
 * "commitType" string in default shared preferences. The publish button queues a COMMIT message,
 * which shows the loading layer and broadcasts a commit request carrying that commitType. A
 * "android.fc.commit.success" broadcast closes the activity. Results from photo screens are stored
 * in intent1 and forwarded to the picture-and-article fragment, both in onActivityResult and again
 * from initIntent during onStart when the launching action names a photo picker or pager. onCreate
 * must run first, because it sets up sp, editor and the fragment that onStart relies on.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.friendCircleFragment.PictureAndArticleFragment;
import com.dalvetor.weishangyi.friendCircleFragment.VideoFragment;
import com.dalvetor.weishangyi.friendCircleFragment.VoiceFragment;
import com.umeng.analytics.MobclickAgent;

public class TextActivity extends Activity implements View.OnClickListener {
    private static final int COMMIT = 1;
    private static final int HIDE_LOADING = 2;
    private RelativeLayout commit_btn;
    private PictureAndArticleFragment pictureAndArticleFragment;
    private FragmentManager fragmentManager;
    private Context context;
    private SharedPreferences sp;
    private VideoFragment videoFragment;
    private VoiceFragment voiceFragment;
    private SharedPreferences.Editor editor;
    private Intent intent1;
    private Intent intent;
    private String videoFileName;
    private TextView textView;
    private RelativeLayout btn_back;
    private RelativeLayout loadingLayout;
    private RelativeLayout top;
    /**
     * Finishes the activity once a success broadcast arrives; other actions are ignored.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.fc.commit.success":
                    finish();
                    break;

            }
        }
    };
    /**
     * The Handler is created with the activity, so its messages run on the thread that built it.
     * The loading layer therefore changes there, even when a COMMIT or HIDE_LOADING message is
     * posted from elsewhere.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 点击发布
                case COMMIT:
                    showLoading();
                    Intent intent = new Intent();
                    intent.setAction("android.friendCircle.commit");
                    // Sends the same commitType that chose the visible fragment, so a receiver can
                    // tell which kind of post to commit.
                    intent.putExtra("commitType", sp.getString("commitType", ""));
                    sendBroadcast(intent);
                    break;
                // 关闭loading
                case HIDE_LOADING:
                    loadingLayout.setVisibility(View.GONE);

                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * initIntent reads sp and editor, which onCreate sets up, so it depends on onCreate having run
     * first.
     */
    protected void onStart() {
        Log.i("ONSART", "ONSTART");
        initIntent();
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // With ADJUST_PAN the soft keyboard pans the window instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;
        intent = getIntent();

        MobclickAgent.openActivityDurationTrack(false);
        videoFileName = intent.getStringExtra("fc_video_fileName");
        Log.i("videoFileName--", "videoFileName:" + videoFileName);

        initData();
        // 获取轻量级本地存储
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // 获取fragmentManager
        fragmentManager = getFragmentManager();

        // 根据commitType判断应该显示那个选项卡
        setFragment(sp.getString("commitType", ""));

        // 注册广播，监听发送状态
        IntentFilter intentFilter = new IntentFilter("android.fc.commit.success");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * 初始化onStart中需要的数据
     */
    public void initIntent() {
        // Reads the intent the activity was started with, so its action decides which branch below
        // runs.
        Intent intent = getIntent();
        // 确定多选图片是由系统相册返回还是app内的相册返回
        Boolean tuwenfirst = sp.getBoolean("tuwenfirst", false);

        int requestCode = intent.getIntExtra("requestCode", 0);
        String action = intent.getAction();
        if ("com.dalvetor.kuosanyun.PhotoPickerActivity".equals(action)) {
            Log.i("tuwenfirst---", tuwenfirst + "");
            // 判断屏幕按键执行返回还是执行多选相册的返回
            if (tuwenfirst) {
                // 将SP数据改为false，下次需要时在设置为true
                editor.putBoolean("tuwenfirst", false);
                editor.commit();
                // 执行点击相机的选择图片功能,来自系统相册
                pictureAndArticleFragment.LoadPos(intent, requestCode);
            } else if (intent1 != null) {

                // 执行点击相机的选择图片功能
                pictureAndArticleFragment.onActivityResult(requestCode, RESULT_OK, intent1);
                // Clearing intent1 after forwarding means a stored result is replayed from onStart
                // at most once.
                intent1 = null;
            }

            // 如果是下面的Activity，执行点击相机的选择图片功能
        } else if ("com.dalvetor.kuosanyun.PhotoPagerActivity".equals(action)) {
            Log.i("onStart", "PhotoPagerActivity");

            if (intent1 != null) {
                pictureAndArticleFragment.onActivityResult(requestCode, RESULT_OK, intent1);
                intent1 = null;
            }

        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        commit_btn = (RelativeLayout) findViewById(R.id.commit_btn);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        textView = (TextView) findViewById(R.id.textView);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        top = (RelativeLayout) findViewById(R.id.top);
        top.setBackgroundResource(R.color.index_top_color);
        commit_btn.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts HIDE_LOADING rather than hiding the view directly, so the change runs on the handler's
     * thread. showLoading, by contrast, changes visibility at once.
     */
    public void hideLoading() {
        Message message = new Message();
        message.what = HIDE_LOADING;
        handler.sendMessage(message);
    }

    /**
     * 根据ID给碎片设置显示或隐藏
     *
     * @param index
     */
    public void setFragment(String index) {
        // The stored commitType must be a decimal integer string; anything else makes parseInt
        // throw NumberFormatException. A value of 1 or 5 shows the picture-and-article fragment, 4
        // the voice fragment and 3 the video fragment.
        int i = Integer.parseInt(index);
        Log.i("i---", i + "");

        // 获取事物
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏已创建的Fragment
        hideFragments(transaction);
        // 根据参数来判断将哪个fragment显示出来
        switch (i) {
            // 视频
            case 3:
                if (videoFragment == null) {
                    // The title is only set when the fragment is first created; showing an
                    // existing one keeps the current title.
                    textView.setText("视频");
                    videoFragment = new VideoFragment();
                    transaction.add(R.id.fragment_id, videoFragment);
                } else
                    transaction.show(videoFragment);

                // The video file name from the launching intent is handed over as the "fileName"
                // argument each time this case runs, whether the fragment was just added or only
                // shown.
                Bundle bundle = new Bundle();
                bundle.putString("fileName", videoFileName);
                videoFragment.setArguments(bundle);
                break;
            // 图文
            case 1:
                if (pictureAndArticleFragment == null) {
                    textView.setText("图文");
                    pictureAndArticleFragment = new PictureAndArticleFragment();
                    transaction.add(R.id.fragment_id, pictureAndArticleFragment);
                } else
                    transaction.show(pictureAndArticleFragment);
                break;
            // 任务
            case 5:
                // Task mode shares the picture-and-article fragment with case 1. If that fragment
                // already exists, it is only shown and the title stays as before.
                if (pictureAndArticleFragment == null) {
                    textView.setText("任务");
                    pictureAndArticleFragment = new PictureAndArticleFragment();
                    transaction.add(R.id.fragment_id, pictureAndArticleFragment);
                } else
                    transaction.show(pictureAndArticleFragment);
                break;
            // 语音
            case 4:
                if (voiceFragment == null) {
                    textView.setText("语音");
                    voiceFragment = new VoiceFragment();
                    transaction.add(R.id.fragment_id, voiceFragment);
                } else
                    transaction.show(voiceFragment);
                break;
            // Any other number adds nothing, so the transaction only hides a fragment that already
            // exists.
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏按图文、语音、视频顺序找到的第一个已创建的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (pictureAndArticleFragment != null) {
            transaction.hide(pictureAndArticleFragment);
        } else if (voiceFragment != null) {
            transaction.hide(voiceFragment);
        } else if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
    }

    /**
     * 将返回结果转交给图文fragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data is kept in intent1 for initIntent and is also forwarded at once, so the
        // picture-and-article fragment can see the same result twice.
        super.onActivityResult(requestCode, resultCode, data);
        // 将数据保存给全局变量，下次使用
        intent1 = data;
        pictureAndArticleFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // The click only queues COMMIT; the loading layer and broadcast happen when the
                // handler processes it.
                Message message = new Message();
                message.what = COMMIT;
                handler.sendMessage(message);
                break;
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }
}
