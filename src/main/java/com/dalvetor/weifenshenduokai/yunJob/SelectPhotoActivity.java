/*
 * Lets the user write a task description and attach up to nine photos, then submits it either as a
 * new task for a company or as feedback on an existing task, chosen by FragmentTodayJob.Status in
 * onCreate. A submit with photos runs on a worker thread: each photo is downscaled and written as
 * a JPEG under external storage, upload tokens, keys and final URIs are fetched in one blocking
 * request, the files are uploaded with the Qiniu UploadManager, and only after every upload has
 * completed do the collected URIs go to commit. Without photos commit is called directly with an
 * empty link. The typed text and chosen photo paths are cached through ACache and the default
 * SharedPreferences when the user goes back, and onCreate restores them. The loading overlay is
 * toggled through a Handler, so hiding it works from worker threads.
 */
package com.dalvetor.weifenshenduokai.yunJob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.ui.UnderLine_EditText;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.weifenshenduokai.wxPhotoPicker.PhotoPicker;
import com.dalvetor.weifenshenduokai.wxPhotoPicker.PhotoPreview;
import com.dalvetor.weifenshenduokai.wxPhotoPicker.RecyclerItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound fields are only usable after ButterKnife.bind runs in onCreate.
 */
public class SelectPhotoActivity extends Activity {

    private PhotoAdapter photoAdapter;
    /**
     * Paths of the chosen photos in display order; onActivityResult clears and refills this same
     * list object, which is the one handed to PhotoAdapter and to the picker and preview builders.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.topic)
    EditText topic;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;
    @BindView(R.id.right_btn)
    ImageView right_btn;
    @BindView(R.id.et_comment)
    UnderLine_EditText et_comment;
    @BindView(R.id.et_praise)
    UnderLine_EditText et_praise;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    private Context context;
    /**
     * Toasted for every transport, parse, compression or upload failure in the submit chain.
     */
    private String NET_ERROR = "网络出了点问题";
    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "提交成功";
    /**
     * Read from the launching Intent's extras in onCreate: company_id in publish mode, task_id in
     * feedback mode; the other stays 0 and is not sent.
     */
    public int company_id;
    public int task_id;

    private ACache aCache;
    /**
     * Paths of the compressed JPEGs written by getJsonString, index-aligned with selectedPhotos
     * only when every photo was written; getQiNiuInfo checks this by comparing sizes.
     */
    private List<String> filePlaces = new ArrayList<>();
    private RecyclerView recyclerView;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;

    /**
     * Message codes that handler maps to showing or hiding loading_layout.
     */
    public final int SHOW_LOADING = 1;
    public final int HIDE_LOADING = 2;

    /**
     * Created when the activity is instantiated on the main thread, so the no-argument constructor
     * binds it to the main looper and messages sent from worker threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    loading_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request codes 233 and 666 are applied; a null Intent or
        // missing extra leaves the selection empty, since the list is cleared before refilling.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // Exactly nine photos, the picker's limit, hides the add button; fewer shows it again.
            if (selectedPhotos.size() == 9) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by ratio and getJsonString; each call to ratio overwrites it with the latest decoded
     * photo.
     */
    private Bitmap bitmap;
    /**
     * True in publish mode (new task for company_id), false in feedback mode (feedback on
     * task_id); set in onCreate and read by the text watcher and by commit.
     */
    private boolean isQIYE = false;

