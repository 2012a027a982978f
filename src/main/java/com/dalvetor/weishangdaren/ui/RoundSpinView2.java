/*
 * Draws six share icons spaced evenly on a circle around a center point, and turns a tap on one of
 * them into a share action. Construction sets the center and radius. setupStones then gives each
 * icon an angle 60 degrees apart and decodes its bitmap, and computeCoordinates turns those angles
 * into x and y positions that onDraw and the touch handler both read. On a finger lift,
 * dispatchTouchEvent hit-tests each icon and acts by the icon's id: it shows a notice, saves
 * images through the hosting activity, or sends the stored share parameters through ShareSDK, and
 * then dismisses the application's popup window. initShareParams must run before any share, and
 * showHUD and hideHUD keep a loading flag in step with the application's flag.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weishangdaren.activitys.AddImageActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.customView.ProgressHUD;
import com.dalvetor.weishangdaren.littleArticle.ArticleDetailActivity;
import com.dalvetor.weishangdaren.socialShare.ShareModel;

public class RoundSpinView2 extends View {
    public interface OnShareDismissListener {
        void onShareDismiss();
    }

    private Paint mPaint = new Paint();

    private String TAG = "RoundSpinView";

    /**
     * Number of icons on the circle. It fixes the angle step at 360 / 6 = 60 degrees and the id
     * range 0 to 5 that getPlatform maps.
     */
    private static final int STONE_COUNT = 6;

    /**
     * Degrees between neighbouring icons, set in setupStones by integer division, so 360 / 6 gives
     * exactly 60.
     */
    private int mDegreeDelta;

    /**
     * Center of the circle in view pixels; every icon position is measured from this point.
     */
    private int mPointX = 0;
    private int mPointY = 0;

    /**
     * Distance in pixels from the center to the center of each icon.
     */
    private int mRadius = 0;

    /**
     * Icons indexed by id and filled by setupStones; both constructors run init, so onDraw and
     * dispatchTouchEvent always find it filled.
     */
    private BigStone[] mStones;


    private Context context;

    /**
     * Link that clipAction copies; when it is null or empty, the copy reports failure instead.
     */
    public String copyUrl;

    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private PlatformActionListener platformActionListener;
    private MoreWindow moreWindow;

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(
            PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }


    public String getCopyUrl() {
        return copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    /**
     * Takes an explicit center and radius and skips the screen measurement that the layout
     * constructor does.
     */
    public RoundSpinView2(Context context, int x, int y, int radius) {
        super(context);
        this.context = context;
        init(x, y, radius);
        Log.d(TAG, "1");
    }

    /**
     * Layout constructor: the center and radius come from the screen, so the context must be an
     * Activity or the cast in initDefault throws ClassCastException.
     */
    public RoundSpinView2(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initDefault(context);
        Log.d(TAG, "2");
    }

    /**
     * Parameters sent to the platform. Only initShareParams sets them, so share calls made before
     * it receive null.
     */
    private Platform.ShareParams shareParams;

    /**
     * One icon: its angle in degrees from the positive x axis (clockwise on screen, because y
     * grows downward), its bitmap, its computed center and its id, which also selects its action.
     */
    class BigStone {
        int angle;
        Bitmap bitmap;
        boolean isVisible = true;
        float x;
        float y;
        Integer id;
    }

    /**
     * Centers the circle in the screen area below the status bar. Example: a 1080 by 1920 screen
     * with a 72 pixel bar gives center (540, (1920 - 72) / 2) = (540, 924).
     */
    public void initDefault(Context context) {


        WindowManager wm = ((Activity)context).getWindowManager();


        int x = wm.getDefaultDisplay().getWidth();
        int y = wm.getDefaultDisplay().getHeight();

        int height = 0;
        // Looks up the system status bar height by resource name. If the name is absent the id is
        // 0, the height stays 0 and the center sits at half the full screen height.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        x = x / 2;
        y = (y - height) / 2;

        Log.d(TAG, "3");

        int densityDpi = MyApplication.getInstance().getDisplay(context);

        Log.i("densityDpi----", "" + densityDpi);

        // The radius is 180 pixels below a density of 400 and 300 pixels at or above it.
        if (densityDpi < 400) {
            init(x, y, 180);
        } else {
            init(x, y, 300);
        }
    }

    public void init(int x, int y, int radius) {
        // The paint is transparent, so the points drawn with it in onDraw and drawInCenter leave
        // no visible mark.
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(2);
        mPointX = x;
        mPointY = y;
        mRadius = radius;
        // Order matters: angles must exist before computeCoordinates converts them. Calling init
        // again rebuilds every icon and reloads its bitmap.
        setupStones();
        computeCoordinates();

    }

    private void setupStones() {
        // Caches the application's shared popup window, which each tap handled in
        // dispatchTouchEvent dismisses.
        moreWindow = MyApplication.getInstance().getMoreWindow();
        mStones = new BigStone[STONE_COUNT];
        int angle = 0;
        Log.i("type---", this.type + "1212");

        // Angles run 0, 60, 120, 180, 240 and 300, so id 0 sits right of the center and ids
        // increase clockwise on screen.
        mDegreeDelta = 360 / STONE_COUNT;
        for (int i = 0; i < STONE_COUNT; i++) {
            BigStone s = new BigStone();
            s.angle = angle;
            // the six share icons are consecutive drawable resources
            s.bitmap = BitmapFactory.decodeResource(getResources(), 2130837857 + i);
            s.id = i;

            angle += mDegreeDelta;
            mStones[i] = s;
        }
    }

    /**
     * Rotates the ring so that icon 0 sits at the touch angle and each next icon is one step
     * further on. Only the angles change, so computeCoordinates and a redraw must follow before
     * the icons move.
     */
    private void resetStonesAngle(float touchX, float touchY) {

        int curAngle = computeCurrentAngle(touchX, touchY);
        Log.d("RoundSpinView", "angle:" + curAngle);
        for (int i = 0; i < STONE_COUNT; i++) {
            mStones[i].angle = curAngle;
            curAngle += mDegreeDelta;
        }
    }

    /**
     * Polar to screen coordinates. With center (540, 924), radius 180 and angle 60: x = 540 + 180
     * × 0.5 = 630 and y = 924 + 180 × 0.866 ≈ 1079.9.
     */
    private void computeCoordinates() {
        for (int i = 0; i < STONE_COUNT; i++) {
            BigStone stone = mStones[i];
            stone.x = (float) mPointX
                    + (float) (mRadius * Math.cos(stone.angle * Math.PI / 180));
            stone.y = (float) mPointY
                    + (float) (mRadius * Math.sin(stone.angle * Math.PI / 180));
        }
    }

    private int computeCurrentAngle(float touchX, float touchY) {
        int degree = 0;

        float len = (float) Math.sqrt((touchX - mPointX) * (touchX - mPointX)
                + (touchY - mPointY) * (touchY - mPointY));
        // acos of the x offset over the distance gives 0 to 180 degrees, truncated to an int.
        degree = (int) (Math.acos((touchX - mPointX) / len) * 180 / Math.PI);

        // A touch above the center gets a negative angle, matching the downward y axis. Example: a
        // touch at (540, 744) around (540, 924) gives acos(0) = 90, which becomes -90.
        if (touchY < mPointY) {
            degree = -degree;
        }

        Log.d(TAG, "x:" + touchX + ",y:" + touchY + ",degree:" + degree);

        return degree;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Re-reads the listener from the application on every event, so a value passed to the
        // setter is replaced before any share made here.
        platformActionListener = MyApplication.getInstance().getPlatformActionListener();



        // Only a finger lift acts. Every other action is still consumed with true, so the rest of
        // the gesture keeps arriving at this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("onTOUCHEvent", "" + event.getX() + "/" + event.getY());
            for (int i = 0; i < mStones.length; i++) {
                float dx = event.getX() - mStones[i].x;
                float dy = event.getY() - mStones[i].y;
                // The hit area is a circle whose radius is half the bitmap width, found by integer
                // division before the value becomes a float.
                float w = (mStones[i].bitmap.getWidth() / 2);
                // Compares squared distances, which avoids a square root. Example: a 96 pixel icon
                // gives w = 48, so a touch 30 right and 30 below its center hits (1800 < 2304).
                if (dx * dx + dy * dy < w * w) {
                    Log.d(TAG, "" + mStones[i].id);

                    // Id 0 only shows a notice and reports the choice to the hosting activity; no
                    // platform share is sent.
                    if (mStones[i].id == 0) {

                        Toast.makeText(context, "暂不支持微博分享，请分享到朋友圈吧", Toast.LENGTH_SHORT).show();


                        if (context instanceof AddImageActivity) {
                            ((AddImageActivity) context).shareTypeToServer("微博");
                        } else if (context instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity) context).shareTypeToServer("微博");
                        }


                        moreWindow.dismiss();
                        return true;
                    }

                    else if (mStones[i].id == 4) {
                        // qq builds its own parameters from shareParams and shows the HUD itself.
                        qq();

                        if (context instanceof AddImageActivity) {
                            ((AddImageActivity) context).shareTypeToServer("QQ");
                        } else if (context instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity) context).shareTypeToServer("QQ");
                        }

                        moreWindow.dismiss();
                        return true;


                    }

                    else if (mStones[i].id == 5) {

                        // Id 5 only shows a notice, and only when one of the two known activities
                        // hosts the view.
                        if (context instanceof AddImageActivity) {
                            Toast.makeText(context, "暂不支持QQ空间", Toast.LENGTH_SHORT).show();
                        } else if (context instanceof ArticleDetailActivity) {
                            Toast.makeText(context, "暂不支持QQ空间", Toast.LENGTH_SHORT).show();
                        }

                        moreWindow.dismiss();

                        return true;

                    } else if (mStones[i].id == 2) {

                        // Id 2 saves images through the hosting activity instead of sharing, so
                        // the name getPlatform gives id 2 is not used here.
                        if (context instanceof AddImageActivity) {
                            AddImageActivity aia = (AddImageActivity) context;
                            aia.save_image();
                        } else if (context instanceof ArticleDetailActivity) {
                            ArticleDetailActivity aia = (ArticleDetailActivity) context;
                            aia.save_images();
                        }

                        moreWindow.dismiss();


                        return true;
                    } else {
                        // Only ids 1 and 3 reach here, so the platform is Wechat or WechatMoments.
                        // The type reported to the activity is chosen by whether the id is 1.
                        Platform plat = ShareSDK.getPlatform(context,
                                getPlatform(mStones[i].id));
                        if (platformActionListener != null) {
                            Log.i("platformActionListe---", "platformActionListener");
                            plat.setPlatformActionListener(platformActionListener);
                        }

                        if (context instanceof AddImageActivity) {
                            AddImageActivity aia = (AddImageActivity) context;

                            if (mStones[i].id == 1) {
                                aia.shareTypeToServer("微信");
                            } else {
                                aia.shareTypeToServer("朋友圈");
                            }

                        } else if (context instanceof ArticleDetailActivity) {
                            ArticleDetailActivity aia = (ArticleDetailActivity) context;
                            if (mStones[i].id == 1) {
                                aia.shareTypeToServer("微信");
                            } else {
                                aia.shareTypeToServer("朋友圈");
                            }
                        }


                        // The HUD and both loading flags go up before the share starts; hideHUD
                        // clears them.
                        showHUD();
                        plat.share(shareParams);
                        moreWindow.dismiss();
                        return true;
                    }
                } else {

                    moreWindow.dismiss();

                }
            }
            return true;
        } else {

            return true;

        }
    }

    @Override
    public void onDraw(Canvas canvas) {


        // Draws the center point with the transparent paint.
        canvas.drawPoint((float) mPointX, (float) mPointY, mPaint);

        for (int i = 0; i < STONE_COUNT; i++) {
            // isVisible starts true and this class never changes it, so all six icons are drawn.
            if (mStones[i].isVisible) {
                drawInCenter(canvas, mStones[i].bitmap, mStones[i].x,
                        mStones[i].y);
            }
        }
    }

    void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y) {
        canvas.drawPoint(x, y, mPaint);
        // Offsets by half the bitmap size so that the icon is centered on (x, y), the same point
        // the hit test measures from.
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
    }

    /**
     * Maps an icon id to a ShareSDK platform name; any id outside 0 to 5 gives an empty string.
     */
    private String getPlatform(int id) {

        String platform = "";
        switch (id) {
            case 0: {
                platform = "SinaWeibo";
                break;
            }
            case 1: {
                platform = "Wechat";
                break;
            }
            case 2: {
                platform = "ShortMessage";
                break;
            }
            case 3: {
                platform = "WechatMoments";
                break;
            }
            case 4: {
                platform = "QQ";
                break;
            }
            case 5: {
                platform = "QZone";
                break;
            }
            default:
                break;
        }

        return platform;
    }


    ProgressHUD mProgressHUD;
    public Boolean isloading;

    /**
     * Shows a cancelable progress dialog and sets both this view's flag and the application-wide
     * loading flag.
     */
    public void showHUD() {

        mProgressHUD = ProgressHUD.show(context, "加载中", true, true,
                null);

        isloading = true;
        MyApplication.getInstance().setIsloading(true);
    }

    /**
     * Dismisses the dialog only if showHUD created one, and clears both flags either way.
     * isloading stays null until one of these two methods runs.
     */
    public void hideHUD() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }

        isloading = false;
        MyApplication.getInstance().setIsloading(false);
    }

    /**
     * Image shares send only the local image path, with empty title, link and text.
     */
    private void weibo() {
        Log.e("weibo", "weibo");

        Platform.ShareParams sp = new Platform.ShareParams();
        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {
            sp.setImagePath(shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");

            Log.d("Share", "Path:" + shareParams.getImagePath());

        } else {
            // Other shares send the title and the link, with the title joined directly to the link
            // as the text.
            sp.setTitle(shareParams.getTitle());
            sp.setTitleUrl(shareParams.getUrl());
            String content = shareParams.getTitle() + shareParams.getUrl();
            Log.e("weibo", "weibo content" + content);
            sp.setText(content);
            String imageUrl;
            if (shareParams.getImageUrl().contains("https://images.example")) {
                imageUrl = shareParams.getImageUrl().replace("https://images.example", "http://cdn.example");
            } else {
                imageUrl = shareParams.getImageUrl();
            }
            Log.i("share_getImageUrl", imageUrl);
            sp.setImageUrl(shareParams.getImageUrl());
        }
        sp.setShareType(shareParams.getShareType());


        Platform weibo = ShareSDK.getPlatform(context,
                "SinaWeibo");
        weibo.setPlatformActionListener(platformActionListener);
        weibo.share(sp);
        showHUD();
    }

    /**
     * Above Honeycomb it puts a plain-text clip labelled copyUrl on the content clipboard. Older
     * systems use setText on the text clipboard instead.
     */
    private void clipAction() {

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {

            android.content.ClipboardManager mClipboard;

            mClipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            // Both branches refuse a null or empty link with a failure notice and leave the
            // clipboard unchanged.
            if (copyUrl == null || copyUrl.length() == 0) {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("copyUrl", copyUrl);
                mClipboard.setPrimaryClip(clip);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }

        } else {

            android.text.ClipboardManager cm;
            cm = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            if (copyUrl == null || copyUrl.length() == 0) {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            } else {
                cm.setText(copyUrl);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Image shares keep only the local image path and blank out title, link and text. Other shares
     * keep those fields and add the image URL.
     */
    private void qq() {
        Log.i("SharePopup", "qq");

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());

        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {
            sp.setImagePath(shareParams.getImagePath());
            Log.d("QQShare", "Path:" + shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");

        } else {
            sp.setImageUrl(shareParams.getImageUrl());

        }
        sp.setShareType(shareParams.getShareType());


        Platform qq = ShareSDK.getPlatform(context,
                "QQ");
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);
        showHUD();
    }

    private void qzone() {
        Log.i("SharePopup", "qzone");

        // Copies title, link, text and image URL unchanged, with no separate image-path branch,
        // then shows the HUD after sending.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setShareType(shareParams.getShareType());


        Platform qzone = ShareSDK.getPlatform(context,
                "QZone");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
        showHUD();
    }

    /**
     * Copies a ShareModel into a new ShareParams and replaces the stored one. A null model leaves
     * the previous parameters in place.
     */
    public void initShareParams(ShareModel sp) {
        if (sp != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(sp.getShareType());
            shareParams.setTitle(sp.getTitle());
            shareParams.setText(sp.getText());
            shareParams.setUrl(sp.getUrl());

            if (sp.getShareType() == Platform.SHARE_IMAGE) {
                shareParams.setImagePath(sp.getImagePath());
                Log.d("Share", "Path:" + sp.getImagePath());

            } else {
                shareParams.setImageUrl(sp.getImageUrl());
            }
            // The image path is set here for every share type, so a non-image share can carry both
            // an image URL and a path.
            shareParams.setImagePath(sp.getImagePath());
            Log.d("Share", "Path:" + sp.getImagePath());
            this.shareParams = shareParams;
        }
    }

    /**
     * Shares the stored parameters straight to WechatMoments (id 3) with no tap. It uses the
     * listener field as last set and reports nothing to the activity.
     */
    public void sendTimelineMsg() {

        Platform plat = ShareSDK.getPlatform(context, getPlatform(3));

        if (platformActionListener != null) {
            plat.setPlatformActionListener(platformActionListener);
        }

        showHUD();
        plat.share(shareParams);
    }

}
