/*
 * Collects recipient details for an order built from the goods list passed in the intent, lets the
 * user set a quantity per item, and posts the whole order to the modify endpoint. The list view's
 * adapter keeps two position-keyed maps, quantity and unit price, current as rows are bound and
 * edited; the submit handler reads both to build the JSON commodity entries. Address fields are
 * filled either by a three-wheel province/city/district picker or from a phone-number lookup whose
 * result reaches the labels through the handler. A remark picture goes camera or gallery, then the
 * crop activity, then a token request and upload, and the resulting URL is what submit sends as
 * the picture. In edit mode, chosen by AccountActivity.IsChange, the fields are prefilled from the
 * bill passed in the intent and its identifier is sent back.
 */
package com.dalvetor.weishangyi.activitys.accounting;

import android.app.AlertDialog;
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
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.BaseActivity;
import com.dalvetor.weishangyi.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weishangyi.WecatAddFans.widget.WheelView;
import com.dalvetor.weishangyi.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.activitys.accounting.bean.CourierInfo;
import com.dalvetor.weishangyi.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weishangyi.activitys.accounting.bean.OrderBean;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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

public class OrderActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener {
    /**
     * Request codes let onActivityResult tell results apart; gallery and camera results are both
     * forwarded to the crop activity, whose own result comes back under the crop code.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Extra key under which readLocalImage hands the chosen image Uri to the crop activity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int SCAN = 23;
    /**
     * Evaluated once when the class loads, from the public DCIM directory.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera";


    private TextView tvCenter, tvRight, tvLeft,tvChanged,tvScan;
    private TextView tvAddress, tvKuaidi,tvAddresscity,tvAddressArea;
    private ListView lv_order;
    private RelativeLayout rlTitle, loading;
    private Bitmap bitmap;
    private Button comfirm, cancel,comfirm_kuaidi,cancel_kuaidi;
    private WheelView mViewProvince, mViewCity, mViewDistrict, mViewkuaidi;
    private EditText etPhone,etName,etDetailAdress,etRemak,etCode;
    private ArrayAdapter<String> _Adapter;
    public Uri mCameraImageUri;
    private LinearLayout picklayout, picklayout_kuaidi,llKuaidi, ll_layout,ll_city;
    private ImageView photoRemark,ivRemak;
    /**
     * Default courier names, replaced wholesale when message 25 is handled.
     */
    private String[] mItems = {"EMS", "顺丰", "中通", "申通", "韵达", "圆通", "百事汇通", "天天"};
    private String city,province;
    /**
     * Goods received under "data_key"; a row position in the adapter is also the key into hashMap
     * and hashMap_unit for that item.
     */
    private List<GoodsBean.Data> list;
    private List<info> infoList;
    private List<String> Kuaidilist;
    private Myadapter myadapter;
    private String mCurrentkuadi;
    private SharedPreferences sp;
    private String commodityJson;
    /**
     * Picture reference sent as "pic": the existing bill's picture when editing, the URL from a
     * successful upload after cropping, and empty otherwise.
     */
    private String newbase64="";
    private int finalCount = 1;
    /**
     * Row position to quantity; written on every row bind and by the quantity watcher, read when
     * the order is submitted.
     */
    public HashMap<Integer, Integer> hashMap = new HashMap<>();
    /**
     * Row position to unit price, derived as the displayed row total divided by the displayed
     * quantity.
     */
    public HashMap<Integer, Double> hashMap_unit = new HashMap<>();
    /**
     * Courier name to courier code, filled while message 25 is handled.
     */
    public HashMap<String, String> hashMap_kuaidi = new HashMap<>();
    private String tempPhotoPath;
    /**
     * Identifier of the bill being edited; stays empty for a new order and is sent as "bill"
     * either way.
     */
    private String Bill = "";
    /**
     * Guards the submit action: cleared when a request starts, set again on every failure path; on
     * success the activity finishes.
     */
    private boolean iscilck;
    private boolean isAdds,isAdd;
    private static boolean isChangeOver=false;
    private ScrollView scroll;
    /**
     * False while the address picker is shown; the scroll view's touch listener then swallows
     * touches so the page cannot scroll under the picker.
     */
    private boolean IsScroll=true;


