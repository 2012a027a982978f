/*
 * Screen for writing a topic with a title, body text and up to nine photos, then submitting it to
 * the backend. The send button is enabled only while both text fields are non-empty, and a draft
 * of the text and photo paths is kept in ACache between visits. On send with photos, a worker
 * thread shrinks each photo to a JPEG file, fetches one upload token, key and public link per
 * photo, and uploads the files through the Qiniu UploadManager. Only after every upload has
 * finished does commit post the topic with a JSON list of image sizes and links. Without photos,
 * commit is called at once with an empty image list.
 */
package com.dalvetor.weishangyi.tabFragment.topic;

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

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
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

public class AddTopicActivity extends Activity{


    private Context context;
    private String NET_ERROR = "网络出了点问题";
    private String TITLE_NONE = "标题不能为空";
    private String DESC_NONE = "内容不能为空";
    private String SEND_SUCCESS = "您的话题已经提交，审核后即可展示";

    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Paths of the compressed JPEG copies, in the same order as selectedPhotos; getJsonString
     * rebuilds it and sendPhotosToQiNiu reads it by index.
     */
    private List<String> filePlaces = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Emptiness flags kept by the two TextWatchers; the send button is enabled only when both are
     * true.
     */
    private boolean titleIsNotNull = false;
    private boolean topicIsNotNull = false;

