/*
 * Displays the text passed in the "text" extra inside one of six style fragments, picked by index
 * from a horizontal thumbnail strip. It can also flip a writing style and save the visible card as
 * a shared JPEG. Choosing a style stores the index in isSelected, and initFragment then builds a
 * fresh fragment whose arguments hold the current text, style flag and path. Pressing the right
 * button starts a two-second timer that posts message 2 to the main-thread handler. That message
 * runs saveImageAtion, which captures cropView to DCIM/Camera and posts CALL_SHARE, and CALL_SHARE
 * hands imagePath to NewShareAction.
 */
package com.dalvetor.weifenshenduokai.littleArticle;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleFiveFragment;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleFourFragment;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleOneFragment;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleSixFragment;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleThreeFragment;
import com.dalvetor.weifenshenduokai.littleArticle.Fragments.LittleTwoFragment;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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
    /**
     * Set to this activity in onCreate, then used for analytics, toasts, the adapter and the share
     * action.
     */
    private Context context;
    @BindView(R.id.crop_view)
    RelativeLayout cropView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.fragment_layout)
    LinearLayout fragmentLayout;
    private LittleAdapter littleAdapter;
    /**
     * Six thumbnail resource IDs whose list positions match the indexes 0 to 5 used by isSelected
     * and addOrShowFragment.
     */
    private List<Integer> imagesList = new ArrayList<>();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * None of the six fragment fields is assigned in this class, so their null checks skip them
     * and initFragment always builds a new fragment.
     */
    private Fragment fragmentOne;
    private Fragment fragmentTwo;
    private Fragment fragmentThree;
    private Fragment fragmentFour;
    private Fragment fragmentFive;
    private Fragment fragmentSix;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    /**
     * Read from the launching intent in onCreate and copied into every new fragment's arguments.
     */
    private String text;
    /**
     * Index of the chosen style, 0 to 5; switchFramgent reads it to decide which fragment class to
     * build.
     */
    private int isSelected = 0;
    @BindView(R.id.write_style)
    ImageView writeStyle;
    @BindView(R.id.write_style2)
    ImageView writeStyle2;
    /**
     * Only fragments created after a change see the new value in their arguments; fragments
     * already shown learn of it through changeStyle's broadcasts.
     */
    private boolean changeStyle = false;
    public String path = "";
    @BindView(R.id.rl_loading)
    RelativeLayout rl_loading;

    /**
     * Only affects fragments created after the call, because the path is copied into the argument
     * bundle when a fragment is built.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @OnClick({R.id.btn_back, R.id.write_style, R.id.write_style2, R.id.right_button})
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
            case R.id.right_button:
                // The overlay stays up until onSaveFailed, the no-image branch or the CALL_SHARE
                // message hides it.
                rl_loading.setVisibility(View.VISIBLE);
                // Save after a delay so the current style is fully drawn.
                if (timer3 != null) {
                    // Cancelling the pending timer means repeated taps within two seconds restart
                    // the countdown, so one save runs per burst of taps.
                    timer3.cancel();
                }
                timer3 = new Timer();
                timer3.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so the work is posted to
                        // the handler, which runs saving and view updates on the main thread.
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }, 2000);

                break;
        }
    }


    /**
     * A true flag hides the first style button, shows the second and broadcasts the "ygyjfcs"
     * action; false reverses the buttons and broadcasts the "normal" action.
     */
    public void changeStyle(boolean flag) {
        Intent intent = new Intent();
        if (flag) {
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
     * Holds the pending delayed save, so a new tap or onDestroy can cancel it.
     */
    private Timer timer3;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library sees each visit's start and end.
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to every non-null fragment field before the superclass handles
        // them.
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
        if (timer3 != null) {
            // Stops a pending save from firing after the activity is gone.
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
        // This must come before initFragment, since setArguments copies text into the first
        // fragment's bundle.
        text = getIntent().getStringExtra("text");
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // The list is filled before the adapter is built, so the adapter is created with all six
        // thumbnails.
        initData();
        littleAdapter = new LittleAdapter(imagesList, context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(littleAdapter);
        // fragmentOne is null and isSelected is 0 here, so this builds and shows a
        // LittleOneFragment.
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

    public void addOrShowFragment(int position) {
        // This is stored first because initFragment builds through switchFramgent, which reads
        // isSelected. For example, position 3 gives isSelected 3 and a new LittleFourFragment. A
        // position outside 0 to 5 is still stored but matches no case, so nothing is shown.
        this.isSelected = position;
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
                break;
        }
    }

    /**
     * A null argument triggers building a fragment for the current isSelected with fresh
     * arguments. A non-null one is reused as is. Either way it replaces whatever sits in
     * fragment_layout.
     */
    public void initFragment(Fragment fragment) {
        Fragment toFragment;
        if (fragment == null) {
            toFragment = switchFramgent();
            setArguments(toFragment);
        } else {
            toFragment = fragment;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        // replace removes the fragment currently in the container, so the earlier hides only
        // matter for fields that are set.
        ft.replace(R.id.fragment_layout, toFragment);
        ft.commit();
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

    public void setArguments(Fragment fragment) {
        // The bundle is a snapshot: changes to text, changeStyle or path afterwards do not reach
        // this fragment.
        Bundle bundle = new Bundle();
        Log.i("setArguments---", text);
        bundle.putString("text", text);
        bundle.putBoolean("changeStyle", changeStyle);
        bundle.putString("path", path);
        fragment.setArguments(bundle);
    }

    /**
     * Returns null when isSelected is outside 0 to 5.
     */
    public Fragment switchFramgent() {
        Fragment targetFragment = null;
        switch (this.isSelected) {
            case 0:
                targetFragment = new LittleOneFragment();
                break;
            case 1:
                targetFragment = new LittleTwoFragment();
                break;
            case 2:
                targetFragment = new LittleThreeFragment();
                break;
            case 3:
                targetFragment = new LittleFourFragment();
                break;
            case 4:
                targetFragment = new LittleFiveFragment();
                break;
            case 5:
                targetFragment = new LittleSixFragment();
                break;
        }
        return targetFragment;
    }


    public void saveImageAtion() {
        // The file name is the current time in milliseconds, so each save writes a new file under
        // DCIM/Camera.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division truncates, so 480 dpi gives 3, 420 dpi gives 2 and 120 dpi gives 0.
        int screenDensity = displayMetrics.densityDpi / 160;
        cropView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = cropView.getDrawingCache();
        // The cache is copied because it is turned off again below, and the copy must outlive it.
        Bitmap bitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        cropView.setDrawingCacheEnabled(false);
        File myCaptureFile = new File(imagePath);
        if (bitmap != null) {
            // The capture goes to showImage.resizeBitmap with a 1080 by 1716 size, the density
            // factor from above and mode 2 before encoding.
            bitmap = showImage.resizeBitmap(bitmap, 1080, 1716, screenDensity, context, 2);

            try {
                FileOutputStream fos = null;
                try {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera");
                    // The folder is created only when missing; opening the FileOutputStream
                    // creates the file when it does not exist.
                    if (!file.exists()) {
                        file.mkdirs();
                        if (!myCaptureFile.exists()) {
                            myCaptureFile.createNewFile();
                        }
                    }
                    fos = new FileOutputStream(myCaptureFile);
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
                    // Encodes at JPEG quality 80 straight into the open stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // The media scanner broadcast asks the system to index the new file so it
                    // shows up in the gallery.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(myCaptureFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // The handler runs on this same main thread, so CALL_SHARE is handled only
                    // after this method returns and the stream below is already closed.
                    Message message = new Message();
                    message.what = CALL_SHARE;
                    handler.sendMessage(message);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onSaveFailed();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    onSaveFailed();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                onSaveFailed();
            }
        } else {
            // Reached from the handler on the main thread, so runOnUiThread runs this at once.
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
     * Touches views directly, so it relies on being called on the main thread, as it is from
     * saveImageAtion via the handler.
     */
    private void onSaveFailed() {
        rl_loading.setVisibility(View.GONE);
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept in a field because the share happens in a later CALL_SHARE message, after
     * saveImageAtion has returned.
     */
    private String imagePath;
    private static final int CALL_SHARE = 13;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Message 2 comes from the timer: it saves the capture, then reports click count 3
                // through HttpUtil whether or not the save worked.
                case 2:
                    saveImageAtion();
                    HttpUtil.sendClickCount(3);
                    break;
                // Sent by saveImageAtion after the JPEG is written; it hides the overlay and
                // shares the saved file.
                case CALL_SHARE:
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context, NewArticleDetailActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
            }
        }
    };

}
