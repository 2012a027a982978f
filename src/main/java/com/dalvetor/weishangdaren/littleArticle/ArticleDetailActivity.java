/*
 * Renders a passed-in text as a styled card: a drop-cap first character, a first line and an
 * indented body, with an editable signature and a picture picked from the camera or gallery. The
 * user can switch between two font and background styles, rename the signature, and pick a
 * picture. Sharing snapshots the `paint` layout to a timestamped JPEG and hands it to
 * NewShareAction. Timers run off the main thread, so they post numbered messages to `handler`,
 * which does all view and file work on the main thread. The share library reports its results
 * through the Handler.Callback method at the end.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.Constants;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{
	
	private SharedPreferences.Editor editor;
	private TextView tvTitle,first_word,first_line,main_text,name,mark;
	private ImageView image_share,ditu2,write_style,write_style2,pozhehao,pozhehao2;
	private RelativeLayout rl_loading,btn_back,right_button;
	private LinearLayout nav_view;
	private String info,share_way;
	/**
	 * Target file of the next snapshot; it must be set, by call_share or handler message 1, before
	 * saveImageAtion runs.
	 */
	private String imagePath;
	private static final int CALL_SHARE = 13;
	private SharedPreferences sp;
	private Boolean style_flag = false;//false为第一种，true为第二种
	/**
	 * densityDpi comes from the display; size is characters per text line; proportion is the
	 * integer ratio densityDpi/160, so 480 gives 3 and 240 gives 1.
	 */
	private int densityDpi,size,proportion;
	private Context context;
	private Timer timer,timer3,timer4,timer5;
    private static final int REQ_CODE_GALLERY = 201;
    private MyImageView myImageView;
    private static final int REQ_CODE_CAMERA = 203;
    private File mCurrentPhotoFile;
    private String tempPhotoPath;
    private RelativeLayout paint;
    /**
     * Decode bounds for picked pictures; getBitmap halves the resolution until both sides fit
     * inside them.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private int height,width,sampleSize;
    /**
     * mBitmap is the picked picture shown in myImageView; bitmap is the last snapshot, reused by
     * the SHARE_TO_SERVER upload.
     */
    private Bitmap mBitmap,bitmap;
	private ContentResolver mContentResolver;
	private String joke_id;
	private static final int SHARE_TO_SERVER= 3;
	private Uri photoUri;
	/**
	 * Source of the picture being decoded: the gallery result, or photoUri for the camera.
	 */
	private Uri targetUri;
	private boolean showShare = false;
	private String base64;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app may push this activity out of memory, so the capture target is restored
		// here; onActivityResult needs photoUri and tempPhotoPath.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("localUri");
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		setContentView(R.layout.activity_article_detail);
		info = getIntent().getStringExtra("text");
		context = ArticleDetailActivity.this;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		Log.i("info---",info);
		mContentResolver = getContentResolver();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		densityDpi = metric.densityDpi;
		proportion = densityDpi/160;
		
		Log.i("densityDpi---",""+densityDpi);
		// 按屏幕密度决定每行字数
		if(densityDpi >= 480){
			size = 18;
		}else if(densityDpi < 480 && densityDpi >=320){
			size = 20;
		}else {
			size = 22;
		}
		init();
	}

	public void init(){
		nav_view = (LinearLayout) findViewById(R.id.nav_view);
		nav_view.setBackgroundColor(getResources().getColor(R.color.white));
		write_style = (ImageView) findViewById(R.id.write_style);
		write_style2 = (ImageView) findViewById(R.id.write_style2);
		write_style.setVisibility(View.VISIBLE);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("段子分享");
		tvTitle.setTextColor(getResources().getColor(R.color.article_color));
		ditu2 = (ImageView) findViewById(R.id.ditu2);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		image_share = (ImageView) findViewById(R.id.image);
		image_share.setVisibility(View.VISIBLE);
		image_share.setImageResource(R.drawable.share_article);
		right_button = (RelativeLayout) findViewById(R.id.right_button);
		myImageView = (MyImageView) findViewById(R.id.my_image);
		first_word = (TextView) findViewById(R.id.first_word);
		first_line = (TextView) findViewById(R.id.first_line);
		paint = (RelativeLayout) findViewById(R.id.paint);
		main_text = (TextView) findViewById(R.id.main_text);
		main_text.setMaxEms(size);
		name = (TextView) findViewById(R.id.name);
		name.setText(sp.getString("userName", ""));
		pozhehao = (ImageView) findViewById(R.id.pozhehao);
		pozhehao2 = (ImageView) findViewById(R.id.pozhehao2);
		MyApplication.getInstance().getDensityDpi();
		// The first character goes to the drop cap, so info must have at least one character.
		first_word.setText(info.substring(0, 1));
		// A text of at most size characters fits in first_line and leaves the body empty.
		if(info.length() <= size){
			first_line.setText(info.substring(1, info.length()));
			main_text.setText("");
		}else if(info.length() > size && info.length() <= size*2){
			// Only the first size characters after the drop cap are searched for a newline. If one
			// sits at index k of c, it is at index k+1 of info. first_line ends just before it,
			// and the body starts at k+2, skipping the newline.
			String c = info.substring(1, size+1);
			if(c.contains("\n")){
				first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
				main_text.setText("          "+info.substring( c.indexOf("\n") + 2, info.length()));
			}else{
				// Without a newline, first_line takes characters 1 to size-1 and the body starts
				// at size. With size 20 and 30 characters, that is 19 and 10. The ten spaces
				// indent the body.
				first_line.setText(info.substring(1, size));
				main_text.setText("          "+info.substring(size, info.length()));
			}
		}else{
			// Longer texts split the same way as the middle branch; main_text wraps the rest at
			// setMaxEms(size).
			String c = info.substring(1, size+1);
			if(c.contains("\n")){
				first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
				main_text.setText("          "+info.substring( c.indexOf("\n") + 2, info.length()));
			}else{
				first_line.setText(info.substring(1, size));
				main_text.setText("          "+info.substring(size, info.length()));
			}
		}
		write_style.setOnClickListener(this);
		write_style2.setOnClickListener(this);
		right_button.setOnClickListener(this);
		name.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// A tap on the picture area opens the camera/gallery chooser.
		myImageView.setMyClickListener(new MyImageView.MyClickListener() {
			
			@Override
			public void OnMyClickLinstener() {
				showPostMenu();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.name:
			chang_name();
		break;
		case R.id.write_style:
			change_style();
			break;
		case R.id.right_button:
			call_share();
			break;
		case R.id.write_style2:
			change_style();
			break;
		default:
			break;
		}
	}
	//保存图片
	public void saveImageAtion(int flag){
		paint.setDrawingCacheEnabled(true);
		//获取当前视图的位图对象  
		Bitmap drawingCache = paint.getDrawingCache();
		// The cache is copied before the cache is switched off, because turning it off can release
		// the cached bitmap.
		Bitmap map = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
		bitmap = map != null ? Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight()) : null;
	    paint.setDrawingCacheEnabled(false);
	    final File screenshot_image = new File(imagePath);
	    Log.i("imagePath---",imagePath);
	    if(bitmap != null){
	    	Log.i("proportion---",""+proportion);
		    //将图片等比例压缩至1080*1716
		    bitmap = showImage.resizeBitmap(bitmap, 1080, 1716, proportion,context,2);
		    System.out.println("bitmap got!");
		    try {
		    	FileOutputStream fos = null;
		    	// 定义要保存到的目录，在手机SD卡上
		    	File destDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
		    	// The Camera folder is created when it is missing, so FileOutputStream can open
		    	// the file inside it.
		    	if(!destDir.exists()){
		    		destDir.mkdirs();
		    		if (!screenshot_image.exists()) {
		    			screenshot_image.createNewFile();
		    		}
		    	}
		    	try {
		    		fos = new FileOutputStream(screenshot_image);
		    		bitmap.compress(Bitmap.CompressFormat.JPEG,80, fos);
		    		Log.i("dainjilebaocun---", "dianjilebaocun");
		    		// The media scanner broadcast lets gallery apps list the new file.
		    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    		Uri uri = Uri.fromFile(screenshot_image);
		    		intent.setData(uri);
		    		context.sendBroadcast(intent); 
		    		// This runs on the main thread, so the posted message is handled only after
		    		// this method returns and the stream is flushed and closed.
		    		if(flag ==1){
		    			Message msg = new Message();
						msg.what = 23;
						handler.sendMessage(msg);
		    		}else{
		    			Log.i("dainjilebaocun---", "1111");
		    			Message message = new Message();
						message.what = CALL_SHARE;
						handler.sendMessage(message);
		    		}
		    		fos.flush();
		    		fos.close();
		    	} catch (FileNotFoundException e) {
		    		e.printStackTrace();
		    		onSaveFailed();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    		onSaveFailed();
		    	} finally {
		    		if (fos != null) {
		    			try {
		    				fos.close();
		    			} catch (IOException ignored) {
		    			}
		    		}
		    	}
		    } catch (Exception e1) {
		    	e1.printStackTrace();
		    	onSaveFailed();
		    }
	    }else{
	    	rl_loading.setVisibility(View.GONE);
	    	Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
	    }
  
	}
	
	//分享
	public void call_share(){
		// The millisecond timestamp gives each share its own file name.
		imagePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DCIM/Camera/"+ System.currentTimeMillis() + ".jpg";
		Log.i("111", "1111");
		Log.i("111", imagePath);
		rl_loading.setVisibility(View.VISIBLE);
		// The timer is created once and reused. Its 2000 ms delay runs on the timer's own thread,
		// so it posts message 2 and lets `handler` call saveImageAtion(0) on the main thread.
		if (timer3 == null) {
			timer3 = new Timer();
		}
		timer3.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}, 2000);
	}
	
	//两种过渡文字样式
	public void change_style(){
		// style_flag records which of the two styles is shown. Each call flips it and swaps the
		// toggle icons, fonts, dash image and background.
		if(!style_flag){
			write_style.setVisibility(View.GONE);
			write_style2.setVisibility(View.VISIBLE);
			style_flag = true;
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/ygyjfcs.ttf");
			first_word.setTypeface(tf);
			first_line.setTypeface(tf);
			main_text.setTypeface(tf);
			pozhehao.setVisibility(View.GONE);
			pozhehao2.setVisibility(View.VISIBLE);
			Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/ygyjfcs2.ttf");
			name.setTypeface(tf2);
			ditu2.setImageResource(R.drawable.detail_article_bg_3);
		}else{
			write_style.setVisibility(View.VISIBLE);
			write_style2.setVisibility(View.GONE);
			style_flag = false;
			Typeface tf = Typeface.defaultFromStyle( Typeface.NORMAL);
			first_word.setTypeface(tf);
			first_line.setTypeface(tf);
			main_text.setTypeface(tf);
			name.setTypeface(tf);
			ditu2.setImageResource(R.drawable.detail_article_bg_2);
			pozhehao.setVisibility(View.VISIBLE);
			pozhehao2.setVisibility(View.GONE);
		}
	}
	
	//修改姓名
	public void chang_name(){
		final EditText inputText = new EditText(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("编辑姓名").setView(inputText); 
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	             dialog.dismiss();     
	         } 
	     }); 
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {     
	         public void onClick(DialogInterface dialog, int which) { 
	        	 // Empty input keeps the current signature.
	        	 if(inputText.getText().length() > 0){
	        		 name.setText(inputText.getText().toString());
	        	 }
	        	 Log.i("inputText---",inputText.getText().toString());
	         } 
	     }); 
		builder.show();
		// The keyboard is toggled 200 ms after the dialog opens, from a timer thread, so the
		// dialog's EditText is in place first.
		if (timer == null) {
			timer = new Timer(); 	    // 延时弹出软键盘
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}
	
	//选择图片
    public void showPostMenu() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other index opens the gallery picker.
                        if (which == 0) {
                             //  启动系统相机
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //  调用系统相机获取照片后自动保存的文件位置
                            tempPhotoPath = FileUtils.DCIMCamera_PATH+FileUtils.getNewFileName()+".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            // The empty file is created first so PhotoUtils.cameraUri has a target
                            // to point the camera at. With EXTRA_OUTPUT set, the camera writes
                            // into that file, which is why onActivityResult reads photoUri instead
                            // of the result intent.
                            mCurrentPhotoFile = new File(tempPhotoPath);  
                            //  把路径封装为Uri方便后期调用获取其中的图片
                            if(! mCurrentPhotoFile.exists()){
                                try {
                                    mCurrentPhotoFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            photoUri = PhotoUtils.cameraUri(context, mCurrentPhotoFile);
                            //  把Uri设置系统相机
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            Log.i("localUri---", photoUri+"");
                            //  启动界面返回结果
                            startActivityForResult(intent1, REQ_CODE_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQ_CODE_GALLERY);
                        }
                    }
                })
                .show();
    }
    
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the start of onCreate.
		outState.putParcelable("localUri", photoUri);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

    @Override
	protected void onDestroy() {
		// Cancelling every timer stops pending tasks from posting to `handler` after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (timer3 != null) {
			timer3.cancel();
		}
		if (timer4 != null) {
			timer4.cancel();
		}
		if (timer5 != null) {
			timer5.cancel();
		}
		super.onDestroy();
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getBitmapSize must run before getBitmap, because the sample-size loop reads the width
        // and height it stores. If decoding fails, getBitmap returns early and mBitmap keeps its
        // previous value.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY && data != null) {
                //  相册获取图片，获取选中图片的路径
                targetUri = data.getData();
                getBitmapSize();
                getBitmap(true);
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            }

            // The camera branch does not check `data`, since the photo is already in the file
            // behind photoUri.
            if (requestCode == REQ_CODE_CAMERA) {

                targetUri = photoUri;
                getBitmapSize();
                getBitmap(false);
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);

            }
        } 
    }

    /**
     * Opens file: URIs straight from their path and any other scheme through the ContentResolver.
     * A missing file is rethrown to the caller as FileNotFoundException.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        try {
            if (mUri.getScheme().equals("file")) {
            	Log.i("mUri---", "" + mUri.getPath());
                is = new FileInputStream(mUri.getPath());
            } else {
            	Log.i("nUri------", "" + mUri);
                is =  mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException ex) {
            throw ex;
        }
        return is;
    }
    
    /**
     * Reads only the image header (inJustDecodeBounds), so width and height are known without
     * allocating pixels. If opening fails, they keep their earlier values.
     */
    private void getBitmapSize() {

        InputStream is = null;
        try {
            is = getInputStream(targetUri);
            // Decode file bounds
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
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes targetUri downsampled, then rotates it by its stored orientation or scales it.
     * scarel true means a gallery result, which looks up the file path through MediaStore; false
     * reads tempPhotoPath directly.
     */
    private void getBitmap(boolean scarel) {
        InputStream is = null;
        try {
            is = getInputStream(targetUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // 等比缩放
            sampleSize = 1;
            Log.i("width---", width+"");
            Log.i("height---", height+"");
            // sampleSize doubles until both sides fit within 720x1280. For 3000x4000: 1 and 2
            // leave the width too large, 4 gives 750 wide, still over 720, and 8 gives 375x500, so
            // the result is 8.
            while (width/sampleSize > DEFAULT_WIDTH ||
            		height/sampleSize > DEFAULT_HEIGHT) {
                sampleSize = sampleSize * 2;
            }
            // 获取最大的运行内存
            int memClass = (int) (Runtime.getRuntime().maxMemory()/1024);
            Log.d("TAG", "Max memory is " + memClass/1024 + "MB");
            // 设置图片的缩放倍数
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----", sampleSize+"");
            // 按照规定大小获取图片
            Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
            if (decoded == null) {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            mBitmap = decoded;

            int bWidth = mBitmap.getWidth();
            int bHeight = mBitmap.getHeight();
            float scale = 0;
            // scale brings the shorter side to Constants.IMAGEWIDTH.
            if(bWidth > bHeight){
            	scale = Constants.IMAGEWIDTH/(float)bHeight;
            }else{
            	scale = Constants.IMAGEWIDTH/(float)bWidth;
            }
            Matrix matrix = new Matrix();
            if (scarel == true) {
                try {
                    String scheme = targetUri.toString();
                    // Only MediaStore external URIs are queried for the DATA path used to read the
                    // orientation. Other URIs are just scaled, and an exception here leaves the
                    // matrix unchanged, so createBitmap returns an unscaled copy.
                    if (scheme.contains("media/external/")) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = managedQuery(targetUri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        String img_path = actualimagecursor
                                .getString(actual_image_column_index);
                        int degree = FileUtils.getBitmapDegree(img_path);
                        Log.i("degree", degree+"");
                        // A non-zero orientation gets only the rotation and is not scaled; scaling
                        // applies only to upright pictures.
                        if(degree != 0){
                            matrix.postRotate(degree);
                        }else{
                        	matrix.postScale(scale, scale);
                        }
                    }else {
                    	matrix.postScale(scale, scale);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

				}

			} else {

                int degree = FileUtils.getBitmapDegree(tempPhotoPath);
                Log.i("degree", degree+"");
                if(degree != 0){
                    matrix.postRotate(degree);
                }else{
                	matrix.postScale(scale, scale);
                }
            }
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bWidth, bHeight, matrix, false);  
            System.gc();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                	ignored.printStackTrace();
                }
            }
        }
    }

	
	 // 分享到服务器
	public void shareTypeToServer(final String way) {
		Log.i("shareToServer---",way);
		if (timer4 == null) {
			timer4 = new Timer();
		}
		timer4.schedule(new TimerTask() {
			@Override
			public void run() {
				share_way = way;
				Message message = new Message();
				message.what = SHARE_TO_SERVER;
				handler.sendMessage(message);
			}
		}, 2000);
	}
	
	private void onSaveFailed() {
		rl_loading.setVisibility(View.GONE);
		Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts only the saved toast; nothing is written here.
	 */
	public void save_images(){
		Message msg = new Message();
		msg.what = 23;
		handler.sendMessage(msg);
	}
	
	/**
	 * Runs every posted step on the main thread. Message 2 saves for sharing, 1 saves to the
	 * gallery, 13 opens the share sheet, 23 shows the saved toast, and 3 uploads the last
	 * snapshot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				saveImageAtion(0);
				break;
			//保存图片
			case 1:
				// The new path is set before saving; flag 1 makes saveImageAtion post message 23
				// instead of sharing.
				imagePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DCIM/Camera/"+ System.currentTimeMillis() + ".jpg";
				saveImageAtion(1);
				rl_loading.setVisibility(View.GONE);
				break;
			case CALL_SHARE:
				rl_loading.setVisibility(View.GONE);
				NewShareAction newShareAction = new NewShareAction(context,ArticleDetailActivity.this);
				newShareAction.setImgPath(imagePath);
				newShareAction.shareAndroid();
				break;
			case 23:
				Toast.makeText(context, "保存成功",
						Toast.LENGTH_SHORT).show();
				break;
			case SHARE_TO_SERVER:				
				// Uploads the snapshot kept in `bitmap` by the last saveImageAtion as a base64
				// JPEG data URI, with the user id, share_way and device.
				base64 = "data:image/jpeg;base64," + showImage.bitmapToBase64(bitmap);
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "https://api.share-service.example/api/save/share_joke/";
				RequestParams params = new RequestParams();
				params.put("uid", sp.getString("userId", ""));
				params.put("share_way", share_way);
				params.put("image", base64);
				params.put("device", "android");
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						System.out.println("status--------------------" + statusCode);
						String data = new String(response);
						try {
							// The response's status field is only logged; success or failure does
							// not change the screen.
							JSONObject ja = new JSONObject(data);
							Log.i("status----",ja.getInt("status")+"");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
						System.out.println("status--------------------" + statusCode);
						e.printStackTrace();
					}
					
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share","handleMessage");
		int what = msg.what;
		Log.e("handleMessage"," msg.what:" + msg.what);
		//分享回调
		Log.e("handleMessage"," msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		if(what == 1){
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}else if(what == 0){
			//成功
			Log.i("msg.obj",msg.obj+"");
			if(msg.obj != null){
				String plat = msg.obj.toString();
				if(plat.contains("cn.sharesdk.wechat.moments.WechatMoments")){
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}else if(plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")){
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}else if(plat.contains("cn.sharesdk.tencent.qq")){
					
				}
			}
		}
		return false;
	}
}
