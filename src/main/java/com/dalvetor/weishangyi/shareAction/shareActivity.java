/*
 * Runs a share screen that shows one of ten template fragments in one container, lets the user
 * page through them, saves a snapshot of the `real` layout as a JPEG under DCIM/Camera, and then
 * opens an external app by package name. onCreate reads the url, title, description and image url
 * from the launching Intent, copies them to the clipboard, and hands the same four values to each
 * template fragment as arguments. The chosen template is tracked in select_tab. showRecyclerBg
 * mirrors it by showing one of ten highlight views, and the clickTabNLayout methods build the
 * matching fragment on first use and swap it in. A share click first queues message 21 so the
 * main-thread handler writes the snapshot, then after three seconds hands the package name to
 * SkipToPlatform. A separate path picks a photo by camera or gallery, and helpers decode an image
 * from targetUri; getBitmapSize must run before getBitmap.
 */
package com.dalvetor.weishangyi.shareAction;

import android.app.AlertDialog;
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

import com.dalvetor.weishangyi.ImageEdit.Constants;
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MyImageView;
import com.dalvetor.weishangyi.helpDialog.ShareHelpDialog;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentEight;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentFive;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentFour;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentNine;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentOne;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentSeven;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentSix;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentTen;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentThree;
import com.dalvetor.weishangyi.shareAction.switichFragment.FragmentTwo;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click listener for every button and template thumbnail registered in
 * initSetOnclickListener, dispatching on the view id in onClick.
 */
public class shareActivity extends FragmentActivity implements View.OnClickListener {

    private String api = "https://api.sharehost.example";

    private Context context;
    private ImageView image_left;
    private ImageView image_right;
    /**
     * loading_layout is also registered for clicks, so while it is shown it takes taps and answers
     * them only with a wait toast.
     */
    private RelativeLayout wx_layout, wx_friend_layout, qq_layout, qzone_layout, weibo_layout, back_layout,
            help_layout, loading_layout;
    /**
     * Layout whose drawing cache becomes the saved share image in stroePhoto, so whatever it shows
     * at capture time is what gets written to disk.
     */
    private RelativeLayout real;
    private MyImageView user_down_image;
    private ImageView img_frag_one, img_frag_two, img_frag_three, img_frag_four, img_frag_five, img_frag_six, img_frag_seven, img_frag_eight, img_frag_nine, img_frag_ten;

    private String title;
    private String descption;
    private String url;
    private String imageUrl;
    /**
     * Snapshot of `real` taken in stroePhoto and compressed to imagePath.
     */
    private Bitmap bitmap;
    /**
     * Photo decoded from targetUri by getBitmap, first downsampled and then rescaled so its
     * shorter side equals Constants.IMAGEWIDTH.
     */
    private Bitmap mBitmap;
    private int densityDpi;
    /**
     * Integer result of densityDpi / 160, so 480 dpi gives 3 and 240 dpi gives 1, because the 1.5
     * is truncated.
     */
    private int proportion;
    private ShareDialog shareDialog;
    private SkipToPlatform skipToPlatform;
    private ProgressBar loading;
    /**
     * Starts at 2 and is only ever doubled by getBitmap and never reset, so a later decode starts
     * from the factor left by the previous one.
     */
    private int sampleSize = 2;
    /**
     * Raw pixel dimensions of the image at targetUri, filled by getBitmapSize and read by the
     * sample-size loop in getBitmap.
     */
    private int width;
    private int height;
    private File mCurrentPhotoFile;
    /**
     * Each template fragment stays null until its tab is first shown; after that the same instance
     * is reused on every switch.
     */
    private Fragment framentOne, framentTwo, framentThree, framentFour, framentFive, framentSix, framentSeven, framentEight, framentNine, framentTen;
    private Fragment currentFragment;
    /**
     * Index 0 to 9 of the current template; selectPrevious and selectNext clamp it to this range.
     */
    private int select_tab = 0;
    /**
     * Image source read by both getBitmapSize and getBitmap, so it has to point at the same image
     * for both calls.
     */
    private Uri targetUri;
    private ContentResolver mContentResolver;
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Target bounds used by getBitmap's loop when choosing a power-of-two sample size.
     */
    private static final int
            DEFAULT_WIDTH = 720, DEFAULT_HEIGHT = 1280;
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Same value as Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = -1;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    ;
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Rebuilt with a fresh timestamp on every savePicture call and read later by stroePhoto when
     * the handler runs it.
     */
    private String imagePath = "";

