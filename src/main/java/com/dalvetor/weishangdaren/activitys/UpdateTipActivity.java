/*
 * Shows an update prompt whose target URL arrives in the launching Intent under "urlPath". The
 * same string is both the download address and the source of the release-note lines. A background
 * thread fetches the file length and posts a formatted size label back to the UI thread, while the
 * notes are split out of the URL on the UI thread. Confirming hands the URL to
 * UpdateProgressActivity when external storage is mounted, and cancelling returns RESULT_CANCELED.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.MyApplication;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class UpdateTipActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvwTitle, tvwCode, tvwSize;
	private LinearLayout lltTemp;
	private Button btnOK, btnCancel;
	private String url;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_tip_layout);
		// init must run before initUI, which reads url in both the size request and the note
		// parsing; initViews must precede initUI because initUI writes to the bound views.
		init();
		initViews();
		initUI();

	}

	private void initViews() {
		tvwTitle = (TextView) findViewById(R.id.tvwTitle);
		tvwCode = (TextView) findViewById(R.id.tvwCode);
		tvwSize = (TextView) findViewById(R.id.tvwSize);
		lltTemp = (LinearLayout) findViewById(R.id.lltTemp);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void init() {
		// Requires the Intent to carry extras holding "urlPath"; with no extras bundle,
		// getExtras() returns null and this call throws.
		this.url = this.getIntent().getExtras().getString("urlPath");
	}

	private void initUI() {
		tvwTitle.setText("更新提示");
		tvwCode.setText("版本:v1.4");
		tvwSize.setText("大小:0.9MB");
		// The length request is network I/O, so it runs off the UI thread and only the finished
		// label is posted back with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					double downloadSize = getDownloadSize();
					String downloadUnit = "B";
					// Picks the largest unit not exceeding the size, e.g. 1536 bytes gives 1.5 and
					// "KB"; values under 1024, including -1 when the length is unknown, stay in
					// bytes.
					if (1024D <= downloadSize && downloadSize < 1024 * 1024) {
						downloadSize /= 1024D;
						downloadUnit = "KB";
					} else if (1024D * 1024 <= downloadSize) {
						downloadSize /= 1024D * 1024;
						downloadUnit = "MB";
					}
					// Allows at most two decimals and drops trailing zeros, so 2621440 bytes
					// prints as 2.5MB.
					DecimalFormat decimal = new DecimalFormat("#0.##");
					final String size = "大小:" + decimal.format(downloadSize)
							+ downloadUnit;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvwSize.setText(size);
						}
					});
				} catch (IOException e) {
					// On failure the label keeps the placeholder size set above.
					e.printStackTrace();
				}
			}
		}.start();
		this.getDownloadContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// Both branches finish with RESULT_OK, but only the mounted branch starts the download
			// screen and attaches an Intent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				this.goDownload();
				this.setResult(Activity.RESULT_OK, new Intent());
				this.finish();
			} else {
				Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}

			break;
		case R.id.btnCancel:
			this.setResult(Activity.RESULT_CANCELED, new Intent());
			MyApplication.getInstance().onTerminate();
			this.finish();
			break;
		}

	}

	public void goDownload() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateProgressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlPath", url);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	public int getDownloadSize() throws IOException {
		System.out.println("url:" + url);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		// Returns the content length from the response header; URLConnection gives -1 when the
		// server does not send it.
		return conn.getContentLength();
	}

	public void getDownloadContent() {
		System.out.println("url:" + url);
		// Expects at least three "&"-separated parts, with the third in "key=value" form;
		// "u&v&notes=Fix A;Fix B" yields two TextViews, "Fix A" and "Fix B". Fewer parts or a
		// missing "=" throw ArrayIndexOutOfBoundsException.
		String arr[] = url.split("&");
		String strUpdateContent = arr[2];
		String conArr[] = strUpdateContent.split("=");
		String updateContent = conArr[1];
		String ucArr[] = updateContent.split(";");
		for (int i = 0; i < ucArr.length; i++) {
			TextView tv = new TextView(context);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setTextSize(18);
			tv.setText(ucArr[i]);
			lltTemp.addView(tv);
		}
	}

}
