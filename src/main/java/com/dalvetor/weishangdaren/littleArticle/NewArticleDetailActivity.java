/*
 * Shows a horizontal strip of six thumbnail drawables above a fragment area, and builds one of six
 * fragment types from the selected index, passing each the incoming text, the current style flag
 * and the path. Two style buttons swap visibility with each other and broadcast a style action.
 * The share button shows a loading overlay and starts a two-second timer that posts message 2 to
 * the handler. The handler saves a snapshot of the crop view as a JPEG under the external
 * DCIM/Camera folder, asks the media scanner to index it, then posts CALL_SHARE. On CALL_SHARE it
 * hides the overlay and hands the file path to NewShareAction.
 */
package com.dalvetor.weishangdaren.littleArticle;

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
import android.support.v7.widget.OrientationHelper;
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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleFiveFragment;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleFourFragment;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleOneFragment;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleSixFragment;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleThreeFragment;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleTwoFragment;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewArticleDetailActivity extends FragmentActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.crop_view)
    RelativeLayout cropView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.fragment_layout)
    LinearLayout fragmentLayout;
    @BindView(R.id.write_style)
    ImageView writeStyle;
    @BindView(R.id.write_style2)
    ImageView writeStyle2;
    @BindView(R.id.rl_loading)
    RelativeLayout rl_loading;

    private LittleAdapter littleAdapter;
    private List<Integer> imagesList = new ArrayList<>();
    /**
     * Index 0–5 that switchFramgent reads to pick the fragment type, so it must be set before
     * initFragment is called with a null fragment.
     */
    private int isSelected = 0;
    private Fragment fragmentOne, fragmentTwo, fragmentThree, fragmentFour, fragmentFive, fragmentSix;
    private Context context;
    /**
     * Copied into each new fragment's arguments, so a fragment built after a style switch starts
     * in the current style.
     */
    private boolean changeStyle = false;
    /**
     * Set through setPath and passed to fragments under the "path" argument key.
     */
    public String path = "";
    private String text;
    /**
     * Written by saveImageAtion and read when the handler processes CALL_SHARE, which is posted
     * only after this field is set.
     */
    private String imagePath;
    /**
     * Handler code for the share step, kept distinct from code 2, which the timer uses to start
     * the save.
     */
    private static final int CALL_SHARE = 13;
    private Timer timer3;

    @OnClick({R.id.btn_back, R.id.write_style, R.id.right_button, R.id.write_style2})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.write_style:
                changeStyle(true);
                break;
            case R.id.write_style2:
                changeStyle(false);
                break;
            // The overlay appears at once and is hidden later by CALL_SHARE, by the no-image
            // branch or by onSaveFailed.
            case R.id.right_button:
                rl_loading.setVisibility(View.VISIBLE);
                // Cancelling the pending timer means repeated taps within two seconds lead to one
                // save, timed from the last tap.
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
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * true hides write_style, shows write_style2 and broadcasts the ygyjfcs action, while false
     * does the reverse with the normal action; receivers must match these action strings exactly.
     */
    public void changeStyle(boolean yes) {
        Intent intent = new Intent();
        if (yes) {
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

    /**
     * Created during construction on the main thread with no looper argument, so it binds to the
     * main looper and handleMessage, including the save, runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    saveImageAtion();
                    // Reached whether or not the save succeeded, since saveImageAtion reports
                    // failure only through the UI.
                    HttpUtil.sendClickCount(3);
                    break;
                case CALL_SHARE:
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context, NewArticleDetailActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume; automatic duration tracking is turned off in onCreate, so these
        // calls report only the page session.
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null fragment field receives every result along with its request code, and the
        // activity's own handling runs last.
        if (fragmentOne != null) {
            fragmentOne.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentTwo != null) {
            fragmentTwo.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentThree != null) {
            fragmentThree.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentFour != null) {
            fragmentFour.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentFive != null) {
            fragmentFive.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentSix != null) {
            fragmentSix.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending share timer so it cannot post to the handler after the activity is gone.
        if (timer3 != null) {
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
        // The text extra is read before initFragment, because setArguments copies it into the
        // first fragment.
        text = getIntent().getStringExtra("text");
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // Fills imagesList before the adapter is constructed with it, so the strip shows the six
        // thumbnails from the start.
        initData();
        littleAdapter = new LittleAdapter(imagesList, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(littleAdapter);
        // isSelected is still 0 here, so a null argument produces a LittleOneFragment.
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

    public void addOrShowFragment(int i) {
        // Stored before the switch so switchFramgent builds the matching type; an index outside
        // 0–5 is stored but shows nothing.
        isSelected = i;
        switch (i) {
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
                break;
            default:
                break;
        }

    }

    /**
     * When given null, builds a fragment for the current isSelected and attaches its arguments
     * before the transaction, because arguments must be set before the fragment is added.
     */
    public void initFragment(Fragment fragment) {
        if (fragment == null) {
            fragment = switchFramgent();
            setArguments(fragment);
        }
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        // replace removes whatever fragments occupy fragment_layout and adds this one, so only the
        // selected fragment stays in the container.
        fragmentTransaction.replace(R.id.fragment_layout, fragment);
        fragmentTransaction.commit();
    }


    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (fragmentOne != null) {
            fragmentTransaction.hide(fragmentOne);
        }
        if (fragmentTwo != null) {
            fragmentTransaction.hide(fragmentTwo);
        }
        if (fragmentThree != null) {
            fragmentTransaction.hide(fragmentThree);
        }
        if (fragmentFour != null) {
            fragmentTransaction.hide(fragmentFour);
        }
        if (fragmentFive != null) {
            fragmentTransaction.hide(fragmentFive);
        }
        if (fragmentSix != null) {
            fragmentTransaction.hide(fragmentSix);
        }
    }

    /**
     * Bundle keys "text", "changeStyle" and "path" are what the fragments must read.
     */
    public void setArguments(Fragment fragment) {
        Bundle arg = new Bundle();
        Log.i("setArguments---", text);
        arg.putString("text", text);
        arg.putBoolean("changeStyle", changeStyle);
        arg.putString("path", path);
        fragment.setArguments(arg);
    }

    /**
     * Returns null for any isSelected outside 0–5.
     */
    public Fragment switchFramgent() {
        Fragment fragment = null;
        switch (isSelected) {
            case 0:
                fragment = new LittleOneFragment();
                break;
            case 1:
                fragment = new LittleTwoFragment();
                break;
            case 2:
                fragment = new LittleThreeFragment();
                break;
            case 3:
                fragment = new LittleFourFragment();
                break;
            case 4:
                fragment = new LittleFiveFragment();
                break;
            case 5:
                fragment = new LittleSixFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    public void saveImageAtion() {
        // The file name is the current time in milliseconds, which keeps two saves in separate
        // files.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division truncates, so 480 dpi gives 3, 240 dpi gives 1 rather than 1.5, and 120
        // dpi gives 0.
        int mDensity = dm.densityDpi / 160;
        cropView.setDrawingCacheEnabled(true);
        // Turning the cache off below discards the cached bitmap, so a copy is taken while it is
        // still enabled.
        Bitmap drawingCache = cropView.getDrawingCache();
        Bitmap cropDrawImage = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        if (cropDrawImage != null) {
            cropDrawImage = Bitmap.createBitmap(cropDrawImage, 0, 0, cropDrawImage.getWidth(), cropDrawImage.getHeight());
        }
        cropView.setDrawingCacheEnabled(false);
        File file = new File(imagePath);
        if (cropDrawImage != null) {
            // Scales the snapshot toward a 1080 by 1716 target, using the truncated density
            // factor.
            cropDrawImage = showImage.resizeBitmap(cropDrawImage, 1080, 1716, mDensity, context, 2);
            try {
                FileOutputStream b;
                try {
                    //创建一个路径
                    File desFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                    // The directory is created only when missing; when it already exists, the
                    // FileOutputStream below creates the file itself.
                    if (!desFile.exists()) {
                        desFile.mkdirs();
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    }
                    b = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onSaveFailed();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    onSaveFailed();
                    return;
                }
                try {
                    // JPEG at quality 80 written straight to the file stream.
                    cropDrawImage.compress(Bitmap.CompressFormat.JPEG, 80, b);
                    //然后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // Because this runs on the handler's own thread, CALL_SHARE is processed only
                    // after this method returns, by which time flush and close have run on the
                    // normal path.
                    Message message = new Message();
                    message.what = CALL_SHARE;
                    handler.sendMessage(message);
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    onSaveFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSaveFailed();
            }
        } else {
            // No drawing cache was available, so the overlay is hidden and the user is told there
            // is no image instead of saving an empty file.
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
     * Every failure path ends here, so the loading overlay is never left on screen after an error.
     */
    private void onSaveFailed() {
        rl_loading.setVisibility(View.GONE);
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }
}
