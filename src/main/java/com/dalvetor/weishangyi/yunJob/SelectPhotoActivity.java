/*
 * A screen for composing either a new cloud task (publish mode) or feedback on an existing task,
 * with up to nine photos. onCreate picks the mode from FragmentTodayJob.Status, restores any draft
 * text and photo list saved in ACache, and enables the send button only while the text field has
 * content. Sending with photos runs on a worker thread: getJsonString rewrites each photo as a
 * downscaled JPEG on external storage, getQiNiuInfo requests one upload token per photo,
 * sendPhotosToQiNiu uploads the files to Qiniu, and once every upload succeeds commit posts the
 * text with the returned URIs. Without photos, commit is called directly. The loading overlay is
 * shown first and hidden on each failure path.
 */
package com.dalvetor.weishangyi.yunJob;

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

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.ui.UnderLine_EditText;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.weishangyi.wxPhotoPicker.PhotoPicker;
import com.dalvetor.weishangyi.wxPhotoPicker.PhotoPreview;
import com.dalvetor.weishangyi.wxPhotoPicker.RecyclerItemClickListener;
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

public class SelectPhotoActivity extends Activity {

    /**
     * Default shared preferences. They supply the user id, name and portrait for commit and hold
     * the isSaveTopicImg draft flag read in onCreate.
     */
    private SharedPreferences sp;
    /**
     * Read from the intent in publish mode, while task_id is read in feedback mode. Only the field
     * for the active mode is set, so the other stays 0.
     */
    public int company_id;
    public int task_id;