    /**
     * Runs on the main thread, so network callbacks post here to touch views; message 2 copies the
     * looked-up province and city into the labels, message 25 rebuilds the courier wheel from a
     * JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 25:
                    String bankjson = (String) msg.obj;
                    CourierInfo bankbean = new Gson().fromJson(bankjson, CourierInfo.class);
                    List<CourierInfo.Info> CourierList = bankbean.data;
                    mItems = null;
                    // The name array is resized to the courier count so wheel indices line up with
                    // list indices.
                    mItems = new String[CourierList.size()];
                    System.out.println("cvhsnagfdu2:" + mItems.length);
                    for (int k = 0; k < CourierList.size(); k++) {
                        hashMap_kuaidi.put(CourierList.get(k).ShipperName, CourierList.get(k).ShipperCode);
                        mItems[k] = CourierList.get(k).ShipperName;
                        System.out.println("cvhsnagfdu3:" + mItems[k]);
                    }
                    mViewkuaidi.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
                    mViewkuaidi.setVisibleItems(4);
                    if(mItems.length>0){
                        // Reading the current wheel position is only done when names exist, since
                        // indexing an empty array would throw.
                        int kuaidiCurrent=mViewkuaidi.getCurrentItem();
                        mCurrentkuadi=mItems[kuaidiCurrent];
                    }
                    // The label shows the first courier, or is cleared when the list is empty.
                    if(CourierList!=null&&CourierList.size()>0){
                        tvKuaidi.setText(CourierList.get(0).ShipperName);
                    }else{
                        tvKuaidi.setText("");
                    }
                    break;
                case 2:
                    tvAddress.setText(province);
                    tvAddresscity.setText(city);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the page opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_order);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent=getIntent();
        // The goods list must be present, because its size is read right away and the adapter
        // relies on it.
        list= (List<GoodsBean.Data>) intent.getSerializableExtra("data_key");
        System.out.println("husn:"+list.size());
        infoList=new ArrayList<>();
        // Views are looked up in initview before initdata fills them, so this order is required.
        initview();
        initdata();
        iscilck=true;
        // The submit listener is attached only after the guard flag is set, so the first tap is
        // accepted.
        tvRight.setOnClickListener(this);
    }

    private void initdata() {
        System.out.println("changdi:"+list.size());
         myadapter=new Myadapter();
        lv_order.setAdapter(myadapter);
        // Must follow setAdapter because it reads the adapter; it binds every row once, which also
        // seeds both maps for each position.
        setListViewHeightBasedOnChildren(lv_order);
        // Edit mode prefills every field from the "Order_info" bill and keeps its picture and
        // identifier.
        if (AccountActivity.IsChange){
            OrderBean.Data.Bill bill= (OrderBean.Data.Bill) getIntent().getSerializableExtra("Order_info");
            etName.setText(bill.name);
            etPhone.setText(bill.mobile);
            tvAddress.setText(bill.province);
            tvAddresscity.setText(bill.city);
            tvAddressArea.setText(bill.area);
            etDetailAdress.setText(bill.address);
            showImage.show(bill.pic,photoRemark,false,false,R.drawable.upload_image);
            etRemak.setText(bill.remark);
            // The existing picture is kept unless a new upload later replaces it.
            newbase64=bill.pic;
            Bill=bill.bill;
        }
    }

    private void initview() {
        lv_order = (ListView) findViewById(R.id.lv_zhanshi);
        scroll=(ScrollView)findViewById(R.id.srcoll);
        loading=(RelativeLayout)findViewById(R.id.order_loading);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvChanged=(TextView)findViewById(R.id.tv_changed);
        ll_city=(LinearLayout)findViewById(R.id.ll_city);
        etName=(EditText)findViewById(R.id.et_Name);
        etPhone=(EditText)findViewById(R.id.et_phone);
        tvAddress=(TextView) findViewById(R.id.tv_address);
        tvAddresscity=(TextView) findViewById(R.id.tv_address_city);
        tvAddressArea=(TextView) findViewById(R.id.tv_address_area);
        etDetailAdress=(EditText)findViewById(R.id.et_detail_address);
        etRemak=(EditText)findViewById(R.id.et_remark);
        photoRemark=(ImageView)findViewById(R.id.iv_photoRemark);
        picklayout=(LinearLayout) findViewById(R.id.pick_layout);
        ll_layout=(LinearLayout)findViewById(R.id.ll_layout);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_ares);
        comfirm = (Button) findViewById(R.id.comfirm);
        cancel = (Button) findViewById(R.id.cancel);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // Builds the wheels from the province data before initPickProvice resets the current
        // names.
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
        // Formats the phone number with spaces as it is typed and triggers the region lookup.
        etPhone.addTextChangedListener(new MyTextWatcher(etPhone));
        initPickProvice();
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("22sdfdsf");
                picklayout.setVisibility(View.VISIBLE);
                // Scrolling stays blocked until confirm or cancel hides the picker.
                IsScroll=false;
            }
        });
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!IsScroll){
                    System.out.println("触发了不能滑动");
                    // Returning true consumes the touch, so the scroll view does not move.
                    return true;
                }else{
                    System.out.println("触发了能滑动");
                    return false;
                }
            }
        });


    }
    /**
     * 初始化选择器
     */
    public void initPickProvice() {
        // Resets the three current names to a fixed placeholder, so tapping confirm before turning
        // any wheel writes that placeholder into all three address fields.
        mCurrentCityName="不限";
        mCurrentProviceName="不限";
        mCurrentDistrictName="不限";
    }
    /**
     * 初始化省市区数据并设置选择器
     */

