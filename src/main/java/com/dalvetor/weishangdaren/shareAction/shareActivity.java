/*
 * Hosts a share screen that shows one of ten template fragments, each given the same url, title,
 * description and image address read from the launching intent. The user switches templates with
 * tab images or previous and next arrows, while select_tab tracks the index from 0 to 9 and one
 * marker view follows it. Tapping a share button captures the real layout as a JPEG under
 * DCIM/Camera through a handler message and, three seconds later, passes a package name to
 * SkipToPlatform. The share text is also copied to the clipboard at start. A separate path picks a
 * photo from the camera or a content picker and decodes it downsampled and rescaled; getBitmapSize
 * must run before getBitmap, since both read targetUri and getBitmap needs the size fields.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MyImageView;
import com.dalvetor.weishangdaren.helpDialog.ShareHelpDialog;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentEight;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentFive;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentFour;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentNine;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentOne;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentSeven;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentSix;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentTen;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentThree;
import com.dalvetor.weishangdaren.shareAction.switichFragment.FragmentTwo;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click listener for every button, tab image, arrow and the loading overlay registered
 * in initSetOnclickListener, so a single onClick switch routes all of them; the fields are filled
 * in onCreate and init and then shared by the helpers below.
 */
public class shareActivity extends FragmentActivity implements View.OnClickListener {
    public static final int REQ_CODE_CROPPhOTO = 204; // 上传头像请求裁剪后的照片结果码
    public static final int REQ_CODE_CAMERA = 203; // 上传头像网络请求拍照码
    public static final int REQ_CODE_GALLERY = 201; // 上传头像网络请求相册码
    public static final int RESULT_OK = -1; // 结果返回码

    private String api = "https://api.example";

    /**
     * Ten tab images; a tap on the n-th one sets select_tab to n-1 and shows the matching template
     * fragment.
     */
    private ImageView img_frag_one, img_frag_two, img_frag_three,
            img_frag_four, img_frag_five, img_frag_six, img_frag_seven,
            img_frag_eight, img_frag_nine, img_frag_ten;
    /**
     * Selection markers paired with the tabs by position; showRecyclerBg keeps exactly one of them
     * visible for indexes 0 to 9.
     */
    private ImageView recycler_bg1, recycler_bg2, recycler_bg3, recycler_bg4,
            recycler_bg5, recycler_bg6, recycler_bg7, recycler_bg8,
            recycler_bg9, recycler_bg10;

    /**
     * Each fragment is created on its first selection and then kept in its field, so returning to
     * a tab reuses the same instance with the arguments it was given at creation.
     */
    private Fragment framentOne, framentTwo, framentThree, framentFour,
            framentFive, framentSix, framentSeven, framentEight, framentNine,
            framentTen;
    private Fragment currentFragment;
    private ProgressBar loading;// 加载图标
    /**
     * Container whose drawing cache savePicture enables and stroePhoto captures as the image that
     * is saved before sharing.
     */
    private RelativeLayout real;
    /**
     * A tap on this overlay only shows a please-wait toast.
     */
    private RelativeLayout loading_layout;
    private RelativeLayout wx_layout;
    private RelativeLayout wx_friend_layout;
    private RelativeLayout qq_layout;
    private RelativeLayout qzone_layout;
    private RelativeLayout weibo_layout;
    private RelativeLayout back_layout;
    private RelativeLayout help_layout;
    private ImageView image_left;
    private ImageView image_right;

    private String url;// 链接网址
    private String title;// 分享网站的标题
    private String descption;// 分享网站的内容
    private String imageUrl;// 分享网站的图片地址

