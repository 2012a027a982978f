/*
 * Lets the user write a task text, pick up to nine photos and submit it, either as a new task for
 * a company (publish mode) or as feedback on an existing task, the mode being fixed in onCreate
 * from FragmentTodayJob.Status. With photos, submitting runs on a worker thread: getQiNiuInfo
 * compresses each photo to a numbered JPEG, asks the server for one upload token, key and URI per
 * photo, sendPhotosToQiNiu uploads every file, and only when all uploads have reported back does
 * commit post the form with the JSON array of URIs. Without photos commit is called at once with
 * an empty link. The draft text and photo paths are saved to ACache on back and restored on the
 * next onCreate, and a Handler shows or hides the loading overlay.
 */
package com.dalvetor.weishangdaren.yunJob;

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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.UnderLine_EditText;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPicker;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPreview;
import com.dalvetor.weishangdaren.wxPhotoPicker.RecyclerItemClickListener;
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

    @BindView(R.id.topic)
    EditText topic;
    @BindView(R.id.image_view)
    ImageView imageView;
    /**
     * selectedPhotos is the same list instance handed to PhotoAdapter, so it is always changed in
     * place (clear/addAll) and followed by notifyDataSetChanged rather than replaced.
     */
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths of the compressed copies, in the same order as selectedPhotos when every compression
     * succeeds; getQiNiuInfo compares the two sizes to detect a failure.
     */
    private List<String> filePlaces = new ArrayList<>();
    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;

    /**
     * Only one of these ids is read from the intent, depending on the mode chosen in onCreate; the
     * other stays 0.
     */
    public int company_id;
    public int task_id;

    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;

    //以下为回调后显示的内容
    private String NET_ERROR = "网络出了点问题";
    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "提交成功";

    public final int SHOW_LOADING = 1;
    public final int HIDE_LOADING = 2;

    /**
     * Filled from the token response; entry i is the remote URI for filePlaces entry i and is
     * copied into the submitted image list.
     */
    private JSONArray uri = new JSONArray();

    @BindView(R.id.right_btn)
    ImageView right_btn;
    private ACache aCache;
    //获取SharedPreferences实例对象
    private SharedPreferences sp;
    //编辑器
    private SharedPreferences.Editor editor;

    /**
     * Created during construction on the main thread, so messages sent to it from the upload
     * worker thread are handled on the main thread, where the overlay view may be touched.
     */
    private Handler handler = new Handler() {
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
    private Context context;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.et_praise)
    UnderLine_EditText et_praise;

    @BindView(R.id.et_comment)
    UnderLine_EditText et_comment;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    /**
     * All three bound clicks arrive here from the generated binder.
     */
    @OnClick({R.id.btn_back, R.id.right_btn, R.id.image_view})
    void click(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //点击返回键隐藏软件盘
                saveInstanceData();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.right_btn:
                showLoading();
                // Compression and the blocking SyncHttpClient call in getQiNiuInfo run off the UI
                // thread; the overlay is already visible from showLoading.
                if (selectedPhotos.size()>0){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getQiNiuInfo();
                        }
                    }).start();

                }else {
                    // With no photos there is nothing to upload, so the form is posted directly
                    // from the UI thread with an empty image link.
                    commit("");
                }
                break;
            case R.id.image_view:
                // Only staged in the shared editor; it is written to storage when a later
                // editor.commit() runs, as in saveInstanceData.
                editor.putString("commitType", "");
                // The picker starts with the current selection and allows nine photos in total;
                // the result comes back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(SelectPhotoActivity.this);
                break;
        }
    }

    /**
     * True in publish mode; it picks the button images, the hint and title, and which endpoint and
     * parameters commit uses.
     */
    private boolean isQIYE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        ButterKnife.bind(this);
        context = this;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        aCache = ACache.get(this);
        // The submit button starts disabled and is enabled only by the text watcher once the topic
        // field holds text.
        right_btn.setEnabled(false);

        // Status 1 or 2 selects feedback mode and reads task_id; any other value selects publish
        // mode and reads company_id; either way the intent must carry extras.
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
                // Non-empty text shows the active image for the current mode and enables submit;
                // clearing the field falls to the outer else, which restores the default image and
                // disables it.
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

        // Setting the restored text fires the watcher above, so a restored draft also enables the
        // submit button.
        if (!TextUtils.isEmpty(aCache.getAsString("topic_text"))) {
            topic.setText(aCache.getAsString("topic_text"));
        }

        // Photos are restored only when the flag is set and the cached array is non-empty;
        // saveInstanceData removes the array when no photos were chosen.
        if (sp.getBoolean("isSaveTopicImg", false) && aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0) {
            JSONArray array = aCache.getAsJSONArray("topic_images");
            // The add tile is hidden once nine photos are restored, matching the picker limit.
            if (array.length() >= 9) {

                imageView.setVisibility(View.GONE);
            } else {

                imageView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = null;
                try {
                    object = (JSONObject) array.get(i);
                    // Each cached entry is an object with a "uri" path, as written by
                    // saveInstanceData; an unreadable entry is skipped and the rest are still
                    // loaded.
                    selectedPhotos.add(object.get("uri") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns, so nine photos plus the add tile fit in three rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        recyclerView.setAdapter(photoAdapter);

        // Tapping a photo opens the preview at that index; its edited selection returns through
        // the same onActivityResult branch as the picker.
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

        // A cancelled picker or preview leaves the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PhotoPreview.REQUEST_CODE:
            case PhotoPicker.REQUEST_CODE:
                // Both screens return their full selection under "SELECTED_PHOTOS", so the list is
                // replaced rather than merged; a missing extra leaves it empty. Example: picking
                // three photos clears the list, adds three paths and keeps the add tile visible.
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
                break;
        }
    }

    /**
     * Shared by ratio and getJsonString; it holds the most recently decoded image.
     */
    private Bitmap bitmap;

    /**
     * 压缩
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight in newOpts.
        BitmapFactory.decodeFile(imgPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = (int) (newOpts.outWidth / pixelW);
        // Images narrower than pixelW give 0, which is raised to 1 so the image is decoded
        // unscaled.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        int degree = FileUtils.getBitmapDegree(imgPath);
        if (degree != 0) {
            // 旋转图片
            int wwd = bitmap.getWidth();
            int wh = bitmap.getHeight();
            // The rotation is applied by copying the whole bitmap through a rotating matrix.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, wwd,
                    wh, matrix, false);
        }
        return bitmap;
    }

    //压缩所选图片并保存到本地，记录保存路径
    public void getJsonString() {
        // Clearing first means a failed photo leaves filePlaces shorter than selectedPhotos, which
        // getQiNiuInfo checks.
        filePlaces.clear();
        if (selectedPhotos == null || selectedPhotos.size() <= 0) {
            return;
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            // Files are named by index under KSY/topic on external storage, so each run overwrites
            // the previous run's files with the same index.
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic/" + i + ".jpg";
            File image = new File(imagePath);
            // Every photo is scaled to roughly 750 pixels wide before saving.
            bitmap = ratio(selectedPhotos.get(i), 750);
            try {
                File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic");
                // The folder is created only when missing; FileOutputStream below creates the file
                // itself when it does not exist.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                    if (!image.exists()) {
                        image.createNewFile();
                        Log.i("imagePath---", imagePath);
                    }
                }
                FileOutputStream fos = new FileOutputStream(image);
                boolean saved;
                try {
                    // JPEG at quality 100; the path is recorded only when compress reports
                    // success.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                if (saved) {
                    filePlaces.add(imagePath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread started by click; the request blocks that thread and its callbacks
     * run before this method returns.
     */
    public void getQiNiuInfo() {
        String url = "https://api.service.example/api/create/token/";
        RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();
        params.put("policy", "KSY_IMAGE");
        // The server is told how many photos will be uploaded; the arrays in the reply are then
        // read by the same indices as filePlaces.
        params.put("size", selectedPhotos.size());
        getJsonString();
        // If any photo could not be compressed and saved, nothing is uploaded and the user sees
        // the network error.
        if (filePlaces.size() < selectedPhotos.size()) {
            toaUtil(NET_ERROR);
            hideLoading();
            return;
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only status 200 carries the token, img_key and uri arrays; any other status
                    // or unparsable body ends the submit with the error toast and a hidden
                    // overlay.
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                toaUtil(NET_ERROR);
                hideLoading();
            }
        });
    }

    private JSONArray list = new JSONArray();

    /**
     * Starts one upload per compressed file with token i and key i, and calls commit once every
     * upload has finished, unless any of them failed.
     */
    public void sendPhotosToQiNiu(JSONArray token, JSONArray key) throws JSONException {
        String keyValue = null;
        String tokenValue = null;
        // Rebuilt on each call so URIs from an earlier attempt are not submitted again.
        list = new JSONArray();
        // One-element arrays let the anonymous callbacks change the shared counter and failure
        // flag.
        final int[] doneCount = {0};
        final boolean[] anyFailed = {false};
        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < filePlaces.size(); i++) {
            String filePath = filePlaces.get(i);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            JSONObject o = new JSONObject();
            // URIs are added in file order as uploads start, so the submitted list keeps the photo
            // order whatever order the uploads finish in.
            list.put(uri.getString(i) + "");
            keyValue = key.get(i).toString();
            tokenValue = token.get(i).toString();
            uploadManager.put(filePath, keyValue, tokenValue, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    doneCount[0]++;
                    if (responseInfo == null || !responseInfo.isOK()) {
                        anyFailed[0] = true;
                    }
                    // The outcome is decided once, by the callback that brings the count up to the
                    // number of files. Example: three files where the second fails; the third
                    // completion makes the count 3, sees the flag set, shows the error and never
                    // calls commit.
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
     * Posts the form to the publish or feedback endpoint according to isQIYE; link is the JSON
     * array of uploaded URIs, or empty when no photos were chosen.
     */
    public void commit(String link) {
        //        /cloud/task/new/ 云任务发布任务
        //        /cloud/back/new/ 云任务回复任务
        //参数：uid、name、portrait、title、type、comment、praise、task_id，
        // 第一个接口有：company_id，第二个接口有：task_id、comment、praise
        RequestParams params = new RequestParams();
        String url;
        if (isQIYE) {
            url = "https://api.service.example/api/cloud/task/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("company_id", company_id);
            params.put("title", topic.getText() + "");
            params.put("imgs", link);
            // Type 1 marks a submission with images and type 2 one without.
            if (selectedPhotos.size() > 0) {
                params.put("type", "1");
                params.put("imgs", link);
            } else {
                params.put("type", "2");
            }
            System.out.println("yunJob1:"+params.toString());
        } else {
            url = "https://api.service.example/api/cloud/back/new/";
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("task_id", task_id);
            params.put("title", topic.getText() + "");
            if (selectedPhotos.size() > 0) {
                params.put("imgs", link);
                params.put("type", "1");
            } else {
                params.put("type", "2");
            }
            // Empty praise and comment fields are sent as "0" rather than left out.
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
            System.out.println("yunJob2:"+params.toString());
        }
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("yunJob:"+data);
                try {
                    JSONObject object = new JSONObject(data);
                    // On status 200 feedback mode clears the saved draft and its flag, and both
                    // modes broadcast a list refresh; Status 2 also sends the feedback-success
                    // broadcast before the screen closes.
                    if (object.getInt("status") == 200) {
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
                        finish();
                    } else {
                        // On any other status the server's msg is shown and the screen stays open
                        // so the user can retry.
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                toaUtil(NET_ERROR);
                throwable.printStackTrace();
                hideLoading();
            }
        });

    }

    public void toaUtil(final String data) {
        // 可能从后台线程调用，Toast 需在主线程显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SelectPhotoActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoading() {
        // Calls handleMessage directly, so the overlay appears at once on the calling thread; it
        // is called from click on the UI thread.
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    public void hideLoading() {
        // Goes through the handler's queue, so calls from the upload worker thread are applied on
        // the main thread.
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * Stores the topic text and the photo paths in ACache so onCreate can restore them.
     */
    public void saveInstanceData() {
        if (!TextUtils.isEmpty(topic.getText())) {
            aCache.put("topic_text", topic.getText() + "");
        } else {
            aCache.remove("topic_text");
        }
        // Paths are stored as objects with a "uri" field, the form onCreate reads back.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            JSONArray j = new JSONArray();
            for (String s1 : selectedPhotos) {
                JSONObject o = new JSONObject();
                try {
                    o.put("uri", s1);
                    j.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            aCache.put("topic_images", j);
        } else {
            // The flag is also set when no photos remain; removing the array keeps onCreate's
            // non-empty check from restoring anything.
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            aCache.remove("topic_images");
        }
    }

    //隐藏软键盘
    public void closeInputMethodManager() {
        // Called after a successful submit so the keyboard does not stay open once the screen
        // finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
