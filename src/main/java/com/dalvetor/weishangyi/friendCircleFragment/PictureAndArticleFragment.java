/*
 * Backs a screen where the user writes text, picks up to nine photos and, for commitType 5, sets a
 * per-share bounty and a participant count, then publishes it. A broadcast with action
 * android.friendCircle.commit validates the input and starts a background thread that runs
 * sendkeyToServer. That method fetches upload tokens and has getJsonString and ratio recompress
 * each photo into numbered JPEGs; sendPictureToServer then uploads them. Once every upload
 * succeeds, commit posts the message or starts a WeChat or Alipay payment. Results reach the UI
 * through handler messages and the android.wx.pay broadcast, and shared state lives in default
 * SharedPreferences, selectedPhotos, filePlaces and the uri array.
 */
package com.dalvetor.weishangyi.friendCircleFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.alipaySDK.AliPay;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PictureAndArticleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PictureAndArticleFragment extends fcBaseFragment implements View.OnClickListener{
    /**
     * Default preferences hold the user identity, commitType, payType, isCommit and task_msg_id;
     * editor writes payment values that the receiver and useAlipay read back.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private EditText editText;

    /**
     * Message code that shows the text in tip as a toast and hides the loading view; handler also
     * handles codes 1 and 3.
     */
    private static final int TIP = 2;
    private ImageView plus, plus2, minus, minus2;
    private TextView number, number2, gift_money, gift_money2;
    private TextView unit, unit2;
    private RecyclerView recyclerView;
    private RelativeLayout recyclerLayout;
    private ImageView imageView;
    private PhotoAdapter photoAdapter;
    /**
     * Thread that runs sendkeyToServer; it is interrupted when a tagged WeChat pay result arrives.
     */
    private Thread newThread;
    private RelativeLayout loading;


    private String mParam1;
    private String mParam2;
    /**
     * Image URIs returned with the upload tokens; sendkeyToServer replaces it and commit and
     * useAlipay send it as image, so it only holds this upload's URIs after a successful token
     * request.
     */
    private JSONArray uri = new JSONArray();
    private LinearLayout bottom_layout;

    /**
     * Text for the next TIP message; it is set just before the message is posted and read on the
     * handler's thread.
     */
    private String tip;

    /**
     * Paths of the recompressed JPEGs written by getJsonString, one per successfully saved photo
     * in selection order; sendPictureToServer uploads them.
     */
    private List<String> filePlaces;

    /**
     * Working bitmap; ratio assigns each intermediate result here and returns the last one.
     */
    private Bitmap bitmap;

    /**
     * Post type read from preferences in onCreateView: 1 hides the bounty controls and 5 selects
     * the paid task flow in commit.
     */
    private int commitType;


    public PictureAndArticleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        // One receiver instance was registered with three filters in onCreate, and a single
        // unregister removes all of them.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PictureAndArticleFragment.
     */
    public static PictureAndArticleFragment newInstance(String param1, String param2) {
        PictureAndArticleFragment fragment = new PictureAndArticleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        // The same receiver handles all three actions; each registration is tied to the activity
        // and is undone by the unregister in onDestroy.
        IntentFilter filter=new IntentFilter("image.show");
        getActivity().registerReceiver(myBroadcastReceiver,filter);

        IntentFilter intentFilter=new IntentFilter("android.friendCircle.commit");
        getActivity().registerReceiver(myBroadcastReceiver,intentFilter);

        IntentFilter intentFilter1;
        intentFilter1 = new IntentFilter("android.wx.pay");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter1);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_picture_and_article, container, false);
        // Must run before init so that its commitType == 5 check sees the value; the preference
        // must hold an integer string, because parseInt throws on anything else, including the
        // empty default.
        commitType = Integer.parseInt(sp.getString("commitType","")) ;
        init(v);
        if(commitType == 1){
            bottom_layout.setVisibility(View.GONE);
        }

        // The adapter gets the selectedPhotos field; selection changes mutate that list in place
        // and then notify the adapter, so the field is never reassigned.
        photoAdapter=new PhotoAdapter(getActivity(),selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);
        filePlaces=new ArrayList<>();
        // Tapping a thumbnail opens the preview over the current selection, starting at the tapped
        // index.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(getActivity());
            }
        }));
      return v;
    }

    public void init(View v){
        loading = (RelativeLayout) v.findViewById(R.id.loading_layout);
        editText = (EditText) v.findViewById(R.id.editText);
        if (commitType == 5){
            editText.setHint("请写明任务需求或任务描述(必填)");
        }
        recyclerLayout = (RelativeLayout) v.findViewById(R.id.recycler_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        imageView = (ImageView) v.findViewById(R.id.imageView);
        bottom_layout = (LinearLayout) v.findViewById(R.id.bottom_layout);
        gift_money = (TextView) v.findViewById(R.id.gift_money);
        gift_money.setText("单笔赏金");
        gift_money2 = (TextView) v.findViewById(R.id.gift_money2);
        gift_money2.setText("参与人数");

        // Defaults are a bounty of 0.20 yuan per share and 10 participants; plus, minus and
        // useAlipay parse these texts back as numbers, so they must stay plain decimal strings.
        number = (TextView) v.findViewById(R.id.number);
        number.setText("0.20");
        number2 = (TextView) v.findViewById(R.id.number2);
        number2.setText("10");
        unit = (TextView) v.findViewById(R.id.unit);
        unit.setText("元");
        unit2 = (TextView) v.findViewById(R.id.unit2);
        unit2.setText("人");
        plus = (ImageView) v.findViewById(R.id.plus);
        plus2 = (ImageView) v.findViewById(R.id.plus2);
        minus = (ImageView) v.findViewById(R.id.minus);
        minus2 = (ImageView) v.findViewById(R.id.minus2);
        plus.setOnClickListener(this);
        plus2.setOnClickListener(this);
        minus.setOnClickListener(this);
        minus2.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity a=getActivity();
        // Only request codes 233 and 666 are handled; the returned list replaces the selection
        // instead of appending to it, since the picker is started with the current selection
        // preselected.
        if (resultCode== Activity.RESULT_OK&&(requestCode==233||requestCode==666)){
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // Nine is the picker limit set in onClick, so the add button is hidden once the
            // selection is full and shown again otherwise.
            if(selectedPhotos.size() == 9){
                imageView.setVisibility(View.GONE);
            }
            else{
                imageView.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Performs the same replacement as onActivityResult but ignores the result code and never
     * re-shows the add button when fewer than nine photos are chosen.
     */
    public void LoadPos(Intent data,int requestCode){
        if ((requestCode==233||requestCode==666)){
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            if(selectedPhotos.size() ==9){
                imageView.setVisibility(View.GONE);
            }
            photoAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus:
                plus("" + number.getText(), number, 0);
                break;
            case R.id.plus2:
                plus("" + number2.getText(), number2, 1);
                break;
            case R.id.minus:
                // Values below 0.1 are rejected here; otherwise minus applies its own floor of
                // 0.1. For example, 0.20 drops to 0.10, and a further tap shows the
                // cannot-decrease toast because 0.1 is not above the floor.
                float j = Float.parseFloat(number.getText().toString());
                float i = j - 1;
                if (j < 0.1) {
                    Toast.makeText(getActivity(), "单笔赏金不能少于0.1元", Toast.LENGTH_SHORT).show();
                } else {
                    minus("" + number.getText(), number, 0.1f, 0);
                }
                break;
            case R.id.minus2:
                int i2 = Integer.parseInt(number2.getText().toString());
                int i3 = i2 - 1;
                // Counts below 10 are rejected here, and minus also refuses values at or below 10,
                // so this button never takes the count under 10.
                if (i2 < 10) {
                    Toast.makeText(getActivity(), "人数不能少于10人", Toast.LENGTH_SHORT).show();
                } else {
                    minus("" + number2.getText(), number2, 10, 1);
                }
                break;
            case R.id.imageView:
                // Opens the picker with a limit of nine photos, the camera enabled and the current
                // selection preselected.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * With type 1 the text is read as an integer count and 1 is added, so 10 becomes 11. Otherwise
     * 0.1 is added and the result is formatted to two decimals, so 0.20 becomes 0.30. Locale.US
     * keeps a dot as the separator so Float.parseFloat can read the text back.
     */
    public void plus(String num, TextView view, int type) {
        float n = Float.parseFloat(num);
        if (type == 1) {
            int s = (int) n;
            view.setText("" + (s + 1));
        } else {
            float w;
            w = (float) (n + 0.1);
            DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
            view.setText(fnum.format(w));
        }
    }

    /**
     * Shows a toast and leaves the text unchanged when the value is already at or below min.
     * Otherwise type 1 subtracts 1 from the integer count, and any other type subtracts 0.1 and
     * formats like plus, so 0.30 becomes 0.20.
     */
    public void minus(String num, TextView view, float min, int type) {
        float n = Float.parseFloat(num);
        if (n <= min) {
            Toast.makeText(getActivity(), "不能再减了", Toast.LENGTH_SHORT).show();
        } else {
            if (type == 1) {
                int w = (int) n;
                view.setText("" + (w - 1));
            } else {
                float w;
                w = (float) (n - 0.1);
                DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
                view.setText(fnum.format(w));
            }
        }
    }

    /**
     * Path of the file being written; getJsonString reassigns it for each photo.
     */
    String imagePath = "";

    /**
     * Recompresses each selected photo through ratio and writes it as a quality-75 JPEG to
     * KSY/Camera/<index>.jpg on external storage. A path is added to filePlaces only when compress
     * reports success. File names are reused on every run, so earlier output is overwritten. A
     * failure on one photo is caught and the loop continues, which leaves filePlaces shorter than
     * selectedPhotos; sendPictureToServer detects this.
     */
    public void getJsonString() {
        filePlaces.clear();
        if (selectedPhotos != null) {
            if (selectedPhotos.size() > 0) {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Camera/" + i + ".jpg";
                    File image = new File(imagePath);
                    bitmap = ratio(selectedPhotos.get(i), 750.0f);
                    // 保存图片到指定路径
                    try {
                        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Camera");
                        // Creates the folder on first use; the FileOutputStream below creates or
                        // truncates the file itself.
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                            if (!image.exists()) {
                                image.createNewFile();
                            }
                        }
                        FileOutputStream out = new FileOutputStream(image);
                        boolean saved;
                        // close runs in finally, so the stream is released even if compress or
                        // flush throws.
                        try {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                            out.flush();
                        } finally {
                            out.close();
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
                for (String path : filePlaces) {
                    System.out.println("path----" + path);
                }
            }
        }
    }

    /**
     * Sends the post once the images are uploaded, or starts payment for a task; with no photos it
     * posts code 3 instead. For commitType 5 with payType 1, the default, it hands off to
     * useAlipay and returns. Other type 5 posts go to the WeChat pay endpoint with the task
     * fields, and all remaining types go to the message endpoint. Both requests carry the same
     * user and content parameters, with image taken from the uri array set by sendkeyToServer.
     */
    public void commit() {
        closeKeyBoard(editText);
        filePlaces.clear();
        if (selectedPhotos != null && selectedPhotos.size() != 0) {
            final String url;
            if(commitType == 5){
                if(sp.getInt("payType",1) == 1){
                    useAlipay();
                    return;
                }
                url = "https://api.sample-host.example/api/community/wxpay/";
            }
            else {
                url = "https://api.sample-host.example/save/messages/";
            }
            RequestParams params = new RequestParams();

            if(commitType == 5){
                params.put("subject","任务");
                params.put("body","任务");
                params.put("mark", MyApplication.getInstance().getMark());
                params.put("t_count",""+number2.getText());
                params.put("t_amount",""+number.getText());
                // Tags the pending WeChat payment as 6 so that the android.wx.pay branch of the
                // receiver reacts to its result; commit() writes synchronously before the request
                // is sent.
                editor.putString("wx_pay_type","6");
                editor.commit();
            }
            System.out.println("22:"+sp.getBoolean("isCommit",false));
            // When isCommit is set, the stored task_msg_id is attached as msg_id.
            if(sp.getBoolean("isCommit",false)){
                String msg_id = sp.getString("task_msg_id","");
                params.put("msg_id", msg_id);
            }
            params.put("uid", sp.getString("userId", ""));
            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));
            params.put("image", uri.toString());
            params.put("picture", "");
            params.put("material", "");
            params.put("type", ""+commitType);
            params.put("content", editText.getText() + "");
            params.put("desc", "");
            params.put("entry_id", sp.getString("entry_id", ""));
            Log.e("vdsbvsva", params.toString());
            HttpUtil.post(url , params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                    System.out.println("status---------------" + statusCode);
                    String data = new String(responseBody);
                    Log.e("fdscscddd", data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // For a task, status 200 carries the WeChat order inside info as a JSON
                        // string, which is parsed again and passed to wxPay; the outcome later
                        // arrives as an android.wx.pay broadcast. For other types, success calls
                        // sendToUpdate and ends the screen.
                        if (object.getInt("status") == 200) {
                            if (commitType == 5) {
                                JSONObject jsonObject = new JSONObject(object.getString("info"));
                                String appid = jsonObject.getString("appid");
                                String partnerid = jsonObject.getString("partnerid");
                                String prepayid = jsonObject.getString("prepayid");
                                String _package = jsonObject.getString("package");
                                String noncestr = jsonObject.getString("noncestr");
                                String timestamp = jsonObject.getString("timestamp");
                                String sign = jsonObject.getString("sign");
                                wxPay(appid, partnerid, prepayid, noncestr, timestamp, _package,sign);
                            }
                        else{
                                sendToUpdate();
                                hideLoading();
                                getActivity().finish();
                            }
                        }
                         else {
                            // The server's message goes through the handler so that the toast and
                            // hideLoading run on the handler's thread.
                            tip = object.getString("msg");
                            Message message = new Message();
                            message.what = TIP;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendTip("提交失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    sendTip("提交失败");
                }
            });
        } else {
            // Code 3 shows the choose-images toast.
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    /**
     * Stores msg in tip and posts TIP, so code running on background threads can show a toast and
     * hide the loading view.
     */
    private void sendTip(String msg) {
        tip = msg;
        Message message = new Message();
        message.what = TIP;
        handler.sendMessage(message);
    }
    /**
     * Prepares an Alipay payment for a task, with total equal to bounty times participants, so
     * 0.20 × 10 gives 2.0. The post fields are serialised with Gson into ali_pay_info together
     * with the type, subject, body and price. editor.commit() stores them before AliPay is created
     * and given the stored ali_pay_type. Unlike the WeChat path, t_amount here holds the total
     * rather than the per-share amount, and msg_id is always present, empty when isCommit is
     * false.
     */
    public void useAlipay(){
        float n1 = Float.parseFloat(number.getText().toString());
        float n2 = Float.parseFloat(number2.getText().toString());
        float total = n1 * n2;
        Map<String,Object> map = new HashMap<>();
        map.put("uid",sp. getString("userId", ""));
        map.put("name",sp. getString("userName", ""));
        map.put("portrait",sp. getString("portrait", ""));
        map.put("type","5");
        map.put("entry_id", sp.getString("entry_id", ""));
        if(sp.getBoolean("isCommit",false)){
            String  msg_id = sp.getString("task_msg_id","");
            map.put("msg_id", msg_id);
        }
        else{
            map.put("msg_id","");
        }
        map.put("content",""+editText.getText());
        map.put("image",uri.toString());
        map.put("picture","");
        map.put("material","");
        map.put("desc","");
        map.put("t_count",""+number2.getText());
        map.put("t_amount",""+total);
        Gson gson = new Gson();
        editor.putString("ali_pay_info",gson.toJson(map));
        editor.putString("ali_pay_type","6");
        editor.putString("ali_subject","任务");
        editor.putString("ali_body","任务");
        editor.putString("ali_price",""+total);
        editor.commit();

        loading.setVisibility(View.VISIBLE);
        AliPay aliPay = new AliPay(getActivity(),loading,getActivity(),null);
        aliPay.get_alipay_account(sp.getString("ali_pay_type",""));
    }

    /**
     * The handler is created with the fragment, so messages run on the thread that built it. Code
     * 1 reruns commit, 2 (TIP) shows tip and hides the loading view, and 3 asks for images.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commit();
                    break;
                case 2:
                    Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                    hideLoading();
                    break;
                case 3:
                    Toast.makeText(getActivity(), "请先选择图片", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Paths of the chosen photos in display order; the same list goes to the adapter, the
     * previewer and the picker, and it is only ever mutated in place.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Runs on the thread started by the receiver; SyncHttpClient blocks and invokes its handler on
     * that same thread. The request asks for one token per photo, and getJsonString writes the
     * compressed files before it is sent, so filePlaces is ready when the tokens arrive. On status
     * 200 it stores uri and uploads with the token and img_key arrays; any other outcome ends in
     * the upload-failed tip.
     */
    public void sendkeyToServer() {
        final String url = "https://api.sample-host.example/api/create/token/";
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("policy", "KSY_IMAGE");
        params.put("size", selectedPhotos.size());
        getJsonString();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONArray token = object.getJSONArray("token");
                        JSONArray img_key = object.getJSONArray("img_key");
                        uri = object.getJSONArray("uri");
                        sendPictureToServer(token, img_key);
                    } else {
                        sendTip("图片上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendTip("图片上传失败");
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                sendTip("图片上传失败");
            }
        });
    }

    /**
     * Uploads each filePlaces entry under the key and token at the same index and runs commit once
     * every upload has reported. It stops early with the processing-failed tip when any photo
     * failed to save, since the indexes must line up with the returned arrays.
     */
    public void sendPictureToServer(final JSONArray token, final JSONArray key) {
        Gson gson = new Gson();
        final ArrayList<String> _k;
        _k = gson.fromJson(key.toString(),new ArrayList().getClass());
        UploadManager uploadManager = new UploadManager();
        String k = null;
        String t = null;
        final int total = filePlaces.size();
        // counts[0] tallies finished uploads and counts[1] failed ones. For example, three files
        // with one failure end at {3, 1}, which shows the upload-failed tip instead of calling
        // commit.
        final int[] counts = new int[2];
        if (total != selectedPhotos.size()) {
            sendTip("图片处理失败");
            return;
        }
        for (int i = 0; i < filePlaces.size(); i++) {
            String ss = filePlaces.get(i);
            try {
                k = key.get(i).toString();
                t = token.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadManager.put(ss, k, t, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Updates take the array's lock, so the tally stays consistent even if
                    // completion callbacks run on different threads.
                    synchronized (counts) {
                        counts[0]++;
                        if (!responseInfo.isOK()) {
                            counts[1]++;
                        }
                        if (counts[0] == total) {
                            if (counts[1] == 0) {
                                commit();
                            } else {
                                sendTip("图片上传失败");
                            }
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Handles three actions. android.friendCircle.commit checks for text and at least one photo,
     * then runs the upload chain on newThread. image.show re-shows the add button. android.wx.pay
     * reports the WeChat result for payments tagged 6 and finishes the screen on success.
     */
    BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("android.friendCircle.commit")){
                    // This local shadows the field: the check uses the broadcast's value, while
                    // commit later uses the field read in onCreateView.
                    String commitType = intent.getStringExtra("commitType");
                    if(commitType.equals("1")||commitType.equals("5")){
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(getActivity(), "发图的时候请说点什么吧", Toast.LENGTH_SHORT).show();
                            hideLoading();
                        } else {
                            if(selectedPhotos!=null){
                                if(selectedPhotos.size()!=0){
                                    newThread=new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendkeyToServer();
                                        }
                                    });
                                    newThread.start();
                                }
                                else{
                                    hideLoading();
                                    Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{
                                hideLoading();
                                Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
                            }

                        }            }
                }

            if (intent.getAction().equals("image.show")) {
                imageView.setVisibility(View.VISIBLE);
            }
            if(intent.getAction().equals("android.wx.pay")){
                // The type 6 tag was written by commit for tasks; other values only hide the
                // loading view.
                String type = sp.getString("wx_pay_type","");
                String status = intent.getStringExtra("status");
                loading.setVisibility(View.GONE);
                if(type.equals("6")){
                    if(status.equals("success")){
                        sendToUpdate();
                        Toast.makeText(getActivity(),"支付成功",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                    else{
                        if(status.equals("cancel")){
                            Toast.makeText(getActivity(),"已取消",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getActivity(),"不知原因",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Stops the thread that ran the upload chain once the payment outcome is
                    // known.
                    newThread.interrupt();
                    hideLoading();
                }
            }

        }
    };

    /**
     * Decodes the photo, scales it to pixelW wide with the aspect ratio kept, rotates it by the
     * angle FileUtils reports and, when isCommit is set, passes it through showImage. With pixelW
     * 750, a 3000×4000 photo targets 750×1000, while a 600×800 photo keeps its size because it is
     * narrower than the target.
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        // Get bitmap info, but notice that bitmap is null now
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 设置newOpt.inJustDecodeBounds为true，
        // 那我们虽然去解析一个图片，但是这里的decode方法不会返回一个图片，而是将该图片的长和宽赋值给newOpt。
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(imgPath, newOpts);// 此时返回的bitmap为null
        newOpts.inJustDecodeBounds = false;

        // This full decode resets outWidth and outHeight to the real image size, which is read
        // below.
        this.bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 想要缩放的目标尺寸
        float hh = 0;
        float ww = 0;
        if (w < pixelW) {
            ww = w;
            hh = h;
        } else {
            hh = (pixelW / w) * h;
            ww = pixelW;
        }

        // Decodes again at half the width and height; extractThumbnail then scales and
        // centre-crops the result to exactly ww × hh.
        newOpts.inSampleSize = 2;// 设置采样率
        this.bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // 生成缩放后的bitmap
        this.bitmap = ThumbnailUtils.extractThumbnail(this.bitmap, (int) ww, (int) hh);

        // 旋转图片
        int degree = FileUtils.getBitmapDegree(imgPath);// 获取图片的旋转角度
        // A nonzero angle rotates the bitmap by that many degrees, and createBitmap sizes the
        // result to the rotated bounds.
        if (degree != 0) {
            int wwd = this.bitmap.getWidth();
            int wh = this.bitmap.getHeight();
            Matrix m = new Matrix();
            m.postRotate(degree);
            this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, wwd, wh, m, false);
        }
        // The label is the user name plus a three-character id suffix: the last three characters
        // of the id, or the id left-padded with zeros. For example, 12345 gives 345, 42 gives 042
        // and 7 gives 007, and an empty id adds nothing.
        if(sp.getBoolean("isCommit",false)){
            String userId;
            userId = sp.getString("userId", "");
            if(!TextUtils.isEmpty(userId)){
                if(userId.length() >= 3){
                    userId = userId.substring(userId.length()-3);
                }
                else if(userId.length() == 2){
                    userId = "0" + userId;
                }
                else {
                    userId = "00" + userId;
                }
            }
            else {
                userId = "";
            }
            this.bitmap = showImage.oldWordBitmap(getActivity(),this.bitmap,sp.getString("userName", "") + userId);
        }
        return this.bitmap;
    }

}
