/*
 * Lays out the text from the "text" intent extra as a card: a large first character, a first line
 * and an indented body. The user can swap the card's fonts and artwork, edit the signature line,
 * and put a camera or gallery picture into MyImageView after downsampling and rotating or scaling
 * it. Sharing runs call_share, then timer3, then handler message 2, then saveImageAtion(0), which
 * snapshots the paint layout to a JPEG at imagePath and posts CALL_SHARE to hand that file to
 * NewShareAction. shareTypeToServer runs through timer4 and SHARE_TO_SERVER to upload a base64
 * copy of the last captured bitmap, so it needs an earlier capture. Timer tasks never touch views
 * themselves; they only post messages that the main-thread handler acts on.
 */
package com.dalvetor.weifenshenduokai.littleArticle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.Constants;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * Serves as the click listener for the header buttons, the signature and the style icons through
 * onClick, and as a Handler.Callback that turns share result codes into toasts.
 */
public class ArticleDetailActivity extends BaseActivity implements Handler.Callback, OnClickListener {

    /**
     * Message codes for handler; the other codes it handles (1, 2 and 23) are written as literals
     * at their send and case sites.
     */
    private static final int SHARE_TO_SERVER = 3;
    private static final int CALL_SHARE = 13;
    private TextView tvTitle, first_word, first_line, main_text, name;
    private ImageView image_share, write_style, write_style2, pozhehao, pozhehao2, ditu2;
    private LinearLayout nav_view;
    private RelativeLayout btn_back, rl_loading, paint, right_button;
    private Uri photoUri;
    private File mCurrentPhotoFile;
    private SharedPreferences sp;
    private Editor editor;
    private MyImageView myImageView;
    /**
     * size is the character budget for the first line, picked from screen density in onCreate;
     * proportion is densityDpi / 160 in integer math; width and height hold the picked picture's
     * raw bounds for getBitmap.
     */
    private int width, height, sampleSize, densityDpi, size, proportion;
    private Bitmap mBitmap, bitmap;
    private Uri targetUri;
    private ContentResolver mContentResolver;
    private String tempPhotoPath, info, imagePath, share_way, joke_id, base64;
    private Context context;
    private boolean showShare = false;
    /**
     * Created lazily by the methods that schedule on them and cancelled in onDestroy so delayed
     * tasks stop posting to handler.
     */
    private Timer timer, timer3, timer4, timer5;
    private static final int REQ_CODE_GALLERY = 201;
    private static final int REQ_CODE_CAMERA = 203;
    /**
     * Upper bounds that getBitmap's power-of-two sample size must bring the decoded picture under.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    /**
     * false means the default typeface and write_style icon are showing; true means the asset
     * fonts and write_style2 are showing.
     */
    private Boolean style_flag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a result that arrives after the activity was recreated can
        // still find the photo file.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("localUri");
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        setContentView(R.layout.activity_article_detail);
        info = getIntent().getStringExtra("text");
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("info---", info);
        mContentResolver = this.getContentResolver();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        // Integer division: 480 dpi gives 3, 320 gives 2, 240 gives 1, and any density under 160
        // gives 0.
        proportion = densityDpi / 160;
        Log.i("densityDpi---", "" + densityDpi);
        // Higher density gets fewer characters: 480 dpi and up gives 18, 320 to 479 gives 20, and
        // anything lower gives 22.
        if (densityDpi >= 480) {
            size = 18;
        } else if (densityDpi < 480 && densityDpi >= 320) {
            size = 20;
        } else {
            size = 22;
        }
        init();
    }

    public void init() {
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
        // Caps the body width in ems at the same size used to split the first line.
        main_text.setMaxEms(size);

        name = (TextView) findViewById(R.id.name);
        name.setText(sp.getString("userName", ""));
        pozhehao = (ImageView) findViewById(R.id.pozhehao);
        pozhehao2 = (ImageView) findViewById(R.id.pozhehao2);

        MyApplication.getInstance().getDensityDpi();
        // info must hold at least one character, because substring(0, 1) throws on an empty
        // string.
        first_word.setText(info.substring(0, 1));
        // Short text fits entirely after the big first character, so the body stays empty.
        if (info.length() <= size) {
            first_line.setText(info.substring(1, info.length()));
            main_text.setText("");
        } else if (info.length() > size && info.length() <= 2 * size) {
            String c = info.substring(1, size + 1);
            if (c.contains("\n")) {
                // A newline at index k of c sits at index k + 1 of info. The first line takes
                // info[1, k + 1) and the body starts at k + 2, just past the newline. For example,
                // "A1234\nrest" gives "1234" and "rest".
                first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                main_text.setText("          " +
                        info.substring(c.indexOf("\n") + 2, info.length()));
            } else {
                // With size 20 and 30 characters, the first line is characters 1 to 19 and the
                // body is characters 20 to 29.
                first_line.setText(info.substring(1, size));
                main_text.setText("          " +
                        info.substring(size, info.length()));
            }
        } else {
            // Same split as the branch above, applied to text longer than two lines' worth.
            String c = info.substring(1, size + 1);
            if (c.contains("\n")) {
                first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                main_text.setText("          " +
                        info.substring(c.indexOf("\n") + 2, info.length()));
            } else {
                first_line.setText(info.substring(1, size));
                main_text.setText("          " +
                        info.substring(size, info.length()));
            }
        }
        write_style.setOnClickListener(this);
        write_style2.setOnClickListener(this);
        right_button.setOnClickListener(this);
        name.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Tapping the picture area opens the camera or gallery chooser.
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
        }
    }

    //保存图片
    public void saveImageAtion(final int flag) {
        // Enabling the drawing cache is what makes getDrawingCache return a rendered bitmap of the
        // paint layout. It is switched off again right after the copies are made.
        paint.setDrawingCacheEnabled(true);
        Bitmap drawingCache = paint.getDrawingCache();
        Bitmap map = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        // Takes a second full-size copy of the snapshot. The field keeps this capture, and
        // SHARE_TO_SERVER later encodes it.
        this.bitmap = map != null ? Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight()) : null;
        paint.setDrawingCacheEnabled(false);
        final File screenshot_image = new File(imagePath);
        Log.i("imagePath---",imagePath);
        if (bitmap != null) {
            Log.i("proportion---", proportion + "");
            // Rescales the capture to the 1080 x 1716 target using the density proportion before
            // it is written.
            bitmap = showImage.resizeBitmap(bitmap, 1080, 1716, proportion, context, 2);
            System.out.println("bitmap got!");
            try {
                try {
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The DCIM/Camera folder is created when missing. The FileOutputStream
                        // then creates or truncates the file at imagePath.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                        if (!file.exists()) {
                            file.mkdirs();
                            if(!screenshot_image.exists()){
                                screenshot_image.createNewFile();
                            }
                        }
                        fileOutputStream = new FileOutputStream(screenshot_image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onSaveFailed();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        onSaveFailed();
                        return;
                    }
                    try {
                        // Writes JPEG at quality 80. The scan broadcast that follows lets the
                        // media store and gallery list the new file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                        Log.i("dainjilebaocun---", "dianjilebaocun");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(screenshot_image);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        // flag 1 posts 23, which shows the saved toast; any other flag posts
                        // CALL_SHARE to share the file. This method runs on the main thread from
                        // handler, so the queued message is handled only after this method returns
                        // and the stream is closed.
                        if (flag == 1) {
                            Message msg = new Message();
                            msg.what = 23;
                            handler.sendMessage(msg);
                        } else {
                            Log.i("dainjilebaocun---", "1111");
                            Message message = new Message();
                            message.what = CALL_SHARE;
                            handler.sendMessage(message);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onSaveFailed();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onSaveFailed();
                    } finally {
                        // On the success path the stream is already closed, and FileOutputStream
                        // ignores a second close. Early returns leave it null only before this try
                        // is reached.
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveFailed();
                }

            } catch (Exception e) {
                e.printStackTrace();
                onSaveFailed();
            }
        } else {
            // A layout with no drawing cache means there is nothing to save, so the spinner that
            // call_share showed is hidden here.
            rl_loading.setVisibility(View.GONE);
            Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created with the activity on the main thread, so every case runs on the UI thread even when
     * the message was sent from a Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CALL_SHARE:
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context, ArticleDetailActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
                // Only shows the saved toast; the file has already been written by the time 23 is
                // sent from saveImageAtion.
                case 23:
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                // Posted by call_share's timer after imagePath is set. Saving with flag 0
                // continues to CALL_SHARE.
                case 2:
                    saveImageAtion(0);
                    break;
                // Gives each save a fresh millisecond-timestamped file name, then saves with flag
                // 1 so only the toast follows.
                case 1:
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
                    saveImageAtion(1);
                    rl_loading.setVisibility(View.GONE);
                    break;
                case SHARE_TO_SERVER:
                    // Encodes the last captured bitmap as a data URI, so a card must have been
                    // captured before any upload.
                    base64 = "data:image/jpeg;base64," + showImage.bitmapToBase64(bitmap);
                    AsyncHttpClient client = new AsyncHttpClient();
                    String url = "https://api.share-service.example/api/save/share_joke/";
                    RequestParams params = new RequestParams();
                    params.put("uid", sp.getString("userId", ""));
                    params.put("share_way", share_way);
                    params.put("image", base64);
                    params.put("device", "android");
                    // The response's status field is parsed and only logged. Failures are printed
                    // without notifying the user.
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            System.out.println("status--------------------"
                                    + statusCode);
                            String body = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int status = jsonObject.getInt("status");
                                Log.i("status----", status + "");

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
            }
        }

        ;
    };

    public void call_share() {
        // A new timestamped path for every share, so earlier shared images are not overwritten.
        imagePath=Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        Log.i("111","1111");
        Log.i("111",imagePath);
        rl_loading.setVisibility(View.VISIBLE);
        if (timer3 == null) {
            timer3 = new Timer();
        }
        // After a 2000 ms delay the timer thread posts message 2, which saves the snapshot and
        // shares it on the main thread; the spinner stays up until then.
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }, 2000);
    }

    //改变字体样式
    public void change_style() {

        // Exactly one of the two style icons is visible at a time and both call this method, so
        // each tap flips the style.
        if (!style_flag) {//!style_flag为true

            write_style.setVisibility(View.GONE);
            write_style2.setVisibility(View.VISIBLE);
            style_flag = true;
            // The handwriting style loads two asset fonts: one for the article text and one for
            // the signature. It also swaps the dash images and the background to
            // detail_article_bg_3.
            Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/ygyjfcs.ttf");
            first_word.setTypeface(tf2);
            first_line.setTypeface(tf2);
            main_text.setTypeface(tf2);
            pozhehao.setVisibility(View.GONE);
            pozhehao2.setVisibility(View.VISIBLE);
            Typeface tf2_2 = Typeface.createFromAsset(getAssets(), "fonts/ygyjfcs2.ttf");
            name.setTypeface(tf2_2);
            ditu2.setImageResource(R.drawable.detail_article_bg_3);
        } else {

            // Returns every text view to the default normal typeface and restores the first dash
            // image and the detail_article_bg_2 background.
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

    //修改署名
    public void chang_name() {
        // The EditText is built in code and becomes the dialog body; the positive button reads it
        // back.
        final EditText inputText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("编辑姓名").setView(
                inputText);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry keeps the current name. The new name only changes the TextView;
                // nothing here writes it to preferences.
                if (inputText.getText().length() > 0) {
                    name.setText(inputText.getText().toString());
                }
                Log.i("inputText---", inputText.getText().toString());
            }
        });
        builder.show();
        // After 200 ms, once the dialog is up, the soft keyboard is toggled so the user can type
        // straight away.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) ArticleDetailActivity.this.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * 调用图片选择相机和本地相册
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera and index 1 is the gallery, matching the item array above.
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to this pre-created file. tempPhotoPath is kept
                    // for reading the EXIF rotation later, and onSaveInstanceState keeps it across
                    // recreation.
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
                    // PhotoUtils builds the URI handed to the camera as EXTRA_OUTPUT.
                    // onActivityResult reads the photo back from this URI rather than from the
                    // result intent.
                    photoUri = PhotoUtils.cameraUri(context, mCurrentPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    Log.i("localUri---", String.valueOf(photoUri) + "");
                    startActivityForResult(intent, REQ_CODE_CAMERA);

                } else {
                    // Any openable image content works; the returned URI is resolved through the
                    // ContentResolver in getInputStream.
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the activity can be recreated while the camera app is in front; onCreate
        // reads both values back.
        outState.putParcelable("localUri", photoUri);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    private void onSaveFailed() {
        rl_loading.setVisibility(View.GONE);
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers drops their pending tasks, so no delayed message reaches handler
        // after the activity is gone.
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
        // Cancelled picks leave the current picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                // The gallery result carries the picked URI in its data intent, so a null intent
                // is skipped.
                if (data != null) {
                    this.targetUri = data.getData();
                    // The bounds pass must run first because getBitmap picks its sample size from
                    // the width and height it stores.
                    getBitmapSize();
                    getBitmap(true);
                    myImageView.setupView();
                    myImageView.setImageBitmap(mBitmap);
                }
            }
            if (requestCode == REQ_CODE_CAMERA) {
                // With EXTRA_OUTPUT the camera returns no URI, so the URI created in showPostMenu
                // is used.
                this.targetUri = photoUri;
                getBitmapSize();
                getBitmap(false);
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            }
        }
    }

    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        // 从文件中加载图片
        try {
            // file URIs are opened as plain paths and everything else goes through the
            // ContentResolver; an open failure reaches the caller as an exception.
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", mUri.getPath() + "");
                is = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", mUri + "");
                is = mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            throw e;
        }

        return is;
    }

    private void getBitmapSize() {

        InputStream is = null;

        // 从文件中加载图片
        try {
            is = getInputStream(targetUri);

            // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
            // and outHeight, so a large image is measured without loading its pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 设置解码的参数，inJustDecodeBounds为true表示只解码图片的边界，不解码其它数据。
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(is, null, opts);

            // If the decode fails these become -1. If opening throws, they keep their earlier
            // values.
            width = opts.outWidth;
            height = opts.outHeight;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
    }

    private void getBitmap(boolean degree) {
        InputStream is = null;

        // 从文件中加载图片
        try {
            is = getInputStream(targetUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A fresh stream is needed because the bounds pass consumed the first one. If opening
            // fails, is stays null and decodeStream returns null, which is caught below.
            sampleSize = 1;

            Log.i("width---", width + "");
            Log.i("height---", height + "");

            // Doubles until both sides fit 720 x 1280. For example, 3000 x 4000 needs 2, 4 and
            // then 8, since 375 x 500 fits. This gives a power of two, which the decoder uses as
            // is.
            while (width / sampleSize > DEFAULT_WIDTH
                    || height / sampleSize > DEFAULT_HEIGHT) {
                sampleSize *= 2;
            }
            // Only logged; the value does not affect decoding.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");

            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = sampleSize;
            Log.i("samoleSize----", sampleSize + "");
            Bitmap decoded = BitmapFactory.decodeStream(is, null, opts2);
            // Returns before mBitmap is replaced, so onActivityResult then shows whatever bitmap
            // it held before.
            if (decoded == null) {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            mBitmap = decoded;
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            float scaleWidth;
            // Scales by the shorter side so that side comes out at Constants.IMAGEWIDTH pixels and
            // the other keeps the aspect ratio.
            if (w > h) {
                scaleWidth = (float) Constants.IMAGEWIDTH / h;
            } else {
                scaleWidth = (float) Constants.IMAGEWIDTH / w;
            }
            Matrix matrix = new Matrix();
            // The gallery path can only read EXIF for MediaStore URIs, because it needs the file
            // path from the DATA column. Other URIs are scaled without rotation.
            if (degree) {//true 代表从相册取
                try {
                    //解决从相册取图片被旋转90度的问题
                    String uri = targetUri.toString();
                    if (uri.contains("media/external/")) {
                        //如果是从相册取
                        String[] proj = {MediaColumns.DATA};
                        //好像是android多媒体数据库的封装接口，具体的看Android文档
                        Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                        // Throws if the DATA column is absent; the catch below then leaves the
                        // matrix as it was, so the image is copied without scaling or rotation.
                        int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                        //获得图片路径所在列的索引值
                        cursor.moveToFirst();
                        //最后根据索引值获取图片路径
                        String paths = cursor.getString(column_index);
                        int dgree = FileUtils.getBitmapDegree(paths);
                        Log.i("degree", dgree + "");
                        // Rotation and scaling are exclusive here: a rotated picture is turned by
                        // its EXIF degree but not scaled.
                        if (dgree != 0) {
                            matrix.postRotate(dgree);
                        }else {
                            matrix.postScale(scaleWidth,scaleWidth);
                        }
                    }else{
                        matrix.postScale(scaleWidth, scaleWidth);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //解决拍照被旋转90度的问题
                int dgree = FileUtils.getBitmapDegree(tempPhotoPath);
                Log.i("degree", dgree + "");
                // For a camera shot, the EXIF degree comes from tempPhotoPath, the file the camera
                // wrote to, following the same rotate-or-scale rule.
                if (dgree != 0) {
                    matrix.postRotate(dgree);
                }else{
                    matrix.postScale(scaleWidth, scaleWidth);
                }

            }
            // Applies the matrix to the whole decoded bitmap, without filtering, and replaces
            // mBitmap with the result.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, false);
            // Only a hint to the runtime to collect the unscaled decoded bitmap.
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

    //    获得点击的分享的类型
    public void shareTypeToServer(final String way) {
        Log.i("shareToServer---", way);
        // After 2000 ms the timer thread records the share channel and posts SHARE_TO_SERVER. The
        // upload then runs on the main thread with the bitmap from the last capture.
        if (timer4 == null) {
            timer4 = new Timer();
        }
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {
                share_way = way;
                android.os.Message message = new android.os.Message();
                message.what = SHARE_TO_SERVER;
                handler.sendMessage(message);
            }
        }, 2000);
    }

    public void save_images() {
        // Only posts 23, so it shows the saved toast without writing a file itself.
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    /**
     * Share callbacks deliver what 1 for failure and what 0 for completion, with the platform
     * object in obj. Success is recognised by matching its class name text.
     */
    public boolean handleMessage(Message msg) {

        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();

        } else if (what == 0) {
            // A completion with a null obj shows no toast. The QQ branch is matched but shows
            // nothing.
            Log.i("msg.obj", msg.obj + "");
            if (msg.obj != null) {
                String str = msg.obj.toString();
                if (str.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (str.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (str.contains("cn.sharesdk.tencent.qq")) {
                }

            }

        }
        // Returning false tells a Handler built with this callback that the message is not fully
        // handled, so that Handler's own handleMessage still runs.
        return false;
    }


}