    private ImageView recycler_bg1;
    private ImageView recycler_bg2;
    private ImageView recycler_bg3;
    private ImageView recycler_bg4;
    private ImageView recycler_bg5;
    private ImageView recycler_bg6;
    private ImageView recycler_bg7;
    private ImageView recycler_bg8;
    private ImageView recycler_bg9;
    private ImageView recycler_bg10;
    /**
     * tempPhotoPath and photoUri are set by the camera option of showPostMenu and point at the
     * file the camera app is asked to fill.
     */
    private String tempPhotoPath;
    private Uri photoUri;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public Uri mCameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Missing extras come back as null. Later concatenation turns a null into the text "null".
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        descption = getIntent().getStringExtra("descption");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // imageUrl is dereferenced directly, so the launching Intent has to supply it. Anything
        // from the first "?" on is cut off, so "a.jpg?w=1" becomes "a.jpg".
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
        }
        Log.i("imageUrl---", imageUrl);
        context = this;
        mContentResolver = this.getContentResolver();
        init();
        // Turns off the analytics library's automatic activity duration tracking. Session time is
        // reported by the onResume and onPause calls below.
        MobclickAgent.openActivityDurationTrack(false);
        shareDialog = new ShareDialog(context);
        skipToPlatform = new SkipToPlatform();

        initSetOnclickListener();
        // Highlighting index 0 and showing framentOne keeps the screen in step with the initial
        // select_tab of 0.
        showRecyclerBg(0);
        initFragment();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        // Truncating integer division, as described at the field.
        proportion = densityDpi / 160;

        if (Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(title + descption + url);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(title + descption + url);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the two calls bracket each visible session.
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Looks up every view this class uses. It must run after setContentView and before
     * initSetOnclickListener and showRecyclerBg, which dereference these fields.
     */
    public void init() {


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

        wx_layout = (RelativeLayout) findViewById(R.id.wx_layout);
        wx_friend_layout = (RelativeLayout) findViewById(R.id.wx_friend_layout);
        qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
        qzone_layout = (RelativeLayout) findViewById(R.id.qzone_layout);
        weibo_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        help_layout = (RelativeLayout) findViewById(R.id.help_layout);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        loading_layout.setBackgroundColor(getResources().getColor(R.color.default_color_hint));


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
     * Any view id handled in onClick has to be registered here too, or its case is never reached.
     */
    public void initSetOnclickListener() {

        wx_layout.setOnClickListener(this);
        wx_friend_layout.setOnClickListener(this);
        qq_layout.setOnClickListener(this);
        qzone_layout.setOnClickListener(this);
        weibo_layout.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);
        loading_layout.setOnClickListener(this);
        img_frag_one.setOnClickListener(this);
        img_frag_two.setOnClickListener(this);
        img_frag_three.setOnClickListener(this);
        img_frag_four.setOnClickListener(this);
        img_frag_five.setOnClickListener(this);
        image_right.setOnClickListener(this);
        image_left.setOnClickListener(this);
        img_frag_six.setOnClickListener(this);
        img_frag_seven.setOnClickListener(this);
        img_frag_eight.setOnClickListener(this);
        img_frag_nine.setOnClickListener(this);
        img_frag_ten.setOnClickListener(this);
    }


    /**
     * Builds framentOne only if absent, so repeated calls do not lose the cached instance, then
     * places it in real_fragment. commit is asynchronous, so the fragment appears on a later
     * main-loop pass.
     */
    public void initFragment() {
        if (framentOne == null) {
            framentOne = new FragmentOne(this);
            setArgumentsOne();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.real_fragment, framentOne).commit();

    }

    /**
     * Packs the four Intent values under fixed keys. It is called only right after the fragment is
     * constructed, before it is added, because the fragment library rejects setArguments on a
     * fragment that is already active.
     */
    public void setArgumentsOne() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentOne.setArguments(bundle);
    }

    /**
     * Same bundle as setArgumentsOne, applied to framentTwo; the ten setters differ only in the
     * fragment field they fill.
     */
    public void setArgumentsTwo() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentTwo.setArguments(bundle);
    }

    public void setArgumentsThree() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentThree.setArguments(bundle);
    }

    public void setArgumentsFour() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentFour.setArguments(bundle);
    }

    public void setArgumentsFive() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentFive.setArguments(bundle);
    }

    public void setArgumentsSix() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentSix.setArguments(bundle);
    }

    public void setArgumentsSeven() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentSeven.setArguments(bundle);
    }

    public void setArgumentsEight() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentEight.setArguments(bundle);
    }

    public void setArgumentsNine() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentNine.setArguments(bundle);
    }

    /**
     * Last of the ten setters. A new template needs its own setter, clickTab method, highlight
     * view, onClick case and selectPosition case, and the upper bound 9 in selectNext must grow
     * with it.
     */
    public void setArgumentsTen() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("descption", descption);
        bundle.putString("imageUrl", imageUrl);
        framentTen.setArguments(bundle);
    }

    /**
     * Shows shareDialog for 3000 ms, then dismisses it and passes the package name to
     * SkipToPlatform. The Handler is created here on the main thread, so the runnable also runs
     * there.
     */
    public void delayToShare(final String platform) {
        shareDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                shareDialog.dismiss();
                skipToPlatform.toPlatform(platform, context);
            }
        }, 3000);
    }


    @Override
    public void onClick(View v) {
        // The two WeChat entries both send "com.tencent.mm" and the two QQ entries both send
        // "com.tencent.mobileqq", so each pair behaves identically apart from the layout clicked.
        switch (v.getId()) {
            case R.id.image_left:
                selectPrevious();
                break;
            case R.id.image_right:
                selectNext();
                break;
            case R.id.loading_layout:
                Toast.makeText(context, "正在加载,请等待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.help_layout:
                ShareHelpDialog shareHelpDialog = new ShareHelpDialog(context);
                shareHelpDialog.show();
                break;
            case R.id.wx_layout:
                // savePicture posts message 21 at once and delayToShare posts its runnable 3000 ms
                // later, so the snapshot is written before the target app is opened.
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
            // The ten thumbnail cases do the same three steps as selectPosition with a fixed
            // index: set select_tab, move the highlight, and swap the fragment.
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
        }

    }

    public void savePicture() {
        // Turns on the drawing cache that stroePhoto reads and then turns off again.
        real.setDrawingCacheEnabled(true);
        Log.i("imagePath", "imagePath");
        // Builds a path such as ".../DCIM/Camera/<millis>.jpg", so each save gets its own file
        // unless two saves land in the same millisecond.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        // Sends the work to the handler so stroePhoto runs after this click callback returns,
        // still on the main thread.
        handler.sendEmptyMessage(21);

    }

    /**
     * Moves one template back unless already at 0 and returns the resulting index, so from 3 it
     * goes to 2 and returns 2, and from 0 it stays at 0 and returns 0.
     */
    public int selectPrevious() {
        if (select_tab != 0) {

            selectPosition(select_tab - 1);

        }
        return select_tab;
    }

    /**
     * Moves one template forward unless already at 9, the last of the ten, and returns the
     * resulting index.
     */
    public int selectNext() {
        if (select_tab != 9) {

            selectPosition(select_tab + 1);

        }
        return select_tab;
    }

    /**
     * Keeps select_tab, the highlight and the fragment in step. A position outside 0 to 9 still
     * updates select_tab but matches no case in either switch, so nothing on screen changes.
     */
    public void selectPosition(int position) {
        select_tab = position;
        showRecyclerBg(select_tab);

        switch (position) {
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
        }
    }

    /**
     * Makes recycler_bg(index + 1) visible and sets the other nine to GONE, so index 4 shows
     * recycler_bg5. An index outside 0 to 9 leaves every visibility as it was.
     */
    public void showRecyclerBg(int index) {

        switch (index) {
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
        }
    }

    /**
     * Creates framentOne and sets its arguments only on first use. A cached fragment keeps the
     * bundle it was given then, so later changes to url or title do not reach it.
     */
    private void clickTab1Layout() {
        if (framentOne == null) {
            framentOne = new FragmentOne(this);
            setArgumentsOne();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentOne);
    }

    private void clickTab2Layout() {
        if (framentTwo == null) {
            framentTwo = new FragmentTwo(this);
            setArgumentsTwo();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentTwo);
    }

    private void clickTab3Layout() {
        if (framentThree == null) {
            framentThree = new FragmentThree(this);
            setArgumentsThree();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentThree);
    }

    private void clickTab4Layout() {
        if (framentFour == null) {
            framentFour = new FragmentFour(this);
            setArgumentsFour();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentFour);
    }

    private void clickTab5Layout() {
        if (framentFive == null) {
            framentFive = new FragmentFive(this);
            setArgumentsFive();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentFive);
    }

    private void clickTab6Layout() {
        if (framentSix == null) {
            framentSix = new FragmentSix(this);
            setArgumentsSix();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentSix);
    }

    private void clickTab7Layout() {
        if (framentSeven == null) {
            framentSeven = new FragmentSeven(this);
            setArgumentsSeven();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentSeven);
    }

    private void clickTab8Layout() {
        if (framentEight == null) {
            framentEight = new FragmentEight(this);
            setArgumentsEight();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentEight);
    }

    private void clickTab9Layout() {
        if (framentNine == null) {
            framentNine = new FragmentNine(this);
            setArgumentsNine();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentNine);
    }

    private void clickTab10Layout() {
        if (framentTen == null) {
            framentTen = new FragmentTen(this);
            setArgumentsTen();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), framentTen);
    }

    /**
     * 添加或者显示 fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Always replaces whatever sits in real_fragment instead of hiding it, so the previous
        // template's view is torn down while its instance stays cached in its field. The commit
        // takes effect asynchronously.
        transaction.replace(R.id.real_fragment, fragment).commit();


    }


    /**
     * Offers two choices: index 0 ("拍照", take photo) launches the camera, and any other index
     * ("相册", album) opens a content picker. Results return through onActivityResult under
     * REQ_CODE_CAMERA or REQ_CODE_GALLERY.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Names a new .jpg under FileUtils.DCIMCamera_PATH using
                    // FileUtils.getNewFileName, so each capture targets its own file.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCurrentPhotoFile = new File(tempPhotoPath);

                    // Creates the empty file ahead of time. A failure to create it is only
                    // printed, and the camera Intent is still sent.
                    if (!mCurrentPhotoFile.exists()) {
                        try {
                            mCurrentPhotoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    photoUri = PhotoUtils.cameraUri(shareActivity.this, mCurrentPhotoFile);
                    // EXTRA_OUTPUT asks the camera app to write the full-size photo to photoUri
                    // instead of returning a thumbnail in the result Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    Log.i("localUri---", "" + photoUri);
                    startActivityForResult(intent, REQ_CODE_CAMERA);
                } else {
                    Intent galleryIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream,
                    // which getInputStream later relies on.
                    galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    galleryIntent.setType("image/*");

                    startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    /**
     * Reads only the image header. inJustDecodeBounds makes the decoder fill outWidth and
     * outHeight without allocating pixels. It must run before getBitmap, whose sample-size loop
     * reads width and height.
     */
    private void getBitmapSize() {
        InputStream is = null;
        try {

            is = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    // Close failures are ignored because the dimensions have already been read.
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Opens "file" URIs directly from their path and any other scheme through the ContentResolver.
     * A FileNotFoundException is swallowed and null is returned, so callers must expect a null
     * stream.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream stream = null;
        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", "" + mUri.getPath());
                stream =  new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", "" + mUri);
                stream = mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException ignore) {
            // do nothing
        }
        return stream;
    }

    private void getBitmap() {
        InputStream is = null;
        try {
            try {
                is = getInputStream(targetUri);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Log.i("width---", "" + width);
            Log.i("height---", "" + height);
            // Doubles sampleSize until both halved-by-sampleSize dimensions fit within the
            // defaults times sampleSize. For 4000×3000 with sampleSize 2, 2000 > 1440 fails, so it
            // goes to 4; then 1000 ≤ 2880 and 750 ≤ 5120 pass, giving 4. Zero dimensions pass at
            // once.
            while (true) {
                if (width / sampleSize <= DEFAULT_WIDTH * sampleSize && height / sampleSize <= DEFAULT_HEIGHT * sampleSize) {
                    break;
                }

                sampleSize *= 2;
            }
            //获得最大内存
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder reads only every sampleSize-th pixel in each direction, so a factor of 4
            // decodes 4000×3000 at about 1000×750.
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----", "" + sampleSize);

            mBitmap = BitmapFactory.decodeStream(is, null, options);
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            float scaledWidth = 0;
            // Scales by IMAGEWIDTH over the shorter side. For a 1000×750 decode the factor is
            // IMAGEWIDTH/750, so the 750 side ends at IMAGEWIDTH and the 1000 side at 4/3 of it,
            // keeping the aspect ratio.
            if (ww > wh) {
                scaledWidth = ((float) Constants.IMAGEWIDTH)
                        / wh;
            } else {
                scaledWidth = ((float) Constants.IMAGEWIDTH)
                        / ww;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaledWidth, scaledWidth);
            // Draws the decoded bitmap through the scaling matrix into a new bitmap. The false
            // argument turns off bilinear filtering during the resize.
            Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww,
                    wh, matrix, false);
            // mBitmap now holds the resized image; System.gc only asks the runtime to collect the
            // earlier decode and is not guaranteed to run.
            mBitmap = resizedBitmap;
            System.gc();

        } finally {
            // The stream is closed whether decoding succeeded or threw, and a failed close is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the current image of `real` to imagePath as a JPEG, or posts message 22 when the view
     * gives no drawing cache. It relies on savePicture having enabled the cache and set imagePath
     * first.
     */
    public void stroePhoto() {

        // `bitmap` is taken from the cache before the cache is turned off on the next steps, so
        // the capture is done before the view drops it.
        Bitmap bitmap2 = real.getDrawingCache();
        bitmap = bitmap2 == null ? null : Bitmap.createBitmap(bitmap2);
        bitmap = bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        real.setDrawingCacheEnabled(false);
        File screenshot_image = new File(imagePath);
        FileOutputStream fos;
        if (null != bitmap) {
            System.out.println("bitmap got!");
            try {
                try {
                    File mdir = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera");
                    // Creates DCIM/Camera if needed. createNewFile is only reached when the folder
                    // was just made; otherwise FileOutputStream creates the file itself when
                    // opened.
                    if (!mdir.exists()) {
                        mdir.mkdirs();
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();

                        }
                    }
                    fos = new FileOutputStream(screenshot_image);
                    // 对Bitmap进行压缩
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    // Asks the media scanner to index the new file so it shows up in gallery apps
                    // that the share target may read from.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(screenshot_image);
                    intent.setData(uri);
                    context.sendBroadcast(intent);

                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Every failure while writing shows the same "图片保存失败" (save failed) toast, so
                    // the catch order only changes what is printed.
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {

            // A null cache is reported through the handler as message 22, which shows the "未选择图片"
            // (no image selected) toast.
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);

        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper and both messages are handled there. Code 21 saves the snapshot
     * and 22 reports that no image was captured; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 21:
                    stroePhoto();
                    break;
                case 22:
                    Toast.makeText(context, "未选择图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
