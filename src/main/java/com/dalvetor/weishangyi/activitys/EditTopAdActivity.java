/*
 * Lets the user edit a top banner ad: its description, link, on/off state and image. onCreate
 * reads the user id from default preferences, wires the views and fetches the current ad, which
 * fills the form and keeps ad_id, the status and the image URL. A new image comes from the camera
 * or gallery and passes through KSYCropPhotoActivity. The crop screen returns it as bytes, which
 * are shrunk to 980 by 140 and kept as a PNG data URI. Saving posts every field, falls back to the
 * stored image URL when no new image was picked, and closes with RESULT_OK on status 200.
 */
package com.dalvetor.weishangyi.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTopAdActivity extends Activity implements View.OnClickListener {

	public Context context;
	private ToggleButton toggle;
	private RelativeLayout back;
	private EditText edit,edt_link;
	private String adDesc;
	// 1 = ad hidden, 2 = ad shown
	private Integer drop_status;
	private ImageView image_tonglantu;
	private Button button;
	private RelativeLayout save_ad;
	private String ad_id;
	private String uid;
	private String ad_imag;
	private String original_url;
	/**
	 * Stays empty until a crop result arrives, and saveAd treats an empty value as no new image
	 * picked.
	 */
	public String base64 = "";
	/**
	 * Crop aspect passed to the crop screen. It equals 140/980, the height-to-width ratio of the
	 * thumbnail made in onActivityResult.
	 */
	private String proportion = "0.142857";
	/**
	 * Set when the camera is launched and later passed on as the crop path, so it must still hold
	 * that value when the camera result returns.
	 */
	private String tempPhotoPath;
	private String domain;

	public Uri mCameraImageUri;
	public static final String IMAGE_URI = "iamge_uri";
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	public static final int REQ_CODE_CROPPhOTO = 204;
	public static final String IMAGE_SAVE =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_top_ad);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		uid = preferences.getString("userId","");
		init();
		initview();
		getTopAd();
		original_url = MyApplication.getInstance().getUrl();
		domain = MyApplication.getDomain();
		
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Turning the toggle on needs a non-blank description. Otherwise the toggle is
				// reset, and setChecked(false) runs this listener again with false, which also
				// leaves drop_status at 1.
				if (isChecked) {
					adDesc = edit.getText().toString();
					if (adDesc.trim().length() != 0) {

						drop_status = 2;

					} else {
						Toast toast = Toast.makeText(EditTopAdActivity.this,
								"文本框不能为空", Toast.LENGTH_SHORT);
						toast.show();

						toggle.setTextOff("关闭");
						toggle.setChecked(false);
						drop_status = 1;

					}
				} else {

					drop_status = 1;

				}
			}
		});

	}

	private void init() {
		toggle = (ToggleButton) findViewById(R.id.top_toggle);
		back = (RelativeLayout) findViewById(R.id.btn_back);
		edit = (EditText) findViewById(R.id.edt_desc);
		edt_link = (EditText) findViewById(R.id.edt_link);
		image_tonglantu = (ImageView) findViewById(R.id.image_tonglantu);
		button = (Button) findViewById(R.id.button);
		save_ad = (RelativeLayout) findViewById(R.id.save_ad);
	}

	private void initview() {
		back.setOnClickListener(this);
		image_tonglantu.setOnClickListener(this);
		button.setOnClickListener(this);
		save_ad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back: {
				this.finish();
			}
			break;

			case R.id.button:
				showPostMenu();
				break;
			case R.id.image_tonglantu:
				showPostMenu();
				break;
			case R.id.save_ad:
				saveAd();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	public void showPostMenu() {
		new AlertDialog.Builder(this)
				.setItems(
						new String[] { "拍照", "相册"},
						new DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog,
												int which) {

								switch (which) {
									case 0: {

										Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
										// The camera writes to a new file under the DCIM camera
										// folder. Its Uri is kept in a field because the camera
										// result is later read through that saved Uri, not through
										// the returned Intent.
										tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName()
												+ ".jpg";
										mCameraImageUri = PhotoUtils.cameraUri(EditTopAdActivity.this, new File(tempPhotoPath));
										captureIntent.putExtra(
												MediaStore.EXTRA_OUTPUT, mCameraImageUri);
										Log.d("IMG", "mCameraImageUri:"
												+ mCameraImageUri);
										startActivityForResult(captureIntent, REQ_CODE_CAMERA);

									}
									break;
									case 1:
									{
										// Option 1 asks any app that offers image content to
										// return one, and the chosen Uri arrives under
										// REQ_CODE_GALLERY.
										Intent pickIntent = new Intent();
										pickIntent.setType("image/*");
										pickIntent.setAction("android.intent.action.GET_CONTENT");
										startActivityForResult(
												Intent.createChooser(pickIntent, "选择照片"),
												REQ_CODE_GALLERY);
									}
									break;
									default:
										break;
								}
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("CardAd", "onActivityResult ");
		// The crop result is handled before the RESULT_OK check, so any crop return that carries a
		// bitmap extra updates the preview and base64 whatever its result code.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				 Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
				 b.length);
				if (bitmap != null) {
					image_tonglantu.setImageBitmap(bitmap);

					// The preview shows the full crop, but only this thumbnail is encoded.
					// extractThumbnail scales and centre-crops the bitmap to exactly 980 by 140.
					Bitmap requestBitmap = ThumbnailUtils.extractThumbnail(
							bitmap, 980, 140);
					Log.d("size:", "" + getBitmapsize(bitmap));
					base64 = bitmapToBase64(requestBitmap);
					// The server receives a data URI: the data:image/png;base64, prefix followed
					// by the encoded PNG.
					base64 = "data:image/png;base64,"+base64;
					Log.d("base64", "base64:" + base64);
				}
			}
		}
		// From here on, only successful camera or gallery results continue, and both are sent on
		// to the crop screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_CODE_GALLERY) {
			Uri result = data.getData();
			if (result != null) {
				readLocalImage(result, "isGallery");
			}

		} else if (requestCode == REQ_CODE_CAMERA) {
			Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
			// Uses the Uri saved in showPostMenu rather than data, and passes the temp file path
			// as the path extra. Gallery picks pass the marker isGallery instead.
			readLocalImage(mCameraImageUri, tempPhotoPath);
		}

	}

	/**
	 * Bytes held by the pixel rows: row bytes times height. For example, a 980-wide ARGB_8888
	 * bitmap that is 140 tall gives 3920 × 140 = 548800.
	 */
	public long getBitmapsize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Encodes the bitmap as lossless PNG, where the quality value 100 has no effect. It returns
	 * Base64 text with Base64.DEFAULT line breaks, or null for a null bitmap or an IOException.
	 */
	public static String bitmapToBase64(Bitmap bit) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bit != null) {
				baos = new ByteArrayOutputStream();
				bit.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends the picked image to the crop screen with type 3, the path and the proportion scale,
	 * and the crop returns under REQ_CODE_CROPPhOTO. A null Uri starts nothing.
	 */
	private void readLocalImage(Uri uri, String path) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(this, KSYCropPhotoActivity.class);
		intent.putExtra(IMAGE_URI, uri);
		intent.putExtra("type", 3);
		intent.putExtra("path", path);
		intent.putExtra("scale",proportion);
		startActivityForResult(intent, REQ_CODE_CROPPhOTO);

	}

	public void saveAd(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.demo-cloud.example/api/ad/top_update/";
		RequestParams params = new RequestParams();
		params.put("uid",uid);
		params.put("ad_id",ad_id);
		params.put("link_to",edt_link.getText());
		Log.i ("clap---",edit.getText()+"");
		Log.i("drop_status---",drop_status+"");
		params.put("description",edit.getText()+"");
		// drop_status holds whatever the toggle listener or getTopAd last assigned.
		params.put("drop_status",drop_status);

		// no new image picked: keep the current one, if any
		if (base64.length() == 0){
			if (ad_imag == null || ad_imag.length()==0){
				base64 = "";
			}else {
				// ad_imag holds the full image URL from getTopAd, so the img field carries either
				// a data URI or a URL.
				base64 = ad_imag;
			}
		}
		params.put("img", base64);


		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String s = new String(responseBody);
				try {
					JSONObject object = new JSONObject(s);
					Integer status = object.getInt("status");
					// Only status 200 counts as saved: the activity returns its own start Intent
					// with RESULT_OK and closes. Any other status, or a body that fails to parse
					// as JSON, shows the failure toast and keeps the screen open.
					if (status == 200) {

						Intent intent = getIntent();
						Toast toast = Toast.makeText(EditTopAdActivity.this,"保存成功",Toast.LENGTH_SHORT);
						toast.show();
						EditTopAdActivity.this.setResult(RESULT_OK, intent);
						EditTopAdActivity.this.finish();
					} else {
						Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				error.printStackTrace();
				Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

			}
		});


	}

	/**
	 * Loads the user's current top ad by uid. The msg field holds a JSON string, so it is parsed a
	 * second time to reach ad_desc, ad_status, ad_url, ad_img and ad_id.
	 */
	public void getTopAd() {

		AsyncHttpClient client = new AsyncHttpClient();
		String url ="https://api.demo-cloud.example/api/user/top_ad_detail/";

		RequestParams params = new RequestParams();
		params.put("uid",uid);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String s = new String(responseBody);
				try {
					JSONObject object = new JSONObject(s);
					Integer status = object.getInt("status");
					if (status == 200) {
						String msg =  new String(object.getString("msg"));
						JSONObject object1 = new JSONObject(msg);
						Log.i("edit---",object1.getString("ad_desc"));
						// The description is set before the toggle. If setChecked(true) then
						// changes the state, the listener therefore finds it non-blank and sets
						// drop_status 2, and drop_status is overwritten with ad_status below
						// either way.
						edit.setText(object1.getString("ad_desc"));

						int ad_status = object1.getInt("ad_status");
						if (ad_status == 2){
							toggle.setTextOn("开启");
							toggle.setChecked(true);
						}else {
							toggle.setTextOff("关闭");
							toggle.setChecked(false);
						}
						edt_link.setText(object1.getString("ad_url"));
						String show_image = object1.getString("ad_img");
						// A path without http gets original_url put in front. The resulting URL is
						// kept in ad_imag so that saveAd can resend it when no new image is
						// picked.
						if (!show_image.contains("http")){
							show_image = original_url + show_image;
						}
						showImage.show(show_image, image_tonglantu, false,true,R.drawable.top_ad_default);
						ad_id = object1.getString("ad_id");
						drop_status = object1.getInt("ad_status");

						Log.i("clap1---",object1.getString("ad_desc"));
						Log.i("drop_status1---",drop_status+"");
						adDesc = object1.getString("ad_desc");
						ad_imag = show_image;

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// Failures are only logged, and the form keeps whatever the layout inflated.
				error.printStackTrace();

			}
		});


	}
}
