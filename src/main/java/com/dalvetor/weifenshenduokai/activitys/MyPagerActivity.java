/*
 * Shows a user's profile page as a ListView: its header holds the avatar, a blurred copy of it as
 * a background, an editable name and the mobile number, its rows are menu entries from the server,
 * and its footer shows a bottom image. onCreate builds the views, then initdata posts the user id,
 * mark and app version to the user info endpoint, and process parses the reply with Gson, fills
 * the header and splits the entries into top and bottom lists that MyAdapter reads. Tapping the
 * avatar offers camera or gallery. The chosen image goes through KSYCropPhotoActivity, comes back
 * as bytes and is uploaded as base64, and on success initdata runs again with isFirst false so the
 * existing adapter is only refreshed. The name is edited in place and sent to the rename endpoint
 * on the keyboard's done action or on a touch in the user-info area.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ChangeName;
import com.dalvetor.weifenshenduokai.bean.PersonCenterBean;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPagerActivity extends Activity implements View.OnClickListener {
    private Bitmap image;
    private EditText tv_name;
    /**
     * Mobile number from the last profile reply; every rename request sends it, so it is null
     * until process has run once.
     */
    private String mobile;
    private TextView tv_moblie;
    /**
     * Entries as parsed from the reply; process splits them into mtopList (type 1) and mBotoomList
     * (every other type).
     */
    private List<PersonCenterBean.Sides> sidesList;
    private ListView lv_list;
    private RelativeLayout rl_cilck;
    private RelativeLayout rl_mypager;
    private MyAdapter adapter;
    /**
     * Adapter set on lv_list by the first load; later loads only notify it, since it reads
     * mtopList and mBotoomList directly and process replaces both lists each time.
     */
    private MyAdapter mAdapter;
    private SharedPreferences sp;
    /**
     * Read from the "userId" key of the default SharedPreferences before each request; an empty
     * string when nothing is stored.
     */
    private String userId;
    /**
     * Base taken from MyApplication.getUrl() in initdata and put in front of ad images and entry
     * links that do not contain "http".
     */
    private String original_url;
    private ArrayList urlList = new ArrayList();
    private ImageView iv_head;
    private ImageView iv_bottom;
    //set up Skip
    private static final int TOP_UPDATE = 15;
    private static final int WEB_SKIP = 11;
    //add the viewType
    private static final int ORDINARY_ITEM = 0;
    private static final int SPECIAL_ITEM = 1;
    private ArrayList mList;
    private ArrayList mtopList;//add the top list
    private ArrayList mBotoomList; //add the Bottom list
    /**
     * Screen width in pixels, used as the side length of the square blurred background built in
     * process.
     */
    private int width;
    private ImageView Tv_exit;
    private ImageView iv_blurred;
    private String api = "https://api.backend.example";
    /**
     * Request codes for camera 203, crop 204 and gallery 201; crop results are handled before the
     * resultCode switch, the others inside it.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Set just before the camera intent is sent; the camera writes the photo to this Uri, and the
     * REQ_CODE_CAMERA branch reads it from here instead of from the result intent.
     */
    public Uri mCameraImageUri;

    /**
     * Extra key under which the source image Uri is passed to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Camera subfolder of the public DCIM directory, computed once when the class loads; each
     * camera shot gets a timestamp file name inside it.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Disk and memory cache holding the last top-ad reply under the key "TopAdList".
     */
    private ACache mCache;
    /**
     * True for the first profile load; uploadAvatarImg sets it false so process refreshes the list
     * instead of creating a new adapter.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pager);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Measured before initdata runs, because process uses it to size the blurred header image.
        width = wm.getDefaultDisplay().getWidth();
        //get the width of screen
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before initdata and setname: the header views it looks up are written by
        // process when the reply arrives and wired to listeners by setname.
        initview();
        mCache = ACache.get(this);
        isFirst = true;
        // The first load passes true, so process creates the adapter and the item click listener.
        initdata(isFirst);
        //click to change the avatar
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPhotoAction();
            }
        });
        setname();

    }

    /**
     * 从相册得到新头像和拍照获取新头像
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        //友盟统计
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 弹出选择相册和拍照的item
     */
    public void showPostMenu() {
        // Two-item dialog: index 0 takes a photo, index 1 opens an image picker, and both return
        // through onActivityResult.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {//拍照
                            Intent captureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);

                            // 指定调用相机拍照后照片的存储路径
                            mCameraImageUri = PhotoUtils.cameraUri(MyPagerActivity.this, new File(IMAGE_SAVE,
                                    new SimpleDateFormat("yyyyMMdd-HHmmss")
                                            .format(new Date()) + ".jpg"));
                            // EXTRA_OUTPUT asks the camera app to write the full-size image to
                            // this Uri instead of returning a thumbnail.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                        } else {//跳到相册
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent
                                    .setAction(Intent.ACTION_GET_CONTENT);
                            // 设置选择类型为图片类型
                            startActivityForResult(Intent.createChooser(pickIntent, "选择照片"),
                                    REQ_CODE_GALLERY);

                        }
                    }
                }).show();
    }

    /**
     * return from image cropping activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are checked on their own, before and without the resultCode check; the only
        // requirement is a non-null intent, and the image bytes come under the extra "bitmap".
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            // return from image cropping
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bis = data.getByteArrayExtra("bitmap");
            if (bis != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
                        bis.length);
                if (bitmap != null) {
                    Log.d("size:", "" + getBitmapsize(bitmap));

                    // bitmapToBase64 encodes the PNG bytes; the data-URI prefix is added here, and
                    // the result is what the portrait endpoint receives as "base64".
                    String base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadAvatarImg(base64);

                    //release the bitmap
                    bitmap.recycle();
                }
            }
        }
        // The remaining requests act only on RESULT_OK, so a cancelled camera or picker leaves the
        // avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WEB_SKIP:
                    Bundle bundle = data.getExtras();
                    String flag = bundle.getString("flag");
                    if (flag.equals("true")) {
                    }
                    break;
                //between Update the head
                case TOP_UPDATE:
                    getTopAd();
                    break;

                case REQ_CODE_GALLERY:
                    // The picker returns a content Uri through getData; a null Uri is skipped.
                    Uri sourceUri = data.getData();
                    if (sourceUri != null) {
                        readLocalImage(sourceUri);
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The photo lies at the Uri chosen before launch, so it goes to the crop
                    // screen the same way a gallery pick does.
                    readLocalImage(mCameraImageUri);
                    break;

                default:
                    break;
            }

        }
    }

    //get top ad
    public void getTopAd() {
        // Sends uid as a GET parameter. The whole reply replaces the cached "TopAdList" entry
        // before the status is read, so non-200 replies are cached as well.
        String action = "/api/user/top_ad/";
        String url = api + action;
        RequestParams params = new RequestParams();
        userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
        params.put("uid", userId);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject json_data = new JSONObject(data);
                    mCache.remove("TopAdList");
                    mCache.put("TopAdList", json_data);
                    Integer status = json_data.getInt("status");
                    if (status == 200) {
                        // The "msg" field holds JSON encoded as a string, so it is parsed a second
                        // time to reach ad_id and ad_img.
                        String msg = new String(json_data.getString("msg"));
                        JSONObject json = new JSONObject(msg);
                        ImageView top_ads = (ImageView) findViewById(R.id.top_ads);
                        String top_ad_id = json.getString("ad_id");
                        Log.i("top_ad_id----", top_ad_id);
                        // The ad id is stored application-wide in MyApplication, where other code
                        // can read it.
                        MyApplication.getInstance().setTop_ad_id(top_ad_id);
                        String imgUrl;
                        // Values that contain "http" are used as they are; any other value is
                        // treated as relative, e.g. "/img/a.png" becomes original_url +
                        // "/img/a.png".
                        if (json.getString("ad_img").contains("http")) {
                            imgUrl = "" + json.get("ad_img");
                        } else {
                            imgUrl = original_url + json.getString("ad_img");

                        }
                        showImage.show(imgUrl, top_ads, false, true, R.drawable.top_ad_default);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }

    /**
     * POSTs the data-URI image with the stored uid; the reply's "msg" is either an error text or
     * the new portrait URL.
     */
    public void uploadAvatarImg(String base64img) {
        String action = "/api/user/change_portrait/";
        String url = api + action;
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        userId = sp.getString("userId", "");
        params.put("uid", userId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("LiveVideoActivity", data);
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    String msg = json.getString("msg");
                    Log.d("LiveVideoActivity", "msg:" + msg);
                    // optInt defaults to 200, so a reply with no status counts as success; any
                    // other status shows msg as a toast and stops.
                    if (json.optInt("status", 200) != 200) {
                        Toast.makeText(MyPagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(MyPagerActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    // The new portrait URL is shown at once, and the profile is then reloaded with
                    // isFirst false so the header, the blur and the rows are rebuilt without
                    // replacing the adapter.
                    showImage.show(msg, iv_head, true, true, 0);
                    isFirst = false;
                    initdata(isFirst);
                    showImage.loadBitmap(msg, true, true, 0);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(MyPagerActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Hands the image Uri to the crop screen with type 1; its result comes back as
     * REQ_CODE_CROPPhOTO. A null Uri starts nothing.
     */
    private void readLocalImage(Uri sourceUri) {
        if (sourceUri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, sourceUri);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * bitmap to base64
     *
     * @param bitmap
     * @return String
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or when writing fails. PNG is lossless, so the quality
        // value 100 has no effect. Base64.DEFAULT inserts a line break every 76 characters. The
        // input bitmap is recycled here, so callers must not draw it afterwards.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // full bytes after close.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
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

    public long getBitmapsize(Bitmap bitmap) {
        // Bytes per row times rows, e.g. a 200x200 ARGB_8888 bitmap gives 800 * 200 = 160000
        // bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void initview() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        View headview = View.inflate(this, R.layout.layout_mypager_header,
                null);
        // The header takes list position 0, which the item click listener in process skips by
        // subtracting one.
        lv_list.addHeaderView(headview);
        tv_name = (EditText) headview.findViewById(R.id.name);
        rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
        tv_moblie = (TextView) headview.findViewById(R.id.mobile);
        iv_head = (ImageView) headview.findViewById(R.id.head);
        rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
        iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);

        //add the footview
        View footview = View.inflate(this, R.layout.layout_mypager_foot,
                null);
        footview.setFocusable(false);
        footview.setEnabled(false);
        footview.clearFocus();
        // Added with isSelectable false and with focus cleared, so the footer cannot be clicked or
        // focused.
        lv_list.addFooterView(footview, null, false);
        iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);


    }

    private void setname() {
        // Tapping rl_cilck turns the read-only name field into an editor with the cursor at the
        // end and the keyboard shown; the done action submits the text with the current mobile and
        // locks the field again.
        rl_cilck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                System.out.println("可以触发点击");
                TextWatcher FuncEditTextWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                    public void afterTextChanged(Editable editable) {
                    }
                };
                tv_name.addTextChangedListener(FuncEditTextWatcher);
                // Moves the cursor after the last character so typing appends to the current name.
                tv_name.setSelection(tv_name.length());
                tv_name.setEnabled(true);
                tv_name.setCursorVisible(true);//光标
                tv_name.setFocusable(true);
                tv_name.requestFocus();
                tv_name.setFocusableInTouchMode(true);
                //get the  软键盘
                InputMethodManager inputManager =
                        (InputMethodManager) tv_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(tv_name, 0);

                tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                //获取点击之后的name
                                String changeName = tv_name.getText().toString();
                                changeName(changeName, mobile);
                                tv_name.setCursorVisible(false);
                                tv_name.setEnabled(false);
                                break;
                            default:
                                break;
                        }
                        // Returning false lets the default handling of the action continue, such
                        // as closing the keyboard.
                        return false;
                    }
                });
            }
        });
        // A touch-down in the user-info area while the input method is active ends editing and
        // submits the name. onTouch returns the result of hideSoftInputFromWindow, so the touch is
        // consumed only when a keyboard was actually hidden.
        rl_mypager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
                    tv_name.setCursorVisible(false);
                    tv_name.setEnabled(false);
                    //获取点击之后的name
                    String changeName = tv_name.getText().toString();
                    changeName(changeName, mobile);
                }
                return imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Refreshes original_url, then posts uid, mark, version name, version code and os 2. The reply
     * goes to process with the caller's flag; a failure is only printed and the views keep their
     * previous content.
     */
    private void initdata(final boolean isfirst) {
        MyApplication application = MyApplication.getInstance();
        original_url = application.getUrl();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String uid = sp.getString("userId", "");
        String mark = MyApplication.getInstance().getMark();
        String version = NetWorkUtil.getVersionName(this);
        int code = NetWorkUtil.getVersionCode(this);
        //set personCenter url
        String url = "https://api.backend.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("mark", mark);
        params.put("version", version);
        params.put("code", code);
        params.put("os", 2);
        // Http Post
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("个人中心数据data：" + data);
                process(data, isfirst);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                System.out.println("访问失败原因：" + error);
            }
        });
    }

    /**
     * @param data
     * @param isfirst true to set up the list adapter and item clicks
     */
    public void process(String data, final boolean isfirst) {
        // 结果json data
        Gson gson = new Gson();
        // Gson maps the reply into PersonCenterBean: msg carries the profile fields, sides carries
        // the list entries.
        PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
        //name,mobile
        PersonCenterBean.Msg msg = personCenterBean.msg;
        mobile = msg.mobile;
        String name = msg.name;
        String bottom_wm = msg.bottom_wm;
        String portrait = msg.portrait;
        showImage.show(bottom_wm, iv_bottom, false, true, 0);
        showImage.show(portrait, iv_head, false, true, 0);
        // bitmap with blurr math
        Bitmap Loadbitmap = showImage.loadBitmap(portrait, false, false, R.drawable.ksy_head);
        Loadbitmap.getWidth();
        iv_head.setImageBitmap(Loadbitmap);
        Bitmap newbitmap = BitmapUtil.centerSquareScaleBitmap(Loadbitmap, width);
        Bitmap twobitmap = BitmapUtil.scaleImage(newbitmap, width, width);
        Drawable Loaddrawable = BitmapUtil.BoxBlurFilter(twobitmap);
        iv_blurred.setBackground(Loaddrawable);
        tv_name.setText(name);
        tv_moblie.setText(mobile);
        // split the sides into the top and bottom lists by type
        sidesList = personCenterBean.sides;
        mtopList = new ArrayList();
        mBotoomList = new ArrayList();
        // Type 1 goes to the top list, any other type to the bottom list; e.g. types [1, 2, 1, 3]
        // give two top and two bottom entries, and the adapter then shows five rows with the
        // separator at position 2.
        for (int i = 0; i < sidesList.size(); i++) {
            PersonCenterBean.Sides sides = sidesList.get(i);
            if (sides.type == 1) {
                mtopList.add(sides);
            } else {
                mBotoomList.add(sides);
            }
        }
        // Later loads only notify the adapter, which then reads the lists just rebuilt above.
        if (!isfirst && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The adapter and its click listener are created only on the first load.
        if (isfirst) {
            mAdapter = new MyAdapter();
            lv_list.setAdapter(mAdapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // the list header takes position 0
                    if (position < 1)
                        return;
                    PersonCenterBean.Sides Itemsilde = mAdapter.getItem(position - 1);
                    String link = Itemsilde.link;
                    // Relative links are put after original_url in the same way as the top-ad
                    // image.
                    if (!link.contains("http")) {
                        link = original_url + link;
                    }
                    // The entry opens in KSYCoreWebViewActivity, which receives the link as the
                    // extra "posturl".
                    Intent intent = new Intent(MyPagerActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", link);
                    System.out.println("跳转url：" + link);
                    startActivity(intent);
                }
            });
        }
    }

    // change the contact Name
    public void changeName(String changeName, String phone) {
        // Sends the new name with the mobile number as GET parameters. On status 200 the field
        // shows the name the server returned; otherwise, and on failure, the edited text stays as
        // typed.
        String action = "/api/user/changeName/";
        //set the url

        String url = api + action;
        RequestParams params = new RequestParams();
        params.put("name", changeName);
        params.put("mobile", phone);
        AsyncHttpClient client = new AsyncHttpClient();
        // http get
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                ChangeName info = gson.fromJson(data, ChangeName.class);
                if (info.getStatus() == 200) {
                    tv_name.setText(info.getName());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void removeCookie(Context context) {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
        // called first; sync then flushes the removal.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Rows are the top entries, then one separator, then the bottom entries; e.g. 2 top and 3
     * bottom give 6 rows, with the separator at 2 and bottom rows 3 to 5.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The +1 is the separator row, which exists even when both lists are empty.
            return mBotoomList.size() + mtopList.size() + 1;
        }

        @Override
        public PersonCenterBean.Sides getItem(int position) {
            if (position == mtopList.size()) {
                return null;
            } else if (position < mtopList.size()) {
                return (PersonCenterBean.Sides) mtopList.get(position);
            }
            // Bottom index is position minus the top count minus the separator, e.g. position 4
            // with 2 top entries gives index 1.
            return (PersonCenterBean.Sides) mBotoomList.get(position - mtopList.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            System.out.println("position:" + position);
            return position;
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The separator sits at index mtopList.size(), so with no top entries it is the first
            // row.
            if (position == mtopList.size()) {
                return SPECIAL_ITEM;
            } else
                return ORDINARY_ITEM;
        }

        /**
         * ListView hands back only a convertView of the same view type, so a separator view never
         * reaches the ordinary branch and the ViewHolder tag is always present when reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int Itemtype = getItemViewType(position);
            switch (Itemtype) {
                case SPECIAL_ITEM:
                    if (convertView == null) {
                        convertView = View.inflate(getBaseContext(),
                                R.layout.layout_mypager_nulllist, null);
                    }
                    break;
                case ORDINARY_ITEM:
                    ViewHolder Viewholder;
                    if (convertView == null) {
                        convertView = View.inflate(getBaseContext(),
                                R.layout.layout_mypager_list, null);
                        Viewholder = new ViewHolder();
                        Viewholder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left_icon);
                        Viewholder.iv_right = (ImageView) convertView.findViewById(R.id.iv_rigth_icon);
                        Viewholder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                        convertView.setTag(Viewholder);
                    } else {
                        Viewholder = (ViewHolder) convertView.getTag();
                    }
                    PersonCenterBean.Sides mysides = getItem(position);
                    System.out.println("name11:" + mysides.name);
                    Viewholder.tv_item.setText(mysides.name);


                    // come from network
                    String url = mysides.icon;
                    showImage.show(url, Viewholder.iv_left, false, false, 0);
                    // Visibility is set in both branches because a recycled row keeps the state of
                    // the entry it showed before; GONE also removes the icon's space.
                    if (!mysides.r_icon.isEmpty()) {
                        Viewholder.iv_right.setVisibility(View.VISIBLE);
                        showImage.show(mysides.r_icon, Viewholder.iv_right, false, false, 0);
                    } else {
                        Viewholder.iv_right.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // The separator is disabled, so it cannot be clicked and the click listener never
            // receives its null item.
            int Itemtype = getItemViewType(position);
            switch (Itemtype) {
                case SPECIAL_ITEM:
                    return false;
                default:
                    return true;
            }
        }


    }

    // add  new viewholder
    class ViewHolder {
        public ImageView iv_left;
        public ImageView iv_right;
        public ImageView iv_wode;
        public TextView tv_item;
    }

    /**
     * The switch has only a default branch, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


}