    /**
     * Public path of the Camera folder inside the shared DCIM directory, computed once when the
     * class is loaded.
     */
    public final static String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Built in showPostMenu from FileUtils.DCIMCamera_PATH plus a freshly generated file name and
     * a .jpg suffix.
     */
    private String tempPhotoPath; // 拍摄照片临时存放文件的路径
    private Uri photoUri; // 拍摄照片的地址
    // 私有常量
    private final static int DEFAULT_WIDTH = 2 * 360; // 默认缩放宽度
    /**
     * Together with DEFAULT_WIDTH, the bound of 720 by 1280 that getBitmap's sampling loop
     * compares against, with both sides of the test scaled by sampleSize.
     */
    private final static int DEFAULT_HEIGHT = 2 * 640; // 默认缩放高度
    private ContentResolver mContentResolver; // 内容解析者
    /**
     * Filled by getBitmapSize from the image header and read by getBitmap; both stay 0 until
     * getBitmapSize has run.
     */
    private int width;// 缩放宽度
    private int height;// 缩放高度
    /**
     * Starts at 2 and is only ever doubled, by getBitmap, so a later decode in the same activity
     * begins from the value an earlier one reached.
     */
    private int sampleSize = 2;// 缩放比例
    /**
     * Result of getBitmap: decoded with sampleSize, then rescaled so its shorter side equals
     * Constants.IMAGEWIDTH.
     */
    private Bitmap mBitmap; // 裁剪后的图片
    public Uri mCameraImageUri; // 图片地址
    private File mCurrentPhotoFile; // 头像文件
    private MyImageView user_down_image;

    private Context context;// 上下文
    /**
     * Index of the selected template, 0 to 9; onClick, selectPosition and the arrow methods keep
     * it in step with the visible marker and fragment.
     */
    private int select_tab = 0;

    /**
     * Destination for the next screenshot, set by savePicture just before it posts the message
     * that makes stroePhoto write to it.
     */
    private String imagePath = "";

    public static final String IMAGE_URI = "iamge_uri"; // Uri链接
    /**
     * Source image for getBitmapSize and getBitmap; it has to be assigned before either runs,
     * because getInputStream reads its scheme.
     */
    private Uri targetUri;

    /**
     * Copy of the captured layout that stroePhoto compresses into the file at imagePath.
     */
    private Bitmap bitmap;

    /**
     * Set once in onCreate from the display metrics; proportion is densityDpi divided by 160 in
     * integer arithmetic.
     */
    private int densityDpi, proportion;

    private ShareDialog shareDialog;// 分享时加载一个延迟的页面

