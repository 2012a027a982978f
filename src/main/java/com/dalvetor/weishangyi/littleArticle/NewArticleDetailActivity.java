/*
 * Shows the text passed to the activity in one of six fragments, chosen by index, and saves then
 * shares a JPEG capture of cropView. addOrShowFragment stores the index in isSelected, which
 * switchFramgent reads when initFragment has to build a new fragment; setArguments then hands it
 * the text, style flag and path. The share button shows a loading overlay and starts a two-second
 * timer whose task posts message 2 to the main-thread handler. The handler runs saveImageAtion,
 * which writes the file and queues CALL_SHARE, so sharing runs only after saving has returned.
 */
package com.dalvetor.weishangyi.littleArticle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleFiveFragment;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleFourFragment;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleOneFragment;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleSixFragment;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleThreeFragment;
import com.dalvetor.weishangyi.littleArticle.Fragments.LittleTwoFragment;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 段子分享详情
 */
public class NewArticleDetailActivity extends FragmentActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rl_loading)
    RelativeLayout rl_loading;
    private Context context;
    /**
     * Drawable IDs for six thumbnails, filled by initData before the adapter is built on this list
     * in onCreate.
     */
    private List<Integer> imagesList = new ArrayList<>();
    private LittleAdapter littleAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private String text;
    private Fragment fragmentOne;
    private Fragment fragmentTwo;
    private Fragment fragmentThree;
    private Fragment fragmentFour;
    private Fragment fragmentFive;
    private Fragment fragmentSix;
    /**
     * Index 0 to 5 of the fragment class switchFramgent creates; it must be set before
     * initFragment is called with a null fragment.
     */
    private int isSelected = 0;
    @BindView(R.id.fragment_layout)
    LinearLayout fragmentLayout;
    @BindView(R.id.write_style)
    ImageView writeStyle;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.write_style2)
    ImageView writeStyle2;
    @BindView(R.id.crop_view)
    RelativeLayout cropView;

    /**
     * Handler message code for the share step; the save step uses the literal 2.
     */
    private static final int CALL_SHARE = 13;
    /**
     * Absolute path of the latest saved JPEG, written by saveImageAtion and read by the CALL_SHARE
     * branch.
     */
    private String imagePath;
    /**
     * Holds the pending delayed save; it is cancelled before rescheduling and in onDestroy, so at
     * most one save is waiting.
     */
    private Timer timer3;
    /**
     * Toggled by changeStyle and copied into each new fragment's arguments, so fragments built
     * later start with the current style.
     */
    private boolean changeStyle = false;
    /**
     * Created on the main thread, so messages sent from the Timer thread are handled on the UI
     * thread, where the views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The capture runs here, not in the TimerTask, because it reads cropView and
                    // toggles its drawing cache, which needs the UI thread.
                    saveImageAtion();
                    HttpUtil.sendClickCount(3);
                    break;

                case CALL_SHARE:
                    // Reached only after saveImageAtion has returned, because it posted this
                    // message from the same thread; by then its flush and close calls have run.
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context, NewArticleDetailActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
            }
        }
    };
    /**
     * Passed to newly built fragments under the "path" key; it stays empty unless setPath is
     * called first.
     */
    public String path = "";

    public void setPath(String path) {
        this.path = path;
    }

    @OnClick({R.id.btn_back, R.id.right_button, R.id.write_style, R.id.write_style2})
    void click(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.write_style:
                changeStyle(true);
                break;
            case R.id.right_button:
                // Shows the overlay at once; the share step, the no-image branch or onSaveFailed
                // hides it again.
                rl_loading.setVisibility(View.VISIBLE);
                // Cancelling the old timer restarts the delay, so several taps within two seconds
                // lead to a single save.
                if (timer3 != null) {
                    timer3.cancel();
                }
                timer3 = new Timer();
                timer3.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }, 2000);
                break;
            case R.id.write_style2:
                changeStyle(false);
                break;
        }
    }

    /**
     * true hides write_style, shows write_style2 and broadcasts the ygyjfcs action; false does the
     * reverse with the normal action. Fragments created after the call also read the new flag from
     * their arguments.
     */
    public void changeStyle(boolean change) {
        Intent intent = new Intent();
        if (change) {
            changeStyle = true;
            writeStyle.setVisibility(View.GONE);
            writeStyle2.setVisibility(View.VISIBLE);
            intent.setAction("android.al.changeStyle.ygyjfcs");
            sendBroadcast(intent);
        } else {
            changeStyle = false;
            writeStyle.setVisibility(View.VISIBLE);
            writeStyle2.setVisibility(View.GONE);
            intent.setAction("android.al.changeStyle.normal");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    /**
     * Passes the result to each fragment field that is non-null, skipping null ones, before the
     * activity's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragmentOne != null)
            fragmentOne.onActivityResult(requestCode, resultCode, data);
        if (fragmentTwo != null)
            fragmentTwo.onActivityResult(requestCode, resultCode, data);
        if (fragmentThree != null)
            fragmentThree.onActivityResult(requestCode, resultCode, data);
        if (fragmentFour != null)
            fragmentFour.onActivityResult(requestCode, resultCode, data);
        if (fragmentFive != null)
            fragmentFive.onActivityResult(requestCode, resultCode, data);
        if (fragmentSix != null)
            fragmentSix.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending save so the handler does not run it against a destroyed activity.
        if(timer3!=null){
            timer3.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_detail);
        ButterKnife.bind(this);
        context = this;
        MobclickAgent.openActivityDurationTrack(false);
        tvTitle.setText("段子分享");
        // Null when the launching intent has no "text" extra; the value is passed unchanged to
        // each new fragment.
        text = getIntent().getStringExtra("text");
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // initData must fill imagesList before the adapter is built on it.
        initData();
        littleAdapter = new LittleAdapter(imagesList, context);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(littleAdapter);
        // isSelected is still 0 here, so the first screen shows a new LittleOneFragment unless
        // fragmentOne has been set.
        initFragment(fragmentOne);
    }

    public void initData() {
        imagesList.add(R.drawable.new_la_small_1);
        imagesList.add(R.drawable.new_la_small_2);
        imagesList.add(R.drawable.new_la_small_3);
        imagesList.add(R.drawable.new_la_small_4);
        imagesList.add(R.drawable.new_la_small_5);
        imagesList.add(R.drawable.new_la_small_6);
    }

    /**
     * Stores any position in isSelected, but only 0 to 5 reach initFragment; case 5 falls through
     * into default, which does nothing more.
     */
    public void addOrShowFragment(int position) {
        isSelected = position;
        switch (position) {
            case 0:
                initFragment(fragmentOne);
                break;
            case 1:
                initFragment(fragmentTwo);
                break;
            case 2:
                initFragment(fragmentThree);
                break;
            case 3:
                initFragment(fragmentFour);
                break;
            case 4:
                initFragment(fragmentFive);
                break;
            case 5:
                initFragment(fragmentSix);
            default:
                break;
        }
    }

    public void initFragment(Fragment fragment) {

        // A null argument makes this build the fragment for isSelected and give it the current
        // text, style flag and path; the new instance is kept only in this local parameter, not in
        // a field.
        if (fragment == null) {
            fragment = switchFramgent();
            setArguments(fragment);
        }
        // Hides any stored fragments; replace then removes whatever is in fragment_layout and adds
        // this one, all committed together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        transaction.replace(R.id.fragment_layout, fragment);
        transaction.commit();
    }

    // 隐藏所有的Fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmentOne != null)
            transaction.hide(fragmentOne);
        if (fragmentTwo != null)
            transaction.hide(fragmentTwo);
        if (fragmentThree != null)
            transaction.hide(fragmentThree);
        if (fragmentFour != null)
            transaction.hide(fragmentFour);
        if (fragmentFive != null)
            transaction.hide(fragmentFive);
        if(fragmentSix!=null)
            transaction.hide(fragmentSix);
    }

    /**
     * Values are read at call time, so later changes to text, changeStyle or path do not reach a
     * fragment that has already been built.
     */
    public void setArguments(Fragment fragment) {
        Bundle bundle = new Bundle();
        Log.i("setArguments---", text);
        bundle.putString("text", text);
        bundle.putBoolean("changeStyle", changeStyle);
        bundle.putString("path", path);
        fragment.setArguments(bundle);
    }


    /**
     * Maps 0 to LittleOneFragment through 5 to LittleSixFragment; any other index gives null.
     */
    public Fragment switchFramgent() {
        Fragment f = null;
        switch (isSelected) {
            case 0:
                f = new LittleOneFragment();
                break;
            case 1:
                f = new LittleTwoFragment();
                break;
            case 2:
                f = new LittleThreeFragment();
                break;
            case 3:
                f = new LittleFourFragment();
                break;
            case 4:
                f = new LittleFiveFragment();
                break;
            case 5:
                f = new LittleSixFragment();
                break;
            default:
                break;
        }
        return f;
    }


    /**
     * Captures cropView, resizes it with showImage.resizeBitmap and writes a JPEG under
     * DCIM/Camera named by the current time in milliseconds. It then asks the media scanner to
     * index the file and queues CALL_SHARE. Errors while opening or writing end in onSaveFailed,
     * and an empty capture shows a toast instead.
     */
    public void saveImageAtion() {

        // 照片的命名目标文件夹
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division by the 160 dpi baseline drops the remainder: 480 dpi gives 3, while 420
        // dpi gives 2.
        int densityDpi = dm.densityDpi / 160;
        cropView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = cropView.getDrawingCache();
        // Copies the cache before the drawing cache is disabled, because disabling it discards the
        // cached bitmap; a null cache leads to the no-image branch.
        Bitmap drawBitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        if (drawBitmap != null) {
            drawBitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
        }
        cropView.setDrawingCacheEnabled(false);
        final File screenshot_image = new File(imagePath);
        if (drawBitmap != null) {
            drawBitmap = showImage.resizeBitmap(drawBitmap, 1080, 1716, densityDpi, context,2);
            try {
                // 判断文件夹是否存在,如果不存在则创建文件夹
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                // The directory is created only when missing; the FileOutputStream below creates
                // the file itself when it does not exist.
                if (!file.exists()) {
                    file.mkdirs(); // 创建文件夹
                    if (!screenshot_image.exists()) {
                        screenshot_image.createNewFile();
                    }
                }

                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(screenshot_image);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onSaveFailed();
                    return;
                }
                // Quality 80 on JPEG's 0 to 100 scale.
                drawBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);// 将位图压缩成JPEG格式
                // Sends the new file's Uri so the media scanner adds it to the gallery.
                Intent media_scanner_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(screenshot_image);
                media_scanner_intent.setData(contentUri);
                context.sendBroadcast(media_scanner_intent);
                // Queued before flush and close, but handled only after this method returns, since
                // the handler runs on this same thread.
                Message message = new Message();
                message.what = CALL_SHARE;
                handler.sendMessage(message);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                onSaveFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onSaveFailed();
            } catch (Exception e) {
                e.printStackTrace();
                onSaveFailed();
            }

        } else {
            // Hides the overlay and reports that nothing was captured to save.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_loading.setVisibility(View.GONE);
                    Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Ends the loading state that the share button started and shows a save-failed toast; the
     * failed stream open and all three catch branches call it.
     */
    private void onSaveFailed() {
        rl_loading.setVisibility(View.GONE);
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }

}
