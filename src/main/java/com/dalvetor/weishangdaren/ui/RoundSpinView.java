/*
 * Draws six share icons spaced evenly on a circle and turns a tap on one of them into a share
 * action. A constructor (or initDefault) fixes the circle's center and radius, setupStones loads
 * one bitmap per slot at 60-degree steps, computeCoordinates turns each angle into a screen
 * position, and onDraw paints each bitmap centered there. On finger release, dispatchTouchEvent
 * hit-tests the icons and then shows a toast, copies copyUrl, or shares through ShareSDK using the
 * shareParams stored by initShareParams, so that method must run before a share tap. After a tap
 * is handled, the popup window taken from MyApplication is dismissed.
 */
package com.dalvetor.weishangdaren.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.customView.ProgressHUD;
import com.dalvetor.weishangdaren.socialShare.ShareModel;

public class RoundSpinView extends View {
    private String TAG = "RoundSpinView";

    private Paint mPaint = new Paint();
    private int mPointX = 0;
    private int mPointY = 0;
    private int mRadius = 0;
    private static final int STONE_COUNT = 6;// 大石头的总数

    /**
     * One entry per slot, filled by setupStones; its index also serves as the stone's id, which
     * decides the action when the stone is tapped.
     */
    private BigStone[] mStones;
    private Context context;
    /**
     * Set to 60 by setupStones, so the six stones cover the full 360 degrees.
     */
    private int mDegreeDelta; // 相邻石头之间的角度差
    private PlatformActionListener platformActionListener;
    ProgressHUD mProgressHUD;
    public Boolean isloading;
    private MoreWindow moreWindow;

    /**
     * State for one icon on the circle: angle is in degrees, and x, y are the icon's center in
     * view pixels, derived from angle by computeCoordinates.
     */
    class BigStone {
        int angle;
        float x;
        float y;
        Bitmap bitmap;
        boolean isVisible = true;
        Integer id;
    }

    private void setupStones() {
        moreWindow = MyApplication.getInstance().getMoreWindow();
        mStones = new BigStone[STONE_COUNT];
        int currentAngle = 0;
        int deltaangles = 60;
        Log.i("type---" , this.type + "1212");
        mDegreeDelta = deltaangles;
        for (int i = 0; i < STONE_COUNT; i++) {
            BigStone st = new BigStone();
            st.angle = currentAngle;

            // This relies on the six drawables having consecutive resource ids, starting at
            // more_item_sina, in slot order.
            int id = R.drawable.more_item_sina + i;

            st.bitmap = BitmapFactory.decodeResource(getResources(), id);
            // The id equals the slot index, so the branch taken in dispatchTouchEvent and the name
            // from getPlatform depend only on the stone's position.
            st.id = i;
            currentAngle += deltaangles;
            mStones[i] = st;
        }
    }

    private void resetStonesAngle(float x, float y) {
        // 根据大石头当前的位置，重新计算每个石头的角度
        int currentAngle = computeCurrentAngle(x, y);
        Log.d("RoundSpinView", "angle:" + currentAngle);
        for (int i = 0; i < STONE_COUNT; i++) {
            mStones[i].angle = currentAngle;
            currentAngle += mDegreeDelta;
        }
    }

    private void computeCoordinates() {
        for (int i = 0; i < STONE_COUNT; i++) {
            BigStone st = mStones[i];
            // 重新计算大石头的当前位置
            st.x = mPointX + (float) (mRadius * Math.cos((st.angle * Math.PI) / 180));
            st.y = mPointY + (float) (mRadius * Math.sin((st.angle * Math.PI) / 180));
        }
    }

    // 根据当前位置计算大石头的角度
    private int computeCurrentAngle(float currentX, float currentY) {
        // Distance from the center to the point. If the point is the center itself, len is 0 and
        // the division below gives NaN, which the int cast turns into 0.
        float len = (float) Math.sqrt(((currentX - mPointX) * (currentX - mPointX)) + ((currentY - mPointY) * (currentY - mPointY)));
        // acos only returns 0 to 180 degrees, which cannot tell points above the center from
        // points below it.
        int currentAngle = (int) ((Math.acos((currentX - mPointX) / len) * 180) / Math.PI);
        if (currentY < mPointY) {
            // Points above the center get negative angles, so results run from -180 to 180. For
            // example, (centerX, centerY - 100) gives acos(0) = 90, which becomes -90.
            currentAngle = -currentAngle;
        }
        Log.d(TAG, "x:" + currentX + ",y:" + currentY + ",degree:" + currentAngle);
        return currentAngle;
    }

    public RoundSpinView(Context context, int pX, int pY, int radius) {
        super(context);
        this.context = context;
        init(pX, pY, radius);
        Log.d(TAG, "1");
    }

