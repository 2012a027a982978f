/*
 * Renders a passage of text passed in the "text" extra as a styled card, and lets the user rename
 * the signature, switch fonts and background, and set a picture taken by camera or picked from the
 * gallery. Sharing runs through the anonymous handler: call_share waits two seconds on a timer
 * thread, then message 2 snapshots the paint layout into a JPEG under DCIM/Camera, then CALL_SHARE
 * passes that file path to NewShareAction. shareTypeToServer later posts the same captured bitmap,
 * as base64, to the server. Picture input goes from showPostMenu to onActivityResult, then
 * getBitmapSize and getBitmap, and ends in myImageView.
 */
package com.dalvetor.weishangyi.littleArticle;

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

import com.dalvetor.weishangyi.ImageEdit.Constants;
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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

/**
 * Timer tasks run off the main thread, so they post Message objects to handler, and every UI
 * change happens in handleMessage on the main thread.
 */
public class ArticleDetailActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
    private String info;
    private TextView first_word,first_line,main_text,name,tvTitle,mark;
    private ImageView write_style,write_style2,image_share,pozhehao,pozhehao2,ditu2;
    private RelativeLayout btn_back,right_button,paint,rl_loading;
    private LinearLayout nav_view;
    /**
     * Records which look is active. false means default typefaces and detail_article_bg_2; true
     * means the asset fonts and detail_article_bg_3. change_style flips it.
     */
    private Boolean style_flag = false;
    private Context context;
    private String joke_id;
    private MyImageView myImageView;
    private Timer timer,timer3,timer4,timer5;
    private static final int CALL_SHARE = 13;
    private static final int SHARE_TO_SERVER = 3;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private String share_way;
    private int width;
    private int height;
    private int densityDpi;
    /**
     * Integer densityDpi/160, truncated toward zero. For example 480 gives 3, 320 gives 2, and 240
     * gives 1. It is passed to showImage.resizeBitmap when a snapshot is saved.
     */
    private int proportion;
    private String tempPhotoPath;//当前拍摄图片名称
    private static final int REQ_CODE_CAMERA = 203;//请求码：相机
    private static final int REQ_CODE_GALLERY = 201;//请求码：相册
    private File mCurrentPhotoFile;//照相机拍照得到的图片
    private Uri photoUri;
    private ContentResolver mContentResolver;
    private Uri targetUri;
    private Bitmap mBitmap;
    /**
     * Power-of-two decode divisor that getBitmap recomputes for each picture.
     */
    private int sampleSize;
    private boolean showShare = false;
    private String imagePath;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Bitmap bitmap;
    /**
     * Character budget per line, chosen from densityDpi in onCreate. It sets both the main_text
     * width in ems and where init splits the passage.
     */
    private int size;
    private String base64;
    /**
     * Created during field initialization, so it is bound to the main thread's looper. Messages
     * from timer threads and from saveImageAtion are therefore handled one at a time on the UI
     * thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // Sent by call_share after its delay. The flag 0 makes saveImageAtion follow the
                // save with CALL_SHARE rather than the "saved" toast.
                case 2:
                    saveImageAtion(0);
                    break;
                case 23:
                    Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                    break;
                // Picks a new timestamped path so each save writes a separate file. The flag 1
                // makes the save end with the message-23 toast.
                case 1:
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/"+ System.currentTimeMillis()+".jpg";
                    saveImageAtion(1);
                    rl_loading.setVisibility(View.GONE);
                    break;
                // Uploads whatever bitmap the last saveImageAtion left in the field, so it depends
                // on a snapshot having been taken first. share_way was set by the timer task just
                // before this message was sent.
                case SHARE_TO_SERVER:
                    // Prefixes a data URI header so the server receives the JPEG as a
                    // self-describing string.
                    base64 = "data:image/jpeg;base64,"+showImage.bitmapToBase64(bitmap);
                    AsyncHttpClient client = new AsyncHttpClient();
                    String url = "https://api.service.example/api/save/share_joke/";
                    RequestParams params = new RequestParams();
                    params.put("uid",sp.getString("userId",""));
                    params.put("share_way",share_way);
                    params.put("image",base64);
                    params.put("device","android");
                    // The callbacks only log. A reply that is not JSON, or that has no integer
                    // "status", is caught as JSONException and printed.
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("status--------------------"+ statusCode);
                            String data = new String(responseBody);
                            try {
                                JSONObject object = new JSONObject(data);
                                Log.i("status----",""+object.getInt("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            System.out.println("status--------------------" + statusCode);
                            error.printStackTrace();
                        }
                    });
                    break;
                // Reached only after saveImageAtion has written and closed imagePath, because this
                // message was queued while that method still held the main thread.
                case CALL_SHARE:
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context,ArticleDetailActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
            }
        }
    };

    /**
     * State saved in onSaveInstanceState is read back before anything else. This lets a camera
     * result that arrives after the activity was recreated still find photoUri and tempPhotoPath.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so onActivityResult can decode the captured file.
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
        // Integer division, so densities below 160 give 0.
        proportion = densityDpi/160;
        Log.i("densityDpi---",""+densityDpi);
        // Denser screens get fewer characters per line. At 480 dpi and above the value is 18, from
        // 320 to 479 it is 20, and below that it is 22.
        if(densityDpi>=480){
            size=18;
        }else if(densityDpi<480&&densityDpi>=320){
            size=20;
        }else{
            size=22;
        }

        init();
    }

    /**
     * Binds the views, splits the passage across three text views, and wires the click listeners.
     * It expects info to be non-null and at least one character long, because substring(0,1)
     * throws on an empty string.
     */
    public void init(){
        nav_view = (LinearLayout)findViewById(R.id.nav_view);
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
        myImageView = (MyImageView)findViewById(R.id.my_image);
        first_word = (TextView) findViewById(R.id.first_word);
        first_line = (TextView) findViewById(R.id.first_line);
        paint = (RelativeLayout) findViewById(R.id.paint);
        main_text = (TextView) findViewById(R.id.main_text);
        // Caps the body width at size ems so a line holds about as many characters as the split
        // below assumes.
        main_text.setMaxEms(size);
        name = (TextView) findViewById(R.id.name);
        name.setText(sp.getString("userName",""));
        pozhehao = (ImageView)findViewById(R.id.pozhehao);
        pozhehao2 = (ImageView)findViewById(R.id.pozhehao2);

        MyApplication.getInstance().getDensityDpi();
        // The first character goes into its own view, set apart from the rest of the text.
        first_word.setText(info.substring(0,1));
        // A short passage fits entirely on the first line after the lead character. A passage of
        // length 1 gives an empty first line.
        if(info.length()<= size){
            first_line.setText(info.substring(1,info.length()));
            main_text.setText("");
        }else if(info.length() > size&& info.length() <= size *2){
            // c holds the next size characters after the lead one, so a newline inside them ends
            // the first line early.
            String c = info.substring(1,size +1);
            if(c.contains("\n")){
                first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                // The index k is relative to c, so the newline sits at 1+k in info and the body
                // starts at k+2. For example, with a newline at c index 5, the first line is
                // info[1,6) and the body starts at index 7. The leading spaces indent the body.
                main_text.setText("          "+info.substring(c.indexOf("\n")+2, info.length()));
            }else{
                // With no early newline, the first line takes size-1 characters. For example, with
                // size 20 the first line is info[1..19] and the body starts at index 20.
                first_line.setText(info.substring(1,size));
                main_text.setText("          "+info.substring(size, info.length()));
            }
        }else{
            String c = info.substring(1,size +1);
            if(c.contains("\n")){
                first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                main_text.setText("          "+info.substring(c.indexOf("\n")+2,info.length()));
            }else{
                first_line.setText(info.substring(1,size));
                main_text.setText("          "+info.substring(size,info.length()));
            }

        }

        write_style.setOnClickListener(this);
        write_style2.setOnClickListener(this);
        right_button.setOnClickListener(this);
        name.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Tapping the picture area opens the camera-or-gallery menu.
        myImageView.setMyClickListener(new MyImageView.MyClickListener() {
            @Override
            public void OnMyClickLinstener() {
                showPostMenu();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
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
        }
    }


    /**
     * Snapshots the paint layout into bitmap and writes it as a JPEG to imagePath. imagePath must
     * already be set. flag 1 ends with the "saved" toast, and any other value goes on to
     * CALL_SHARE. Every failure hides the loading view.
     */
    public void saveImageAtion(int flag){
        File screenshot_image;
        // The drawing cache must be on before getDrawingCache can return the layout's rendered
        // pixels. It is turned off again straight after the copy.
        paint.setDrawingCacheEnabled(true);
        Bitmap drawingCache = paint.getDrawingCache();
        Bitmap map = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        // A second copy is kept, so bitmap holds pixels that no longer depend on the cache
        // released on the next line.
        bitmap = map != null ? Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight()) : null;
        paint.setDrawingCacheEnabled(false);//关闭
        screenshot_image = new File(imagePath);
        Log.i("imagePath---", imagePath);
        if (bitmap != null){
            Log.i("proportion---", proportion +"");
            // Both the share and the SHARE_TO_SERVER upload use the resized result.
            bitmap = showImage.resizeBitmap(bitmap, 1080, 1716, proportion,context,2);
            System.out.println("bitmap got!");
            FileOutputStream os = null;
            try {
                File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera");
                // The empty file is created only when the directory itself was just made.
                // Otherwise the FileOutputStream below creates the file.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                    if (!screenshot_image.exists()){
                        screenshot_image.createNewFile();
                    }
                }
                os = new FileOutputStream(screenshot_image);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                Log.i("dainjilebaocun---","dianjilebaocun");
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //扫描文件
                Uri uri = Uri.fromFile(screenshot_image);
                intent.setData(uri);
                context.sendBroadcast(intent);
                // The follow-up message is only queued here. Since this runs on the handler's
                // thread, it is handled after this method has flushed and closed the stream.
                if(flag==1){
                    Message msg = new Message();
                    msg.what = 23;
                    handler.sendMessage(msg);
                }else{
                    Log.i("dainjilebaocun---","1111");
                    Message message = new Message();
                    message.what = CALL_SHARE;
                    handler.sendMessage(message);
                }
                // This close runs again in finally, which is harmless for FileOutputStream.
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                onSaveFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onSaveFailed();
            }catch (Exception e){
                e.printStackTrace();
                onSaveFailed();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }else{
            // A null drawing cache means there is nothing to save, so the spinner started by
            // call_share is cleared here.
            rl_loading.setVisibility(View.GONE);
            Toast.makeText(context,"没有图片",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a share. It fixes a timestamped output path, shows the loading overlay, and after
     * 2000 ms posts message 2, which captures the layout and then opens the share action.
     */
    public void call_share(){
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/"+ System.currentTimeMillis()+".jpg";
        Log.i("111","1111");
        Log.i("111",imagePath);
        rl_loading.setVisibility(View.VISIBLE);
        // One Timer is created lazily and reused for later shares. onDestroy cancels it.
        if (timer3 == null) {
            timer3 = new Timer();
        }
        // TimerTask runs on the timer's own thread, so it only posts a message instead of touching
        // views.
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }, 2000);
    }

    /**
     * Toggles between the two card looks. Each switch to the asset fonts loads both font files
     * again from assets.
     */
    public void change_style(){
        if(style_flag == false){
            write_style.setVisibility(View.GONE);
            write_style2.setVisibility(View.VISIBLE);
            style_flag = true;
            // createFromAsset throws if the font file is missing from assets.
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
            first_word.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            first_line.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            main_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ditu2.setImageResource(R.drawable.detail_article_bg_2);
            pozhehao.setVisibility(View.VISIBLE);
            pozhehao2.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dialog with a blank field. The name changes only when OK is pressed with non-empty
     * input, so an empty entry leaves the current name in place.
     */
    public void chang_name(){
        final EditText inputText = new EditText(context);
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("编辑姓名").setView(inputText);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(inputText.getText().length()>0){
                    name.setText(inputText.getText().toString());
                }
                Log.i("inputText---",inputText.getText().toString());
            }
        });
        builder.show();
        // The keyboard is toggled 200 ms after the dialog is shown, from the timer's background
        // thread.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

    }

     /**
      * Item 0 launches the camera with a file target and item 1 launches a content picker. Both
      * report to onActivityResult through their request codes.
      */
     public void showPostMenu() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The path is stored in a field because getBitmap later reads
                                    // the rotation of the captured photo from this file.
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                                    Log.i("getPictureFormCamera---", tempPhotoPath);
                                    mCurrentPhotoFile = new File(tempPhotoPath);
                                    if (!mCurrentPhotoFile.exists()) {
                                        try {
                                            mCurrentPhotoFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The camera app writes the full-size photo to this URI rather
                                    // than returning it in the result Intent.
                                    photoUri = PhotoUtils.cameraUri(context, mCurrentPhotoFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    Log.i("localUri---", photoUri+"");
                                    startActivityForResult(intent, REQ_CODE_CAMERA);
                                } else {
                                    // GET_CONTENT with CATEGORY_OPENABLE asks only for images that
                                    // can be opened as a stream, as getInputStream requires.
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQ_CODE_GALLERY);
                                }


                            }
                        })
                .show();
    }


    /**
     * Keeps the camera target across recreation. Without it, a result delivered to a new instance
     * would find photoUri null.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("localUri", photoUri);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    /**
     * Shared by every exception path in saveImageAtion. It clears the loading overlay and tells
     * the user the save failed.
     */
    private void onSaveFailed() {
        rl_loading.setVisibility(View.GONE);
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling each timer that exists discards pending tasks, so none of them posts to the
     * handler after the activity is gone.
     */
    protected void onDestroy(){
        if(timer !=null){
            timer.cancel();
        }

        if(timer3 !=null){
            timer3.cancel();
        }
        if(timer4 !=null){
            timer4.cancel();
        }

        if(timer5 !=null){
            timer5.cancel();
        }

        super.onDestroy();
    }

    /**
     * Cancelled or failed picks are ignored. Both sources load into mBitmap and then hand it to
     * myImageView. If decoding fails, mBitmap keeps its previous value, which is null on the first
     * pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                // A gallery result without an Intent has no URI to read.
                if (data == null) {
                    return;
                }
                targetUri = data.getData();
                getBitmapSize();
                getBitmap(true);
                //设置ImageView的标示
                myImageView.setupView();
                //设置图片
                myImageView.setImageBitmap(mBitmap);
            }
            if (requestCode == REQ_CODE_CAMERA) {
                // The camera returns no data URI. The photo sits at the URI chosen in
                // showPostMenu, which may have been restored in onCreate.
                targetUri = photoUri;
                getBitmapSize();
                getBitmap(false);
                //设置ImageView的标示
                myImageView.setupView();
                //设置图片
                myImageView.setImageBitmap(mBitmap);
            }
        }
    }


    /**
     * 根据图片的Uri打开输入流
     */
    private InputStream getInputStream(Uri mUri)
            throws IOException {
        // Plain file URIs are read directly from their path, and any other scheme goes through the
        // ContentResolver. A URI without a scheme makes getScheme return null, and the equals call
        // then throws NullPointerException.
        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", mUri.getPath()+"");
                return new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", mUri+"");
                return mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            throw e;
        }
    }

    /**
     * 根据图片的Uri获取到图片尺寸，并不加载到内存
     */
    private void getBitmapSize() {
        // If opening fails, width and height keep their values from the previous picture.
        InputStream is = null;
        try {
            is = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds the decoder fills only outWidth and outHeight and allocates
            // no pixels. This stream is then spent, so getBitmap opens a new one.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e1) {
            e1.printStackTrace();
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
     *
     * 根据图片的Uri将大图读取到内存中（进行了相应的缩放，防止OOM）
     *
     * @param clearBorder true为相册选取的图片，false为拍照的图片
     */
    private void getBitmap(boolean clearBorder) {
        // Decodes a reduced copy of targetUri using width and height from getBitmapSize. It then
        // rotates the copy by the photo's recorded degree, or scales it so its shorter side
        // matches Constants.IMAGEWIDTH.
        sampleSize = 1;
        InputStream is = null;
        try {
            // If the stream cannot be opened, is stays null and decodeStream returns null, which
            // ends at the "load failed" toast.
            try {
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options;
            Log.i("width---",""+width);
            Log.i("height---",""+height);
            // Doubles the divisor until both sides fit within 720 by 1280. For a 3000x4000 image,
            // 1 gives 3000, 2 gives 1500, 4 gives 750, and 8 gives 375 by 500, so the result is 8.
            while (width / sampleSize > DEFAULT_WIDTH
                    || height / sampleSize > DEFAULT_HEIGHT) {
                sampleSize = sampleSize * 2;
            }

            // Computed only for the log line.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + (maxMemory / 1024) + "MB");

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----",""+sampleSize);
            Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
            if (decoded == null) {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            mBitmap = decoded;
            // The factor maps the shorter side to IMAGEWIDTH. For example, a 375x500 decode gives
            // IMAGEWIDTH/375.
            float scaleWidth=0;
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            if(ww>wh){
                scaleWidth = ((float)(Constants.IMAGEWIDTH))/(float)wh;
            }else {
                scaleWidth = ((float)(Constants.IMAGEWIDTH))/(float)ww;
            }
            Matrix matrix = new Matrix();
            // Gallery pictures are rotated only when their URI is a MediaStore external item,
            // whose DATA column gives a file path to read the degree from. Other URIs are only
            // scaled.
            if (clearBorder) {
                try {
                    String uriStr = targetUri.toString();
                    // If anything in this block throws, the error is printed and the matrix keeps
                    // whatever was posted so far, possibly identity.
                    if (uriStr.contains("media/external/")) {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        Cursor cursor=managedQuery(targetUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String paths = cursor.getString(column_index);
                        int degree = FileUtils.getBitmapDegree(paths);
                        Log.i("degree",""+degree);
                        // Rotation and scaling are alternatives. A rotated picture keeps its
                        // decoded size.
                        if(degree!=0){
                            matrix.postRotate(degree);
                        }else{
                            matrix.postScale(scaleWidth,scaleWidth);
                        }
                    }else{
                        matrix.postScale(scaleWidth,scaleWidth);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Camera photos are checked for rotation at the path chosen in showPostMenu.
                int degree = FileUtils.getBitmapDegree(tempPhotoPath);
                Log.i("degree",""+degree);
                if(degree!=0){
                    matrix.postRotate(degree);
                }else{
                    matrix.postScale(scaleWidth,scaleWidth);
                }
            }
            // filter=false skips bilinear filtering when the matrix is applied.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh,
                    matrix, false);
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
     * After 2000 ms, records the share channel and triggers the SHARE_TO_SERVER upload of the last
     * captured bitmap. It uses its own lazily created timer.
     */
    public void shareTypeToServer(final String way){
        Log.i("shareToServer---",way);
        if (timer4 == null) {
            timer4 = new Timer();
        }
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {
                // share_way is written before the message is sent, so the handler sees this value
                // when it builds the request.
                share_way = way;
                Message message = new Message();
                message.what = SHARE_TO_SERVER;
                handler.sendMessage(message);
            }
        }, 2000);
    }

    /**
     * Posts only the "saved" toast and writes nothing itself.
     */
    public void save_images(){
        Message msg = new Message();
        msg.what = 23;
        handler.sendMessage(msg);
    }

    /**
     * Handler.Callback entry. what 0 is read as a completed share, with the platform name in
     * msg.obj, and what 1 as a failed share.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        // A success toast shows only when the platform name contains one of the first two checked
        // class names. A match on the qq prefix shows nothing.
        if(what == 0){
            Log.i("msg.obj",""+msg.obj);
            if(msg.obj != null){
                String plat = msg.obj.toString();
                if(plat.contains("cn.sharesdk.wechat.moments.WechatMoments")){
                    Toast.makeText(ArticleDetailActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                }else if(plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")){
                    Toast.makeText(ArticleDetailActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                }else if(plat.contains("cn.sharesdk.tencent.qq")){

                }
            }
        }else if(what == 1){
            Toast.makeText(ArticleDetailActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
        }
        // Returning false tells a Handler that uses this callback to go on to its own
        // handleMessage.
        return false;
    }
}
