/*
 * Runs a poster editor screen: the user picks a photo or video by camera or gallery, and it is
 * shown in main_Image under a frame template loaded from a server. Stickers, QR codes, text tags,
 * filters and two template text fields are layered over it. Saving captures
 * layoutAddImageBackground into a PNG under DCIM/Camera, or, in video mode, composites that
 * capture over the chosen video into an MP4. Control moves through onClick, onActivityResult and
 * the inner handler, whose message codes pass work between worker threads and the main thread.
 * Shared state includes mBitmap (the base image), isVideoMod, _models (templates) and imagePath
 * (the save target). Stickers need operateView, which exists only after layout, and the template
 * arrows need _models, which exists only after get_frame succeeds.
 */
package com.dalvetor.weishangdaren.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.ImageEdit.HomeAdapter;
import com.dalvetor.weishangdaren.ImageEdit.ImageHelpDialog;
import com.dalvetor.weishangdaren.ImageEdit.ImageObject;
import com.dalvetor.weishangdaren.ImageEdit.NormalUtils;
import com.dalvetor.weishangdaren.ImageEdit.OperateUtils;
import com.dalvetor.weishangdaren.ImageEdit.OperateView;
import com.dalvetor.weishangdaren.ImageEdit.mosaic.MosaicActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.FrameBean;
import com.dalvetor.weishangdaren.filterApi.BitmapFilter;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tag.TagInfo;
import com.dalvetor.weishangdaren.tag.TagView;
import com.dalvetor.weishangdaren.tag.TagViewLeft;
import com.dalvetor.weishangdaren.tag.TagViewRight;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadVideoExecute;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddImageActivity extends Activity implements android.os.Handler.Callback, View.OnClickListener,
		View.OnTouchListener, TagView.TagViewListener {
	/**
	 * Output size for video mode: the overlay capture is resized to 720x1280 and the MP4 is
	 * rendered at this size.
	 */
	private static final int DEFAULT_WIDTH = 720;
	private static final int DEFAULT_HEIGHT = 1280;
	private static final int TEXTSIZE = 12;
	/**
	 * Request code for the mosaic editor; its result carries the edited file path in the "url"
	 * extra.
	 */
	private static final int MOSAIC = 204;
	private static final int ADD_TAG = 1;
	/**
	 * Request code for picking a plain image that becomes a QR-code sticker; it is handled in the
	 * fallback branch of onActivityResult.
	 */
	private final int SELECT_IMAGE_FOR_ERWEIMA = 3;
	final private static int REQ_CODE_CAMERA = 203;
	final private static int REQ_CODE_GALLERY = 201;
	private Context context;

	/**
	 * Integer density bucket, densityDpi / 160 with integer division: 480 dpi gives 3, 440 gives 2
	 * and 240 gives 1. setText divides template font sizes by it.
	 */
	private int proportion;

	/**
	 * Material image URL of the current template, set by setImageFrame; the mosaic button
	 * downloads it when no user image has been chosen.
	 */
	String mBitmapSrc;

	private ProgressBar rotateloading;
	private RelativeLayout rl_loading;
	
	private Uri photoUri;
	/**
	 * Status bar height in pixels, cached across instances; 0 means not yet looked up, or the
	 * lookup failed and will be retried.
	 */
	private static int statusBarHeight;

	private Button button_add_erweima_shangchuan;
	private Button button_add_erweima_zhantie;
	private Button button_add_erweima_quxiao;

	/**
	 * True after a playable MP4 was picked; it switches saveImageAtion to the video-composition
	 * path and hides main_Image during the capture.
	 */
	private boolean isVideoMod;
	private LinearLayout myImage_layout;
	private ImageView imageErweima;
	private RelativeLayout mosaic_btn;
	private ImageView imageErweima_close;
	private ImageView imageErweima_add;
	private LinearLayout total_view;
	private ImageView imageErweima_resize;

	boolean qrcode_flag = false;
	private LinearLayout qrcode_upload_layout;
	private ImageView empty_btn;

	private ImageView imageAddImage;
	private String selectedImagePath = "";

	private ImageView image_help;
	private RelativeLayout back_btn;

	private RelativeLayout screen_shot;

	RelativeLayout.LayoutParams params;

	boolean isShowInput = false;

	private EditText editText;

	private ImageView image_left;

	private ImageView image_right;

	private TextView edit;

	private TextView edit_two;
	private Button original_btn;
	private Button button_change_to_old;
	private Button button_change_to_eclosion;
	private Button button_change_to_lomo;
	private RelativeLayout mImageRootLayout;
	private OperateView operateView;

	private Button image1s, image2s, image3s, image4s, image5s, image6s,
			image7s, image8s, image9s, image10s, image11s, image12s, image13s,
			image14s, image15s, image16s, image17s, image18s, image19s,
			image20s;
	private RelativeLayout textTag_btn;
	private RelativeLayout qrCode_btn;

	private MediaInfo mediaInfo;
	private DrawPadVideoExecute vDrawPad;
	private String editTmpPath;
	private String sourcePath;
	private ImageView share_btn;

	private ImageView recycler_bg;
	private LinearLayout content_layout;
	private String capturePath = null;
	private ContentResolver mContentResolver;
	/**
	 * Displays the base picture or the video preview frame; its image matrix gives the video
	 * placement in startVideoEditor.
	 */
	private com.dalvetor.weishangdaren.ImageEdit.MyImageView main_Image;
	/**
	 * Uri of the chosen still image, from the gallery or camera; getBitmapSize and getBitmap read
	 * it, and the mosaic button passes it on.
	 */
	private Uri targetUri;

	/**
	 * Base image. It starts as the bundled filter_picture resource; wherever the code checks for a
	 * width over 100 it shows this bitmap, otherwise it shows the template material.
	 */
	private Bitmap mBitmap;
	/**
	 * Latest filtered copy of mBitmap; each filter is applied to mBitmap, not to this, so filters
	 * never stack.
	 */
	private Bitmap sBitmap;
	private Bitmap dstbmp;
	/**
	 * Latest capture of the poster area; handler case 3 encodes it as base64 for upload.
	 */
	private Bitmap bitmap;
	private int styleNo = 1;
	/**
	 * Source dimensions from getBitmapSize; getBitmap uses them to choose sampleSize, so the two
	 * must run in that order.
	 */
	private int width;
	private int height;
	private int sampleSize = 1;

	private String tagText;
	/**
	 * Kept in step with tagViews: addTagInfo appends to both and the delete dialog removes from
	 * both.
	 */
	private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	private List<TagView> tagViews = new ArrayList<TagView>();

	/**
	 * Twenty sticker drawables; button imageNs maps to index N-1, and addpic receives the resource
	 * id itself.
	 */
	int[] watermark = { R.drawable.image1, R.drawable.image2, R.drawable.image3,
			R.drawable.image4, R.drawable.image5, R.drawable.image6,
			R.drawable.image7, R.drawable.image8, R.drawable.image9,
			R.drawable.image10, R.drawable.image11, R.drawable.image12,
			R.drawable.image13, R.drawable.image14, R.drawable.image15,
			R.drawable.image16, R.drawable.image17, R.drawable.image18,
			R.drawable.image19, R.drawable.image20 };
	private ArrayList<String> frames = new ArrayList<String>();
	private ArrayList<String> small_frames = new ArrayList<String>();
	private ArrayList<String> pictures = new ArrayList<String>();
	private ImageView frame;

	HomeAdapter adapter;
	private RecyclerView recyclerView;
	// 测试，每次进入应用的时候判断当前状态
	private boolean isFirstIn = false;
	// 获取frame的x与y
	private int frame_x, frame_y;
	private boolean showShare = false;
	private int tag_width;
	private int tag_height;
	private float density;
	private int densityDpi;
	/**
	 * Raw screen point and QR view position at touch-down; move deltas are measured against them.
	 */
	float downPointX, downPointY;
	float imageErweima_X, imageErweima_Y;
	String imagePath = "";
	/**
	 * File written by the mosaic editor; the back button deletes it.
	 */
	private String mosicUrl;
	/**
	 * Templates from get_frame; setFrame, setImageFrame and the arrow buttons index into it.
	 */
	private ArrayList<FrameBean.Models> _models;
	private ArrayList<FrameBean.TextStyle> testStyles;
	private SharedPreferences sp;
	/**
	 * Timers cancelled in onDestroy so no scheduled task posts to a destroyed activity.
	 */
	private Timer timer;
	private Timer timer2;
	private Timer timer3;
	private Timer timer4;
	/**
	 * Hides the loading spinner when another component broadcasts the hide action registered in
	 * onCreate.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.imageEdit.hide.loading")) {
				hidingLoading();
			}
		}
	};
	/**
	 * Main-thread dispatcher for work requested from timers, HTTP callbacks and other threads.
	 * Codes: ADD_TAG saves with a toast, 2 saves then shares, 3 uploads the last capture, 5 shows
	 * help, 6 shares imagePath, 10 deselects stickers, 11 and 14 show toasts, and
	 * SHOW_LOADING/HIDE_LOADING toggle the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_TAG:
				// Builds a timestamped PNG path under DCIM/Camera; flag 1 makes saveImageAtion end
				// with the "saved" toast instead of sharing.
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/DCIM/Camera/"
						+ System.currentTimeMillis() + ".png";
				saveImageAtion(1);
				break;
			case 2:
				saveImageAtion(0);
				break;
			// Uploads the last capture as a JPEG data URI together with the stored user id and the
			// share_way set by shareTypeToServer; the response status is only logged.
			case 3:
				base64 = "data:image/jpeg;base64,"
						+ showImage.bitmapToBase64(bitmap);
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "https://api.imageapp.example/api/save/share_image/";
				RequestParams params = new RequestParams();
				params.put("uid", sp.getString("userId", ""));
				params.put("share_way", share_way);
				params.put("image", base64);
				params.put("device", "android");
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println("status--------------------"
								+ statusCode);
						// Decodes the reply with the platform default charset before JSON parsing;
						// a malformed body only prints the exception.
						String data = new String(responseBody);
						JSONObject object1;
						try {
							object1 = new JSONObject(data);
							Log.i("status----", "" + object1.getInt("status"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("status--------------------"
								+ statusCode);
						error.printStackTrace();

					}
				});
				break;
			case 5:
				new ImageHelpDialog(context).show();
				break;
			// Sent after a successful still-image save with flag 0; it stops the spinners and
			// hands the saved file to the share helper.
			case 6:
				rotateloading.setVisibility(View.GONE);
				rl_loading.setVisibility(View.GONE);
				NewShareAction NewShareActionUtil = new NewShareAction(context,
						AddImageActivity.this);
				NewShareActionUtil.setImgPath(imagePath);
				NewShareActionUtil.shareAndroid();
				break;
			// Clears the selected sticker in operateView; saveImageAtion posts this before
			// capturing.
			case 10:
				operateView.setUnselected();
				break;
			case 11:
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				rotateloading.setVisibility(View.GONE);
				break;
			case 14:
				Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
				rotateloading.setVisibility(View.GONE);
				break;
			// These constants are declared further down, but as static compile-time constants they
			// can be used here.
			case SHOW_LOADING:
				rotateloading.setVisibility(View.VISIBLE);
				break;
			case HIDE_LOADING:
				rotateloading.setVisibility(View.GONE);
				break;
			}
		}
	};
	private static final int SHOW_LOADING = 222;
	private static final int HIDE_LOADING = 223;
	private String mosaicPath;
	private String camera_path;
	private String photoPath;
	private File mCurrentPhotoFile;
	private String tempPhotoPath;
	private String share_way;
	private String base64;
	/**
	 * Template index passed in with the "select" extra, or -1; get_frame's response uses it to
	 * pick the starting template.
	 */
	private int putSelect = -1;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri and file path so a camera result that arrives after the
		// activity was recreated still finds the photo.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("localUri");
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		// Until the user picks media, a bundled placeholder serves as base image and as the source
		// of the filter previews built in init.
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.filter_picture);
		}
		context = this;
		setContentView(R.layout.activity_add_image);

		ButterKnife.bind(this);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		mContentResolver = getContentResolver();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		tag_width = metric.widthPixels;
		tag_height = metric.heightPixels;
		density = metric.density;// 屏幕密度（0.75 / 1.0 / 1.5）
		// Publishes screen size and density through static Constants fields; tag placement and
		// sticker code read them from there.
		Constants.displayHeight = tag_height;

		Constants.displayWidth = tag_width;
		Constants.scale = density;

		densityDpi = metric.densityDpi;
		Log.i("desityDpi-----", "" + densityDpi);

		proportion = densityDpi / 160;
		operateUtils = new OperateUtils(this);

		init();

		// 注册隐藏Loading的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.imageEdit.hide.loading");
		registerReceiver(myBroadcastReceiver, filter);
		// Deferred until after the first layout pass, because OperateView needs the root layout's
		// measured size; with a width of 0 no sticker layer is created.
		mImageRootLayout.post(new Runnable() {
			@Override
			public void run() {
				if (mImageRootLayout.getWidth() != 0) {
					fillContent();
				}
			}
		});

		// Asynchronous; its response runs after onCreate returns, so putSelect below is already
		// set when the callback reads it.
		get_frame();
		int select = getIntent().getIntExtra("select", -1);
		putSelect = select;
	}

	/**
	 * Creates the sticker layer over the image, sized exactly to the root layout. Touches that hit
	 * no sticker are forwarded to main_Image, so the picture below still reacts.
	 */
	private void fillContent() {
		int width = mImageRootLayout.getWidth();
		int height = mImageRootLayout.getHeight();

		operateView = new OperateView(context, width, height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		operateView.setLayoutParams(layoutParams);

		operateView.setOnFreeTouchListener(new OperateView.OnFreeTouchListener() {
			public void OnFreeTouch(MotionEvent env) {
				main_Image.onTouchEvent(env);
			}
		});

		mImageRootLayout.addView(operateView);
		operateView.setMultiAdd(true);

	}

	/**
	 * Binds every view and routes its clicks through onClick. It must run before initFilter, which
	 * sets the filter buttons' backgrounds.
	 */
	public void init() {
		/*
		 * 标签事件
		 */
		image1s = (Button) findViewById(R.id.image1s);
		image2s = (Button) findViewById(R.id.image2s);
		image3s = (Button) findViewById(R.id.image3s);
		image4s = (Button) findViewById(R.id.image4s);
		image5s = (Button) findViewById(R.id.image5s);
		image6s = (Button) findViewById(R.id.image6s);
		image7s = (Button) findViewById(R.id.image7s);
		image8s = (Button) findViewById(R.id.image8s);
		image9s = (Button) findViewById(R.id.image9s);
		image10s = (Button) findViewById(R.id.image10s);
		image11s = (Button) findViewById(R.id.image11s);
		image12s = (Button) findViewById(R.id.image12s);
		image13s = (Button) findViewById(R.id.image13s);
		image14s = (Button) findViewById(R.id.image14s);
		image15s = (Button) findViewById(R.id.image15s);
		image16s = (Button) findViewById(R.id.image16s);
		image17s = (Button) findViewById(R.id.image17s);
		image18s = (Button) findViewById(R.id.image18s);
		image19s = (Button) findViewById(R.id.image19s);
		image20s = (Button) findViewById(R.id.image20s);

		mosaic_btn = (RelativeLayout) findViewById(R.id.mosaic);

		// 标签
		imageErweima_close = (ImageView) findViewById(R.id.imageErweima_close);
		image_left = (ImageView) findViewById(R.id.image_left);
		image_right = (ImageView) findViewById(R.id.image_right);
		rotateloading = (ProgressBar) findViewById(R.id.roateloading);
		rotateloading.setOnClickListener(this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		
		total_view = (LinearLayout) findViewById(R.id.total_view);

		share_btn = (ImageView) findViewById(R.id.share_btn);

		recycler_bg = (ImageView) findViewById(R.id.recycler_bg);

		screen_shot = (RelativeLayout) findViewById(R.id.screen_shot);

		back_btn = (RelativeLayout) findViewById(R.id.back_btn);

		image_help = (ImageView) findViewById(R.id.image_help);

		main_Image = (com.dalvetor.weishangdaren.ImageEdit.MyImageView) findViewById(R.id.main_image);

		myImage_layout = (LinearLayout) findViewById(R.id.myImage_layout);

		/**
		 * 标签部分
		 */
		textTag_btn = (RelativeLayout) findViewById(R.id.textTag_btn);
		qrCode_btn = (RelativeLayout) findViewById(R.id.qrCode_btn);
		imageErweima = (ImageView) findViewById(R.id.imageErweima);
		imageErweima_resize = (ImageView) findViewById(R.id.imageErweima_resize);
		imageErweima_add = (ImageView) findViewById(R.id.imageErweima_add);

		qrcode_upload_layout = (LinearLayout) findViewById(R.id.qrcode_upload_layout);
		empty_btn = (ImageView) findViewById(R.id.empty_btn);
		button_add_erweima_shangchuan = (Button) findViewById(R.id.button_add_erweima_shangchuan);
		button_add_erweima_zhantie = (Button) findViewById(R.id.button_add_erweima_zhantie);
		button_add_erweima_quxiao = (Button) findViewById(R.id.button_add_erweima_quxiao);

		imageAddImage = (ImageView) findViewById(R.id.imageAddImage);

		layoutAddImageBackground = (RelativeLayout) findViewById(R.id.layoutAddImageBackground);

		// 滤镜相关效果 滤镜
		button_change_to_old = (Button) findViewById(R.id.button_change_to_old);
		original_btn = (Button) findViewById(R.id.original_btn);
		// Default filter style; the filter buttons overwrite it.
		styleNo = 3;
		button_change_to_eclosion = (Button) findViewById(R.id.button_change_to_eclosion);
		button_change_to_lomo = (Button) findViewById(R.id.button_change_to_lomo);

		mImageRootLayout = (RelativeLayout) findViewById(R.id.at_image_layout);
		frame = (ImageView) findViewById(R.id.frame_img);
		recyclerView = (RecyclerView) findViewById(R.id.frame_recyclerview);
		edit = (TextView) findViewById(R.id.edit);
		edit_two = (TextView) findViewById(R.id.edit_two);
		// Tapping the base image opens the camera-or-gallery chooser.
		main_Image.setMyClickListener(new com.dalvetor.weishangdaren.ImageEdit.MyImageView.MyClickListener() {

			@Override
			public void OnMyClickLinstener() {
				showPostMenu();
			}
		});
		/*
		 * 图片标签事件
		 */

		image1s.setOnClickListener(this);
		image2s.setOnClickListener(this);
		image3s.setOnClickListener(this);
		image4s.setOnClickListener(this);
		image5s.setOnClickListener(this);
		image6s.setOnClickListener(this);
		image7s.setOnClickListener(this);
		image8s.setOnClickListener(this);
		image9s.setOnClickListener(this);
		image10s.setOnClickListener(this);
		image11s.setOnClickListener(this);
		image12s.setOnClickListener(this);
		image13s.setOnClickListener(this);
		image14s.setOnClickListener(this);
		image15s.setOnClickListener(this);
		image16s.setOnClickListener(this);
		image17s.setOnClickListener(this);
		image18s.setOnClickListener(this);
		image19s.setOnClickListener(this);
		image20s.setOnClickListener(this);

		mosaic_btn.setOnClickListener(this);
		imageErweima_close.setOnClickListener(this);
		image_left.setOnClickListener(this);
		image_right.setOnClickListener(this);

		edit.setOnClickListener(this);
		edit_two.setOnClickListener(this);

		// 滤镜
		original_btn.setOnClickListener(this);
		button_change_to_old.setOnClickListener(this);
		button_change_to_eclosion.setOnClickListener(this);
		button_change_to_lomo.setOnClickListener(this);

		initFilter();

		back_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);

		image_help.setOnClickListener(this);
		textTag_btn.setOnClickListener(this);
		qrCode_btn.setOnClickListener(this);
		imageErweima_add.setOnClickListener(this);
		imageErweima.setOnClickListener(this);
		imageErweima_resize.setOnClickListener(this);

		empty_btn.setOnClickListener(this);
		button_add_erweima_shangchuan.setOnClickListener(this);
		button_add_erweima_zhantie.setOnClickListener(this);
		button_add_erweima_quxiao.setOnClickListener(this);

		// Only the QR image and its resize handle get drag handling; onTouch tells them apart by
		// id.
		imageErweima.setOnTouchListener(this);
		imageErweima_resize.setOnTouchListener(this);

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

	/**
	 * Gives each filter button a preview of its effect, using styles 3, 8 and 13, which match the
	 * old, eclosion and lomo buttons in onClick. View.setBackground needs API 16.
	 */
	@TargetApi(16)
	private void initFilter() {
		Drawable drawable1 = new BitmapDrawable(getResources(), mBitmap);
		original_btn.setBackground(drawable1);

		sBitmap = BitmapFilter.changeStyle(mBitmap, 3);
		Drawable drawable2 = new BitmapDrawable(getResources(), sBitmap);
		button_change_to_old.setBackground(drawable2);

		sBitmap = BitmapFilter.changeStyle(mBitmap, 8);

		Drawable drawable3 = new BitmapDrawable(getResources(), sBitmap);
		button_change_to_eclosion.setBackground(drawable3);

		sBitmap = BitmapFilter.changeStyle(mBitmap, 13);
		Drawable drawable4 = new BitmapDrawable(getResources(), sBitmap);
		button_change_to_lomo.setBackground(drawable4);

	}

	// 添加图片
	private void addpic(int position) {
		Log.i("position---", "" + position);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), position);
		Log.i("bmp----", "bmp:" + bmp);
		ImageObject imgObject = operateUtils.getImageObject(bmp, operateView,
				5, 150, 100);
		operateView.addItem(imgObject);
	}

	// 添加二维码
	private void addQrcode(Bitmap bitmap) {
		ImageObject imgObject = operateUtils.getImageObject(bitmap, operateView,
				5, 150, 100);
		operateView.addItem(imgObject);
	}

	// 图片保存
	public void saveImageAtion(int flag) {
		Message message = new Message();
		message.what = 10;
		handler.sendMessage(message);
		if (isVideoMod) {
			// In video mode the base image is hidden for the capture, so only the overlays are
			// captured and later drawn on top of the video frames.
			main_Image.setVisibility(View.GONE);
			layoutAddImageBackground.setDrawingCacheEnabled(true);
			// The drawing cache is copied before the cache is disabled, because disabling it
			// releases the cache bitmap.
			bitmap = Bitmap.createBitmap(layoutAddImageBackground
					.getDrawingCache());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			layoutAddImageBackground.setDrawingCacheEnabled(false);
			main_Image.setVisibility(View.VISIBLE);
		} else {
			layoutAddImageBackground.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(layoutAddImageBackground
					.getDrawingCache());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			layoutAddImageBackground.setDrawingCacheEnabled(false);
		}
		File screenshot_image = new File(imagePath);

		Log.i("imagePath---", imagePath);
		FileOutputStream fos = null;
		File file = null;
		if (bitmap != null) {
			System.out.println("bitmap got!");
			if (isVideoMod) {
				// Video overlays are resized to 720x1280 to match the render size; stills use
				// 1080x1920.
				bitmap = showImage.resizeBitmap(bitmap, DEFAULT_WIDTH,
						DEFAULT_HEIGHT, proportion, context, 1);
				rl_loading.setVisibility(View.VISIBLE);
			
				startVideoEditor(bitmap);
			} else {
				bitmap = showImage.resizeBitmap(bitmap, 1080, 1920, proportion,
						context, 1);
				try {
					// Save the screenshot to the SD card
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/DCIM/Camera");

					// FileOutputStream creates the file if it is missing, so only the directory
					// has to exist for the write below to succeed.
					if (!file.exists()) {
						file.mkdirs();
						if (!screenshot_image.exists()) {
							screenshot_image.createNewFile();
						}

					}
					fos = new FileOutputStream(screenshot_image);

					// PNG is lossless, so the quality value 80 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);

					Log.i("screenshot_image----", "" + screenshot_image);
					// 更新媒体库
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(screenshot_image);
					intent.setData(uri);
					context.sendBroadcast(intent);

					if (flag == 1) {
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);
					} else {
						Message message1 = new Message();
						message1.what = 6;
						handler.sendMessage(message1);
					}
					fos.flush();
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showSaveFailed();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					showSaveFailed();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					showSaveFailed();
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only after a successful still-image write; it schedules the upload of
				// this capture with a fixed share-way label.
				shareTypeToServer("微信");

			}
		} else {
			// A null capture leads to the "no picture" toast through handler case 14.
			Message mm = new Message();
			mm.what = 14;
			handler.sendMessage(mm);
		}

	}

	/**
	 * 保存需要分享的视频，生成视频
	 * 
	 * @param bitmap
	 */
	private void startVideoEditor(final Bitmap bitmap) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				editTmpPath = FileUtils.get_DCIM_Camera()
						+ System.currentTimeMillis() + ".mp4";

				Matrix m = main_Image.getImageMatrix();
				Rect drawableRect = main_Image.getDrawable().getBounds();
				float[] values = new float[9];
				m.getValues(values);
				Log.i("AAA", "onClick: x="+values[Matrix.MTRANS_X]+" y="+values[Matrix.MTRANS_Y]+
						" Scale=" +values[Matrix.MSCALE_X]);
				// Fractions of the view: with a view 1080 wide, a translate of 108 and a drawable
				// 1080 wide at scale 0.8, relativeX is 0.1 and relativeWight is 0.8.
				float relativeX = (values[Matrix.MTRANS_X] / main_Image.getWidth());
				float relativeY = (values[Matrix.MTRANS_Y] / main_Image.getHeight());
				float relativeWight = (drawableRect.width()*values[Matrix.MSCALE_X] / main_Image.getWidth());
				// Height also uses the X scale factor from the matrix.
				float relativeHeight = (drawableRect.height()*values[Matrix.MSCALE_X] / main_Image.getHeight());

				Log.i("AAAA", "run: w"+drawableRect.width()+" h="+drawableRect.height());
				float wq = DEFAULT_WIDTH;
				float hq = DEFAULT_HEIGHT;

				Log.i("AAA", "startVideoEditor: mediaInfo.vCodecName="+mediaInfo.vCodecName);
				// Renders sourcePath at 720x1280 with a bitrate of 1000*1000 into editTmpPath;
				// mediaInfo must have been prepared by onActivityResult.
				vDrawPad  = new DrawPadVideoExecute(AddImageActivity.this, sourcePath, DEFAULT_WIDTH, DEFAULT_HEIGHT,
						1000 * 1000, null, editTmpPath);

				vDrawPad.setUseMainVideoPts(true);
				vDrawPad.setDrawPadProgressListener(new onDrawPadProgressListener() {

					@Override
					public void onProgress(DrawPad v, long currentTimeUs) {
						Log.i("AAA", "onProgress: l"+currentTimeUs);
					}
				});
				// 设置拼图完成回调接口,合成MP4完成,保存到本地.分享到微信测试.
				vDrawPad.setDrawPadCompletedListener(new onDrawPadCompletedListener() {
					@Override
					public void onCompleted(DrawPad v) {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								rl_loading.setVisibility(View.GONE);
								Toast.makeText(context,"视频已存入本地相册",Toast.LENGTH_SHORT).show();

								Intent intent1 = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri1 = Uri.fromFile(new File(editTmpPath));
								intent1.setData(uri1);
								context.sendBroadcast(intent1);
								NewShareAction NewShareActionUtil = new NewShareAction(context,
										AddImageActivity.this);
								NewShareActionUtil.setShareStr("视频海报");
								NewShareActionUtil.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI",
										Uri.fromFile(new File(editTmpPath)));
							}
						});
					}
				});
				// 开始拼图.
				vDrawPad.startDrawPad();
				VideoLayer videoLayer =vDrawPad.getMainVideoLayer();
				// The layer position is its centre: with the numbers above, x = 720*0.1 +
				// 720*0.8/2 = 360.
				videoLayer.setScale(relativeWight);

				videoLayer.setPosition(wq*relativeX+wq*relativeWight/2.f, hq*relativeY+hq*relativeHeight/2.f);

				// Added last so the overlay draws above the video layer.
				vDrawPad.addBitmapLayer(bitmap);

			}
		}).start();

	}
	private void showSaveFailed() {
		rotateloading.setVisibility(View.GONE);
		rl_loading.setVisibility(View.GONE);
		Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * After 2 seconds the timer thread stores the share way and sends message 3, which uploads the
	 * capture; the one timer4 is reused and cancelled in onDestroy.
	 */
	public void shareTypeToServer(final String way) {
		if (timer4 == null) {
			timer4 = new Timer();
		}
		timer4.schedule(new TimerTask() {
			@Override
			public void run() {
				share_way = way;
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}

		}, 2000);
	}

	// 选择菜单
	public void showPostMenu() {
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "图片/视频" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if (which == 0) {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Kept in a field and saved in onSaveInstanceState, because
							// getBitmap(false) reads EXIF rotation from this path after the camera
							// returns.
							tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH
									+ com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName() + ".jpg";
							Log.i("getPictureFormCamera---", tempPhotoPath);
							mCurrentPhotoFile = new File(tempPhotoPath);
							if (!mCurrentPhotoFile.exists()) {
								try {
									mCurrentPhotoFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							photoUri = PhotoUtils.cameraUri(AddImageActivity.this, mCurrentPhotoFile);
							cameraIntent.putExtra("output", photoUri);
							startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
						} else {

							AlbumRequest.Builder builder = new AlbumRequest.Builder(AddImageActivity.this, REQ_CODE_GALLERY).needCrop(false).asSystem(false).asSingle(true).showCameraIndex(true);
							MediaPicker.startRequest(builder.setCheckLimit(1).showVideoContent(true).build());
							
						}
					}
				}).show();
	}

	public void save_image() {

		Message message = new Message();
		message.what = 11;
		handler.sendMessage(message);
	}

	// 轮播事件
	public void image_left_right(int position) {
		FrameBean.Models m = _models.get(position);
		if (m.getFree() == "1") {
			if (MainActivity.isLogin) {
				if (sp.getInt("isPay", 0) == 1) {
					showImage.shows(_models.get(position).getFrame(), frame,
							false, true, R.drawable.kongbai);
					if (mBitmap.getWidth() > 100) {
						main_Image.setImageBitmap(mBitmap);
					} else {
						showImage.shows(_models.get(position).getMaterial(),
								main_Image, false, true, R.drawable.kongbai);
					}
					setImageFrame(position);
					// A new horizontal layout manager scrolled to the position brings the selected
					// template into view in the strip.
					LinearLayoutManager layout = new LinearLayoutManager(context);
					layout.scrollToPosition(position);
					layout.setOrientation(LinearLayoutManager.HORIZONTAL);
					recyclerView.setLayoutManager(layout);
				} else {
					new PayDialog(context).show();
				}

			} else {
				Intent intent = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {

			showImage.shows(_models.get(position).getFrame(), frame, false,
					true, R.drawable.kongbai);
			if (mBitmap.getWidth() > 100) {
				main_Image.setImageBitmap(mBitmap);
			} else {
				showImage.shows(_models.get(position).getMaterial(),
						main_Image, false, true, R.drawable.kongbai);
			}
			setImageFrame(position);
			LinearLayoutManager layout = new LinearLayoutManager(context);
			layout.scrollToPosition(position);
			layout.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layout);
		}

		
	}

	/**
	 * Calls handleMessage directly instead of queueing, so the spinner change happens at once on
	 * the calling thread.
	 */
	public void hidingLoading() {
		Message msg = new Message();
		msg.what = HIDE_LOADING;
		handler.handleMessage(msg);

	}

	public void showLoading() {
		Message msg = new Message();
		msg.what = SHOW_LOADING;
		handler.handleMessage(msg);
	}

	/**
	 * Routes clicks by view id; sticker, filter, text, QR, navigation and share actions are all
	 * handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			update_words(edit.getText().toString(), 1);
			break;
		case R.id.edit_two:
			update_words(edit_two.getText().toString(), 2);
			break;
		//标签部分
		case R.id.imageErweima_close:
			qrcode_flag = false;
			setQRcode_show(qrcode_flag);
			break;
		case R.id.imageErweima_add:
			qrcode_upload_layout.setVisibility(View.VISIBLE);
			break;
		// Opens the mosaic editor on the user's picked image if there is one. Otherwise it
		// downloads the template material on a worker thread, saves it to a file and passes that
		// path; an empty material URL leads to the "no picture" toast.
		case R.id.mosaic:
			Intent intent = new Intent(this, MosaicActivity.class);
			if (targetUri != null ) {
				intent.putExtra("path", ""+targetUri);
				intent.putExtra("isChooseFromGalley", isChooseFromGalley);
				startActivityForResult(intent, MOSAIC);
			} else if (mBitmap != null) {
				rotateloading.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(mBitmapSrc)) {
							bitmapQR = BitmapUtil.returnBitmap(mBitmapSrc);
							mosaicPath = BitmapUtil.savePicture(bitmapQR);
							intent.putExtra("path", mosaicPath);
							intent.putExtra("isChooseFromGalley", "");
							Log.i("mosaicPath---", mosaicPath);
							startActivityForResult(intent, MOSAIC);
						}else {
							handler.sendEmptyMessage(14);
						}

						
					}
				}).start();
			}else {
				Toast.makeText(this, "请先选择手机中的图片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textTag_btn:
			addFont();
			break;
		case R.id.qrCode_btn:
			qrcode_upload_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.empty_btn:
			qrcode_upload_layout.setVisibility(View.GONE);
			break;

		case R.id.button_add_erweima_shangchuan:

			Intent intent2 = new Intent();
			intent2.setType("image/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2, SELECT_IMAGE_FOR_ERWEIMA);
			break;
		// Takes the first clipboard item as text and keeps the last http link in it; the server
		// returns a shortened link in "msg" that becomes a 200-pixel QR sticker when status is
		// 200.
		case R.id.button_add_erweima_zhantie:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getPrimaryClip() != null) {
				ClipData clipData = clipboard.getPrimaryClip();
				clipData.getItemCount();
				ClipData.Item item = clipData.getItemAt(0);
				CharSequence str = item.coerceToText(context);
				String theURL = str.toString();
				theURL = getRightPasteUrl(theURL);
				if (!theURL.equals("")) {
					RequestParams params1 = new RequestParams();
					params1.put("longUrl", theURL);
					HttpUtil.get(
							"https://api.imageapp.example/api/wx/get_short/",
							params1, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String data = new String(responseBody);
									JSONObject object;
									try {
										object = new JSONObject(data);
										if (object.getInt("status") == 200) {
											 bitmapQR =CreateBitmapQRFromString(
													object.getString("msg"), 200);
											addQrcode(bitmapQR);
											qrcode_upload_layout
													.setVisibility(View.GONE);
										}
									} catch (JSONException e) {
										// A reply that is not valid JSON is reported as a wrong
										// link.
										Toast.makeText(AddImageActivity.this,
												"错误链接", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									} catch (WriterException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									error.printStackTrace();
								}
							});
				} else {
					Toast.makeText(getApplicationContext(), "剪贴板上没有链接内容",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "剪贴板上没有链接内容",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_add_erweima_quxiao:
			qrcode_upload_layout.setVisibility(View.GONE);
			break;

		// Arrow buttons do nothing until get_frame has created the adapter.
		case R.id.image_left:
			if(adapter!=null){
				int position = adapter.selectPrevious();
				image_left_right(position);
			}
			
			break;
		case R.id.image_right:
			if(adapter!=null){
				int position = adapter.selectNext();
				image_left_right(position);
			}
			
			break;
		case R.id.back_btn:
			// Deletes the mosaic output file before closing.
			if (mosicUrl != null && mosicUrl != "") {
				BitmapUtil.deleteFile(context, new File(mosicUrl));
			}
			finish();
			break;

		case R.id.image_help:
			new ImageHelpDialog(context).show();
			break;
		case R.id.share_btn:
			// Logged-in users get a new timestamped path, a visible spinner and message 2, which
			// saves and then shares; others are sent to login.
			if (MainActivity.isLogin) {
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/DCIM/Camera/"
						+ System.currentTimeMillis() + ".png";
				rl_loading.setVisibility(View.VISIBLE);
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				HttpUtil.sendClickCount(4);
			} else {
				Intent intent4 = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent4.putExtras(bundle);
				startActivity(intent4);
			}
			break;
		case R.id.image1s:
			addpic(watermark[0]);
			break;
		case R.id.image2s:
			addpic(watermark[1]);
			break;
		case R.id.image3s:
			addpic(watermark[2]);
			break;
		case R.id.image4s:
			addpic(watermark[3]);
			break;
		case R.id.image5s:
			addpic(watermark[4]);
			break;
		case R.id.image6s:
			addpic(watermark[5]);
			break;
		case R.id.image7s:
			addpic(watermark[6]);
			break;
		case R.id.image8s:
			addpic(watermark[7]);
			break;
		case R.id.image9s:
			addpic(watermark[8]);
			break;
		case R.id.image10s:
			addpic(watermark[9]);
			break;
		case R.id.image11s:
			addpic(watermark[10]);
			break;
		case R.id.image12s:
			addpic(watermark[11]);
			break;
		case R.id.image13s:
			addpic(watermark[12]);
			break;
		case R.id.image14s:
			addpic(watermark[13]);
			break;
		case R.id.image15s:
			addpic(watermark[14]);
			break;
		case R.id.image16s:
			addpic(watermark[15]);
			break;
		case R.id.image17s:
			addpic(watermark[16]);
			break;
		case R.id.image18s:
			addpic(watermark[17]);
			break;
		case R.id.image19s:
			addpic(watermark[18]);
			break;
		case R.id.image20s:
			addpic(watermark[19]);
			break;
		// Filters apply only when mBitmap is wider than 100 pixels, and each starts from mBitmap,
		// so switching filters does not stack effects.
		case R.id.original_btn:
			if (mBitmap.getWidth() > 100) {
				main_Image.setImageBitmap(mBitmap);
			}
			break;
		case R.id.button_change_to_lomo:
			if (mBitmap.getWidth() > 100) {
				styleNo = 13;
				sBitmap = BitmapFilter.changeStyle(mBitmap,
						styleNo);
				main_Image.setImageBitmap(sBitmap);
			}
			break;
		case R.id.button_change_to_eclosion:
			if (mBitmap.getWidth() > 100) {
				styleNo = 8;
				sBitmap = BitmapFilter.changeStyle(mBitmap,
						styleNo);
				main_Image.setImageBitmap(sBitmap);
			}
			break;
		case R.id.button_change_to_old:
			if (mBitmap.getWidth() > 100) {
				styleNo = 3;
				sBitmap = BitmapFilter.changeStyle(mBitmap,
						styleNo);
				main_Image.setImageBitmap(sBitmap);
			}
			break;
		}
	}

	/**
	 * 获取右键复制的http开头的链接
	 * 
	 * @param url
	 * @return
	 */
	public String getRightPasteUrl(String url) {
		String pasteUrl = "";
		if (url.contains("http")) {
			// 取最后一个链接的开头，链接里面的http不算
			Matcher m = Pattern.compile("http[\\x21-\\x7e]*").matcher(url);
			int start = 0;
			// Any input containing "http" has at least one match, because the character class may
			// match zero characters.
			while (m.find()) {
				start = m.start();
			}
			pasteUrl = url.substring(start);
		}
		return pasteUrl;
	}

	private float dx, dy;

	/**
	 * Drags the QR sticker, or resizes it through its corner handle, then clamps it and moves the
	 * companion controls. Returning false leaves the event to the views' click listeners as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float imageErweima_width = imageErweima.getWidth();
		float imageErweima_height = imageErweima.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Records view position and raw screen point at touch-down; moves are applied as
			// deltas from these.
			mX = v.getX();
			mY = v.getY();
			downPointX = event.getRawX();
			downPointY = event.getRawY();

			if (v.getId() == R.id.imageErweima_resize) {
				imageErweima_X = imageErweima.getX();
				imageErweima_Y = imageErweima.getY();

			}
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE: {

			// Deltas are updated only for single-pointer moves; with more pointers the last
			// single-finger delta is used.
			if (event.getPointerCount() == 1) {
				dx = event.getRawX() - downPointX;
				dy = event.getRawY() - downPointY;
			}

			switch (v.getId()) {

			case R.id.imageErweima:
				v.setX(mX + dx);
				v.setY(mY + dy);
				keepViewInside(v);
				keepImageViewAddEermweimaPosition(v);
				break;
			// Resizing happens only while the finger is left of its start point. The delta with
			// the smaller magnitude is added to both sides, so the QR image stays square if it was
			// square, and its position is reset to where it was at touch-down.
			case R.id.imageErweima_resize:
				if (dx < 0) {
					v.setX(mX + dx);
					v.setY(mY + dy);
					dx = event.getRawX() - downPointX;
					dy = event.getRawY() - downPointY;

					float erweima_width_height = (Math.abs(dx) > Math.abs(dy) ? dy
							: dx);
					imageErweima.setLeft(imageErweima.getLeft());
					imageErweima.setTop(imageErweima.getTop());

					ViewGroup.LayoutParams ps = imageErweima.getLayoutParams();
					ps.height = (int) (imageErweima_height + erweima_width_height);
					ps.width = (int) (imageErweima_width + erweima_width_height);
					imageErweima.setLayoutParams(ps);
					ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
							imageErweima.getLayoutParams());
					mlp.setMargins(400, 10, 0, 0);
					imageErweima.setX(imageErweima_X);
					imageErweima.setY(imageErweima_Y);

					keepViewInside(v);
					keepImageViewAddEermweimaPosition(v);
				}
				break;
			default:
				break;
			}

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			break;
		}
		return false;
	}

	/**
	 * Shows or hides the QR image together with its resize, add and close controls.
	 */
	public void setQRcode_show(boolean isShow) {
		if (isShow) {
			imageErweima_resize.setVisibility(View.VISIBLE);
			imageErweima.setVisibility(View.VISIBLE);
			imageErweima_add.setVisibility(View.VISIBLE);
			imageErweima_close.setVisibility(View.VISIBLE);
		} else {
			imageErweima_resize.setVisibility(View.GONE);
			imageErweima.setVisibility(View.GONE);
			imageErweima_add.setVisibility(View.GONE);
			imageErweima_close.setVisibility(View.GONE);
		}
	}

	/**
	 * Places the companion controls around imageErweima according to which view moved: close at
	 * the top-left, add at the bottom-left, resize at the bottom-right. Any other view id leaves
	 * all of them unchanged.
	 */
	private void keepImageViewAddEermweimaPosition(View v) {
		switch (v.getId()) {
		case R.id.imageErweima_resize:
			imageErweima_close
					.setX(imageErweima_resize.getX()
							- imageErweima.getWidth()
							- imageErweima_close.getWidth());
			imageErweima_close.setY(imageErweima_resize.getY()
					- imageErweima.getHeight() - imageErweima_close.getHeight());

			imageErweima
					.setX(imageErweima_resize.getX() - imageErweima.getWidth());
			imageErweima.setY(imageErweima_resize.getY()
					- imageErweima.getHeight());

			imageErweima_add.setX(imageErweima_resize.getX()
					- imageErweima.getWidth() - imageErweima_add.getWidth());
			imageErweima_add.setY(imageErweima_resize.getY());
			break;
		case R.id.imageErweima:

			// When the QR image sits above the top edge, the close button is pinned at y 0 and the
			// others are placed by height only.
			if (imageErweima.getY() < 0) {
				imageErweima_close
						.setX(imageErweima.getX() - imageErweima_close.getWidth());
				imageErweima_close.setY(0);

				imageErweima_resize.setX(imageErweima.getX()
						+ imageErweima.getWidth());
				imageErweima_resize.setY(imageErweima.getHeight());

				imageErweima_add.setX(imageErweima.getX()
						- imageErweima_add.getWidth());
				imageErweima_add.setY(imageErweima.getHeight()
						+ imageErweima.getHeight());
			} else {
				imageErweima_close
						.setX(imageErweima.getX() - imageErweima_add.getWidth());
				imageErweima_close.setY(imageErweima.getY()
						- imageErweima_close.getHeight());
				imageErweima_resize.setX(imageErweima.getX()
						+ imageErweima.getWidth());
				imageErweima_resize.setY(imageErweima.getY()
						+ imageErweima.getHeight());

				imageErweima_add.setX(imageErweima.getX()
						- imageErweima_add.getWidth());
				imageErweima_add.setY(imageErweima.getY()
						+ imageErweima.getHeight());
			}
			break;
		case R.id.imageErweima_add:
			imageErweima_close.setX(imageErweima_add.getX());
			imageErweima_close.setY(imageErweima_add.getY());
			imageErweima_resize
					.setX(imageErweima_add.getX() + imageErweima.getWidth()
							+ imageErweima_add.getWidth());
			imageErweima_resize.setY(imageErweima_add.getY());
			imageErweima.setX(imageErweima_add.getX()
					+ imageErweima_add.getWidth());
			imageErweima
					.setY(imageErweima_add.getY() - imageErweima.getHeight());
			break;
		}
	}

	Bitmap bitmapQR = null;

	/**
	 * Encodes src as a QR code with ZXing using low error correction and a UTF-8 hint, paints dark
	 * modules black and the rest white, then trims 20 pixels from every edge. A size of 200 gives
	 * a 160x160 bitmap; sizes of 40 or less leave nothing to crop.
	 */
	private Bitmap CreateBitmapQRFromString(String src, int WidthAndHeight)
			throws WriterException {
		String thr = src;
		int BLACK = 0xFF000000;
		int WIRTE = 0xFFFFFFFF;
		Hashtable<EncodeHintType, Object> hst = null;
		hst = new Hashtable<EncodeHintType, Object>();
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		try {
			thr = new String(thr.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix m = writer.encode(thr, BarcodeFormat.QR_CODE, WidthAndHeight,
				WidthAndHeight, hst);

		int w = m.getWidth();
		int h = m.getHeight();

		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (m.get(x, y)) {
					pixels[y * w + x] = BLACK;
				}
			}
		}

		// The pixel array starts as zeros (transparent), so this pass makes every non-module pixel
		// opaque white.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (pixels[y * w + x] != BLACK) {
					pixels[y * w + x] = WIRTE;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

		int offsetless = 20;
		return Bitmap.createBitmap(bitmap, offsetless, offsetless, w - 2
				* offsetless, h - 2 * offsetless);
	}

	/**
	 * Clamps imageErweima into layoutAddImageBackground so its left/top is at least 0 and its
	 * right/bottom edge is within the container.
	 */
	private void keepViewInside(View v) {
		if (imageErweima.getX() < 0) {
			imageErweima.setX(0);
		}
		if (imageErweima.getY() < 0) {
			imageErweima.setY(0);
		}

		if (imageErweima.getX() < 0 && imageErweima.getY() < 0) {
			imageErweima.setX(0);
			imageErweima.setY(0);
		}
		if (imageErweima.getX() > layoutAddImageBackground.getWidth()
				- imageErweima.getWidth()) {
			imageErweima.setX(layoutAddImageBackground.getWidth()
					- imageErweima.getWidth());
		}
		if (imageErweima.getY() > layoutAddImageBackground.getHeight()
				- imageErweima.getHeight()) {
			imageErweima.setY(layoutAddImageBackground.getHeight()
					- imageErweima.getHeight());
		}

		if (imageErweima.getY() > layoutAddImageBackground.getHeight()
				- imageErweima.getHeight()
				&& imageErweima.getX() > layoutAddImageBackground.getWidth()
						- imageErweima.getWidth()) {
			imageErweima.setY(layoutAddImageBackground.getHeight()
					- imageErweima.getHeight());
			imageErweima.setX(layoutAddImageBackground.getWidth()
					- imageErweima.getWidth());
		}

		// imageAddImage matches none of the ids that keepImageViewAddEermweimaPosition handles, so
		// this call changes nothing.
		keepImageViewAddEermweimaPosition(imageAddImage);
	}

	private OperateUtils operateUtils;

	/**
	 * Handles results only when resultCode is RESULT_OK: gallery media through the picker
	 * callback, the mosaic output, the camera photo, and as a fallback a plain picked image that
	 * becomes a QR sticker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo = null;
		if (resultCode == RESULT_OK) {
			Log.i("data----", "" + data);
			if (requestCode == REQ_CODE_GALLERY) {
				MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
					@Override
					public void onComplete(File source) {
						sourcePath = source.getAbsolutePath();
						Log.i("AAA", "onComplete: sourcePath="+sourcePath);
						// Only .jpg, .png and .mp4 paths are handled; other picked files are
						// ignored.
						if (sourcePath.endsWith(".jpg")||sourcePath.endsWith(".png")) {
							targetUri = Uri.fromFile(source);
							// Dimensions must be read before getBitmap, which chooses its sample
							// size from them.
							getBitmapSize();
							isChooseFromGalley = "true";
							getBitmap(true);
							// 设置图片资源
							main_Image.setupView();
							main_Image.setImageBitmap(mBitmap);
							isVideoMod = false;
						}else if(sourcePath.endsWith(".mp4")){
							// 初始化视频信息
							mediaInfo = new MediaInfo(sourcePath);
							// A video is accepted only if MediaInfo can parse it; its frame at 800
							// microseconds becomes the preview in main_Image.
							if (mediaInfo.prepare()) {
								// 使用系统自带的mediaMedatadataRetriever获取预览图片
								MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
								mediaMetadataRetriever.setDataSource(sourcePath);
								mBitmap = mediaMetadataRetriever.getFrameAtTime(800);
								try {
									mediaMetadataRetriever.release();
								} catch (Exception e) {
									e.printStackTrace();
								}
								main_Image.setupView();
								main_Image.setImageBitmap(mBitmap);
								isVideoMod = true;

								Toast.makeText(context, "视频拼图成功，分享后即可看到完整效果", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(context, "视频初始化失败，请尝试选择其他视频", Toast.LENGTH_SHORT)
										.show();
							}

						}
					}

					@Override
					public void onComplete(List<File> sourceList) {

					}
				});
			}
			
			if (requestCode == MOSAIC) {
				rotateloading.setVisibility(View.GONE);
				mosicUrl = data.getStringExtra("url");
				mBitmap = BitmapFactory.decodeFile(mosicUrl);
				main_Image.setImageBitmap(mBitmap);
			}else if (requestCode == REQ_CODE_CAMERA) {
				// photoUri may have come back from onSaveInstanceState if the activity was
				// recreated while the camera was open.
				targetUri = photoUri;
				getBitmapSize();
				isChooseFromGalley = "false";
				getBitmap(false);
				// 设置图片资源
				main_Image.setupView();
				main_Image.setImageBitmap(mBitmap);
			} else {
				// Here requestCode is none of the three handled above, so the check repeats what
				// the branch already implies.
				if (data != null && requestCode != REQ_CODE_CAMERA && requestCode!=REQ_CODE_GALLERY && requestCode != MOSAIC ) {
					ContentResolver resolver = getContentResolver();
					String[] pojo = { MediaStore.MediaColumns.DATA };
					Uri selectedImage = data.getData();
					if(selectedImage != null && selectedImage.toString().contains("file:///")){
						Log.i("selectedImage----", "onActivityResult: "+selectedImage.toString().substring(7));
						selectedImagePath = selectedImage.toString().substring(7);
						photo = BitmapFactory.decodeFile(selectedImagePath);
					} else if (selectedImage != null) {
						// For content Uris the DATA column gives a file path, needed only to read
						// EXIF rotation; the pixels are loaded through the resolver.
						CursorLoader cursorLoader = new CursorLoader(this,
								selectedImage, pojo, null, null, null);
						Cursor cursor = cursorLoader.loadInBackground();
						cursor.moveToFirst();
						String path = cursor
								.getString(cursor.getColumnIndex(pojo[0]));
						cursor.close();
						if (path != null && path.length() > 0) {
							selectedImagePath = path;
						}
						try {
							photo = MediaStore.Images.Media.getBitmap(resolver,
									selectedImage);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (photo != null) {
	                int width = photo.getWidth();
	                int height = photo.getHeight();
	                DisplayMetrics metric = new DisplayMetrics();
	                getWindowManager().getDefaultDisplay().getMetrics(metric);
	                // 设置想要的大小
	                int newWidth = metric.widthPixels;
	                float scale_px=(getResources().getDisplayMetrics().density);
	                // Fits the image in a box as wide as the screen and 380 dp tall, keeping the
	                // aspect ratio: a 2000x1500 photo on a 1080-pixel screen at density 3 gets
	                // min(0.54, 0.76) = 0.54 and becomes 1080x810.
	                int newHeight = (int)(380*scale_px+0.5f);
	                // 计算缩放比例
	                float scaleWidth = ((float) newWidth) / width;
	                float scaleHeight = ((float) newHeight) / height;
	                float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
	                // 取得想要缩放的matrix参数
	                Matrix matrix = new Matrix();
	                int angle = readPictureDegree(selectedImagePath);
	                matrix.postRotate(angle);
	                matrix.postScale(scale, scale);
	                // 得到新的图片
	                dstbmp = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
	                        photo.getHeight(), matrix, true);
	            }
				Log.i("AAA", "onActivityResult: ---"+dstbmp);
				// Of the fallback results, only the QR-image request turns dstbmp into a sticker.
				if (requestCode == SELECT_IMAGE_FOR_ERWEIMA) {
					if (dstbmp != null) {
						Log.i("AAA", "onActivityResult: ok");
						addQrcode(dstbmp);
						qrcode_upload_layout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270; any other value or a read error gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 只读取图片的宽高
	private void getBitmapSize() {
		InputStream is = null;
		try {
			is = getInputStream(targetUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			width = options.outWidth;
			height = options.outHeight;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Loads targetUri into mBitmap, downsampled to fit and then either rotated per EXIF or scaled.
	 * scarel true means a gallery pick, whose path comes from the media store; false means a
	 * camera shot, whose path is tempPhotoPath.
	 */
	private void getBitmap(boolean scarel) {
		InputStream is = null;
		try {
			// A new stream is opened, because the one used by getBitmapSize was consumed and
			// closed.
			try {
				is = getInputStream(targetUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			sampleSize = 1;
			Log.i("width---", "" + width);
			Log.i("height---", "" + height);
			// 开辟所需要的内存空间,设置sampleSize可大大减少开销,避免OOM
			while (width / sampleSize > 1440 || height / sampleSize > 2560) {
				sampleSize *= 2;
			}
			// 获取当前运行的进程可用的内存
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// 打印系统给当前进程建议最大使用内存
			Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Log.i("samoleSize----", "" + sampleSize);
			mBitmap = BitmapFactory.decodeStream(is, null, options);

			int ww = mBitmap.getWidth();
			int wh = mBitmap.getHeight();
			float scale;
			// The scale maps the shorter side to Constants.IMAGEWIDTH, so a 1000x750 image is
			// scaled by IMAGEWIDTH/750.
			if (ww > wh) {
				scale = (float) Constants.IMAGEWIDTH / wh;
			} else {
				scale = (float) Constants.IMAGEWIDTH / ww;
			}
			Matrix matrix = new Matrix();
			if (scarel) {
				String uriStr = targetUri.toString();
				if (uriStr.contains("media/external/")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(targetUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String paths = cursor.getString(column_index);
					int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(paths);
					Log.i("degree", "" + degree);

					// When EXIF reports rotation, the image is rotated only; the IMAGEWIDTH
					// scaling applies only to unrotated images.
					if (degree != 0) {
						matrix.postRotate(degree);
					} else {
						matrix.postScale(scale, scale);
					}
				} else {
					matrix.postScale(scale, scale);
				}
			} else {
				int degree = com.dalvetor.weishangdaren.ImageEdit.FileUtils.getBitmapDegree(tempPhotoPath);
				Log.i("degree", "" + degree);
				if (degree != 0) {
					matrix.postRotate(degree);
				} else {
					matrix.postScale(scale, scale);
				}
			}
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);

			System.gc();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens file Uris directly and others through the content resolver; a missing file returns
	 * null instead of throwing.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream is = null;
		try {
			if (mUri.getScheme().equals("file")) {
				Log.i("mUri---", "" + mUri.getPath());
				is = new FileInputStream(mUri.getPath());
			} else {
				Log.i("nUri------", ""
						+ mUri);
				is = mContentResolver.openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return is;
	}

	/**
	 * Touch bookkeeping for dragging text tags; mPointX/mPointY is the fixed anchor at (500, 500)
	 * where new tags are placed.
	 */
	private float x1, y1, xDownInScreen, yDownInScreen, xInScreen, yInScreen,
			xInView, yInView, mPointX = 500, mPointY = 500;

	/**
	 * Asks for tag text (empty input becomes the default label), creates the tag, and hides the
	 * keyboard 300 ms later. The 200 ms timer2 toggles the soft keyboard after the dialog opens.
	 */
	private void addFont() {
		final EditText inputText = new EditText(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请填写标签内容").setView(inputText);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inputText.getText().length() > 0) {
					tagText = inputText.getText().toString();
				} else {
					tagText = "标签";
				}
				editTagInfo();
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getDecorView()
								.getWindowToken(), 0);
					}
				}, 300);

			}
		});

		builder.show();
		timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);

	}

	/**
	 * Builds a tag at the anchor point. pic_x and pic_y are both divided by display width, so 500
	 * on a 1080-wide screen gives about 0.463. The margins offset the tag's point marker by 15
	 * density-scaled pixels.
	 */
	private void editTagInfo() {
		String TAG = "tag view";
		TagInfo tagInfo = new TagInfo();
		tagInfo.bid = 2;
		tagInfo.bname = tagText;
		tagInfo.direct = getDirection(tagInfo.bname);
		tagInfo.pic_x = mPointX / Constants.displayWidth;
		tagInfo.pic_y = mPointY / Constants.displayWidth;
		tagInfo.type = getRandomType();
		switch (tagInfo.direct) {
		case Left:
			tagInfo.leftMargin = (int) (mPointX - Constants.scale * 15);
			tagInfo.topMargin = (int) (mPointY - Constants.scale * 15);
			tagInfo.rightMargin = 0;
			tagInfo.bottomMargin = 0;
			Log.i(TAG, "editTagInfo: LEFT" + tagInfo.leftMargin);
			Log.i(TAG, "editTagInfo: TOP" + tagInfo.topMargin);
			break;
		case Right:
			tagInfo.leftMargin = 0;
			tagInfo.topMargin = (int) (mPointY - Constants.scale * 15);
			tagInfo.rightMargin = 1200;
			tagInfo.bottomMargin = 0;
			Log.i(TAG, "editTagInfo: TOP" + tagInfo.topMargin);
			Log.i(TAG, "editTagInfo: RIGHT" + tagInfo.rightMargin);
			break;
		}
		addTagInfo(tagInfo);
	}

	private TagInfo.Direction getDirection(String str) {
		// Estimated label width: text measured at TEXTSIZE times density plus 32 density-scaled
		// pixels of padding.
		float showSize = NormalUtils.GetTextWidth(str, TEXTSIZE
				* Constants.scale);
		showSize += 32 * Constants.scale;
		return (mPointX + showSize > Constants.displayWidth) ? TagInfo.Direction.Right
				: TagInfo.Direction.Right;
	}

	/**
	 * Switches to the template at position. It downloads the frame on a worker thread, then on the
	 * main thread shows frame and image and records the frame size before setText uses it. Each
	 * template needs at least two text styles, which fill edit and edit_two.
	 */
	public void setImageFrame(int position) {
		FrameBean.Models m = _models.get(position);
		mBitmapSrc = m.getMaterial();
		FrameBean.TextStyle s1 = _models.get(position).getText_style().get(0);
		FrameBean.TextStyle s2 = _models.get(position).getText_style().get(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap p = BitmapUtil.returnBitmap(m.getFrame());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						frame.setImageBitmap(p);
						showImage.show(m.getFrame(), frame, false, true,
								R.drawable.kongbai);
						if (mBitmap != null && mBitmap.getWidth() > 100) {
							main_Image.setImageBitmap(mBitmap);
						} else {
							showImage.shows(m.getMaterial(), main_Image, false,
									true, R.drawable.kongbai);
						}
						// If the download fails, frame_x keeps its previous value (0 before any
						// frame loads).
						if (p != null) {
							frame_x = p.getWidth();
							frame_y = p.getHeight();
						}

						setText(s1.getSize(), s1.getName(), s1.getColor(),
								s1.getCoordinateX(), s1.getCoordinateY(), edit);
						setText(s2.getSize(), s2.getName(), s2.getColor(),
								s2.getCoordinateX(), s2.getCoordinateY(),
								edit_two);
					}
				});

			}
		}).start();

	}

	/**
	 * Random values 0, 1 and 2 map to the first three types; any higher value maps to
	 * OfficalPoint.
	 */
	private TagInfo.Type getRandomType() {
		Random random = new Random();
		int ran = random.nextInt(TagInfo.Type.size());
		return (0 == ran) ? TagInfo.Type.Undefined
				: ((1 == ran) ? TagInfo.Type.Exists
						: ((2 == ran) ? TagInfo.Type.CustomPoint
								: TagInfo.Type.OfficalPoint));
	}

	/**
	 * Adds a text tag view to the root layout at the tag's margins and registers it in both tag
	 * lists. The activity is its click listener, which opens the delete dialog.
	 */
	private void addTagInfo(TagInfo tagInfo) {
		TagView tagView = null;
		switch (tagInfo.direct) {
		case Left:
			tagView = new TagViewLeft(this, null);
			break;
		case Right:
			tagView = new TagViewRight(this, null);
			break;
		}
		tagView.setData(tagInfo);
		// 启用tag单击接口
		tagView.setTagViewListener((TagView.TagViewListener) context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
				tagInfo.rightMargin, tagInfo.bottomMargin);
		mImageRootLayout.addView(tagView, params);

		tagView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				boolean flag = false;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					xInView = event.getX();
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					Log.w("tag", "statusBarHeight:" + statusBarHeight);
					x1 = event.getRawX();
					y1 = event.getRawY() - getStatusBarHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					Log.i("getRawX---", "" + event.getRawX());
					Log.i("getRawY---", "" + event.getRawY());
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();

					updateTagViewPosition(v, tagInfo);
					xDownInScreen = xInScreen;
					yDownInScreen = yInScreen;
					break;
				case MotionEvent.ACTION_UP:
					switch (tagInfo.direct) {
					case Left:
						tagInfo.pic_x = (v.getLeft() + (15 * Constants.scale))
								/ Constants.displayWidth;
						tagInfo.pic_y = (v.getTop() + (15 * Constants.scale))
								/ Constants.displayWidth;
						break;
					case Right:
						tagInfo.pic_x = (v.getRight() - (15 * Constants.scale))
								/ Constants.displayWidth;
						tagInfo.pic_y = (v.getTop() + (15 * Constants.scale))
								/ Constants.displayWidth;
						break;
					}

					// A gesture that moved less than 5 pixels on both axes returns false, so the
					// tap reaches the tag's click handling; longer drags are consumed.
					if ((Math.abs(x1 - xInScreen) < 5)
							&& (Math.abs(y1 - yInScreen) < 5)) {
						flag = false;
					} else {
						flag = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				return flag;
			}
		});

		tagInfoList.add(tagInfo);
		tagViews.add(tagView);
	}

	/**
	 * 获取系统状态栏高度
	 * 
	 * @return
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 移动Tag View
	 * 
	 * @param v
	 * @param tagInfo
	 */
	private void updateTagViewPosition(View v, TagInfo tagInfo) {
		String TAG = "move_tag";
		float xMove = xInScreen - xDownInScreen;
		float yMove = yInScreen - yDownInScreen;

		int viewWidth = (int) getTagViewWidth(tagInfo.bname);
		switch (tagInfo.direct) {
		case Left:
			tagInfo.leftMargin += xMove;
			tagInfo.topMargin += yMove;

			if (tagInfo.leftMargin < 0) {
				tagInfo.leftMargin = 0;
			} else if (tagInfo.leftMargin + viewWidth > Constants.displayWidth) {
				tagInfo.leftMargin = Constants.displayWidth - viewWidth;
			}
			break;
		case Right:
			tagInfo.topMargin += yMove;

			tagInfo.rightMargin -= xMove;

			Log.w(TAG, "1111111 tagInfo.rightMargin:" + tagInfo.rightMargin);
			if (tagInfo.rightMargin < 0) {
				tagInfo.rightMargin = 0;
				Log.w(TAG, "222222222 tagInfo.rightMargin:" + tagInfo.rightMargin);
			} else if (tagInfo.rightMargin + viewWidth > Constants.displayWidth) {
				tagInfo.rightMargin = Constants.displayWidth - viewWidth;
				Log.w(TAG, "333333333 tagInfo.rightMargin:" + tagInfo.rightMargin);
			}
			break;
		}
		if (tagInfo.topMargin < 0) {
			tagInfo.topMargin = 0;
		} else if (tagInfo.topMargin + v.getHeight() > Constants.displayWidth) {
			tagInfo.topMargin = Constants.displayWidth - v.getHeight();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
				tagInfo.rightMargin, tagInfo.bottomMargin);
		v.setLayoutParams(params);

	}

	/**
	 * Tag width estimate used for clamping: text width at TEXTSIZE times density plus 46
	 * density-scaled pixels.
	 */
	private float getTagViewWidth(String str) {
		float viewWidth = 0;
		viewWidth = NormalUtils.GetTextWidth(str, TEXTSIZE * Constants.scale);
		viewWidth += 46 * Constants.scale;
		return viewWidth;
	}

	private void setTagViewEnable(Boolean enable) {
		for (TagView tagView : tagViews) {
			tagView.setEnabled(enable);
		}
	}

	/**
	 * Container captured by saveImageAtion; its size also bounds QR-sticker dragging.
	 */
	private RelativeLayout layoutAddImageBackground;

	float mX;

	float mY;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("localUri", photoUri);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
		if (timer3 != null) {
			timer3.cancel();
		}
		if (timer4 != null) {
			timer4.cancel();
		}
		// 释放图片所占的内存并销毁对象
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (sBitmap != null) {
			sBitmap.recycle();
			sBitmap = null;
		}
		
		if (bitmapQR != null) {
			bitmapQR.recycle();
			bitmap = null;
		}
		unregisterReceiver(myBroadcastReceiver);
		System.gc();
	}

	 // 当删除事件来临的时候,弹出是否删除画板上的某个sticker的提示信息.
	 @Override
	 public void onTagViewClicked(final View view, final TagInfo info) {
		 new AlertDialog.Builder(this)
		 .setTitle(getResources().getString(R.string.at_want_delete))
		 .setPositiveButton(getResources().getString(R.string.at_ok),
		 new DialogInterface.OnClickListener() {

	 	@Override
	 	public void onClick(DialogInterface dialog, int which) {

	 		mImageRootLayout.removeView(view);
	 		tagViews.remove(view);
	 		tagInfoList.remove(info);
	 	}
		 }).setNegativeButton(getResources().getString(R.string.at_cancel),
		 new DialogInterface.OnClickListener() {

	 	@Override
	 	public void onClick(DialogInterface dialog, int which) {

	 	}
		 }).show();
	 }
	/**
	 * Loads the template list with mark "demo", parsed by Gson. On status 200 it shows the first
	 * template, applies putSelect or template 0 through setFrame, and fills the horizontal
	 * template strip. The code expects at least one model in the reply.
	 */
	public void get_frame() {
		String url = "https://api.imageapp.example/api/get/model_and_orn/";
		RequestParams params = new RequestParams();
		params.put("mark", "demo");
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("status-------------" + statusCode);
				String data = new String(responseBody);
				Gson gson = new Gson();
				FrameBean frameBean = gson.fromJson(data, FrameBean.class);
				if (frameBean.getStatus() == 200) {
					_models = new ArrayList<FrameBean.Models>();
					for (int i = 0; i < frameBean.getModels().size(); i++) {
						_models.add(frameBean.getModels().get(i));
					}
					showImage.shows(_models.get(0).getFrame(), frame, false,
							true, R.drawable.kongbai);
					showImage.shows(_models.get(0).getMaterial(), main_Image,
							false, true, R.drawable.kongbai);

					if(putSelect != -1){
						setFrame(putSelect);
					}else {
						setFrame(0);
					}
					adapter = new HomeAdapter(context, _models);

					LinearLayoutManager layout = new LinearLayoutManager(context);
					layout.setOrientation(LinearLayoutManager.HORIZONTAL);
					recyclerView.setLayoutManager(layout);
					recyclerView.setItemAnimator(new DefaultItemAnimator());
					recyclerView.setAdapter(adapter);
					if(putSelect != -1){
						adapter.setCurrentSelect(putSelect);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();

			}
		});
	}


	/**
	 * On first launch, shows the help dialog through handler case 5 and stores isFirstIn false so
	 * it is shown once.
	 */
	private void initImage() {
		SharedPreferences perPreferences = getSharedPreferences("ImageEdit",
				MODE_PRIVATE);
		isFirstIn = perPreferences.getBoolean("isFirstIn", true);
		if (isFirstIn) {
			Message message = Message.obtain();
			message.what = 5;
			handler.sendMessage(message);
			// 将其设置为false
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}
	}

	/**
	 * Applies the template with the same login and payment gating as image_left_right, without
	 * scrolling the strip.
	 */
	public void setFrame(int changePosition) {
		FrameBean.Models m = _models.get(changePosition);
		if (m.getFree() == "1") {
			if (MainActivity.isLogin) {
				if (sp.getInt("isPay", 0) == 1) {
					setImageFrame(changePosition);
				} else {
					new PayDialog(context).show();
				}

			} else {
				Intent intent = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			setImageFrame(changePosition);
		}
	}

	// 按模板设置文字的颜色、内容、位置和大小
	public void setText(String size, String name, String color, String x, String y, TextView editText) {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		animation.setRepeatCount(1);
		animation.setFillAfter(false);
		if (color != null &&color.length()>0) {
			String[] _color = color.split(",");
			int r = Integer.parseInt(_color[0]);
			int g = Integer.parseInt(_color[1]);
			int b = Integer.parseInt(_color[2]);
			editText.setTextColor(Color.rgb(r, g, b));
		} else {
			editText.setTextColor(Color.BLACK);
		}
		if (name != null) {
			editText.setText(name);
		} else {
			editText.setText("请输入您的文字");
		}
		editText.setAnimation(animation);

		float view_width = screen_shot.getWidth();
		float scale = view_width / frame_x;
		Log.i("AAA", "setText: view_width="+view_width +"  frame_x="+frame_x );

		// Locale.US keeps the decimal point a dot, so Float.parseFloat can read the formatted
		// value back.
		DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
		scale = Float.parseFloat(fnum.format(scale));
		if (x != null && x.length() > 0 && y != null && y.length() > 0) {
			editText.setX(scale * Integer.parseInt(x));
			editText.setY(scale * Integer.parseInt(y));
		} else {
			editText.setX(0);
			editText.setY(0);
		}
		if (size != null) {
			Log.i("densityDpi---", "" + densityDpi);
			// The size is divided by proportion, then multiplied by a density-bucket factor: size
			// "36" at 480 dpi gives 36/3*1.1 = 13.2.
			if (densityDpi >= 480) {
				editText.setTextSize((float) (Float.parseFloat(size) / proportion * 1.1));
			} else if (densityDpi >= 320 && densityDpi < 480) {
				editText.setTextSize((float) (Float.parseFloat(size) / proportion * 0.75));
			} else if (densityDpi >= 240 && densityDpi < 320) {
				editText.setTextSize((float) (Float.parseFloat(size) / proportion * 0.55));
			} else {
				editText.setTextSize((float) (Float.parseFloat(size) / proportion * 0.35));
			}
		}
	}

	/**
	 * Edits the text of one template field in a dialog; position 1 targets edit and any other
	 * value targets edit_two.
	 */
	public void update_words(String words, final int position) {
		final EditText e = new EditText(context);
		e.setText(words);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请填写标签内容").setView(e);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				e.clearFocus();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (position == 1) {
					edit.setText(e.getText().toString());
				} else {
					edit_two.setText(e.getText().toString());
				}
			}
		});
		builder.show();
	}
	/**
	 * Tells the mosaic editor where the image came from: "true" for gallery, "false" for camera,
	 * "" for a downloaded template material.
	 */
	String isChooseFromGalley = null;

	/**
	 * Handler.Callback for share results: 1 shows a failure toast; 0 shows a success toast only
	 * when msg.obj names one of two matched share platform classes. Returning false lets the
	 * message continue to default handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int identy = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:"
				+ msg.arg2);
		switch (identy) {
		case 1://分享失败
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case 0://分享成功
			Log.i("msg.obj", ""+msg.obj);
			if (msg.obj != null) {
				String actionStr = msg.obj.toString();

				if (actionStr.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}else if (actionStr.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}else if (actionStr.contains("cn.sharesdk.tencent.qq")) {
				}
			}
			break;
		}

		return false;
	}
}
