/*
 * Shows a preview of an article over a poster background picked from a list the server returns.
 * The article's images and text come from static lists on ArticleAdapter or Article2Adapter,
 * chosen by EditArticleActivity.isEdit. onCreate fills the header from shared preferences and
 * starts the background fetch. When that fetch returns, it fills haibailist, Share_url and the
 * poster adapter and applies the first frame. Paid backgrounds (vip == 1) go through the same gate
 * everywhere: not logged in opens the login screen, logged in without isPay == 1 shows a
 * PayDialog, otherwise the frame is applied. Sharing posts a record to the server and, outside
 * community mode, builds a share image on a worker thread.
 */
package com.dalvetor.weifenshenduokai.beautyArticle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.PreviewAdapter;
import com.dalvetor.weifenshenduokai.beautyArticle.adapter.haibaoAdapter;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.HaibaoBean;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Starts at -1 and is only compared against -1 in the fetch callback; while it is -1 the
     * intent's selection decides the first frame.
     */
    private int putSelect = -1;
    private String meipian_title;
    /**
     * Background index requested through the "select_position" extra; it is only used when the
     * "select" extra is true.
     */
    private int Current;
    /**
     * Share link taken from the fetch response and sent both with the share record and to the
     * share-image builder.
     */
    private String Share_url;
    private int toggle;
    /**
     * Stays null until the background fetch succeeds; onClick checks it before sharing.
     */
    private List<HaibaoBean.Data> haibailist;
    private  PreviewAdapter  previewAdapter;
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.rl_left) RelativeLayout rl_left;
    @BindView(R.id.rl_right) RelativeLayout rl_right;
    @BindView(R.id.iv_share) ImageView iv_share;
    @BindView(R.id.ll_fuchuang) LinearLayout ll_fuchuang;
    @BindView(R.id.tv_name) TextView tv_author;
    @BindView(R.id.tv_introduce) TextView tv_introduce;
    @BindView(R.id.iv_circleiamge) ImageView iv_circleiamge;
    @BindView(R.id.tv_zhanshiname) TextView tv_name;
    @BindView(R.id.tv_title_) TextView tv_title;
    @BindView(R.id.tv_time_) TextView tv_time;
    @BindView(R.id.tv_number) TextView tv_number;
    @BindView(R.id.recycle_body) RecyclerView recycle_body;
    @BindView(R.id.recycle_top) RecyclerView recycleview_top;
    @BindView(R.id.rl_top) RecyclerViewHeader rl_top;
    @BindView(R.id.iv_finish) ImageView iv_finish;
    private  haibaoAdapter adapter;
    String mBitmapSrc;
    /**
     * Static loading overlay, shown when sharing starts and hidden by hindZfLogin().
     */
    public static RelativeLayout rl_loading;
    private boolean isfinish = false;
    /**
     * Index of the last background passed to setFrame or setImageFrame; sharing reads its big_pic
     * and or_code fields.
     */
    private int Current_position;
    /**
     * URL of the most recently requested background; a download result is applied only while it
     * still matches.
     */
    private String frameUrl;
    /**
     * Blocks a second share while one is in progress; hindZfLogin() and shequPublish() set it back
     * to false.
     */
    private boolean isClick = false;
    private String substring,firsturl;
    private boolean currentstatus;
    private int frame_x, frame_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        mContext = getBaseContext();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        Intent intent = getIntent();
        // With "select" false the fetch callback falls back to frame 0 and ignores
        // "select_position".
        if (intent != null){
            currentstatus = intent.getBooleanExtra("select",false);
            Current = intent.getIntExtra("select_position",0);
            System.out.println("sd4545sd1:"+Current);
        }
        // The request is asynchronous, so the rest of onCreate runs before haibailist, Share_url
        // or the poster adapter exist.
        initdata();
        meipian_title = sp.getString("meipian_title", "");
        // The floating author card follows the Toggle_State of whichever adapter matches the mode;
        // 0 hides it, anything else shows it with the saved name, introduction and avatar.
        if (EditArticleActivity.isEdit == false) {
            if (ArticleAdapter.Toggle_State == 0) {//显示的时候是不显示浮窗的
                ll_fuchuang.setVisibility(View.GONE);
            } else {//显示的时候是 显示浮窗的
                ll_fuchuang.setVisibility(View.VISIBLE);
                tv_name.setText(sp.getString("tv_edit_name", ""));
                tv_introduce.setText(sp.getString("tv_edit_introduce", ""));
                showImage.show(sp.getString("image_urll",""), iv_circleiamge, false, false, 0);
            }
        } else {
            if (Article2Adapter.Toggle_State == 0) {//显示的时候是不显示浮窗的
                ll_fuchuang.setVisibility(View.GONE);
            } else {//显示的时候是 显示浮窗的
                ll_fuchuang.setVisibility(View.VISIBLE);
                tv_name.setText(sp.getString("tv_edit_name", ""));
                tv_introduce.setText(sp.getString("tv_edit_introduce", ""));
                Glide.with(mContext).load(sp.getString("image_urll", "")).into(iv_circleiamge);
            }
        }
        rl_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        tv_title.setText(meipian_title);
        tv_time.setText(sp.getString("creat_time", ""));
        tv_author.setText(sp.getString("tv_edit_name", ""));
        // With no saved read count, the counter shows "100".
        if (TextUtils.isEmpty(sp.getString("tv_yuedu",""))) {
            tv_number.setText("100");
        }else{
            tv_number.setText(sp.getString("tv_yuedu","")) ;
        }
        // The adapter is normally still null at this point; the fetch callback sets the real one
        // and also gives the strip its horizontal layout manager.
        recycleview_top.setAdapter(adapter);
        recycle_body.setLayoutManager(new LinearLayoutManager(this));
        // Attaching the header to the body list makes the header scroll together with the article
        // content.
        rl_top.attachTo(recycle_body);
        // Edit mode builds the preview from Article2Adapter's lists and passes an extra true flag;
        // otherwise it uses ArticleAdapter's lists.
        if (EditArticleActivity.isEdit == true) {
            recycle_body.setAdapter(previewAdapter = new PreviewAdapter(this, Article2Adapter.mimageList, Article2Adapter.mtextList, true));
        } else {
            recycle_body.setAdapter(previewAdapter = new PreviewAdapter(this,ArticleAdapter.mimageList, ArticleAdapter.mtextList));
        }
    }

    private void initdata() {
        //请求海报背景的数据
        final String url = "https://api.example/api/being/beautiful/get_bg";
        // The server gets the app's mark and the article id saved under "bf_id".
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("bf_id", sp.getString("bf_id",""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String meipianBean = new String(bytes);
                System.out.println("jieguo1:" + meipianBean);
                // Only status 200 is parsed; other success codes leave every field unset.
                if (i == 200) {
                    Gson gson = new Gson();
                    HaibaoBean bean = gson.fromJson(meipianBean, HaibaoBean.class);
                    haibailist = bean.data;
                    Share_url = bean.link;
                    adapter = new haibaoAdapter(PreviewActivity.this, haibailist);
                    // Item 0's image is drawn at once through Glide with a 10% thumbnail, before
                    // the selection logic below picks the frame.
                    Glide.with(mContext).load(haibailist.get(0).big_pic).thumbnail(0.1f).into(iv_back);
                    LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
                    layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recycleview_top.setLayoutManager(layout);
                    recycleview_top.setItemAnimator(new DefaultItemAnimator());
                    recycleview_top.setAdapter(adapter);
                    // Example: "select" true, position 3, item 3 paid, logged in, isPay 0 →
                    // setFrame(0), the strip highlights 0 and a PayDialog opens. If not logged in,
                    // only the login screen opens and no frame or highlight is set here.
                    if (putSelect != -1){
                        setFrame(putSelect);
                    }else {
                        if (currentstatus) {
                            if (haibailist.get(Current).vip == 1){ //是付费的
                                if(MainActivity.isLogin){ //是否登录
                                    if (sp.getInt("isPay",0) == 1){
                                        setFrame(Current);
                                        adapter.setCurrentSelect(Current);
                                    }else {
                                        setFrame(0);
                                        adapter.setCurrentSelect(0);
                                        new PayDialog(PreviewActivity.this).show();
                                    }
                                }else { //未登录
                                    Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register","login");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }else {//是免费的
                                setFrame(Current);
                                adapter.setCurrentSelect(Current);
                            }
                        }else {
                            setFrame(0);
                        }

                    }
                }
            }

            // Failures are ignored: haibailist and the poster adapter stay null, so the share and
            // arrow buttons do nothing.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Records the position before the access check, so Current_position changes even when the pay
     * dialog or the login screen is shown instead.
     */
    public void setFrame(int position) {
        Current_position = position;
        int vip = haibailist.get(position).vip;
        if (vip == 1){ //是付费的
            if(MainActivity.isLogin){ //是否登录
                if (sp.getInt("isPay",0) == 1){
                    setImageFrame(position);
                }else {
                    new PayDialog(PreviewActivity.this).show();
                }
            }else { //未登录
                Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register","login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else {//是免费的
            setImageFrame(position);
        }
    }

    /**
     * Downloads the full bitmap on a new thread through BitmapUtil.returnBitmap and sets it on
     * iv_back from the UI thread.
     */
    public void setImageFrame(int position){
        Current_position = position;
        final String big_pic = haibailist.get(position).big_pic;
        frameUrl = big_pic;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.returnBitmap(big_pic);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results: if A is requested and then B, and A finishes last,
                        // frameUrl is already B, so A's bitmap is discarded.
                        if (TextUtils.equals(big_pic, frameUrl)) {
                            iv_back.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Called with the index returned by the poster adapter's selectPrevious or selectNext, and
     * applies the same paid-background gate as setFrame.
     */
    public void image_left_right(int index){ // 同步左右滑动
        int vip = haibailist.get(index).vip;
        if ( vip == 1){ //是付费的
            if(MainActivity.isLogin){ //是否登录
                if (sp.getInt("isPay",0) == 1){
                    // Glide shows a quick 10% thumbnail first, then setImageFrame replaces it with
                    // the full bitmap.
                    Glide.with(mContext).load(haibailist.get(index).big_pic).thumbnail(0.1f).into(iv_back);
                    setImageFrame(index);
                    // A new horizontal layout manager, already scrolled to the index, keeps the
                    // strip showing the selected poster.
                    final LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
                    layout.scrollToPosition(index);
                    layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recycleview_top.setLayoutManager(layout);
                }else {
                    new PayDialog(PreviewActivity.this).show();
                }
            }else { //未登录
                Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register","login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else {//是免费的
                Glide.with(mContext).load(haibailist.get(index).big_pic).thumbnail(0.1f).into(iv_back);
                setImageFrame(index);
                final LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
                layout.scrollToPosition(index);
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycleview_top.setLayoutManager(layout);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_share:
                // Sharing does nothing until the background list has loaded.
                if (haibailist == null) {
                    break;
                }
                if (isClick == false) {
                    isClick = true;
                    // The share record is posted first, then the loading overlay appears; both
                    // happen again only after isClick is cleared.
                    share_cf();
                    rl_loading.setVisibility(View.VISIBLE);
                    // The share image is built only outside community mode; in community mode the
                    // share_cf callback handles the rest.
                    if (sp.getBoolean("ISMEIPIANSHEQU", false) == false) {
                        // The share image's picture comes from the or_code of the background
                        // currently selected.
                        String share_pic = haibailist.get(Current_position).or_code.share_pic;
                        String size = haibailist.get(Current_position).or_code.size;
                        String x = haibailist.get(Current_position).or_code.x;
                        String y =  haibailist.get(Current_position).or_code.y;
                        // Reads the static article lists and formats the date off the UI thread,
                        // then hands everything to NewShareAction.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewShareAction newShareAction = new NewShareAction(PreviewActivity.this, PreviewActivity.this);
                                Date date = new Date();
                                // Example: the date is formatted as yyyy-MM-dd, so a date in early
                                // March comes out like "2024-03-05".
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String time = dateFormat.format(date);
                                if (EditArticleActivity.isEdit == false){
                                    // Items of type 1 get a fixed query suffix appended to their
                                    // URL; other types use the URL as is.
                                    if (EditArticleActivity.ArrList.get(0).type == 1){
                                        firsturl = EditArticleActivity.ArrList.get(0).url + "?vframe/jpg/offset/0";
                                    }else {
                                        firsturl = EditArticleActivity.ArrList.get(0).url;
                                    }
                                    if (ArticleAdapter.mtextList.get(0).text != null){  //有文本
                                        // The text is cut to its first 200 characters; null text
                                        // uses a placeholder string instead.
                                        if (ArticleAdapter.mtextList.get(0).text.length() > 200){
                                            substring = ArticleAdapter.mtextList.get(0).text.substring(0,200);
                                        }else {
                                            substring = ArticleAdapter.mtextList.get(0).text.substring(0,ArticleAdapter.mtextList.get(0).text.length());
                                        }
                                    }else { //无文本
                                        substring = "文章内容";
                                    }
                                }else { //编辑的
                                    if (Article2Adapter.mimageList.get(0).type == 1){
                                        firsturl = Article2Adapter.mimageList.get(0).url+ "?vframe/jpg/offset/0";
                                    }else {
                                        firsturl = Article2Adapter.mimageList.get(0).url;
                                    }
                                    if (Article2Adapter.mtextList.get(0).text != null){  //有文本
                                        if (Article2Adapter.mtextList.get(0).text.length() > 200){
                                            substring = Article2Adapter.mtextList.get(0).text.substring(0,200);
                                        }else {
                                            substring = Article2Adapter.mtextList.get(0).text.substring(0,Article2Adapter.mtextList.get(0).text.length());
                                        }
                                    }else { //无文本
                                        substring = "文章内容";
                                    }
                                }

                                // The title falls back to a default string when "bf_title" is not
                                // saved.
                                newShareAction.getPicWithBlurAndMinor(1004,share_pic,Share_url,firsturl,sp.getString("bf_title","文章标题"),time,substring);
                            }
                        }).start();
                    }
                }
                break;
            case R.id.rl_left:
                // The arrows do nothing until the fetch has created the poster adapter.
                if (adapter == null) {
                    break;
                }
                int left_position = adapter.selectPrevious();
                image_left_right(left_position);
                break;
            case R.id.rl_right:
                if (adapter == null) {
                    break;
                }
                int right_position = adapter.selectNext();
                image_left_right(right_position);
                break;
        }

    }

    /**
     * Posts a record of the share with the article id, the current background, the first image and
     * a short text excerpt.
     */
    private void share_cf() {
        final String url = "https://api.example/api/being/beautiful/share_bf";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("bf_id", sp.getString("bf_id",""));
        params.put("background", haibailist.get(Current_position).big_pic);
        // Community mode sends type "2" with the saved entry_id; otherwise it sends type "1".
        if (sp.getBoolean("ISMEIPIANSHEQU",false)){
            params.put("type","2");
            params.put("entry_id",sp.getString("entry_id",""));
        }else {
            params.put("type","1");
        }
        if (EditArticleActivity.isEdit == false) {
            params.put("img", EditArticleActivity.ArrList.get(0).url);
            if (ArticleAdapter.mtextList.get(0).text == null) {
                params.put("text", "");
            } else {
                // Text longer than 12 characters is cut, for example "Hello wonderful world"
                // becomes "Hello wonder". An empty non-null text adds no "text" parameter at all.
                if (!TextUtils.isEmpty(ArticleAdapter.mtextList.get(0).text)) {
                    if (ArticleAdapter.mtextList.get(0).text.length() > 12) {
                        params.put("text", ArticleAdapter.mtextList.get(0).text.substring(0, 12));
                    } else {
                        params.put("text", ArticleAdapter.mtextList.get(0).text);
                    }
                }
            }
        } else {
            params.put("img", Article2Adapter.mimageList.get(0).url);
            if (Article2Adapter.mtextList.get(0).text == null) {
                params.put("text", "");
            } else {
                if (!TextUtils.isEmpty(Article2Adapter.mtextList.get(0).text)) {
                    if (Article2Adapter.mtextList.get(0).text.length() > 12) {
                        params.put("text", Article2Adapter.mtextList.get(0).text.substring(0, 12));
                    } else {
                        params.put("text", Article2Adapter.mtextList.get(0).text);
                    }
                }
            }
        }
        params.put("share_link", Share_url); //分享链接
        System.out.println("fdfdf:"+ params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String   s = new String (bytes) ;
                System.out.println("dsds:" + s);
                // In community mode a reply hides the overlay and then publishes. Outside it, this
                // callback leaves the overlay and isClick as they are.
                if (sp.getBoolean("ISMEIPIANSHEQU",false) ){
                    hindZfLogin();
                    shequPublish();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure in community mode the overlay is hidden and sharing is enabled again;
                // there is no retry.
                if (sp.getBoolean("ISMEIPIANSHEQU",false) ){
                    hindZfLogin();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Umeng analytics needs matching onPause and onResume calls to measure how long the page
        // is visible.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Hides the loading overlay and lets the share button start a new share.
     */
    public void hindZfLogin() {
        rl_loading.setVisibility(View.GONE);
        isClick = false;
    }
    /**
     * Sends two broadcasts, the second carrying the saved entry_id as "entryIdShow", and then
     * closes the preview.
     */
    private void shequPublish(){
        isClick = false;
        sendBroadcast(new Intent("abdroid.finsh.bf"));
        Intent intent = new Intent("android.fc.update.now");
        intent.putExtra("entryIdShow", sp.getString("entry_id",""));
        sendBroadcast(intent);
        finish();
    }
}
