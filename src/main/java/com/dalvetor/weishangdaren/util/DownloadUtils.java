/*
 * Saves remote files into the DCIM/Camera directory of external storage, naming each after the
 * last path segment of its URL plus an extension taken from the response's content type. The four
 * stream downloaders share resolveTarget and copy in 1 KB chunks, updating a ProgressDialog and
 * calling the hosting Activity when the count reaches the reported length. downProgresses alone
 * spawns a thread. It probes the length, retries after two seconds with a fresh ?_v= query on a
 * bad probe, and gives up on the third bad probe in a row, counted in the instance field data.
 */
package com.dalvetor.weishangdaren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangdaren.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;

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
     * 当前是第几次下载
     */
    private int data = 0;
    /**
     * A directory path with a trailing slash, built once at class load; every target is created
     * directly inside it.
     */
    private static String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    public String now() {
        long time = System.currentTimeMillis();
        // Gives 14 digits, year to second, with no separators.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(time));
    }

    private static File resolveTarget(String name, String contentType) throws IOException {
        File dir = new File(fileName);
        // The extension is what follows the first slash of the content type, e.g. name a.jpg with
        // image/jpeg gives a.jpg.jpeg; with no slash, indexOf returns -1 and the whole type is
        // used.
        File target = new File(dir, name + "." + contentType.substring(contentType.indexOf("/") + 1));
        // The canonical path must lie strictly inside the directory, so a name that resolves
        // elsewhere makes the method throw IOException, which every caller catches.
        if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + target);
        }
        return target;
    }

    private static void fail(ProgressDialog progressDialog, Context context) {
        // Only OneKeyVideoActivity hears about the failure; any other context just sees the dialog
        // close.
        progressDialog.cancel();
        if (context instanceof OneKeyVideoActivity) {
            ((OneKeyVideoActivity) context).downFail();
        }
    }

    public File download(String urlString) {
        // Delegates fetching and saving to BitmapUtil and wraps the path it returns.
        String f = BitmapUtil.savePicture(BitmapUtil.returnBitmap(urlString));
        return new File(f);
    }

    /**
     * 下载视频、照片等文件
     */
    public static File downloadProgress(final String urlString, final ProgressDialog progressDialog, Context context) {
        Log.i("download", "download");
        File file = null;
        try {
            URL url = new URL(urlString);
            Log.i("content---", "" + url.getContent().toString());
            Log.i("content---", "" + url.openConnection().getContentType().toString());
            // Each openConnection call here makes a new URLConnection; this one only supplies the
            // content type that picks the extension.
            String contentType = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = resolveTarget(name, contentType);

            // An existing file is returned as is without downloading, so a file saved earlier is
            // reused.
            if (!file.exists()) {
                Log.i("file---", "" + file);
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    int count = 0;
                    int size = url.openConnection().getContentLength();
                    // getContentLength gives -1 when the length is unknown, and the equality check
                    // below then never matches, so downLoadGood is skipped.
                    progressDialog.setMax(size);
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                        count += length;
                        progressDialog.setProgress(count);
                        if (count == progressDialog.getMax()) {
                            if (context instanceof HomePageActivity) {
                                HomePageActivity activity = (HomePageActivity) context;
                                activity.downLoadGood();
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Null covers a bad URL, an I/O error and a name rejected by resolveTarget.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public void downProgresses(final String urlString, final Context context, final ProgressDialog progressDialog) {
        Log.i("download", "download");
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(urlString);
                    int length_download = url.openConnection().getContentLength();
                    Log.i("length_download", length_download + "");
                    // A negative length or one of exactly 30 counts as a bad probe.
                    if (length_download < 0 || length_download == 30) {
                        data++;
                        Log.e("data----a--", "" + data);
                        // Trace: bad probes raise data to 1 and 2, each scheduling a retry; the
                        // third makes it 3, cancels the dialog, reports downFail and resets data
                        // to 0.
                        if (data == 3) {
                            progressDialog.cancel();
                            if (context instanceof OneKeyVideoActivity) {
                                OneKeyVideoActivity activity = (OneKeyVideoActivity) context;
                                activity.downFail();
                            }
                            data = 0;
                            return;
                        } else {
                            final Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    // A trailing ?_v= query is stripped before a new random one is
                                    // appended, so x.mp4?_v=0.4 becomes x.mp4?_v=0.73 rather than
                                    // growing on each retry.
                                    String info = urlString.replaceFirst("\\?_v=[^?]*$", "") + "?_v=" + String.valueOf(new Random().nextFloat());
                                    // The retry starts a new thread on this same instance, so data
                                    // carries across attempts.
                                    downProgresses(info, context, progressDialog);
                                }
                            };
                            // Runs once after 2000 ms; the task cancels its Timer so the timer
                            // thread does not linger.
                            timer.schedule(timerTask, 2000);
                            return;
                        }
                    } else {
                        // A good probe resets the count, so only consecutive bad probes lead to
                        // failure.
                        data = 0;
                    }
                    String contentType = url.openConnection().getContentType();
                    if (contentType == null) {
                        // Routed to fail by the IOException catch below.
                        throw new IOException("Missing content type");
                    }
                    // The name is taken from the URL without the ?_v= query, so retries write to
                    // the same file.
                    String plain = urlString.replaceFirst("\\?_v=[^?]*$", "");
                    String name = plain.substring(plain.lastIndexOf("/") + 1);
                    File file = resolveTarget(name, contentType);
                    Log.i("file---", "" + file);
                    // Unlike downloadProgress there is no exists check; an existing file is
                    // overwritten.
                    try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        int count = 0;
                        int size = url.openConnection().getContentLength();
                        progressDialog.setMax(size);
                        Log.i("length:", size + "");
                        while ((length = dataInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                            count += length;
                            progressDialog.setProgress(count);
                            Log.i("counts", count + "");
                            // downSuccess fires only if the count equals the reported length
                            // exactly.
                            if (count == progressDialog.getMax()) {
                                progressDialog.cancel();
                                if (context instanceof OneKeyVideoActivity) {
                                    OneKeyVideoActivity activity = (OneKeyVideoActivity) context;
                                    activity.downSuccess();
                                }
                            }
                        }
                    }
                    //下载完成后，通知系统gallery去扫描刚刚下载的图片
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast is sent once the streams are closed, whether or not the
                    // count reached the reported length.
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    fail(progressDialog, context);
                } catch (IOException e) {
                    e.printStackTrace();
                    fail(progressDialog, context);
                }
            }
        };
        thread.start();
    }

    /**
     * 下载视频、照片等文件
     */
    public static File downProgress(final String urlString, final ProgressDialog progressDialog, Context context, CircleInterface circleInterface) {
        Log.i("download", "download");
        File file = null;
        try {
            URL url = new URL(urlString);
            Log.i("content---", "" + url.getContent().toString());
            Log.i("content---", "" + url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = resolveTarget(name, contentType);
            Log.i("file---", "" + file);
            // This variant always downloads, overwriting any existing file.
            try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                int count = 0;
                int size = url.openConnection().getContentLength();
                progressDialog.setMax(size);
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    progressDialog.setProgress(count);

                    if (count == progressDialog.getMax()) {
                        CircleUtil.DissProgress(circleInterface);
                    }

                }
                // With an unknown length the in-loop check never matches, so the progress is
                // dismissed here after the copy ends instead.
                if (size < 0) {
                    CircleUtil.DissProgress(circleInterface);
                }
            }
        } catch (MalformedURLException e) {
            // Failures are only logged: the method returns the File if resolveTarget had set it,
            // whether or not its content was written, else null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 语音下载
     */
    public static File downloadVoice(String urlString) {
        Log.i("download", "download");
        File file = null;
        try {
            URL url = new URL(urlString);
            Log.i("content---", "" + url.getContent().toString());
            Log.i("content---", "" + url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = urlString.substring(urlString.lastIndexOf("/") + 1);
            file = resolveTarget(name, contentType);

            // Like downloadProgress, a file already present is reused without downloading, and no
            // progress is reported.
            if (!file.exists()) {
                Log.i("file---", "" + file);
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    int count = 0;
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                        count += length;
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
