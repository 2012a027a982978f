package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.NetUtil;
import com.dalvetor.weishangdaren.util.SendVideoToQN;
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

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View, AlertdiagUtil.OnAlertDiagListener {


    private static RelativeLayout rl_loading;
    private Context context;
    private List mlists = new ArrayList<>();
    private List reList = new ArrayList<>();
    private RelativeLayout comm_back;
    private String Url;
    private String ifHead;
    private String myOwn;
    private String Myself_uid;
    private RelativeLayout main_rl;
    private RelativeLayout real_main;
    private LinearLayout ll_add;
    private LinearLayout ll_admin;
    private LinearLayout description_MyHome;
    private ImageView iv_right_share;
    private static int REQUEST_VIDEO_CODE = 0x79; //录像
    private ImageView iv_right_top2;
    private boolean isshow;
    private boolean isFromTask = false;
    private String task_msg_id;
    private SharedPreferences.Editor editor;


    private ACache aCache;
    private CommAdapter adapter;
    private ImageView hang_iv;
    private int netWokState;
    private TextView text_main;
    private Button btn_one;
    private Button btn_delect;
    private Button btn_forever;

    private ImageView iv_commit;
    private boolean isCommit = false;
    private boolean isLogo = false;
    private CirclePresenter presenter;
    private ShowComments showComm;
    private boolean isFresh = false;
    private RelativeLayout ll_red;
    private RelativeLayout bodyLayout;


    private FllowerAnimation fllowerAnimation;
    private SharedPreferences sp;
    private SendVideoToQN sendVideoToQN;
    private String str_entry_id;
    private Message msg;
    private int edit;
    private int show;


    private MyCommListView listView;
    private boolean isLoop = true;
    private RefreshLayout swipeRefreshLayout;

    private String Operation_moblie;
    private TextView operation_phone;


    private RelativeLayout rl_progress;
    private ProgressBar bar;
    private TextView tv_progress;
    private RelativeLayout rl_canyuactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        context = this;
        System.out.println("进来了33333232");
        aCache = ACache.get(context);
        real_main = (RelativeLayout)findViewById(R.id.real_main);
        real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        rl_canyuactivity = (RelativeLayout) findViewById(R.id.rl_canyuactivity);
        rl_canyuactivity.setVisibility(View.GONE);
        rl_canyuactivity.setOnClickListener(this);
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean flag = false;
                System.out.println("sjdnbsdf:");

                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                }
                try {
                    flag = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
                return flag;
            }
        });
        presenter = new CirclePresenter(this, context);
        showComm = new ShowComments(this,context);

        sp = PreferenceManager.getDefaultSharedPreferences(HomePageActivity.this);
        editor = sp.edit();
        str_entry_id = sp.getString("entry_id", "no_id");
        sendVideoToQN = new SendVideoToQN(context,sp);


        // 注册广播事件
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("redpackage_show");
        registerReceiver(broadcastReceiver, intentFilter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        /*设置刷新时动画的颜色*/
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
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
        //操作
        btn_one.setOnClickListener(this);
        btn_delect.setOnClickListener(this);
        btn_forever.setOnClickListener(this);
        hang_iv.setOnClickListener(this);
        iv_commit.setOnClickListener(this);
        adapter = new CommAdapter(this);
        fllowerAnimation = new FllowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        main_rl.addView(fllowerAnimation);

        mInitView();

        String type = getIntent().getStringExtra("TYPE");
        task_msg_id = getIntent().getStringExtra("Task_msg_id");
        editor.putString("task_msg_id", task_msg_id);
        editor.commit();
        ifHead = getIntent().getStringExtra("ifHead");
        myOwn = getIntent().getStringExtra("person_id");
        Myself_uid = getIntent().getStringExtra("Myself_uid");

        System.out.println("sdfa:"+Myself_uid);
        if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {//区别是否是店长的消息对话
            isLoop = false;
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
            ll_admin.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            /**
             * 管理员电话
             */
            System.out.println("moblie："+ Operation_moblie);
            int manager = sp.getInt("manager", 0);
            if (manager == 1) {
                ll_admin.setVisibility(View.VISIBLE);
            }
            operation_phone.setText(Operation_moblie);
        } else {
            ll_add.setVisibility(View.VISIBLE);
            ll_red.setVisibility(View.VISIBLE);
            ll_admin.setVisibility(View.GONE);
        }

        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.demo-service.example/api/task/info/";//我的任务
            iv_right_share.setVisibility(View.GONE);
            iv_right_top2.setVisibility(View.GONE);
            iv_commit.setVisibility(View.VISIBLE);
            rl_canyuactivity.setVisibility(View.GONE);
            hang_iv.setVisibility(View.VISIBLE);
            hang_iv.setTag(Url);
            iv_commit.setTag(Url);
            text_main.setText("任务");
            if (aCache.getAsJSONObject(task_msg_id + "task") != null) {
                readTaskAc();
                listView.setAdapter(adapter);
                getData(Url, true, true);

            } else {
                mlists = getData(Url, true, false);
                listView.setAdapter(adapter);
            }
        } else {
            hang_iv.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);

            Url = "https://api.demo-service.example/api/get/messages/";
            initView();
        }

        iv_right_top2.setTag(Url);//设置url

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //根据网络请求结果刷新界面已经加载的数据
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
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
                        //结束刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        //当ListView滑动到最底部的时候，自动加载一部分数据
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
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

        initVariable();
    }

    private AlertDialog dig;

    private void doPickPhotoAction() {
        showPostMenu();
    }

    public void showPostMenu() {
        dig = new AlertDialog.Builder(HomePageActivity.this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent getImageByCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                     tempPhotoPath = FileUtils.DCIMCamera_PATH +  FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(getImageByCamera, 203);
                } else {
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(Intent.createChooser(intent,
                            "选择照片"), 201);
                }
            }
        }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    public Uri mCameraImageUri;
    private String tempPhotoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] byteArray = data.getByteArrayExtra("bitmap");
            if (byteArray != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                if (bmp != null) {
                    Log.d("size:",getBitmapsize(bmp)+"");
                    String imageString = bitmapToBase64(bmp);
                    imageString = "data:image/png;base64," + imageString;
                    Log.d("base64", "base64:" + imageString);

                    uploadAvatarImg(imageString);
                    bmp.recycle();
                }
            }
        }
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            //录像返回
            Uri videoUri = data.getData();
            String localFile = com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils.getPath(context,videoUri);

            Cursor cursor = context.getContentResolver().query(videoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int video_size =  (int)(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))/(1024*1024));
                    if(video_size >30){
                        Toast.makeText(context, "视频文件要小于30M",Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return ;
                    }
                    if (!TextUtils.isEmpty(localFile)) {
                        sendVideoToQN.uploadVideo(localFile,rl_progress,bar,tv_progress);
                    }
                }
                cursor.close();
            }

        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    Uri localUri = data.getData();
                    if(localUri!=null){
                        readLocalImage(localUri, "isGallery");
                    }
                    break;

                case 203:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;

                default:
                    break;
            }
        }
    }

    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void downLoadGood() {
        if (isCommit) {
            handle.sendEmptyMessage(10086);
        } else {
            handle.sendEmptyMessage(1006);
        }
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            if (bitmap != null) {
                bitmap.recycle();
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





    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            /*
             * 获得图片的uri
                    */
            Intent intent = new Intent(HomePageActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, 204);
        }
    }

    /**
     * 上传至服务器
     */
    public void uploadAvatarImg(String imageString) {
        // 上传头像和背景等
        AsyncHttpClient client = new AsyncHttpClient();
        if (!isLogo) {
            String url = "https://api.demo-service.example/api/entry/picture/";
            RequestParams params = new RequestParams();
            params.put("pic", imageString);
            params.put("k_uid", sp.getString("userId", ""));
            System.out.println("ssdf:"+sp.getString("userId", ""));
            if(TextUtils.isEmpty(Myself_uid)){
                if(TextUtils.isEmpty(myOwn)){
                    params.put("entry_id", sp.getString("entry_id", ""));
                }else{
                    params.put("e_uid", myOwn);
                }
                System.out.println("erfgdffh:"+sp.getString("entry_id", ""));
            }else{
                if(TextUtils.isEmpty(myOwn)){
                    params.put("e_uid", Myself_uid);
                    System.out.println("sdsdf:"+Myself_uid);
                }else{
                    params.put("e_uid", myOwn);
                }
            }

            System.out.println("params:" + params.toString());
            client.post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            System.out.println("statusCode-------------------" + statusCode);
                            String response = new String(responseBody);
                            Log.e("LiveVideoActivity", response);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                String msg = jsonObject1.getString("msg");
                                Log.d("askjd", "msg:" + msg);

                                uploadFocusMap();
                                Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            System.out.println("请求失败");
                            error.printStackTrace();
                        }
                    });
        } else {
            isLogo = false;
            String url = "https://api.demo-service.example/api/user/change_portrait/";
            RequestParams params = new RequestParams();
            params.put("base64", imageString);
            params.put("uid", sp.getString("userId", ""));
            System.out.println("params:" + params.toString());
            client.post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            System.out.println("statusCode-------------------" + statusCode);
                            String response = new String(responseBody);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                String msg = jsonObject1.getString("msg");
                                Log.d("askjd", "msg:" + msg);

                                uploadFocusMap();

                                Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            System.out.println("请求失败");
                            error.printStackTrace();
                        }
                    });
        }
    }

}
