/*
 * Builds shareable poster images and hands them to Android's sharing screens. The single-poster
 * methods download or decode a background, draw a QR code of the share link made by
 * returnQrBitmap, and in the layout builds add a middle image and text placed by the MarkLocation
 * picked from marksType. They then add the wm_text watermark from default preferences, save the
 * file through BitmapUtil, ask the media scanner to index it, and end in showNewShare's dialog,
 * shareAndroid or shareMoreImageAndroid; the getMorePic* methods save several downloads and may
 * add one QR poster. Results go into fields (shareStr, imgPath, filePaths, imageList, qrBitmap,
 * markLocation) that the share methods read and then clear, so a builder must run before the share
 * call that uses them. Decoding mostly runs on the calling thread, while the builders post their
 * dialogs, choosers and failure toasts through activity.runOnUiThread, usually together with
 * hideLoading.
 */
package com.dalvetor.weifenshenduokai.shareAction;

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
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dalvetor.weifenshenduokai.LiveAudio.LiveAudioActivity;
import com.dalvetor.weifenshenduokai.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weifenshenduokai.NewArticleAds.AdsListActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.WecatSuperAddFansActivity;
import com.dalvetor.weifenshenduokai.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weifenshenduokai.activitys.BrandPlayerActivity;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.PreviewActivity;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.helpDialog.NewShareHelpDialog;
import com.dalvetor.weifenshenduokai.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.StackBlurManager;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 分享功能：传入背景url和二维码地址，合成分享界面的图片
 */
public class NewShareAction {
    /**
     * Used for resources, preferences, clipboard, broadcasts and toasts; its runtime type also
     * decides which host's loading indicator hideLoading dismisses.
     */
    private Context context;
    /**
     * Used for runOnUiThread, the package query and starting the chooser, so every UI step the
     * builders post goes through this object.
     */
    private Activity activity;
    /**
     * Path of the last saved single poster; shareAndroid shows a toast instead of sharing while it
     * is empty, and sets it back to null after starting the chooser.
     */
    private String imgPath;
    /**
     * Text copied to the clipboard and sent as the Kdescription extra; the share methods replace
     * an empty value with a default prompt and null it after use.
     */
    private String shareStr;
    /**
     * Default shared preferences, read for the wm_text watermark; the getPicWithBlurAndMinor
     * overloads and getPicWithBackNotVideo store it here, while getPicWithBack and getPicWithBack2
     * use a local copy.
     */
    private SharedPreferences sp;
    /**
     * Starts as the QR code but is reassigned with each composite, so after composition it holds
     * the whole poster; getPicWithBlur's worker thread reads the poster from here.
     */
    private Bitmap qrBitmap;
    private Timer finishShare;
    /**
     * Saved file paths for a multi-image share, in the order they are sent; the list the getMore*
     * methods return is this same instance.
     */
    private ArrayList<String> filePaths;
    /**
     * Source image addresses of the current multi-image share, stored by reference;
     * shareMoreImageAndroid sets it back to null.
     */
    private ArrayList<String> imageList;
    /**
     * Content image of the beautiful-article layout; it is recycled right after being drawn, but
     * the field keeps the released object.
     */
    private Bitmap FirstBitmap;