    /**
     * Handles the three views wired up in the binding class. Back saves the draft before closing.
     * Send uses the upload path only when photos are selected, because getQiNiuInfo uses a
     * blocking HTTP client and so runs on a new thread. The add-image view opens the picker with
     * the current selection, and the list it returns to onActivityResult replaces that selection
     * as a whole.
     */
    @OnClick({R.id.btn_back, R.id.right_btn, R.id.image_view})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                //返回键（关闭当前界面）
                saveInstanceData();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.right_btn:
                // This call stays on the main thread, which matters because showLoading runs the
                // handler directly instead of queuing a message.
                showLoading();
                //发布按钮（请求七牛上传数据）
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
            //打开相册
            PhotoPicker.builder()
                    .setPhotoCount(9)
                    .setShowCamera(true)
                    .setSelected(selectedPhotos)
                    .start(this);
            break;
        }
    }

    /**
     * User-facing toast texts. NET_ERROR covers every network, JSON, file and upload failure
     * below.
     */
    private String NET_ERROR = "网络出了点问题";
    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "提交成功";

    private Context context;
    private SharedPreferences.Editor editor;
    /**
     * Scratch bitmap shared by ratio and getJsonString. It holds the photo decoded most recently.
     */
    private Bitmap bitmap;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.topic)
    EditText topic;

    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;

    private PhotoAdapter photoAdapter;
    /**
     * Paths of the chosen photos in display order. PhotoAdapter is built on this same list, so any
     * change needs notifyDataSetChanged.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths of the JPEG copies written by getJsonString. They line up index by index with
     * selectedPhotos only when every photo was saved.
     */
    private List<String> filePlaces = new ArrayList<>();

    /**
     * Disk cache for the draft, using the keys topic_text and topic_images.
     */
    private ACache aCache;

    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;
    @BindView(R.id.right_btn)
    ImageView right_btn;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        ButterKnife.bind(this);

        context = this;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        aCache = ACache.get(context);
        // Send starts disabled, and the text watcher below enables it once the field has text.
        right_btn.setEnabled(false);

        // Status 1 or 2 selects feedback mode; any other value selects publish mode. getExtras()
        // must be non-null here because the id is read from it directly.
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
                //根据输入内容切换提交按钮状态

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

        //有数据
        if (!TextUtils.isEmpty(aCache.getAsString("topic_text"))) {
            // The draft text is restored after the watcher is attached, so a restored draft also
            // enables the send button.
            topic.setText(aCache.getAsString("topic_text"));
        }
        // Photos are restored only when saveInstanceData has set this flag. Each cached entry is
        // an object whose uri field holds a photo path.
        if (sp.getBoolean("isSaveTopicImg", false)) {
            //复原图片
            if (aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0) {
                JSONArray array = aCache.getAsJSONArray("topic_images");
                // With nine or more restored photos, the add-image view is hidden.
                if (array.length() >= 9) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = null;
                    // A malformed entry is skipped and the remaining entries still load.
                    try {
                        object = (JSONObject) array.get(i);
                        selectedPhotos.add("" + object.get("uri"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four-column grid that reads from selectedPhotos. Tapping a cell opens the preview at
        // that cell's position.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoAdapter(context, selectedPhotos);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(SelectPhotoActivity.this);

            }
        }));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                if (selectedPhotos.size() == 9) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Decodes the image subsampled so its width comes out near pixelW, then rotates it by the
     * angle FileUtils reports for the file. The sample factor is the whole-number ratio of widths,
     * floored at 1. A photo 3000 px wide with pixelW 750 gives inSampleSize 4, while one 600 px
     * wide gives 0, which is raised to 1 so there is no downscale. The result is also left in the
     * bitmap field.
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imgPath, opts);
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, opts);
        int w = opts.outWidth;
        int be = (int) (w / pixelW);
        if (be < 1) be = 1;
        opts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imgPath, opts);

        int degree = FileUtils.getBitmapDegree(imgPath);
        //处理旋转
        if (degree != 0) {
            int wwd = bitmap.getWidth();
            int wh = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, wwd, wh, matrix, false);
        }
        return bitmap;
    }

    /**
     * Scales each selected photo with ratio to about 750 px wide and saves it as a quality-100
     * JPEG named by its index under KSY/topic on external storage. A path is added to filePlaces
     * only when compress reports success, so a filePlaces shorter than selectedPhotos tells
     * getQiNiuInfo that a photo failed. The same index names are used on every run, so earlier
     * copies are overwritten.
     */
    public void getJsonString() {
        // Cleared first so that a repeated send does not carry old paths.
        filePlaces.clear();
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String imagePath = ("" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic/" + i + ".jpg");
                File file = new File(imagePath);
                bitmap = ratio(selectedPhotos.get(i), 750);
                try {
                    FileOutputStream out = null;
                    try {
                        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                            if (!file.exists()) {
                                file.createNewFile();
                                Log.i("imagePath---", imagePath);
                            }
                        }
                        out = new FileOutputStream(file);
                        boolean saved;
                        // The stream is closed in finally even if compress throws, and the result
                        // flag is checked only after the close.
                        try {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        if (saved) {
                            filePlaces.add(imagePath);
                        }
                    } catch (java.io.FileNotFoundException e) {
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
     * Runs on the worker thread started in click. SyncHttpClient blocks and delivers onSuccess or
     * onFailure on this same thread, so uploads also start from here. UI work goes through toaUtil
     * and hideLoading, which hand it to the main thread.
     */
    public void getQiNiuInfo() {
        String url = "https://api.cloudtask.example/api/create/token/";
        RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();
        params.put("policy", "KSY_IMAGE");
        //请求的上传凭证数量（每张图片一个）
        params.put("size", selectedPhotos.size());
        // The files are prepared before the request. If any photo failed to save, no token request
        // is sent.
        getJsonString();
        if (filePlaces.size() < selectedPhotos.size()) {
            toaUtil(NET_ERROR);
            hideLoading();
            return;
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String data = new String(responseBody);
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            // A 200 status must come with three arrays, token, img_key and uri,
                            // with one entry per photo. If an array is missing, a JSONException is
                            // thrown and reported as NET_ERROR.
                            if (object.getInt("status") == 200) {
                                JSONArray token = object.getJSONArray("token");
                                JSONArray img_key = object.getJSONArray("img_key");
                                // Kept in a field because sendPhotosToQiNiu reads each photo's
                                // final URI from it.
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
                }

        );
    }

    /**
     * Starts one Qiniu upload per file, pairing file i with token i and key i, and appends uri i
     * to list in the same order. The single-element arrays act as counters that the completion
     * callbacks can change. commit runs once, when the last callback arrives and none has failed.
     * For example, with three photos where the second returns a non-OK ResponseInfo, the third
     * completion sees doneCount 3 and anyFailed true, so an error toast is shown instead. If an
     * array is shorter than filePlaces, JSONException is thrown mid-loop; fewer uploads start,
     * doneCount never reaches the file count, and commit is never called.
     */
    public void sendPhotosToQiNiu(JSONArray array, JSONArray imgKeyArrays) throws JSONException {
        String key = null;
        String token = null;

        // Reset on each call so URIs from an earlier attempt are not sent again.
        list = new JSONArray();
        final int[] doneCount = {0};
        final boolean[] anyFailed = {false};

        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < filePlaces.size(); i++) {
            String name = filePlaces.get(i);
            Bitmap myBitmap = BitmapFactory.decodeFile(name);
            JSONObject object = new JSONObject();
            list.put("" + uri.getString(i));

            key = imgKeyArrays.get(i).toString();

            token = array.get(i).toString();
            uploadManager.put(name, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // res包含hash、key等信息，具体字段取决于上传策略的设置
                            doneCount[0]++;
                            if (info == null || !info.isOK()) {
                                anyFailed[0] = true;
                            }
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
     * URIs from the token response, lined up index by index with filePlaces.
     */
    private JSONArray uri = new JSONArray();
    /**
     * True in publish mode and false in feedback mode. Set in onCreate and read by the text
     * watcher and by commit.
     */
    private boolean isQIYE = false;
    /**
     * Uploaded image URIs, sent as a JSON string in the imgs parameter.
     */
    private JSONArray list = new JSONArray();
    private List<String> linklist = new ArrayList<>();

    @BindView(R.id.et_comment)
    UnderLine_EditText et_comment;
    @BindView(R.id.et_praise)
    UnderLine_EditText et_praise;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    //type 1：带图片，type 2：纯文字
    public void commit(String jsonArrayString) {
        RequestParams params = new RequestParams();
        String url;
        if (isQIYE) {
            url = "https://api.cloudtask.example/api/cloud/task/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("company_id", company_id);
            params.put("title", "" + topic.getText());
            params.put("imgs", jsonArrayString);
            if (selectedPhotos.size() > 0) {
                params.put("type", "1");
                params.put("imgs", jsonArrayString);
            } else {
                params.put("type", "2");
            }
            System.out.println("yunJob1:" + params.toString());
        } else {
            url = "https://api.cloudtask.example/api/cloud/back/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("task_id", task_id);
            params.put("title", "" + topic.getText());
            if (selectedPhotos.size() > 0) {
                params.put("imgs", jsonArrayString);
                params.put("type", "1");
            } else {
                params.put("type", "2");
            }
            if (TextUtils.isEmpty(et_praise.getText())) {
                params.put("praise", "0");
            } else {
                params.put("praise", et_praise.getText());
            }
            if (TextUtils.isEmpty(et_comment.getText())) {
                params.put("comment", "0");
            } else {
                params.put("comment", et_comment.getText());
            }
            System.out.println("yunJob2:" + params.toString());
        }
        //提交任务或任务反馈
        HttpUtil.post(
                url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String data = new String(responseBody);
                        System.out.println("yunJob:" + data);
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            if (object.getInt("status") == 200) {
                                // Only feedback mode clears the cached draft and resets
                                // isSaveTopicImg, and Status 2 also broadcasts
                                // task.feed.back.success.
                                if (!isQIYE) {
                                    aCache.remove("topic_images");
                                    aCache.remove("topic_text");
                                    aCache.remove("topic_title");
                                    editor.putBoolean("isSaveTopicImg", false);
                                    context.sendBroadcast(new Intent("android.yunjob_list_updata"));

                                    if (FragmentTodayJob.Status == 2) {
                                        context.sendBroadcast(new Intent("task.feed.back.success"));
                                    }
                                } else {
                                    context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                                }
                                toaUtil(SEND_SUCCESS);
                                hideLoading();
                                closeInputMethodManager();
                                SelectPhotoActivity.this.finish();
                            } else {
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

                }
        );
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the worker thread and from upload
     * callbacks.
     */
    public void toaUtil(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        SelectPhotoActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final int SHOW_LOADING = 1;
    public final int HIDE_LOADING = 2;
    /**
     * Created on the main thread along with the activity, so messages queued to it are handled
     * there.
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

    /**
     * Calls handleMessage directly, so the overlay changes on the calling thread. The only caller
     * is click, which runs on the main thread.
     */
    public void showLoading() {
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    /**
     * Uses sendMessage, which queues the change onto the handler's thread, so it can be called
     * from the worker thread and from upload callbacks.
     */
    public void hideLoading() {
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * Stores the draft for the next onCreate. The text goes into ACache under topic_text, or is
     * removed when empty, and each photo path is saved as an object with a uri field under
     * topic_images. editor.commit writes the preference flag synchronously before the activity
     * finishes.
     */
    public void saveInstanceData() {
        //save Edit Text
        if (!TextUtils.isEmpty(topic.getText())) {
            aCache.put("topic_text", "" + topic.getText());
        } else {
            aCache.remove("topic_text");
        }

        //save storage pictures
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            editor.putBoolean("isSaveTopicImg", true);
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
     * Hides the soft keyboard using the window token of the decor view. It is called after a
     * successful send, just before the screen closes.
     */
    public void closeInputMethodManager() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }
}
