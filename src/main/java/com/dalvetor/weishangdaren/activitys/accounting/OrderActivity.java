/*
 * Collects a buyer's name, phone, address and an optional remark photo, lets the user adjust
 * quantities of the goods passed in, and posts the order to the server as a new order or an edit
 * of an existing one. onCreate reads the goods list from the intent, builds the views and binds
 * the list. When AccountActivity.IsChange is set, it also prefills the form from an existing bill.
 * The row adapter stores each row's quantity in hashMap and unit price in hashMap_unit, keyed by
 * list position, and the finish button reads both maps to build the commodity JSON. The phone
 * watcher formats the number and looks up its province and city, which reach the address views
 * through the handler. The photo flow goes camera or gallery, then the crop screen, then an
 * upload, and leaves the resulting URL in newbase64, which is sent as pic.
 */
package com.dalvetor.weishangdaren.activitys.accounting;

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
import android.os.Message;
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
import android.widget.ArrayAdapter;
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
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.BaseActivity;
import com.dalvetor.weishangdaren.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weishangdaren.WecatAddFans.widget.WheelView;
import com.dalvetor.weishangdaren.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weishangdaren.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weishangdaren.activitys.accounting.bean.OrderBean;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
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

public class OrderActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener {
    /**
     * Request codes routed by onActivityResult: gallery 201, camera 203 and crop 204 must stay
     * distinct so each result reaches the right branch.
     */
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Set just before the camera is launched and read back when the camera result arrives, because
     * the camera writes to this URI rather than returning the image in the result Intent.
     */
    public Uri mCameraImageUri;
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Extra key under which the picked or captured image URI is handed to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int SCAN = 23;

    /**
     * Public DCIM/Camera directory path, resolved once when the class is loaded.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    private RelativeLayout rlTitle;
    private TextView tvCenter, tvRight, tvLeft, tvScan, tvChanged;
    private LinearLayout ll_city;
    private ScrollView scroll;
    private EditText etName, etPhone, etDetailAdress, etRemak, etCode;
    private TextView tvAddress, tvAddressArea;
    private TextView tvAddresscity;

    private LinearLayout picklayout;
    private LinearLayout ll_layout;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private WheelView mViewkuaidi;
    private Button comfirm, cancel;
    private Button comfirm_kuaidi, cancel_kuaidi;
    private LinearLayout picklayout_kuaidi;
    /**
     * Default courier names for the courier wheel; handler message 25 replaces the whole array
     * with names from a server response.
     */
    private String[] mItems={"EMS","顺丰","中通","申通","韵达","圆通","百事汇通","天天"};
    private List<String> Kuaidilist;

    private ImageView photoRemark;
    private ImageView ivRemak;
    /**
     * Last bitmap decoded from the crop screen's result, also shown in the remark image view.
     */
    private Bitmap bitmap;
    /**
     * Value sent as the pic parameter: empty for a new order with no photo, the existing bill's
     * pic in edit mode, or the URL returned with the upload token once an upload succeeds.
     */
    private String newbase64 = "";

    private ListView lv_order;
    private Myadapter myadapter;
    private int finalCount = 1;
    /**
     * Shared by every row's quantity watcher; set in beforeTextChanged and read in the matching
     * afterTextChanged, so it relies on one edit finishing before the next begins.
     */
    private boolean isAdd;
    private boolean isAdds;
    private RelativeLayout loading;
    private LinearLayout llKuaidi;
    private ArrayAdapter<String> _Adapter;
    private TextView tvKuaidi;
    private String mCurrentkuadi;


    /**
     * List position to quantity, written when a row is bound and whenever its quantity text
     * changes. Submission unboxes hashMap.get(i) into an int, so every position must have been
     * bound at least once before the finish button is pressed.
     */
    public HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
    /**
     * List position to unit price, derived as the shown line total divided by the shown quantity;
     * submission multiplies it by the quantity to get each line's price.
     */
    public HashMap<Integer,Double> hashMap_unit = new HashMap<Integer, Double>();
    /**
     * Courier display name to courier code, filled from the courier list handled in message 25.
     */
    public HashMap<String, String> hashMap_kuaidi = new HashMap<String, String>();
    private String commodityJson;
    private SharedPreferences sp;
    private List<GoodsBean.Data> list;
    /**
     * Identifier of the bill being edited, taken from the Order_info extra in edit mode; stays
     * empty for a new order and is always sent as the bill parameter.
     */
    private String Bill = "";
    private static boolean isChangeOver = false;
    /**
     * Guard against double submission: cleared when a request starts and set back on every failure
     * path. It stays cleared on success because the activity finishes.
     */
    private boolean iscilck;

