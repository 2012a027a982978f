/*
 * Downloads a remote file over HTTP into the DCIM/Camera folder of external storage and reports
 * progress through a ProgressDialog. The file is named from the last URL segment plus the subtype
 * of the reported content type. The static methods block the caller and return the File.
 * downProgresses runs on its own thread, retries after a delay, and reports its outcome through
 * OneKeyVideoActivity callbacks. Each download picks its target through targetFile, and the data
 * counter is the only instance state, shared by one instance's chain of retries.
 */
package com.dalvetor.weifenshenduokai.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadUtils {
    /**
     * Base folder for every saved file; targetFile resolves names against it and rejects any
     * result that lands outside it.
     */
    private static String fileName = Environment.getExternalStorageDirectory()
            + "/DCIM/Camera/";//保存路径
    /**
     * Count of consecutive unusable responses in downProgresses; it is reset to zero when a usable
     * length arrives or after the third failure triggers downFail.
     */
    private int data=0;

    public DownloadUtils() {
    }

    //获取当前玩年月日时分秒
    public String now(){
        long time=System.currentTimeMillis();
        // The pattern yields a fourteen-digit stamp from year down to seconds with no separators,
        // in the default locale and time zone.
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(time));
    }

    /**
     * Builds name + "." + subtype, so name "a.mp4" with type "video/mp4" gives "a.mp4.mp4" under
     * the base folder. A type without "/" has indexOf -1, so the whole type becomes the extension.
     */
    private static File targetFile(String name, String type) throws IOException {
        File base = new File(fileName);
        File target = new File(base, name + "." + type.substring(type.indexOf("/") + 1));
        String basePath = base.getCanonicalPath() + File.separator;
        // Comparing canonical paths with a trailing separator rejects names such as "../x" that
        // resolve outside the save folder. It also rejects a sibling folder whose name merely
        // starts with the same text.
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + target.getName());
        }
        return target;
    }

    /**
     * Shared error path of downProgresses: it closes the dialog and tells OneKeyVideoActivity the
     * download failed, while any other context only sees the dialog close.
     */
    private static void fail(ProgressDialog dialog, Context context) {
        dialog.cancel();
        if (context instanceof OneKeyVideoActivity) {
            ((OneKeyVideoActivity) context).downFail();
        }
    }

    /**
     * Wraps the path returned by BitmapUtil.savePicture in a File; no progress is reported here.
     */
    public  File download(String urlString){
        String path = BitmapUtil.savePicture(BitmapUtil.returnBitmap(urlString));
        return new File(path);
    }

    /**
     * Blocks the calling thread. It returns null on any URL or I/O error, or returns an existing
     * file with the same name untouched.
     */
    public static File downloadProgress(String urlString, final ProgressDialog dialog, final Context context) {
        Log.i("download", "download");
        File file = null;

        try {
            URL url = new URL(urlString);
            // Each getContent, getContentType and getContentLength call connects on its own, so
            // the type and length come from requests separate from the one whose bytes are saved.
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String type = url.openConnection().getContentType().toString();
            // The name is everything after the last "/", so any query string stays in the file
            // name.
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = targetFile(name, type);
            // An existing file skips the download and is returned as is, without touching the
            // dialog.
            if (!file.exists()) {
                Log.i("file---", file + "");
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    int counts = 0;
                    int length2 = 0;
                    // The length is -1 when the server omits it; the dialog max then becomes -1,
                    // which counts never equals.
                    length2 = url.openConnection().getContentLength();
                    dialog.setMax(length2);
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                        counts += length;
                        dialog.setProgress(counts);
                        // HomePageActivity is notified only when the byte count matches the
                        // reported length exactly, so a download of unknown length never reaches
                        // downLoadGood.
                        if(counts==dialog.getMax() && context instanceof HomePageActivity) {
                            HomePageActivity cont = (HomePageActivity) context;
                            cont.downLoadGood();
                        }
                    }
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    /**
     * Returns at once while a new thread does the work. The result reaches the caller only through
     * the dialog and the downSuccess or downFail callbacks.
     */
    public void downProgresses(final String urlString, final Context context, final ProgressDialog dialog) {
        Log.i("download", "download");
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(urlString);
                    int length_download = url.openConnection().getContentLength();
                    Log.i("length_download", length_download + "");

                    // A negative length, or a length of exactly 30, counts as an unusable response
                    // and goes to the retry branch.
                    if (length_download >= 0 && length_download != 30) {
                        data = 0;
                        String type = url.openConnection().getContentType();
                        if (type == null) {
                            throw new IOException("Missing content type");
                        }
                        String plain = urlString.replaceFirst("\\?_v=[^?]*$", "");
                        String name = plain.substring(plain.lastIndexOf("/") + 1);
                        File file = targetFile(name, type);
                        Log.i("file---", file + "");
                        try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int length = 0;
                            int counts = 0;
                            int length2 = 0;
                            length2 = url.openConnection().getContentLength();
                            dialog.setMax(length2);
                            Log.i("length:", length2 + "");
                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                                counts += length;
                                dialog.setProgress(counts);
                                Log.i("counts", counts + "");
                                // Success is declared when counts reaches the reported length, and
                                // the dialog is closed before downSuccess runs.
                                if (counts == dialog.getMax()) {
                                    dialog.cancel();
                                    if (context instanceof OneKeyVideoActivity) {
                                        OneKeyVideoActivity oneKeyVideoActivity = (OneKeyVideoActivity) context;
                                        oneKeyVideoActivity.downSuccess();
                                    }
                                }
                            }
                        }
                        // Asks the media scanner to index the saved file so it appears in the
                        // gallery; by now try-with-resources has closed both streams.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    } else {
                        // Retries share this counter because the rescheduled call runs on the same
                        // instance. The first and second bad responses make data 1 and 2, each
                        // retrying after 2000 ms. The third makes it 3, closes the dialog, reports
                        // downFail and resets the counter to 0.
                        data++;
                        Log.e("data----a--",data+"");
                        if(data==3){
                            dialog.cancel();
                            if (context instanceof OneKeyVideoActivity) {
                                OneKeyVideoActivity oneKeyVideoActivity = (OneKeyVideoActivity) context;
                                oneKeyVideoActivity.downFail();
                            }
                            data=0;
                        }else {
                            // This one-shot Timer cancels itself inside its task, so its thread
                            // ends once the retry has started.
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    // Replaces any earlier "?_v=" suffix with a fresh random
                                    // float, so each retry requests a different URL.
                                    String mm = urlString.replaceFirst("\\?_v=[^?]*$", "")+"?_v="+new Random().nextFloat();
                                    downProgresses(mm, context, dialog);
                                }
                            };
                            timer.schedule(task, 2000);
                        }

                    }
                } catch (MalformedURLException e) {
                    // Malformed URLs and I/O errors both end in fail and leave data unchanged;
                    // these include a name rejected by targetFile and a missing content type.
                    e.printStackTrace();
                    fail(dialog, context);
                } catch (IOException e) {
                    e.printStackTrace();
                    fail(dialog, context);
                }
            }
        };
        t.start();
    }

    /**
     * Unlike downloadProgress, this always downloads and overwrites any existing file. After an
     * error it still returns file, which is null only if the failure came before targetFile.
     */
    public static File downProgress(String urlString, final ProgressDialog dialog, final Context context, final CircleInterface circleInterface) {
        Log.i("download", "download");
        File file = null;

        try {
            URL url = new URL(urlString);
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String type = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = targetFile(name, type);
            Log.i("file---", file + "");
            try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length = 0;
                int counts = 0;
                int length2 = 0;
                length2 = url.openConnection().getContentLength();
                dialog.setMax(length2);
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    counts += length;
                    dialog.setProgress(counts);
                    // The CircleUtil progress is dismissed once counts matches the reported
                    // length.
                    if (counts == dialog.getMax()) {
                        //下载成功 ---- 状态恢复
                        CircleUtil.DissProgress(circleInterface);
                    }
                }
                // When the server gives no length, the loop can never match the max, so dismissal
                // happens here after the stream ends.
                if (length2 < 0) {
                    //下载成功 ---- 状态恢复
                    CircleUtil.DissProgress(circleInterface);
                }
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Follows the same naming and skip-if-exists rules as downloadProgress, with no dialog or
     * callbacks. Once targetFile has run, it returns file even after an error.
     */
    public static File downloadVoice(String urlString) {
        Log.i("download", "download");
        File file = null;
        try {
            URL url = new URL(urlString);
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String type = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = targetFile(name, type);
            if (!file.exists()) {
                Log.i("file---", file + "");
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    int counts = 0;
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                        counts += length;
                    }
                }


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

}
