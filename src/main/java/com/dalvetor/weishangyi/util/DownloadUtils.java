/*
 * Fetches remote files over HTTP into the camera folder on external storage, reporting progress to
 * a ProgressDialog and to the calling screen. Each download method names the local file from the
 * last URL path segment plus the subtype of the server's content type. It passes that name through
 * resolveInBase, which keeps the result inside the folder. Bytes are copied in 1024-byte chunks,
 * with the dialog's max set from the content length and its progress from the running total.
 * downProgresses runs on a background thread and retries unknown or 30-byte lengths with a
 * changing query string.
 */
package com.dalvetor.weishangyi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangyi.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangyi.community.HomePageActivity;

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
	 * Digits for year, month, day, hour, minute and second with no separators, 14 characters in
	 * all, from the device clock and default time zone.
	 */
	public String now() {
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date(time));
	}

	/**
	 * Every download lands here; the trailing slash lets names be appended directly.
	 */
	private static String fileName = Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera/";

	/**
	 * Both paths are canonicalised, so a name such as ../x resolves outside the base and fails the
	 * prefix test. Appending the separator to the base stops a sibling folder whose name starts
	 * with Camera from matching.
	 */
	private static File resolveInBase(String name) throws IOException {
		File target = new File(fileName + name);
		String basePath = new File(fileName).getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Shared failure path for downProgresses: the dialog always closes, but only
	 * OneKeyVideoActivity is told about the failure.
	 */
	private static void fail(ProgressDialog Dialog, Context context) {
		Dialog.cancel();
		if (context instanceof OneKeyVideoActivity) {
			((OneKeyVideoActivity) context).downFail();
		}
	}

	/**
	 * Both fetching and saving are left to BitmapUtil; only the returned path is wrapped as a
	 * File.
	 */
	public File download(String data) {
		Bitmap bitmap = BitmapUtil.returnBitmap(data);
		String photo = BitmapUtil.savePicture(bitmap);
		return new File(photo);
	}

	/**
	 * 联网数据下载到sd卡
	 *
	 */
	public static File downloadProgress(String url, ProgressDialog Dialog,
			Context context) {
		Log.i("download", "download");
		File file = null;
		URL download;
		try {
			download = new URL(url);
			Log.i("content---", download.getContent().toString());
			Log.i("content---", download.openConnection().getContentType()
					.toString());
			String contentType = download.openConnection().getContentType()
					.toString();
			int startIndex = url.lastIndexOf("/");
			String fileNames = url.substring(startIndex + 1);// 获取文件名称
			file = resolveInBase(fileNames
					+ "."
					+ contentType.substring(contentType.indexOf("/") + 1));

			// A file already saved under that name is returned as is, with no second download.
			if (!file.exists()) {
				Log.i("file---", file + "");
				try (DataInputStream dis = new DataInputStream(download.openStream());
				     FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int count = 0;// 接收长度
					int readLength;
					// A further connection is opened just to read the length. The completion
					// callback fires only when the running total equals the dialog's max.
					int length = download.openConnection().getContentLength();
					Dialog.setMax(length);
					while ((readLength = dis.read(buffer)) > 0) {
						fos.write(buffer, 0, readLength);
						count += readLength;
						Dialog.setProgress(count);
						if (count == Dialog.getMax()) {
							if (context instanceof HomePageActivity) {
								HomePageActivity act = (HomePageActivity) context;
								act.downLoadGood();
							}
						}
					}
				}
			}

		} catch (MalformedURLException e) {
			// Errors return null here, whereas downProgress and downloadVoice return whatever file
			// object was built before the error.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Counts consecutive bad-length attempts for downProgresses. It is reset to 0 on a good length
	 * or after the third bad one.
	 */
	private int data = 0;

	/**
	 * 联网数据下载到sd卡
	 *
	 */
	public void downProgresses(final String url, final Context context,
			final ProgressDialog Dialog) {
		Log.i("download", "download");
		// All network work and the dialog and activity callbacks run on this thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URL download;
				try {
					download = new URL(url);
					int length_download = download.openConnection()
							.getContentLength();
					Log.i("length_download", length_download + "");
					// 长度无效时稍后重试，第三次失败后放弃
					if ((length_download < 0) || (length_download == 30)) {
						// Because data is an instance field, the count carries across the
						// recursive retries on this object. For example, three bad lengths in a
						// row take it to 1, 2 and 3, and the third triggers failure.
						data++;
						Log.e("data----a--", data + "");
						if (data == 3) {
							Dialog.cancel();
							if (context instanceof OneKeyVideoActivity) {
								OneKeyVideoActivity act = (OneKeyVideoActivity) context;
								act.downFail();
							}
							data = 0;
						} else {
							// The one-shot timer fires after 2000 ms and cancels itself first.
							final Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									timer.cancel();
									String str_t = String.valueOf((new Random())
											.nextFloat());
									// Any trailing _v parameter from an earlier retry is stripped
									// before a fresh random float is added. So x.mp4?_v=0.42
									// becomes x.mp4?_v=0.87 rather than collecting suffixes.
									String str_url = url.replaceFirst("\\?_v=[^?]*$", "") + "?_v=" + str_t;
									downProgresses(str_url, context, Dialog);
								}
							};
							timer.schedule(task, 2000);
						}
						// Nothing is downloaded on this attempt; the retry or failure branch above
						// now handles the dialog.
						return;
					}
					data = 0;
					String contentType = download.openConnection()
							.getContentType();
					if (contentType == null) {
						throw new IOException("Missing content type");
					}
					// Naming uses the URL without the retry suffix, so every retry writes the same
					// file.
					String plain = url.replaceFirst("\\?_v=[^?]*$", "");
					int startIndex = plain.lastIndexOf("/");
					String fileNames = plain.substring(startIndex + 1);// 获取文件名称
					File file = resolveInBase(fileNames
							+ "."
							+ contentType.substring(contentType.indexOf("/") + 1));
					Log.i("file---", file + "");
					// Unlike downloadProgress, an existing file is overwritten rather than reused.
					try (DataInputStream dis = new DataInputStream(download.openStream());
					     FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buffer = new byte[1024];
						int count = 0;// 接收长度
						int readLength;
						int length = download.openConnection().getContentLength();
						Dialog.setMax(length);
						Log.i("length:", length + "");
						while ((readLength = dis.read(buffer)) > 0) {
							fos.write(buffer, 0, readLength);
							count += readLength;
							Dialog.setProgress(count);

							Log.i("counts", count + "");
							// Success is reported when the total equals the dialog's max, before
							// the media scan below.
							if (count == Dialog.getMax()) {
								Dialog.cancel();
								if (context instanceof OneKeyVideoActivity) {
									final OneKeyVideoActivity act = (OneKeyVideoActivity) context;
									act.downSuccess();
								}
							}
						}
					}
					// Asks the media scanner to index the new file so gallery apps can list it.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					context.sendBroadcast(intent);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					fail(Dialog, context);
				} catch (IOException e) {
					e.printStackTrace();
					fail(Dialog, context);
				}
			}
		};
		thread.start();
	}

	/**
	 * 联网数据下载到sd卡
	 *
	 */
	public static File downProgress(String url, ProgressDialog Dialog,
			Context context, CircleInterface circleInterface) {
		Log.i("download", "download");
		File file = null;
		URL download;
		try {
			download = new URL(url);
			Log.i("content---", download.getContent().toString());
			Log.i("content---", download.openConnection().getContentType()
					.toString());
			String contentType = download.openConnection().getContentType()
					.toString();
			int startIndex = url.lastIndexOf("/");
			String fileNames = url.substring(startIndex + 1);// 获取文件名称
			file = resolveInBase(fileNames
					+ "."
					+ contentType.substring(contentType.indexOf("/") + 1));
			Log.i("file---", file + "");
			try (DataInputStream dis = new DataInputStream(download.openStream());
			     FileOutputStream fos = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int count = 0;// 接收长度
				int readLength;
				int length = download.openConnection().getContentLength();
				Dialog.setMax(length);
				while ((readLength = dis.read(buffer)) > 0) {
					fos.write(buffer, 0, readLength);
					count += readLength;
					Dialog.setProgress(count);
					// CircleUtil is notified when the total matches the max. When the length is
					// negative, the check after the loop notifies it instead.
					if (count == Dialog.getMax()) {
						// 通知UI
						CircleUtil.DissProgress(circleInterface);
					}
				}
				if (length < 0) {
					// 通知UI
					CircleUtil.DissProgress(circleInterface);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned whenever name resolution succeeded, even if a later step threw.
		return file;
	}

	/**
	 * 联网数据下载到sd卡
	 *
	 */
	public static File downloadVoice(String url) {
		Log.i("download", "download");
		File file = null;
		URL download;
		try {
			download = new URL(url);
			Log.i("content---", download.getContent().toString());
			Log.i("content---", download.openConnection().getContentType()
					.toString());
			String contentType = download.openConnection().getContentType()
					.toString();
			int startIndex = url.lastIndexOf("/");
			String fileNames = url.substring(startIndex + 1);// 获取文件名称
			file = resolveInBase(fileNames
					+ "."
					+ contentType.substring(contentType.indexOf("/") + 1));

			// As in downloadProgress, an existing file is kept; no dialog or callback is involved
			// in this copy.
			if (!file.exists()) {
				Log.i("file---", file + "");
				try (DataInputStream dis = new DataInputStream(download.openStream());
				     FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int count = 0;// 接收长度
					int readLength;
					while ((readLength = dis.read(buffer)) > 0) {
						fos.write(buffer, 0, readLength);
						count += readLength;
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