    /**
     * One commodity entry of the order; Gson serializes a list of these, using the field names as
     * JSON keys, into the commodity parameter.
     */
    class info {
        String name;
        int type;
        String desc;
        String price;
        String pic;
        String cost;
        String unit;
        int count;
        String commodity;
    }

    /**
     * False while the address picker is open; the scroll view's touch listener reads it to block
     * scrolling.
     */
    private boolean IsScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_order);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The data_key extra must be present, since its size is read right away and the adapter
        // and submission index into it.
        list = (List<GoodsBean.Data>) getIntent().getSerializableExtra("data_key");
        System.out.println("husn:" + list.size());
        infoList = new ArrayList<>();
        initview();
        initdata();
        // Allows the first press of the finish button to submit.
        iscilck=true;
        tvRight.setOnClickListener(this);

    }

    /**
     * Binds the goods list and, in edit mode, copies the existing bill from the Order_info extra
     * into the form fields.
     */
    private void initdata() {
        System.out.println("changdi:"+list.size());
        myadapter = new Myadapter();
        lv_order.setAdapter(myadapter);
        // Must run after setAdapter because the helper returns early when there is no adapter. Its
        // measuring pass calls getView for every position, which also fills hashMap and
        // hashMap_unit for every row.
        setListViewHeightBasedOnChildren(lv_order);//注意不需要设置最大高度值

        if(AccountActivity.IsChange){
            OrderBean.Data.Bill bill = (OrderBean.Data.Bill) getIntent().getSerializableExtra("Order_info");
            etName.setText(bill.name);
            etPhone.setText(bill.mobile);
            tvAddress.setText(bill.province);
            tvAddresscity.setText(bill.city);
            tvAddressArea.setText(bill.area);
            etDetailAdress.setText(bill.address);
            showImage.show(bill.pic, photoRemark, false, false, R.drawable.upload_image);
            etRemak.setText(bill.remark);
            // Keeps the bill's current picture, so an edit saved without a new photo sends the
            // same pic back.
            newbase64 = bill.pic;
            Bill = bill.bill;
        }
    }

    /**
     * Looks up every view, wires the click and wheel listeners, loads the province, city and
     * district wheels, and sets the title bar texts.
     */
    private void initview() {
        lv_order = (ListView) findViewById(R.id.lv_zhanshi);
        scroll = (ScrollView) findViewById(R.id.srcoll);
        loading = (RelativeLayout) findViewById(R.id.order_loading);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvChanged=(TextView)findViewById(R.id.tv_changed);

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
        // Each wheel reports to onChanged, which cascades province changes to cities and
        // districts. setUpData then fills the wheels once directly.
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加change事件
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
        etPhone.addTextChangedListener(new MyTextWatcher(etPhone));

        // Runs after setUpData, so the three current names hold the placeholder label rather than
        // the first wheel entries. Confirming without moving a wheel writes that label into all
        // three address views.
        initPickProvice();
        // Tapping the city row opens the picker and locks the outer scroll view until confirm or
        // cancel closes it.
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("22sdfdsf");
                picklayout.setVisibility(View.VISIBLE);
                IsScroll=false;
            }
        });

        // Returning true consumes the touch so the ScrollView does not scroll under the open
        // picker; returning false leaves normal scrolling alone.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(IsScroll==false) {
                    System.out.println("触发了不能滑动");
                    return true;
                }
                System.out.println("触发了能滑动");
                return false;
            }
        });
    }


    /**
     * Resets the current province, city and district names to the same placeholder label.
     */
    public void initPickProvice() {
        mCurrentCityName = "不限";
        mCurrentProviceName = "不限";
        mCurrentDistrictName = "不限";
    }


    /**
     * Fills the province wheel from mProvinceDatas, shows seven rows on each wheel, then cascades
     * so the city and district wheels match the first province.
     */
    public void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * Reads the selected province index, swaps in that province's city array, and falls back to a
     * single empty entry so the wheel is never empty. It resets the city wheel to its first item
     * and then refreshes districts, so all three names stay in step.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);

        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Indexes the province's city array directly, so mCitisDatasMap must hold an entry for the
        // current province.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas != null && areas.length > 0) {
            System.out.println("area:" + areas[0]);
        }
        if (areas == null) {
            areas = new String[]{""};
        }
        // Resets the district wheel to its first item and records that item's name, so a later
        // confirm uses a district from the newly chosen city.
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[0];
    }


    /**
     * Handles the picker's confirm and cancel buttons, the back-style title button, the finish
     * button and the remark photo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                picklayout.setVisibility(View.GONE);
                IsScroll=true;
                break;
            case R.id.comfirm:
                // Copies the three names tracked by the wheel callbacks into the address views and
                // closes the picker.
                tvAddress.setText(mCurrentProviceName);
                tvAddresscity.setText(mCurrentCityName);
                tvAddressArea.setText(mCurrentDistrictName);
                picklayout.setVisibility(View.GONE);
                IsScroll=true;
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Only one submission may be in flight; further presses just show a wait message
                // until a callback sets iscilck back.
                if(iscilck) {
                    iscilck=false;
                    //为了给点完成后，隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The loading overlay stays visible until one of the response callbacks hides
                    // it or the activity finishes.
                    loading.setVisibility(View.VISIBLE);
                    String url = "https://api.shop.example/api/book/modify/";
                    // Builds one commodity entry per goods row. The price is unit price times
                    // quantity, formatted to two decimals with Locale.US so the decimal separator
                    // is always a point; for example, 12.5 times 3 gives "37.50". When a row has
                    // no unit price entry, price stays null and Gson leaves it out by default.
                    for(int i=0;i<list.size();i++)
                    {
                        info info = new info();
                        info.commodity=list.get(i).commodity;
                        info.count=hashMap.get(i);
                        info.desc=list.get(i).desc;
                        info.name=list.get(i).name;
                        info.type=list.get(i).type;
                        info.cost=list.get(i).cost;
                        if(hashMap_unit.get(i)!=null)
                        {
                            Integer count=hashMap.get(i);
                            double a=hashMap_unit.get(i)*hashMap.get(i);
                            String snum = String.format(Locale.US,"%.2f",a);
                            info.price=snum;
                        }

                        info.pic=list.get(i).pic;
                        info.unit=list.get(i).unit;
                        infoList.add(info);
                    }
                    Gson gson = new Gson();
                    commodityJson = gson.toJson(infoList);
                    // Clearing the buffer means a retry after a failed request does not send each
                    // commodity twice.
                    infoList.clear();

                    System.out.println("json:" + commodityJson);
                    // Removes the spaces that MyTextWatcher inserts, so "138 1234 5678" is sent as
                    // "13812345678".
                    StringBuffer num_mobile=new StringBuffer();
                    String mobile = etPhone.getText().toString();
                    String[] mobileList = mobile.split(" ");
                    for(int i=0;i<mobileList.length;i++)
                    {
                        num_mobile.append(mobileList[i]);
                    }

                    RequestParams parms = new RequestParams();
                    parms.put("bill", Bill);
                    // User id and account mobile come from default shared preferences and are sent
                    // as empty strings when missing.
                    parms.put("uid", sp.getString("userId", ""));
                    parms.put("u_mobile", sp.getString("mobile", ""));
                    parms.put("mobile", num_mobile);
                    parms.put("province", tvAddress.getText());
                    parms.put("city", tvAddresscity.getText());
                    parms.put("area", tvAddressArea.getText());
                    parms.put("address", etDetailAdress.getText());
                    parms.put("commodity", commodityJson);
                    parms.put("name", etName.getText());
                    parms.put("pic", newbase64);
                    parms.put("remark", etRemak.getText());
                    System.out.println("parms:" + parms.toString());
                    // Asynchronous POST; the result arrives in onSuccess or onFailure, and the
                    // button guard stays cleared until then.
                    HttpUtil.post(url, parms, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            String datas = new String(bytes);
                            System.out.println("结果：" + datas);
                            try {
                                JSONObject object = new JSONObject(datas);
                                // Success is decided by the status field in the JSON body, not by
                                // the HTTP status code.
                                if (object.getInt("status") == 200) {
                                    hashMap_unit.clear();
                                    if (AccountActivity.IsChange) {
                                        Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "创建成功，您可使用在线发货或账款记录。", Toast.LENGTH_SHORT).show();
                                    }
                                    loading.setVisibility(View.GONE);
                                    // Announces the finished create or edit to any receiver
                                    // registered for this action before the screen closes.
                                    sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                                    finish();

                                } else {
                                    // Server-side rejection: re-enables the button, hides the
                                    // overlay and shows the server's msg text.
                                    iscilck=true;
                                    loading.setVisibility(View.GONE);
                                    Toast.makeText(getBaseContext(), object.getString("msg") + "", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable body also re-enables submission so the user can
                                // retry.
                                iscilck=true;
                                loading.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // Transport failure: same recovery as a rejection, with a generic
                            // network message.
                            iscilck=true;
                            loading.setVisibility(View.GONE);
                            Toast.makeText(getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();

                        }
                    });
                } else
                {
                   Toast.makeText(getBaseContext(),"正在生成订单...请稍等...",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_photoRemark:
                showPostMenus();
                break;
            default:
                break;
        }
    }


    /**
     * Scratch buffer for building the commodity JSON; it is filled and then emptied within a
     * single submission.
     */
    private List<OrderActivity.info> infoList;

    /**
     * Province changes rebuild the city and district wheels, city changes rebuild only the
     * districts, and district changes just record the chosen district name.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }

    }


    /**
     * Sums each row's measured height, using an unspecified measure spec, plus one divider between
     * each pair of rows, and sets that as the list height so the ListView inside the ScrollView
     * shows every row without scrolling itself. For example, three rows of 120 px with 2 px
     * dividers give 360 + 2 × 2 = 364.
     */
    public void setListViewHeightBasedOnChildren(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++){
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -1));
        listView.setLayoutParams(params);
    }


    /**
     * Shows one row per goods entry. Rows are keyed only by position, which is also the key into
     * hashMap and hashMap_unit.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            System.out.println("集合：" +list.size() );
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds a goods row, restores or defaults its quantity, turns the unit price into a line
         * total when needed, and installs a watcher that keeps the total and both maps in step
         * with quantity edits.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder hold;
            if (view == null) {
                hold = new ViewHolder();
                view = View.inflate(getBaseContext(), R.layout.goods_list, null);
                hold.tvname = (TextView) view.findViewById(R.id.tv_name);
                hold.tvunit = (TextView) view.findViewById(R.id.tv_unit);
                hold.tvcost = (TextView) view.findViewById(R.id.tv_cost);
                hold.llCount=(LinearLayout)view.findViewById(R.id.ll_count);
                hold.tvAdd=(ImageView) view.findViewById(R.id.tv_add);
                hold.tvReduce=(ImageView) view.findViewById(R.id.tv_reduce);
                hold.tvNumber=(TextView)view.findViewById(R.id.tv_number);
                hold.tvprice=(TextView)view.findViewById(R.id.tv_price);
                hold.tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
                hold.cb=(CheckBox)view.findViewById(R.id.cb);
                hold.ivcommodity=(ImageView)view.findViewById(R.id.iv_commodity);
                hold.ivPhoto = (ImageView) view.findViewById(R.id.iv_photoes);

                view.setTag(hold);

            } else {
                hold = (ViewHolder) view.getTag();
                // A recycled row still carries the watcher of the position it showed before; it is
                // removed first so the setText calls below do not write that old position's maps.
                hold.tvNumber.removeTextChangedListener(hold.watcher);
            }
            final GoodsBean.Data data=list.get(position);
            hold.tvname.setText(data.name);
            hold.tvunit.setText(data.unit);
            hold.tvcost.setVisibility(View.GONE);
            hold.llCount.setVisibility(View.VISIBLE);
            // A quantity already recorded for this position wins. Otherwise, edit mode reads a
            // saved int keyed by the goods name from shared preferences, and a new order starts at
            // 1.
            Integer saved = hashMap.get(position);
            if(AccountActivity.IsChange)
            {
                System.out.println("key:"+data.name);
                hold.tvNumber.setText(""+(saved!=null?saved:sp.getInt(data.name,1)));
                System.out.println("count:"+sp.getInt(data.name,1));

            }else
            {
                hold.tvNumber.setText(""+(saved!=null?saved:1));
            }

            // Types 1 to 4 pick price, price1, price2 or price3; any other type leaves the price
            // view's text unchanged.
            if(data.type==1)
            {
                hold.tvprice.setText(""+data.price);
            }else if(data.type==2)
            {
                hold.tvprice.setText(""+data.price1);
            }else if(data.type==3)
            {
                hold.tvprice.setText(""+data.price2);
            }else if(data.type==4)
            {
                hold.tvprice.setText(""+data.price3);
            }
            // In edit mode or on a re-bind, the shown quantity can differ from 1, so the chosen
            // price is multiplied into a line total: price 19.9 with quantity 2 becomes "39.80". A
            // first bind of a new order shows the plain price, which equals the total for quantity
            // 1.
            if(AccountActivity.IsChange || saved!=null)
            {
                CharSequence priceChar=hold.tvprice.getText();
                CharSequence numberChar=hold.tvNumber.getText();
                double price= Double.parseDouble((String) priceChar);
                double number=Double.parseDouble(numberChar.toString());
                double price11=price*number;
                String snum = String.format(Locale.US,"%.2f",price11);
                hold.tvprice.setText(""+snum);
            }


            // A level badge is shown only when desc and type agree on the same level; any mismatch
            // clears the image.
            if(data.desc.equals("直销")&&data.type==1)
            {
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            }else if(data.desc.equals("一级代理")&&data.type==2)
            {
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
            }else if(data.desc.equals("二级代理")&&data.type==3)
            {
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
            }else if(data.desc.equals("三级代理")&&data.type==4)
            {
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
            }else
            {
                hold.ivcommodity.setImageDrawable(null);
            }

            // Seeds the counter from the shown quantity so the plus and minus buttons continue
            // from the restored value.
            hold.number=Integer.parseInt(hold.tvNumber.getText().toString());
            hold.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the text triggers the watcher, which recomputes the line total and
                    // records the new quantity.
                    hold.number++;
                    hold.tvNumber.setText(""+hold.number);
                   }
            });
            hold.tvReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never drops below 1: going from 1 to 0 shows a message, sets the
                    // counter back to 1 and leaves the text alone.
                    hold.number--;
                    if(hold.number>0)
                    {
                        hold.tvNumber.setText(""+hold.number);
                    }else
                    {
                        Toast.makeText(getBaseContext(),"数量为0了，不能在减了",Toast.LENGTH_SHORT).show();
                        hold.number=1;
                    }
                  }
            });
            CharSequence sb=hold.tvNumber.getText();

            final Double nums=Double.parseDouble(sb.toString());

            // Records the quantity and the derived unit price on every bind. For example, a total
            // of "39.80" with quantity 2 stores 19.9 as the unit price.
            hashMap.put(position,Integer.parseInt(""+sb));
            hold.tvunit.setTextColor(getResources().getColor(R.color.order_text));
            hold.ivPhoto.setVisibility(View.VISIBLE);
            showImage.show(data.pic, hold.ivPhoto, true, false, 0);
            hold.cb.setVisibility(View.GONE);
            hold.tvEmpty.setVisibility(View.VISIBLE);
            CharSequence priceStr=hold.tvprice.getText();
            final Double priceAd = Double.parseDouble((String) priceStr);
            hashMap_unit.put(position,Double.parseDouble(String.valueOf(priceAd/nums)));
            // beforeTextChanged stores old total divided by old quantity as the unit price;
            // afterTextChanged multiplies it by the new quantity. setText replaces the whole text,
            // so after is the new length and is non-zero for any non-empty text. Example: "39.80"
            // at quantity 2 gives a unit price of 19.9; setting the quantity to "3" shows "59.70"
            // and stores 3.
            hold.watcher = new TextWatcher() {
                // Kept per watcher so the deletion branch of afterTextChanged can restore the unit
                // price captured just before the edit.
                double unitPrice ;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    CharSequence sb=hold.tvprice.getText();
                    double price= Double.parseDouble((String) sb);
                    double numce=Double.parseDouble(String.valueOf(s));
                     unitPrice = price/numce;
                    hashMap_unit.put(position,unitPrice);
                    System.out.println("zhengzhang:"+after);
                    if(after!=0)
                    {
                        isAdd=true;
                    }else
                    {
                        isAdd=false;
                    }
                    System.out.println("isadd:"+isAdd);
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                   if(isAdd) {
                       System.out.println("zhi:" + s);
                       double numce = Double.parseDouble(String.valueOf(s));
                       Double unitPrice=hashMap_unit.get(position);
                       double numcs=unitPrice*numce;
                       String snum = String.format(Locale.US,"%.2f",numcs);
                       hold.tvprice.setText(""+snum);
                       hashMap.put(position, Integer.parseInt(""+s));
                   }else
                   {
                       // When the edit inserted nothing, only the unit price captured before the
                       // edit is written back; the total and quantity stay unchanged.
                       hashMap_unit.put(position,unitPrice);
                       System.out.println("gt:"+String.valueOf(hashMap_unit.get(position)));
                   }


                }
            };
            // Attached only after every setText in this bind, so binding itself never triggers a
            // recalculation.
            hold.tvNumber.addTextChangedListener(hold.watcher);
            return view;
        }


    }
    /**
     * Caches a row's views. number mirrors the quantity text for the plus and minus buttons, and
     * watcher is kept so it can be detached when the row is reused.
     */
    class ViewHolder {
        private TextView tvname;
        private TextView tvunit;
        private TextView tvcost;
        private LinearLayout llCount;
        private TextView tvNumber;
        private ImageView tvAdd;
        private ImageView tvReduce;
        private TextView tvprice;
        private int number;
        private TextView tvEmpty;
        private CheckBox cb;
        private ImageView ivcommodity;
        private ImageView ivPhoto;
        private TextWatcher watcher;

    }

     /**
      * Built at field initialization on the activity's thread, so its messages run there. Message
      * 2 writes the province and city found by the phone lookup; message 25 takes a courier JSON
      * string in obj.
      */
     private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    tvAddress.setText(province);
                    tvAddresscity.setText(city);
                    break;
               // Rebuilds mItems and the name-to-code map from the courier list, puts the names on
               // the courier wheel with four visible rows, and shows the first courier's name.
               case 25:
                     String str=(String) msg.obj;
                     Gson gson=new Gson();
                     CourierInfo courierInfo=gson.fromJson(str,CourierInfo.class);
                    List<CourierInfo.Info> kuaidiList=courierInfo.data;
                    mItems=null;
                    mItems=new String[kuaidiList.size()];
                    System.out.println("cvhsnagfdu2:"+mItems.length);
                    for(int i=0;i<kuaidiList.size();i++)
                   {
                         hashMap_kuaidi.put(kuaidiList.get(i).ShipperName,kuaidiList.get(i).ShipperCode);
                         mItems[i]=kuaidiList.get(i).ShipperName;
                         System.out.println("cvhsnagfdu3:"+mItems[i]);
                   }
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
                    mViewkuaidi.setVisibleItems(4);
                    // Reads the wheel's selection only when there is at least one name, so an
                    // empty list never indexes mItems.
                    if(mItems.length>0)
                     {
                         int currentItem = mViewkuaidi.getCurrentItem();
                         mCurrentkuadi=mItems[currentItem];

                     }
                    if(kuaidiList!=null&&kuaidiList.size()>0) {
                        tvKuaidi.setText(kuaidiList.get(0).ShipperName);
                    }else
                    {
                        tvKuaidi.setText("");
                    }

                    break;

                default:
                    break;
            }};};
    /**
     * Written by the phone lookup callback and read by handler message 2.
     */
    private String province,city;

    /**
     * For a new order, Back asks for confirmation and returns true so the default back handling
     * does not also run; in edit mode Back behaves normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!AccountActivity.IsChange) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定离开此页面？");
                builder.setNegativeButton("停留", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //采集到的号码
        private class MyTextWatcher implements TextWatcher {
        private StringBuffer sb;
        private EditText etPhone;
        private boolean isAdd;
        public MyTextWatcher(EditText etPhone) {
            this.etPhone = etPhone;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only a single inserted character counts as typing, so deleting back over a space or
            // pasting does not make the watcher insert another space.
            if(after==1)
            {
                isAdd=true;
            }else
            {
                isAdd=false;
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {

            if (isAdd&&etPhone != null) {
                String s2 = s.toString();
                if(!s2.endsWith(" ")){
                    int length = s.length();
                    if (length == 3 || length == 8) {
                        String str = s2 + " ";
                        // Calling setText here re-enters the watcher. The nested beforeTextChanged
                        // sees after as the full new length, for example 4 for "138 ", so isAdd
                        // becomes false and no further space is added.
                        etPhone.setText(str);
                        // Moves the cursor past the inserted space so typing continues at the end.
                        etPhone.setSelection(str.length());
                    }
                }
            }

            if(etPhone.length()==13) {
                sb = new StringBuffer();
                String s1 = s.toString();

                String[] split = s1.split(" ");
                for (int i = 0; i < split.length; i++) {
                    sb.append(split[i]);
                }
                System.out.println("电话好吗:" + sb.toString());
            }
            String url = "https://api.shop.example/api/mobile/info/";
            RequestParams Params = new RequestParams();

            // sb keeps the digits from the most recent time the field held 13 characters, so later
            // edits resend that value until the field is full again.
            Params.put("mobile",sb);
            HttpUtil.post(url, Params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String s = new String(bytes);
                    System.out.println("返回结果:"+s);
                    try {
                        JSONObject object = new JSONObject(s);
                        // The answer is nested: data.resultcode must equal the string "200", and
                        // data.result then carries province and city.
                        JSONObject json = object.getJSONObject("data");
                        String vedengPhone = json.getString("resultcode");
                        if (vedengPhone.equals("200")) {
                            JSONObject result = json.getJSONObject("result");
                              province = result.getString("province");
                              city = result.getString("city");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        }
    }


    /**
     * Offers two options: index 0 opens the camera and the other opens an image picker. Either
     * result comes back through onActivityResult.
     */
    public void showPostMenus() {
        AlertDialog dig = new AlertDialog.Builder(OrderActivity.this).setItems(new String[]{"拍照", "相册"},

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A fresh file name for each capture, so earlier photos are not
                            // overwritten. The path is also forwarded to the crop screen.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";

                            // The camera writes its full image to this URI; the URI is kept in a
                            // field because the camera result is handled later.
                            mCameraImageUri = PhotoUtils.cameraUri(OrderActivity.this, new File(tempPhotoPath));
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
        // Lets a tap outside the menu dismiss it without choosing anything.
        dig.setCanceledOnTouchOutside(true);
    }

    public static final int REQ_CODE_CROPPhOTO = 204;
    private String tempPhotoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_CROPPhOTO) {
            // 从裁剪画面返回
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data != null ? data.getByteArrayExtra("bitmap") : null;
            if (b != null) {
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    photoRemark.setImageBitmap(bitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect on the bytes that are
                    // uploaded.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    // Upload takes two steps. A POST for a token returns info (the token), key and
                    // url; the PNG bytes are then put under that key. newbase64 becomes the
                    // returned url only when the upload reports success, so a failed or unfinished
                    // upload leaves pic at its previous value.
                    String url = "https://api.shop.example/api/create/token/";
                    RequestParams params = new RequestParams();
                    params.put("policy", "KSY_IMAGE");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------" + new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                                if (jsonObject.getInt("status") == 200) {
                                    String token = jsonObject.getString("info");
                                    String key = jsonObject.getString("key");
                                    final String url = jsonObject.getString("url");
                                    UploadManager uploadManager = new UploadManager();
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    // 从相册返回
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA:
                    // 从相机返回
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera path uses the stored URI and temp file path, while the gallery
                    // path passes the fixed marker "isGallery" as its path extra.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards the image URI, the type value 1 and a path to the crop screen, expecting the result
     * under REQ_CODE_CROPPhOTO; a null URI starts nothing.
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {

            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Encodes a bitmap as PNG and then as Base64 with the DEFAULT flag, which wraps lines. It
     * returns null for a null bitmap or when an IOException occurs. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns the full data after close.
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
}