    private ACache aCache;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.topic)
    EditText topic;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.right_btn)
    ImageView right_btn;
    @BindView(R.id.image_view)
    ImageView imageView;

    @OnClick({R.id.btn_back, R.id.right_btn, R.id.image_view})
    void click(View view){

        // Back saves the draft before finishing so the next visit restores it; send shows the
        // loading overlay first, because every path from here ends in hideLoading.
        switch (view.getId()) {
            case R.id.btn_back:

                saveInstanceData();

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                AddTopicActivity.this.finish();
                break;
            case R.id.right_btn:

                showLoading();

                // With photos the work moves to a new thread, because getQiNiuInfo compresses
                // files and uses a blocking SyncHttpClient. Without photos commit runs on the UI
                // thread with an empty link string.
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

                // The picker is capped at nine photos and opens with the current selection, so its
                // result replaces the list instead of adding to it.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(AddTopicActivity.this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        ButterKnife.bind(this);

        context = this;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();


        //自定义的titlebar
        tvTitle.setText("添加话题");

        // Draft storage; the keys topic_title, topic_text and topic_images are written by
        // saveInstanceData and cleared by a successful commit.
        aCache = ACache.get(context);

        //修改按钮背景
        right_btn.setImageResource(R.drawable.icon_topic_send2);
        // The button starts disabled; the watchers below are the only code that turns it on.
        right_btn.setEnabled(false);

        //title输入框使用粗体
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // An empty title always disables the button; a non-empty one enables it only if
                // the body text flag is already set.
                if (!TextUtils.isEmpty(s)) {
                    //如果标题和内容都不为空
                    titleIsNotNull = true;
                    if (topicIsNotNull) {
                        //启用按钮
                        right_btn.setImageResource(R.drawable.icon_topic_send);
                        right_btn.setEnabled(true);
                    } else {
                        //禁用按钮
                        right_btn.setImageResource(R.drawable.icon_topic_send2);
                        right_btn.setEnabled(false);
                    }
                } else {//如果标题为空 禁用按钮
                    titleIsNotNull = false;
                    right_btn.setImageResource(R.drawable.icon_topic_send2);
                    right_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s){

            }
        });

        topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                //如果标题和内容都不为空
                topicIsNotNull = true;
                if (!TextUtils.isEmpty(s)) {
                    if (titleIsNotNull) {
                        //启用按钮
                        right_btn.setImageResource(R.drawable.icon_topic_send);
                        right_btn.setEnabled(true);
                    } else {//如果标题为空 禁用按钮
                        right_btn.setImageResource(R.drawable.icon_topic_send2);
                        right_btn.setEnabled(false);
                    }
                } else {//如果内容为空 禁用按钮
                    topicIsNotNull = false;
                    right_btn.setImageResource(R.drawable.icon_topic_send2);
                    right_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s){

            }
        });

        // The watchers are registered before the draft is restored, so setText here runs through
        // them and sets the flags and button state for a restored draft. The cursor is placed at
        // the end of the restored title.
        if (!TextUtils.isEmpty(aCache.getAsString("topic_title"))) {

            title.setText(aCache.getAsString("topic_title"));
            title.setSelection(aCache.getAsString("topic_title").length());
        }
        if (!TextUtils.isEmpty(aCache.getAsString("topic_text"))) {

            topic.setText(aCache.getAsString("topic_text"));
        }
        // Saved photo paths are restored only when the preference flag is set; each array entry is
        // an object holding its path under "uri". With nine entries the add-photo view is hidden
        // because the picker limit is reached.
        if (sp.getBoolean("isSaveTopicImg",false)) {
            if (aCache.getAsJSONArray("topic_images") != null && aCache.getAsJSONArray("topic_images").length() > 0) {
                JSONArray j = aCache.getAsJSONArray("topic_images");
                if (j.length()>=9){
                    imageView.setVisibility(View.GONE);
                }
                else {
                    imageView.setVisibility(View.VISIBLE);
                }
                for (int index=0;index<j.length();index++){

                    try {
                        JSONObject job = (JSONObject) j.get(index);
                        selectedPhotos.add(""+job.get("uri"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }


        //绑定已选中的图片列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Selected photos are shown in four columns; tapping one opens a preview positioned at
        // that photo.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        photoAdapter = new PhotoAdapter(context, selectedPhotos);
        recyclerView.setAdapter(photoAdapter);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(AddTopicActivity.this);
            }
        }));

        // Loads hint texts for both fields from the server; its callback also focuses the title
        // and opens the keyboard.
        getHintData();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or preview leaves the current selection as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Either request code replaces the whole selection with the SELECTED_PHOTOS extra; if that
        // extra is missing, the selection ends up empty. At nine photos the add view is hidden,
        // below nine it is shown again.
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

    /*
     *加载图片得方法，按宽度进行压缩
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        //获得长宽
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        int w = newOpts.outWidth;
        // Integer sample factor from the width, e.g. a 3000 px wide photo with pixelW 750 gives 4,
        // so it decodes about 750 px wide. An image narrower than pixelW gives 0, which is clamped
        // to 1 so it stays full size.
        int be = (int) (w / pixelW);
        if (be < 1) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置采样率

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        //旋转
        int degree = FileUtils.getBitmapDegree(imgPath);
        // Rotates by the angle FileUtils reads for the file, so the stored JPEG is upright even
        // after any orientation data is lost on re-encoding.
        if (degree != 0) {
            // 旋转图片
            int wwd = bitmap.getWidth();
            int wh = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, wwd, wh, matrix, false);
        }

        return bitmap;
    }


    /*
    *压缩图片并将图片存放到手机内存中，然后将图片路径加入到filePlaces列表中
     */
    public void getJsonString(){
        // Rebuilt on each send, so a failed earlier attempt leaves no stale paths.
        filePlaces.clear();

        if (selectedPhotos != null && selectedPhotos.size() > 0) {

            for (int i = 0;i<selectedPhotos.size();i++){

                // Each photo is written as its index plus .jpg under KSY/topic in external
                // storage, so a later send overwrites earlier files with the same index.
                String imagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/KSY/topic/" + i + ".jpg";
                File image = new File(imagePath);

                bitmap = ratio(selectedPhotos.get(i),750f);

                try {
                    FileOutputStream out = null;
                    try {
                        File file = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/KSY/topic");
                        // The directory is created only when it is missing; FileOutputStream
                        // creates or truncates the file itself.
                        if (!file.exists()) {
                            file.mkdirs(); // 如果文件夹不存在 创建文件夹
                            if (!image.exists()) {
                                image.createNewFile();
                                Log.i("imagePath---", imagePath);
                            }
                        }
                        out = new FileOutputStream(image);

                        boolean saved;
                        try {
                            // JPEG at quality 100: the size reduction comes from the 750 px
                            // sampling in ratio, not from the encoder.
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        // Only successful writes are recorded, so a shorter filePlaces tells
                        // getQiNiuInfo that some photo failed.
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
     * Public links returned with the upload tokens, one per photo by index; sendPhotosToQiNiu
     * copies them into the image list sent with the topic.
     */
    private JSONArray uri = new JSONArray();
    /**
     * Runs on the worker thread started by the send button. SyncHttpClient blocks until the
     * response and runs the handler on this same thread, so toasts go through runOnUiThread and
     * hideLoading posts to the handler.
     */
    public void getQiNiuInfo(){

        String url = "https://api.sample-cloud.example/api/create/token/";


        RequestParams params = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();
        params.put("policy", "KSY_IMAGE");
        // The server is asked for as many tokens as there are selected photos. The size is set
        // before compression, so it always equals selectedPhotos.size().
        params.put("size", selectedPhotos.size());

        getJsonString();
        // If any photo failed to compress the send stops here, before any token request.
        if (filePlaces.size() < selectedPhotos.size()) {
            toaUtil(NET_ERROR);
            hideLoading();
            return;
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){

                String data = new String(responseBody);
                JSONObject object;

                try {
                    object = new JSONObject(data);
                    // A status of 200 must come with three parallel arrays, token, img_key and
                    // uri, indexed like filePlaces.
                    if (object.getInt("status") == 200) {

                        JSONArray token = object.getJSONArray("token");
                        JSONArray img_key = object.getJSONArray("img_key");
                        uri = object.getJSONArray("uri");

                        sendPhotosToQiNiu(token,img_key);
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

    /*
    *依次将全部的图片发送到七牛上，全部发送成功后通知后台
     */
    private JSONArray list = new JSONArray();
    /**
     * Builds list in step with the uploads: one object per file holding the decoded width, height
     * and server link, for example three photos give three objects. Each upload's callback counts
     * completions in a one-element array, because anonymous classes can only capture effectively
     * final variables. When the count reaches filePlaces.size(), the topic is committed once, or
     * an error is shown if any upload failed.
     */
    public void sendPhotosToQiNiu(JSONArray token, JSONArray key) throws JSONException {

        String k = null;
        String t = null;
        list = new JSONArray();
        final int[] done = {0};
        final boolean[] failed = {false};
        UploadManager uploadManager = new UploadManager();
        for (int i = 0;i<filePlaces.size();i++){

            String ss = filePlaces.get(i);
            // Decodes the compressed copy, so w and h are the sizes after sampling and rotation.
            Bitmap bm = BitmapFactory.decodeFile(ss);

            JSONObject object = new JSONObject();
            object.put("w",bm.getWidth());
            object.put("h",bm.getHeight());
            object.put("link",uri.getString(i));

            list.put(object);

            try {
                // Key and token for this file come from the same index as its link.
                k = key.get(i).toString();
                t = token.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uploadManager.put(ss, k, t, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    if (responseInfo == null || !responseInfo.isOK()) {
                        failed[0] = true;
                    }
                    // Only the last completion acts, so commit runs once no matter in which order
                    // the uploads finish.
                    if (++done[0] == filePlaces.size()) {
                        if (failed[0]) {
                            toaUtil(NET_ERROR);
                            hideLoading();
                        } else {
                            commit(list.toString());
                        }
                    }
                }
            },null);
        }
    }


    /*
    * 提交话题
     */
    public void commit(String link){
        // The fields are checked again because this also runs after uploads, and either field
        // could have been emptied in the meantime.
        if (TextUtils.isEmpty(title.getText())) {
            toaUtil(TITLE_NONE);
            hideLoading();
        } else if (TextUtils.isEmpty(topic.getText())) {
            toaUtil(DESC_NONE);
            hideLoading();
        } else {
            String url = "https://api.sample-cloud.example/app/create/topic/";

            RequestParams params = new RequestParams();
            // The user id comes from the default preferences and is an empty string when none is
            // stored; imgs is empty when there are no photos, otherwise the JSON list built in
            // sendPhotosToQiNiu.
            params.put("uid", sp.getString("userId", ""));
            params.put("text", "" + topic.getText());
            params.put("title", "" + title.getText());
            params.put("imgs", link);
            params.put("mark", MyApplication.getInstance().getMark());

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
                    String data = new String(responseBody);
                    JSONObject object;

                    try {
                        object = new JSONObject(data);
                        // On success the draft and its image flag are cleared before finishing, so
                        // the next visit starts empty.
                        if (object.getInt("status") == 200) {

                            aCache.remove("topic_images");
                            aCache.remove("topic_text");
                            aCache.remove("topic_title");
                            editor.putBoolean("isSaveTopicImg",false);

                            toaUtil(SEND_SUCCESS);
                            hideLoading();
                            closeInputMethodManager();
                            AddTopicActivity.this.finish();
                        } else {
                            // A non-200 status shows the server's own msg text.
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

    /*
    *获取提示信息
     */
    public void getHintData(){

        String url = "https://api.sample-cloud.example/topic/guidance/text/";

        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){

                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("status") == 200) {

                        // info holds a JSON string, so it is parsed a second time; an empty text
                        // or title keeps that field's layout hint.
                        JSONObject object2 = new JSONObject(object.getString("info"));
                        if (!TextUtils.isEmpty(object2.getString("text"))) {
                            topic.setHint(object2.getString("text"));
                        }
                        if (!TextUtils.isEmpty(object2.getString("title"))) {
                            title.setHint(object2.getString("title"));
                        }

                    } else {
                        toaUtil(object.getString("msg"));
                    }

                    // Runs after any parseable response, including non-200, so the title gets
                    // focus and the keyboard in both cases.
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);
                    title.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(title, 0);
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

    /*
    * toast提示
     */
    public void toaUtil(final String text){
        // Callers include upload and HTTP callbacks off the main thread, so the Toast is always
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddTopicActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public final int SHOW_LOADING = 1;
    public final int HIDE_LOADING = 2;

    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;

    /**
     * The Handler is created with the activity on the main thread, so sent messages change the
     * overlay on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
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
     * 显示加载框
     */
    public void showLoading(){
        // handleMessage is called directly, so the overlay changes at once on the calling thread;
        // the only caller is the UI click handler.
        Message message = new Message();
        message.what = SHOW_LOADING;
        handler.handleMessage(message);
    }

    public void hideLoading(){
        Message message = new Message();
        message.what = HIDE_LOADING;
        // Posted through the queue, so it can be called from worker and upload callbacks.
        handler.sendMessage(message);
    }

    public void saveInstanceData() {

        // Empty fields remove their cache entries, so an old draft value is not restored later.
        if (!TextUtils.isEmpty(title.getText())) {
            aCache.put("topic_title",""+title.getText());
        } else {
            aCache.remove("topic_title");
        }
        if (!TextUtils.isEmpty(topic.getText())) {
            aCache.put("topic_text",""+topic.getText());
        } else {
            aCache.remove("topic_text");
        }

        // The selection is stored as a JSONArray of objects with a "uri" member, the shape
        // onCreate reads back.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {


            editor.putBoolean("isSaveTopicImg",true);
            editor.commit();
            JSONArray j = new JSONArray();
            for(String s: selectedPhotos){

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

            // The flag is also set when there are no photos; the topic_images entry is removed, so
            // onCreate restores no photos.
            editor.putBoolean("isSaveTopicImg",true);
            editor.commit();
            aCache.remove("topic_images");
        }


    }

    public void closeInputMethodManager(){
        // Uses the decor view's window token so the keyboard closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
