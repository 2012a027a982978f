/*
 * Lets the user compose a topic with a title, body text and up to nine photos, then submits it.
 * The text watchers keep the send button enabled only while both fields have text. onCreate
 * restores a draft from ACache and preferences, and saveInstanceData writes it back when the back
 * button is pressed. Sending with photos runs on a worker thread: getQiNiuInfo calls getJsonString
 * to shrink each photo into a numbered JPEG, requests one token, key and link per photo, then
 * hands off to sendPhotosToQiNiu, whose last upload callback calls commit with the image JSON.
 * Without photos, commit runs at once with an empty link string, and the loading overlay is hidden
 * on every failure path or after commit's response.
 */
package com.dalvetor.weifenshenduokai.tabFragment.topic;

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

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.MyApplication;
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

public class AddTopicActivity extends Activity {

    /**
     * Toast texts shown through toaUtil; NET_ERROR covers failed requests, unparsable replies, a
     * non-200 token reply and local image writes that did not complete.
     */
    private String NET_ERROR = "网络出了点问题";
    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "您的话题已经提交，审核后即可展示";

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;

    @BindView(R.id.right_btn)
    ImageView right_btn;

    /**
     * One ButterKnife handler for three views. Back saves the draft first so onCreate can restore
     * it later, then hides the keyboard before finishing. Send shows the overlay, and with photos
     * moves the work to a new thread, because getQiNiuInfo blocks on a SyncHttpClient and decodes
     * bitmaps.
     */
    @OnClick({R.id.btn_back,R.id.right_btn,R.id.image_view})
    void click(View v){
        switch (v.getId()){
            case R.id.btn_back:
                saveInstanceData();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.right_btn:
                showLoading();
                if (selectedPhotos.size() > 0){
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
                editor.putString("commitType", "");
                // The picker opens with the current selection preselected and a cap of nine; its
                // result comes back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
        }

    }

    @BindView(R.id.title)
    EditText title;   //文章标题
    @BindView(R.id.topic)
    EditText topic;  //文章描述

    @BindView(R.id.image_view)
    ImageView imageView;

    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;

    /**
     * Source image paths the user picked. The same list is given to PhotoAdapter, the picker and
     * the preview, and onActivityResult clears and refills it in place before calling
     * notifyDataSetChanged.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths of the compressed JPEGs written by getJsonString. Only successful writes are added, so
     * a size smaller than selectedPhotos means at least one photo failed.
     */
    private List<String> filePlaces = new ArrayList<>();

    private Bitmap bitmap;
    private ACache aCache;

    /**
     * Mirror whether each field currently has text; the send button is enabled only when both are
     * true.
     */
    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;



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
        right_btn.setEnabled(false);
        TextPaint paint =title.getPaint();
        paint.setFakeBoldText(true);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty title enables sending only if the body already has text; an empty
                // title always disables it.
                if (!TextUtils.isEmpty(s)){
                    titleIsNotNull = true;
                    if (topicIsNotNull){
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
            public void afterTextChanged(Editable s) {

            }
        });

        topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is set true up front and reset in the empty branch, so after each
                // change it equals whether the body has text.
                topicIsNotNull = true;

                if (!TextUtils.isEmpty(s)){
                    if (titleIsNotNull){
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
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting restored text fires the watchers above: title first leaves send disabled, then
        // the body enables it once both are present. setSelection puts the cursor after the
        // restored title.
        if (!TextUtils.isEmpty(aCache.getAsString("topic_title"))){
            title.setText(aCache.getAsString("topic_title"));
            title.setSelection(aCache.getAsString("topic_title").length());
        }
        if (!TextUtils.isEmpty(aCache.getAsString("topic_text"))){
            topic.setText(aCache.getAsString("topic_text"));
        }

        // Photos are restored only when the preference flag is set and the cached array is
        // non-empty. Each entry is an object with a "uri" key, the shape saveInstanceData writes,
        // and nine or more hides the add-image view.
        if (sp.getBoolean("isSaveTopicImg", false) && aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0){
            JSONArray array = aCache.getAsJSONArray("topic_images");
            if (array.length() >= 9){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < array.length(); i ++){
                JSONObject object;
                try {
                    object = (JSONObject) array.get(i);
                    selectedPhotos.add(object.get("uri") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Thumbnails are laid out in a four-column vertical grid.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        photoAdapter = new PhotoAdapter(context,selectedPhotos);
        recyclerView.setAdapter(photoAdapter);

        // Tapping a thumbnail opens the preview at that index; the preview's edited selection
        // returns through onActivityResult.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(AddTopicActivity.this);
            }
        }));
        // Loads hint texts asynchronously; its success callback also moves focus and the keyboard
        // to the title.
        getHintData();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result replaces the whole selection; a null intent or a missing extra leaves it
        // empty. The add-image view hides only at exactly nine photos.
        if (resultCode == RESULT_OK) {
            // 233: photo picker, 666: photo preview
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                if (selectedPhotos.size() == 9){
                    imageView.setVisibility(View.GONE);
                }else{
                    imageView.setVisibility(View.VISIBLE);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Decodes an image scaled so its width is near pixelW, then rotates it upright. The
     * bounds-only pass fills outWidth without allocating pixels. inSampleSize is the truncated
     * width ratio, clamped to at least 1: a 3000-pixel-wide image with pixelW 750 gets 4, and a
     * 600-pixel one gets 1. The result is also stored in the bitmap field.
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imgPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        int w = newOpts.outWidth;

        int be = (int) (w / pixelW);

        if (be < 1)
            be = 1;

        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);

        // A non-zero degree from FileUtils.getBitmapDegree is applied with a rotation matrix,
        // producing a new bitmap with swapped dimensions for 90 or 270.
        int degree = FileUtils.getBitmapDegree(imgPath);

        if (degree != 0) {
            int wwd = bitmap.getWidth();
            int wh = bitmap.getHeight();
            Matrix matrix = new Matrix(); //旋转图片 动作
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, wwd, wh, matrix, false); //旋转后的图片
        }

        return bitmap;

    }

    /**
     * For each selected photo at index i, ratio shrinks it to about 750 pixels wide and it is
     * written as JPEG at quality 100 to i.jpg in a fixed folder under external storage,
     * overwriting any earlier file with that index. Any exception skips that photo, leaving
     * filePlaces shorter.
     */
    public void getJsonString() {
        filePlaces.clear();
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/topic/" + i + ".jpg";
                File image = new File(imagePath);
                bitmap = ratio(selectedPhotos.get(i), 750);
                /*
                 * 压缩处理之后 先创建本地的图片文件（按序号命名） 再将压缩处理后的图片进行存储
                 */
                FileOutputStream outputStream;
                try {
                    // The folder is created when missing; FileOutputStream creates or truncates
                    // the file itself.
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
                    // The finally block closes the stream even if compress or flush throws.
                    try {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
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
    }

    /**
     * Must run off the main thread because SyncHttpClient blocks until the reply arrives. The
     * request sends a policy name and the photo count. A status-200 reply must carry parallel
     * token, img_key and uri arrays with one entry per photo, read by the same index as
     * filePlaces.
     */
    public void getQiNiuInfo() {
        String url = "https://api.sample-host.example/api/create/token/";
        RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();
        params.put("policy", "KSY_IMAGE");
        params.put("size", selectedPhotos.size());
        // Compression happens before the token request, so a failed write aborts without any
        // network call.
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
                JSONArray token;
                JSONArray img_key;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        token = object.getJSONArray("token");
                        img_key = object.getJSONArray("img_key");
                        // Kept in the field so sendPhotosToQiNiu can read each image's public link
                        // by index.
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
     * Public links for the uploaded images, indexed like filePlaces; replaced on each token reply.
     */
    private JSONArray uri = new JSONArray();

    /**
     * For each compressed file, records its width, height and matching link into list, then starts
     * an asynchronous upload with that index's key and token. done and failed are one-element
     * arrays so the anonymous callbacks can update them. Each callback counts one completion, and
     * the one that brings the count to filePlaces.size() decides the outcome. For example, with
     * three photos where the second fails, the third callback sees done 3 and failed true, so it
     * shows NET_ERROR instead of committing.
     */
    public void sendPhotosToQiNiu(JSONArray token, JSONArray key) throws JSONException {
        String keyName = null;
        String tokenValue = null;
        list = new JSONArray();
        final int[] done = {0};
        final boolean[] failed = {false};
        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < filePlaces.size(); i++) {
            String filePath = filePlaces.get(i);
            // Dimensions come from the compressed file, so w and h describe the uploaded image,
            // not the original.
            Bitmap photo = BitmapFactory.decodeFile(filePath);
            JSONObject object = new JSONObject();
            object.put("w", photo.getWidth());
            object.put("h", photo.getHeight());
            object.put("link", uri.getString(i));
            list.put(object);
            try {
                keyName = key.get(i).toString();
                tokenValue = token.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadManager.put(filePath, keyName, tokenValue, new UpCompletionHandler() {
                @Override
                public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                    if (info == null || !info.isOK()) {
                        failed[0] = true;
                    }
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
     * Per-image objects with w, h and link, sent as the imgs parameter; rebuilt on each
     * sendPhotosToQiNiu call.
     */
    private JSONArray list = new JSONArray();

    //提交到后台数据

    public void commit(String link) {
        // Both fields are checked again here because commit is also reached from the upload
        // callback, not only from the enabled button.
        if (TextUtils.isEmpty(title.getText())){
            toaUtil(TITLE_NONE);
            hideLoading();
        }else if (TextUtils.isEmpty(topic.getText())) {
            toaUtil(DESC_NONE);
            hideLoading();
        }else{
            String url = "https://api.sample-host.example/app/create/topic/";
            RequestParams params = new RequestParams();
            // uid falls back to an empty string when no user id is stored; mark comes from the
            // application singleton.
            params.put("uid",sp.getString("userId",""));
            params.put("text",topic.getText()+"");
            params.put("title",title.getText()+"");
            params.put("imgs", link);
            params.put("mark", MyApplication.getInstance().getMark());
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(data);
                        // On success the cached draft is cleared so onCreate starts empty next
                        // time, then the keyboard is hidden and the screen closes. Any other
                        // status shows the server's msg text.
                        if (object.getInt("status") == 200){
                            aCache.remove("topic_images");
                            aCache.remove("topic_text");
                            aCache.remove("topic_title");
                            editor.putBoolean("isSaveTopicImg",false);
                            toaUtil(SEND_SUCCESS);
                            hideLoading();
                            closeInputMethodManager();
                            finish();
                        }else{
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
     * Replaces each field's hint with server text only when that text is non-empty. Focus and the
     * keyboard move to the title after any reply that parses, including a non-200 one, but not on
     * a request failure or bad JSON.
     */
    public void getHintData(){
        String url = "https://api.sample-host.example/topic/guidance/text/";
        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object.getInt("status") == 200){
                        JSONObject info = new JSONObject(object.getString("info"));
                        if (!TextUtils.isEmpty(info.getString("text"))){
                            topic.setHint(info.getString("text"));
                        }
                        if (!TextUtils.isEmpty(info.getString("title"))){
                            title.setHint(info.getString("title"));
                        }

                    }else{
                        toaUtil(object.getString("msg"));
                    }
                    /*
                      默认让标题获取焦点
                     */
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);
                    title.requestFocus();
                    InputMethodManager imm = (InputMethodManager) title.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(title, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                toaUtil(NET_ERROR);
            }

        });
    }

    /**
     * Posts the toast through runOnUiThread because callers include the worker thread and upload
     * callbacks.
     */
    public void toaUtil(final String txt){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddTopicActivity.this, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls handleMessage directly, so the overlay change happens at once on the calling thread;
     * its only caller is the click handler on the main thread.
     */
    public void showLoading(){
        Message msg=new Message();
        msg.what=SHOW_LOADING;

        handler.handleMessage(msg);
    }

    /**
     * Goes through sendMessage so the overlay change runs on the handler's thread; this is what
     * lets worker threads and upload callbacks call it.
     */
    public void hideLoading(){
        Message msg=new Message();
        msg.what=HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * Message codes matched in the handler's switch.
     */
    public final int SHOW_LOADING = 1;
    public final int HIDE_LOADING = 2;

    /**
     * Created in a field initializer during activity construction, so it is bound to that thread's
     * looper.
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

                default:
                    break;
            }
        }
    };

    /**
     * Stores non-empty title and body in the cache and removes the key for an empty one, so an old
     * draft is not restored. Photos are saved as a JSON array of objects with a "uri" key, the
     * shape onCreate reads. The preference flag is committed true in both branches; with no photos
     * the cached array is removed, so onCreate's non-empty check skips restoring.
     */
    public void saveInstanceData(){
        /*
        标题
         */
        if (!TextUtils.isEmpty(title.getText())){
            aCache.put("topic_title", title.getText()+"");
        }else{
            aCache.remove("topic_title");
        }

        /*
        内容
         */
        if (!TextUtils.isEmpty(topic.getText())) {
            aCache.put("topic_text", topic.getText()+"");
        }else{
            aCache.remove("topic_text");
        }

        /*
        图片
         */
        if (selectedPhotos != null && selectedPhotos.size() > 0){
            editor.putBoolean("isSaveTopicImg",true);
            editor.commit();
            JSONArray j = new JSONArray();
            for (String s : selectedPhotos) {
                JSONObject o = new JSONObject();
                try {
                    o.put("uri",s);
                    j.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            aCache.put("topic_images",j);
        } else {
            editor.putBoolean("isSaveTopicImg", true);
            editor.commit();
            aCache.remove("topic_images");
        }
    }

    /**
     * Hides the keyboard using the decor view's window token, the same call the back button makes.
     */
    public void closeInputMethodManager(){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
