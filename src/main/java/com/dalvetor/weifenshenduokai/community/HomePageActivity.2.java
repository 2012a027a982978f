/*
 * Shows a community feed in a list, loaded from a task-info or a messages endpoint depending on
 * the launching intent, with pull-to-refresh and load-more both routed through the mlists state.
 * The intent also decides whether the viewer sees their own page (add and red-package areas) or
 * another person's page (admin panel for managers). Photo replacement is a chain of activity
 * results: showPostMenu launches camera or gallery, onActivityResult hands the image to
 * readLocalImage for cropping, and the crop result is PNG-encoded by bitmapToBase64 and posted by
 * uploadAvatarImg. The isLogo flag picks the upload endpoint, and a picked video is size-checked
 * before upload.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.NetUtil;
import com.dalvetor.weifenshenduokai.util.SendVideoToQN;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户展示社区
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private Context context;
    private SharedPreferences.Editor editor;
    private MyCommListView listView;
    /**
     * Current feed items; the refresh and load-more runnables branch on whether this is null,
     * empty or populated.
     */
    private List mlists = new ArrayList();
    private CommAdapter adapter;
    private ImageView iv_right_top2, iv_right_share;
    private RefreshLayout swipeRefreshLayout;
    private RelativeLayout bodyLayout;
    /**
     * Receives the list returned by getData on a pull-to-refresh, before message 233 is sent to
     * handle.
     */
    private List reList = new ArrayList();
    private CirclePresenter presenter;

    private TextView text_main;
    private SharedPreferences sp;
    private RelativeLayout rl_progress;
    private ProgressBar bar;
    private TextView tv_progress;
    private SendVideoToQN sendVideoToQN;
    private int netWokState;
    private LinearLayout ll_add, ll_admin;//添加//账号审核
    private Button btn_one, btn_delect, btn_forever;//通过//删除//拉黑
    private TextView operation_phone;//手机号
    private String task_msg_id;
    /**
     * Set just before the camera is launched and read back on REQ_CODE_CAMERA, because the camera
     * writes to this file instead of returning the image in the result intent.
     */
    public Uri mCameraImageUri;
    private AlertDialog dig;
    /**
     * Same file as mCameraImageUri, passed to the crop screen as its "path" extra.
     */
    private String tempPhotoPath;//上传的照片地址
    /**
     * Request code that onActivityResult checks to run the video size check and upload.
     */
    private static int REQUEST_VIDEO_CODE = 121;
    private boolean isFromTask = false;
    private ImageView hang_iv;//任务中心
    private ACache aCache;
    private boolean isFresh = false;
    private boolean isLoop = true;
    private static RelativeLayout rl_loading;
    /**
     * Taken from the "person_id" extra; empty means the viewer is on their own page. When set, it
     * wins as "e_uid" in uploadAvatarImg.
     */
    private String myOwn;//用户看自己或他人
    private String Operation_moblie;
    private LinearLayout description_MyHome;//描述
    private int show;
    private String Url;
    private String str_entry_id;
    private String Myself_uid;
    /**
     * Chooses which message downLoadGood sends: TASK_GUID when true, GO_LOAD otherwise.
     */
    private boolean isCommit = false;
    private ShowComments showComm;
    private RelativeLayout rl_canyuactivity;
    private RelativeLayout real_main, main_rl;
    /**
     * When true, uploadAvatarImg posts to the portrait endpoint and clears this flag; when false,
     * it posts an entry picture.
     */
    private boolean isLogo = false;
    private FllowerAnimation fllowerAnimation;
    private String ifHead;
    private RelativeLayout ll_red;
    private ImageView iv_commit;
    private int edit;
    private Message msg;
    private RelativeLayout comm_back;
    /**
     * Passed as the second argument of getData on every pull-to-refresh.
     */
    private boolean isshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        context = this;
        System.out.println("进来了33333232");
        // The cache is checked below for stored task JSON under the key task_msg_id + "task".
        aCache = ACache.get(context);
        real_main = (RelativeLayout) findViewById(R.id.real_main);
        real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        rl_canyuactivity = (RelativeLayout) findViewById(R.id.rl_canyuactivity);
        // Hidden at start; the task branch below sets it GONE again.
        rl_canyuactivity.setVisibility(View.GONE);
        rl_canyuactivity.setOnClickListener(this);
        //点击空白处收起软键盘
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stays false unless the keyboard is actually hidden, so a touch is consumed only
                // when it closes the keyboard.
                boolean hidden = false;
                System.out.println("sjdnbsdf:");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                }
                try {
                    // getCurrentFocus() returns null when no view has focus; the resulting
                    // NullPointerException is caught and the touch is reported as not handled.
                    hidden = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return hidden;
            }
        });
        presenter = new CirclePresenter(this, context);
        showComm = new ShowComments(this, context);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // Falls back to "no_id" when no entry has been stored.
        str_entry_id = sp.getString("entry_id", "no_id");
        sendVideoToQN = new SendVideoToQN(context, sp);
        // A single receiver listens for four action strings; it is registered here, so broadcasts
        // can arrive any time after onCreate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("redpackage_show");
        registerReceiver(broadcastReceiver, intentFilter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // The spinner's end offset is 24dp converted to pixels; at density 2.0 that is 48px.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) findViewById(R.id.listview);
        bar = (ProgressBar) findViewById(R.id.bar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        comm_back = (RelativeLayout) findViewById(R.id.comm_back);
        comm_back.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_delect = (Button) findViewById(R.id.btn_delect);
        btn_forever = (Button) findViewById(R.id.btn_forever);
        operation_phone = (TextView) findViewById(R.id.tv_operation);
        text_main = (TextView) findViewById(R.id.text_main);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        hang_iv = (ImageView) findViewById(R.id.hang_iv);
        iv_commit = (ImageView) findViewById(R.id.iv_commit);
        iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
        iv_right_top2.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        btn_delect.setOnClickListener(this);
        btn_forever.setOnClickListener(this);
        hang_iv.setOnClickListener(this);
        iv_commit.setOnClickListener(this);
        adapter = new CommAdapter(this);
        fllowerAnimation = new FllowerAnimation(this);
        // The flower animation spans the full width with wrap-content height and is drawn as a
        // child of main_rl.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        main_rl.addView(fllowerAnimation);
        mInitView();
        final String type = getIntent().getStringExtra("TYPE");
        task_msg_id = getIntent().getStringExtra("Task_msg_id");
        // commit writes synchronously, so the task id is stored before any list loading starts.
        editor.putString("task_msg_id", task_msg_id);
        editor.commit();
        ifHead = getIntent().getStringExtra("ifHead");
        myOwn = getIntent().getStringExtra("person_id");
        Myself_uid = getIntent().getStringExtra("Myself_uid");
        System.out.println("sdfa:" + Myself_uid);
        // Own page only when ifHead is not "isHead" and person_id is empty. Any other case shows
        // another person's page, with the admin panel only when the stored "manager" int is 1
        // (default 0).
        if (!"isHead".equals(ifHead) && TextUtils.isEmpty(myOwn)) {
            ll_add.setVisibility(View.VISIBLE);
            ll_red.setVisibility(View.VISIBLE);
            ll_admin.setVisibility(View.GONE);
        } else {
            // Cleared for pages that are not the viewer's own.
            isLoop = false;
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
            ll_admin.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            System.out.println("moblie：" + Operation_moblie);
            int manager1 = sp.getInt("manager", 0);
            if (manager1 == 1) {
                ll_admin.setVisibility(View.VISIBLE);
            }
            operation_phone.setText(Operation_moblie);
        }
        // A "task" TYPE switches to the task-info endpoint, hides the share and top-right icons,
        // and tags hang_iv and iv_commit with the URL for their click handling.
        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.community-app.example/api/task/info/";
            iv_right_share.setVisibility(View.GONE);
            iv_right_top2.setVisibility(View.GONE);
            iv_commit.setVisibility(View.VISIBLE);
            rl_canyuactivity.setVisibility(View.GONE);
            hang_iv.setVisibility(View.VISIBLE);
            hang_iv.setTag(Url);
            iv_commit.setTag(Url);
            text_main.setText("任务");
            // With cached task JSON, readTaskAc runs first, then getData is called with its third
            // argument true. Without a cache, mlists is replaced directly by getData's result with
            // that argument false.
            if (aCache.getAsJSONObject(task_msg_id + "task") != null) {
                readTaskAc();
                listView.setAdapter(adapter);
                getData(Url, true, true);
            } else {
                mlists = getData(Url, true, false);
                listView.setAdapter(adapter);
            }
        } else {
            // Every non-task TYPE, including none, loads from the messages endpoint through
            // initView.
            hang_iv.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            Url = "https://api.community-app.example/api/get/messages/";
            initView();
        }
        // Tags the button in both branches, even though the task branch has hidden it.
        iv_right_top2.setTag(Url);
        //设置刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh body runs 1500 ms after the gesture. setRefreshing(false) runs at
                // the end of every branch, so the spinner always stops.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        // Null mlists only shows a toast. An empty list shows a network toast for
                        // tasks, or calls inithome(2) when the description panel is visible. A
                        // populated list is refreshed only if NetUtil reports a state other than
                        // -1.
                        if (mlists == null) {
                            Toast.makeText(HomePageActivity.this.getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            if ("task".equals(type)) {
                                Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            } else if (description_MyHome.getVisibility() == View.VISIBLE) {
                                inithome(2);
                            }
                        } else {
                            netWokState = NetUtil.getNetWrokState(context);
                            if (netWokState == -1) {
                                Toast.makeText(HomePageActivity.this, "请检查网络!!!", Toast.LENGTH_SHORT).show();
                            } else {
                                reList = getData(Url, isshow, false);
                                handle.sendEmptyMessage(233);
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //设置加载
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // Load-more uses the same null, empty and populated split as refresh, but runs on
                // the next frame without a delay. Only a populated list calls getLoadData.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(HomePageActivity.this.getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            if (description_MyHome.getVisibility() == View.VISIBLE) {
                                inithome(2);
                            } else {
                                Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            getLoadData();
                        }
                    }
                });
            }
        });
        // Runs after all views, listeners and the initial data request are set up.
        initVariable();
    }

    private void doPickPhotoAction() {
        showPostMenu();

    }

    public void showPostMenu() {
        // Item 0 opens the camera; any other index, here only 1, opens a gallery chooser.
        dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // A fresh file name is built for each shot so earlier photos are not
                    // overwritten.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                    // "output" is the value of MediaStore.EXTRA_OUTPUT, which tells the camera app
                    // to save the full-size image to this URI.
                    getImageByCamera.putExtra("output", mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(getImageByCamera, REQ_CODE_CAMERA);

                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Both routes return through onActivityResult with their own request code.
                    startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                }

            }
        }).create();

        dig.show();
        dig.setCanceledOnTouchOutside(true);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //下面这一段是截图


        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as encoded bytes under the "bitmap" extra.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.d("size:", "" + getBitmapsize(bitmap));

                    String base64 = bitmapToBase64(bitmap);
                    // The data-URI prefix is added here, so bitmapToBase64 returns bare Base64
                    // text.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadAvatarImg(base64);
                    bitmap.recycle();
                }
            }
        }


        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            Uri uri = data.getData();
            String videoPath = com.dalvetor.weifenshenduokai.NewOneKeyVideo.util.FileUtils.getPath(context, uri);
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // 媒体库里面有大小信息直接获取,不需要自己计算
                    int size = (int) (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)) / (1024 * 1024));
                    if (size > 30) {
                        Toast.makeText(context, "视频文件要小于30M", Toast.LENGTH_SHORT).show();
                        // Closed before the early return, since the close further down would be
                        // skipped.
                        cursor.close();
                        return;
                    }
                    // Files that resolve to an empty path pass the size check but are not
                    // uploaded.
                    if (!TextUtils.isEmpty(videoPath)) {
                        sendVideoToQN.uploadVideo(videoPath, rl_progress, bar, tv_progress);
                    }
                }
                cursor.close();
            }
        }

        // Gallery and camera results go to cropping only when the user finished the pick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // The "isGallery" marker goes in the path slot, where a camera photo
                        // passes its file path.
                        readLocalImage(imageUri, "isGallery");
                    }
                    break;

                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Reuses the URI and path saved in showPostMenu; the camera's result intent is
                    // not read.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
                default:
                    break;

            }
        }

    }
    public long getBitmapsize(Bitmap bitmap) {
        // Bytes per row times rows. For example, 1080x1920 in ARGB_8888 is 4320 x 1920 =
        // 8,294,400. The product is computed as int and then widened to long.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void downLoadGood() {
        // Only posts a message to handle; the work is done where those messages are handled.
        if (isCommit) {
            handle.sendEmptyMessage(TASK_GUID);
        } else {
            handle.sendEmptyMessage(GO_LOAD);
        }
    }

    /**
     * 图片转成base64（PNG），并回收图片
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                // Base64.DEFAULT breaks the output into lines, so the text contains newlines.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
            // The bitmap is recycled here, so callers must not draw or read it after this call.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it again in finally is
            // harmless.
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when compression throws an IOException.
        return result;
    }

    public void readLocalImage(Uri uri, String path) {
        // A null URI starts nothing, so no crop result will arrive.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            // The crop screen reads the URI under the key "iamge_uri" as spelled, so both sides
            // must keep this exact key.
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            // The cropped bytes come back through the REQ_CODE_CROPPhOTO branch of
            // onActivityResult.
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);


        }
    }

    /**
     * 上传头像
     */
    public void uploadAvatarImg(String base64img) {
        // A new client is created for each upload, so requests share no connection state.
        AsyncHttpClient client = new AsyncHttpClient();
        if (!isLogo) {
            // Entry-picture upload: the image goes in "pic" and the stored userId, default "",
            // goes in "k_uid".
            String url = "https://api.community-app.example/api/entry/picture/";
            RequestParams params = new RequestParams();
            params.put("pic", base64img);
            params.put("k_uid", sp.getString("userId", ""));
            System.out.println("ssdf:" + sp.getString("userId", ""));
            // Chooses the target id. With both ids empty, the stored entry_id is sent. With only
            // person_id set, or both set, e_uid is myOwn. With only Myself_uid set, e_uid is
            // Myself_uid. So myOwn wins whenever present.
            if (TextUtils.isEmpty(Myself_uid)) {
                if (TextUtils.isEmpty(myOwn)) {
                    params.put("entry_id", sp.getString("entry_id", ""));
                } else {
                    params.put("e_uid", myOwn);
                }
                System.out.println("erfgdffh:" + sp.getString("entry_id", ""));
            } else {
                if (TextUtils.isEmpty(myOwn)) {
                    params.put("e_uid", Myself_uid);
                    System.out.println("sdsdf:" + Myself_uid);
                } else {
                    params.put("e_uid", myOwn);
                }

            }
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    System.out.println("statusCode-------------------" + statusCode);

                    // The body is decoded with the platform default charset.
                    String data = new String(responseBody);
                    Log.e("LiveVideoActivity", data);
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(data);
                        // A response without "msg" throws JSONException, which skips
                        // uploadFocusMap and the success toast.
                        String msg = jo.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        // Runs before the toast, only after a parsable reply with a "msg" field.
                        uploadFocusMap();

                        Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //联网失败
                    System.out.println("请求失败");
                    error.printStackTrace();
                }
            });
        } else {
            // Cleared before the request is sent, so the next upload goes to the entry-picture
            // endpoint unless isLogo is set again.
            isLogo = false;
            String url = "https://api.community-app.example/api/user/change_portrait/";
            RequestParams params = new RequestParams();
            // The portrait endpoint takes the image in "base64" and the stored userId in "uid",
            // with no entry or person id.
            params.put("base64", base64img);
            params.put("uid", sp.getString("userId", ""));
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    System.out.println("statusCode-------------------" + statusCode);

                    String data = new String(responseBody);
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(data);
                        String msg = jo.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        // As in the other branch, a missing "msg" skips this call and the toast.
                        uploadFocusMap();
                        Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //联网失败
                    System.out.println("请求失败");
                    error.printStackTrace();
                }
            });
        }


    }
}
