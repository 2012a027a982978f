/*
 * Lets the user write a topic with a title, body text and up to nine photos, then submits it to a
 * remote service. On back, the draft title, text and photo paths go into ACache, and onCreate
 * restores them; a SharedPreferences flag decides whether images are restored. With photos, a
 * background thread scales each photo and saves it as a JPEG, then asks for per-image upload keys,
 * tokens and links. It sends each file through the Qiniu UploadManager and calls commit with a
 * JSON list of sizes and links once every upload has reported back. Without photos, commit is
 * called straight away with an empty string; a loading overlay covers the screen from submit until
 * an error or success ends the flow.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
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

public class AddTopicActivity extends Activity {


    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.right_btn)
    ImageView right_btn;

    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.topic)
    EditText topic;

    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;


    private RecyclerView recyclerView;

    private PhotoAdapter photoAdapter;
    /**
     * Local paths of the picked photos. The same list object is handed to PhotoAdapter in
     * onCreate, so it is changed in place with clear and addAll, never reassigned, for
     * notifyDataSetChanged to show the change.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private ACache aCache;

    private Context context;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Scratch bitmap shared by ratio and getJsonString; each call to ratio overwrites it.
     */
    private Bitmap bitmap;

    private String NET_ERROR = "网络出了点问题";

    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "您的话题已经提交，审核后即可展示";
    /**
     * Paths of the scaled JPEGs that were written, in selection order, so index i lines up with
     * entry i of the token, key and uri arrays from the server.
     */
    private List<String> filePlaces = new ArrayList<>();

    /**
     * The two flags are kept by the text watchers; the send button is enabled only while both are
     * true.
     */
    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;

    /**
     * Message codes read by handler to show or hide loading_layout.
     */
    public final int SHOW_LOADING = 0x01;
    public final int HIDE_LOADING = 0x02;

    /**
     * Image links from the token response, read by index in sendPhotosToQiNiu to fill each entry's
     * "link".
     */
    private JSONArray uri = new JSONArray();

    /**
     * 点击事件
     */
    @OnClick({R.id.btn_back,R.id.right_btn,R.id.image_view})
    void click(View v){
        // Back saves the draft and closes the keyboard, submit starts the upload or commit chain,
        // and the image button opens the picker.
        switch(v.getId()){
            case R.id.btn_back:
                // The draft is cached before finish so that the next onCreate can refill the
                // fields and photo list.
                saveInstanceData();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;

            case R.id.right_btn:
                //提交
                showLoading();
                // Photos go through a new thread because getQiNiuInfo writes files and uses a
                // blocking SyncHttpClient; the no-photo path calls commit on the UI thread.
                if(selectedPhotos.size() > 0){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getQiNiuInfo();
                        }
                    }).start();
                }else{
                    commit("");
                }
                break;

            case R.id.image_view:
                // This only stages a value in the editor; it is written when a later editor.commit
                // runs, as in saveInstanceData.
                editor.putString("commitType", "");
                // The picker allows at most 9 photos and starts from the current selection, so
                // reopening it edits the existing choice rather than adding to it.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
        }
    }

    public AddTopicActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        ButterKnife.bind(this);

        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        tvTitle.setText("添加话题");
        aCache = ACache.get(context);
        right_btn.setImageResource(R.drawable.icon_topic_send2);
        // The send button starts disabled and is enabled by the watchers only when title and text
        // are both non-empty.
        right_btn.setEnabled(false);
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Entering a title enables sending only if the body already has text; clearing the
                // title always disables it.
                if(!TextUtils.isEmpty(charSequence)){
                    titleIsNotNull = true;
                    //判断内容也不为空的时候
                    if(topicIsNotNull){
                        right_btn.setImageResource(R.drawable.icon_topic_send);
                        right_btn.setEnabled(true);
                    }else{
                        right_btn.setImageResource(R.drawable.icon_topic_send2);
                        right_btn.setEnabled(false);
                    }
                }else{
                    titleIsNotNull = false;
                    right_btn.setImageResource(R.drawable.icon_topic_send2);
                    right_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                topicIsNotNull = true;
                if(!TextUtils.isEmpty(charSequence)){
                    //判断标题也不为空的时候
                    if(titleIsNotNull){
                        right_btn.setImageResource(R.drawable.icon_topic_send);
                        right_btn.setEnabled(true);
                    }else{
                        right_btn.setImageResource(R.drawable.icon_topic_send2);
                        right_btn.setEnabled(false);
                    }
                }else{
                    topicIsNotNull = false;
                    right_btn.setImageResource(R.drawable.icon_topic_send2);
                    right_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The restored title has its cursor put at the end so typing continues after the cached
        // text.
        if(!TextUtils.isEmpty(aCache.getAsString("topic_title"))){
            title.setText(aCache.getAsString("topic_title"));
            title.setSelection(aCache.getAsString("topic_title").length());
        }

        if(!TextUtils.isEmpty(aCache.getAsString("topic_text"))){
            topic.setText(aCache.getAsString("topic_text"));
        }

        // Images are restored only when the isSaveTopicImg flag is set and the cached array is
        // non-empty; the add button is hidden once 9 or more are restored.
        if(sp.getBoolean("isSaveTopicImg", false) && aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0){
            JSONArray array = aCache.getAsJSONArray("topic_images");
            if(array.length() >= 9){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = (JSONObject)array.get(i);
                    // Each cached entry has the form {"uri": path}, the format written by
                    // saveInstanceData.
                    selectedPhotos.add(object.get("uri")+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // Thumbnails are laid out in a vertical grid of four columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoAdapter(context, selectedPhotos);
        recyclerView.setAdapter(photoAdapter);

        // Tapping a thumbnail opens the preview at that position; the edited list comes back
        // through onActivityResult.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(AddTopicActivity.this);
            }
        }));

        // The hint request runs last, so its callback can set hints and focus the title on views
        // that are already bound.
        getHintData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the whole selection. A null intent or a missing extra leaves
        // it empty, and the add button is hidden only at exactly 9 photos.
        if (resultCode == RESULT_OK){
            // 233: 选择照片返回，666: 预览照片返回
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                if(selectedPhotos.size() == 9){
                    imageView.setVisibility(View.GONE);
                }else{
                    imageView.setVisibility(View.VISIBLE);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 缩放图片
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        // Reads the image width with a bounds-only decode, decodes again with an inSampleSize of
        // width divided by pixelW, then rotates by the degree from FileUtils.getBitmapDegree.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // outWidth was filled by the bounds-only decode, because BitmapFactory.Options records the
        // source size there.
        int w = newOpts.outWidth;

        /*** 计算缩放比例 ***/
        int be = (int) (w / pixelW);
        // Integer division truncates: a width of 3000 with pixelW 750 gives 4, a width of 1000
        // gives 1, and a width of 500 gives 0, which is raised to 1 so the image is never
        // enlarged.
        if (be < 1) {
            be = 1;
        }
        // BitmapFactory treats inSampleSize as a power-of-two reduction, so a value of 3 decodes
        // like 2.
        newOpts.inSampleSize = be;// 设置采样率

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);

        int degree = FileUtils.getBitmapDegree(imgPath);
        // A nonzero degree rotates the pixels with a Matrix, so the saved JPEG is upright without
        // depending on the EXIF orientation.
        if (degree != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 旋转图片 动作
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                    false);
        }
        return bitmap;
    }

    /**
     * 缩放选中的图片并保存到本地
     */
    public void getJsonString() {
        // Clears old results first, so filePlaces holds only this run's successful writes.
        filePlaces.clear();
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // Files are named by list index, so each submission overwrites the previous run's
                // 0.jpg, 1.jpg and so on.
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic/" + i + ".jpg";
                File image = new File(imagePath);
                // Each photo is scaled to a width of about 750 pixels before saving.
                bitmap = ratio(selectedPhotos.get(i), 750);
                try {
                    File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/KSY/topic");
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                        if(!image.exists()){
                            image.createNewFile();
                            Log.i("imagePath---",imagePath);
                        }
                    }
                    // FileOutputStream creates the file if needed; the createNewFile above runs
                    // only when the directory was just made.
                    FileOutputStream fos = new FileOutputStream(image);
                    boolean saved;
                    try {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // Only successful compressions are recorded. A photo that fails leaves
                    // filePlaces shorter than selectedPhotos, and getQiNiuInfo treats that as an
                    // error.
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
    }

    /**
     * 请求七牛上传key和token
     */
    public void getQiNiuInfo(){
        // Runs on the background thread started by click, scaling and saving the photos before
        // asking the server for upload credentials.
        String url = "https://api.topic-service.example/api/create/token/";
        RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();

        params.put("policy", "KSY_IMAGE");
        // size tells the server how many tokens, keys and links to return, one per selected photo.
        params.put("size", (selectedPhotos.size()));
        getJsonString();
        // Example: 3 photos selected and one fails to save, so 2 < 3 and the submit stops with an
        // error before any network call.
        if (filePlaces.size() < selectedPhotos.size()) {
            toaUtil(NET_ERROR);
            hideLoading();
            return;
        }

        // SyncHttpClient blocks, and its callbacks run on this background thread. That is why
        // toaUtil goes through runOnUiThread and hideLoading goes through the handler.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);

                    // The response must hold the parallel arrays token, img_key and uri, each
                    // indexed like filePlaces.
                    if(object.getInt("status") == 200){
                        JSONArray array = object.getJSONArray("token");
                        JSONArray key = object.getJSONArray("img_key");
                        // uri is stored in the field before the upload starts, because
                        // sendPhotosToQiNiu reads it by index.
                        uri = object.getJSONArray("uri");
                        sendPhotosToQiNiu(array, key);
                    }else{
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

    private JSONArray list = new JSONArray();

    /**
     * 把照片上传到七牛
     */
    public void sendPhotosToQiNiu(final JSONArray token, final JSONArray key) throws JSONException {
        // Builds a {"w","h","link"} entry for each saved file, uploads each file with its key and
        // token, and counts completions to make one final decision.
        String keyStr = null;
        String tokenStr = null;
        list = new JSONArray();
        // Single-element arrays let the anonymous completion callbacks update a shared counter and
        // failure flag, since captured locals must be final.
        final int[] done = {0};
        final boolean[] failed = {false};
        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < filePlaces.size(); i++) {
            String filePath = filePlaces.get(i);
            // Each saved JPEG is decoded again only to read the width and height that go into its
            // list entry.
            Bitmap image = BitmapFactory.decodeFile(filePath);
            JSONObject object = new JSONObject();
            object.put("w", image.getWidth());
            object.put("h", image.getHeight());
            object.put("link", uri.getString(i));
            list.put(object);
            try {
                keyStr = key.get(i).toString();
                tokenStr = token.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadManager.put(filePath, keyStr, tokenStr, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info == null || !info.isOK()) {
                        failed[0] = true;
                    }
                    // Only the last completion acts. Example: with 3 files and the second failing,
                    // the third completion brings done to 3 and shows the error instead of calling
                    // commit.
                    if (++done[0] == filePlaces.size()) {
                        if (failed[0]) {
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
     * 提交话题请求
     */
    public void commit(String link){
        // Checks the title, then the body, before sending. Each failure shows its own message and
        // hides the overlay, because the caller showed it.
        if(TextUtils.isEmpty(title.getText())){
            toaUtil(TITLE_NONE);
            hideLoading();
        }else if(TextUtils.isEmpty(topic.getText())){
            toaUtil(DESC_NONE);
            hideLoading();
        }else{
            String url = "https://api.topic-service.example/app/create/topic/";
            RequestParams params = new RequestParams();

            // The user id comes from default SharedPreferences, falling back to an empty string
            // when it is not stored.
            params.put("uid", sp.getString("userId", ""));
            params.put("text", topic.getText() + "");
            params.put("title", title.getText() + "");
            // imgs is the JSON array text built in sendPhotosToQiNiu, or an empty string when no
            // photos were picked.
            params.put("imgs", link);
            params.put("mark", MyApplication.getInstance().getMark());

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String data = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(data);

                        // On success the cached draft and the image flag are cleared, so the next
                        // screen starts empty; the activity then closes.
                        if(object.getInt("status") == 200){
                            aCache.remove("topic_images");
                            aCache.remove("topic_text");
                            aCache.remove("topic_title");
                            editor.putBoolean("isSaveTopicImg", false);
                            toaUtil(SEND_SUCCESS);
                            hideLoading();
                            closeInputMethodManager();
                            finish();
                        }else{
                            // A non-200 status shows the server's msg text instead of the generic
                            // network message.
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
    }

    /**
     * 获取提示语
     */
    public void getHintData(){
        // Fetches guidance text and uses it as placeholder hints for the title and body fields.
        String url = "https://api.topic-service.example/topic/guidance/text/";

        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if(object.getInt("status") == 200){
                        // The info field holds JSON as a string, so it is parsed a second time.
                        JSONObject info = new JSONObject(object.getString("info"));

                        if(!TextUtils.isEmpty(info.getString("text"))){
                            topic.setHint(info.getString("text"));
                        }

                        if(!TextUtils.isEmpty(info.getString("title"))){
                            title.setHint(info.getString("title"));
                        }
                    }else{
                        toaUtil(object.getString("msg"));
                    }
                    // Focus and the soft keyboard move to the title after any parsed response,
                    // whatever the status; a parse error or a request failure skips this step.
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);
                    title.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(title, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                toaUtil(NET_ERROR);
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so background upload callbacks can call it too.
     */
    public void toaUtil(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddTopicActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so queued messages are handled on
     * that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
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
     * Calls handleMessage directly, so the overlay changes right away on the calling thread; its
     * only caller here is click on the UI thread.
     */
    public void showLoading(){
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    /**
     * Sends through the message queue, so callers on the upload thread still change the view on
     * the main thread.
     */
    public void hideLoading(){
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * Saves non-empty title and text and removes empty ones, so onCreate restores only what was
     * actually typed.
     */
    public void saveInstanceData(){
        if(!TextUtils.isEmpty(title.getText())){
            aCache.put("topic_title", title.getText()+"");
        }else{
            aCache.remove("topic_title");
        }

        if(!TextUtils.isEmpty(topic.getText())){
            aCache.put("topic_text", topic.getText()+"");
        }else{
            aCache.remove("topic_text");
        }

        // Photo paths are cached as a JSON array of {"uri": path} objects, the format onCreate
        // reads back.
        if(selectedPhotos != null && selectedPhotos.size() > 0){
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            JSONArray array = new JSONArray();
            for(String uri : selectedPhotos){
                JSONObject object = new JSONObject();
                try {
                    object.put("uri", uri);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            aCache.put("topic_images", array);
        }else{
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            // With no photos the cached image array is dropped, so onCreate's non-empty check
            // skips image restore.
            aCache.remove("topic_images");
        }
    }

    /**
     * Hides the soft keyboard through the decor view's window token before finish.
     */
    public void closeInputMethodManager(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
