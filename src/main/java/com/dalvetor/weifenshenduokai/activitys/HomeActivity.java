/*
 * Shows the signed-in user's personal center screen and lets the user replace the avatar or rename
 * themselves. The screen is a list with a profile header, server-driven menu rows, an optional
 * strip of banner ads and a footer image. onCreate starts two independent requests: sideItem
 * fetches app-wide settings and ads, and initdata fetches the user profile. Their callbacks both
 * feed shared fields such as oem_ad, mAdapter and the SharedPreferences editor, and either may
 * finish first. Avatar changes run as a chain of activity results: picker dialog, camera or
 * gallery, crop screen, then a Base64 upload by uploadAvatarImg that refreshes the profile.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ChangeName;
import com.dalvetor.weifenshenduokai.bean.PersonCenterBean;
import com.dalvetor.weifenshenduokai.bean.SideMenu;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.helpDialog.GoodsCommentDialog;
import com.dalvetor.weifenshenduokai.tabFragment.topic.TopicReviewActivity;
import com.dalvetor.weifenshenduokai.util.Common;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.LiveUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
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

public class HomeActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout rl_cilck;
    private RelativeLayout back;
    private RelativeLayout exit;
    private EditText tv_name;
    private TextView tv_moblie;
    private ArrayList urlList = new ArrayList();
    private LinearLayout ll_ad;
    private ArrayList mBotoomList;
    /**
     * Default shared preferences; read for userId, isPay and other values, and written through
     * editor or through short-lived editors inside the callbacks.
     */
    private SharedPreferences sp;
    private RelativeLayout rl_mypager;
    private ImageView iv_blurred;
    private android.content.SharedPreferences.Editor editor;
    /**
     * True only for the first profile load; process builds the adapter, click handler and ad strip
     * only when this is true, so later reloads just refresh the header and menu lists.
     */
    private boolean isFirst;
    /**
     * Holds the watcher currently attached to tv_name so a new edit session can detach it before
     * attaching its replacement.
     */
    private TextWatcher nameWatcher;
    private ImageView iv_head;
    private ImageView iv_bottom;
    /**
     * Menu rows of type 1, shown above the separator row; mBotoomList holds every other row below
     * it, and both lists are rebuilt on each profile load.
     */
    private ArrayList mtopList;
    private ArrayList mList;
    private String userId;
    private int width;
    private Bitmap image;
    /**
     * Banner ad entries from the settings response; stays null until sideItem succeeds, and
     * whether it is set when process runs decides which callback draws the strip.
     */
    private List<SideMenu.Msg.AD> oem_ad;
    private MyAdapter mAdapter;
    /**
     * Base URL from MyApplication, set in initdata and prepended to relative menu links and ad
     * image paths.
     */
    private String original_url;
    public ArrayList<String> whiteUrl;
    private List<PersonCenterBean.Sides> sidesList;
    private ListView lv_list;
    private MyAdapter adapter;
    private int is_member = 0;
    private int top_ad_edit = 0;
    private int bottom_ad_edit = 0;
    private ImageView im_vip;
    private String mobile;
    private int article_edit = 0;
    private int can_paste_link = 0;
    private ACache mCache;
    /**
     * Path of the file the camera writes to, kept with mCameraImageUri between launching the
     * camera and handling its result, because that result is read from this location rather than
     * from the returned intent.
     */
    private String tempPhotoPath;
    public Uri mCameraImageUri;
    /**
     * Request codes that onActivityResult uses to tell the camera, crop and gallery results apart;
     * WEB_SKIP and TOP_UPDATE below serve the same purpose.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final String IMAGE_URI = "iamge_uri";
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    private static final int WEB_SKIP = 11;
    private static final int TOP_UPDATE = 15;
    private ImageView Tv_exit;
    /**
     * Host prefix for the REST endpoints called by this screen.
     */
    private String api = "https://api.app.example";
    private RelativeLayout top_layout_home;
    /**
     * View type numbers for MyAdapter; they must stay at 0 and 1 because getViewTypeCount reports
     * two types and ListView indexes its recycled views by type.
     */
    private static final int SPECIAL_ITEM = 1;
    private static final int ORDINARY_ITEM = 0;//普通条目
    private ImageView myback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pager);

        // Cache handle used by getTopAd to keep the last top-ad response.
        mCache = ACache.get(this);

        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        exit = (RelativeLayout) findViewById(R.id.exit);
        back = (RelativeLayout) findViewById(R.id.rl_back);
        top_layout_home = (RelativeLayout) findViewById(R.id.top_layout_home);
        top_layout_home.setBackgroundColor(getResources().getColor(R.color.index_top_color));

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        // The settings request runs asynchronously; its callback draws the ad strip only if the
        // profile adapter already exists, otherwise process draws it later.
        sideItem();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before initdata, because process writes into the header and footer views that
        // initview looks up.
        initview();


        isFirst = true;
        // The profile is fetched only when a userId is stored; with none, the header keeps its
        // layout defaults and no menu adapter is set.
        if (!sp.getString("userId", "").equals("")) {
            userId = sp.getString("userId", "");
            initdata(isFirst);
        }

        // The VIP badge is shown only when the stored isPay flag is exactly 1.
        if (sp.getInt("isPay", 0) == 1) {
            im_vip.setVisibility(View.VISIBLE);
        } else {
            im_vip.setVisibility(View.GONE);
        }



        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doPickPhotoAction();
            }
        });

        // Wires in-place name editing on the header.
        setname();

        exit.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back closes the screen; logout asks for confirmation before handing off to Common.exit,
        // and cancelling only dismisses the dialog.
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认退出当前账号吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Common.exit(context, HomeActivity.this);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }


    private void doPickPhotoAction() {
        showPostMenus();
    }


    /**
     * 选择照片
     */
    public void showPostMenus() {
        // Item index 0 launches the camera and any other index the gallery chooser; each result
        // comes back to onActivityResult under its own request code.
        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // A new file name per shot keeps earlier photos from being overwritten; the
                    // path and its content URI are kept in fields for the result handler.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(HomeActivity.this, new File(tempPhotoPath));
                    // With EXTRA_OUTPUT set, the camera writes the image to this URI and usually
                    // returns no data, which is why the camera branch of onActivityResult uses
                    // mCameraImageUri.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {
                    Intent galleryIntent = new Intent();
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 打开文件浏览器 */
                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        // Tapping outside the list closes the dialog without a choice.
        dig.setCanceledOnTouchOutside(true);
    }


    /**
     * activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is checked before, and apart from, resultCode: any crop return whose
        // data carries a "bitmap" byte array that decodes to an image is uploaded. The image is
        // sent as a data URI, for example "data:image/png;base64," followed by the encoded bytes.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.d("size:", getBitmapsize(bitmap) + "");

                    String base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64", "base64:" + base64);
                    uploadAvatarImg(base64);

                    bitmap.recycle();
                }
            }
        }
        // Camera and gallery results go on to the crop screen only when the user confirmed; a
        // cancelled pick leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        readLocalImage(imageUri, "isGallery");
                    }
                    break;

                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Passes the stored file path along with the URI so the crop screen can locate
                    // the camera image; the gallery branch passes the fixed marker "isGallery"
                    // instead.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;

                case WEB_SKIP:
                    if (data.getExtras().getString("flag").equals("true")) {
                    }
                    break;
                // Reloads the top banner when a launched screen returns OK under TOP_UPDATE.
                case TOP_UPDATE:
                    getTopAd();
                    break;

            }
        }
    }


    /**
     * 获取顶部广告
     */
    public void getTopAd() {
        // Loads the top banner for the current uid and resolves relative image paths against
        // original_url as set by the last initdata call.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);

                    // The whole response is cached under TopAdList before the status is checked,
                    // so a non-200 answer also replaces the cached entry.
                    mCache.remove("TopAdList");
                    mCache.put("TopAdList", object);

                    int status = object.getInt("status");
                    if (status == 200) {
                        // The msg field holds a JSON object encoded as a string, so it is parsed a
                        // second time.
                        String msg = new String(object.getString("msg"));
                        JSONObject object2 = new JSONObject(msg);
                        ImageView top = (ImageView) findViewById(R.id.top_ads);
                        String top_ad_id = object2.getString("ad_id");
                        Log.i("top_ad_id----", top_ad_id);
                        // The ad id is published through MyApplication.
                        MyApplication.getInstance().setTop_ad_id(top_ad_id);
                        String top_url;

                        // Image paths containing "http" are used as they are; others are treated
                        // as relative, so "/img/a.png" becomes original_url followed by
                        // "/img/a.png".
                        if (object2.getString("ad_img").contains("http"))
                            top_url = "" + object2.get("ad_img");
                        else
                            top_url = original_url + object2.getString("ad_img");
                        showImage.show(top_url, top, false, true, R.drawable.top_ad_default);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * 上传头像
     */
    public void uploadAvatarImg(String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/change_portrait/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        // userId is re-read from preferences, so the upload carries the stored account id even if
        // onCreate never set the field.
        userId = sp.getString("userId", "");
        params.put("uid", userId);


        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // On status 200, msg is the new avatar address. It is saved as portrait and
                    // shown in the header, then the profile is reloaded with isFirst false so the
                    // adapter and ad strip are not built again.
                    if (status == 200) {
                        String msg = jsonObject.getString("msg");
                        Log.d("LiveVideoActivity", "msg:" + msg);
                        editor.putString("portrait", msg);
                        editor.commit();
                        Toast.makeText(HomeActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        showImage.show(msg, iv_head, true, true, 0);
                        isFirst = false;
                        initdata(isFirst);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * 进行图片裁剪
     */
    public void readLocalImage(Uri uri, String path) {
        // A null URI, such as a gallery result without data, starts nothing. Otherwise the crop
        // screen's result is awaited under REQ_CODE_CROPPhOTO, where onActivityResult reads a
        // "bitmap" byte array.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }


    /**
     * Encodes the bitmap as PNG and then as Base64; PNG is lossless, so the quality argument 100
     * has no effect. Base64.DEFAULT wraps the output into lines, so the string contains newlines.
     * The bitmap is recycled here, so callers must not draw it afterwards.
     */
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
            bitmap.recycle();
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

    /**
     * Size in bytes of the pixel buffer, row bytes times rows: a 100 by 100 ARGB_8888 bitmap has
     * 400 bytes per row, giving 40,000.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    private void initview() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        // Header and footer are added to the ListView itself, so click positions are shifted by
        // one against adapter positions; the header's child views are looked up in the inflated
        // header, not in the activity.
        View headview = View.inflate(this, R.layout.layout_mypager_header, null);
        lv_list.addHeaderView(headview);

        tv_name = (EditText) headview.findViewById(R.id.name);
        rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
        tv_moblie = (TextView) headview.findViewById(R.id.mobile);
        iv_head = (ImageView) headview.findViewById(R.id.head);
        im_vip = (ImageView) headview.findViewById(R.id.im_vip);
        rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
        iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);
        myback = (ImageView) headview.findViewById(R.id.my_back);


        View footview = View.inflate(this, R.layout.layout_mypager_foot, null);
        footview.setFocusable(false);
        footview.setEnabled(false);
        footview.clearFocus();
        // Added as non-selectable, so the footer image never triggers the item click handler.
        lv_list.addFooterView(footview, null, false);
        iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);

    }

    private void setname() {

        // Each tap on the name area starts an edit session: it swaps in a fresh watcher, moves the
        // cursor past the last character, enables and focuses the field and asks for the keyboard.
        rl_cilck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("可以触发点击");
                TextWatcher watcher = new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {//初始编辑框或删除/剪切内容时触发
                    }


                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        //改变编辑框内容的时候会触发
                    }

                    public void afterTextChanged(Editable s) {
                    }

                };
                // Removing the previous watcher first keeps repeated taps from stacking listeners
                // on the field.
                tv_name.removeTextChangedListener(nameWatcher);
                nameWatcher = watcher;
                tv_name.addTextChangedListener(nameWatcher);
                tv_name.setSelection(tv_name.length());
                tv_name.setEnabled(true);
                tv_name.setCursorVisible(true);
                tv_name.setFocusable(true);
                tv_name.requestFocus();
                tv_name.setFocusableInTouchMode(true);

                InputMethodManager inputManager = (InputMethodManager) tv_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tv_name, 0);

                // Only the Done action submits the name; returning false leaves the key to the
                // editor's default handling.
                tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                //点击软键盘确定按钮时可以获取到editText中改变的值
                                String changeName = tv_name.getText().toString();

                                //提交更改的值到服务器
                                changeName(changeName, mobile);
                                tv_name.setCursorVisible(false);
                                tv_name.setEnabled(false);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });


            }
        });
        // A touch-down on the header while the input method is active ends the edit: the field is
        // disabled and its current text is submitted, even if unchanged, and then the keyboard is
        // hidden.
        rl_mypager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {

                    tv_name.setCursorVisible(false);
                    tv_name.setEnabled(false);
                    String changeName = tv_name.getText().toString();

                    //提交更改的值到服务器
                    changeName(changeName, mobile);
                }

                // getCurrentFocus can be null when no view holds focus; the resulting exception is
                // caught and the touch is reported as not consumed.
                try {
                    result = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });

    }

    /**
     * Posts uid, mark, app version name and code, and os 2 to the profile endpoint, then hands the
     * body to process together with isfirst; a failure is only printed and leaves the screen as it
     * was.
     */
    private void initdata(final boolean isfirst) {
        // The blurred copy of the avatar behind the header is drawn at 70 percent opacity.
        iv_blurred.setAlpha(0.7f);
        original_url = MyApplication.getInstance().getUrl();
        String uid = sp.getString("userId", "");
        String mark = MyApplication.getInstance().getMark();
        String version = NetWorkUtil.getVersionName(HomeActivity.this);
        int code = NetWorkUtil.getVersionCode(HomeActivity.this);
        String url = "https://api.app.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("mark", mark);
        params.put("version", version);
        params.put("code", code);
        params.put("os", 2);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                process(data, isfirst);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                System.out.println("访问失败原因：" + throwable);
            }
        });
    }

    /**
     * Parses the profile JSON with Gson; msg, sides and the fields read from them are dereferenced
     * without checks, so the response must contain them.
     */
    public void process(String data, boolean isfirst) {
        Gson gson = new Gson();
        PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
        PersonCenterBean.Msg msg = personCenterBean.msg;

        PersonCenterBean.Right right = personCenterBean.right;


        mobile = msg.mobile;
        String name = msg.name;
        String bottom_wm = msg.bottom_wm;
        System.out.println("bottom" + bottom_wm);
        String portrait = msg.portrait;
        final SharedPreferences.Editor editor = sp.edit();
        // Mobile and name are persisted to preferences; the mobile field is what changeName later
        // sends to identify the account.
        editor.putString("mobile", mobile);


        editor.putString("userName", msg.name);
        editor.commit();

        // On the first load, the ad strip depends on which request finished first. If sideItem
        // already set oem_ad, the strip is drawn here. Otherwise it is hidden and a slow-network
        // toast is shown, and sideItem draws it when it succeeds later, since mAdapter exists by
        // then.
        if (isfirst) {

            if (oem_ad != null) {
                showOemAd();
            } else {
                ll_ad.setVisibility(View.GONE);

                Toast.makeText(this, "网络缓慢...", Toast.LENGTH_SHORT).show();
            }
        }
        showImage.show(bottom_wm, iv_bottom, false, false, 0);
        showImage.show(portrait, iv_head, false, false, 0);
        showImage.show(portrait, iv_blurred, false, false, 0);
        tv_name.setText(name);
        tv_moblie.setText(mobile);

        sidesList = personCenterBean.sides;
        //服务器数据进行安排
        mtopList = new ArrayList();
        mBotoomList = new ArrayList();

        // Rows are split by type, keeping server order within each list: type 1 goes to the top
        // list and any other value to the bottom list. For example, types 1, 2, 1 give top rows 0
        // and 2 and one bottom row.
        for (int i = 0; i < sidesList.size(); i++) {
            PersonCenterBean.Sides sides = sidesList.get(i);
            if (sides.type == 1) {
                mtopList.add(sides);
            } else {
                mBotoomList.add(sides);
            }
        }

        // The adapter and click handler are created once; later reloads replace mtopList and
        // mBotoomList, which the adapter reads through the fields.
        if (isfirst) {
            mAdapter = new MyAdapter();
            lv_list.setAdapter(mAdapter);
            lv_list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Position 0 is the list header, so it is ignored and the rest shift down by
                    // one to reach adapter positions; the disabled separator never reaches this
                    // handler.
                    if (position < 1)
                        return;
                    PersonCenterBean.Sides Itemsilde = mAdapter.getItem(position - 1);
                    String link = Itemsilde.link;
                    // Relative links are made absolute with original_url, then routed by path
                    // fragment in this order: goods guide dialog, own activity page, topic review,
                    // live room, replay, and otherwise the in-app web view.
                    if (!link.contains("http"))
                        link = original_url + link;

                    if (link.contains("/good/guide/")) {

                        new GoodsCommentDialog(context).show();
                    } else if (link.contains("/own/active/message/")) {

                        String Myself_uid = sp.getString("userId", "");
                        // The current uid is copied to Myself_uid before the home page opens in
                        // Myself mode.
                        editor.putString("Myself_uid", Myself_uid);
                        editor.commit();
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        startActivity(intent);

                    } else if (link.contains("/topic/review/")) {
                        startActivity(new Intent(context, TopicReviewActivity.class));

                    } else if (link.contains("/onlive/listen/")) {
                        // room_mark is the rest of the link starting 14 characters after the first
                        // "/listen" begins; if "/listen" starts at index 30, the mark starts at
                        // index 44. This screen closes after entering the room.
                        int begin_index = link.indexOf("/listen");
                        int end_index = link.length();
                        String room_mark = link.substring(begin_index + 14, end_index);
                        new LiveUtil(context, HomeActivity.this).startIntoLiveActivity(room_mark, true);
                        finish();
                    } else if (link.contains("/onlive/watch/")) {
                        // Same as the listen case, with an offset of 13 past "/watch", and with
                        // false so the replay opens rather than the live stream.
                        int begin_index = link.indexOf("/watch");
                        int end_index = link.length();
                        String room_mark = link.substring(begin_index + 13, end_index);
                        //直播回看
                        new LiveUtil(context, HomeActivity.this).startIntoLiveActivity(room_mark, false);
                        finish();
                    } else {

                        Intent intent = new Intent(HomeActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", link);
                        System.out.println("跳转url：" + link);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 显示广告（oem_ad）
     */
    private void showOemAd() {
        // Adds one full-width banner for each entry with a non-empty link, each as tall as a fifth
        // of the screen width (216 pixels on a 1080-pixel-wide screen); tapping one opens its link
        // in the web view. An entry with an empty link hides the strip only while nothing has been
        // added to it yet.
        for (int u = 0; u < oem_ad.size(); u++) {
            String icon = oem_ad.get(u).icon;
            final String link = oem_ad.get(u).link;
            if (!TextUtils.isEmpty(link)) {
                ll_ad.setVisibility(View.VISIBLE);
                ImageView moveImageView = new ImageView(getBaseContext());
                moveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels; // 屏幕宽度
                System.out.println("屏幕宽度：" + width);
                moveImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, width / 5));
                showImage.show(icon, moveImageView, false, false, 0);
                ll_ad.addView(moveImageView);
                moveImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(HomeActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", link);
                        System.out.println("link:" + link);
                        startActivity(intent);
                    }
                });
            } else if (ll_ad.getChildCount() == 0)
                ll_ad.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the new name with the account's mobile as a GET request. On status 200 the name
     * returned by the server, not the typed one, is shown and saved as userName; other statuses
     * leave the field showing the typed text.
     */
    public void changeName(String changeName, String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/changeName/";
        RequestParams params = new RequestParams();
        params.put("name", changeName);
        params.put("mobile", phone);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                ChangeName info = gson.fromJson(data, ChangeName.class);
                if (info.getStatus() == 200) {
                    tv_name.setText(info.getName());

                    editor.putString("userName", info.getName());
                    editor.commit();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Lays out the menu as top rows, one separator row, then bottom rows. With 3 top and 2 bottom
     * rows, getCount is 6: positions 0 to 2 are top rows, 3 is the separator, and 4 and 5 map to
     * bottom indexes 0 and 1.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBotoomList.size() + mtopList.size() + 1;
        }

        @Override
        public PersonCenterBean.Sides getItem(int position) {
            // The separator position has no data and returns null; getView and isEnabled keep it
            // from being read or clicked.
            if (position == mtopList.size())
                return null;
            else if (position < mtopList.size()) {
                return (PersonCenterBean.Sides) mtopList.get(position);
            } else {
                return (PersonCenterBean.Sides) mBotoomList.get(position - mtopList.size() - 1);
            }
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
            int type;
            if (position == mtopList.size()) {
                type = SPECIAL_ITEM;
            } else {
                type = ORDINARY_ITEM;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView hands back a recycled view only of the same type, so the tag holder is
            // present whenever an ordinary convertView is reused.
            ViewHolder Viewholder;
            int Itemtype = getItemViewType(position);
            switch (Itemtype) {
                case ORDINARY_ITEM:
                    if (convertView == null) {
                        convertView = View.inflate(HomeActivity.this, R.layout.layout_mypager_list, null);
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
                    String url = mysides.icon;
                    showImage.show(url, Viewholder.iv_left, false, false, 0);
                    showImage.show(mysides.r_icon, Viewholder.iv_right, false, false, 0);


                    Viewholder.iv_right.setVisibility(View.VISIBLE);
                    break;
                case SPECIAL_ITEM:
                    if (convertView == null) {
                        // The separator layout has no changing content, so a recycled separator is
                        // returned as it is.
                        convertView = View.inflate(HomeActivity.this, R.layout.layout_mypager_nulllist, null);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Disabling the separator stops ListView from dispatching clicks for it, which the click
         * handler relies on, since getItem returns null there.
         */
        @Override
        public boolean isEnabled(int position) {
            boolean isEnd;
            int Itemtype = getItemViewType(position);
            switch (Itemtype) {
                case ORDINARY_ITEM:
                    isEnd = true;
                    break;
                case SPECIAL_ITEM:
                    isEnd = false;
                    break;
                default:
                    isEnd = true;
            }
            return isEnd;
        }
    }

    /**
     * Caches a row's child views in the row's tag so reused rows skip findViewById.
     */
    class ViewHolder {
        public TextView tv_item;
        public ImageView iv_left;
        public ImageView iv_right;
        public ImageView iv_wode;
    }

    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Fetches app-wide settings for this build: mark, version name and code, and os 2. On status
     * 200 it publishes the URL list and app name through MyApplication. It also stores the
     * watermark, app name, service contacts, pay URL and share and pay types in preferences, and
     * draws the banner strip if the profile adapter already exists.
     */
    public void sideItem() {
        Log.i("AAA", "sideItem: HomeActivity");
        String url = api + "/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                final String data = new String(responseBody);
                System.out.println("ad:L:" + data);
                Gson gson = new Gson();
                SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
                if (sideMenu.getStatus() == 200) {
                    whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setWhiteUrl(whiteUrl);

                    String official_service = sideMenu.getMsg().getOfficial_service();
                    String app_name = sideMenu.getMsg().getName();
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
                    String wm_text = sideMenu.getMsg().getWm_text();
                    String wm_img = sideMenu.getMsg().getWm_img();
                    // The watermark image is committed through the field editor right away; the
                    // remaining values are batched in editor1 and committed together at the end.
                    editor.putString("wm_img", wm_img);
                    editor.commit();
                    MyApplication.getInstance().loadWm_img(context, wm_img);


                    String service_tel = sideMenu.getMsg().getService_tel();
                    oem_ad = sideMenu.getMsg().oem_ad;
                    if (oem_ad != null && mAdapter != null) {
                        showOemAd();
                    }
                    Log.i("wm_text---", wm_text);
                    SharedPreferences.Editor editor1 = sp.edit();
                    editor1.putString("wm_text", wm_text);

                    editor1.putString("app_name", app_name);

                    editor1.putString("official_service", official_service);
                    editor1.putString("service_tel", service_tel);


                    String pay_url = sideMenu.getMsg().getPay_url();
                    // pay_url gets the H5 host prefixed unless it already contains it, so relative
                    // paths and full addresses both end up absolute.
                    if (!pay_url.contains("https://h5.app.example"))
                        pay_url = "https://h5.app.example" + pay_url;
                    // share_type and pay_type arrive as strings and must be numeric;
                    // Integer.parseInt throws otherwise, and the commit below would then not run.
                    editor1.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    editor1.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                    editor1.putString("pay_url", pay_url);
                    editor1.commit();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


}