    public void setUpData() {
        // initProvinceDatas fills the province array and the city and district maps that
        // updateCities and updateAreas read.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so this repeats the district update
        // for the first city.
        updateCities();
        updateAreas();
    }
    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        // A province with no cities gets a single empty entry so the wheel still has one row.
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // The city wheel is reset to the first row so its index is valid in the new array before
        // updateAreas reads it.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }
    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Takes the city at the city wheel's position from the current province's city array.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas != null && areas.length>0){
            System.out.println("area:"+areas[0]);
        }
        if (areas == null) {
            areas = new String[] { "" };
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
        // The district name follows the wheel reset to row 0; it is the empty string when the city
        // has no districts.
        mCurrentDistrictName = areas[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Only one submit can run at a time; repeat taps fall through to the "please wait"
                // toast.
                if (iscilck){
                iscilck=false;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    loading.setVisibility(View.VISIBLE);
               String  finishUrl = "https://api.service.example/api/book/modify/";
                // One entry per goods row: quantity comes from hashMap, and price is unit price
                // times quantity, e.g. unit 12.5 and quantity 3 gives "37.50".
                for (int i=0;i<list.size();i++){
                    info receNumberBean=new info();
                    receNumberBean.commodity=list.get(i).commodity;
                    receNumberBean.count=hashMap.get(i);
                    receNumberBean.desc=list.get(i).desc;
                    receNumberBean.name=list.get(i).name;
                    receNumberBean.type=list.get(i).type;
                    receNumberBean.cost=list.get(i).cost;
                    if (hashMap_unit.get(i)!=null){
                        Integer count=hashMap.get(i);
                        double d=hashMap_unit.get(i)*hashMap.get(i);
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale is.
                        String s=String.format(Locale.US,"%.2f",d);
                        receNumberBean.price=s;

                    }

                    receNumberBean.pic=list.get(i).pic;
                    receNumberBean.unit=list.get(i).unit;
                    infoList.add(receNumberBean);

                }
                    Gson gson=new Gson();
                    commodityJson=gson.toJson(infoList);
                // Cleared right after serialising, so a retry after a failed request does not send
                // duplicate rows.
                infoList.clear();
                    System.out.println("json:"+commodityJson);
                    StringBuffer phoneNumber=new StringBuffer();
                    // Removes the formatting spaces, e.g. "138 1234 5678" becomes "13812345678".
                    String[] split= etPhone.getText().toString().split(" ");
                    for (int i=0;i<split.length;i++){
                        phoneNumber.append(split[i]);
                    }
                    RequestParams parms = new RequestParams();
                    parms.put("bill",Bill);
                    // User identity comes from the default shared preferences keys "userId" and
                    // "mobile", empty when absent.
                    parms.put("uid",sp.getString("userId",""));
                    parms.put("u_mobile",sp.getString("mobile",""));
                    parms.put("mobile",phoneNumber);
                    parms.put("province",tvAddress.getText());
                    parms.put("city",tvAddresscity.getText());
                    parms.put("area",tvAddressArea.getText());
                    parms.put("address",etDetailAdress.getText());
                    parms.put("commodity",commodityJson);
                    parms.put("name",etName.getText());
                    // Sends whatever picture reference is set at this moment; an upload that has
                    // not finished yet is not reflected.
                    parms.put("pic",newbase64);
                    parms.put("remark",etRemak.getText());
                    System.out.println("parms:"+parms.toString());

                HttpUtil.post(finishUrl, parms, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String datas = new String(bytes);
                        System.out.println("结果："+datas);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(datas);
                            // Success is decided by the "status" field in the JSON body,
                            // separately from the HTTP status.
                            if (object.getInt("status") == 200) {
                                hashMap_unit.clear();
                                if (AccountActivity.IsChange){
                                    Toast.makeText(getBaseContext(),"修改成功",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getBaseContext(),"创建成功，您可使用在线发货或账款记录。",Toast.LENGTH_SHORT).show();
                                }
                                loading.setVisibility(View.GONE);
                                // Broadcasts so other screens listening for this action can
                                // refresh, then closes the page.
                                sendBroadcast(new Intent("orderFragment_ChangdeOver"));
                                finish();
                            } else {
                                // Re-enables submit so the user can retry after a server-side
                                // rejection.
                                iscilck=true;
                                loading.setVisibility(View.GONE);
                                Toast.makeText(getBaseContext(), object.getString("msg") + "", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            iscilck=true;
                            loading.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        iscilck=true;
                        loading.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });

                }else{
                    Toast.makeText(getBaseContext(), "正在生成订单...请稍等...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_photoRemark:
                showPostMenus();
                break;
            case R.id.comfirm:
                // Confirm copies the picker's current names into the three address labels and
                // re-enables scrolling.
                tvAddress.setText(mCurrentProviceName);
                tvAddresscity.setText(mCurrentCityName);
                tvAddressArea.setText(mCurrentDistrictName);
                picklayout.setVisibility(View.GONE);
                IsScroll=true;
                break;
            case R.id.cancel:
                picklayout.setVisibility(View.GONE);
                IsScroll=true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade downward: a province change rebuilds cities and districts, a city change
        // rebuilds districts, and a district change only updates the chosen name from newValue.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
    }
    /**
     * Shape of each commodity entry; Gson uses these field names as JSON keys, and a null price is
     * left out of the output by Gson's default settings.
     */
    class  info{
        public String unit;
        public String  name;
        public String  desc;
        public int type;
        public String cost;
        public String price;
        public int count;
        public String pic;
        public String commodity;
    }
    /**
     * number mirrors the quantity shown in the row; watcher is kept so it can be detached when the
     * row view is reused.
     */
    class ViewHolder {
        private int number;
        private TextView tvname,tvunit,tvcost,tvNumber,tvprice,tvEmpty;
        private ImageView ivcommodity,ivPhoto,tvAdd,tvReduce;
        private LinearLayout llCount;
        private CheckBox cb;
        private TextWatcher watcher;
    }

    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            System.out.println("集合："+list.size());
        // Row count follows the goods list; getItem and getItemId are not needed because rows are
        // addressed by position through list and the maps.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
           final ViewHolder hold;
            if(view==null){
                hold=new ViewHolder();
                view= View.inflate(getBaseContext(), R.layout.goods_list,null);
                hold.tvname=(TextView)view.findViewById(R.id.tv_name);
                hold.tvunit=(TextView)view.findViewById(R.id.tv_unit);
                hold.tvcost=(TextView)view.findViewById(R.id.tv_cost);
                hold.llCount=(LinearLayout)view.findViewById(R.id.ll_count);
                hold.tvAdd=(ImageView)view.findViewById(R.id.tv_add);
                hold.tvReduce=(ImageView) view.findViewById(R.id.tv_reduce);
                hold.tvNumber=(TextView)view.findViewById(R.id.tv_number);
                hold.tvprice=(TextView) view.findViewById(R.id.tv_price);
                hold.tvEmpty=(TextView)view.findViewById(R.id.tv_empty);
                hold.cb=(CheckBox) view.findViewById(R.id.cb);
                hold.ivcommodity=(ImageView) view.findViewById(R.id.iv_commodity);
                hold.ivPhoto=(ImageView)view.findViewById(R.id.iv_photoes);
                view.setTag(hold);
            }else{
                hold= (ViewHolder) view.getTag();
                // Detaches the previous row's watcher before new text is set, so rebinding a
                // reused view does not run the old watcher against the old position.
                hold.tvNumber.removeTextChangedListener(hold.watcher);
            }
            final GoodsBean.Data datas=list.get(i);
            hold.tvname.setText(datas.name);
            hold.tvunit.setText(datas.unit);
            hold.tvcost.setVisibility(View.GONE);
            hold.llCount.setVisibility(View.VISIBLE);
            // A quantity already recorded for this position wins; otherwise edit mode falls back
            // to the count stored in preferences under the goods name, and a new order starts at
            // 1.
            Integer saved = hashMap.get(i);
            if (AccountActivity.IsChange){
                System.out.println("key:"+datas.name);
                hold.tvNumber.setText(""+(saved!=null?saved:sp.getInt(datas.name,1)));
                System.out.println("count:"+sp.getInt(datas.name,1));
            }else{
                hold.tvNumber.setText(""+(saved!=null?saved:1));
            }
            // type picks which price tier is shown: 1 uses price, 2 price1, 3 price2, 4 price3.
            if (datas.type==1){
                hold.tvprice.setText(""+datas.price);
            }else if (datas.type==2){
                hold.tvprice.setText(""+datas.price1);
            }else if (datas.type==3) {
                hold.tvprice.setText("" +datas.price2);
            }else if (datas.type==4) {
                hold.tvprice.setText("" +datas.price3);
            }
            // When a quantity is known the shown price becomes the row total, e.g. tier "10" with
            // quantity 3 shows "30.00"; the tier text must parse as a number.
            if (AccountActivity.IsChange || saved!=null){
                CharSequence unitPric=hold.tvprice.getText();
                CharSequence count1= hold.tvNumber.getText();
                double unitPrice=Double.parseDouble((String) unitPric);
                double Count=Double.parseDouble(count1.toString());
                double v=unitPrice*Count;
                String s= String.format(Locale.US,"%.2f",v);
                hold.tvprice.setText(s+"");
            }
            // A badge is shown only when desc and type agree; otherwise it is cleared so a reused
            // view does not keep a previous row's badge.
            if (datas.desc.equals("直销")&&datas.type==1){
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            }else if (datas.desc.equals("一级代理")&&datas.type==2){
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
            }else if (datas.desc.equals("二级代理")&&datas.type==3){
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
            }else if (datas.desc.equals("三级代理")&&datas.type==4){
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
            }else{
                hold.ivcommodity.setImageDrawable(null);
            }

            // The +/- buttons change number and the text; changing the text fires the watcher,
            // which recomputes the total and stores the quantity.
            hold.number= Integer.parseInt(hold.tvNumber.getText().toString());
            final ViewHolder  finalHold=hold;
            hold.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalHold.number++;
                    finalHold.tvNumber.setText(finalHold.number+"");
                }
            });
            hold.tvReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalHold.number--;
                    // Quantity never goes below 1: at 1, decrementing gives 0, a toast is shown,
                    // number is reset to 1 and the text is left unchanged.
                    if (finalHold.number > 0) {
                        finalHold.tvNumber.setText(finalHold.number + "");
                    } else {
                        Toast.makeText(getBaseContext(), "数量为0了，不能在减了", Toast.LENGTH_SHORT).show();
                        finalHold.number = 1;
                    }
                }
            });
            final CharSequence count=hold.tvNumber.getText();
            final Double Counts =Double.parseDouble(count.toString());
            // Every bind records the displayed quantity, so a position has an entry once its row
            // has been bound.
            hashMap.put(i,Integer.parseInt(count+""));
            hold.tvunit.setTextColor(getResources().getColor(R.color.order_text));
            hold.ivPhoto.setVisibility(View.VISIBLE);
            showImage.show(datas.pic,hold.ivPhoto,true,false,0);
            hold.cb.setVisibility(View.GONE);
            hold.tvEmpty.setVisibility(View.VISIBLE);
            final ViewHolder finalHold1 = hold;
            CharSequence price1=finalHold1.tvprice.getText();
            final Double price2 =Double.parseDouble((String) price1);
            // Unit price is derived back from the total, e.g. "30.00" over quantity 3 gives 10.0.
            hashMap_unit.put(i,Double.parseDouble(String.valueOf(price2/Counts)));
                hold.watcher = new TextWatcher() {
                double  v;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    CharSequence price=finalHold1.tvprice.getText();
                    double price22= Double.parseDouble((String) price);
                    double count1=Double.parseDouble(String.valueOf(s));
                    v=price22/count1;
                    hashMap_unit.put(i,v);
                    System.out.println("zhengzhang:"+after);
                    if(after!=0){
                        // This is the activity's isAdd field, shared by all rows, set here and
                        // read in afterTextChanged of the same edit.
                        isAdd=true;
                    }else{
                        isAdd=false;
                    }
                    System.out.println("isadd:"+isAdd);
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // For a non-empty new quantity the total becomes quantity times unit price,
                    // e.g. unit 10 and text "4" shows "40.00", and the quantity is stored; the
                    // text must be plain digits for the integer parse.
                    if(isAdd){
                        System.out.println("zhi:"+s);
                        double count=Double.parseDouble(String.valueOf(s));
                        Double price1=hashMap_unit.get(i);
                        String   s1=String.format(Locale.US,"%.2f",count*price1);
                        finalHold.tvprice.setText(""+s1);
                        hashMap.put(i,Integer.parseInt(""+s));
                    }else{
                        // When the text is cleared, only the unit price computed before the edit
                        // is kept.
                        hashMap_unit.put(i,v);
                        System.out.println("gt:"+String.valueOf(hashMap_unit.get(i)));
                    }
                }
            };
            hold.tvNumber.addTextChangedListener(hold.watcher);
            return view;
        }
    }

    //手机号输入时按空格分段，并查询号码归属地
    private class MyTextWatcher implements TextWatcher {

        private EditText etPhone;
        private StringBuffer sb;


        public MyTextWatcher(EditText etPhone) {
            this.etPhone = etPhone;
        }

        private boolean isAdd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
            // after is 1 only when a single character is typed, so deletions and pastes never add
            // spacing.
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isAdd && etPhone != null) {
                String str = s.toString();
                if (!str.endsWith(" ")) {
                    int length = s.length();
                    // A space goes in after the third and the eighth character, giving "138 1234
                    // 5678", 13 characters in all; the setText call re-enters this watcher with
                    // after equal to the whole new length, so no further space is added.
                    if (length == 3 || length == 8) {
                        str += " ";
                        etPhone.setText(str);
                        etPhone.setSelection(str.length());


                    }

                }


            }
            // At 13 characters, eleven digits plus two spaces, the digits are joined into sb
            // without spaces.
            if (etPhone.length()==13){
                sb=new StringBuffer();
                String[] split = s.toString().split(" ");
                for (int i=0;i<split.length;i++){
                    sb.append(split[i]);
                }
                System.out.println("电话好吗:"+sb.toString());
            }
            // A lookup is posted on every change, sending the digits last collected in sb.
            String url="https://api.service.example/api/mobile/info/";
            RequestParams Params = new RequestParams();
            Params.put("mobile",sb);
            HttpUtil.post(url, Params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String s=new String(bytes);
                    System.out.println("返回结果:"+s);
                    try {
                        JSONObject object=new JSONObject(s);
                        JSONObject object1=object.getJSONObject("data");
                        // On a "200" result code, the province and city are stored and message 2
                        // is posted so the handler updates the labels on the main thread.
                        if ((object1.getString("resultcode")).equals("200")){
                            JSONObject object2=object1.getJSONObject("result");
                            province=object2.getString("province");
                            city=object2.getString("city");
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
     * 设置ListView的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // Sums the heights of all rows plus the dividers between them, e.g. three rows of 120 px
        // with a 2 px divider give 364 px, so the list shows in full inside the scroll view.
        int totalHeight = 0;
        int len=listAdapter.getCount();
        for (int i = 0,listLen=len ; i <listLen; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated fresh, which also runs getView's side effects on both maps for
            // every position.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    //上传附加图
    public void showPostMenus() {
        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full photo to this Uri via EXTRA_OUTPUT, so
                            // the result intent may carry no data; the Uri and path are kept in
                            // fields for onActivityResult.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            mCameraImageUri = PhotoUtils.cameraUri(OrderActivity.this, new File(tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                            startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                        } else {
                            // The gallery branch asks for any image through a chooser; the chosen
                            // Uri returns in the result intent's data.
                            Intent intent = new Intent();
                            /* 开启Pictures画面Type设定为image */
                            intent.setType("image/*");
                            /* 使用Intent.ACTION_GET_CONTENT这个Action */
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            /* 取得相片后返回本画面 */
                            OrderActivity.this.startActivityForResult(
                                    Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).create();
        dig.show();
        // Tapping outside the dialog dismisses it without choosing.
        dig.setCanceledOnTouchOutside(true);
    }
    /**
     * 点击返回键进行调用
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only new orders ask for confirmation on Back; in edit mode Back behaves normally.
        if(!AccountActivity.IsChange) {
            // 按下的如果是BACK
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setMessage("确定离开此页面？");
                ab.setNegativeButton("停留", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                ab.setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                ab.create().show();
                // Returning true stops the default Back handling, so the page closes only through
                // the "leave" button.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is handled whatever resultCode is; the decoded image is shown,
        // re-encoded as PNG and uploaded.
        if (requestCode==REQ_CODE_CROPPhOTO){
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[]   b = data != null ? data.getByteArrayExtra("bitmap") : null;
            if(b!=null){
                bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
                if (bitmap!=null){
                    photoRemark.setImageBitmap(bitmap);
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    String url = "https://api.service.example/api/create/token/";
                    RequestParams params = new RequestParams();
                    params.put("policy","KSY_IMAGE");
                    params.put("origin","CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------" + new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("status---", jsonObject.getInt("status") + "" + jsonObject.toString());
                                // The token response supplies the upload token, the storage key
                                // and the final URL of the stored image.
                                if (jsonObject.getInt("status") == 200) {
                                    String token = jsonObject.getString("info");
                                    String key = jsonObject.getString("key");
                                    final String url = jsonObject.getString("url");
                                    UploadManager uploadManager = new UploadManager();
                                    // The upload runs asynchronously; newbase64 becomes the URL
                                    // only once the upload reports success, and is left unchanged
                                    // otherwise.
                                    uploadManager.put(bitmapByte, key,token, new UpCompletionHandler() {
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
        // Gallery and camera results are handled only when the user completed the action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY://相册
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA://相机
                    Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                    // The camera branch passes the stored file path, while the gallery branch
                    // passes the marker "isGallery" in its place.
                    readLocalImage(mCameraImageUri,tempPhotoPath);
                    break;
            }
        }
    }
    /**
     * Opens the crop activity for the given image; its result returns under the crop request code
     * and a null Uri does nothing.
     */
    public void readLocalImage(Uri uri,String path) {
        if (uri != null) {
            Intent it = new Intent(this, KSYCropPhotoActivity.class);
            it.putExtra(IMAGE_URI, uri);
            it.putExtra("type",1);
            it.putExtra("path",path);
            startActivityForResult(it, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Encodes a bitmap as PNG then Base64; PNG ignores the quality value, Base64.DEFAULT inserts
     * line breaks, and a null bitmap or IOException yields null.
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