    public RoundSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefault(context);
        Log.d(TAG, "2");
    }

    /**
     * Only logged in setupStones; the stone layout does not depend on it.
     */
    public int type ;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public String getCopyUrl() {
        return copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    /**
     * Text put on the clipboard when the stone with id 2 is tapped. Null or empty gives a failure
     * toast.
     */
    public String copyUrl;

    // 计算圆心位置和半径
    public void initDefault(Context context) {
        // 得到屏幕宽高
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // 得到状态栏高度
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // 设置圆心位置
        int centerX = width / 2;
        // Centers the circle on the screen minus the status bar. For example, 1080x1920 with a 72
        // px bar gives the center (540, 924).
        int centerY = (height - statusBarHeight) / 2;
        // 设置半径大小
        Log.d(TAG, "3");
        int densityDpi = MyApplication.getInstance().getDisplay(context);
        Log.i("densityDpi----", "" + densityDpi);
        // Devices reporting 400 or more from getDisplay get a radius of 300 px; all others get 180
        // px.
        if (densityDpi < 400) {
            init(centerX, centerY, 180);
        } else {
            init(centerX, centerY, 300);
        }
    }

    public void init(int pX, int pY, int radius) {
        // A transparent paint means the drawPoint calls in onDraw and drawInCenter leave nothing
        // visible.
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(2.0f);
        mPointX = pX;
        mPointY = pY;
        mRadius = radius;
        // setupStones must come before computeCoordinates, which reads the angles it assigns.
        setupStones();
        computeCoordinates();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener is read again from the application on every event, replacing any value
        // passed to setPlatformActionListener.
        platformActionListener = MyApplication.getInstance().getPlatformActionListener();
        // Only finger-up is handled, but the method returns true for every action, so this view
        // consumes all touches and its children never receive them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("onTOUCHEvent", event.getX() + "/" + event.getY());
            for (int i = 0; i < mStones.length; i++) {
                float distanceX = event.getX() - mStones[i].x;
                float distanceY = event.getY() - mStones[i].y;
                // Each icon is hit-tested as a circle whose radius is half the bitmap width,
                // compared using squared distances. With a 120 px bitmap (radius 60), a release 50
                // px right of and 30 px below the icon's center gives 2500 + 900 = 3400 < 3600,
                // which counts as a hit.
                float radius = mStones[i].bitmap.getWidth() / 2;
                if (distanceX * distanceX + distanceY * distanceY < radius * radius) {
                    Log.d(TAG, "" + mStones[i].id);
                    if (mStones[i].id == 0) {
                        // 微博分享暂不支持
                        Toast.makeText(context, "暂不支持微博分享，请分享到朋友圈吧", Toast.LENGTH_SHORT).show();
                        moreWindow.dismiss();
                        return true;
                    } else if (mStones[i].id == 4) {
                        // QQ
                        qq();
                        moreWindow.dismiss();
                        return true;
                    } else if (mStones[i].id == 5) {
                        // QQ空间
                        qzone();
                        moreWindow.dismiss();
                        return true;
                    } else if (mStones[i].id == 2) {
                        // 复制链接
                        clipAction();
                        moreWindow.dismiss();
                        return true;
                    }
                    // 微信、朋友圈
                    Platform platform = ShareSDK.getPlatform(context, getPlatform(mStones[i].id));
                    if (platformActionListener != null) {
                        Log.i("platformActionListe---", "platformActionListener");
                        platform.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                    }
                    // 执行图文分享
                    platform.share(shareParams);
                    moreWindow.dismiss();
                    return true;
                } else {
                    // A miss dismisses the window and the loop goes on to test the remaining
                    // stones, so a release outside every icon still closes the popup.
                    moreWindow.dismiss();
                }
            }
        }
        return true;

    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画出中心点
        canvas.drawPoint(mPointX, mPointY, mPaint);
        for (int i = 0; i < STONE_COUNT; i++) {
            // Stones whose isVisible flag is false take up their slot but are not drawn.
            if (mStones[i].isVisible)
                drawInCenter(canvas, mStones[i].bitmap, mStones[i].x, mStones[i].y);
        }
    }

    // 将bitmap绘制到中点位置
    void drawInCenter(Canvas canvas, Bitmap mBitmap, float x, float y) {
        canvas.drawPoint(x, y, mPaint);
        // Subtracting half the bitmap size puts the bitmap's center on (x, y), matching the
        // circular hit test in dispatchTouchEvent.
        float newX = x - mBitmap.getWidth() / 2;
        float newY = y - mBitmap.getHeight() / 2;
        canvas.drawBitmap(mBitmap, newX, newY, null);
    }

    private Platform.ShareParams shareParams;


    /**
     * Maps a slot index to a ShareSDK platform name; any index outside 0 to 5 gives an empty
     * string.
     */
    private String getPlatform(int index) {
        String which = "";
        switch (index) {
            case 0:
                which = "SinaWeibo";
                break;
            case 1:
                which = "Wechat";
                break;
            case 2:
                which = "ShortMessage";
                break;
            case 3:
                which = "WechatMoments";
                break;
            case 4:
                which = "QQ";
                break;
            case 5:
                which = "QZone";
                break;
            default:
                break;
        }

        return which;
    }

    public void showHUD() {
        mProgressHUD = ProgressHUD.show(context, "加载中", true, true, null);
        isloading = true;
        // The loading flag is copied into the application object so that code outside this view
        // can read it; hideHUD clears it the same way.
        MyApplication.getInstance().setIsloading(isloading);
    }

    public void hideHUD() {
        if (mProgressHUD != null) mProgressHUD.dismiss();
        isloading = false;
        MyApplication.getInstance().setIsloading(isloading);
    }

    private void weibo() {
        Log.e("weibo", "weibo");
        Platform.ShareParams sp = new Platform.ShareParams();
        // An image share sends only the local image path, with empty title, link and text; any
        // other type sends the title and link, with their concatenation as the body text.
        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {// 分享图片
            sp.setImagePath(shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");
            Log.d("Share", "Path:" + shareParams.getImagePath());
        } else {
            sp.setTitle(shareParams.getTitle());
            sp.setTitleUrl(shareParams.getUrl());
            String content = (shareParams.getTitle() + shareParams.getUrl());
            Log.e("weibo", "weibo content" + content);
            sp.setText(content);
            String str_getImageUrl;
            if (shareParams.getImageUrl().contains("https://cdn-a.example")) {
                str_getImageUrl = shareParams.getImageUrl().replace("https://cdn-a.example", "http://cdn-b.example");
            } else {
                str_getImageUrl = shareParams.getImageUrl();
            }

            Log.i("share_getImageUrl", str_getImageUrl);
            sp.setImageUrl(shareParams.getImageUrl());

        }
        sp.setShareType(shareParams.getShareType());
        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
        weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        weibo.share(sp);
        showHUD();
    }

    //复制功能
    private void clipAction() {
        // Devices newer than HONEYCOMB use the content ClipboardManager with a ClipData; older
        // ones fall back to android.text.ClipboardManager.setText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            if (copyUrl != null && copyUrl.length() != 0) {
                ClipData dataClip = ClipData.newPlainText("copyUrl", copyUrl);
                mClipboard.setPrimaryClip(dataClip);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            }

        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            if (copyUrl != null && copyUrl.length() != 0) {
                cm.setText(copyUrl);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void qq() {
        Log.i("SharePopup", "qq");
        Platform.ShareParams sp = new Platform.ShareParams();   // QQ
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        // For an image share the title, link and text set above are blanked, so QQ receives only
        // the local file; other types send the remote image URL instead.
        if (shareParams.getShareType() == Platform.SHARE_IMAGE) {// 分享图片
            sp.setImagePath(shareParams.getImagePath());
            Log.d("QQShare", "Path:" + shareParams.getImagePath());
            sp.setTitle("");
            sp.setTitleUrl("");
            sp.setText("");
        } else {
            sp.setImageUrl(shareParams.getImageUrl());
        }
        sp.setShareType(shareParams.getShareType());
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);

    }

    private void qzone() {
        Log.i("SharePopup", "qzone");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        // Unlike qq, this always sends the remote image URL, whatever the share type, and then
        // shows the loading HUD once the share is started.
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setShareType(shareParams.getShareType());
        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        qzone.share(sp);
        showHUD();
    }

    public void initShareParams(ShareModel shareModel) {
        // A null model leaves the previously stored shareParams unchanged.
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(shareModel.getShareType());
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            if (shareModel.getShareType() == Platform.SHARE_IMAGE) {// 分享图片
                sp.setImagePath(shareModel.getImagePath());
                Log.d("Share", "Path:" + shareModel.getImagePath());
            } else {
                sp.setImageUrl(shareModel.getImageUrl());
            }
            // The image path is set again after the branch, so every share type carries the
            // model's local path, and only non-image types also carry the image URL.
            sp.setImagePath(shareModel.getImagePath());
            Log.d("Share", "Path:" + shareModel.getImagePath());
            shareParams = sp;
        }
    }

    public void sendTimelineMsg() {
        // Index 3 resolves to WechatMoments, so this shares the stored params straight to the
        // timeline without any tap on the circle.
        Platform mPlatform = ShareSDK.getPlatform(context, getPlatform(3));
        if (platformActionListener != null) {
            mPlatform.setPlatformActionListener(platformActionListener);
        }
        // The HUD is shown before share is called, so it is already up when the share is started.
        showHUD();
        mPlatform.share(shareParams);
    }

    public interface OnShareDismissListener {
        void onShareDismiss();
    }
}
