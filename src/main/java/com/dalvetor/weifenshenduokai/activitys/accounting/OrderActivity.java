/*
 * Collects a buyer's name, phone, address and an optional remark photo for a list of goods passed
 * in the launching intent, lets the user set a count per item, and posts the whole order as one
 * form request. The goods list drives Myadapter, which keeps two maps keyed by row index: hashMap
 * holds each row's count and hashMap_unit its unit price. The submit handler joins the two maps
 * into a Gson-built commodity JSON array. Three cascading wheels pick province, city and district,
 * while a phone watcher spaces the number as it is typed and, once it is complete, asks a service
 * for its province and city and posts them back through the handler. The remark photo goes through
 * a camera or gallery pick, a crop screen, a token request and an upload, and only the returned
 * URL is kept for submission. The static flag AccountActivity.IsChange switches the screen between
 * creating an order and editing an existing bill.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting;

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
import android.os.Handler;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.BaseActivity;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.WheelView;
import com.dalvetor.weifenshenduokai.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weifenshenduokai.activitys.accounting.bean.OrderBean;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title buttons, picker buttons and photo view, telling them
 * apart by view id, and as the change listener for all three address wheels, telling them apart by
 * wheel identity.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private LinearLayout ll_city;
    private EditText etName;
    private EditText etPhone;
    private TextView tvAddress;
    private TextView tvAddresscity;
    private TextView tvAddressArea;
    private EditText etDetailAdress;
    private EditText etRemak;
    private ImageView photoRemark;
    private LinearLayout picklayout;
    private SharedPreferences sp;
    private TextView tvCenter;
    private TextView tvRight;
    private TextView tvLeft;
    private TextView tvChanged;
    private LinearLayout ll_layout;
    private TextView tvKuaidi;
    private WheelView mViewkuaidi;
    private String mCurrentkuadi;
    /**
     * Request codes routed in onActivityResult: gallery and camera results continue to the crop
     * screen, whose reply comes back under the crop code.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Built once at class load from the public DCIM directory.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Extra key under which readLocalImage hands the picked image's Uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Wheel labels, replaced wholesale by handler message 25 with the names from a courier
     * response.
     */
    private String[] mItems = new String[]{"EMS", "顺丰", "中通", "申通", "韵达", "圆通", "百事汇通", "天天"};
    /**
     * Set just before launching the camera and read back in onActivityResult together with
     * tempPhotoPath, because the camera result intent carries neither.
     */
    public Uri mCameraImageUri;
    private String tempPhotoPath;
    private Bitmap bitmap;
    /**
     * Picture value sent as pic: empty for a new order, the stored picture in edit mode, and the
     * uploaded image URL once an upload succeeds.
     */
    private String newbase64 = "";
    /**
     * Overlay shown while an order is being posted.
     */
    private RelativeLayout loading;
    private ListView lv_order;
    private List<GoodsBean.Data> list;
    private int finalCount = 1;
    /**
     * Row index to item count, written whenever a row is bound or its count text changes, and read
     * when building the order.
     */
    public HashMap<Integer, Integer> hashMap = new HashMap<>();
    /**
     * Row index to unit price, derived in getView as shown price divided by count and refreshed by
     * the row watcher; emptied after a successful submit.
     */
    public HashMap<Integer, Double> hashMap_unit = new HashMap<>();
    /**
     * Courier name to courier code, filled by handler message 25.
     */
    public HashMap<String, String> hashMap_kuaidi = new HashMap<>();
    private String commodityJson;
    private Myadapter myadapter;
    private RelativeLayout rlTitle;
    private static boolean isChangeOver = false;
    /**
     * Scratch list rebuilt on each submit; it must be cleared after serialization, since the field
     * outlives the request and a retry would otherwise append every item a second time.
     */
    private List<info> infoList;
    private String province;
    private String city;
    /**
     * Shared by every row's count watcher in Myadapter, which resolves isAdd to this field and not
     * to MyTextWatcher's own field of the same name.
     */
    private boolean isAdd;
    /**
     * Bill number of the order being edited; stays empty when creating, and is sent as bill either
     * way.
     */
    private String Bill = "";
    private ScrollView scroll;//解决pickview控件与滚动条冲突问题
    /**
     * False while the address picker is open; the scroll view's touch listener then consumes every
     * touch so scrolling does not fight the wheels.
     */
    private boolean IsScroll = true;
    private boolean isAdds;
    public static final int SCAN = 23;
    /**
     * Submission guard: cleared when a submit starts and set again only on failure, a non-200
     * status or a JSON error, so repeated taps cannot post the order twice.
     */
    private boolean iscilck;
    private Button comfirm;
    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_order);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The caller must pass the goods list as a serializable data_key extra; every row shown
        // and every item submitted comes from it.
        list = (List<GoodsBean.Data>) getIntent().getSerializableExtra("data_key");
        System.out.println("husn:" + list.size());
        infoList = new ArrayList<>();
        // initview must run before initdata, which fills the views initview looks up.
        initview();
        initdata();
        // Submission is enabled only after setup, and the done button's listener is attached here
        // and not in initview.
        iscilck = true;
        tvRight.setOnClickListener(this);
    }

    private void initdata() {
        System.out.println("changdi:" + list.size());
        myadapter = new Myadapter();
        lv_order.setAdapter(myadapter);
        // Sizing the list to all its rows makes getView run once per item, which fills hashMap and
        // hashMap_unit for every index before the user can submit.
        setListViewHeightBasedOnChildren(lv_order);
        // In edit mode the existing bill arrives as Order_info. Its fields prefill the form, its
        // picture becomes the pic value, and its bill number makes the request modify that bill.
        if (AccountActivity.IsChange) {
            Intent data_key_order = getIntent();
            OrderBean.Data.Bill order_info = (OrderBean.Data.Bill) data_key_order.getSerializableExtra("Order_info");
            etName.setText(order_info.name);
            etPhone.setText(order_info.mobile);
            tvAddress.setText(order_info.province);
            tvAddresscity.setText(order_info.city);
            tvAddressArea.setText(order_info.area);
            etDetailAdress.setText(order_info.address);
            showImage.show(order_info.pic, photoRemark, false, false, R.drawable.upload_image);
            etRemak.setText(order_info.remark);
            newbase64 = order_info.pic;
            Bill = order_info.bill;
        }
    }

    private void initview() {
        lv_order = (ListView) findViewById(R.id.lv_zhanshi);
        scroll = (ScrollView) findViewById(R.id.srcoll);
        loading = (RelativeLayout) findViewById(R.id.order_loading);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvChanged = (TextView) findViewById(R.id.tv_changed);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        etName = (EditText) findViewById(R.id.et_Name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddresscity = (TextView) findViewById(R.id.tv_address_city);
        tvAddressArea = (TextView) findViewById(R.id.tv_address_area);
        etDetailAdress = (EditText) findViewById(R.id.et_detail_address);
        etRemak = (EditText) findViewById(R.id.et_remark);
        photoRemark = (ImageView) findViewById(R.id.iv_photoRemark);
        picklayout = (LinearLayout) findViewById(R.id.pick_layout);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_ares);
        comfirm = (Button) findViewById(R.id.comfirm);
        cancel = (Button) findViewById(R.id.cancel);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        // All three wheels report to onChanged, which cascades from province to city to district.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // Must follow the wheel lookups above, since it gives the wheels their adapters.
        setUpData();
        tvCenter.setText("填写用户");
        tvRight.setText("完成");
        tvLeft.setText("上一步");
        tvLeft.setVisibility(View.VISIBLE);
        tvChanged.setText("数量");
        photoRemark.setOnClickListener(this);
        comfirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        // Formats the phone number as it is typed and triggers the region lookup.
        etPhone.addTextChangedListener(new MyTextWatcher(etPhone));
        // Runs after setUpData and overwrites the names it took from the wheels, so until a wheel
        // moves, confirm writes this placeholder text into all three address views.
        initPickProvice();
        // Opening the picker also locks the scroll view through IsScroll.
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("22sdfdsf");
                picklayout.setVisibility(View.VISIBLE);
                IsScroll = false;
            }
        });
        // Returning true consumes the touch, so the ScrollView does not scroll while the picker is
        // open; returning false lets it handle the event normally.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean falg;
                if (IsScroll == false) {
                    System.out.println("触发了不能滑动");
                    falg = true;
                } else {
                    System.out.println("触发了能滑动");
                    falg = false;
                }
                return falg;
            }
        });
    }

    public void initPickProvice() {
        mCurrentCityName = "不限";
        mCurrentProviceName = "不限";
        mCurrentDistrictName = "不限";
    }

    /**
     * 将数据显示到pickview上
     */
    public void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this.getBaseContext(), mProvinceDatas));
        // Each wheel shows seven rows. The city and district wheels are then filled for the
        // province at the province wheel's current position.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * Reads the province under the wheel, loads its cities into the city wheel, resets that wheel
     * to its first entry, then refreshes the districts for that city. A province with no city list
     * gets a single empty entry.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Looks up the city at the city wheel's position within the current province and shows its
     * districts starting from the first. That first district is recorded as current, so a district
     * is set even if its wheel never moves. A city with no district list yields one empty entry
     * and an empty district name.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas != null && areas.length > 0) System.out.println("area:" + areas[0]);
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Closing the picker without confirming leaves the address views unchanged and
                // unlocks scrolling.
                picklayout.setVisibility(View.GONE);
                IsScroll = true;
                break;
            case R.id.tv_right:
                if (iscilck) {
                    iscilck = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the loading overlay appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    loading.setVisibility(View.VISIBLE);
                    String url = "https://api.order-service.example/api/book/modify/";
                    //以下是拼接json
                    for (int i = 0; i < list.size(); i++) {
                        info inf = new info();
                        inf.commodity = list.get(i).commodity;
                        inf.count = hashMap.get(i);
                        inf.desc = list.get(i).desc;
                        inf.name = list.get(i).name;
                        inf.type = list.get(i).type;
                        inf.cost = list.get(i).cost;
                        if (hashMap_unit.get(i) != null) {
                            Integer count = hashMap.get(i);
                            double unit_price = hashMap_unit.get(i) * hashMap.get(i);
                            String price = String.format(Locale.US, "%.2f", unit_price);
                            inf.price = price;
                        }
                        inf.pic = list.get(i).pic;
                        inf.unit = list.get(i).unit;
                        infoList.add(inf);
                    }
                    Gson mson = new Gson();
                    commodityJson = mson.toJson(infoList);
                    // Cleared straight after serialization so a later retry starts from an empty
                    // list.
                    infoList.clear();
                    System.out.println("json:" + commodityJson);
                    //以下是修改手机格式
                    StringBuffer sb = new StringBuffer();
                    // Removes the spaces MyTextWatcher inserted, so 138 1234 5678 is sent as
                    // 13812345678.
                    String[] split = etPhone.getText().toString().split(" ");
                    for (int j = 0; j < split.length; j++) {
                        sb.append(split[j]);
                    }
                    //以下是网络请求
                    RequestParams parms = new RequestParams();
                    // An empty bill creates an order, while a bill number taken from edit mode
                    // modifies that bill.
                    parms.put("bill", Bill);
                    // The owner's id and mobile are read from default shared preferences under
                    // userId and mobile, and are empty when absent.
                    parms.put("uid", sp.getString("userId", ""));
                    parms.put("u_mobile", sp.getString("mobile", ""));
                    parms.put("mobile", sb);
                    parms.put("province", tvAddress.getText());
                    parms.put("city", tvAddresscity.getText());
                    parms.put("area", tvAddressArea.getText());
                    parms.put("address", etDetailAdress.getText());
                    parms.put("commodity", commodityJson);
                    parms.put("name", etName.getText());
                    // Either empty, the stored picture of the bill being edited, or the URL set
                    // after an upload.
                    parms.put("pic", newbase64);
                    parms.put("remark", etRemak.getText());
                    System.out.println("parms:" + parms.toString());
                    HttpUtil.post(url, parms, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String results = new String(responseBody);
                            System.out.println("结果：" + results);
                            try {
                                JSONObject oj = new JSONObject(results);
                                int status = oj.getInt("status");
                                // Only status 200 counts as success; any other status shows the
                                // server's msg and re-enables the done button.
                                if (status == 200) {
                                    // Unit prices are emptied before the screen closes.
                                    hashMap_unit.clear();//把集合清空
                                    if (AccountActivity.IsChange) {
                                        Toast.makeText(OrderActivity.this.getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(OrderActivity.this.getBaseContext(), "创建成功，您可使用在线发货或账款记录。", Toast.LENGTH_SHORT).show();
                                    }
                                    loading.setVisibility(View.GONE);
                                    // Broadcasts the orderFragment_ChangdeOver action to any
                                    // registered receiver, then closes the screen.
                                    OrderActivity.this.sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                                    OrderActivity.this.finish();
                                } else {
                                    iscilck = true;
                                    loading.setVisibility(View.GONE);
                                    Toast.makeText(OrderActivity.this.getBaseContext(), "" + oj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                iscilck = true;
                                loading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A network failure re-enables submission and hides the overlay.
                            iscilck = true;
                            loading.setVisibility(View.GONE);
                            Toast.makeText(OrderActivity.this.getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Taps while a request is pending only show a wait message.
                    Toast.makeText(OrderActivity.this.getBaseContext(), "正在生成订单...请稍等...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.comfirm:
                // Copies the current wheel selection into the three address views, then closes the
                // picker and unlocks scrolling.
                tvAddress.setText(mCurrentProviceName);
                tvAddresscity.setText(mCurrentCityName);
                tvAddressArea.setText(mCurrentDistrictName);
                picklayout.setVisibility(View.GONE);
                IsScroll = true;
                break;
            case R.id.iv_photoRemark:
                showPostMenus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds cities and districts, and a city change rebuilds districts. A
        // district change only records the name at the new index in the current city's list.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
    }

    /**
     * 动态加载ListView
     *
     * @param listView
     */

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view and measured without limits, since
            // measure(0, 0) passes UNSPECIFIED for both dimensions.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example three rows of 120 px with 2 px
        // dividers give 360 + 2 * 2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 显示选择图片界面
     */
    public void showPostMenus() {
        AlertDialog menu = new AlertDialog.Builder(this).setItems(
                new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 takes a photo; item 1 opens a gallery chooser.
                        if (which == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its full image through EXTRA_OUTPUT to a new file
                            // under the camera folder, whose path and Uri are kept in fields for
                            // the result.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            mCameraImageUri = PhotoUtils.cameraUri(OrderActivity.this, new File(tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                        } else {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).create();
        menu.show();
        // Tapping outside the menu dismisses it without a choice.
        menu.setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // When creating an order, Back opens a stay-or-leave dialog and is consumed, and only
        // leaving finishes the screen. In edit mode, and for any other key, default handling
        // applies.
        if (!AccountActivity.IsChange) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                    builder.setMessage("确定离开此页面？");
                    builder.setNegativeButton("停留", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.setPositiveButton("离开",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OrderActivity.this.finish();
                                }
                            });
                    builder.create().show();
                    res = true;
                    break;
                default:
                    res = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //裁剪后图片展示出来
        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] imageBuffer = data != null ? data.getByteArrayExtra("bitmap") : null;
            if (imageBuffer != null) {
                bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
                if (bitmap != null) {
                    // The preview shows the new image at once, before any upload has finished.
                    photoRemark.setImageBitmap(bitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the cropped image as PNG; the quality argument has no effect on
                    // this lossless format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    String token_url = "https://api.order-service.example/api/create/token/";
                    // Requests an upload token. The reply's info, key and url fields supply the
                    // token, the storage key, and the url later stored as the picture value.
                    RequestParams params = new RequestParams();
                    params.put("policy", "KSY_IMAGE");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(token_url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------" + new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                                if (jsonObject.getInt("status") == 200) {
                                    final String token = jsonObject.getString("info");
                                    String key = jsonObject.getString("key");
                                    final String url = jsonObject.getString("url");
                                    final UploadManager uploadManager = new UploadManager();
                                    // Uploads the PNG bytes under that key. Only a reported
                                    // success replaces newbase64 with the url, so after a failed
                                    // upload the previous picture value is still the one
                                    // submitted.
                                    uploadManager.put(bitmapByte, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            Log.i("qiniu_key---", responseInfo + "");
                                            if (responseInfo != null && responseInfo.isOK()) {
                                                newbase64 = url;
                                            }
                                        }
                                    }, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                            System.out.println("上传图片失败");

                        }
                    });

                }
            }
        }
        // Gallery and camera results both continue to the crop screen, while a cancelled pick does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:  //选择图片
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Gallery images pass the marker isGallery in place of a file path.
                        readLocalImage(uri, "isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Camera results use the Uri and path saved before launch.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 读取通过相机拍摄的图片/相册选着的图片
     *
     * @param imgUri
     * @param path
     */
    public void readLocalImage(Uri imgUri, String path) {
        // Starts the crop screen with the image Uri, type 1 and the path or marker; its reply
        // comes back under REQ_CODE_CROPPhOTO. A null Uri starts nothing.
        if (imgUri != null) {
            Intent intent = new Intent(OrderActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, imgUri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Encodes a bitmap as PNG and then Base64 with the DEFAULT flag, which breaks the output into
     * lines of 76 characters. A null bitmap gives null, and so does an IOException raised before
     * encoding.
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
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a second time does no harm, since closing a ByteArrayOutputStream has no
            // effect.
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
     * Spaces the phone number into 3-4-4 digit groups while typing and, once it reaches 13
     * characters, looks up the number's region.
     */
    private class MyTextWatcher implements TextWatcher {

        private EditText etPhone;
        private boolean isAdd;
        private StringBuffer sb;

        public MyTextWatcher(EditText etPhone) {
            this.etPhone = etPhone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only a single-character insertion counts as typing, so deletions and pastes skip the
            // automatic spacing.
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isAdd) {
                if (etPhone != null) {
                    String inputText = s.toString();
                    if (!inputText.endsWith(" ")) {
                        int size = s.length();
                        // After the 3rd and 8th characters a space is appended and the cursor
                        // moved to the end: 138 becomes 138 with a trailing space, and a full
                        // entry reads 138 1234 5678. The setText call fires this watcher again,
                        // but beforeTextChanged then sees the whole text replaced (after is at
                        // least 4), so isAdd is false and no second space is added.
                        if (size == 3 || size == 8) {
                            String finalString = inputText + " ";
                            etPhone.setText(finalString);
                            etPhone.setSelection(finalString.length());
                        }
                    }
                }
            }
            //以下是将手机号格式化
            if(etPhone.length() == 13) {
                    sb = new StringBuffer();
                    String[] split = s.toString().split(" ");
                    for (int j = 0; j < split.length; j++) {
                        sb.append(split[j]);
                    }
                System.out.println("电话好吗:"+sb.toString());
                //以下是网络请求
                String url = "https://api.order-service.example/api/mobile/info/";
                RequestParams params = new RequestParams();
                params.put("mobile", sb);
                HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String results = new String(responseBody);
                        System.out.println("返回结果:" + results);
                        try {
                            JSONObject ob = new JSONObject(results);
                            ob = ob.getJSONObject("data");
                            // The region is read from data.result only when data.resultcode is the
                            // string 200. The network callback stores province and city in fields
                            // and posts message 2, so the handler writes them to the views.
                            if (ob.getString("resultcode").equals("200")) {
                                ob = ob.getJSONObject("result");
                                province = ob.getString("province");
                                city = ob.getString("city");
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it binds to that
     * thread's looper and handles messages there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 25 carries a courier-list JSON string. Gson maps it to CourierInfo, each
                // entry's ShipperName becomes a wheel label and maps to its ShipperCode, and the
                // first name is shown as the default.
                case 25:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    CourierInfo info = gson.fromJson(result, CourierInfo.class);
                    List<CourierInfo.Info> infoList = info.data;
                    mItems = null;
                    mItems = new String[infoList.size()];
                    System.out.println("cvhsnagfdu2:" + mItems.length);
                    for (int i = 0; i < infoList.size(); i++) {
                        hashMap_kuaidi.put(infoList.get(i).ShipperName, infoList.get(i).ShipperCode);
                        mItems[i] = infoList.get(i).ShipperName;
                        System.out.println("cvhsnagfdu3:" + mItems[i]);
                    }
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(OrderActivity.this.getBaseContext(), mItems));
                    mViewkuaidi.setVisibleItems(4);
                    if (mItems.length > 0) {
                        int mCurrentkuaidiIndex = mViewkuaidi.getCurrentItem();
                        mCurrentkuadi = mItems[mCurrentkuaidiIndex];
                    }
                    if (infoList != null && infoList.size() > 0) {
                        tvKuaidi.setText(infoList.get(0).ShipperName);
                    } else {
                        tvKuaidi.setText("");
                    }
                    break;
                // Message 2 copies the region found by the phone lookup into the province and city
                // views, leaving the district view unchanged.
                case 2:
                    tvAddress.setText(province);
                    tvAddresscity.setText(city);
                    break;
            }
        }
    };

    /**
     * getItem returns null and getItemId returns 0 for every row; rows are reached only by
     * position i into list and the two maps.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            System.out.println("集合：" + list.size());
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row looks up its views once and keeps them in a ViewHolder set as the view's
            // tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(OrderActivity.this.getBaseContext(), R.layout.goods_list, null);
                //风格1
                holder.tvname = (TextView) view.findViewById(R.id.tv_name);
                holder.tvunit = (TextView) view.findViewById(R.id.tv_unit);
                holder.tvcost = (TextView) view.findViewById(R.id.tv_cost);
                holder.llCount = (LinearLayout) view.findViewById(R.id.ll_count);
                holder.tvAdd = (ImageView) view.findViewById(R.id.tv_add);
                holder.tvReduce = (ImageView) view.findViewById(R.id.tv_reduce);
                holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
                holder.tvprice = (TextView) view.findViewById(R.id.tv_price);
                holder.tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
                holder.cb = (CheckBox) view.findViewById(R.id.cb);
                //风格2
                holder.ivcommodity = (ImageView) view.findViewById(R.id.iv_commodity);
                holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photoes);
                //结束风格二
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // A recycled row still holds the previous row's watcher, which would otherwise
                // react to the setText calls below with this row's numbers.
                holder.tvNumber.removeTextChangedListener(holder.watcher);
            }
            GoodsBean.Data data = list.get(i);
            holder.tvname.setText(data.name);
            holder.tvunit.setText(data.unit);
            holder.tvcost.setVisibility(View.GONE);
            holder.llCount.setVisibility(View.VISIBLE);
            // The count shown is the value already stored for this row. Failing that, edit mode
            // uses a per-item count saved in preferences under the item name, and otherwise the
            // count is 1.
            Integer saved = hashMap.get(i);
            if (AccountActivity.IsChange) {
                System.out.println("key:" + data.name);
                holder.tvNumber.setText("" + (saved != null ? saved : sp.getInt(data.name, 1)));
                System.out.println("count:" + sp.getInt(data.name, 1));
            } else {
                holder.tvNumber.setText("" + (saved != null ? saved : 1));
            }
            // type picks the price field that applies: 1 uses price, 2 uses price1, 3 uses price2
            // and 4 uses price3.
            if (data.type == 1) {
                holder.tvprice.setText("" + data.price);
            } else if (data.type == 2) {
                holder.tvprice.setText("" + data.price1);
            } else if (data.type == 3) {
                holder.tvprice.setText("" + data.price2);
            } else if (data.type == 4) {
                holder.tvprice.setText("" + data.price3);
            }
            // Once a count exists, the shown price becomes unit price times count; a price1 of 10
            // with a stored count of 3 shows 30.00.
            if (AccountActivity.IsChange || saved != null) {
                CharSequence text1 = holder.tvprice.getText();
                CharSequence text = holder.tvNumber.getText();
                double price = Double.parseDouble((String) text1);
                double unite_price = Double.parseDouble(text.toString());
                String price_test = String.format(Locale.US, "%.2f", price * unite_price);
                holder.tvprice.setText("" + price_test);
            }
            // The tier badge appears only when desc and type name the same tier, and any other row
            // clears it.
            if (data.desc.equals("直销") && data.type == 1) {
                holder.ivcommodity.setImageResource(R.drawable.order_outlets);
            } else if (data.desc.equals("一级代理") && data.type == 2) {
                holder.ivcommodity.setImageResource(R.drawable.order_primary_agent);
            } else if (data.desc.equals("二级代理") && data.type == 3) {
                holder.ivcommodity.setImageResource(R.drawable.order_two_agents);
            } else if (data.desc.equals("三级代理") && data.type == 4) {
                holder.ivcommodity.setImageResource(R.drawable.order_three_agents);
            } else {
                holder.ivcommodity.setImageDrawable(null);
            }
            // number mirrors the shown count. The plus and minus buttons change it and set the
            // text, which runs the watcher below.
            holder.number = Integer.parseInt(holder.tvNumber.getText().toString());
            final ViewHolder holderView = holder;
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holderView.number++;
                    holderView.tvNumber.setText("" + holderView.number);
                }
            });
            holder.tvReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At 1, minus drops number to 0, shows a toast and restores 1 without touching
                    // the text.
                    holderView.number--;
                    if (holderView.number > 0) {
                        holderView.tvNumber.setText("" + holderView.number);
                    } else {
                        Toast.makeText(OrderActivity.this.getBaseContext(), "数量为0了，不能在减了", Toast.LENGTH_SHORT).show();
                        holderView.number = 1;
                    }
                }
            });
            final CharSequence text = holder.tvNumber.getText();
            Double count = Double.parseDouble(text.toString());
            // Records the shown count for this row, so every bound row has an entry in hashMap.
            hashMap.put(i, Integer.parseInt(text + ""));
            holder.tvunit.setTextColor(OrderActivity.this.getResources().getColor(R.color.order_text));
            if (true) {
                holder.ivPhoto.setVisibility(View.VISIBLE);
                showImage.show(data.pic, holder.ivPhoto, true, false, 0);
                holder.cb.setVisibility(View.GONE);
                holder.tvEmpty.setVisibility(View.VISIBLE);
            }
            final ViewHolder rowHolder = holder;
            CharSequence textname = holder.tvprice.getText();
            Double price = Double.parseDouble((String) textname);
            // The unit price is recovered as shown price over count, for example 30.00 / 3 = 10.0,
            // so it comes out the same whether or not the shown price was already multiplied.
            hashMap_unit.put(i, Double.parseDouble(price / count + ""));
            // Keeps this row's price and map entries in step with its count text, using the row
            // index i captured at bind time.
            holder.watcher = new TextWatcher() {
                double v;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Before each change, divides the current shown price by the old count to
                    // refresh the unit price, for example 40.00 / 4 = 10.0.
                    CharSequence text = rowHolder.tvprice.getText();
                    double v1 = Double.parseDouble((String) text);
                    double v2 = Double.parseDouble(String.valueOf(s) + "");
                    v = v1 / v2;
                    hashMap_unit.put(i, v);
                    System.out.println("zhengzhang:" + after);
                    // A non-empty replacement (after is not 0) means a new count follows, while
                    // clearing the text sets isAdd to false.
                    if (after != 0) {
                        isAdd = true;
                    } else {
                        isAdd = false;
                    }
                    System.out.println("isadd:" + isAdd);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // With a new count, shows unit price times that count and stores the count, so
                    // changing 3 to 4 at a unit price of 10.0 shows 40.00. When the text was
                    // cleared, only the unit price is written back.
                    if (isAdd) {
                        System.out.println("zhi:" + s);
                        double number = Double.parseDouble(s + "");
                        Double unit = hashMap_unit.get(i);
                        String price = String.format(Locale.US, "%.2f", unit * number);
                        holderView.tvprice.setText("" + price);
                        hashMap.put(i, Integer.parseInt(s + ""));
                    } else {
                        hashMap_unit.put(i, Double.parseDouble(v + ""));
                        System.out.println("gt:" + hashMap_unit.get(i));
                    }

                }
            };
            // Attached last so that the setText calls made during binding do not trigger it.
            holder.tvNumber.addTextChangedListener(holder.watcher);
            return view;
        }
    }

    /**
     * Caches one row's views together with its current count and the watcher bound to it, so a
     * recycled row can drop that watcher first.
     */
    class ViewHolder {
        private TextView tvname;
        private TextView tvunit;
        private TextView tvcost;
        private TextView tvprice;
        private LinearLayout llCount;
        private ImageView tvAdd;
        private ImageView tvReduce;
        private TextView tvNumber;
        private CheckBox cb;
        private TextView tvEmpty;
        private ImageView ivcommodity;
        private ImageView ivPhoto;
        private int number;
        private TextWatcher watcher;

    }

    /**
     * One goods line as sent in the commodity JSON. Gson serializes its fields by name, and price
     * holds the row total as text.
     */
    class info {
        public String commodity;
        public String name;
        public int count;
        public String price;
        public String desc;
        public int type;
        public String pic;
        public String cost;
        public String unit;
    }


}
