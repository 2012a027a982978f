/*
 * Builds shareable poster images and hands them to Android's share sheet. Each poster path
 * downloads or decodes a background and a content image through BitmapUtil, then layers on a QR
 * code for the share link, optional text placed by a per-share-type MarkLocation, and a watermark
 * read from the default SharedPreferences key wm_text. It then saves the result, asks the media
 * scanner to index it, and on the UI thread either opens NewShareHelpDialog or starts an
 * ACTION_SEND chooser. The fields shareStr, imgPath and filePaths carry the caption and saved file
 * paths from the building step to the share step, and the share methods clear shareStr afterwards.
 * Bitmap work runs on the calling thread, while most toasts, dialogs and loading-indicator calls
 * are posted through activity.runOnUiThread.
 */
package com.dalvetor.weishangdaren.shareAction;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dalvetor.weishangdaren.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangdaren.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.WecatSuperAddFansActivity;
import com.dalvetor.weishangdaren.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangdaren.activitys.BrandPlayerActivity;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.beautyArticle.PreviewActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.StackBlurManager;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.util.showImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Holds the state of one share in progress. Fields written by a build method are read by the share
 * method it leads to, so a second build on the same instance overwrites shareStr, imgPath,
 * qrBitmap or filePaths from the first.
 */
public class NewShareAction {
    /**
     * Share-type codes passed to getPicWithBlurAndMinor. MarkLocation's constructor switches on
     * them to pick a layout, and the builders also compare the same values as plain literals
     * (1000, 1003, 1004).
     */
    public static final int ADVERTISEMENT = 1000;
    public static final int BEAUTIFULARTICLE = 1004;
    public static final int DIARY = 1002;
    public static final int SELFSUPPORT = 1001;
    public static final int TOPIC = 1003;

