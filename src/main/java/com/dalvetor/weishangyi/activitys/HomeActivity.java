/*
 * Runs the personal-center screen: it shows the signed-in user's avatar, nickname, mobile number,
 * watermark and a list of menu entries fetched from the backend, and lets the user change the
 * avatar, edit the nickname and log out. onCreate starts two independent requests: sideItem for
 * app-wide settings and the ad strip, and initdata for the user's own data. Their callbacks meet
 * in oem_ad and mAdapter, so the ad strip is drawn by whichever response arrives second. process
 * splits the menu entries into a top and a bottom group that MyAdapter shows around one separator
 * row below a list header. Avatar changes go from camera or gallery to a crop screen and then to a
 * base64 upload, all routed through onActivityResult.
 */
package com.dalvetor.weishangyi.activitys;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ChangeName;
import com.dalvetor.weishangyi.bean.PersonCenterBean;
import com.dalvetor.weishangyi.bean.SideMenu;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.helpDialog.GoodsCommentDialog;
import com.dalvetor.weishangyi.tabFragment.topic.TopicReviewActivity;
import com.dalvetor.weishangyi.util.Common;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.LiveUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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

/**
 * @description 个人中心主页面
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList urlList;
    private MyAdapter mAdapter;
    private TextView tv_moblie;
    private EditText tv_name;
    private ListView lv_list;
    private ImageView iv_head;
    private ImageView Tv_exit;
    private RelativeLayout exit;
    private RelativeLayout back;
    private ArrayList mList;
    private RelativeLayout top_layout_home;
    private ArrayList mtopList;
    private ArrayList mBotoomList;
    /**
     * Default shared preferences holding userId, mobile, userName, portrait and the settings
     * written by sideItem; userId is read from it again in several places instead of relying on
     * the field.
     */
    private SharedPreferences sp;
    private String mobile;
    /**
     * Editor opened once in onCreate and reused by the callbacks; each batch of writes ends with
     * commit, which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * True for the first user-info load and false for the reload after an avatar upload; process
     * builds the adapter, click handler and ad strip only when it is true.
     */
    private boolean isFirst;
    /**
     * Watcher currently attached to the nickname field, kept so the next edit session can remove
     * it before adding a new one.
     */
    private TextWatcher nameWatcher;
    /**
     * Set from preferences in onCreate only when a user id is stored; getTopAd sends it as uid.
     */
    private String userId;
    /**
     * Menu entries from the last user-info response; process rebuilds mtopList and mBotoomList
     * from it, with type 1 entries going to the top list and all others to the bottom list.
     */
    private List<PersonCenterBean.Sides> sidesList;
    private ImageView iv_bottom;
    /**
     * Base address from the application object, set by initdata, used to resolve menu links and ad
     * images that do not contain http.
     */
    private String original_url;
    private RelativeLayout rl_cilck;
    private ImageView iv_blurred;
    private ImageView myback;
    private RelativeLayout rl_mypager;
    /**
     * Disk cache where getTopAd stores the last top-ad response under the key TopAdList.
     */
    private ACache mCache;

    /**
     * Base address for the avatar, nickname and top-ad endpoints; initdata and sideItem spell out
     * their full URLs instead.
     */
    private String api = "https://api.backend.example";

    /**
     * Ad entries from sideItem; stays null until that response arrives with status 200, and
     * process reads null as the signal to hide the strip for now.
     */
    private List<SideMenu.Msg.AD> oem_ad;
    /**
     * Container the ad images are appended to, one ImageView per ad with a non-empty link.
     */
    private LinearLayout ll_ad;

    private int is_member = 0;
    private int top_ad_edit = 0;
    private int bottom_ad_edit = 0;
    private int article_edit = 0;
    private int can_paste_link = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pager);

        mCache = ACache.get(this);
        urlList = new ArrayList();
        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        exit = (RelativeLayout) findViewById(R.id.exit);
        back = (RelativeLayout) findViewById(R.id.rl_back);
        top_layout_home = (RelativeLayout) findViewById(R.id.top_layout_home);
        top_layout_home.setBackgroundColor(getResources().getColor(R.color.index_top_color));

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        // The settings request is sent first; its callback draws ads only once mAdapter exists, so
        // it does not depend on the user-info response having arrived.
        sideItem();//点击了侧边栏
        // Keeps the keyboard closed on entry even though the nickname field is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before initdata, the im_vip check and setname, which all use views found there.
        initview();
        isFirst = true;
        // Without a stored user id the info request is skipped, so the list, adapter and ad strip
        // are never filled on this screen.
        if (!sp.getString("userId", "").equals("")) {
            userId = sp.getString("userId", "");
            initdata(isFirst);
        }
        // The VIP badge follows the cached isPay flag from preferences, not the server response.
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
        setname();

        exit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The exit row asks for confirmation: only the positive button calls Common.exit, and the
        // negative one only closes the dialog.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认退出当前账号吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Common.exit(context, HomeActivity.this);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }


    /**
     * 选择头像图片
     */
    private void doPickPhotoAction() {
        showPostMenus();
    }

    /**
     * Evaluated once when the class loads: the public DCIM directory with /Camera appended.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";


    //相册
    public static final int REQ_CODE_GALLERY = 201;
    //相机回调码
    public static final int REQ_CODE_CAMERA = 203;
    //修改图片
    public static final int REQ_CODE_CROPPhOTO = 204;

    /**
     * Intent extra key under which readLocalImage passes the picked image Uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Path of the file the camera was told to write; kept so the camera result case can pass it on
     * after the round trip.
     */
    private String tempPhotoPath;
    /**
     * Uri for tempPhotoPath, given to the camera as EXTRA_OUTPUT; the camera result is read from
     * here, not from the returned Intent.
     */
    public Uri mCameraImageUri;
    /**
     * URL list from the settings response, also handed to the application object.
     */
    public ArrayList<String> whiteUrl;

    /**
     * Offers two choices. Index 0 starts the camera and any other index opens the gallery picker,
     * and each answers in onActivityResult under its own request code.
     */
    public void showPostMenus() {

        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A fresh file name for each capture, so earlier photos are not
                            // overwritten.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";

                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(HomeActivity.this, new File(tempPhotoPath));
                            // With EXTRA_OUTPUT the camera writes the full image to that Uri
                            // instead of returning a thumbnail in the result.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                        } else {
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * Handles the stages of the avatar flow plus two other request codes. The crop result is
     * checked apart from resultCode and needs only non-null data; the other cases need RESULT_OK.
     * Example: a gallery pick returns 201, readLocalImage opens the crop screen with 204, and that
     * result is encoded and uploaded here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        //获取结果 裁剪后的头像
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as encoded bytes under the bitmap extra.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.d("size:", "" + getBitmapsize(bitmap));
                    String base64 = bitmapToBase64(bitmap);
                    //拼接 data URI 前缀
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    // The upload runs asynchronously; the avatar view changes only when the server
                    // replies with status 200.
                    uploadAvatarImg(base64);
                    bitmap.recycle();
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Literal codes: 201 and 203 equal REQ_CODE_GALLERY and REQ_CODE_CAMERA, while 11
                // and 15 are not requested anywhere in this class; 15 triggers a top-ad reload.
                case 11:
                    String result = data.getExtras().getString("flag");
                    if (result.equals("true")) {
                    }
                    break;
                case 15:
                    getTopAd();
                    break;
                case 201:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The literal isGallery takes the place of a file path here, while the
                        // camera case passes tempPhotoPath.
                        readLocalImage(uri, "isGallery");
                    }
                    break;
                case 203:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);

                    // Uses the Uri and path saved in showPostMenus, since the capture writes to
                    // that file and returns no data to read.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 获取顶部广告数据
     */
    public void getTopAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";

        RequestParams params = new RequestParams();
        // userId is whatever onCreate loaded and is null if no id was stored.
        params.put("uid", userId);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);

                    // The raw response is cached before the status is checked, so any parseable
                    // reply replaces the previous entry, not only successful ones.
                    mCache.remove("TopAdList");
                    //存入缓存中
                    mCache.put("TopAdList", object);
                    if (object.getInt("status") == 200) {
                        // msg holds a JSON object encoded as a string, so it is parsed a second
                        // time.
                        String msg = new String(object.getString("msg"));
                        JSONObject object2 = new JSONObject(msg);
                        ImageView top_ads = (ImageView) findViewById(R.id.top_ads);
                        String top_ad_id = object2.getString("ad_id");

                        Log.i("top_ad_id----", top_ad_id);
                        MyApplication.getInstance().setTop_ad_id(top_ad_id);

                        String top_url = null;
                        // Absolute image addresses are used as they are; anything without http is
                        // treated as relative to original_url, which initdata sets.
                        if (object2.getString("ad_img").contains("http")) {
                            top_url = object2.get("ad_img") + "";
                        } else {
                            top_url = original_url + object2.getString("ad_img");
                        }
                        showImage.show(top_url, top_ads, false, true, R.drawable.top_ad_default);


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
     * 上传图片
     */
    public void uploadAvatarImg(String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/change_portrait/";

        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        // Re-read from preferences on each upload, since onCreate sets the field only when an id
        // is stored.
        userId = sp.getString("userId", "");
        params.put("uid", userId);


        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // On status 200, msg is the new avatar address. It is stored as portrait and
                    // shown at once, and the user info is then reloaded with isFirst false, so the
                    // adapter, click handler and ad strip are not built again.
                    if (jsonObject.getInt("status") == 200) {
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
     * 读取相册文件选择照片
     *
     * @param uri
     */
    public void readLocalImage(Uri uri, String path) {
        // A null Uri is ignored and no crop screen opens, so the avatar flow stops there.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            // type 1 and the path or isGallery marker are passed unchanged to the crop screen.
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            // The crop screen reports back under REQ_CODE_CROPPhOTO with the bytes in the bitmap
            // extra.
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }


    /**
     * 将bitmap转换为base64字符串
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output; the data
                // URI prefix in onActivityResult relies on this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray
                // still works after close.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag inserts line breaks every 76 characters and pads with =; the
                // upload sends that text as it is.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            // The bitmap is recycled here, so callers must not draw it after this returns.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again in finally in case compress or flush threw before the
            // first close; closing twice has no effect for this stream type.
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
     * Size in bytes is bytes per row times rows; for example, a 100 by 100 ARGB_8888 bitmap has
     * 400 bytes per row, giving 40000. The product is computed in int before it is widened to
     * long.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void initview() {
        lv_list = (ListView) findViewById(R.id.lv_list);

        // The header holds the user block and becomes position 0 of the list, which is why the
        // item click handler subtracts one before asking the adapter.
        View headview = View.inflate(this, R.layout.layout_mypager_header, null);
        lv_list.addHeaderView(headview);
        tv_name = (EditText) headview.findViewById(R.id.name);
        rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
        tv_moblie = (TextView) headview.findViewById(R.id.mobile);
        iv_head = (ImageView) headview.findViewById(R.id.head);
        // im_vip is bound here although it is declared further down; onCreate reads it right after
        // this call.
        im_vip = (ImageView) headview.findViewById(R.id.im_vip);
        rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
        iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);
        myback = (ImageView) headview.findViewById(R.id.my_back);


        //脚布局
        View footview = View.inflate(this, R.layout.layout_mypager_foot, null);
        footview.setFocusable(false);
        footview.setEnabled(false);
        footview.clearFocus();
        // Passing false for isSelectable keeps the footer from reacting to item clicks; with the
        // header, the list count becomes the adapter count plus two.
        lv_list.addFooterView(footview, null, false);
        iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);

    }

    /**
     * Wires two listeners: tapping rl_cilck turns the nickname field into an active editor, and a
     * touch on the user block ends editing and submits the name.
     */
    private void setname() {
        rl_cilck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("可以触发点击");
                TextWatcher mTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                };
                // The previous watcher is removed first, so repeated taps leave only one watcher
                // attached.
                tv_name.removeTextChangedListener(nameWatcher);
                nameWatcher = mTextWatcher;
                tv_name.addTextChangedListener(nameWatcher);
                // Places the cursor after the last character of the current name.
                tv_name.setSelection(tv_name.length());
                tv_name.setEnabled(true);
                tv_name.setCursorVisible(true);
                tv_name.setFocusable(true);
                tv_name.requestFocus();
                tv_name.setFocusableInTouchMode(true);
                InputMethodManager inputManager = (InputMethodManager) tv_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput needs the field to hold focus, hence the focus calls above it.
                inputManager.showSoftInput(tv_name, 0);

                //输入完成时提交昵称并结束编辑
                tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Only the Done action submits; returning false lets the field still run
                        // its default handling for the action.
                        switch (i) {
                            case EditorInfo.IME_ACTION_DONE:
                                String changeName = tv_name.getText().toString();
                                // mobile is the value process stored from the last user-info
                                // response.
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

        // Any touch-down on the user block while an input method is active submits the field's
        // current text, even if it was not edited, and disables the field.
        rl_mypager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //触摸时提交昵称并隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isclose = false;
                // isActive() with no argument checks whether any view in this window is served by
                // the input method, not the nickname field in particular.
                if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
                    tv_name.setCursorVisible(false);
                    tv_name.setEnabled(false);
                    String changeName = tv_name.getText().toString();
                    changeName(changeName, mobile);
                }
                try {
                    // getCurrentFocus() can be null when no view has focus; the resulting
                    // NullPointerException is caught and isclose stays false.
                    isclose = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Returning true, when the keyboard was actually hidden, consumes the touch;
                // otherwise the event goes on to the view.
                return isclose;
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initdata(final boolean isfirst) {
        iv_blurred.setAlpha(0.7f);
        // original_url is refreshed on every load and used by process and getTopAd to resolve
        // relative addresses.
        original_url = MyApplication.getInstance().getUrl();
        String uid = sp.getString("userId", "");
        String mark = MyApplication.getInstance().getMark();
        String version = NetWorkUtil.getVersionName(this);
        int code = NetWorkUtil.getVersionCode(this);
        String url = "https://api.backend.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("mark", mark);
        params.put("version", version);
        // Version name, version code and os 2 are sent the same way as in sideItem.
        params.put("code", code);
        params.put("os", 2);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                // isfirst is carried through the callback so process knows whether to build the
                // list or only refresh its data.
                process(data, isfirst);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                System.out.println("访问失败原因：" + throwable);
            }
        });
    }

    /**
     * json解析
     *
     * @param data 请求到的json
     */
    public void process(String data, boolean isfirst) {
        Gson gson = new Gson();
        // The response is mapped onto PersonCenterBean: msg supplies the profile fields and sides
        // supplies the menu entries.
        PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
        PersonCenterBean.Msg msg = personCenterBean.msg;
        PersonCenterBean.Right right = personCenterBean.right;


        // mobile is kept in a field because changeName sends it with every nickname change.
        mobile = msg.mobile;
        String name = msg.name;
        String bottom_wm = msg.bottom_wm;
        System.out.println("bottom" + bottom_wm);
        String portrait = msg.portrait;
        // This local editor shadows the field; both write to the same preferences.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mobile", mobile);
        editor.putString("userName", msg.name);
        editor.commit();

        // Ad drawing is shared with sideItem. If its ads have already arrived they are shown now;
        // otherwise the strip is hidden and a slow-network notice appears, and sideItem's callback
        // draws the ads later once it finds mAdapter set below.
        if (isfirst) {

            if (oem_ad != null) {
                showOemAd();
            } else {
                ll_ad.setVisibility(View.GONE);
                Toast.makeText(this, "网络缓慢...", Toast.LENGTH_SHORT).show();
            }
        }
        //加载底部水印和头像
        showImage.show(bottom_wm, iv_bottom, false, false, 0);
        // The avatar is loaded into both the head view and the dimmed backdrop.
        showImage.show(portrait, iv_head, false, false, 0);
        showImage.show(portrait, iv_blurred, false, false, 0);

        tv_name.setText(name);
        tv_moblie.setText(mobile);
        sidesList = personCenterBean.sides;
        mtopList = new ArrayList();
        mBotoomList = new ArrayList();
        // Example: sides with types 1, 2, 1, 3 give mtopList entries 0 and 2 and mBotoomList
        // entries 1 and 3, each kept in its original order.
        for (int i = 0; i < sidesList.size(); i++) {
            PersonCenterBean.Sides sides = sidesList.get(i);
            if (sides.type == 1) {
                mtopList.add(sides);
            } else {
                mBotoomList.add(sides);
            }
        }

        // The adapter and click listener are created only on the first load; later loads just
        // replace mtopList and mBotoomList, which MyAdapter reads directly.
        if (isfirst) {
            mAdapter = new MyAdapter();
            lv_list.setAdapter(mAdapter);

            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //跳转页面
                    if (position < 1)
                        return;
                    // Position 0 is the header view, so list position p maps to adapter position p
                    // minus one; the separator row cannot be clicked because isEnabled returns
                    // false for it.
                    PersonCenterBean.Sides Itemsilde = mAdapter.getItem(position - 1);

                    String link = Itemsilde.link;

                    // Relative links are joined to original_url; the branches below test
                    // substrings in order, and the first match wins.
                    if (!link.contains("http")) {
                        link = original_url + link;
                    }

                    if (link.contains("/good/guide/")) {
                        GoodsCommentDialog commentDialog = new GoodsCommentDialog(context);
                        commentDialog.show();
                    } else if (link.contains("/own/active/message/")) {
                        // The user's own id is copied to Myself_uid before the community page
                        // opens in Myself mode.
                        String Myself_uid = sp.getString("userId", "");
                        editor.putString("Myself_uid", Myself_uid);
                        editor.commit();

                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        startActivity(intent);

                    } else if (link.contains("/topic/review/")) {
                        startActivity(new Intent(context, TopicReviewActivity.class));
                    } else if (link.contains("/onlive/listen/")) {
                        // room_mark runs from 14 characters past the start of /listen to the end
                        // of the link. The live screen is started with true for listen links, and
                        // this screen then closes.
                        int begin_index = link.indexOf("/listen");
                        int end_index = link.length();
                        String room_mark = link.substring(begin_index + 14, end_index);
                        new LiveUtil(context, HomeActivity.this).startIntoLiveActivity(room_mark, true);
                        HomeActivity.this.finish();

                    } else if (link.contains("/onlive/watch/")) {
                        // The same extraction for watch links, with an offset of 13 from the start
                        // of /watch, and the flag passed is false.
                        int begin_index = link.indexOf("/watch");
                        int end_index = link.length();
                        String room_mark = link.substring(begin_index + 13, end_index);
                        new LiveUtil(context, HomeActivity.this).startIntoLiveActivity(room_mark, false);
                        HomeActivity.this.finish();

                    } else {
                        // Any other link opens in the in-app web view under the posturl extra.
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
        // Appends one full-width image for each ad that has a link, in list order; the container
        // is not cleared first.
        for (int u = 0; u < oem_ad.size(); u++) {
            String icon = oem_ad.get(u).icon;
            final String link = oem_ad.get(u).link;
            if (!TextUtils.isEmpty(link)) {
                ll_ad.setVisibility(View.VISIBLE);
                //设置广告数据显示
                final ImageView moveImageView = new ImageView(getBaseContext());
                moveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Ad height is a fifth of the screen width, so a 1080-pixel-wide screen gives
                // images 216 pixels tall.
                int width = metric.widthPixels;  // 屏幕宽度（像素）
                System.out.println("屏幕宽度：" + width);
                moveImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 5));
                showImage.show(icon, moveImageView, false, false, 0);
                ll_ad.addView(moveImageView);
                moveImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomeActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", link);
                        System.out.println("link:" + link);
                        startActivity(intent);
                    }
                });
            } else if (ll_ad.getChildCount() == 0) {
                ll_ad.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 修改昵称
     *
     * @param changeName
     * @param mobile
     */
    public void changeName(String changeName, String mobile) {
        // Sent as a GET with name and mobile; the request carries no uid.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/changeName/";
        RequestParams params = new RequestParams();
        params.put("name", changeName);
        params.put("mobile", mobile);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                Gson gson = new Gson();
                ChangeName info = gson.fromJson(data, ChangeName.class);


                // On status 200, the name the server returns replaces the typed text in the field
                // and in the stored userName.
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
     * Clears all WebView cookies; CookieSyncManager.sync flushes the change on older platform
     * versions.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Lays out mtopList, then one separator row that cannot be clicked, then mBotoomList. Example
     * with 3 top and 2 bottom entries: the count is 6, positions 0 to 2 are top entries, 3 is the
     * separator, and 4 and 5 map to bottom indices 0 and 1.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The extra one is the separator row.
            return mBotoomList.size() + mtopList.size() + 1;
        }

        @Override
        public PersonCenterBean.Sides getItem(int position) {

            // The separator position returns null; getView never reads an item for it because it
            // takes the SPECIAL_ITEM branch.
            if (position == mtopList.size()) {
                return null;
            } else if (position < mtopList.size()) {
                return (PersonCenterBean.Sides) mtopList.get(position);
            }
            // Subtracting the top count and one skips the separator.
            return (PersonCenterBean.Sides) mBotoomList.get(position - mtopList.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            System.out.println("position:" + position);
            return position;
        }

        private static final int ORDINARY_ITEM = 0;
        private static final int SPECIAL_ITEM = 1;

        /**
         * Two view types let ListView recycle separator rows and entry rows apart, so a recycled
         * convertView always matches the branch it is handed to.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            return position == mtopList.size() ? SPECIAL_ITEM : ORDINARY_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder Viewholder = null;
            int Itemtype = getItemViewType(position);

            switch (Itemtype) {
                case ORDINARY_ITEM:
                    // Only entry rows carry a ViewHolder tag; the type split keeps separator rows
                    // out of this branch.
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

                    //设置数据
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
                        // Separator rows hold no data, so a recycled one is returned untouched.
                        convertView = View.inflate(HomeActivity.this, R.layout.layout_mypager_nulllist, null);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Disabling the separator keeps it from being clicked or selected, so the click handler
         * never receives its null item.
         */
        @Override
        public boolean isEnabled(int position) {
            int Itemtype = getItemViewType(position);
            switch (Itemtype) {
                case ORDINARY_ITEM:
                    return true;
                case SPECIAL_ITEM:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Holds an entry row's icon and text views so getView looks them up once per inflated row.
     */
    class ViewHolder {
        public ImageView iv_left;
        public ImageView iv_right;
        public TextView tv_item;
        public ImageView iv_wode;

    }

    /**
     * VIP badge in the header, bound in initview and shown when the stored isPay flag is 1.
     */
    private ImageView im_vip;

    /**
     * 获取侧边栏数据
     */
    public void sideItem() {
        Log.i("AAA", "sideItem: HomeActivity");
        // Settings are fetched by mark and version rather than by user, so this request runs even
        // when no user id is stored.
        String url = "https://api.backend.example/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                System.out.println("ad:L:" + data);

                Gson gson = new Gson();
                SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
                // Nothing is stored unless the status is 200.
                if (sideMenu.getStatus() == 200) {

                    whiteUrl = sideMenu.getData();

                    MyApplication.getInstance().setWhiteUrl(whiteUrl);

                    String official_service = sideMenu.getMsg().getOfficial_service();
                    String app_name = sideMenu.getMsg().getName();

                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());


                            /*watermark*/
                    String wm_text = sideMenu.getMsg().getWm_text();
                    String wm_img = sideMenu.getMsg().getWm_img();
                    // The watermark image address is saved and also loaded at once through the
                    // application object.
                    editor.putString("wm_img", wm_img);
                    editor.commit();

                    MyApplication.getInstance().loadWm_img(context, wm_img);
                    String service_tel = sideMenu.getMsg().getService_tel();
                    // If process has already built the adapter, it has hidden the strip, so the
                    // ads are drawn from here; otherwise process draws them when the user info
                    // arrives.
                    oem_ad = sideMenu.getMsg().oem_ad;
                    if (oem_ad != null && mAdapter != null) {
                        showOemAd();
                    }

                    Log.i("wm_text---", wm_text);

                    // A second editor collects the remaining settings and saves them in one commit
                    // at the end.
                    SharedPreferences.Editor editor1 = sp.edit();
                    editor1.putString("wm_text", wm_text);
                    editor1.putString("app_name", app_name);
                    editor1.putString("official_service", official_service);
                    editor1.putString("service_tel", service_tel);

                    String pay_url = sideMenu.getMsg().getPay_url();

                    // Addresses that do not already include the H5 host are prefixed with it, so a
                    // value like /pay becomes the host followed by /pay.
                    if (!pay_url.contains("https://h5.backend.example")) {
                        pay_url = "https://h5.backend.example" + pay_url;
                    }

                    //分享类型
                    editor1.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    //支付类型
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
