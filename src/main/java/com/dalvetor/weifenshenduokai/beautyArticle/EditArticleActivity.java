/*
 * Builds a new picture-and-video article, or edits an existing one identified by bf_id. In create
 * mode it opens an album picker and compresses any chosen video over 3 MB. It then asks the server
 * for an upload token per file, uploads the file with UploadManager and collects one CreatBean per
 * item in the static ArrList. It posts that list to create the article and shows it through
 * ArticleAdapter. In edit mode it loads the article, shows it through Article2Adapter and updates
 * that adapter's static lists in place. Worker threads report back through numbered handler
 * messages, while default SharedPreferences carry ids, header fields and the row being replaced.
 */
package com.dalvetor.weifenshenduokai.beautyArticle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.CreatBean;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.EditBean;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.MeiPianEdit;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.lansosdk.box.ScaleExecute;
import com.lansosdk.box.onScaleCompletedListener;
import com.lansosdk.box.onScaleProgressListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.callback.Callback;
import com.tk.mediapicker.request.AlbumRequest;
import com.tk.mediapicker.ui.activity.AlbumActivity;
import com.tk.mediapicker.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the header views and as move listener for both adapters; change and
 * creatchange only redraw the whole list after a row has been moved.
 */
public class EditArticleActivity extends Activity implements View.OnClickListener, AlertdiagUtil.OnAlertDiagListener, Article2Adapter.updownListener, ArticleAdapter.updown2Listener {
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    /**
     * Most items the album picker lets the user tick in one request.
     */
    public static final int MAX_PIC_NUM = 9;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Extra key under which readLocalImage hands the picked image's Uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int REQ_CODE_GALLERY = 201;
    public Uri mCameraImageUri;
    /**
     * These flags are static, so their values outlive this instance. isADD chooses append rather
     * than replace when a single picked file comes back. isFInish records that the create request
     * succeeded. isEdit chooses between the create path and the edit path throughout the class.
     */
    public static boolean isADD = false;
    public static boolean isFInish = false;
    public static boolean isEdit = false;
    private Thread newThread;
    private ArrayList<String> qiNiuInfo;
    private ArrayList<String> strings;
    /**
     * Same value as Activity.RESULT_OK, which is also -1.
     */
    public static final int RESULT_OK = -1;
    private File pic_filename;
    /**
     * Local files in row order for create mode; a replacement swaps the entry at the edited
     * position, so indexes stay aligned with ArrList.
     */
    private ArrayList<File> mList = new ArrayList<>();
    /**
     * Raw multi-selection, kept so that once the oversized video is compressed, mList can be
     * rebuilt in the picking order with the compressed file in its slot.
     */
    private ArrayList<File> emptyList = new ArrayList<>();
    /**
     * One paragraph object per row; it is handed to both adapters and grows alongside the item
     * lists, so row indexes match.
     */
    private ArrayList<CreatBean.Para> mtextList = new ArrayList<>();
    private ArrayList<String> totalList = new ArrayList<>();
    public static final int NO_LIST_DATA = 205;
    /**
     * Message that only hides the loading overlay; it is sent when compression ends, when a
     * replacement upload finishes or when compression could not start.
     */
    public final int VIDEOSCALE = 1002;
    @BindView(R.id.article_list)
    RecyclerView articleList;
    @BindView(R.id.ib_sub)
    ImageButton submite;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.ll_numberTotal)
    RelativeLayout ll_number_creat;
    @BindView(R.id.tv_time_creat)
    TextView tv_time_creat;
    public TextView tv_name_creat;
    @BindView(R.id.tv_article_title)
    TextView tv_article_title;//文章标题
    @BindView(R.id.tv_number_creat)
    TextView tv_number_creat;//阅读数量
    private String uploadedUrl;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Static list of uploaded items for create mode, in the same order as mList; onDestroy clears
     * it because a later instance would otherwise start with the old entries.
     */
    public static ArrayList<CreatBean> ArrList = new ArrayList<>();
    private SharedPreferences sp;
    private boolean currentstatus;
    /**
     * Position passed on to PreviewActivity, read only when the launching intent set select.
     */
    private int Current;
    private ArrayList<CreatBean> contentlist;
    private String _float;
    private String author;
    private String head_portrait;
    private String introduce;
    private String pub_time;
    private String read_num;
    private String wx_id;
    private String title;
    private String picurl;
    @BindView(R.id.loading_video)
    RelativeLayout loading_video;
    private ArticleAdapter articleAdapter;
    private Article2Adapter article2Adapter;
    private boolean isMuch = false;
    /**
     * morenw and morenh hold the pre-rotation size of the video compressed by testScaleEdit and go
     * into beans from the three-argument SendQiNIuVideo; xiugaiw and xiugaih do the same for
     * single-file replacements and additions.
     */
    private int morenw;
    private int morenh;
    private int xiugaiw;
    private int xiugaih;
    /**
     * Single key for hasmap; every oversized video index is stored under it.
     */
    private String HasBigVideo = "hasbigvideo";
    private boolean IsScale = false;
    /**
     * Maps HasBigVideo to the index of the video that must be compressed before a multi-selection
     * is uploaded; cleared at the start of each selection.
     */
    private HashMap<String, Integer> hasmap = new HashMap<>();
    private String bf_id;
    private EditBean.Data data;
    private MeiPianEdit.Data Meipiandata;
    /**
     * Selects what showAlertdiag edits: 1 is the read count (digits only, 20 characters, capped
     * display), 2 the title (50 characters), 3 the creation time and 4 the author name.
     */
    private int AlertStatus = 0;
    /**
     * Created on the main thread, so it turns message codes from the upload threads into list and
     * UI updates there; the codes are shared only with the send methods, the compression callbacks
     * and the click handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 237 means an item was appended in create mode; the create request is sent again
                // with the whole ArrList, so the adapter is rebuilt from it.
                case 237:
                    System.out.println("sdsd:" + ArrList.size());
                    initdata(ArrList);
                    break;
                // Sent by the three-argument upload methods when the last index has been
                // processed, so initdata runs once per batch.
                case 1://处理创建过的操作
                    initdata(ArrList);
                    break;
                case 2://点击预览时候
                    // Copies each row's paragraph from the adapter's static text list into the
                    // bean at the same index before publishing; the loop reads the text list at
                    // every index of the item list, so both must have matching positions.
                    if (!isEdit) {
                        for (int u = 0; u < ArrList.size(); u++) {
                            ArrList.get(u).para = ArticleAdapter.mtextList.get(u);
                        }
                        Submint(ArrList);
                    } else {
                        for (int u = 0; u < Article2Adapter.mimageList.size(); u++) {
                            Article2Adapter.mimageList.get(u).para = Article2Adapter.mtextList.get(u);
                        }
                        Submint(Article2Adapter.mimageList);
                    }
                    break;
                case 234://图片上传结束操作
                    // 234 redraws the replaced row in the edit adapter and 235 in the create
                    // adapter; the row comes from edit_image_position in preferences, defaulting
                    // to 0.
                    article2Adapter.notifyItemChanged(sp.getInt("edit_image_position", 0));
                    break;
                case 235://图片上传结束操作
                    articleAdapter.notifyItemChanged(sp.getInt("edit_image_position", 0));
                    break;
                case 236:
                    if (isEdit) {
                    }
                    break;
                // 890 means an item was appended in edit mode; a new Article2Adapter is built on
                // the updated static image list and set, which redraws every row.
                case 890:
                    loading_video.setVisibility(View.GONE);
                    article2Adapter = new Article2Adapter(EditArticleActivity.this, Article2Adapter.mimageList, mtextList);
                    article2Adapter.setOnupdownListener(EditArticleActivity.this);
                    articleList.setAdapter(article2Adapter);
                    break;
                case VIDEOSCALE://视频压缩结束操作
                    loading_video.setVisibility(View.GONE);
                    break;
                // 2378 means the cropped head image was uploaded; its URL is saved as image_urll,
                // which Submint later sends as head_portrait, and is shown in the static head
                // image view of whichever adapter is active.
                case 2378:
                    loading_video.setVisibility(View.GONE);
                    System.out.println("sdsd:" + picurl);
                    sp.edit().putString("image_urll", picurl).commit();
                    if (isEdit) {
                        showImage.show(picurl, Article2Adapter.Item2ViewHolder.weixin_cirImage, true, false, 0);
                        article2Adapter.notifyDataSetChanged();
                    } else {
                        showImage.show(picurl, ArticleAdapter.Item2ViewHolder.weixin_cirImage, true, false, 0);
                        articleAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Closes this screen when a broadcast with this action arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("abdroid.finsh.bf".equals(intent.getAction())) {
                finish();
            }
        }
    };
    private JSONArray uri = new JSONArray();
    private boolean IS_COMMINT = false;
    private boolean iscommint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        ButterKnife.bind(this);
        tv_name_creat = (TextView) findViewById(R.id.tv_name_creat);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        Date date = new Date();
        // Shows today's date in yyyy-MM-dd form as the default creation time; the user can change
        // it through the time dialog.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = simpleDateFormat.format(date);
        tv_time_creat.setText(time);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("abdroid.finsh.bf");
        registerReceiver(mBroadcastReciver, intentFilter);
        // Registers this activity as listener on a fresh AlertdiagUtil instance; onCompleted, the
        // method it implements, has an empty body.
        new AlertdiagUtil()
                .setOnAlertDiagListener(this);
        iv_finish.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        tv_time_creat.setOnClickListener(this);
        submite.setOnClickListener(this);
        ll_number_creat.setOnClickListener(this);
        tv_name_creat.setOnClickListener(this);
        tv_number_creat.setOnClickListener(this);
        // edit true opens an existing article by bf_id; false starts a new one from the album
        // picker.
        boolean edit = getIntent().getBooleanExtra("edit", false);
        // select_position is read only when select is true, and both are passed on to
        // PreviewActivity after a successful publish.
        currentstatus = getIntent().getBooleanExtra("select", false);
        if (currentstatus) {
            Current = getIntent().getIntExtra("select_position", 0);
        }
        if (!edit) {
            // The flags are static, so they are reset for each new article to drop values left by
            // an earlier edit session.
            isEdit = false;
            isFInish = false;
            // Request code 6 routes the picker result to the multi-selection callback in
            // onActivityResult: up to MAX_PIC_NUM items, cropping on, camera entry shown and
            // videos included.
            MediaPicker.startRequest(new AlbumRequest.Builder(this, 6)
                    .needCrop(true)
                    .asSystem(false)
                    .asSingle(false)
                    .showCameraIndex(true)
                    .setCheckLimit(MAX_PIC_NUM)
                    .showVideoContent(true)
                    .build());
            // The toast asks the user to choose pictures or one video.
            Toast.makeText(getBaseContext(), "请选择图片或一段视频", Toast.LENGTH_SHORT).show();
        } else {
            isEdit = true;
            bf_id = getIntent().getStringExtra("bf_id");
            //传sp便于后边访问
            sp.edit().putString("bf_id", bf_id).commit();
            // initdata2 reads bf_id from the field, while Submint later reads it back from
            // preferences.
            initdata2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Checks each returned request in several independent switches, so one call can match more
        // than one block, and most branches go by request code alone without looking at the result
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_CROPPhOTO:
                Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
                // The crop screen returns the cropped image as bytes; if it returns none, for
                // example when the user backs out, nothing happens.
                final byte[] bitmapBytes = data != null ? data.getByteArrayExtra("bitmap") : null;
                if (bitmapBytes != null) {
                    System.out.println("Dfsfsd");
                    // SyncHttpClient blocks until the response has been handled, so the token
                    // request runs on a new thread and hands its result back through the handler.
                    Thread newThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The token endpoint is asked for an upload policy and answers with
                            // the token in info, the object key and the public URL the file will
                            // have.
                            String url = "https://api.article-service.example/api/create/token/";
                            SyncHttpClient client = new SyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("policy", "KSY_AUDIO");
                            params.put("origin", "CUSTOMER");
                            client.post(url, params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    System.out.println("statusCode-------" + new String(responseBody));
                                    String data = new String(responseBody);
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                                        if (jsonObject.getInt("status") == 200) {
                                            String token = jsonObject.getString("info");
                                            String key = jsonObject.getString("key");
                                            uploadedUrl = jsonObject.getString("url");
                                            UploadManager uploadManager = new UploadManager();
                                            uploadManager.put(bitmapBytes, key, token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                    Log.i("qiniu_key---", "" + responseInfo);
                                                    // Runs whatever the upload outcome; the URL held in
                                                    // uploadedUrl becomes picurl, message 2378 updates
                                                    // the UI, and the field is then cleared.
                                                    picurl = uploadedUrl;
                                                    handler.sendEmptyMessage(2378);
                                                    uploadedUrl = "";
                                                }
                                            }, null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    error.printStackTrace();
                                    System.out.println("上传图片失败");
                                }
                            });
                        }
                    });
                    newThread.start();
                }
                break;
        }

        switch (requestCode) {
            // A gallery pick with a Uri goes to the crop screen tagged isGallery; without data the
            // branch does nothing.
            case REQ_CODE_GALLERY:
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null)
                        readLocalImage(imageUri, "isGallery");
                    else
                        return;
                }
                break;
            case REQ_CODE_CAMERA:
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                // Camera captures use the Uri and temporary path kept statically by
                // ArticleAdapter, not this activity's own mCameraImageUri field.
                readLocalImage(ArticleAdapter.mCameraImageUri, ArticleAdapter.tempPhotoPath);
                break;
        }
        // Runs for request 102 whatever the result code; onResult has an empty body, so the
        // visible effect is redrawing the row saved under edit_position in the active adapter.
        if (resultCode == RESULT_OK && requestCode == 102 || (requestCode == 102)) {
            if (data == null) {
                return;
            }
            //设置结果显示框的显示数值
            onResult(data.getStringExtra("return"));
            //在RecyclerView指定的位置更新数据
            if (isEdit) {
                article2Adapter.notifyItemChanged(sp.getInt("edit_position", 0));
            } else
                articleAdapter.notifyItemChanged(sp.getInt("edit_position", 0));
        }
        switch (requestCode) {
            case 4:
                // Request 4 returns one file to place into an existing row or to append;
                // FriendCallBack handles it.
                MediaPicker.onMediaResult(resultCode, data, new FriendCallBack());
                break;
            // Requests 5 and 7 are accepted with callbacks that do nothing.
            case 5:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
            case 6:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    // A single file from the multi-picker: a video over 3 MB is compressed first,
                    // and anything else is uploaded at once with one paragraph added for its row.
                    // For example a size string of 5.2MB splits to 5.2, which is over 3, while a
                    // size not reported in MB is never compressed.
                    @Override
                    public void onComplete(File source) {
                        isADD = false;
                        mList.clear();
                        loading_video.setVisibility(View.VISIBLE);
                        //获取视频大小
                        if (FileUtils.isVideo(String.valueOf(source))) {
                            String fileSize = FileUtils.getFileSize(source);
                            if (fileSize.contains("MB")) {
                                String[] split = fileSize.split("MB");
                                if (Float.parseFloat(split[0]) > 3) {
                                    isMuch = false;
                                    // isMuch false makes the compression callback append the
                                    // compressed file and its paragraph instead of rebuilding a
                                    // multi-item list.
                                    testScaleEdit(String.valueOf(source), 0);
                                } else {
                                    mList.add(new File(String.valueOf(source)));
                                    CreatBean.Para p = new CreatBean.Para();
                                    mtextList.add(p);
                                    newThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getQiNiuInfo(mList, true);
                                        }
                                    });
                                    newThread.start();
                                }
                            } else {
                                mList.add(new File(String.valueOf(source)));
                                CreatBean.Para p = new CreatBean.Para();
                                mtextList.add(p);
                                newThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getQiNiuInfo(mList, true);
                                    }
                                });
                                newThread.start();
                            }

                        } else {
                            mList.add(new File(String.valueOf(source)));
                            CreatBean.Para p = new CreatBean.Para();
                            mtextList.add(p);
                            newThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getQiNiuInfo(mList, true);
                                }
                            });
                            newThread.start();
                        }
                    }

                    // Each picked file adds one paragraph. A video whose size string is in MB and
                    // over 3 is recorded in hasmap, and every put uses the same key, so at most
                    // one index remains: that of the last such video. If one remains, only that
                    // file is compressed and the whole upload starts from the compression
                    // callback; otherwise all files are uploaded in picking order.
                    @Override
                    public void onComplete(List<File> sourceList) {
                        isADD = false;
                        hasmap.clear();
                        mList.clear();
                        loading_video.setVisibility(View.VISIBLE);
                        emptyList.addAll(sourceList);
                        for (int k = 0; k < sourceList.size(); k++) {
                            CreatBean.Para p = new CreatBean.Para();
                            mtextList.add(p);
                            if (FileUtils.isVideo(String.valueOf(sourceList.get(k))) && FileUtils.getFileSize(sourceList.get(k)).contains("MB")) {
                                String[] split = FileUtils.getFileSize(sourceList.get(k)).split("MB");
                                if (Float.parseFloat(split[0]) > 3) {
                                    isMuch = true;
                                    IsScale = true;
                                    hasmap.put(HasBigVideo, k);
                                }
                            }
                        }
                        if (hasmap.size() > 0) {
                            testScaleEdit(String.valueOf(sourceList.get(hasmap.get(HasBigVideo))), hasmap.get(HasBigVideo));
                        } else {
                            for (int j = 0; j < sourceList.size(); j++) {
                                mList.add(sourceList.get(j));
                            }
                            // The upload thread starts here only when the paragraph list has
                            // exactly one entry per picked file.
                            if (mtextList.size() == sourceList.size()) {
                                newThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getQiNiuInfo(mList, true);
                                    }
                                });
                                newThread.start();
                            }
                        }
                    }
                });
                break;
            case 7:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
            // Request 8 only shows the size of the returned file.
            case 8:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                        Toast.makeText(EditArticleActivity.this, FileUtils.getFileSize(source), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
        }

    }

    /**
     * Handles one file for an existing row or an added row. Oversized videos go through
     * testScaleSignel; other files are uploaded by the two-argument send methods, with index 0
     * when appending or edit_image_position when replacing.
     */
    private class FriendCallBack implements Callback {

        @Override
        public void onComplete(File source) {
            // isADD true appends the file as a new row.
            if (isADD) {
                loading_video.setVisibility(View.VISIBLE);
                // A video over 3 MB is compressed first; testScaleSignel then uploads it and makes
                // the same row changes.
                if (isStander(source)) {
                    testScaleSignel(String.valueOf(source));
                } else {
                    if (FileUtils.isVideo(String.valueOf(source))) {
                        mList.add(source);
                        newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the video's size before uploading, so the bean carries its
                                // width and height through xiugaiw and xiugaih.
                                MediaInfo mInfo = new MediaInfo(String.valueOf(source), false);
                                mInfo.prepare();
                                xiugaih = mInfo.vHeight;
                                xiugaiw = mInfo.vWidth;
                                SendQiNIuVideo(source, 0);
                            }
                        });
                        newThread.start();
                    } else {
                        mList.add(source);
                        newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendQiNIuPicture(source, 0);
                            }
                        });
                        newThread.start();
                    }

                }
            } else {
                // Replacement: the target row comes from preferences, defaulting to 0.
                int edit_image_position = sp.getInt("edit_image_position", 0);
                loading_video.setVisibility(View.VISIBLE);
                if (!isEdit) {
                    if (isStander(source)) {
                        testScaleSignel(String.valueOf(source));
                    } else {
                        if (FileUtils.isVideo(String.valueOf(source))) {
                            // Create mode swaps the local file at that position so mList stays
                            // aligned with ArrList, which the upload callback replaces at the same
                            // index.
                            mList.remove(edit_image_position);
                            mList.add(edit_image_position, source);
                            newThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MediaInfo mInfo = new MediaInfo(String.valueOf(source), false);
                                    mInfo.prepare();
                                    xiugaih = mInfo.vHeight;
                                    xiugaiw = mInfo.vWidth;
                                    SendQiNIuVideo(source, edit_image_position);
                                }
                            });
                            newThread.start();
                        } else {
                            mList.remove(edit_image_position);
                            mList.add(edit_image_position, source);
                            newThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SendQiNIuPicture(source, edit_image_position);
                                }
                            });
                            newThread.start();
                        }
                    }
                } else {
                    // Edit mode leaves mList untouched; the upload callback writes straight into
                    // Article2Adapter.mimageList at the position.
                    if (isStander(source)) {
                        testScaleSignel(String.valueOf(source));
                    } else {
                        if (FileUtils.isVideo(String.valueOf(source))) {
                            newThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MediaInfo mInfo = new MediaInfo(String.valueOf(source), false);
                                    mInfo.prepare();
                                    xiugaih = mInfo.vHeight;
                                    xiugaiw = mInfo.vWidth;
                                    SendQiNIuVideo(source, edit_image_position);
                                }
                            });
                            newThread.start();
                        } else {
                            newThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SendQiNIuPicture(source, edit_image_position);
                                }
                            });
                            newThread.start();
                        }
                    }
                }
                // Redraws the row right away in create mode; edit mode redraws when message 234
                // arrives.
                if (!isEdit) {
                    articleAdapter.notifyItemChanged(edit_image_position);
                }
            }
        }

        @Override
        public void onComplete(List<File> sourceList) {

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static item list and unregisters the finish receiver, which would otherwise
        // keep a reference to this activity after it is destroyed.
        ArrList.clear();
        unregisterReceiver(mBroadcastReciver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Header taps set AlertStatus before opening a dialog, so the dialog picks its input type
        // and length; the preview button goes through message 2, so publishing starts on the
        // handler.
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ib_sub://点击预览
                handler.sendEmptyMessage(2);
                break;
            case R.id.ll_title:
                AlertStatus = 2;
                showAlertdiag(this, tv_article_title, "修改文章标题");
                break;
            case R.id.tv_time_creat:
                AlertStatus = 3;
                // The creation time uses AlertdiagUtil's own dialog, so the confirm handling in
                // showAlertdiag does not apply to it.
                AlertdiagUtil.showAlertdiag(this, tv_time_creat, "修改创建时间");
                break;
            case R.id.tv_name_creat:
                AlertStatus = 4;
                showAlertdiag(this, tv_name_creat, "修改作者名称");
                break;
            case R.id.ll_numberTotal:
                AlertStatus = 1;
                showAlertdiag(this, tv_number_creat, "修改阅读数量");
                break;
            case R.id.tv_number_creat:
                AlertStatus = 1;
                showAlertdiag(this, tv_number_creat, "修改阅读数量");
                break;
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * Reacts to static flags set by AlbumActivity: FINISH closes this screen in any mode. In
     * create mode BACK also closes it unless the create request has already succeeded, so leaving
     * the picker without choosing ends the flow; in edit mode BACK is only reset.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AlbumActivity.FINISH) {
            AlbumActivity.FINISH = false;
            finish();
        }
        if (!isEdit) {
            if (AlbumActivity.BACK && !isFInish) {
                AlbumActivity.BACK = false;
                finish();
            }
        } else {
            AlbumActivity.BACK = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void change(int fromPosition, int toPosition) {
        article2Adapter.notifyDataSetChanged();
    }

    @Override
    public void creatchange(int fromPosition, int toPosition) {
        articleAdapter.notifyDataSetChanged();
    }

    public void onResult(String result) {
    }

    /**
     * Opens the crop screen for an image Uri with type 1 and the given path tag, and does nothing
     * for a null Uri; the cropped bytes come back under REQ_CODE_CROPPhOTO.
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri == null)
            return;
        Intent intent = new Intent(EditArticleActivity.this, KSYCropPhotoActivity.class);
        intent.putExtra(IMAGE_URI, uri);
        intent.putExtra("type", 1);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQ_CODE_CROPPhOTO);
    }

    //上面一张图片和文章连接上传发起
    private void initdata(List mlists) {
        // Posts the user id, the app mark and the items as JSON to create the article, leaving
        // content out when the list is empty. On status 200 it marks the create flow finished,
        // hides the loader and saves the returned bf_id and profile fields to preferences for
        // Submint. It then installs a new ArticleAdapter over mList and mtextList.
        String url = "https://api.article-service.example/api/being/beautiful/create_bf";
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", sp.getString("userId", ""));
        requestParams.put("mark", MyApplication.getInstance().getMark());
        if (!mlists.isEmpty() || mlists.size() > 0) {
            requestParams.put("content", new Gson().toJson(mlists));
        }
        System.out.println("canshu:" + requestParams.toString());
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String meipianBean = new String(bytes);
                System.out.println("rizhi:" + meipianBean.toString());
                try {
                    JSONObject jsonObject = new JSONObject(meipianBean);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        isFInish = true;
                        handler.sendEmptyMessage(VIDEOSCALE);
                        MeiPianEdit meiPianEdit = new Gson().fromJson(meipianBean, MeiPianEdit.class);
                        Meipiandata = meiPianEdit.data;
                        //赋值数据
                        if (Meipiandata != null) {
                            tv_name_creat.setText(Meipiandata.author);
                            sp.edit().putString("bf_id", Meipiandata.bf_id).commit();
                            sp.edit().putString("tv_edit_introduce", Meipiandata.introduce).commit();
                            sp.edit().putString("tv_edit_name", Meipiandata.author).commit();
                            sp.edit().putString("tv_wx", Meipiandata.wx_id).commit();
                            sp.edit().putString("image_urll",Meipiandata.head_portrait).commit();
                            showImage.show(Meipiandata.head_portrait, ArticleAdapter.Item2ViewHolder.weixin_cirImage, true, false, 0);
                            // When appending, the list already has its layout manager and spacing,
                            // so only the adapter is replaced; the first creation also sets the
                            // layout manager and the 45 px spacing.
                            if (isADD){
                                System.out.println("dsd:"+mlists.size());
                                System.out.println("dsd:"+mtextList.size());
                                articleAdapter = new ArticleAdapter(EditArticleActivity.this, mList, mtextList);
                                articleAdapter.setOnupdownListener(EditArticleActivity.this);
                                articleList.setAdapter(articleAdapter);
                            }else {
                                System.out.println("dsd");
                                articleAdapter = new ArticleAdapter(EditArticleActivity.this, mList, mtextList);
                                articleAdapter.setOnupdownListener(EditArticleActivity.this);
                                articleList.setLayoutManager(new LinearLayoutManager(EditArticleActivity.this));
                                articleList.addItemDecoration(new SpacesItemDecoration(45));
                                articleList.setAdapter(articleAdapter);
                            }
                            }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON still hides the loading overlay.
                    handler.sendEmptyMessage(VIDEOSCALE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                System.out.println("sdsd:" + statusCode);
            }
        });
    }

    private void initdata2() {
        // Fetches the article by bf_id, copies its header fields into the views and into the same
        // preference keys initdata fills, and shows its content through Article2Adapter.
        String url = "https://api.article-service.example/api/being/beautiful/get_bf";
        RequestParams requestParams = new RequestParams();
        requestParams.put("bf_id", bf_id);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("sdd:" + s);
                EditBean editBean = new Gson().fromJson(s, EditBean.class);
                data = editBean.data;
                _float = data._float;
                author = data.author;
                head_portrait = data.head_portrait;
                introduce = data.introduce;
                pub_time = data.pub_time;
                read_num = data.read_num;
                wx_id = data.wx_id;
                title = data.title;
                sp.edit().putString("tv_edit_introduce", introduce).commit();
                sp.edit().putString("tv_edit_name", author).commit();
                sp.edit().putString("tv_wx", wx_id).commit();
                sp.edit().putString("image_urll",head_portrait).commit();
                sp.edit().putString("creat_time", pub_time).commit();
                // A null title or read count leaves the view's layout text; an empty one shows a
                // placeholder title or a count of 100.
                if (title != null) {
                    if (TextUtils.isEmpty(title)) {
                        tv_article_title.setText("文章标题");
                    } else {
                        tv_article_title.setText(title);
                    }
                }
                if (read_num != null) {
                    if (TextUtils.isEmpty(read_num)) {
                        tv_number_creat.setText("100");
                    } else {
                        tv_number_creat.setText(read_num);
                    }
                }
                tv_time_creat.setText(pub_time);
                tv_name_creat.setText(author);
                // Integer.parseInt throws unless _float is a decimal integer string; the value
                // becomes the edit adapter's toggle, which Submint sends back as _float.
                Article2Adapter.Toggle_State = Integer.parseInt(_float);
                contentlist = data.content;
                // Adds one paragraph per content item, an empty one where the item has none, so
                // mtextList index u matches content index u when message 2 copies them back.
                for (int p = 0; p < contentlist.size(); p++) {
                    if (contentlist.get(p).para == null) {
                        CreatBean.Para para = new CreatBean.Para();
                        mtextList.add(para);
                    } else {
                        mtextList.add(contentlist.get(p).para);
                    }
                }
                article2Adapter = new Article2Adapter(EditArticleActivity.this, contentlist, mtextList);
                article2Adapter.setOnupdownListener(EditArticleActivity.this);
                articleList.setLayoutManager(new LinearLayoutManager(EditArticleActivity.this));
                articleList.addItemDecoration(new SpacesItemDecoration(45));
                articleList.setAdapter(article2Adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(EditArticleActivity.this, "加载失败");
            }
        });


    }

    public void getQiNiuInfo(List<File> list, boolean isShow) {
        // Uploads each file in order with the three-argument send methods. Each call blocks on
        // SyncHttpClient, so its bean is appended to ArrList before the next file starts and
        // ArrList follows list order. With three files, the call for index 2 sends message 1 and
        // initdata runs once.
        for (int index = 0; index < list.size(); index++) {
            String s = String.valueOf(list.get(index));
            System.out.println("sdsds:" + s);
            pic_filename = list.get(index);
            if (FileUtils.isVideo(s)) {
                SendQiNIuVideo(pic_filename, index, list);
            } else {
                SendQiNIuPicture(pic_filename, index, list);
            }
        }
    }

    private void Submint(List list) {
        // Publishes the article. bf_id and the head image come from preferences; title, author,
        // read count and time come from the header views; the toggle, introduction, wx_id and the
        // items with their paragraphs are also sent. Status 200 opens PreviewActivity, and any
        // other outcome shows a publish-failed toast.
        String url = "https://api.article-service.example/api/being/beautiful/publish_bf";
        RequestParams requestParams = new RequestParams();
        requestParams.put("bf_id", sp.getString("bf_id", ""));
        requestParams.put("title", tv_article_title.getText());
        sp.edit().putString("bf_title", String.valueOf(tv_article_title.getText())).commit();
        requestParams.put("author", tv_name_creat.getText());
        requestParams.put("read_num", tv_number_creat.getText());
        requestParams.put("head_portrait", sp.getString("image_urll", ""));
        if (isEdit) {
            requestParams.put("_float", Article2Adapter.Toggle_State);
            requestParams.put("introduce", sp.getString("tv_edit_introduce", ""));
            requestParams.put("wx_id", sp.getString("tv_wx", ""));
            sp.edit().putInt("toggle", Article2Adapter.Toggle_State).putString("meipian_title", String.valueOf(tv_article_title.getText())).commit();
        } else {
            requestParams.put("_float", ArticleAdapter.Toggle_State);
            requestParams.put("introduce", sp.getString("tv_edit_introduce", ""));
            requestParams.put("wx_id", sp.getString("tv_wx", ""));
            sp.edit().putInt("toggle", ArticleAdapter.Toggle_State).putString("meipian_title", String.valueOf(tv_article_title.getText())).commit();
        }
        requestParams.put("pub_time", tv_time_creat.getText());
        sp.edit().putString("creat_time", String.valueOf(tv_time_creat.getText())).commit();
        // Gson serialises each bean together with its para, which message 2 filled in just before
        // this call.
        requestParams.put("content", new Gson().toJson(list));
        System.out.println("dsds:" + requestParams.toString());
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String submintBean = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(submintBean);
                    if (jsonObject.getInt("status") == 200) {
                        Intent intent = new Intent(EditArticleActivity.this, PreviewActivity.class);
                        if (currentstatus) {
                            intent.putExtra("select_position", Current);
                            intent.putExtra("select", currentstatus);
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(EditArticleActivity.this, "发布失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(EditArticleActivity.this, "发布失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(EditArticleActivity.this, "发布失败");
            }
        });

    }

    //上传视频1
    public void SendQiNIuVideo(File file, int index, List<File> list) {
        // Gets a token with the video policy and appends a type 1 bean whose size comes from
        // morenw and morenh. If the last file's token response has a status other than 200,
        // message 1 is not sent; a JSON error on the last index still sends it.
        String url = "https://api.article-service.example/api/create/token/";
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("policy", "COMMUNITY_VIDEO");
        params.put("origin", "COMMUNITY");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", "" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        String url = jsonObject.getString("url");
                        String key = jsonObject.getString("key");
                        CreatBean creatBean = new CreatBean();
                        creatBean.url = url;
                        creatBean.type = 1;
                        creatBean.w = String.valueOf(morenw);
                        creatBean.h = String.valueOf(morenh);
                        ArrList.add(creatBean);
                        // Message 1 goes out as soon as the last file's token arrives, so initdata
                        // starts before that file's upload has completed.
                        if (index == list.size() - 1) {
                            handler.sendEmptyMessage(1);
                        }
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                System.out.println("视频上传成功");
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (index == list.size() - 1) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Handles one video for a replaced or appended row. In create mode a replacement swaps the
     * ArrList entry at index once the token arrives and signals 235 and VIDEOSCALE, while an
     * append adds the bean and a paragraph after the upload and signals 237. In edit mode the
     * static image list changes only after the upload: an append signals 890, a replacement
     * signals 1002 and 234.
     */
    public void SendQiNIuVideo(File file, int index) {
        System.out.println("shipin");
        String url = "https://api.article-service.example/api/create/token/";
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("policy", "COMMUNITY_VIDEO");
        params.put("origin", "COMMUNITY");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", "" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        String url = jsonObject.getString("url");
                        if (!isADD) {
                            if (!isEdit) {
                                CreatBean creatBean = new CreatBean();
                                creatBean.url = url;
                                creatBean.type = 1;
                                creatBean.w = String.valueOf(xiugaiw);
                                creatBean.h = String.valueOf(xiugaih);
                                // index must be a valid ArrList position; removing and adding at
                                // the same index replaces the entry in place.
                                ArrList.remove(index);
                                ArrList.add(index, creatBean);
                                handler.sendEmptyMessage(235);
                                //解决视频压缩编辑上传监听的结束
                                handler.sendEmptyMessage(VIDEOSCALE);
                            }
                        }
                        String key = jsonObject.getString("key");
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                Log.i("YYY", "SHOW:" + s);
                                if (isADD) {
                                    if (isEdit) {
                                        CreatBean creatBean = new CreatBean();
                                        creatBean.url = url;
                                        creatBean.type = 1;
                                        CreatBean.Para para = new CreatBean.Para();
                                        creatBean.para = para;
                                        Article2Adapter.mimageList.add(creatBean);
                                        mtextList.add(para);
                                        handler.sendEmptyMessage(890);
                                    } else {
                                        CreatBean creatBean = new CreatBean();
                                        System.out.println("chenggong");
                                        creatBean.url = url;
                                        creatBean.type = 1;
                                        creatBean.w = String.valueOf(xiugaiw);
                                        creatBean.h = String.valueOf(xiugaih);
                                        ArrList.add(creatBean);
                                        CreatBean.Para p = new CreatBean.Para();
                                        mtextList.add(p);
                                        handler.sendEmptyMessage(237);
                                    }
                                } else {
                                    if (isEdit) {
                                        handler.sendEmptyMessage(1002);
                                        Article2Adapter.mimageList.get(index).url=url;
                                        Article2Adapter.mimageList.get(index).type=1;
                                        handler.sendEmptyMessage(234);
                                    }
                                }
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    //上传图片
    public void SendQiNIuPicture(File file, int index, List<File> list) {
        // Same token and ordering rules as the three-argument video upload, with the image policy;
        // the bean is type 0, and its size comes from decoding the local file, so a 1080 by 1920
        // photo gives w 1080 and h 1920.
        System.out.println("ds:" + index);
        String url = "https://api.article-service.example/api/create/token/";
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("policy", "KSY_AUDIO");
        params.put("origin", "CUSTOMER");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------" + new String(responseBody));
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        String key = jsonObject.getString("key");
                        String url = jsonObject.getString("url");
                        Bitmap bm = BitmapFactory.decodeFile(String.valueOf(file));
                        CreatBean creatBean = new CreatBean();
                        creatBean.w = String.valueOf(bm.getWidth());
                        creatBean.h = String.valueOf(bm.getHeight());
                        creatBean.url = url;
                        creatBean.type = 0;
                        ArrList.add(creatBean);
                        if (index == list.size() - 1) {
                            handler.sendEmptyMessage(1);
                        }
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                Log.i("qiniu_key---", "" + responseInfo);
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (index == list.size() - 1) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                System.out.println("上传图片失败");
            }
        });
    }

    /**
     * Mirrors the two-argument video upload for images. In create mode an append adds the bean and
     * a paragraph once the token arrives and signals 237, and a replacement swaps ArrList at index
     * and signals 235 and VIDEOSCALE. In edit mode the static image list waits for the upload to
     * complete, then an append signals 890 and a replacement signals VIDEOSCALE and 234; sizes
     * come from the decoded local bitmap.
     */
    public void SendQiNIuPicture(File file, int index) {
        String url = "https://api.article-service.example/api/create/token/";
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("policy", "KSY_AUDIO");
        params.put("origin", "CUSTOMER");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------" + new String(responseBody));
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        String key = jsonObject.getString("key");
                        String url = jsonObject.getString("url");
                        CreatBean creatBean = new CreatBean();
                        Bitmap bm = BitmapFactory.decodeFile(String.valueOf(file));
                        if (isADD) {
                            if (!isEdit) {
                                creatBean.w = String.valueOf(bm.getWidth());
                                creatBean.h = String.valueOf(bm.getHeight());
                                creatBean.url = url;
                                creatBean.type = 0;
                                ArrList.add(creatBean);
                                CreatBean.Para p = new CreatBean.Para();
                                mtextList.add(p);
                                handler.sendEmptyMessage(237);
                            }
                        } else {
                            if (!isEdit) {
                                creatBean.w = String.valueOf(bm.getWidth());
                                creatBean.h = String.valueOf(bm.getHeight());
                                creatBean.url = url;
                                creatBean.type = 0;
                                ArrList.remove(index);
                                ArrList.add(index, creatBean);
                                handler.sendEmptyMessage(235);
                                handler.sendEmptyMessage(VIDEOSCALE);
                            }
                        }
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                Log.i("qiniu_key---", "" + responseInfo);
                                if (isADD) {
                                    if (isEdit){
                                        CreatBean creatBean = new CreatBean();
                                        creatBean.type=0;
                                        creatBean.url=url;
                                        creatBean.h= String.valueOf(bm.getHeight());
                                        creatBean.w= String.valueOf(bm.getWidth());
                                        CreatBean.Para para=new CreatBean.Para();
                                        creatBean.para=para;
                                        Article2Adapter.mimageList.add(creatBean);
                                        mtextList.add(para);
                                        handler.sendEmptyMessage(890);
                                    }
                                } else {
                                    if (isEdit){
                                        System.out.println("sdmns");
                                        Article2Adapter.mimageList.get(index).url=url;
                                        Article2Adapter.mimageList.get(index).type=0;
                                        Article2Adapter.mimageList.get(index).w= String.valueOf(bm.getWidth());
                                        Article2Adapter.mimageList.get(index).h= String.valueOf(bm.getHeight());
                                        handler.sendEmptyMessage(VIDEOSCALE);
                                        handler.sendEmptyMessage(234);
                                    }
                                }
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                System.out.println("上传图片失败");
            }
        });
    }

    /**
     * Puts space on the left, right and bottom of every row and on top of the first row only; with
     * 45 the list starts 45 below its top edge and adjacent rows are 45 apart, not 90.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    //弹窗替换
    private void showAlertdiag(Activity context, TextView tv, String title) {
        // Opens a dialog whose EditText is prefilled with the given view's text; confirming writes
        // the input back to that view.
        final EditText et = new EditText(context);
        et.requestFocus();
        if (AlertStatus == 1) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        et.setText(tv.getText().toString());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; both buttons hide it again before dismissing.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // AlertStatus 2, the title, allows 50 characters; every other field allows 20.
        if (AlertStatus == 2) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns when the text reaches the limit exactly; the length filter rejects further
                // characters, so result never drops below 0.
                int leng = editable.length();
                int limit = AlertStatus == 2 ? 50 : 20;
                int result = limit - leng;
                if (result == 0) {
                    ToastUtil.showToast(context, "不能超过" + limit + "字");
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(et);
        // The positive button carries the cancel label and only closes the dialog; the negative
        // button carries the confirm label and applies the input.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                dialog.dismiss();
            }
        }).create();
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                String input = et.getText().toString();
                tv.setText(input);
                if (AlertStatus == 1) {
                    System.out.println("sdds：" + input);
                    // A read count with more than four significant digits shows as 9999+ and is
                    // saved under tv_yuedu: 012345 strips to 12345, five digits, so it becomes
                    // 9999+, while 9999 stays as typed.
                    if (TextUtils.isDigitsOnly(input) && input.replaceFirst("^0+", "").length() > 4) {
                        tv_number_creat.setText("9999+");
                        sp.edit().putString("tv_yuedu", String.valueOf(tv_number_creat.getText())).commit();
                    }
                } else if (AlertStatus == 4) {
                    // Saves the author name under the same key that initdata and initdata2 fill.
                    sp.edit().putString("tv_edit_name", input).commit();
                }
                dialog.dismiss();
            }
        }).create();
        builder.create().show();
    }

    /**
     * Reports pauses and resumes to MobclickAgent, pairing them with the activity lifecycle so the
     * analytics library can time the page.
     */
    @Override
    protected void onPause() {
        //友盟
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        //友盟
        MobclickAgent.onResume(this);
        super.onResume();
    }

    //单独加入视频压缩单个视频
    private boolean isExecuting = false;
    private String editTmpPath = null;
    private String dstPath = null;

    /**
     * Compresses the oversized video of a new selection into a fixed file under DCIM/Camera,
     * keeping its size and using 3000000 bits per second, then uploads the resulting list. If the
     * media info cannot be read or a compression is already running, it only hides the loader and
     * nothing is uploaded.
     */
    private void testScaleEdit(String videoPath, final int indexs) {
        editTmpPath = SDKFileUtils.newMp4PathInBox();
        dstPath = SDKFileUtils.newMp4PathInBox();
        final MediaInfo mInfo = new MediaInfo(videoPath, false);
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/shipinyasuo.mp4";
        if (mInfo.prepare() && !isExecuting) {
            isExecuting = true;
            final ScaleExecute vScale = new ScaleExecute(EditArticleActivity.this, videoPath);
            vScale.setOutputPath(path);
            int scaleWidth = mInfo.vWidth;
            int scaleHeight = mInfo.vHeight;
            // Keeps the size from before the rotation swap; these values go into the beans from
            // the three-argument video upload.
            morenw = scaleWidth;
            morenh = scaleHeight;
            //0度和180度就是真实的宽高，否则需要宽高交换.
            if (mInfo.vRotateAngle == 90 || mInfo.vRotateAngle == 270) {
                // For a 1920 by 1080 video rotated 90 degrees, the scale size becomes 1080 by
                // 1920.
                int tmp = scaleWidth;
                scaleWidth = scaleHeight;
                scaleHeight = tmp;
            }
            //设置宽高,码率.
            float bitRate = mInfo.vBitRate * 0.7f;
            vScale.setModifyAngle(true);
            vScale.setScaleSize(scaleWidth, scaleHeight, 3000000);
            vScale.setScaleProgessListener(new onScaleProgressListener() {
                @Override
                public void onProgress(ScaleExecute v, long currentTimeUS) {
                    //返回当前进度的时间戳.
                }
            });
            vScale.setScaleCompletedListener(new onScaleCompletedListener() {
                @Override
                public void onCompleted(ScaleExecute v) {
                    System.out.println("压缩完毕");
                    handler.sendEmptyMessage(VIDEOSCALE);
                    // For a multi-selection, mList was cleared earlier, so it is refilled by
                    // position from emptyList with the compressed file at the recorded slot: picks
                    // of photo, big video and photo with slot 1 give photo, compressed video,
                    // photo. A single pick only appends the compressed file and its paragraph.
                    if (isMuch) {
                        for (int k = 0; k < emptyList.size(); k++) {
                            if (k == hasmap.get(HasBigVideo)) {
                                mList.add(hasmap.get(HasBigVideo), new File(String.valueOf(path)));
                            } else {
                                mList.add(k, emptyList.get(k));
                            }
                        }
                        System.out.println("jihe:" + mList.size());
                    } else {
                        mList.add(new File(String.valueOf(path)));
                        CreatBean.Para p = new CreatBean.Para();
                        mtextList.add(p);
                    }
                    newThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getQiNiuInfo(mList, true);
                        }
                    });
                    newThread.start();
                    isExecuting = false;
                    if (SDKFileUtils.fileExist(editTmpPath)) {
                        //将原视频的音频合并到处理后的视频
                        boolean ret = VideoEditor.encoderAddAudio(videoPath, editTmpPath, "/sdcard/lansongBox/", dstPath);
                        if (!ret) {
                            dstPath = editTmpPath;
                        }
                    }
                }
            });
            vScale.start();
        } else {
            handler.sendEmptyMessage(VIDEOSCALE);
        }
    }

    /**
     * Compresses one oversized video picked for an existing or added row the same way, recording
     * its size in xiugaiw and xiugaih, then uploads it with the two-argument SendQiNIuVideo.
     * Appends pass index 0, which that method does not use for appends; replacements pass
     * edit_image_position and, in create mode, swap the file in mList first.
     */
    private void testScaleSignel(String videoPath) {
        editTmpPath = SDKFileUtils.newMp4PathInBox();
        dstPath = SDKFileUtils.newMp4PathInBox();
        final MediaInfo mInfo = new MediaInfo(videoPath, false);
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/shipinyasuo.mp4";
        if (mInfo.prepare() && !isExecuting) {
            isExecuting = true;
            final ScaleExecute vScale = new ScaleExecute(EditArticleActivity.this, videoPath);
            vScale.setOutputPath(path);
            int scaleWidth = mInfo.vWidth;
            int scaleHeight = mInfo.vHeight;
            xiugaih = scaleHeight;
            xiugaiw = scaleWidth;
            //0度和180度就是真实的宽高，否则需要宽高交换.
            if (mInfo.vRotateAngle == 90 || mInfo.vRotateAngle == 270) {
                int tmp = scaleWidth;
                scaleWidth = scaleHeight;
                scaleHeight = tmp;
            }
            //设置宽高,码率.
            float bitRate = mInfo.vBitRate * 0.7f;
            vScale.setModifyAngle(true);
            vScale.setScaleSize(scaleWidth, scaleHeight, 3000000);
            vScale.setScaleProgessListener(new onScaleProgressListener() {
                @Override
                public void onProgress(ScaleExecute v, long currentTimeUS) {
                    //返回当前进度的时间戳.
                }
            });
            vScale.setScaleCompletedListener(new onScaleCompletedListener() {
                @Override
                public void onCompleted(ScaleExecute v) {
                    System.out.println("压缩完毕");
                    if (isADD) {
                        mList.add(new File(path));
                        newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendQiNIuVideo(new File(path), 0);
                            }
                        });
                        newThread.start();
                    } else {
                        if (!isEdit) {
                            int edit_image_position = sp.getInt("edit_image_position", 0);
                            mList.remove(edit_image_position);
                            mList.add(edit_image_position, new File(path));
                        }
                        newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendQiNIuVideo(new File(path), sp.getInt("edit_image_position", 0));
                            }
                        });
                        newThread.start();
                        // The row is redrawn now, and again when the upload signals 235 or 234.
                        if (!isEdit) {
                            articleAdapter.notifyItemChanged(sp.getInt("edit_image_position", 0));
                        } else
                            article2Adapter.notifyItemChanged(sp.getInt("edit_image_position", 0));
                    }
                    isExecuting = false;
                    if (SDKFileUtils.fileExist(editTmpPath)) {
                        //将原视频的音频合并到处理后的视频
                        boolean ret = VideoEditor.encoderAddAudio(videoPath, editTmpPath, "/sdcard/lansongBox/", dstPath);
                        if (!ret) {
                            dstPath = editTmpPath;
                        }
                    }
                }
            });
            vScale.start();
        } else {
            handler.sendEmptyMessage(VIDEOSCALE);
        }
    }

    //视频是否标准判断
    private boolean isStander(File medisfile) {
        // True only for a video whose size string is in MB and above 3, the same test the
        // multi-selection uses; 3.0MB gives false and 3.1MB gives true.
        boolean IsStander = false;
        if (FileUtils.isVideo(String.valueOf(medisfile)) && FileUtils.getFileSize(medisfile).contains("MB")) {
            String[] split = FileUtils.getFileSize(medisfile).split("MB");
            if (Float.parseFloat(split[0]) > 3) {
                IsStander = true;
            }
        }
        return IsStander;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs; every key, back included, is passed on to the default handling.
        if (!isEdit) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                System.out.println("sdsds");
            }
        } else {
            System.out.println("sdsds");
        }
        return super.onKeyDown(keyCode, event);
    }
}