    /**
     * Decodes imgPath downsampled so its width lands near pixelW, then rotates it by the angle
     * FileUtils.getBitmapDegree reports. The sample factor is the integer quotient of the original
     * width by pixelW, at least 1: a 3000 px wide photo with pixelW 750 gives 4, while 1000 px
     * gives 1 (1.33 truncated), so any photo narrower than twice pixelW is decoded at full size.
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This bounds-only pass fills outWidth without allocating pixels.
        BitmapFactory.decodeFile(imgPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // inSampleSize is still unset at this point, so outWidth holds the original, unscaled
        // width.
        int w = newOpts.outWidth;

        int be = (int) (w / pixelW);
        if (be < 1)
            be = 1;
        newOpts.inSampleSize = be;
        // Final decode with the sample factor; this is the bitmap returned, rotated first when
        // needed.
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        //角度如果不为0的话，就需要旋转图片了
            int degree = FileUtils.getBitmapDegree(imgPath);
            // createBitmap with the rotation matrix yields a new bitmap whose width and height are
            // swapped for 90 or 270 degrees.
            if (degree != 0) {
                int wwd = bitmap.getWidth();
                int wh = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap= Bitmap.createBitmap(bitmap,0,0,wwd,wh,matrix,false);
            }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        ButterKnife.bind(this);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        aCache = ACache.get(context);
        // Submit stays disabled until the topic has text; the TextWatcher below is what enables
        // it.
        right_btn.setEnabled(false);
        // Status 1 or 2 selects feedback mode, which needs a task_id extra and shows the
        // praise/comment row; any other value selects publish mode, which needs company_id.
        if (FragmentTodayJob.Status == 1 || FragmentTodayJob.Status == 2) {
            right_btn.setImageResource(R.drawable.yunjob_taskfeed_moren);
            isQIYE = false;
            topic.setHint("任务反馈说明(必填)");
            tvTitle.setText("任务反馈");
            task_id = getIntent().getExtras().getInt("task_id");
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            right_btn.setImageResource(R.drawable.yunjob_taskpublish_moren);
            isQIYE = true;
            topic.setHint("任务说明");
            tvTitle.setText("任务发布");
            company_id = getIntent().getExtras().getInt("company_id");
            ll_bottom.setVisibility(View.GONE);
        }
        topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    titleIsNotNull = true;
                    if (titleIsNotNull) {
                        if (isQIYE) {
                            right_btn.setImageResource(R.drawable.yunjob_taskpublish);
                            right_btn.setEnabled(true);
                        } else {
                            right_btn.setImageResource(R.drawable.yunjob_taskfeed);
                            right_btn.setEnabled(true);
                        }
                    } else {
                        if (isQIYE) {
                            right_btn.setImageResource(R.drawable.yunjob_taskpublish_moren);
                            right_btn.setEnabled(false);
                        } else {
                            right_btn.setImageResource(R.drawable.yunjob_taskfeed_moren);
                            right_btn.setEnabled(false);
                        }
                    }
                } else {
                    if (isQIYE) {
                        right_btn.setImageResource(R.drawable.yunjob_taskpublish_moren);
                        right_btn.setEnabled(false);
                    } else {
                        right_btn.setImageResource(R.drawable.yunjob_taskfeed_moren);
                        right_btn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //恢复topic text
        if (!TextUtils.isEmpty(aCache.getAsString("topic_text"))) {
            topic.setText(aCache.getAsString("topic_text"));
        }

        //恢复图片
        if (sp.getBoolean("isSaveTopicImg", false)) {//是否缓存了图片
            if (aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0) {
                JSONArray array = aCache.getAsJSONArray("topic_images");
                if (array.length() >= 9) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = (JSONObject) array.get(i);
                        selectedPhotos.add("" + object.get("uri"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The adapter is built after the restore above, so restored paths appear on first layout.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoAdapter(context, selectedPhotos);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the preview over the whole selection, starting at the tapped position.
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(SelectPhotoActivity.this);
            }
        }));
    }

    @OnClick({R.id.btn_back, R.id.right_btn, R.id.image_view})
    void click(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back saves the draft first so the next launch of this screen can restore it,
                // then hides the keyboard before finishing.
                saveInstanceData();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.right_btn:
                showLoading();
                // With photos, the compress-token-upload chain runs on a new thread because
                // getQiNiuInfo uses a SyncHttpClient, which blocks the calling thread; without
                // photos commit runs here with an empty link and type 2 is sent.
                if (selectedPhotos.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getQiNiuInfo();
                        }
                    }).start();
                } else {
                    commit("");
                }
                break;
            case R.id.image_view:
                editor.putString("commitType", "");
                // Opens the picker capped at nine photos with a camera entry, pre-checking the
                // current selection.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
        }
    }
    /**
     * For each selected photo, writes a downscaled JPEG (width targeted at 750 px via ratio,
     * quality 100) to KSY/topic/<index>.jpg under external storage, and records in filePlaces each
     * path whose compress call returned true. Files are named by index, so each submit overwrites
     * the files of the previous run; an exception skips only that photo, leaving filePlaces
     * shorter than selectedPhotos.
     */
    public void getJsonString() {
        // Cleared first so a retry after a failed submit does not keep paths from the earlier
        // attempt.
        filePlaces.clear();
        //压缩选中的图片并保存到本地
        if(selectedPhotos!=null&& selectedPhotos.size()>0){
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic/" + i + ".jpg";
                File image = new File(imagePath);
                bitmap=ratio(selectedPhotos.get(i),750);
                try {
                    FileOutputStream outputStream = null;
                    try {
                        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                            if (!image.exists()) {
                                image.createNewFile();
                                Log.i("imagePath---", imagePath);
                            }
                        }
                        outputStream = new FileOutputStream(image);
                        boolean saved;
                        try {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        // Only a successful compress adds the path, which lets getQiNiuInfo detect
                        // a failed photo by a size mismatch.
                        if (saved) {
                            filePlaces.add(imagePath);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Final image URIs returned by the token request, index-aligned with the tokens and keys; read
     * by sendPhotosToQiNiu.
     */
    private JSONArray uri = new JSONArray();

    /**
     * Must run off the main thread. Compresses the photos first and aborts with the network-error
     * toast if any photo was not written; otherwise posts the policy name and photo count. A JSON
     * reply with status 200 passes the token and img_key arrays to sendPhotosToQiNiu, while any
     * other status, an unparsable body or a JSONException thrown from sendPhotosToQiNiu shows the
     * error and hides the overlay.
     */
    public void getQiNiuInfo() {
        String url = "https://api.taskhub.example/api/create/token/";
        final RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();
        params.put("policy", "KSY_IMAGE");
        params.put("size", selectedPhotos.size());
        getJsonString();
        // getJsonString adds at most one path per photo, so passing this check means the count
        // sent above equals the number of files to upload.
        if (filePlaces.size() < selectedPhotos.size()) {
            toaUtil(NET_ERROR);
            hideLoading();
            return;
        }
        // SyncHttpClient delivers these callbacks on the calling worker thread before post
        // returns, which is why toaUtil and hideLoading are used instead of touching views
        // directly.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONArray token = object.getJSONArray("token");
                        JSONArray img_key = object.getJSONArray("img_key");
                        uri = object.getJSONArray("uri");
                        sendPhotosToQiNiu(token, img_key);
                    } else {
                        toaUtil(NET_ERROR);
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toaUtil(NET_ERROR);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                toaUtil(NET_ERROR);
                hideLoading();
            }
        });
    }

    /**
     * URIs to submit, in file order, built up by sendPhotosToQiNiu.
     */
    private JSONArray list = new JSONArray();
    private List<String> linklist = new ArrayList<>();

    /**
     * Starts one asynchronous upload per compressed file with token[i] and key[i], records uri[i],
     * and calls commit with the URI list as a JSON string only once every upload has reported back
     * with none failing. Counters are one-element arrays so the anonymous handlers can update
     * them. Example: with three files where the second fails, doneCount reaches 3 on the last
     * callback and anyFailed is true, so the error toast shows instead of a commit. Fewer entries
     * in token, img_key or uri than files makes get or getString throw JSONException, which
     * getQiNiuInfo catches.
     */
    public void sendPhotosToQiNiu(JSONArray token, JSONArray key) throws JSONException {
        String token_item = null;
        String key_item = null;
        // Reset per call so URIs from an earlier attempt are not submitted again.
        list = new JSONArray();
        final int[] doneCount = {0};
        final boolean[] anyFailed = {false};
        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < filePlaces.size(); i++) {
            String filename = filePlaces.get(i);
            Bitmap bitmap = BitmapFactory.decodeFile(filename);
            JSONObject object = new JSONObject();
            // Recorded before its upload finishes; the list is only sent once all uploads have
            // succeeded.
            list.put(""+uri.getString(i));
            key_item = key.get(i).toString();
            token_item = token.get(i).toString();
            uploadManager.put(filename, key_item, token_item, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    doneCount[0]++;
                    if (info == null || !info.isOK()) {
                        anyFailed[0] = true;
                    }
                    // filePlaces does not change during uploads, so the callback that brings the
                    // count to its size is the one that decides between error and commit.
                    if (doneCount[0] == filePlaces.size()) {
                        if (anyFailed[0]) {
                            toaUtil(NET_ERROR);
                            hideLoading();
                        } else {
                            commit(list.toString());
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Posts the task or feedback with the current topic text and link, which is the JSON array
     * string of uploaded URIs or empty when there are no photos. Type is "1" with photos and "2"
     * without; user id, name and portrait come from the default SharedPreferences, empty when not
     * stored.
     */
    public void commit(String link) {
        String url;
        RequestParams params = new RequestParams();
        if (isQIYE) {
            url = "https://api.taskhub.example/api/cloud/task/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("company_id", company_id);
            params.put("title", topic.getText() + "");
            // Set whether or not there are photos, so publish mode without photos also sends an
            // empty imgs value.
            params.put("imgs", link);//图片地址
            if (selectedPhotos.size() > 0) {
                params.put("type", "1");//1有图，2无图
                params.put("imgs", link);//图片地址
            } else {
                params.put("type", "2");//1有图，2无图
            }
            System.out.println("yunJob1:"+params.toString());
        } else {
            url = "https://api.taskhub.example/api/cloud/back/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));//头像
            params.put("task_id", task_id);
            params.put("title", topic.getText() + "");
            if (selectedPhotos.size() > 0) {
                params.put("imgs", link);//图片地址
                params.put("type", "1");//1有图，2无图
            } else {
                params.put("type", "2");//1有图，2无图
            }
            // Empty praise or comment fields are sent as "0".
            if(TextUtils.isEmpty(et_praise.getText())){
                params.put("praise", "0");//点赞数
            }else{
                params.put("praise", et_praise.getText());//点赞数
            }
            if(TextUtils.isEmpty(et_comment.getText())){
                params.put("comment", "0");//评论数
            }else{
                params.put("comment", et_comment.getText());//评论数
            }
            System.out.println("yunJob2:"+params.toString());
        }
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("yunJob:"+data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // On success, feedback mode removes the cached draft, sets the restore
                        // flag false in the editor and broadcasts a list refresh; Status 2 also
                        // broadcasts the feedback-success action. Publish mode only broadcasts the
                        // list refresh and leaves its draft cache in place.
                        if (!isQIYE) {
                            aCache.remove("topic_images");
                            aCache.remove("topic_text");
                            aCache.remove("topic_title");
                            editor.putBoolean("isSaveTopicImg", false);//没有缓存图片
                            context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                            if(FragmentTodayJob.Status==2){//发送任务反馈成功广播
                                context.sendBroadcast(new Intent("task.feed.back.success"));
                            }
                        } else {
                            context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                        }
                        toaUtil(SEND_SUCCESS);
                        hideLoading();
                        closeInputMethodManager();
                        // After a failure the overlay is hidden and the screen stays open, so the
                        // user can submit again.
                        finish();
                    } else {
                        // A non-200 reply shows the server's msg field; a reply without msg throws
                        // and falls into the catch below.
                        toaUtil(object.getString("msg"));
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toaUtil(NET_ERROR);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toaUtil(NET_ERROR);
                error.printStackTrace();
                hideLoading();
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so HTTP and upload callbacks on worker threads can call
     * it.
     */
    public void toaUtil(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SelectPhotoActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls handleMessage directly, so the overlay changes at once on the calling thread; its only
     * caller is click, which runs on the main thread.
     */
    public void showLoading() {
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    /**
     * Sends the message instead, so the view change happens on the main looper even when called
     * from a worker thread.
     */
    public void hideLoading() {
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * Saves the draft for onCreate to restore: the topic text under topic_text, removed when
     * empty, and each photo path as an object with a uri field in the topic_images array. The
     * restore flag is committed true in both branches; with no photos the array is removed, so
     * onCreate finds nothing to restore.
     */
    public void saveInstanceData() {
        //缓存topic text
        if (!TextUtils.isEmpty(topic.getText())) {
            aCache.put("topic_text", topic.getText() + "");
        } else {
            aCache.remove("topic_text");
        }
        //缓存图片
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            editor.putBoolean("isSaveTopicImg", true);//缓存了图片
            editor.commit();
            JSONArray j = new JSONArray();
            for (String s : selectedPhotos) {
                JSONObject o = new JSONObject();
                try {
                    o.put("uri", s);
                    j.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            aCache.put("topic_images", j);
        } else {
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            aCache.remove("topic_images");
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token rather than a particular
     * field's.
     */
    public void closeInputMethodManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