    private SkipToPlatform skipToPlatform;// 分享到微信平台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The four extras are later copied unchanged into every template fragment's arguments and
        // joined for the clipboard.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        descption = getIntent().getStringExtra("descption");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Drops any query string, so a value like a.jpg?w=100 becomes a.jpg before it is logged
        // and handed to the fragments.
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
        }
        Log.i("imageUrl---", imageUrl);
        // Set before ShareDialog is built from it; toasts in the handler, onClick and stroePhoto
        // also read this field.
        context = this;
        mContentResolver = getContentResolver();

        // Must run before initSetOnclickListener and showRecyclerBg, which call methods on the
        // views it looks up.
        init();
        // Passes false to the analytics agent's automatic activity duration tracking, while
        // onResume and onPause below still report the page to it.
        MobclickAgent.openActivityDurationTrack(false);

        // Built once here and reused by every delayToShare call, together with the single
        // SkipToPlatform instance.
        shareDialog = new ShareDialog(context);
        skipToPlatform = new SkipToPlatform();

        initSetOnclickListener();
        // Shows marker 0 to match select_tab's initial value and the first fragment that
        // initFragment commits.
        showRecyclerBg(0);
        initFragment();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240 / 213）
        // Integer division truncates, so 240 dpi gives 1, 480 gives 3, 213 gives 1 and 120 gives
        // 0.
        proportion = densityDpi / 160;

        // API levels above 11 use the content ClipboardManager; older ones use the text
        // ClipboardManager, which offers the same setText call.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Title, description and url are joined with no separator, so the clipboard holds one
            // continuous string.
            c.setText(title + descption + url);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            c.setText(title + descption + url);
        }
    }

    /**
     * Bound to the thread that builds the activity, so a message sent from a click is handled
     * after that click returns; what 21 saves the screenshot and what 22 reports that no capture
     * was obtained.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21:
                    stroePhoto();
                    break;
                case 22:
                    Toast.makeText(context, "未选择图片", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent; it stays paired with the call in onResume so
        // each visit is measured.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent, opening the span that onPause closes.
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化
     */
    public void init() {
        // Looks up every view once; the rest of the class reaches them only through these fields.
        real = (RelativeLayout) findViewById(R.id.real);
        img_frag_one = (ImageView) findViewById(R.id.img_frag_one);
        img_frag_two = (ImageView) findViewById(R.id.img_frag_two);
        img_frag_three = (ImageView) findViewById(R.id.img_frag_three);
        img_frag_four = (ImageView) findViewById(R.id.img_frag_four);
        img_frag_five = (ImageView) findViewById(R.id.img_frag_five);
        img_frag_six = (ImageView) findViewById(R.id.img_frag_six);
        img_frag_seven = (ImageView) findViewById(R.id.img_frag_seven);
        img_frag_eight = (ImageView) findViewById(R.id.img_frag_eight);
        img_frag_nine = (ImageView) findViewById(R.id.img_frag_nine);
        img_frag_ten = (ImageView) findViewById(R.id.img_frag_ten);

        // 分享到微信、QQ、QQ空间、微博页面
        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        wx_friend_layout = (RelativeLayout) findViewById(R.id.wx_friend_layout);
        qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
        qzone_layout = (RelativeLayout) findViewById(R.id.qzone_layout);
        weibo_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        help_layout = (RelativeLayout) findViewById(R.id.help_layout);

        // 加载的等待标志
        loading = (ProgressBar) findViewById(R.id.loading);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        loading_layout.setBackgroundColor(getResources().getColor(
                R.color.default_color_hint));

        recycler_bg1 = (ImageView) findViewById(R.id.recycler_bg1);
        recycler_bg2 = (ImageView) findViewById(R.id.recycler_bg2);
        recycler_bg3 = (ImageView) findViewById(R.id.recycler_bg3);
        recycler_bg4 = (ImageView) findViewById(R.id.recycler_bg4);
        recycler_bg5 = (ImageView) findViewById(R.id.recycler_bg5);
        recycler_bg6 = (ImageView) findViewById(R.id.recycler_bg6);
        recycler_bg7 = (ImageView) findViewById(R.id.recycler_bg7);
        recycler_bg8 = (ImageView) findViewById(R.id.recycler_bg8);
        recycler_bg9 = (ImageView) findViewById(R.id.recycler_bg9);
        recycler_bg10 = (ImageView) findViewById(R.id.recycler_bg10);

        image_left = (ImageView) findViewById(R.id.image_left);
        image_right = (ImageView) findViewById(R.id.image_right);
    }

    /**
     * 为提示框设置点击监听事件
     */
    public void initSetOnclickListener() {
        // 分享到微信、QQ、QQ空间、微博的监听
        wx_layout.setOnClickListener(this);
        wx_friend_layout.setOnClickListener(this);
        qq_layout.setOnClickListener(this);
        qzone_layout.setOnClickListener(this);
        weibo_layout.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);

        // The overlay is registered as well, so onClick can answer taps on it with a wait message.
        loading_layout.setOnClickListener(this);

        img_frag_one.setOnClickListener(this);
        img_frag_two.setOnClickListener(this);
        img_frag_three.setOnClickListener(this);
        img_frag_four.setOnClickListener(this);
        img_frag_five.setOnClickListener(this);

        // The two arrows step select_tab through selectPrevious and selectNext, which stop at the
        // first and last template.
        image_right.setOnClickListener(this);
        image_left.setOnClickListener(this);

        img_frag_six.setOnClickListener(this);
        img_frag_seven.setOnClickListener(this);
        img_frag_eight.setOnClickListener(this);
        img_frag_nine.setOnClickListener(this);
        img_frag_ten.setOnClickListener(this);
    }

    /**
     * Shows the first template when the screen opens, creating it and its arguments only if
     * needed; replace makes it the only fragment in real_fragment.
     */
    public void initFragment() {
        if (framentOne == null) {
            framentOne = new FragmentOne(this);
            setArgumentsOne();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.real_fragment, framentOne).commit();
    }

    /**
     * Arguments are attached right after construction and before the fragment is first committed,
     * since a fragment's arguments cannot be replaced once it has been added and its state saved.
     */
    public void setArgumentsOne() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentOne.setArguments(bundle);
    }

    /**
     * Same four keys as setArgumentsOne, applied to framentTwo; this and the other numbered
     * variants differ only in the target field, which must already be assigned when they run.
     */
    public void setArgumentsTwo() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentTwo.setArguments(bundle);
    }

    public void setArgumentsThree() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentThree.setArguments(bundle);
    }

    public void setArgumentsFour() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentFour.setArguments(bundle);
    }

    public void setArgumentsFive() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentFive.setArguments(bundle);
    }

    public void setArgumentsSix() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentSix.setArguments(bundle);
    }

    public void setArgumentsSeven() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentSeven.setArguments(bundle);
    }

    public void setArgumentsEight() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentEight.setArguments(bundle);
    }

    public void setArgumentsNine() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentNine.setArguments(bundle);
    }

    /**
     * Last of the ten variants; framentTen is non-null here because clickTab10Layout assigns it
     * just before the call.
     */
    public void setArgumentsTen() {
        // 传值标题"url","title","descption","imageUrl"
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentTen.setArguments(bundle);
    }

    /**
     * Shows the waiting dialog at once and, 3000 ms later, closes it and passes the package name
     * to skipToPlatform; the save message that savePicture queued before this call is handled
     * first, so the file exists before the jump.
     */
    public void delayToShare(final String platform) {
        shareDialog.show();
        // A new Handler is bound to the calling thread's looper, so the Runnable runs on the UI
        // thread and may touch the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareDialog.dismiss();
                skipToPlatform.toPlatform(platform, context);
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:// 选择上一个标题
                selectPrevious();
                break;
            case R.id.image_right:// 选择下一个标题
                selectNext();
                break;
            case R.id.loading_layout:
                Toast.makeText(context, "正在加载,请等待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.back_layout:
                // Closes the screen without saving or sharing anything.
                finish();
                break;
            case R.id.help_layout: // 帮助按钮 弹出操作指南dialog
                // A fresh help dialog is built on every tap.
                new ShareHelpDialog(context).show();
                break;
            // Each share button saves the screenshot first and then starts the delayed jump; the
            // buttons of each pair pass the same package name, so within a pair they differ only
            // in which view was tapped.
            case R.id.wx_layout:
                savePicture();
                delayToShare("com.tencent.mm");
                break;
            case R.id.wx_friend_layout:
                savePicture();
                delayToShare("com.tencent.mm");
                break;
            case R.id.qq_layout:
                savePicture();
                delayToShare("com.tencent.mobileqq");
                break;
            case R.id.qzone_layout:
                savePicture();
                delayToShare("com.tencent.mobileqq");
                break;
            case R.id.weibo_layout:
                savePicture();
                delayToShare("com.sina.weibo");
                break;
            // Tab taps do inline what selectPosition does: set the index, move the marker, then
            // swap the fragment.
            case R.id.img_frag_one:
                select_tab = 0;
                showRecyclerBg(0);
                clickTab1Layout();
                break;
            case R.id.img_frag_two:
                select_tab = 1;
                showRecyclerBg(1);
                clickTab2Layout();
                break;
            case R.id.img_frag_three:
                select_tab = 2;
                showRecyclerBg(2);
                clickTab3Layout();
                break;
            case R.id.img_frag_four:
                select_tab = 3;
                showRecyclerBg(3);
                clickTab4Layout();
                break;
            case R.id.img_frag_five:
                select_tab = 4;
                showRecyclerBg(4);
                clickTab5Layout();
                break;
            case R.id.img_frag_six:
                select_tab = 5;
                showRecyclerBg(5);
                clickTab6Layout();
                break;
            case R.id.img_frag_seven:
                select_tab = 6;
                showRecyclerBg(6);
                clickTab7Layout();
                break;
            case R.id.img_frag_eight:
                select_tab = 7;
                showRecyclerBg(7);
                clickTab8Layout();
                break;
            case R.id.img_frag_nine:
                select_tab = 8;
                showRecyclerBg(8);
                clickTab9Layout();
                break;
            case R.id.img_frag_ten:
                select_tab = 9;
                showRecyclerBg(9);
                clickTab10Layout();
                break;
            default:
                break;
        }
    }

    /**
     * Enables the layout's drawing cache so stroePhoto can read it, and stamps a new file name
     * with the current time in milliseconds, giving a path that ends in /DCIM/Camera/ followed by
     * a name like 123456.jpg.
     */
    public void savePicture() {
        // 获得截图
        real.setDrawingCacheEnabled(true);
        Log.i("imagePath", "imagePath");
        imagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/DCIM/Camera/"
                + System.currentTimeMillis()
                + ".jpg";
        // The capture itself is deferred to the handler instead of being done here; the cache
        // enabled above stays on until stroePhoto turns it off.
        handler.sendEmptyMessage(21);
    }

    /**
     * 选择上一个标题
     */
    public int selectPrevious() {
        // At index 0 nothing changes and 0 is returned; otherwise the previous template is
        // selected and the new index is returned.
        if (select_tab != 0) {
            selectPosition(select_tab - 1);
        }
        return select_tab;
    }

    /**
     * Stops at 9, the last of the ten templates; from 3 it moves to 4 and returns 4, while from 9
     * it returns 9 unchanged.
     */
    public int selectNext() {
        if (select_tab != 9) {
            selectPosition(select_tab + 1);
        }
        return select_tab;
    }

    /**
     * Central switch used by the arrows: updates select_tab and the marker, then shows the
     * fragment for num; a value outside 0 to 9 still sets select_tab but leaves the marker and
     * fragment as they were.
     */
    public void selectPosition(int num) {
        select_tab = num;
        showRecyclerBg(num);
        switch (num) {
            case 0:
                clickTab1Layout();
                break;
            case 1:
                clickTab2Layout();
                break;
            case 2:
                clickTab3Layout();
                break;
            case 3:
                clickTab4Layout();
                break;
            case 4:
                clickTab5Layout();
                break;
            case 5:
                clickTab6Layout();
                break;
            case 6:
                clickTab7Layout();
                break;
            case 7:
                clickTab8Layout();
                break;
            case 8:
                clickTab9Layout();
                break;
            case 9:
                clickTab10Layout();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the marker at index num and hides the other nine; any num outside 0 to 9 changes no
     * visibility at all.
     */
    public void showRecyclerBg(int num) {
        switch (num) {
            case 0:
                recycler_bg1.setVisibility(View.VISIBLE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 1:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.VISIBLE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 2:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.VISIBLE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 3:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.VISIBLE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 4:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.VISIBLE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 5:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.VISIBLE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 6:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.VISIBLE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 7:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.VISIBLE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 8:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.VISIBLE);
                recycler_bg10.setVisibility(View.GONE);
                break;
            case 9:
                recycler_bg1.setVisibility(View.GONE);
                recycler_bg2.setVisibility(View.GONE);
                recycler_bg3.setVisibility(View.GONE);
                recycler_bg4.setVisibility(View.GONE);
                recycler_bg5.setVisibility(View.GONE);

                recycler_bg6.setVisibility(View.GONE);
                recycler_bg7.setVisibility(View.GONE);
                recycler_bg8.setVisibility(View.GONE);
                recycler_bg9.setVisibility(View.GONE);
                recycler_bg10.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Creates FragmentOne with its arguments on first use only, then makes it the content of
     * real_fragment; the other nine clickTab methods follow the same pattern for their own
     * fragment.
     */
    private void clickTab1Layout() {
        if (framentOne == null) {
            framentOne = new FragmentOne(this);
            setArgumentsOne();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentOne);
    }

    /**
     * Same lazy create-then-replace step for the second template, so its arguments are set exactly
     * once.
     */
    private void clickTab2Layout() {
        if (framentTwo == null) {
            framentTwo = new FragmentTwo(this);
            setArgumentsTwo();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentTwo);
    }

    private void clickTab3Layout() {
        if (framentThree == null) {
            framentThree = new FragmentThree(this);
            setArgumentsThree();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentThree);
    }

    private void clickTab4Layout() {
        if (framentFour == null) {
            framentFour = new FragmentFour(this);
            setArgumentsFour();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentFour);
    }

    private void clickTab5Layout() {
        if (framentFive == null) {
            framentFive = new FragmentFive(this);
            setArgumentsFive();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentFive);
    }

    private void clickTab6Layout() {
        if (framentSix == null) {
            framentSix = new FragmentSix(this);
            setArgumentsSix();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentSix);
    }

    private void clickTab7Layout() {
        if (framentSeven == null) {
            framentSeven = new FragmentSeven(this);
            setArgumentsSeven();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentSeven);
    }

    private void clickTab8Layout() {
        if (framentEight == null) {
            framentEight = new FragmentEight(this);
            setArgumentsEight();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentEight);
    }

    private void clickTab9Layout() {
        if (framentNine == null) {
            framentNine = new FragmentNine(this);
            setArgumentsNine();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentNine);
    }

    private void clickTab10Layout() {
        if (framentTen == null) {
            framentTen = new FragmentTen(this);
            setArgumentsTen();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                framentTen);
    }

    /**
     * 切换 Fragment
     *
     * @param fragmentTransaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction fragmentTransaction,
                                   Fragment fragment) {
        // Always replaces, so the previous template's view leaves real_fragment and only the
        // instance held in its field survives; commit is asynchronous, so the new view appears
        // after the current message finishes.
        fragmentTransaction.replace(R.id.real_fragment, fragment).commit();
    }

    /**
     * 上传头像弹出菜单选择
     */
    public void showPostMenu() {
        // Offers two items; which is 0 for the camera and any other value for the picker, and each
        // path starts an activity whose result is tagged with REQ_CODE_CAMERA or REQ_CODE_GALLERY.
        new AlertDialog.Builder(context)
                .setItems(
                        new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            /**
                             * 头像菜单选择结果
                             *
                             * @param dialog
                             *            接口
                             * @param which
                             *            {0: 拍照, 1: 相册}
                             */
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    // 定义打开相机的意图
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 设置照片存放临时文件的路径
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH
                                            + FileUtils.getNewFileName()
                                            + ".jpg";
                                    Log.i("getPictureFormCamera---",
                                            tempPhotoPath);
                                    // The empty file is created before the camera starts so the
                                    // Uri from PhotoUtils.cameraUri points at an existing file; a
                                    // creation error is only printed and the camera is still
                                    // launched.
                                    mCurrentPhotoFile = new File(tempPhotoPath);
                                    if (!mCurrentPhotoFile.exists()) {
                                        try {
                                            // 创建一个文件
                                            mCurrentPhotoFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // 将文件转换成Uri地址
                                    photoUri = PhotoUtils.cameraUri(context, mCurrentPhotoFile);
                                    // EXTRA_OUTPUT makes the camera app write the full-size photo
                                    // to photoUri instead of returning only a small preview in the
                                    // result.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            photoUri);
                                    Log.i("localUri---", photoUri + "");
                                    startActivityForResult(intent,
                                            REQ_CODE_CAMERA);
                                } else {
                                    // GET_CONTENT with CATEGORY_OPENABLE limits the chooser to
                                    // images that can be opened as a stream, which is how
                                    // getInputStream reads them.
                                    Intent galleryIntent = new Intent(
                                            Intent.ACTION_GET_CONTENT);
                                    galleryIntent
                                            .addCategory(Intent.CATEGORY_OPENABLE);
                                    galleryIntent.setType("image/*");
                                    startActivityForResult(galleryIntent,
                                            REQ_CODE_GALLERY);
                                }
                            }
                        }).show();
    }

    /**
     * 获取图片宽带高 并计算缩放比例
     */
    private void getBitmapSize() {
        // Reads only the header through inJustDecodeBounds, so no pixel memory is allocated; the
        // dimensions go into width and height for getBitmap's sampling loop.
        InputStream is = null; // 输入流
        try {
            // 获取输入流
            is = getInputStream(targetUri);
            // 处理图片 计算缩放比例
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close failures are ignored here, since the header values have already been read.
            if (is != null) { // 关闭流
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取输入流
     *
     * @param mUri
     *            图片的统一资源地址
     * @return 输入流
     * @throws IOException
     *             异常
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        // Chooses by scheme: file Uris open the path directly and any other scheme goes through
        // the ContentResolver; a missing file yields null instead of an exception, so callers
        // receive a null stream in that case.
        InputStream is = null;
        try {
            // 以"file"开头的
            if (mUri.getScheme().equals("file")) {
                is = new FileInputStream(mUri.getPath());
                Log.i("mUri---", is + "");
            }
            // 以"content"开头的用ContentResolver
            else {
                is = mContentResolver.openInputStream(mUri);
                Log.i("nUri------", is + "");
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return is;
    }

    /**
     * 缩放裁剪图片 并显示在屏幕上
     */
    private void getBitmap() {
        // Runs after getBitmapSize, relying on its width and height, and opens targetUri again
        // because the header read consumed the first stream.
        InputStream is = null; // 输入流
        try {
            // 获取输入流
            try {
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("width---", width + "");
            Log.i("height---", height + "");
            // Doubles sampleSize while either dimension divided by it still exceeds sampleSize
            // times the default; for 4000x3000 starting at 2, 2000 > 1440 so it becomes 4, then
            // 1000 <= 2880 and 750 <= 5120, so 4 is kept and the decode is about 1000x750.
            while (true) { // 循环 计算缩放比例
                if ((width / sampleSize > sampleSize * DEFAULT_WIDTH)
                        || (height / sampleSize > sampleSize * DEFAULT_HEIGHT)) {
                    sampleSize *= 2;
                } else {
                    break;
                }
            }
            // 最大可用内存
            int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + memoryClass / 1024 + "MB");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----", sampleSize + "");
            // inSampleSize divides each dimension by its value, so with 4 the decoder keeps about
            // one pixel in sixteen.
            mBitmap = BitmapFactory.decodeStream(is, null, options);
            int bmpWidth = mBitmap.getWidth();
            int bmpHeight = mBitmap.getHeight();
            float scaleRatio;
            // The ratio is taken from the shorter side so that side ends at Constants.IMAGEWIDTH;
            // for 1000x750 the image is landscape, the ratio is IMAGEWIDTH/750, the height becomes
            // IMAGEWIDTH and the width scales in proportion.
            if (bmpWidth > bmpHeight) {
                scaleRatio = (float) Constants.IMAGEWIDTH / bmpHeight;
            } else {
                scaleRatio = (float) Constants.IMAGEWIDTH / bmpWidth;
            }
            // 以固定宽度缩放
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRatio, scaleRatio);
            // 把源Bitmap调整尺寸到目标大小
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth, bmpHeight,
                    matrix, false);
            System.gc();
        } finally {
            if (is != null) { // 关闭流
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the layout captured by savePicture to imagePath as a JPEG and asks the media scanner
     * to index it; with no capture it posts what 22 so the handler shows a toast instead.
     */
    public void stroePhoto() {
        // 获取指定View的截屏，保存到jpg文件
        Bitmap tBitmap = real.getDrawingCache();
        // The cache bitmap is copied before the cache is disabled below, because disabling it
        // releases the cache; the second createBitmap copies the same full area once more.
        tBitmap = tBitmap == null ? null : Bitmap.createBitmap(tBitmap);
        bitmap = tBitmap == null ? null : Bitmap.createBitmap(tBitmap, 0, 0, tBitmap.getWidth(),
                tBitmap.getHeight());
        // 释放资源
        real.setDrawingCacheEnabled(false);

        File screenshot_image = new File(imagePath);
        if (bitmap != null) {
            System.out.println("bitmap got!");
            try {
                FileOutputStream out = null;
                try {
                    // 判断文件夹，没有就创建一个，有的话就直接保存
                    File destDir = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera");

                    // mkdirs and createNewFile run only when the folder is missing; when it
                    // already exists, FileOutputStream creates the file itself as it opens it.
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                        // 判断文件，没有就创建一个，有的话就直接保存
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();
                        }
                    }
                    out = new FileOutputStream(screenshot_image);
                    // Quality 75 on the 0 to 100 scale trades some detail for a smaller file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    // The scan broadcast lets gallery apps list the new file without waiting for a
                    // later media scan.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(screenshot_image);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // 刷新输出
                    out.flush();
                    // 关闭流
                    out.close();
                } catch (FileNotFoundException e) {
                    // Open or write failures show the same save-failed toast as any other
                    // exception caught below.
                    e.printStackTrace();
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Sent through the handler instead of shown directly, so the toast appears from
            // handleMessage after this call returns.
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);
        }
    }
}
