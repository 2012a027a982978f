/*
 * Builds shareable poster images and hands them to the system share sheet. Each poster builder
 * fetches or decodes a background and draws on it a QR code made from the share link. Depending on
 * the builder, it also adds text and images placed by a MarkLocation template, then an optional
 * watermark. The result is saved, the media scanner is asked to index it, and the file path and
 * caption go into imgPath and shareStr. Those two fields are the shared state that showNewShare's
 * dialog, shareAndroid and shareMoreImageAndroid read, and the share methods clear them after
 * launching the chooser. Heavy steps run on the calling thread, while every toast, dialog and
 * share launch is posted through activity.runOnUiThread, and hideLoading closes the host
 * activity's spinner by checking its concrete type.
 */
package com.dalvetor.weishangyi.shareAction;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dalvetor.weishangyi.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangyi.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangyi.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.WecatSuperAddFansActivity;
import com.dalvetor.weishangyi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangyi.activitys.BrandPlayerActivity;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.beautyArticle.PreviewActivity;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangyi.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.StackBlurManager;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.util.showImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NewShareAction {
    /**
     * Share-type codes passed to MarkLocation to pick a poster layout; ADVERTISEMENT also adds an
     * extra blurred backdrop, and TOPIC and BEAUTIFULARTICLE choose bundled fallback images when
     * no image URL is given.
     */
    public static final int ADVERTISEMENT = 1000;
    public static final int SELFSUPPORT = 1001;
    public static final int DIARY = 1002;
    public static final int TOPIC = 1003;
    public static final int BEAUTIFULARTICLE = 1004;
    /**
     * Latest composed poster; the builders that use this field reassign it at each compositing
     * step, so after a build it holds the bitmap that was saved.
     */
    private Bitmap qrBitmap;
    /**
     * Content image for the BEAUTIFULARTICLE layout, kept as a field and recycled near the end of
     * the seven-argument builder.
     */
    private Bitmap FirstBitmap;
    /**
     * Caption: copied to the clipboard and put in the "Kdescription" extra by the share methods,
     * which replace an empty value with a default prompt and set it to null after launching.
     */
    private String shareStr;//分享到微信、QQ的内容
    /**
     * Path of the last saved poster; shareAndroid requires it to be non-empty and nulls it after
     * use, so each share needs a fresh build.
     */
    private String imgPath;//分享到微信、QQ的图片
    /**
     * Saved file paths for multi-image sharing; the multi-image methods make a new list on each
     * call and may return it before background work has finished adding to it.
     */
    private ArrayList<String> filePaths;//选择多合一图片分享
    /**
     * Holds the caller's own list object rather than a copy; set by the multi-image methods and
     * nulled once shareMoreImageAndroid launches.
     */
    private ArrayList<String> imageList;
    /**
     * Default shared preferences, assigned by the builders that read the "wm_text" watermark text.
     */
    private SharedPreferences sp;
    /**
     * Used for resources, preferences, clipboard and broadcasts; its concrete activity type also
     * decides which spinner hideLoading hides.
     */
    private Context context;
    /**
     * Used to post work with runOnUiThread and to start the share chooser.
     */
    private Activity activity;
    private Timer finishShare;
    /**
     * Layout template, rebuilt from shareType at the start of each poster build so one instance
     * can serve different share types.
     */
    private MarkLocation markLocation;

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }


    /**
     * Both references are kept for the life of this helper; no method here releases or replaces
     * them.
     */
    public NewShareAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 根据传过来的图片的链接地址，对图片进行模糊处理，生产一个新的图片，同时生产二维码叠加在上面
     */
    public void getPicWithBlur(final String imageUrl, final String url) {

        // The QR code is built at a fixed 100-pixel resolution from the share link before the
        // background is processed.
        qrBitmap = returnQrBitmap(url, "100");
        Bitmap backBitmap = BitmapUtil.returnBitmap(imageUrl);//根据传参获取一张bitmap

        // Blur radius 25 is applied to the full-size background first, because scaleBitmap on the
        // next line recycles the unscaled original; the sharp copy then shrinks to 80 percent of
        // its size.
        Bitmap blurBitmap = new StackBlurManager(backBitmap).process(25);//对backBitmap进行模糊处理
        backBitmap = scaleBitmap(backBitmap, 0.8f, 0.8f);//对图片进行缩放处理
        // The sharp image goes at offset (100, 100) of the blurred backdrop and the QR code at (0,
        // 0); from here qrBitmap holds the composite, not the bare QR code.
        blurBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, backBitmap, 100, 100);//将原图合片在模糊处理的图片上
        qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, 0, 0);//将二维码合在正在模糊处理的图片上

        if (backBitmap != null) {
            backBitmap.recycle();
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        // Saving and the gallery broadcast run on a new thread, and the share dialog is posted to
        // the UI thread only after saving returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scannerScanFile(BitmapUtil.savePicture(qrBitmap));//通知图库扫描图片
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNewShare();
                    }
                });
            }
        }).start();

    }


    /**
     * 分享极简 海报
     */
    public void getPicWithBlurAndMinor(final int shareType, final String imageUrl, final String url, String title, String descption) {

        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + shareType);
        {
            // An empty share link cannot produce a QR code, so the build stops with a link-invalid
            // toast; the extra thread only posts that toast and the spinner hide to the UI thread.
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

                if (null != markLocation) {
                    markLocation = null;
                }
                // An unrecognised shareType leaves every layout field at zero or null, including
                // the background resource id.
                markLocation = new MarkLocation(shareType);

                sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Caption is title, description and link joined with no separator, e.g. "Sale" +
                // "Today only" + link gives "SaleToday only" directly followed by the link.
                shareStr = title + descption + url;
                System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());
                Log.i("imageUrl---", imageUrl);
                Log.i("imageUrl---", url);
                Bitmap shareBack = null;
                try {
                    // Template background for this layout is decoded before any network fetch; a
                    // failed decode or an OutOfMemoryError ends the build with a toast and a
                    // hidden spinner.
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
                // Image choice: a non-empty imageUrl is fetched; with no URL, TOPIC and
                // BEAUTIFULARTICLE use bundled drawables and every other type fetches a fixed
                // remote fallback image.
                if (!TextUtils.isEmpty(imageUrl)) {
                    backBitmap = BitmapUtil.returnBitmap(imageUrl);//根据传参获取一张bitmap
                } else if (TextUtils.isEmpty(imageUrl) && shareType == TOPIC) {
                    backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.topic_default_img);
                } else if (TextUtils.isEmpty(imageUrl) && shareType == BEAUTIFULARTICLE) {
                    backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);
                } else {
                    backBitmap = BitmapUtil.returnBitmap("http://www.demo8.com/uploadfile/2015/1010/thumb_0_400_20151010054711595.png");
                }
                // A null image here is reported as a network timeout; the template is recycled
                // first because nothing else will use it.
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

                // The content image is first fitted around its centre and then scaled to the
                // template's image box, imageSizeX by imageSizeY, before it is placed at imageX,
                // imageY.
                backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
                backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);

                Bitmap blurBitmap = null;

                try {
                    // Content image drawn onto the template; the template is recycled only after
                    // this call returns.
                    blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);//将原图合在背景模板上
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

                if (shareBack != null) {
                    shareBack.recycle();
                }

                // Advertisement posters get a second, heavily blurred copy (radius 50) of the
                // content image, scaled to 750 by 900 dp-converted pixels and laid under the
                // composite. Unlike the other OutOfMemoryError handlers, this one shows the toast
                // without returning, so the build continues with the composite that has no blurred
                // layer.
                if (shareType == ADVERTISEMENT) {
                    Bitmap vagueBitmap = new StackBlurManager(backBitmap).process(50);
                    vagueBitmap = BitmapUtil.scaleImage(vagueBitmap, BitmapUtil.dip2px(context, 750), BitmapUtil.dip2px(context, 900));
                    try {
                        blurBitmap = BitmapUtil.drawBitmapOnButton(context, vagueBitmap, blurBitmap, 0, 0);//将合成图合在模糊处理的图片上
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
                    Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap---  ");
                }

                // The content image is recycled only after every layer that uses it is drawn,
                // including the advertisement blur above.
                if (backBitmap != null) {
                    backBitmap.recycle();
                    Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
                }

                // QR code generated at 100 px, then rescaled to the template's qrcodeSize square
                // and placed at qrcodeX, qrcodeY.
                qrBitmap = returnQrBitmap(url, "100");
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
                qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
                qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);//将二维码合在合成图上
                Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());

                if (blurBitmap != null) {
                    blurBitmap.recycle();
                    Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
                }

                // Title is drawn before the description; each uses its own box width, line
                // spacing, alignment and maximum line count from the template, so long text wraps
                // inside its layout box.
                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, title, markLocation.titleColor, markLocation.titleSize, markLocation.titleTextType, markLocation.titleX, markLocation.titleY, markLocation.titleWidth, markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);
                Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX
                        + " markLocation.titleY=" + markLocation.titleY);
                //文章内容描述
                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, descption, markLocation.descptionColor, markLocation.descptionSize, markLocation.descptionTextType, markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth, markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);

                // The finished poster is scaled to 750 by 1334 pixels after all layers are drawn,
                // so the watermark is applied at that size.
                qrBitmap = BitmapUtil.scaleImage(qrBitmap, 750, 1334);

                // Watermark text comes from the "wm_text" preference, with an empty default; a
                // null result from wordBitmap keeps the poster without a watermark.
                Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));//植入水印
                if (null != temp) {
                    qrBitmap = temp;
                }

                Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);
                System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());
                // The saved path goes into imgPath so the share dialog and the share methods can
                // read it; the gallery scan follows, and then the dialog is posted to the UI
                // thread.
                imgPath = BitmapUtil.savePicture(qrBitmap);
                Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
                scannerScanFile(imgPath);//通知图库扫描图片
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNewShare();
                    }
                });

            }
        }
    }
    /**
     * 分享极简 推广
     */
    public void getPicWithBlurAndMinor(final int shareType, final String imageUrl, final String url, final String firstImage, final String title, final String time, String descption) {

        Log.i("AAA", "getPicWithBlurAndMinor: shareType" + shareType);
        {
            // Same empty-link handling as the short overload: a toast posted to the UI thread, and
            // no poster.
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

                if (null != markLocation) {
                    markLocation = null;
                }
                markLocation = new MarkLocation(shareType);


                sp = PreferenceManager.getDefaultSharedPreferences(context);
                shareStr = title + descption + url;
                System.out.println("PicWithBlurAndMinor0:" + System.currentTimeMillis());
                Log.i("imageUrl---", imageUrl);
                Bitmap shareBack = null;
                // This overload fetches its template from imageUrl over the network rather than
                // decoding a bundled drawable; a null result ends the build with a timeout toast.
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
                // The template is rescaled to dip2px of its own pixel size, so its pixel
                // dimensions are treated as dp values on this device.
                shareBack = BitmapUtil.scaleImage(shareBack, BitmapUtil.dip2px(context, shareBack.getWidth()), BitmapUtil.dip2px(context, shareBack.getHeight()));
                Log.i("AAA", "getPicWithBlurAndMinor:shareBack   w= " + shareBack.getWidth() + "  h=" + shareBack.getHeight());

                Bitmap backBitmap = null;
                // Only BEAUTIFULARTICLE with a URL fetches the content image, from the same
                // imageUrl as the template; every other case uses the bundled article image.
                if (!TextUtils.isEmpty(imageUrl) && shareType == BEAUTIFULARTICLE) {
                    backBitmap = BitmapUtil.returnBitmap(imageUrl);//根据传参获取一张bitmap
                }  else {
                    backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautiful_article_img);
                }
                Log.i("AAA", "getPicWithBlurAndMinor:backBitmap  w= " + backBitmap.getWidth() + "  h=" + backBitmap.getHeight());

                backBitmap = BitmapUtil.scaleImageCenter(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);
                backBitmap = BitmapUtil.scaleImage(backBitmap, markLocation.imageSizeX, markLocation.imageSizeY);

                Bitmap blurBitmap = null;

                // Content image placed on the remote template at the layout's imageX, imageY,
                // after the same fit-then-scale into the image box as the short overload.
                blurBitmap = BitmapUtil.drawBitmapOnButton(context, backBitmap, shareBack, markLocation.imageX, markLocation.imageY);//将原图合在背景图上

                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap   w= " + blurBitmap.getWidth() + "  h=" + blurBitmap.getHeight());

                if (shareBack != null) {
                    shareBack.recycle();
                }


                if (backBitmap != null && !backBitmap.isRecycled()) {
                    backBitmap.recycle();
                    Log.i("AAA", "getPicWithBlurAndMinor: backBitmap.recycle()");
                }

                // QR code built at 100 px from the share link and rescaled to the layout's
                // qrcodeSize before being drawn onto the composite.
                qrBitmap = returnQrBitmap(url, "100");
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q1  " + qrBitmap);
                qrBitmap = BitmapUtil.scaleImage(qrBitmap, markLocation.qrcodeSize, markLocation.qrcodeSize);
                Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap  q2  " + qrBitmap);
                qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(blurBitmap, qrBitmap, markLocation.qrcodeX, markLocation.qrcodeY);//将二维码合在合成图上
                Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap1   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight());


                // Article posters add the article's first image, resized by upImageSize to
                // contentimagewidth by contentimageheigh and placed at contentimageX,
                // contentimageY; if firstImage is empty or either bitmap is null, the poster gets
                // no content image.
                if (shareType == BEAUTIFULARTICLE) {
                    if (!TextUtils.isEmpty(firstImage)) {
                        FirstBitmap = BitmapUtil.returnBitmap(firstImage);
                        FirstBitmap = BitmapUtil.upImageSize(context, FirstBitmap, markLocation.contentimagewidth, markLocation.contentimageheigh);
                        if (FirstBitmap != null && qrBitmap != null) {
                            qrBitmap = BitmapUtil.drawBitmapOnSourceBitmap(qrBitmap, FirstBitmap, markLocation.contentimageX, markLocation.contentimageY);
                        }
                    }
                    Log.i("AAA", "getPicWithBlurAndMinor:blurBitmap---  ");

                }

                if (blurBitmap != null) {
                    blurBitmap.recycle();
                    Log.i("AAA", "getPicWithBlurAndMinor: blurBitmap.recycle()");
                }
                // FirstBitmap is a field, so this check may also see a bitmap left over from an
                // earlier article build.
                if (FirstBitmap != null) {
                    FirstBitmap.recycle();
                    Log.i("AAA", "getPicWithBlurAndMinor: FirstBitmap.recycle()");
                }

                // Text layers are drawn in this order: title, time, a fixed scan-the-code prompt,
                // then description, each with its own MarkLocation box. Only the BEAUTIFULARTICLE
                // layout sets the time and prompt fields, so other types leave those settings at
                // zero or null.
                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, title, markLocation.titleColor, markLocation.titleSize, markLocation.titleTextType, markLocation.titleX, markLocation.titleY, markLocation.titleWidth, markLocation.titleAlignment, markLocation.titleSpacing, markLocation.titleMaxLines);
                Log.i("AAA", "getPicWithBlurAndMinor: markLocation.titleX=" + markLocation.titleX
                        + " markLocation.titleY=" + markLocation.titleY);

                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, time, markLocation.timeColor, markLocation.timeSize, markLocation.timeTextType, markLocation.timeX, markLocation.timeY, markLocation.timeWidth, markLocation.timeAlignment, markLocation.timeSpacing, markLocation.timeMaxLines);
                Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.timeX
                        + " markLocation.timeY=" + markLocation.timeY);
                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, "扫描二维码了解详情", markLocation.textsColor, markLocation.textsSize, markLocation.textsTextType, markLocation.textsX, markLocation.textsY, markLocation.textsWidth, markLocation.textsAlignment, markLocation.textsSpacing, markLocation.textsMaxLines);
                Log.i("AAA", "getPicWithBlurAndMinor: markLocation.timeX=" + markLocation.textsX
                        + " markLocation.timeY=" + markLocation.textsY);
                //文章内容描述
                qrBitmap = BitmapUtil.drawTextOnBitmap(context, qrBitmap, descption, markLocation.descptionColor, markLocation.descptionSize, markLocation.descptionTextType, markLocation.descptionX, markLocation.descptionY, markLocation.descptionWidth, markLocation.descptionAlignment, markLocation.descptionSpacing, markLocation.descptionMaxLines);

                // Final size 750 by 1334, the same as the short overload, before watermarking and
                // saving.
                qrBitmap = BitmapUtil.scaleImage(qrBitmap, 750, 1334);

                Bitmap temp = showImage.wordBitmap(context, qrBitmap, sp.getString("wm_text", ""));//植入水印
                if (null != temp) {
                    qrBitmap = temp;
                }

                Log.i("AAA", "getPicWithBlurAndMinor:qrBitmap2   w= " + qrBitmap.getWidth() + "  h=" + qrBitmap.getHeight() + "  temp=" + temp);
                System.out.println("PicWithBlurAndMinor1:" + System.currentTimeMillis());
                imgPath = BitmapUtil.savePicture(qrBitmap);
                Log.i("AAA", "getPicWithBlurAndMinor: savePicture(qrBitmap)");
                scannerScanFile(imgPath);//通知图库扫描图片
                // Unlike the short overload, this one opens the system chooser directly instead of
                // the share dialog, then hides the spinner.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareAndroid();
                        hideLoading();
                    }
                });

            }
        }
    }

    /**
     * 根据传过来的背景图链接生成图片，并将二维码叠加在上面
     */
    public void getPicWithBack(String shareStr, String back_url, String share_url, String qrcode_size, String qrX, String qrY) {
        // The QR offset defaults to the top-left corner.
        int x = 0;
        int y = 0;
        // Local preferences used only for the watermark; this shadows the sp field, which stays
        // unchanged.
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
        }
        else {
            // Both offsets must parse; if either fails, both fall back to 0, e.g. qrX "120" with
            // qrY "abc" places the QR code at (0, 0).
            try {
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            // Caption stored for the share that follows the dialog.
            this.shareStr = shareStr;//分享到微信、QQ的内容

            // An empty back_url falls back to a fixed remote default background.
            Bitmap sourceBitmap = BitmapUtil.returnBitmap(
                    TextUtils.isEmpty(back_url)  //分享图片链接是否为空
                            ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" //如果为空，使用默认图
                            : back_url);//根据传参获取一张bitmap
            // This local qrBitmap shadows the field, so the field is left untouched;
            // returnQrBitmap uses 400 px when qrcode_size is not a number or is "0".
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            // A failed download and a failed QR encoding are handled the same way: a timeout
            // toast, and nothing is saved.
            if (sourceBitmap == null || qrBitmap == null) {
                //获取图片失败，提示网络链接超时
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            } else {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);//将二维码合在背景图上
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));//植入水印
                if (null != temp) {
                    finalBitmap = temp;
                } else {
                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }

                // The QR and background bitmaps are recycled after compositing and watermarking,
                // before the result is saved.
                if (qrBitmap != null) {
                    qrBitmap.recycle();
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }

                // The result path replaces imgPath; the dialog is then posted to the UI thread
                // from a new thread.
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);//通知图库扫描图片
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
            }

        }
    }

    /**
     * 根据传过来的背景图链接生成图片并叠加二维码，然后直接调用系统分享
     */
    public void getPicWithBackNotVideo(String shareStr, String back_url, String share_url, String qrcode_size, String qrX, String qrY) {
        int x = 0;
        int y = 0;
        // Same pipeline as getPicWithBack, but preferences go into the sp field and a successful
        // build opens shareAndroid directly instead of the dialog.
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
        }
        else {
            try {
                // As in getPicWithBack, a parse failure in either offset resets both to 0.
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            this.shareStr = shareStr;//分享到微信、QQ的内容

            Bitmap sourceBitmap = BitmapUtil.returnBitmap(
                    TextUtils.isEmpty(back_url)  //分享图片链接是否为空
                            ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" //如果为空，使用默认图
                            : back_url);//根据传参获取一张bitmap
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            // On failure the timeout toast is posted from an extra thread; nothing is saved and no
            // share is launched.
            if (sourceBitmap == null || qrBitmap == null) {
                //获取图片失败，提示网络链接超时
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
            } else {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);//将二维码合在背景图上
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));//植入水印
                if (null != temp) {
                    finalBitmap = temp;
                }

                if (qrBitmap != null) {
                    qrBitmap.recycle();
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }

                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);//通知图库扫描图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner is hidden before the chooser opens.
                                hideLoading();
                                shareAndroid();
                            }
                        });
                    }
                }).start();
            }

        }
    }

    /**
     * 自选多张图片分享
     */
    public ArrayList<String> getMorePicWithBack(String shareStr, List<String> paths) {
        // Caption for the multi-image share, read later by shareMoreImageAndroid.
        this.shareStr = shareStr;
        // paths must be an ArrayList at runtime because it is cast rather than copied; any other
        // List type throws ClassCastException here.
        imageList = (ArrayList<String>) paths;
        Log.i("AAA", "getMorePicWithBack: paths.size=" + paths.size());
        filePaths = new ArrayList<String>();//选择多合一图片分享
        // Each image is downloaded and saved one after another on the calling thread, so this loop
        // blocks for the whole batch; the saved paths keep the input order.
        for (String s : imageList) {
            Log.i("AAA", "getMorePicWithBack: " + s);
            String picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(s));
            filePaths.add(picture);
        }
        //分享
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
        // The returned list is the same object handed to shareMoreImageAndroid.
        return filePaths;
    }

    /**
     * 图片按比例缩放，原图会被回收
     */
    public Bitmap scaleBitmap(Bitmap bm, float newWidth, float newHeight) {
        // The arguments are scale factors, not target sizes: 0.8f, 0.8f turns a 1000 by 500 bitmap
        // into 800 by 400. A null input returns null.
        if (bm == null) {
            return null;
        } else {
            // 获得图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(newWidth, newHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            // The source is recycled, so callers must keep only the returned bitmap and must not
            // use bm afterwards.
            if (bm != null & !bm.isRecycled()) {
                bm.recycle();
            }
            return newbm;
        }
    }

    /**
     * 通过网络地址获取bitmap
     */
    public Bitmap returnBitmap(String picUrl) {
        // Thin wrapper that exposes BitmapUtil's fetch to code holding this instance.
        return BitmapUtil.returnBitmap(picUrl);
    }

    /**
     * 获取二维码
     */
    public Bitmap returnQrBitmap(String url1, String size) {
        Bitmap qrBitmap = null;
        // Resolution defaults to 400 px and a numeric size replaces it: "100" gives 100, "abc"
        // keeps 400, and "0" is reset to 400.
        int QR_RESOLUTION = 400;
        try {
            QR_RESOLUTION = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            Log.e("BaseJsOperation", "onSuccess: " + e.toString());
        }
        if (QR_RESOLUTION == 0) {
            QR_RESOLUTION = 400;
        }

        Log.i("size", QR_RESOLUTION + "");
        /* 获取二维码图像 */
        CreateQRImage qrImageCreator = new CreateQRImage();
        // An encoding failure is only logged and yields null, which the builders treat as a failed
        // build.
        try {
            qrBitmap = qrImageCreator.createNewQRImage(url1, QR_RESOLUTION);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }

    /**
     * 保存图片到SDcard中
     */
    public void savePicture(final Bitmap finalBitmap) {
        // Each call writes a new file under DCIM/Camera on external storage, named after the
        // current time in milliseconds.
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        File screenshot_image = new File(imagePath);
        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            System.out.println("savePicture0:" + System.currentTimeMillis());

            try {
                FileOutputStream outputStream;
                try {
                    File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                    // The directory is created when missing; the explicit createNewFile runs only
                    // in that case, and FileOutputStream creates the file otherwise.
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();
                        }
                    }
                    outputStream = new FileOutputStream(screenshot_image);
                    // PNG is lossless, so the quality value 70 does not change the output.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
                    Log.i("screenshot_image----", screenshot_image + "");

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(screenshot_image);
                    intent.setData(uri);
                    context.sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了

                    outputStream.flush();
                    outputStream.close();

                    // The confirmation toast and the share dialog are posted to the UI thread, so
                    // this method can run in the background; I/O errors are only printed and show
                    // no toast or dialog.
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
     * 分享弹出框体
     */
    public void showNewShare() {
        Log.i("AAA", "showNewShare: ok");
        // Must run on the UI thread because it creates a toast and a dialog; every caller in this
        // class posts it through runOnUiThread.
        Toast.makeText(context, "图片已保存在相册！", Toast.LENGTH_SHORT).show();
        // The dialog receives an android.resource URI string for a bundled sample image, together
        // with this instance.
        NewShareHelpDialog newShareHelpDialog = new NewShareHelpDialog(context, "android.resource://" + context.getPackageName() + "/" + R.drawable.shop_samples_face, NewShareAction.this);
        newShareHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Showing fails if the host activity has already finished; the exception is logged and the
        // spinner is still hidden.
        try {
            newShareHelpDialog.show();
        } catch (Exception e) {
            Log.e("NewShareAction", "showNewShare: 在分享窗口弹出前结束了activity");
        }
        hideLoading();
    }

    /**
     * 通知图库扫描图片
     */


    public void scannerScanFile(String file) {

        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI asks the media scanner
        // to index the saved image so it appears in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(file);

        Log.i("f---", f + "");

        Uri uri = Uri.fromFile(f);

        intent.setData(uri);

        context.sendBroadcast(intent);

    }

    /**
     * 字符串截取
     */
    public String ellipsisString(String str, int max) {
        // Lengths are measured in calculatePlaces weights, so max counts ASCII as 1 and CJK-range
        // characters as 2. A string within max is returned unchanged, and "中文字符串" with max 4 is
        // cut to its first max/2 characters, "中文", of weight 4.
        int length = calculatePlaces(str);
        if (length > max) {
            str = str.substring(0, max / 2);
            int count = 0;
            while (calculatePlaces(str) < max) {
                count++;
                str = str.substring(0, max / 2 + count);
            }
        }
        return str;
    }

    /**
     * 计算字符串长度，一个中文算两个字符
     */
    public static int calculatePlaces(String str) {
        // Characters from 0x0391 to 0xFFE5 count 2 and those from 0x0000 to 0x00FF count 1;
        // characters from 0x0100 to 0x0390 or above 0xFFE5 add nothing. Example: "ab中" gives 1 + 1
        // + 2 = 4.
        int m = 0; // 用于统计字节数
        char[] arr = str.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] >= 0x0391 && arr[i] <= 0xFFE5) { // 中文
                m += 2;
            } else if (arr[i] >= 0x0000 && arr[i] <= 0x00FF) {
                m = m + 1;
            }
        }
        Log.i("AAA", "calculatePlaces: " + m);
        return m;
    }

    //调用系统的分享，分享图片地址和文本
    public void shareAndroid() {
        // An empty caption is replaced by a default prompt before it goes to the clipboard and the
        // intent.
        if (TextUtils.isEmpty(shareStr)) {
            shareStr = "来说点什么吧";
        }
        if (!TextUtils.isEmpty(imgPath)) {
            // Above API 11 the content ClipboardManager is used, otherwise the older text one; the
            // caption is copied because the send intent carries it only in the custom
            // "Kdescription" extra.
            if (Build.VERSION.SDK_INT > 11) {
                // API 11以上用这个
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                // 其余版本用这个
                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            Uri uri = Uri.fromFile(new File(imgPath));
            Log.i("uri1---", uri + "");

            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra("Kdescription", shareStr);
            // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, which is wrapped in a
            // chooser with a send-to title.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "发送至"));
            // Both fields are cleared after launch, so a second call without a new build shows the
            // empty-path toast.
            shareStr = null;
            imgPath = null;
        } else {
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    //调用系统的分享多张图片
    public void shareMoreImageAndroid(ArrayList<String> filePaths) {
        if (TextUtils.isEmpty(shareStr)) {
            shareStr = "来说点什么吧";
        }
        // A null or empty list only shows a toast.
        if (filePaths != null && filePaths.size() != 0) {
            if (Build.VERSION.SDK_INT > 11) {
                // API 11以上用这个
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                // 其余版本用这个
                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();

            for (String s : filePaths) {
                Uri uri = Uri.fromFile(new File(s));
                imageUris.add(uri);
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  //添加多张图片
            sendIntent.putExtra("Kdescription", shareStr);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "发送至"));
            // After launch the caption is cleared and imageList is dropped.
            shareStr = null;
            filePaths.remove(filePaths);
            imageList = null;
        } else {
            Toast.makeText(activity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    //Android系统分享视频
    public boolean shareVideoWithAndroid(String type, Uri uri) {
        Log.i("AAA", "shareVideoWithAndroid: ");
        // Returns true only when an activity was started.
        boolean activityMatch = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        //分享的是视频
        intent.setType("video/*");

        if (Build.VERSION.SDK_INT > 11) {
            // API 11以上用这个
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(shareStr);
        } else {
            // 其余版本用这个
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(shareStr);
        }

        //查找类名包含type的分享目标
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.name.contains(type)) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);//将视频加入到数据流
                    intent.setPackage(info.activityInfo.packageName);
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    activityMatch = true;
                    break;
                }
            }
            if (!activityMatch) {
                return activityMatch;
            }
            activity.startActivity(intent);
        }
        return activityMatch;
    }


    private void hideLoading() {
        // The first matching activity type decides which method runs, and each host has its own
        // hide method name; a context of any other type hides nothing.
        if (context instanceof KSYCoreWebViewActivity) {
            KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
            ksyCoreWebViewActivity.hideLoading();
        } else if (context instanceof AdsListActivity) {
            AdsListActivity adsListActivity = (AdsListActivity) context;
            adsListActivity.hideLoading();
        } else if (context instanceof NewStreamingBaseActivity) {
            NewStreamingBaseActivity newStreamingBase = (NewStreamingBaseActivity) context;
            newStreamingBase.hideProgress();
        } else if (context instanceof ShowTrainActivity) {
            ShowTrainActivity showTrainActivity = (ShowTrainActivity) context;
            showTrainActivity.hideLoading();
        } else if (context instanceof HomePageActivity) {
            HomePageActivity context1 = (HomePageActivity) context;
            context1.hindLogin();
        } else if (context instanceof LiveAudioActivity) {
            LiveAudioActivity liveAudioActivity = (LiveAudioActivity) context;
            liveAudioActivity.hideLoading();
        } else if (context instanceof BrandPlayerActivity) {
            BrandPlayerActivity brandPlayerActivity = (BrandPlayerActivity) context;
            brandPlayerActivity.hideProgress();
        } else if (context instanceof TopicDetailActivity) {
            TopicDetailActivity topicDetailActivity = (TopicDetailActivity) context;
            topicDetailActivity.hideLoading();
        } else if (context instanceof WecatSuperAddFansActivity) {
            WecatSuperAddFansActivity addFansActivity = (WecatSuperAddFansActivity) context;
            addFansActivity.hindZfLogin();
        } else if (context instanceof PreviewActivity) {
            PreviewActivity previewActivity = (PreviewActivity) context;
            previewActivity.hindZfLogin();
        } else if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.indexFragment.hideLoad();
        }
    }

    /**
     * Inner, non-static class, so its init methods can call dip2px with the outer context. Each
     * init method fills one layout. Coordinates mix raw pixel values with dip2px-converted ones,
     * and BitmapUtil's drawing calls use them as given.
     */
    class MarkLocation {
        //背景（包括以后的 各个图的位置 字的位置）
        public int bakcImgResId;

        //标题 获取的 坐标
        public int titleX;//X
        public int titleY; //Y

        //标题 文字属性
        public int titleColor;
        public int titleSize;
        public int titleWidth;
        public int titleLength;//标题盒子能放的字的个数
        public int titleMaxLines;//标题能有的段落数
        public android.graphics.Typeface titleTextType;
        public android.text.Layout.Alignment titleAlignment;
        public float titleSpacing;

        //描述
        public int descptionX;
        public int descptionY;

        //描述 文字属性
        public int descptionColor;
        public int descptionSize;
        public int descptionWidth;
        public int descptionLength;//描述盒子能放的字的个数
        public int descptionMaxLines;//描述能有的段落数
        public android.graphics.Typeface descptionTextType;
        public android.text.Layout.Alignment descptionAlignment;
        public float descptionSpacing;

        //二维码位置
        public int qrcodeX;
        public int qrcodeY;
        public int qrcodeSize;

        //吧内容的图片
        public int imageX;//X
        public int imageY; //Y
        public int imageSizeX;
        public int imageSizeY;

        //正文内容大图
        public int contentimageX;
        public int contentimageY;
        public int contentimagewidth;
        public int contentimageheigh;

        //时间 坐标
        public int timeX;//X
        public int timeY; //Y

        //时间 文字属性
        public int timeColor;
        public int timeSize;
        public int timeWidth;
        public int timeLength;//时间盒子能放的字的个数
        public int timeMaxLines;//时间能有的段落数
        public android.graphics.Typeface timeTextType;
        public android.text.Layout.Alignment timeAlignment;
        public float timeSpacing;

        //提示文字 坐标
        public int textsX;//X
        public int textsY; //Y

        //提示文字 文字属性
        public int textsColor;
        public int textsSize;
        public int textsWidth;
        public int textsLength;//提示文字盒子能放的字的个数
        public int textsMaxLines;//提示文字能有的段落数
        public android.graphics.Typeface textsTextType;
        public android.text.Layout.Alignment textsAlignment;
        public float textsSpacing;

        /**
         * An unrecognised type goes to default and leaves every field at its Java default: 0 for
         * numbers and null for typefaces and alignments.
         */
        public MarkLocation(int type) {
            switch (type) {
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
                default:
                    break;
            }
        }

        /**
         * Bold, centred title of at most 2 lines and a centred description of at most 3 lines,
         * around a 542 by 304 dp image box, with a 216 dp QR square.
         */
        private void initAdvertisement() {
            bakcImgResId = R.drawable.shareback;
            titleX = 106;
            titleY = 160;
            titleColor = 0xFF333333;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 510);
            titleLength = 16;
            titleMaxLines = 2;
            titleTextType = android.graphics.Typeface.DEFAULT_BOLD;
            titleAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1.0f;


            descptionX = 112;
            descptionY = 675;
            descptionColor = 0xFF555555;
            descptionSize = 24;
            descptionWidth = BitmapUtil.dip2px(context, 525);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = android.graphics.Typeface.DEFAULT;
            descptionAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.8f;

            qrcodeX = BitmapUtil.dip2px(context, 267);
            qrcodeY = BitmapUtil.dip2px(context, 959);
            qrcodeSize = BitmapUtil.dip2px(context, 216);

            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);
        }

        /**
         * Single-line bold title, a 300 dp description box at x 282, a 452 by 278 dp image box and
         * a 232 dp QR square.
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
            titleTextType = android.graphics.Typeface.DEFAULT_BOLD;
            titleAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1.0f;


            descptionX = 282;
            descptionY = 778;
            descptionColor = 0xFFB96705;
            descptionSize = 30;
            descptionWidth = BitmapUtil.dip2px(context, 300);
            descptionLength = 100;
            descptionMaxLines = 3;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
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
         * Title and description are left-aligned, both at x 230 and 400 dp wide, stacked 114 px
         * apart at y 680 and 794.
         */
        private void initDiary() {
            bakcImgResId = R.drawable.shareback_diary;
            titleX = 230;
            titleY = 680;
            titleColor = 0xFF7C7C7C;
            titleSize = 24;
            titleWidth = BitmapUtil.dip2px(context, 400);
            titleLength = 64;
            titleMaxLines = 2;
            titleTextType = android.graphics.Typeface.DEFAULT_BOLD;
            titleAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1.5f;


            descptionX = 230;
            descptionY = 794;
            descptionColor = 0xFF7C7C7C;
            descptionSize = 24;
            descptionWidth = BitmapUtil.dip2px(context, 400);
            descptionLength = 64;
            descptionMaxLines = 2;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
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
         * Sets no titleLength or descptionLength, so those stay 0; the title allows one line at
         * size 66.
         */
        public void initTopic() {
            bakcImgResId = R.drawable.topicshare_back;
            titleX = 165;
            titleY = 215;
            titleColor = 0xFF242228;
            titleSize = 66;
            titleWidth = BitmapUtil.dip2px(context, 410);
            titleMaxLines = 1;
            titleTextType = android.graphics.Typeface.DEFAULT_BOLD;
            titleAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            titleSpacing = 1.5f;


            descptionX = 155;
            descptionY = 368;
            descptionColor = 0xFF242228;
            descptionSize = 31;
            descptionWidth = BitmapUtil.dip2px(context, 450);
            descptionMaxLines = 2;
            descptionTextType = Typeface.DEFAULT_BOLD;
            descptionAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            descptionSpacing = 1.5f;


            qrcodeX = BitmapUtil.dip2px(context, 248);
            qrcodeY = BitmapUtil.dip2px(context, 966);
            qrcodeSize = BitmapUtil.dip2px(context, 250);

            imageX = 100;
            imageY = 525;
            imageSizeX = BitmapUtil.dip2px(context, 546);
            imageSizeY = BitmapUtil.dip2px(context, 442);


        }

        /**
         * Only layout that fills the time, prompt-text and content-image fields read by the
         * seven-argument builder. Vertical order: title at y 400, time at 470, description at 520,
         * content image at 680 dp, QR at 1080 dp, prompt at 1235.
         */
        private void initMeipian() {
            //标题
            titleX = 80;
            titleY = 400;
            titleColor = 0xFF323232;
            titleSize = 36;
            titleWidth = BitmapUtil.dip2px(context, 580);
            titleLength = 16;
            titleMaxLines = 1;
            titleTextType = android.graphics.Typeface.DEFAULT_BOLD;
            titleAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
            titleSpacing = 1.0f;

            //时间
            timeX = 80;
            timeY = 470;
            timeColor = 0xFF646464;
            timeSize = 22;
            timeWidth = BitmapUtil.dip2px(context, 200);
            timeLength = 16;
            timeMaxLines = 1;
            timeTextType = android.graphics.Typeface.DEFAULT;
            timeAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
            timeSpacing = 1.0f;

            //描述
            descptionX = 80;
            descptionY = 520;
            descptionColor = 0xFF472A64;
            descptionSize = 26;
            descptionWidth = BitmapUtil.dip2px(context, 580);
            descptionLength = 50;
            descptionMaxLines = 3;
            descptionTextType = android.graphics.Typeface.DEFAULT;
            descptionAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
            descptionSpacing = 1.5f;


            //正文内容图
            contentimageX = BitmapUtil.dip2px(context, 50);
            contentimageY = BitmapUtil.dip2px(context, 680);
            contentimagewidth = BitmapUtil.dip2px(context, 654);
            contentimageheigh = BitmapUtil.dip2px(context, 380);

            qrcodeX = BitmapUtil.dip2px(context, 295);
            qrcodeY = BitmapUtil.dip2px(context, 1080);
            qrcodeSize = BitmapUtil.dip2px(context, 150);

            imageX = 108;
            imageY = 334;
            imageSizeX = BitmapUtil.dip2px(context, 542);
            imageSizeY = BitmapUtil.dip2px(context, 304);

            //提示文字
            textsX = 265;
            textsY = 1235;
            textsColor = 0xFF646464;
            textsSize = 20;
            textsWidth = BitmapUtil.dip2px(context, 200);
            textsLength = 16;
            textsMaxLines = 1;
            textsTextType = android.graphics.Typeface.DEFAULT;
            textsAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            textsSpacing = 1.0f;
        }
    }

    /**
     * 多图分享，以第一张图为背景
     */
    public ArrayList<String> getMorePicWithFirstBack(String shareStr, List<String> paths, final String share_url, final String qrcode_size, final String qrX, final String qrY) {
        this.shareStr = shareStr;
        // paths must be an ArrayList at runtime because of this cast.
        imageList = (ArrayList<String>) paths;
        if (paths.size() != 0 && paths != null) {
            // The first image also serves as the QR poster's background.
            final String firsturl = paths.get(0);
            filePaths = new ArrayList<String>();//选择多合一图片分享
            //分享
            if (imageList.size() == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, firsturl, share_url, qrcode_size, qrX, qrY, filePaths, false);
                    }
                }).start();
            } else {
                // With several images, all of them, the first included, are downloaded and saved
                // on the calling thread. The saved copy of the first is then removed, and the QR
                // poster takes index 0: [A, B, C] saves [a, b, c], drops a to give [b, c], and
                // getPicWithBack2 with type true makes [poster(A), b, c].
                for (int k = 0; k < imageList.size(); k++) {
                    String picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(k)));
                    filePaths.add(k, picture);
                }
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
        // The returned list may not yet contain the poster, since that is added on another thread.
        return filePaths;
    }

    /**
     * 多图分享，带二维码的模板图放在最后
     */
    public ArrayList<String> getMorePicWithLastBack(String share_str,
                                                    final String back_url,
                                                    List<String> paths,
                                                    final String share_url,
                                                    final String qrcode_size,
                                                    final String qrX,
                                                    final String qrY) {
        // The QR background here is back_url, not an entry of paths; the last path is never
        // downloaded.
        shareStr = share_str;
        imageList = (ArrayList<String>) paths;
        if (paths.size() != 0 && paths != null) {
            String s = paths.get(paths.size() - 1);
            filePaths = new ArrayList<String>();//选择多合一图片分享
            //分享
            if (imageList.size() == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qrX, qrY, filePaths, false);
                    }
                }).start();
            } else {
                // Every path except the last is saved in order; getPicWithBack2 then runs
                // synchronously on this thread and appends the poster: [A, B, C] gives [a, b,
                // poster(back_url)].
                for (int k = 0; k < imageList.size() - 1; k++) {
                    String picture = BitmapUtil.savePicture(BitmapUtil.returnBitmap(imageList.get(k)));
                    filePaths.add(k, picture);
                }
                getPicWithBack2(shareStr, back_url, share_url, qrcode_size, qrX, qrY, filePaths, false);
            }
        } else {
            ToastUtil.showToast(context, "分享图片链接为空");
        }
        return filePaths;
    }

    /**
     * 用于多图分享
     */
    public void getPicWithBack2(String shareStr, String back_url, String share_url, String qrcode_size, String qrX, String qrY, final ArrayList<String> filePaths, boolean type) {
        // Same pipeline as getPicWithBack, but the poster path is added to filePaths: type true
        // inserts it at index 0 and false appends it, and the list is then shared through
        // shareMoreImageAndroid. If the download fails, no share is launched.
        int x = 0;
        int y = 0;
        // Local preferences for the watermark only; the sp field is not touched.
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
        }
        else {
            try {
                x = Integer.parseInt(qrX);
                y = Integer.parseInt(qrY);
            } catch (NumberFormatException e) {
                Log.e("getPicWithBack", "getPicWithBack: " + e.toString());
                x = 0;
                y = 0;
            }
            // Sets the caption that shareMoreImageAndroid later copies to the clipboard.
            this.shareStr = shareStr;//分享到微信、QQ的内容

            Bitmap sourceBitmap = BitmapUtil.returnBitmap(
                    TextUtils.isEmpty(back_url)  //分享图片链接是否为空
                            ? "http://m2.quanjing.com/2m/fod_liv002/fo-11171537.jpg" //如果为空，使用默认图
                            : back_url);//根据传参获取一张bitmap
            Bitmap qrBitmap = returnQrBitmap(share_url, qrcode_size);
            if (sourceBitmap == null || qrBitmap == null) {
                //获取图片失败，提示网络链接超时
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, "网络链接超时，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.i("AAA", "getPicWithBack: TimeOut--Finish");
            } else {
                Bitmap finalBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qrBitmap, x, y);//将二维码合在背景图上
                Bitmap temp = showImage.wordBitmap(context, finalBitmap, sp.getString("wm_text", ""));//植入水印
                if (null != temp) {
                    finalBitmap = temp;
                } else {
                    Log.i("AAA", "getPicWithBack: 水印=" + temp);
                }

                if (qrBitmap != null) {
                    qrBitmap.recycle();
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }

                // imgPath is also updated, so it holds the latest poster as well as the list
                // entry.
                imgPath = BitmapUtil.savePicture(finalBitmap);
                scannerScanFile(imgPath);//通知图库扫描图片
                if (type) {
                    filePaths.add(0, imgPath);
                } else {
                    filePaths.add(imgPath);
                }
                OnUiThread(filePaths);
            }
        }
    }

    /**
     * The worker thread only posts to the UI thread, where the spinner is hidden and the
     * multi-image chooser opens with the given list.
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

}