    /**
     * Returns the source URL list last stored by a getMore method or by setImageList;
     * shareMoreImageAndroid sets it to null after sharing.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Source image URLs of the current multi-image share, held as the caller's own list object
     * because of the cast in the getMore methods.
     */
    private ArrayList<String> imageList;
    /**
     * Caption for the share. It is copied to the clipboard and sent as the Kdescription extra,
     * then reset to null once a share intent has been started.
     */
    private String shareStr;
    /**
     * Path of the last saved poster file. shareAndroid reads it and clears it, so a second
     * shareAndroid call without a new build only shows the empty-path toast.
     */
    private String imgPath;
    private Context context;
    private Activity activity;
    private Timer finishShare;
    /**
     * Default SharedPreferences, fetched by the builders just before they read the watermark text
     * under key wm_text.
     */
    private SharedPreferences sp;
    /**
     * Header image of a type-1004 poster. It is downloaded and resized in the seven-argument
     * builder and recycled right after it is drawn; the field keeps the recycled reference.
     */
    private Bitmap FirstBitmap;
    /**
     * Local paths of the saved images for a multi-image share, in the order they are passed to
     * ACTION_SEND_MULTIPLE; also returned to callers of the getMore methods.
     */
    private ArrayList<String> filePaths;
    /**
     * Layout for the current share type, rebuilt on every getPicWithBlurAndMinor call because the
     * type can change between calls on the same instance.
     */
    private MarkLocation markLocation;
    /**
     * Working poster bitmap. Each compositing step replaces it with the next layered result, so
     * after a build it holds the final image that was saved.
     */
    private Bitmap qrBitmap;
    /**
     * Caption for the next shareAndroid or shareMoreImageAndroid call, which resets it to null
     * afterwards.
     */
    public void  setShareStr(String shareStr){
        this.shareStr = shareStr;
    }
    /**
     * Points shareAndroid at an already saved file without running a builder.
     */
    public void setImgPath(String imgPath){
        this.imgPath = imgPath;
    }
    /**
     * Both references are kept because hideLoading picks its callback by the concrete type of
     * context, while UI posting, toasts and starting intents go through activity.
     */
    public NewShareAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Builds a simple poster from one image. The image is blurred with radius 25 as a backdrop, an
     * 80% copy of it is drawn at (100, 100), and a QR code for url is drawn at (0, 0). Only saving
     * and the dialog run on a new thread.
     */
    public void getPicWithBlur(String imageUrl,String url){
        // The string "100" becomes the QR side length through returnQrBitmap's parse.
        qrBitmap = returnQrBitmap(url, "100");
        Bitmap backBitmap = BitmapUtil.returnBitmap(imageUrl);
        // The blur is computed from the original before scaleBitmap runs, because scaleBitmap
        // recycles the bitmap it is given.
        Bitmap blurBitmap = new StackBlurManager(backBitmap).process(25);
        // These are factors, not sizes: a 1000x600 image becomes 800x480.
        backBitmap = scaleBitmap(backBitmap, 0.8f, 0.8f);
        blurBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, backBitmap, 100, 100);
        qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, 0, 0);
        if (backBitmap != null)
            backBitmap.recycle();
        if (blurBitmap != null)
            blurBitmap.recycle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The saved path goes straight to the media scanner without being stored in
                // imgPath, so a later shareAndroid call still sees whatever imgPath held before.
                scannerScanFile(BitmapUtil.savePicture(qrBitmap));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNewShare();
                    }
                });
            }
        }).start();
    }

    // 判断shareType，
    public void getPicWithBlurAndMinor(int shareType, String imageUrl, String url, String title, String descption) {
        // Builds a templated poster for shareType: 1000 advertisement, 1001 self-support, 1002
        // diary, 1003 topic, 1004 article. It stacks a bundled background, the content image
        // fitted into the layout's image box, a QR code for url, and title and description text.
        // It then rescales to 750x1334, adds the watermark, saves the file and opens the share
        // dialog. When a failure is detected, hideLoading and a toast are posted before the method
        // stops.
        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + shareType);
        // An empty url leaves nothing to encode in the QR code. The error is posted from a
        // throwaway thread to the UI thread, and nothing else runs.
        if (TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            if (markLocation != null) {
                markLocation = null;
            }
            markLocation = new MarkLocation(shareType);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The caption is a plain concatenation with no separators: title "A", description "B"
            // and url "u" give "ABu".
            shareStr = title + descption + url;
            System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());
            Bitmap shareBack = null;
            Log.i("imageUrl---", imageUrl);
            Log.i("imageUrl---", url);

            try {
                // 给定背景
                shareBack = BitmapFactory.decodeResource(context.getResources(),markLocation.bakcImgResId);
                if (shareBack == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Log.i("AAA", "getPicWithBlurAndMinor:shareBack   w= " + shareBack.getWidth() + "  h=" + shareBack.getHeight());
            } catch (OutOfMemoryError e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(context, "内存不足!请清理后台程序并再次尝试", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            Bitmap backBitmap = null;
            // 内容图片最好加个判断是否为空
            if (!TextUtils.isEmpty(imageUrl)) {
                backBitmap = BitmapUtil.returnBitmap(imageUrl);
            } else {
                // Without an image URL, the content image falls back by share type. Type 1003 uses
                // the bundled topic picture, 1004 the bundled article picture, and any other type
                // downloads a fixed default image.
                if(TextUtils.isEmpty(imageUrl)&&shareType == 1003){
                    backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.topic_default_img);
                }else if(TextUtils.isEmpty(imageUrl)&&shareType == 1004){
                    backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);
                }else {
                    backBitmap = BitmapUtil.returnBitmap("http://www.demo8.com/uploadfile/2015/1010/thumb_0_400_20151010054711595.png");
                }
            }
            // A null here means the download or decode failed. The background is recycled first,
            // since no later step uses it.
            if (backBitmap == null) {
                if (shareBack != null)
                    shareBack.recycle();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            Log.i("AAA", "getPicWithBlurAndMinor:backBitmap  w= " + backBitmap.getWidth() + "  h=" + backBitmap.getHeight());
            // Both passes target the layout's image box, imageSizeX by imageSizeY, so the content
            // image comes out the size the template reserves at imageX, imageY.
            backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            // blurBitmap：内容图片
            Bitmap blurBitmap = null;
            try {
                // Combines the content image and the template background with drawBitmapOnButton,
                // using the layout's imageX and imageY as the offset.
                blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(context, "内存不足!请清理后台程序并再次尝试", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap   w= " + blurBitmap.getWidth() + "  h=" + blurBitmap.getHeight());
            // The background is recycled only after drawBitmapOnButton has returned.
            if (shareBack != null)
                shareBack.recycle();
            // Advertisement posters (1000) get one more layer. The content image is blurred with
            // radius 50, scaled to 750x900 dp and combined with the composite at offset (0, 0).
            // This catch does not return, unlike the earlier ones, so after the toast the method
            // goes on with the composite from before.
            if (shareType == 1000) {
                Bitmap vagueBitmap = new StackBlurManager(backBitmap).process(50);
                vagueBitmap = BitmapUtil.scaleImage(vagueBitmap, BitmapUtil.dip2px(context, 750), BitmapUtil.dip2px(context, 900));// 长图
                try {
                    blurBitmap = BitmapUtil.drawBitmapOnButton(context, vagueBitmap, blurBitmap, 0, 0);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(context, "内存不足!请清理后台程序并再次尝试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap--- " + " ");
            }
            // backBitmap is recycled only now because the advertisement branch above still reads
            // it for the blur.
            if (backBitmap != null) {
                backBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
            }
            // The QR code is generated at side 100 and then rescaled to the layout's qrcodeSize,
            // for example 216 dp in the advertisement layout.
            qrBitmap = returnQrBitmap(url, "100");  // 二维码图片
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
            // From here on qrBitmap holds the whole poster so far rather than the bare QR code,
            // and every later text step draws onto it.
            qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);  // 二维码图片第一步结束
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());
            // blurBitmap is recycled once the QR step has used it.
            if (blurBitmap != null) {
                blurBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
            }

            // 文字

            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, title, markLocation.titleColor, markLocation.titleSize, markLocation.titleTextType,
                    markLocation.titleX, markLocation.titleY, markLocation.titleWidth, markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX + " markLocation.titleY=" + markLocation.titleY);
            // The description gets its own box after the title. The layout's y values keep the two
            // blocks apart (160 and 675 in the advertisement layout), and maxLines caps how far
            // each block can grow.
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, descption, markLocation.descptionColor, markLocation.descptionSize, markLocation.descptionTextType,
                    markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth, markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);
            // The finished poster is normalised to 750x1334, whatever size the template background
            // had.
            qrBitmap = BitmapUtil.scaleImage(qrBitmap,750,1334);
            // The watermark text comes from preference wm_text with an empty default. A null
            // return from wordBitmap leaves the poster unchanged.
            Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));
            if (temp != null) {
                qrBitmap = temp;
            }
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);
            System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());

            // Stored on the instance, where shareAndroid later reads it.
            imgPath = BitmapUtil.savePicture(qrBitmap);
            Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
            scannerScanFile(imgPath);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNewShare();
                }
            });
        }
    }
    // 有首图的方法
    public void getPicWithBlurAndMinor(int shareType, String imageUrl, String url, String firstImage, String title, String time, String descption) {
        // Builds the article-style poster with a header image. The background is downloaded from
        // imageUrl instead of taken from resources, and the content image is imageUrl again for
        // type 1004 or a bundled picture otherwise. firstImage goes into the contentimage box, and
        // four text blocks are drawn: title, time, a fixed scan-the-code prompt and description.
        // It ends by going straight to shareAndroid instead of the help dialog. Only initMeipian
        // sets the time, texts and contentimage fields, so other types leave them at zero.
        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + shareType);
        if (TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            if (markLocation != null) {
                markLocation = null;
            }
            markLocation = new MarkLocation(shareType);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            shareStr = title + descption + url;
            System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());
            Bitmap shareBack = null;
            Log.i("imageUrl---", imageUrl);

            shareBack = BitmapUtil.returnBitmap(imageUrl);
            // A failed background download stops the build with the timeout toast.
            if (shareBack == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Width and height each pass through dip2px, so the downloaded background is rescaled
            // by the same density conversion the layout applies to its dp-based fields.
            shareBack = BitmapUtil.scaleImage(shareBack,BitmapUtil.dip2px(context,shareBack.getWidth()),BitmapUtil.dip2px(context,shareBack.getHeight()));
            Log.i("AAA", "getPicWithBlurAndMinor:shareBack   w= " + shareBack.getWidth() + "  h=" + shareBack.getHeight());

            Bitmap backBitmap = null;
            // 内容图片最好加个判断是否为空
            if (!TextUtils.isEmpty(imageUrl) && shareType == 1004) {
                backBitmap = BitmapUtil.returnBitmap(imageUrl);
            } else {
                // Any type other than 1004, or an empty imageUrl, uses the bundled article picture
                // as content.
                backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);
            }
            Log.i("AAA", "getPicWithBlurAndMinor:backBitmap  w= " + backBitmap.getWidth() + "  h=" + backBitmap.getHeight());
            backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);  // 这里就不是按照内容图片的尺寸，是按照给定的背景尺寸进行缩放

            // blurBitmap：内容图片
            Bitmap blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);

            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap   w= " + blurBitmap.getWidth() + "  h=" + blurBitmap.getHeight());
            if (shareBack != null)
                shareBack.recycle();

            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
            }
            qrBitmap = returnQrBitmap(url, "100");
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
            qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());
            // Only type 1004 draws the header image. When firstImage is empty, or either bitmap is
            // null after loading, the poster carries on without it.
            if (shareType == 1004) {
                if (!TextUtils.isEmpty(firstImage)) {
                    FirstBitmap = BitmapUtil.returnBitmap(firstImage);
                    FirstBitmap = BitmapUtil.upImageSize(context, FirstBitmap, markLocation.contentimagewidth, markLocation.contentimageheigh);
                    if (FirstBitmap != null && qrBitmap != null) {
                        qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(qrBitmap, FirstBitmap, markLocation.contentimageX, markLocation.contentimageY);
                    }
                }

                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap---" + "  ");
            }
            if (blurBitmap != null) {
                blurBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
            }
            if (FirstBitmap != null) {
                FirstBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: FirstBitmap.recycle()");
            }


            // 第一行文字
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, title, markLocation.titleColor, markLocation.titleSize, markLocation.titleTextType,
                    markLocation.titleX, markLocation.titleY, markLocation.titleWidth, markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX + " markLocation.titleY=" + markLocation.titleY);
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, time, markLocation.timeColor, markLocation.timeSize, markLocation.timeTextType,
                    markLocation.timeX, markLocation.timeY, markLocation.timeWidth, markLocation.timeAlignment, markLocation.timeSpacing, markLocation.timeMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.timeX + " markLocation.timeY=" + markLocation.timeY);
            // The fixed prompt is drawn in the texts box, which the article layout centres at
            // (265, 1235).
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, "扫描二维码了解详情", markLocation.textsColor, markLocation.textsSize, markLocation.textsTextType,
                    markLocation.textsX, markLocation.textsY, markLocation.textsWidth, markLocation.textsAlignment, markLocation.textsSpacing, markLocation.textsMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.textsX + " markLocation.timeY=" + markLocation.textsY);
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, descption, markLocation.descptionColor, markLocation.descptionSize, markLocation.descptionTextType,
                    markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth, markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);
            // The poster is normalised to 750x1334 before the watermark is applied.
            qrBitmap = BitmapUtil.scaleImage(qrBitmap,750,1334);
            Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));
            if (temp != null) {
                qrBitmap = temp;
            }
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);
            System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());

            imgPath = BitmapUtil.savePicture(qrBitmap);
            Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
            scannerScanFile(imgPath);
             // shareAndroid runs before hideLoading, so the chooser is started while the loading
             // indicator is still showing.
             activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     shareAndroid();
                     hideLoading();
                 }
             });
        }
    }
    /**
     * 在背景图上绘制二维码并保存，随后弹出分享窗口
     * @param shareStr
     *            分享的文字
     * @param back_url
     *            分享的背景图片
     * @param share_url
     *            分享的二维码地址
     * @param qrcode_size
     *            二维码的尺寸
     * @param qrX
     *            x坐标
     * @param qrY
     *            y坐标
     */
    public void getPicWithBack(String shareStr, String back_url,
                                String share_url, String qrcode_size, String qrX, String qrY) {
        // Composites a QR code for share_url onto a background image at (qrX, qrY), adds the
        // watermark, saves the result and opens the help dialog. Positions arrive as strings, and
        // if either one fails to parse, both fall back to 0: qrX "40" with qrY "n/a" gives (0, 0).
        // The local SharedPreferences here shadows the sp field.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("AAA", "getPicWithBack: " + shareStr + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qrX + "\n" + qrY + "\n");
        if (TextUtils.isEmpty(share_url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            int x, y;
            try {
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            // The caption is kept on the instance for whichever share method runs next.
            this.shareStr = shareStr;
            // An empty back_url falls back to a fixed remote background image.
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);
            // This local qrBitmap shadows the field, so this path leaves the field's poster
            // unchanged.
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);  // 二维码图片
            // Both bitmaps must load. Otherwise a timeout toast is shown and nothing is saved.
            if (sourceBitmap != null && qrBitmap != null) {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));
                if (temp != null) {
                    finalBitmap = temp;
                } else {

                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }
                // The inputs are recycled only after the composite and the watermark have been
                // produced from them.
                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();
                // imgPath is set here, so the help dialog flow and shareAndroid work on this saved
                // file.
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNewShare();
                            }
                        });
                    }
                }).start();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            }
        }
    }
    /**
     * 在背景图上绘制二维码并保存，随后直接调起系统分享
     */
    public void getPicWithBackNotVideo(String shareStr, String back_url,
                                       String share_url, String qrcode_size, String qrX, String qrY) {
        // Does the same compositing as getPicWithBack, but writes the sp field and finishes by
        // hiding the loader and starting the system chooser directly instead of the help dialog.
        // Both outcomes are posted to the UI thread through a new thread.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("AAA", "getPicWithBackNotVideo: " + shareStr + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qrX + "\n" + qrY + "\n");
        if (TextUtils.isEmpty(share_url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            int x, y;
            try {
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            this.shareStr = shareStr;
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            if (sourceBitmap != null && qrBitmap != null) {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));
                if (temp != null) finalBitmap = temp;
                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                shareAndroid();
                            }
                        });
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            }
        }
    }
    /**
     * Downloads each URL in paths and saves it as a file, synchronously on the calling thread,
     * then posts a multi-image share of the saved files. paths must be non-null and an ArrayList,
     * because the cast throws ClassCastException for other List types. The returned list is the
     * filePaths field itself, and it is fully populated when the method returns.
     */
    public ArrayList<String> getMorePicWithBack(String shareStr,List<String> paths){
        this.shareStr = shareStr;
        imageList = (ArrayList<String>) paths;
        Log.i("AAA", "getMorePicWithBack: paths.size=" + paths.size());
        filePaths = new ArrayList<>();
        String picture;
        for (String s : imageList) {
            Log.i("AAA", "getMorePicWithBack: " + s);
            picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(s));
            filePaths.add(picture);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        shareMoreImageAndroid(filePaths);
                    }
                });
            }
        }).start();
        return filePaths;
    }
    /**
     * Scales by factors, not target sizes, with filtering on: factors 0.5 and 0.5 turn 1000x600
     * into 500x300. It returns null for null input. The input bitmap is recycled, so callers must
     * drop it and keep only the returned one.
     */
    public Bitmap scaleBitmap(Bitmap bm, float newWidth, float newHeight) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int h = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth, newHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, h, matrix, true);
        if (bm != null & !bm.isRecycled()) {
            bm.recycle();
        }
        return newbm;
    }

    /**
     * 获取背景图片
     *
     * @param share_pic
     * @return
     */
    public Bitmap returnBitmap(String share_pic) {
        // Delegates to BitmapUtil.returnBitmap. The builders in this class call that helper
        // directly and treat a null result as a failed download.
        return BitmapUtil.returnBitmap(share_pic);
    }

    /**
     * qrcode_size is parsed as the side length, and unparsable or zero values fall back to 400:
     * "abc" gives 400, "0" gives 400, "250" gives 250. Negative values are passed on unchanged. A
     * WriterException from encoding is logged and becomes a null return, which getPicWithBack and
     * its variants check before compositing.
     */
    public Bitmap returnQrBitmap(String share_url, String qrcode_size) {
        int size = 400;
        try {
            size = Integer.parseInt(qrcode_size);
        } catch (NumberFormatException e) {
            Log.e("BaseJsOperation", "onSuccess: " + e.toString());
        }
        if (size == 0) size = 400;
        Log.i("size", size + "");
        Bitmap bitmap = null;
        CreateQRImage qrImageCreator = new CreateQRImage();
        try {
            bitmap = qrImageCreator.createNewQRImage(share_url, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG named by the current millisecond time under DCIM/Camera on
     * external storage, creating the folder if it is missing. It then broadcasts a media scan and
     * posts a toast plus the help dialog to the UI thread. A null bitmap does nothing, and I/O
     * errors are printed and end the method before the toast. Unlike BitmapUtil.savePicture, which
     * the builders use, it returns no path and leaves imgPath untouched.
     */
    public void savePicture(Bitmap finalBitmap) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileName = path + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        File screenshot_image = new File(fileName);
        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            System.out.println("savePicture0:" + System.currentTimeMillis());
            try {
                FileOutputStream outputStream = null;
                try {
                    File base_file = new File(path + "/DCIM/Camera");
                    if (!base_file.exists()) {
                        base_file.mkdirs();
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();
                        }
                    }
                    try {
                        outputStream = new FileOutputStream(screenshot_image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // PNG is lossless, so Bitmap.compress ignores the quality argument 70.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
                    Log.i("screenshot_image----", screenshot_image + "");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(screenshot_image);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    outputStream.flush();
                    outputStream.close();
                    // The toast and the dialog are posted to the UI thread so this method can run
                    // on a worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "图片已保存在相册！", Toast.LENGTH_SHORT).show();
                            showNewShare();
                        }
                    });

                    System.out.println("savePicture1:" + System.currentTimeMillis());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the saved-to-album toast, then opens NewShareHelpDialog with a resource URI built from
     * the app's package name and a fixed id, passing this instance to it. show() is wrapped in a
     * try block because it fails if the activity has already finished. hideLoading runs either
     * way.
     */
    public void showNewShare() {
        Log.i("AAA", "showNewShare: ok");
        Toast.makeText(context,"图片已保存在相册！",Toast.LENGTH_SHORT).show();
        NewShareHelpDialog newShareHelpDialog = new NewShareHelpDialog(context, "android.resource://" + context.getPackageName() + "/2131099658", NewShareAction.this);
        // Removing the title bar has to be requested before the dialog is shown.
        newShareHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 显示时报错：unable to add window -- token null is not valid; is your activity running?
        try {
            newShareHelpDialog.show();
        } catch (Exception e) {
            Log.e("NewShareAction", "showNewShare: 在分享窗口弹出前结束了activity");
        }
        hideLoading();
    }
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the gallery indexes the newly
     * saved image. file must not be null, because new File(null) throws NullPointerException.
     */
    public void scannerScanFile(String file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Log.i("f---", f + "");
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    /**
     * Cuts string to roughly max display places as counted by calculatePlaces. It starts with a
     * prefix of max/2 characters and adds one character at a time until the prefix reaches at
     * least max places. "abcdef" with max 4 gives "abcd", while "中中中中" (8 places) with max 5 tries
     * 2 characters (4 places), then 3 (6 places), and returns three. The full string exceeds max,
     * so the loop never runs past its end. Strings within max come back unchanged, with no
     * ellipsis appended.
     */
    public String ellipsisString(String string, int max) {
        if (calculatePlaces(string) > max) {
            int i = 0;
            String temp;
            do {
                temp = string.substring(0, max / 2 + i);  //这里0的位置应该是计算出来的开始字符
                i++;
            }
            while (calculatePlaces(temp) < max);
            return temp;
        }
        return string;
    }

    /**
     * Counts display width. Characters U+0391 through U+FFE5 count 2, characters up to U+00FF
     * count 1, and anything from U+0100 to U+0390 or above U+FFE5 counts 0. "ab中" gives 1 + 1 + 2
     * = 4. It works on UTF-16 units, so a surrogate pair counts 2 + 2.
     */
    public static int calculatePlaces(String content) {
        int result = 0;
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 0x0391 && chars[i] <= 0xFFE5) {
                result += 2;
            } else if (chars[i] >= 0x0000 && chars[i] <= 0x00FF) {
                result += 1;
            }
        }
        Log.i("AAA", "calculatePlaces: " + result);
        return result;
    }

    /**
     * Sends the poster at imgPath through an ACTION_SEND chooser after copying the caption to the
     * clipboard; an empty caption becomes a default prompt. Both fields are cleared afterwards, so
     * each build supports one share.
     */
    public void shareAndroid() {

        if (TextUtils.isEmpty(shareStr))
            shareStr = "来说点什么吧";
        if (TextUtils.isEmpty(imgPath))
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        else {
            // Above API 11 the android.content ClipboardManager is used; older releases only have
            // the android.text one, hence the two branches here and in the other share methods.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(new File(imgPath));
            Log.i("uri1---", uri + "");

            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Kdescription is a custom extra key, so only a receiving app that looks for it gets
            // the caption this way.
            sendIntent.putExtra("Kdescription", shareStr);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "发送至"));

            shareStr = null;
            imgPath = null;
        }
    }
    /**
     * Shares every path in filePaths at once through ACTION_SEND_MULTIPLE, with the caption on the
     * clipboard and in the Kdescription extra. A null or empty list only shows a toast. Afterwards
     * shareStr and imageList are reset to null.
     */
    public void shareMoreImageAndroid(ArrayList<String> filePaths) {
        if (TextUtils.isEmpty(shareStr))
            shareStr = "来说点什么吧";
        if (filePaths != null && filePaths.size() != 0) {
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<>();

            // Each saved path becomes a file URI in list order, the order the receiving app gets
            // them.
            for (String path : filePaths
                    ) {
                imageUris.add(Uri.fromFile(new File(path)));
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            sendIntent.putExtra("Kdescription", shareStr);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "发送至"));

            shareStr = null;
            filePaths.remove(filePaths);
            imageList = null;
        } else {
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        }
    }
    public boolean shareVideoWithAndroid(String type,Uri uri){
        Log.i("AAA", "shareVideoWithAndroid: ");
        boolean hasDone = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("video/*");
        if (Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(shareStr);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(shareStr);
        }
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY 此标志仅配合PackageManager.resolveActivity()和 PackageManager.queryIntentActivities()，以便检索到的活动指定CATEGORY_DEFAULT;
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Matching is a plain substring test on the fully qualified activity class name,
                // so type "Share" matches any class containing it. The first match in the order
                // queryIntentActivities returns wins.
                if (!info.activityInfo.name.contains(type))
                    continue;
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(info.activityInfo.packageName);
                share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                hasDone = true;
                break;
            }
            if (!hasDone) {
                return hasDone;
            }
            activity.startActivity(share);
        }else{
            return hasDone;
        }
        return hasDone;
    }
    /**
     * Clears the loading indicator of the screen that started the share by testing context against
     * each known activity class and calling that screen's own hide method. For MainActivity, or a
     * context of any other type, nothing happens. Each call site runs it on the UI thread.
     */
    private void hideLoading() {
        if (context instanceof KSYCoreWebViewActivity) {// 文章
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.hideLoading();
        } else if (context instanceof AdsListActivity) {// 文章 窗口1和3_2
            AdsListActivity adsListActivity = (AdsListActivity) context;
            adsListActivity.hideLoading();
        } else if (context instanceof NewStreamingBaseActivity) {// 视频
            NewStreamingBaseActivity newStreamingBase = (NewStreamingBaseActivity) context;
            newStreamingBase.hideProgress();
        } else if (context instanceof ShowTrainActivity) { // 培训
            ShowTrainActivity showTrainActivity = (ShowTrainActivity) context;
            showTrainActivity.hideLoading();
        } else if (context instanceof HomePageActivity) {// 个人主页
            HomePageActivity context = (HomePageActivity) this.context;
            HomePageActivity.hindLogin();
        } else if (context instanceof LiveAudioActivity) {// 音频
            LiveAudioActivity liveAudioActivity = (LiveAudioActivity) context;
            liveAudioActivity.hideLoading();
        } else if (context instanceof BrandPlayerActivity) {// 窗口4
            BrandPlayerActivity brandPlayerActivity = (BrandPlayerActivity) context;
            brandPlayerActivity.hideProgress();
        } else if (context instanceof TopicDetailActivity) {// 话题
            TopicDetailActivity topicDetailActivity = (TopicDetailActivity) context;
            topicDetailActivity.hideLoading();
        } else if (context instanceof WecatSuperAddFansActivity) {//微信加粉
            WecatSuperAddFansActivity addFansActivity = (WecatSuperAddFansActivity) context;
            addFansActivity.hindZfLogin();
        } else if (context instanceof PreviewActivity) {// 美篇预览
            PreviewActivity previewActivity = (PreviewActivity) context;
            previewActivity.hindZfLogin();
        }else if(context instanceof MainActivity){
            // 首页(IndexFragment)没有加载框，也没有hideLoad()：无需隐藏
        }

    }
    /**
     *
     * @param shareStr
     * @param paths 照片的路径集合
     * @param share_url 分享的二维码地址
     * @param qrcode_size 二维码的尺寸
     * @param qrX 二维码的x轴距离
     * @param qrY 二维码的y轴距离
     */
    public ArrayList<String> getMorePicWithFirstBack(final String shareStr, List<String> paths, final String share_url,String qrcode_size, final String qrX, final String qrY) {
        // Shares a photo set whose first picture carries the QR code. With one path, a new thread
        // builds the poster from that picture and shares it alone. With more, every picture is
        // downloaded and saved on the calling thread, the plain copy of the first is dropped, and
        // a new thread builds the QR poster from the first picture and puts it at index 0: paths
        // [A, B, C] share as [A+QR, B, C]. The returned list is still missing the poster when the
        // method returns. Null or empty paths only show a toast.
        this.shareStr = shareStr;
        imageList = (ArrayList<String>) paths;
        if (paths != null && paths.size() != 0) {
            // Only the first picture's URL is captured for the worker thread.
            final String firsturl = paths.get(0);
            filePaths = new ArrayList<>();
            if (imageList.size() == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, firsturl, share_url, qrcode_size, qrX, qrY, filePaths, false);
                    }
                }).start();
            } else {
                // Saved copies keep the order of paths, so index 0 is the first picture's plain
                // copy.
                for (int i = 0; i < imageList.size(); i++) {
                    String picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(i)));
                    filePaths.add(i, picture);
                }
                // The plain copy is dropped so the QR poster made from the same picture can take
                // index 0 without a duplicate.
                filePaths.remove(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, firsturl, share_url, qrcode_size, qrX, qrY, filePaths, true);
                    }
                }).start();
            }
        } else {
            ToastUtil.showToast(context, "分享图片链接为空");
        }
        return filePaths;
    }

    /**
     *
     * @param back_url 尾图
     * @param paths 照片的路径集合
     * @param share_url 分享的二维码地址
     * @param qrcode_size 二维码的尺寸
     * @param qrX 二维码的x轴距离
     * @param qrY 二维码的y轴距离
     * @return
     */
    public ArrayList<String> getMorePicWithLastBack(String share_str, final String back_url, List<String> paths, final String share_url,String qrcode_size, final String qrX, final String qrY) {
        // Shares a photo set that ends with a QR poster built on back_url. With more than one
        // path, every picture except the last is downloaded and saved, then the poster is built on
        // the calling thread and appended: paths [A, B, C] with back_url T share as [A, B, T+QR].
        // The last path itself is never downloaded. With one path, only the T+QR poster is built,
        // on a new thread, and shared. Null or empty paths show a toast.
        this.shareStr = share_str;
        imageList = (ArrayList<String>) paths;
        if (paths != null && paths.size() != 0) {
            final String s = paths.get(paths.size() - 1);
            filePaths = new ArrayList<>();
            if (imageList.size() == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qrX, qrY, filePaths, false);
                    }
                }).start();
            } else {
                // The loop stops one short of the end, so the last picture's slot goes to the
                // poster built on back_url.
                for (int i = 0; i < imageList.size() - 1; i++) {
                    String picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(i)));
                    filePaths.add(i, picture);
                }
                // This call runs on the calling thread, unlike the single-path case, so filePaths
                // is complete when the method returns.
                getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qrX, qrY, filePaths, false);
            }
        } else {
            ToastUtil.showToast(context, "分享图片链接为空");
        }

        return filePaths;

    }

    /**
     *
     * @param shareStr
     * @param back_url
     * @param share_url 分享的二维码地址
     * @param qrcode_size 二维码的尺寸
     * @param qrX 二维码的x轴距离
     * @param qrY 二维码的y轴距离
     * @param filePaths
     * @param type
     */
    public void getPicWithBack2(String shareStr, String back_url, String share_url, String qrcode_size, String qrX, String qrY,ArrayList<String> filePaths,boolean type) {


        // Does the same QR-on-background compositing as getPicWithBack, but puts the saved poster
        // into the given list instead of opening a dialog. type true inserts it at index 0 and
        // false appends it, then OnUiThread shares the whole list. The filePaths parameter shadows
        // the field, and both getMore callers pass the field itself.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("AAA", "getPicWithBack: " + shareStr + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qrX + "\n" + qrY + "\n");
        if (TextUtils.isEmpty(share_url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(activity, "链接失效，请咨询客服", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else {
            // Unparsable positions fall back to (0, 0) for both coordinates, as in getPicWithBack.
            int x, y;
            try {
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            this.shareStr = shareStr;
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);  // 二维码图片
            if (sourceBitmap != null && qrBitmap != null) {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));
                if (temp != null) {
                    finalBitmap = temp;
                } else {

                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }
                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();
                // imgPath is also set here, so it points at the poster until shareAndroid clears
                // it.
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);
                if (type) {
                    filePaths.add(0, imgPath);
                } else {
                    filePaths.add(imgPath);
                }
                OnUiThread(filePaths);

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            }
        }
    }


    /**
     * Posts hideLoading and a multi-image share of the given list to the UI thread through a
     * throwaway thread, so it can be called from any thread.
     */
    public void OnUiThread(final ArrayList<String> filePaths){
        new Thread(new Runnable() {
            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        shareMoreImageAndroid(filePaths);
                    }
                });
            }
        }).start();
    }


    /**
     * Template layout for one share type: the background drawable plus position, box size, colour,
     * font, alignment, line spacing and line cap for each layer the builders draw. Positions such
     * as titleX and imageX are plain numbers used as given, while QR and image-box sizes go
     * through dip2px and so scale with screen density. An unknown type code matches no case and
     * leaves every field at zero or null.
     */
    class MarkLocation {
        // 背景图片资源
        public int bakcImgResId;
        // 放置图片 x,y
        public int imageX;
        public int imageY;
        // 放置的图片大小
        public int imageSizeX;
        public int imageSizeY;
        // 二维码,大小
        public int qrcodeSize;
        // 二维码 放置 x,y
        public int qrcodeX;
        public int qrcodeY;
        // 标题 大小,位置
        public int titleX;
        public int titleY;
        public int titleLength;
        public int titleColor;
        public int titleSize;
        public int titleMaxLines;
        public int titleWidth;
        public Typeface titleTextType;
        public Layout.Alignment titleAlignment;
        public float titleSpacing;
        // 小标题 大小，位置
        public int timeX;
        public int timeY;
        public int timeLength;
        public int timeColor;
        public int timeSize;
        public int timeMaxLines;
        public int timeWidth;
        public Typeface timeTextType;
        public Layout.Alignment timeAlignment;
        public float timeSpacing;
        // 描述 大小 位置
        public int descptionX; // 描述 x坐标
        public int descptionY; // 描述 y坐标
        public int descptionColor;
        public int descptionSize;
        public int descptionLength;
        public int descptionMaxLines;
        public int descptionWidth;  // 描述宽度
        public Typeface descptionTextType;
        public Layout.Alignment descptionAlignment;
        public float descptionSpacing;  //行间距

        /**
         * Box for the header image. Only initMeipian sets these, and only the seven-argument
         * builder reads them.
         */
        public int contentimagewidth;
        public int contentimageheigh;

        public int contentimageX; // 内容图片 x坐标
        public int contentimageY; // 内容图片 y坐标

        public int textsX; // 尾图文字 x坐标
        public int textsY; // 尾图文字 y坐标
        public int textsColor;
        public int textsSize;
        public int textsLength;
        public int textsMaxLines;
        public int textsWidth;  // 尾图文字宽度
        public Typeface textsTextType;
        public Layout.Alignment textsAlignment;
        public float textsSpacing;  //行间距

        /**
         * Every case relies on the enclosing instance's context, which dip2px needs to convert the
         * dp values.
         */
        public MarkLocation(int position) {
            switch (position) {
                //广告
                case ADVERTISEMENT:
                    initAdvertisement();
                    break;
                // 自营
                case SELFSUPPORT:
                    initSelfSupport();
                    break;
                //日记
                case DIARY:
                    initDiary();
                    break;
                // 话题
                case TOPIC:
                    initTopic();
                    break;
                // 美篇
                case BEAUTIFULARTICLE:
                    initMeipian();
                    break;
            }
        }
        /**
         * Advertisement layout: a centred bold title up to two lines, a centred description up to
         * three lines, the content image in a 542x304 dp box and a 216 dp QR code. The 1000 branch
         * of the builder also lays a blurred copy of the content underneath.
         */
        private void initAdvertisement() {
            bakcImgResId = R.drawable.shareback;  // 设置背景
            //标题
            titleX = 106; // 标题放置 x坐标
            titleY = 160; // 标题放置 y坐标
            titleColor = 0xFF333333;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 510);  // 控制行数
            titleLength = 16;
            titleMaxLines = 2;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1;
            //描述
            descptionX = 112;
            descptionY = 675;
            descptionColor = 0xFF555555;
            descptionSize = 24;
            descptionWidth = BitmapUtil.dip2px(context, 525);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT;
            descptionAlignment = Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.8f;
            //二维码
            qrcodeX = BitmapUtil.dip2px(context, 267);
            qrcodeY = BitmapUtil.dip2px(context, 959);
            qrcodeSize = BitmapUtil.dip2px(context, 216);
            //内容图片
            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);
        }
        /**
         * Self-support layout: a single-line red bold title across 620 dp, a bold description in a
         * narrow 300 dp column starting at x 282, a 452x278 dp image box and a 232 dp QR code.
         */
        private void initSelfSupport() {
            bakcImgResId = R.drawable.shareback_selfsupport;
            titleX = 60;
            titleY = 108;
            titleColor = 0xFFF5363C;
            titleSize = 50;
            titleWidth = BitmapUtil.dip2px(context, 620);
            titleLength = 24;
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1;

            descptionX = 282;
            descptionY = 778;
            descptionColor = 0xFFB96705;
            descptionSize = 30;
            descptionWidth = BitmapUtil.dip2px(context, 300);
            descptionLength = 100;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.6f;

            qrcodeX = BitmapUtil.dip2px(context, 284);
            qrcodeY = BitmapUtil.dip2px(context, 1060);
            qrcodeSize = BitmapUtil.dip2px(context, 232);

            imageX = 148;
            imageY = 418;
            imageSizeX = BitmapUtil.dip2px(context, 452);
            imageSizeY = BitmapUtil.dip2px(context, 278);
        }
        /**
         * Diary layout: title and description share one left-aligned 400 dp column at x 230, 114
         * units apart (y 680 and 794), each capped at two lines, above a tall 546x442 dp image
         * box.
         */
        private void initDiary() {
            bakcImgResId = R.drawable.shareback_diary;
            titleX = 230;
            titleY = 680;
            titleColor = 0xFF7C7C7C;
            titleSize = 24;
            titleWidth = BitmapUtil.dip2px(context, 400);  // 控制行数
            titleLength = 64;
            titleMaxLines = 2;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1.5f;

            descptionX = 230;
            descptionY = 794;
            descptionColor = 0xFF7C7C7C;
            descptionSize = 24;
            descptionWidth = BitmapUtil.dip2px(context, 400);
            descptionLength = 64;
            descptionMaxLines = 2;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = Layout.Alignment.ALIGN_NORMAL;
            descptionSpacing = 1.5f;

            qrcodeX = BitmapUtil.dip2px(context, 248);
            qrcodeY = BitmapUtil.dip2px(context, 996);
            qrcodeSize = BitmapUtil.dip2px(context, 246);

            imageX = 103;
            imageY = 169;
            imageSizeX = BitmapUtil.dip2px(context, 546);
            imageSizeY = BitmapUtil.dip2px(context, 442);

        }
        /**
         * Topic layout: a large size-66 single-line title above a two-line description, both
         * centred, with the image box lower (y 525) than in any other layout. titleLength and
         * descptionLength stay 0 here.
         */
        public void initTopic() {
            // 背景
            bakcImgResId = R.drawable.topicshare_back;
            //标题
            titleX = 165;
            titleY = 215;
            titleColor = 0xFF242228;
            titleSize = 66;
            titleWidth = BitmapUtil.dip2px(context, 410);  // 控制行数
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1.5f;
            //描述
            descptionX = 155;
            descptionY = 368;
            descptionColor = 0xFF242228;
            descptionSize = 31;
            descptionWidth = BitmapUtil.dip2px(context, 450);
            descptionMaxLines = 2;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.5f;
            //二维码
            qrcodeX = BitmapUtil.dip2px(context, 248);
            qrcodeY = BitmapUtil.dip2px(context, 966);
            qrcodeSize = BitmapUtil.dip2px(context, 250);

            imageX = 100;
            imageY = 525;
            imageSizeX = BitmapUtil.dip2px(context, 546);
            imageSizeY = BitmapUtil.dip2px(context, 442);
        }
        /**
         * Article layout, used with the seven-argument builder. It leaves bakcImgResId at 0, since
         * that builder downloads its background instead of decoding a resource, and it alone fills
         * the time, texts and contentimage groups. Text blocks are left-aligned at x 80 and
         * stacked at y 400, 470 and 520, with the scan prompt centred near the bottom at y 1235.
         */
        private void initMeipian() {
            //标题
            titleX =80;
            titleY = 400;
            titleColor = 0xFF323232;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 580);  // 控制行数
            titleLength = 16;
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1;
            //小标题
            timeX =80;
            timeY = 470;
            timeColor = 0xFF646464;
            timeSize = 22;
            timeWidth = BitmapUtil.dip2px(context, 200);  // 控制行数
            timeLength = 16;
            timeMaxLines = 1;
            timeTextType = Typeface.DEFAULT;
            timeAlignment = Layout.Alignment.ALIGN_NORMAL;
            timeSpacing = 1;
            //描述
            descptionX = 80;
            descptionY = 520;
            descptionColor = 0xFF472A64;
            descptionSize = 26;
            descptionWidth = BitmapUtil.dip2px(context, 580);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT;
            descptionAlignment = Layout.Alignment.ALIGN_NORMAL;
            descptionSpacing = 1.5f;
            //首图
            contentimageX = BitmapUtil.dip2px(context, 50);
            contentimageY = BitmapUtil.dip2px(context, 680);
            contentimagewidth = BitmapUtil.dip2px(context, 654);
            contentimageheigh = BitmapUtil.dip2px(context, 380);
            //二维码
            qrcodeX = BitmapUtil.dip2px(context, 295);
            qrcodeY = BitmapUtil.dip2px(context, 1080);
            qrcodeSize = BitmapUtil.dip2px(context, 150);
            //内容图片
            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);
            //尾图文字
            textsX =265;
            textsY = 1235;
            textsColor = 0xFF646464;
            textsSize = 20;
            textsWidth = BitmapUtil.dip2px(context, 200);  // 控制行数
            textsLength = 16;
            textsMaxLines = 1;
            textsTextType = Typeface.DEFAULT;
            textsAlignment = Layout.Alignment.ALIGN_CENTER;
            textsSpacing = 1;
        }
    }
}