    /**
     * Returns the list from setImageList or the last getMore* call, or null once a multi-image
     * share has run.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * A builder that writes shareStr replaces this value, so set it after the build if it must
     * win.
     */
    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    /**
     * Lets shareAndroid send an already saved file without running a builder first.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Nothing is loaded here; preferences and the layout are fetched anew in each builder call.
     */
    public NewShareAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;


    }

    /*
     * 聚合二维码和模糊背景后的分享action
     * 传入模糊前背景的url和合成二维码的url
     */
    public void getPicWithBlur(final String imageUrl, final String url) {
        //生成二维码图片
        qrBitmap = returnQrBitmap(url, "100");
        //生成模糊处理后的图片
        Bitmap backBitmap = BitmapUtil.returnBitmap(imageUrl);
        // The blur is taken from backBitmap before scaleBitmap runs, because scaleBitmap recycles
        // its input; the 0.8 factors shrink each side to 80%, so a 500x300 download becomes a
        // 400x240 thumbnail drawn at (100,100) over the blurred copy, and the QR code is then
        // drawn at (0,0).
        Bitmap blurBitmap = new StackBlurManager(backBitmap).process(25);
        //生成缩略图
        backBitmap = scaleBitmap(backBitmap, 0.8f, 0.8f);
        //合成缩略图和模糊背景图
        blurBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, backBitmap, 100, 100);
        //合成图片
        qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, 0, 0);
        //释放图片
        if (backBitmap != null) backBitmap.recycle();
        // Both intermediates are released before the worker thread reads the poster from qrBitmap.
        if (blurBitmap != null) blurBitmap.recycle();
        //保存图片并显示分享界面
        final Runnable runnable = new Runnable() {
            // Saving and the media scan run on the worker thread; only the dialog, which needs the
            // UI thread, is posted back.
            @Override
            public void run() {
                //保存合成的图片
                scannerScanFile(BitmapUtil.savePicture(qrBitmap));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNewShare();
                    }
                });
            }
        };
        // The method returns before the file is written; the dialog appears once the worker
        // finishes.
        new Thread(runnable).start();
    }

    /*
     * 聚合二维码和模糊背景后的分享action
     *
     * 传入背景图的url、合成二维码的url以及标题和简介
     */
    public void getPicWithBlurAndMinor(int marksType, String imageUrl, final String url, String share_title, String share_descption) {
        // Builds one poster for the layout chosen by marksType: the layout's background drawable,
        // the middle image, a blurred backdrop for ADVERTISEMENT only, the QR code, title and
        // description, then a resize to 750x1334, the watermark, save, scan and the share dialog.
        // Each early failure posts hideLoading with a toast and returns.
        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + marksType);

        // An empty link ends the call with only a toast; the short thread exists just to post it
        // to the UI thread, and no poster is built and shareStr is left unchanged.
        if (TextUtils.isEmpty(url)) {
            final Runnable runnable = new Runnable() {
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
            };
            new Thread(runnable).start();

        } else {

            //定位结构体初始化
            if (markLocation != null) {
                markLocation = null;
            }
            // A fresh layout per call, since marksType may change between calls and every later
            // step reads its coordinates and sizes.
            markLocation = new MarkLocation(marksType);

            // The share text joins title, description and link with no separators: title "Sale",
            // description "Today" and link L give "SaleToday" followed by L.
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            //分享文字
            shareStr = share_title + share_descption + url;
            //生成背景
            System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());

            Log.i("imageUrl---", imageUrl);
            Log.i("imageUrl---", url);
            Bitmap shareBack = null;
            // The background comes from the layout's drawable; a null decode or an
            // OutOfMemoryError both end the call before the middle image is loaded.
            try {
                shareBack = BitmapFactory.decodeResource(context.getResources(), markLocation.bakcImgResId);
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
            } catch (OutOfMemoryError ex) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(context, "内存不足!请清理后台程序并再次尝试", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            Bitmap backBitmap;//中间图片
            // Middle image: the given address when it is non-empty; otherwise a bundled default
            // for TOPIC or BEAUTIFULARTICLE, and a fixed remote image for every other type, so an
            // empty imageUrl with DIARY takes the remote fallback.
            if (!TextUtils.isEmpty(imageUrl)) {

                backBitmap = BitmapUtil.returnBitmap(imageUrl);

            } else if (TextUtils.isEmpty(imageUrl) && marksType == TOPIC) {
                backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.topic_default_img);

            } else if (TextUtils.isEmpty(imageUrl) && marksType == BEAUTIFULARTICLE) {
                backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);

            } else {
                backBitmap = BitmapUtil.returnBitmap("http://www.demo8.com/uploadfile/2015/1010/thumb_0_400_20151010054711595.png");

            }

            // A null middle image ends the call; shareBack is recycled first because no later step
            // would release it.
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

            // Center scaling and then a plain scale, both aimed at the layout's imageSizeX by
            // imageSizeY slot.
            backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            //合成水印和中间的图片
            Bitmap blurBitmap = null;
            // Combines the middle image with the layout background at (imageX, imageY); the result
            // is the base that the QR code and text are drawn on.
            try {
                blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);
            } catch (final OutOfMemoryError ex) {
                ex.printStackTrace();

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


            //释放图片
            if (shareBack != null) shareBack.recycle();

            //合成模糊背景
            if (marksType == ADVERTISEMENT) {
                //模糊背景图片
                Bitmap vagueBitmap;
                // Only the advertisement layout gets a backdrop: a radius-50 blur of the middle
                // image, stretched to dip2px of 750 by 900 and combined with the composite at
                // (0,0); backBitmap must still be live here, which is why it is recycled only
                // after this block.
                vagueBitmap = new StackBlurManager(backBitmap).process(50);

                //拉伸合成背景和蒙版
                vagueBitmap = BitmapUtil.scaleImage(vagueBitmap, BitmapUtil.dip2px(context, 750), BitmapUtil.dip2px(context, 900));

                //得到图像
                try {
                    blurBitmap = BitmapUtil.drawBitmapOnButton(context, vagueBitmap, blurBitmap, 0, 0);
                } catch (final OutOfMemoryError ex) {
                    ex.printStackTrace();

                    // Unlike the earlier catches this one does not return: blurBitmap keeps the
                    // composite without a backdrop, and the poster is still built after the toast.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(context, "内存不足!请清理后台程序并再次尝试", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap---  ");

            }
            //释放图片减少内存占用
            if (backBitmap != null) {
                backBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
            }


            //添加二维码图片
            qrBitmap = returnQrBitmap(url, "100");
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
            // The code is generated at size "100" and then scaled to the layout's qrcodeSize, so
            // the requested size only sets the source resolution; from the next line on qrBitmap
            // holds the whole poster rather than the code.
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
            qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);


            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());


            //释放图片减少内存占用
            if (blurBitmap != null) {
                // blurBitmap is released only after the QR step has drawn onto it.
                blurBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
            }

            //绘制标题
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, share_title, markLocation.titleColor, markLocation.titleSize
                    , markLocation.titleTextType, markLocation.titleX, markLocation.titleY, markLocation.titleWidth
                    , markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);

            // Title and description go through drawTextOnBitmap with the layout's color, size,
            // typeface, width, alignment, line spacing and line limit; the advertisement title,
            // for example, gets width dip2px(510) and at most 2 lines.
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX + " markLocation.titleY=" + markLocation.titleY);

            //绘制简介
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, share_descption, markLocation.descptionColor, markLocation.descptionSize
                    , markLocation.descptionTextType, markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth
                    , markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);

            //调整图片尺寸为最终大小
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, 750, 1334);

            //添加水印
            Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));
            // The resize to 750x1334 comes first, so the watermark is drawn on the final-size
            // image; a null result from wordBitmap keeps the unmarked poster, and an unset wm_text
            // preference passes an empty string.
            if (temp != null) qrBitmap = temp;

            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);

            System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());

            // The saved path is kept in imgPath, which shareAndroid reads and then clears.
            imgPath = BitmapUtil.savePicture(qrBitmap);
            Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
            scannerScanFile(imgPath);

            // Only the dialog is posted to the UI thread; all the work above ran on the calling
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNewShare();
                }
            });
        }
    }

    /*
    * 美篇分享结构
    * */
    public void getPicWithBlurAndMinor(int marksType, String imageUrl, final String url, String firstImags, String share_title, String title_time, String share_descption) {
        // Beautiful-article variant: the background is downloaded from imageUrl instead of taken
        // from a drawable, a content image, a date line and a fixed scan prompt are added, and the
        // poster goes straight to the system chooser through shareAndroid instead of the dialog.
        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + marksType);

        if (TextUtils.isEmpty(url)) {
            final Runnable runnable = new Runnable() {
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
            };
            new Thread(runnable).start();
        } else {
            //定位结构体初始化
            if (markLocation != null) {
                markLocation = null;
            }
            markLocation = new MarkLocation(marksType);

            sp = PreferenceManager.getDefaultSharedPreferences(context);
            //分享文字
            shareStr = share_title + share_descption + url;
            //生成背景
            System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());

            Log.i("imageUrl---", imageUrl);
            // imageUrl serves twice, as the downloaded background here and, for BEAUTIFULARTICLE,
            // as the middle image below, so it is fetched two times.
            Bitmap shareBack = null;
            shareBack = BitmapUtil.returnBitmap(imageUrl);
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
            // The background is enlarged by running its own pixel size through dip2px; where
            // dip2px(375) is 750, a 375-wide download becomes 750 wide.
            shareBack = BitmapUtil.scaleImage(shareBack, BitmapUtil.dip2px(context, shareBack.getWidth())
                    , BitmapUtil.dip2px(context, shareBack.getHeight()));

            Log.i("AAA", "getPicWithBlurAndMinor:shareBack   w= " + shareBack.getWidth() + "  h=" + shareBack.getHeight());

            Bitmap backBitmap;//中间图片
            // A non-empty imageUrl is used only for BEAUTIFULARTICLE; any other case takes the
            // bundled article image.
            if (!TextUtils.isEmpty(imageUrl) && marksType == BEAUTIFULARTICLE) {
                backBitmap = BitmapUtil.returnBitmap(imageUrl);
            } else {
                backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);
            }

            Log.i("AAA", "getPicWithBlurAndMinor:backBitmap  w= " + backBitmap.getWidth() + "  h=" + backBitmap.getHeight());
            backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
            backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);//中间图片
            //合成水印和中间的图片
            Bitmap blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap   w= " + blurBitmap.getWidth() + "  h=" + blurBitmap.getHeight());
            //释放图片
            if (shareBack != null) shareBack.recycle();
            //释放图片减少内存占用
            if (backBitmap != null && (!(backBitmap.isRecycled()))) {
                backBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
            }
            //添加二维码图片
            qrBitmap = returnQrBitmap(url, "100");
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
            // Same QR steps as the other overload: generated at size 100, scaled to qrcodeSize
            // (dip2px of 150 in this layout) and drawn at (qrcodeX, qrcodeY), after which qrBitmap
            // holds the poster.
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
            Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
            qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());

            // The content image is drawn only for BEAUTIFULARTICLE with a non-empty firstImags;
            // upImageSize fits it to contentimagewidth by contentimageheigh, and the step is
            // skipped if either bitmap is null.
            if (marksType == NewShareAction.BEAUTIFULARTICLE) {
                //得到图像  内容图片

                if (!TextUtils.isEmpty(firstImags)) {
                    FirstBitmap = BitmapUtil.returnBitmap(firstImags);
                    FirstBitmap = BitmapUtil.upImageSize(context, FirstBitmap, markLocation.contentimagewidth, markLocation.contentimageheigh);
                    if (FirstBitmap != null && qrBitmap != null) {
                        qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(qrBitmap, FirstBitmap, markLocation.contentimageX, markLocation.contentimageY);

                    }
                }
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap---  ");
            }
            //释放图片减少内存占用
            if (blurBitmap != null) {
                // Both intermediates are released before text drawing, which works only on
                // qrBitmap.
                blurBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
            }
            if (FirstBitmap != null) {
                FirstBitmap.recycle();
                Log.i("AAA", "getPicWithBlurAndMinor: FirstBitmap.recycle()");
            }

            //标题
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, share_title, markLocation.titleColor, markLocation.titleSize
                    , markLocation.titleTextType, markLocation.titleX, markLocation.titleY, markLocation.titleWidth
                    , markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);
            // Text layers follow in a fixed order: title, date, the constant scan prompt at
            // (textsX, textsY), then the description; each call returns the bitmap the next one
            // draws on.
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX + " markLocation.titleY=" + markLocation.titleY);
            //时间
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, title_time, markLocation.timeColor, markLocation.timeSize
                    , markLocation.timeTextType, markLocation.timeX, markLocation.timeY, markLocation.timeWidth
                    , markLocation.timeAlignment, markLocation.timeSpacing, markLocation.timeMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.timeX + " markLocation.timeY=" + markLocation.timeY);

            //扫描二维码提示文字
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, "扫描二维码了解详情", markLocation.textsColor, markLocation.textsSize
                    , markLocation.textsTextType, markLocation.textsX, markLocation.textsY, markLocation.textsWidth
                    , markLocation.textsAlignment, markLocation.textsSpacing, markLocation.textsMaxLines);
            Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.textsX + " markLocation.timeY=" + markLocation.textsY);


            //简介
            qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, share_descption, markLocation.descptionColor, markLocation.descptionSize
                    , markLocation.descptionTextType, markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth
                    , markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);

            //调整图片尺寸为最终大小
            qrBitmap = BitmapUtil.scaleImage(qrBitmap, 750, 1334);

            //添加水印
            Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));
            // Same watermark rule as above: a null result from wordBitmap leaves the 750x1334
            // poster unmarked.
            if (temp != null) qrBitmap = temp;
            Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);
            System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());

            // The path goes to imgPath, which shareAndroid reads and then clears.
            imgPath = BitmapUtil.savePicture(qrBitmap);
            Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
            scannerScanFile(imgPath);


            // shareAndroid runs before hideLoading; if imgPath is empty it shows a toast instead
            // of opening the chooser.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareAndroid();
                    hideLoading();
                }
            });
        }

    }

    /*
     * 聚合二维码和背景后的分享action
     *
     * 传入背景的url和合成二维码的内容、二维码大小、二维码在背景图上面的位置
     */
    public void getPicWithBack(final String share_str, final String back_url, final String share_url, String qrcode_size, final String qr_x, final String qr_y) {

        // Single poster from a downloaded background: the QR code of share_url, sized by
        // qrcode_size, is drawn at (qr_x, qr_y), the wm_text watermark is added, and the file is
        // saved, scanned and offered in the share dialog; downloading and saving run on the
        // calling thread.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        Log.i("AAA", "getPicWithBack: " + share_str + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qr_x + "\n" + qr_y + "\n");
        if (TextUtils.isEmpty(share_url)) {//若分享的url为空
            Runnable runnable = new Runnable() {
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
            };
            new Thread(runnable).start();
        } else {
            // The coordinates are parsed together, so if either fails both fall back to 0: "120"
            // and "abc" give (0, 0), and a null string fails the same way.
            int qr_x_tem = 0, qr_y_tem = 0;
            try {
                qr_x_tem = Integer.parseInt(qr_x);
                qr_y_tem = Integer.parseInt(qr_y);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                qr_x_tem = 0;
                qr_y_tem = 0;
            }
            // shareStr is replaced even if the poster fails below; a null or empty back_url falls
            // back to a fixed remote image.
            this.shareStr = share_str;
            //生成背景
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);
            //生成二维码图片
            final Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            //合成图片
            if (sourceBitmap != null && qrBitmap != null) {
                // Both the background and the QR code must have loaded, or only a timeout toast is
                // shown; qrcode_size follows returnQrBitmap's rules, so "abc" or "0" gives a
                // 400-pixel code.
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, qr_x_tem, qr_y_tem);

                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));

                if (temp != null) finalBitmap = temp;
                else {
                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }

                // The background and code bitmaps are released after composition and watermarking;
                // the file is written from finalBitmap.
                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();

                //将加水印的图合成的图生成图片
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);


                // The thread only posts showNewShare to the UI thread, and showNewShare also calls
                // hideLoading.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNewShare();
                            }
                        });
                    }
                };
                new Thread(runnable).start();

            } else {
                // Posted straight from the calling thread, unlike the empty-link branch;
                // runOnUiThread delivers it to the UI thread either way.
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

    //合成后直接调用系统分享
    public void getPicWithBackNotVideo(final String share_str, final String back_url, final String share_url, String qrcode_size, final String qr_x, final String qr_y) {
        // Same composition as getPicWithBack, but the result goes straight to the system chooser
        // through shareAndroid, after hideLoading, instead of the dialog; the preferences are
        // stored in the sp field here.
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        Log.i("AAA", "getPicWithBackNotVideo: " + share_str + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qr_x + "\n" + qr_y + "\n");

        if (TextUtils.isEmpty(share_url)) {//若分享的url为空
            Runnable runnable = new Runnable() {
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
            };
            new Thread(runnable).start();
        } else {
            // Same coordinate rule: one unparsable value sets both to 0.
            int qr_x_tem = 0, qr_y_tem = 0;
            try {
                qr_x_tem = Integer.parseInt(qr_x);
                qr_y_tem = Integer.parseInt(qr_y);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                qr_x_tem = 0;
                qr_y_tem = 0;
            }
            this.shareStr = share_str;
            //生成背景
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);


            //生成二维码图片
            final Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            //合成图片
            if (sourceBitmap != null && qrBitmap != null) {
                // The composite is watermarked only when wordBitmap returns non-null; otherwise
                // the plain composite is saved.
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, qr_x_tem, qr_y_tem);
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));
                if (temp != null) finalBitmap = temp;


                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();

                //将加水印的图合成的图生成图片
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);

                // hideLoading runs before shareAndroid, so the indicator is gone when the chooser
                // opens.
                Runnable runnable = new Runnable() {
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
                };
                new Thread(runnable).start();
            } else {
                Runnable runnable = new Runnable() {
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
                };
                new Thread(runnable).start();

                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            }
        }
    }

    /**
     * 聚合二维码和多张背景后的分享action
     */
    public ArrayList<String> getMorePicWithBack(String share_str, final List<String> paths) {
        // Downloads every address in paths and saves each as its own file, in order, with no QR
        // code; the downloads run on the calling thread and the chooser is posted afterwards.
        // paths must be an ArrayList, because it is cast and stored in imageList, and an empty
        // list ends in shareMoreImageAndroid's empty-path toast.
        this.shareStr = share_str;
        imageList = (ArrayList<String>) paths;
        Log.i("AAA", "getMorePicWithBack: paths.size=" + paths.size());
        filePaths = new ArrayList<>();
        for (String temp : imageList) {
            Log.i("AAA", "getMorePicWithBack: " + temp);
            // Each download is passed to savePicture as it is, and each result is added, so the
            // file list keeps one entry per address.
            Bitmap returnBitmap = BitmapUtil.returnBitmap(temp);
            String filePath = BitmapUtil.savePicture(returnBitmap);
            filePaths.add(filePath);
        }
        Runnable runnable = new Runnable() {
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
        };
        new Thread(runnable).start();
        // The returned list is the same one later handed to shareMoreImageAndroid.
        return filePaths;

    }

    /**
     * 分享多张图片，第一张合成二维码
     */

    public ArrayList<String> getMorePicWithFirstBack(final String shareStr, final List<String> paths, final String share_url, final String qrcode_size, final String qr_x, final String qr_y) {
        // Shares several images where the first one carries the QR code. With paths [a, b, c] all
        // three are downloaded and saved as [A, B, C], the plain A is removed to leave [B, C], and
        // getPicWithBack2 then inserts the QR composite of a at index 0, giving [Q(a), B, C].
        this.shareStr = shareStr;
        imageList = (ArrayList<String>) paths;
        // A null or empty list only shows a toast and returns whatever filePaths held before.
        if (paths != null && paths.size() != 0) {
            final String firsturl = paths.get(0);
            filePaths = new ArrayList<>();
            // With a single image only the composite is built, on a worker thread, and appended to
            // the empty list.
            if (imageList.size() == 1) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, firsturl, share_url, qrcode_size, qr_x, qr_y, filePaths,false);

                    }
                };
                new Thread(runnable).start();

            } else {
                // These downloads run on the calling thread and only the QR composition moves to a
                // worker, so the returned list does not yet hold the composite when this method
                // returns.
                for (int k = 0; k < imageList.size(); k++) {
                    String filePath = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(k)));
                    filePaths.add(k, filePath);
                }
                filePaths.remove(0);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, firsturl, share_url, qrcode_size, qr_x, qr_y, filePaths,true);
                    }
                };
                new Thread(runnable).start();
            }
        } else {
            ToastUtil.showToast(context, "分享图片链接为空");
        }
        return filePaths;
    }

    /**
     * 分享多张图片，并追加一张合成二维码的背景图
     */
    public ArrayList<String> getMorePicWithLastBack(String share_str, final String back_url, final List<String> paths, final String share_url, final String qrcode_size, final String qr_x, final String qr_y) {
        // Shares several images followed by one QR poster built on back_url. With paths [a, b, c]
        // only a and b are downloaded and saved, c is not fetched, and the composite of back_url
        // is appended, giving [A, B, Q(back_url)].
        shareStr = share_str;
        imageList = (ArrayList<String>) paths;
        if (paths != null && paths.size() != 0) {
            String lastUrl = paths.get(paths.size() - 1);
            filePaths = new ArrayList<>();
            // A single path is not downloaded at all; the share holds just the composite of
            // back_url, built on a worker thread.
            if (imageList.size() == 1) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qr_x, qr_y, filePaths,false);

                    }
                };
                new Thread(runnable).start();
            } else {
                for (int k = 0; k < imageList.size() - 1; k++) {
                    String filePath = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(k)));
                    filePaths.add(k, filePath);
                }

                // Unlike the single-image branch and getMorePicWithFirstBack, this composition
                // runs on the calling thread, so the returned list already holds the composite
                // unless composition failed.
                getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qr_x, qr_y, filePaths,false);
            }
        } else {
            ToastUtil.showToast(context, "分享图片链接为空");
        }
        return filePaths;

    }


    /**
     * Builds the QR poster as getPicWithBack does, then adds its path to the caller's list, at
     * index 0 when type is true and at the end when false, and hands the list to OnUiThread for
     * the multi-image chooser; on an empty share_url or a failed download the list is left as it
     * is and only a toast appears.
     */
    public void getPicWithBack2(final String share_str, final String back_url, final String share_url, String qrcode_size, final String qr_x, final String qr_y, final ArrayList<String> filePaths,final boolean type) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        Log.i("AAA", "getPicWithBack: " + share_str + "\n" + back_url + "\n" + share_url + "\n" + qrcode_size + "\n" + qr_x + "\n" + qr_y + "\n");
        if (TextUtils.isEmpty(share_url)) {//若分享的url为空
            Runnable runnable = new Runnable() {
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
            };
            new Thread(runnable).start();
        } else {
            // Same coordinate rule: one unparsable value sets both to 0.
            int qr_x_tem = 0, qr_y_tem = 0;
            try {
                qr_x_tem = Integer.parseInt(qr_x);
                qr_y_tem = Integer.parseInt(qr_y);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                qr_x_tem = 0;
                qr_y_tem = 0;
            }
            this.shareStr = share_str;
            //生成背景
            final Bitmap sourceBitmap = BitmapUtil.returnBitmap(TextUtils.isEmpty(back_url) ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" : back_url);
            //生成二维码图片
            final Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            //合成图片
            if (sourceBitmap != null && qrBitmap != null) {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, qr_x_tem, qr_y_tem);

                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));

                if (temp != null) finalBitmap = temp;
                else {
                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }

                if (qrBitmap != null) qrBitmap.recycle();
                if (sourceBitmap != null) sourceBitmap.recycle();

                //将加水印的图合成的图生成图片
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);
                // type picks the slot: [B, C] becomes [Q, B, C] when true and [B, C, Q] when
                // false.
                if (type){
                    filePaths.add(0,imgPath);
                }else{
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
     * The thread only posts hideLoading and shareMoreImageAndroid to the UI thread, so this can be
     * called from any thread; the list itself is passed on, not copied.
     */
    public void OnUiThread(final ArrayList<String> filePaths) {
        Runnable runnable = new Runnable() {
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
        };
        new Thread(runnable).start();
    }


    /*
     * 创建分享需要的二维码图片
     * */
    public Bitmap returnQrBitmap(String share_url, String qrcode_size) {
        // The size string falls back to 400 when it is not a number or is 0: "250" gives 250,
        // "abc" or null gives 400, "0" gives 400, and a negative value passes through. A
        // WriterException is only logged, so the result can be null and callers that compose it
        // must allow for that.
        int qrcode_size_int = 0;
        try {
            qrcode_size_int = Integer.parseInt(qrcode_size);

        } catch (NumberFormatException e) {
            Log.e("BaseJsOperation", "onSuccess: " + e.toString());
            qrcode_size_int = 400;
        }
        if (qrcode_size_int == 0) qrcode_size_int = 400;
        Log.i("size", qrcode_size_int + "");
        Bitmap qrcode = null;

        CreateQRImage qrImageCreator = new CreateQRImage();//构建二维码
        try {
            qrcode = qrImageCreator.createNewQRImage(share_url, qrcode_size_int);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrcode;
    }

    /*
    * 由传入的图片生成图片文件，保存在手机中，并且回调分享界面。
    * */
    public void savePicture(Bitmap finalBitmap) {
        //图片路径
        String image_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        // Writes the bitmap as PNG to DCIM/Camera under external storage, named by the current
        // time in milliseconds, broadcasts a media scan, and on success posts a toast and
        // showNewShare to the UI thread. A null bitmap does nothing, and an I/O failure is only
        // logged, with no toast or dialog; the quality value 70 has no effect on lossless PNG.
        final File screenshot_image = new File(image_path);
        //图片文件
        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            System.out.println("savePicture0:" + System.currentTimeMillis());
            try {
                FileOutputStream fileOutputStream = null;
                //如果文件路径不存在,创建图片文件
                try {
                    // The directory is created when missing; createNewFile is reached only in that
                    // case, and otherwise FileOutputStream creates the file itself.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                    if (!file.exists()) {
                        file.mkdirs();
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();
                        }
                    }
                    fileOutputStream = new FileOutputStream(screenshot_image);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    //压缩图片,并输出图片文件
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
                    Log.i("screenshot_image----", "" + screenshot_image);
                    //update the Iamge to Galary
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(screenshot_image);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                    fileOutputStream.flush();
                    //关闭流
                    fileOutputStream.close();
                    // The toast posted here is followed by the same message from showNewShare, so
                    // the user sees it twice.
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
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the saved-to-gallery toast, opens NewShareHelpDialog with a resource address and this
     * instance, and hides the loading indicator even when the dialog fails to show. It must run on
     * the UI thread, and every caller here posts it through runOnUiThread.
     */
    public void showNewShare() {
        Log.i("AAA", "showNewShare: ok");
        Toast.makeText(context, "图片已保存在相册！", Toast.LENGTH_SHORT).show();
        NewShareHelpDialog share = new NewShareHelpDialog(context, "android.resource://" + context.getPackageName() + "/2131099658", this);
        share.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Activity 已结束时弹窗会抛出异常
        try {
            share.show();
        } catch (Exception e) {
            Log.e("NewShareAction", "showNewShare: 在分享窗口弹出前结束了activity");
        }
        hideLoading();
    }

    /*
       *让系统手动扫描在相册中新加的文件
       * */
    public void scannerScanFile(String file) {
        // Asks the media scanner to index one file so it appears in the gallery; file must not be
        // null, since new File(null) throws NullPointerException, while a path that does not exist
        // is still broadcast.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //图片文件
        File f = new File(file);
        Log.i("f---", f + "");
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /*
  * 根据等比缩放图片
  * */
    public Bitmap scaleBitmap(Bitmap bm, float newWidth, float newHeight) {
        // Takes scale factors, not target sizes: 0.8 and 0.8 turn 500x300 into 400x240, with
        // filtering on. The input is recycled once the copy exists, so callers must not use bm
        // afterwards; a null input returns null.
        if (bm == null) {
            return null;
        }
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth, newHeight);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if (bm != null & !bm.isRecycled()) {
            bm.recycle();
        }
        return bitmap;
    }

    /***
     * 获取网络图片
     *
     * @param share_pic 图片地址
     * @return
     */
    public Bitmap returnBitmap(String share_pic) {
        return BitmapUtil.returnBitmap(share_pic);
    }

    /*
        * 省略文字处理
        * */
    public String ellipsisString(String allString, int maxItem) {
        // Cuts text to about maxItem places as counted by calculatePlaces, with no ellipsis added.
        // A string that fits is returned unchanged; otherwise it starts from the first maxItem/2
        // characters and adds one character at a time until the count reaches maxItem. With
        // maxItem 4, "abcdefgh" (8 places) goes "ab" (2), "abc" (3), "abcd" (4) and stops; "中文中文"
        // (8 places) starts at "中文", already 4, and returns that.
        int placesNum;
        String showString;
        placesNum = calculatePlaces(allString);
        if (placesNum > maxItem) {
            int half = 0;
            showString = allString.substring(0, maxItem / 2);
            while (calculatePlaces(showString) < maxItem) {
                half++;
                showString = allString.substring(0, maxItem / 2 + half);
            }
        } else {
            showString = allString;
        }
        return showString;
    }

    /*
         * 根据中英文字符获得字符的占位（用于分享文字过长时的截取）
         */
    public static int calculatePlaces(String str) {
        // Counts display width: each char from U+0391 to U+FFE5, a range that takes in Greek, CJK
        // and full-width forms, adds 2; each char from 0 to 255 adds 1; chars from U+0100 to
        // U+0390 add nothing. "ab中" gives 1 + 1 + 2 = 4, and a null string throws
        // NullPointerException.
        char[] charr = str.toCharArray();
        int m = 0;

        for (int i = 0; i < charr.length; i++) {
            if ((charr[i] >= '\u0391') && (charr[i] <= '\uffe5')) {
                m = m + 2;


            } else if ((charr[i] >= 0) && (charr[i] <= 255)) {
                m = m + 1;


            }
        }
        Log.i("AAA", "calculatePlaces: " + m);
        return m;

    }

    /*
       * 显示分享页面
       * */
    public void shareAndroid() {
        // Sends the single saved poster in an ACTION_SEND chooser and copies shareStr to the
        // clipboard. imgPath must have been set by a builder or setImgPath; otherwise only a toast
        // appears, and shareStr keeps the default prompt.
        if (TextUtils.isEmpty(shareStr)) shareStr = "来说点什么吧";
        if (TextUtils.isEmpty(imgPath)) {
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Above Honeycomb (API 11) the content ClipboardManager is used; older releases get the
        // android.text one, which has the same setText call.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(shareStr);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareStr);
        }


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(imgPath));
        Log.i("uri1---", uri + "");
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra("Kdescription", shareStr);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(sendIntent, "发送至"));
        // Both fields are cleared once the chooser starts, so a repeat call without a new build
        // shows the empty-path toast.
        shareStr = null;
        imgPath = null;
    }


    /**
     * Multi-image counterpart of shareAndroid: copies shareStr to the clipboard and sends every
     * path in filePaths, in list order, through an ACTION_SEND_MULTIPLE chooser; a null or empty
     * list only shows a toast.
     */
    public void shareMoreImageAndroid(ArrayList<String> filePaths) {
        if (TextUtils.isEmpty(shareStr)) shareStr = "来说点什么吧";

        if (filePaths == null || filePaths.size() == 0) {
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(shareStr);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareStr);
        }


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String temp : filePaths) {
            imageUris.add(Uri.fromFile(new File(temp)));
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        sendIntent.putExtra("Kdescription", shareStr);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(sendIntent, "发送至"));
        // shareStr and imageList are reset once the chooser has been started.
        shareStr = null;
        filePaths.remove(filePaths);
        imageList = null;
    }

    public boolean shareVideoWithAndroid(String shareAppName, Uri uri) {
        Log.i("AAA", "shareVideoWithAndroid: ");
        boolean installed = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(shareStr);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareStr);
        }
        List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (!resolveInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.name.contains(shareAppName)) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    installed = true;
                    break;
                }
            }
            if (installed) activity.startActivity(shareIntent);
        }
        return installed;
    }

    /**
     * Dismisses the loading indicator of whichever host the context is; the checks run in order
     * and the first match wins, and a context of any other type does nothing. HomePageActivity is
     * handled through a static method rather than the instance.
     */
    private void hideLoading() {
        if (context instanceof KSYCoreWebViewActivity) {
            ((KSYCoreWebViewActivity) context).hideLoading();
        } else if (context instanceof AdsListActivity) {
            ((AdsListActivity) context).hideLoading();
        } else if (context instanceof NewStreamingBaseActivity) {
            ((NewStreamingBaseActivity) context).hideProgress();
        } else if (context instanceof ShowTrainActivity) {
            ((ShowTrainActivity) context).hideLoading();
        } else if (context instanceof HomePageActivity) {
            HomePageActivity.hindLogin();
        } else if (context instanceof LiveAudioActivity) {
            ((LiveAudioActivity) context).hideLoading();
        } else if (context instanceof BrandPlayerActivity) {
            ((BrandPlayerActivity) context).hideProgress();
        } else if (context instanceof TopicDetailActivity) {
            ((TopicDetailActivity) context).hideLoading();
        } else if (context instanceof WecatSuperAddFansActivity) {
            ((WecatSuperAddFansActivity) context).hindZfLogin();
        } else if (context instanceof PreviewActivity) {
            ((PreviewActivity) context).hindZfLogin();
        } else if (context instanceof MainActivity) {
            ((MainActivity)context).indexFragment.hideLoad();
        }
    }

    /**
     * Layout of the current single-poster build, recreated at the start of each
     * getPicWithBlurAndMinor call and read by every later step of it.
     */
    private MarkLocation markLocation;     // 标注位置

    //选择类型常量
    public static final int ADVERTISEMENT = 1000;
    /**
     * Layout selectors passed as marksType; MarkLocation maps each of the five to its own init
     * method, and TOPIC and BEAUTIFULARTICLE also pick bundled default middle images when no image
     * address is given.
     */
    public static final int SELFSUPPORT = 1001;
    public static final int DIARY = 1002;
    public static final int TOPIC = 1003;//话题
    public static final int BEAUTIFULARTICLE = 1004;//美篇


    /*
     * 添加标注位置的结构
     * */
    class MarkLocation {
        /**
         * Drawable used as the background by the five-argument build; initMeipian does not set it,
         * as the seven-argument build downloads its background from imageUrl.
         */
        public int bakcImgResId;

        //标题位置和属性
        public int titleX;//标题的x坐标
        public int titleY;//标题的Y坐标
        public int titleColor;//标题颜色
        public int titleSize;//标题大小
        public int titleWidth;//文字宽度
        public int titleLength;//截取长度
        public int titleMaxLines;//最大行数
        public Typeface titleTextType;//字体样式
        public Layout.Alignment titleAlignment;//文字对齐
        public float titleSpacing;//行间距

        //详情位置和属性
        public int descptionX;//简介的x坐标
        public int descptionY;//简介的Y坐标
        public int descptionColor;//简介颜色
        public int descptionSize;//简介大小
        public int descptionWidth;//文字宽度
        public int descptionLength;//截取长度
        public int descptionMaxLines;//最大行数
        public Typeface descptionTextType;//字体样式
        public Layout.Alignment descptionAlignment;//文字对齐
        public float descptionSpacing;//行间距

        //美篇内容图片
        public int contentimageX;
        public int contentimageY;
        public int contentimagewidth;
        public int contentimageheigh;

        //美篇中的时间文字
        public int timeColor;
        public int timeX;
        public int timeY;
        public int timeSize;
        public int timeWidth;
        public int timeLength;
        public int timeMaxLines;
        public Typeface timeTextType;
        public Layout.Alignment timeAlignment;
        public float timeSpacing;

        //美篇中的扫描二维码提示文字
        public int textsX;
        public int textsY;
        public int textsColor;
        public int textsSize;
        public int textsWidth;
        public int textsLength;
        public int textsMaxLines;
        public Typeface textsTextType;
        public Layout.Alignment textsAlignment;
        public float textsSpacing;

        //二维码位置和属性
        public int qrcodeX;
        public int qrcodeY;
        public int qrcodeSize;

        //中间图片位置和属性
        public int imageX;
        public int imageY;
        public int imageSizeX;
        public int imageSizeY;

        /**
         * Picks one init method by layout constant; with no default branch, an unknown value
         * leaves every field at 0 or null.
         */
        public MarkLocation(int position) {
            switch (position) {
                case ADVERTISEMENT:
                    initAdvertisement();
                    break;
                case SELFSUPPORT:
                    initSelfSupport();
                    break;
                case DIARY:
                    initDiary();
                    break;
                case TOPIC:
                    initTopic();
                    break;
                case BEAUTIFULARTICLE:
                    initMeipian();
                    break;
            }
        }

        //初始化推广广告
        private void initAdvertisement() {
            //set all position and size value
            bakcImgResId = R.drawable.shareback;
            // Title, description and middle-image positions are used as given, while text widths,
            // the middle image size and the QR position and size go through dip2px with the outer
            // context, so only the latter are density-converted.
            titleX = 106;
            titleY = 160;
            titleColor = 0xff333333;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 510);
            titleLength = 16;
            titleMaxLines = 2;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1f;
            descptionX = 112;
            descptionY = 675;
            descptionColor = 0xff555555;
            descptionSize = 24;
            descptionWidth = BitmapUtil.dip2px(context, 525);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT;
            descptionAlignment = Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.8f;
            qrcodeX = BitmapUtil.dip2px(context, 267);
            qrcodeY = BitmapUtil.dip2px(context, 959);
            qrcodeSize = BitmapUtil.dip2px(context, 216);
            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);
        }

        //初始化自营商品
        private void initSelfSupport() {
            //set all position and size value
            bakcImgResId = R.drawable.shareback_selfsupport;
            // Same unit split as the advertisement layout; the title is one line within
            // dip2px(620), and the description is limited to dip2px(300) starting at x 282.
            titleX = 60;
            titleY = 108;
            titleColor = 0xfff5363c;
            titleSize = 50;
            titleWidth = BitmapUtil.dip2px(context, 620);
            titleLength = 24;
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1f;
            descptionX = 282;
            descptionY = 778;
            descptionColor = 0xffb96705;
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

        //初始化日志
        private void initDiary() {
            //set all position and size value
            bakcImgResId = R.drawable.shareback_diary;
            // Title and description share x 230, width dip2px(400), style and ALIGN_NORMAL,
            // stacked 114 pixels apart at y 680 and 794.
            titleX = 230;
            titleY = 680;
            titleColor = 0xff7c7c7c;
            titleSize = 24;
            titleWidth = BitmapUtil.dip2px(context, 400);
            titleLength = 64;
            titleMaxLines = 2;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1.5f;
            descptionX = 230;
            descptionY = 794;
            descptionColor = 0xff7c7c7c;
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

        //初始化话题
        public void initTopic() {
            //set all position and size value
            bakcImgResId = R.drawable.topicshare_back;
            // Sets no titleLength or descptionLength, which stay 0; the title is one large line at
            // size 66 above a two-line description.
            titleX = 165;
            titleY = 215;
            titleColor = 0xff242228;
            titleSize = 66;
            titleWidth = BitmapUtil.dip2px(context, 410);
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1.5f;
            descptionX = 155;
            descptionY = 368;
            descptionColor = 0xff242228;
            descptionSize = 31;
            descptionWidth = BitmapUtil.dip2px(context, 450);
            descptionMaxLines = 2;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.5f;
            qrcodeX = BitmapUtil.dip2px(context, 248);
            qrcodeY = BitmapUtil.dip2px(context, 966);
            qrcodeSize = BitmapUtil.dip2px(context, 250);
            imageX = 100;
            imageY = 525;
            imageSizeX = BitmapUtil.dip2px(context, 546);
            imageSizeY = BitmapUtil.dip2px(context, 442);
        }

        //初始化美篇
        private void initMeipian() {
            //set all position and size value
            titleX = 80;
            // Text blocks stack at x 80: title at y 400, date at 470 and description at 520, with
            // the content image placed below them at dip2px(680).
            titleY = 400;
            titleColor = 0xff323232;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 580);
            titleLength = 16;
            titleMaxLines = 1;
            titleTextType = Typeface.DEFAULT_BOLD;
            titleAlignment = Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1f;


            timeX = 80;
            timeY = 470;
            timeColor = 0xff646464;
            timeSize = 22;
            timeWidth = BitmapUtil.dip2px(context, 200);
            timeLength = 16;
            timeMaxLines = 1;
            timeTextType = Typeface.DEFAULT;
            timeAlignment = Layout.Alignment.ALIGN_NORMAL;
            timeSpacing = 1f;


            descptionX = 80;
            descptionY = 520;
            descptionColor = 0xff472a64;
            descptionSize = 26;
            descptionWidth = BitmapUtil.dip2px(context, 580);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT;
            descptionAlignment = Layout.Alignment.ALIGN_NORMAL;
            descptionSpacing = 1.5f;

            // Content image slot, converted with dip2px like the QR code; the seven-argument build
            // fits the firstImags download to this size.
            contentimageX = BitmapUtil.dip2px(context, 50);
            contentimageY = BitmapUtil.dip2px(context, 680);
            contentimagewidth = BitmapUtil.dip2px(context, 654);
            contentimageheigh = BitmapUtil.dip2px(context, 380);

            // A smaller QR code than the other layouts: dip2px(150) against 216 to 250 elsewhere.
            qrcodeX = BitmapUtil.dip2px(context, 295);
            qrcodeY = BitmapUtil.dip2px(context, 1080);
            qrcodeSize = BitmapUtil.dip2px(context, 150);


            // Same middle-image slot as the advertisement layout.
            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);


            //扫描二维码提示文字
            textsX = 265;
            // Raw position of the fixed scan prompt, centered within a dip2px(200) width on one
            // line.
            textsY = 1235;
            textsColor = 0xff646464;
            textsSize = 20;
            textsWidth = BitmapUtil.dip2px(context, 200);
            textsLength = 16;
            textsMaxLines = 1;
            textsTextType = Typeface.DEFAULT;
            textsAlignment = Layout.Alignment.ALIGN_CENTER;
            textsSpacing = 1f;
        }

    }

}
