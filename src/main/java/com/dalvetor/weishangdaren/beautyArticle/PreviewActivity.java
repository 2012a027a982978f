/*
 * Shows a preview of an edited article over a selectable poster background, and starts sharing it.
 * onCreate reads the intent extras, starts the poster request, fills the header from shared
 * preferences and builds the body from static image and text lists. It reads ArticleAdapter or
 * Article2Adapter depending on EditArticleActivity.isEdit. The poster callback sets haibailist,
 * Share_url and the strip adapter, then picks the first background through setFrame. setFrame and
 * image_left_right gate VIP posters on login and payment before setImageFrame loads the bitmap off
 * the main thread. The share click reads haibailist, Current_position and isClick, which these
 * methods share.
 */
package com.dalvetor.weishangdaren.beautyArticle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weishangdaren.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weishangdaren.beautyArticle.adapter.PreviewAdapter;
import com.dalvetor.weishangdaren.beautyArticle.adapter.haibaoAdapter;
import com.dalvetor.weishangdaren.beautyArticle.bean.HaibaoBean;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private String meipian_title;
    String mBitmapSrc;
    @BindView(R.id.recycle_top)
    RecyclerView recycleview_top;
    @BindView(R.id.recycle_body)
    RecyclerView recycle_body;
    @BindView(R.id.rl_top)
    RecyclerViewHeader rl_top;
    @BindView(R.id.tv_time_)
    TextView tv_time;
    @BindView(R.id.tv_title_)
    TextView tv_title;
    @BindView(R.id.iv_circleiamge)
    ImageView iv_circleiamge;
    @BindView(R.id.tv_zhanshiname)
    TextView tv_name;
    @BindView(R.id.tv_name)
    TextView tv_author;
    @BindView(R.id.tv_introduce)
    TextView tv_introduce;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_fuchuang)
    LinearLayout ll_fuchuang;
    private int toggle;

    /**
     * Poster list from the get_bg response. It stays null until that request succeeds, which is
     * why the share and arrow clicks check it or the adapter first.
     */
    private List<HaibaoBean.Data> haibailist;
    private Context mContext;


    private haibaoAdapter adapter;
    private PreviewAdapter previewAdapter;
    private SharedPreferences sp;
    /**
     * This is a static field, so it holds the loading view of the most recently created instance;
     * hindZfLogin hides it again.
     */
    public static RelativeLayout rl_loading;

    //海报默认选中位置
    private int putSelect = -1;
    private boolean isfinish = false;
    private String Share_url;
    /**
     * Blocks repeated share taps. It is set when a share starts and reset only by hindZfLogin or
     * shequPublish.
     */
    private boolean isClick = false;
    /**
     * Index of the poster last passed to setFrame or setImageFrame. The share request and the
     * share picture read their poster data at this index.
     */
    private int Current_position;
    /**
     * URL of the most recently requested background. setImageFrame compares against it so that an
     * earlier, slower download cannot replace a newer choice.
     */
    private String frameUrl;
    private String firsturl;
    private String substring;
    private boolean currentstatus;//true是已选中，false是未选中
    private int Current;
    private int frame_x;
    private int frame_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        // Base context used for Glide loads and by the poster callback.
        mContext = getBaseContext();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        Intent intent = getIntent();
        if (intent != null) {
            // The select flag and select_position extras default to false and 0 when absent, which
            // leads the poster callback to choose poster 0.
            currentstatus =    intent.getBooleanExtra("select",false);
            Current =    intent.getIntExtra("select_position",0);
            System.out.println("sd4545sd1:"+Current);

        }

        // The request is asynchronous, so its callback runs after the rest of onCreate. Until then
        // adapter is null, and the top list below receives that null value.
        initdata();


        meipian_title = sp.getString("meipian_title", "");

        // isEdit decides which adapter's static state drives the preview. false reads
        // ArticleAdapter, true reads Article2Adapter. A Toggle_State of 0 hides the author panel;
        // any other value fills it from preferences.
        if (!EditArticleActivity.isEdit) {
            if(ArticleAdapter.Toggle_State==0){
                ll_fuchuang.setVisibility(View.GONE);
            }else {
                ll_fuchuang.setVisibility(View.VISIBLE);
                tv_name.setText(sp.getString("tv_edit_name", ""));
                tv_introduce.setText(sp.getString("tv_edit_introduce", ""));


                // This branch loads the avatar through showImage, while the edit branch uses
                // Glide; both read the same image_urll preference.
                showImage.show(sp.getString("image_urll", ""),iv_circleiamge,false,false,0);

            }


        } else {

            if(Article2Adapter.Toggle_State==0){
                ll_fuchuang.setVisibility(View.GONE);
            }else {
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
        // The read count shows "100" when the tv_yuedu preference is missing or empty.
        if (TextUtils.isEmpty(sp.getString("tv_yuedu", ""))) {
            tv_number.setText("100");
        } else {
            tv_number.setText(sp.getString("tv_yuedu", ""));
        }

        recycleview_top.setAdapter(adapter);
        recycle_body.setLayoutManager(new LinearLayoutManager(this));
        // Attaching the header to the body list makes it scroll with the article content.
        rl_top.attachTo(recycle_body);
        // The edit path passes an extra true flag to PreviewAdapter; both paths hand it the static
        // lists directly.
        if (EditArticleActivity.isEdit) {
            recycle_body.setAdapter(previewAdapter = new PreviewAdapter(this, Article2Adapter.mimageList, Article2Adapter.mtextList, true));
        } else {
            recycle_body.setAdapter(previewAdapter = new PreviewAdapter(this, ArticleAdapter.mimageList, ArticleAdapter.mtextList));
        }

    }

    //获取海报列表
    private void initdata() {
        // Requests the poster list for the current bf_id, identified by the application mark.
        String url = "https://api.service.example/api/being/beautiful/get_bg";
        RequestParams requestParams = new RequestParams();
        requestParams.put("mark", MyApplication.getInstance().getMark());
        requestParams.put("bf_id", sp.getString("bf_id", ""));

        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before Gson parses it.
                String meipianBean = new String(responseBody);
                System.out.println("jieguo1:" + meipianBean);
                // Only status 200 is parsed. Any other outcome, including onFailure which does
                // nothing, leaves haibailist and adapter null, so the arrow and share clicks do
                // nothing.
                if (statusCode == 200) {
                    HaibaoBean haibaoBean = new Gson().fromJson(meipianBean, HaibaoBean.class);
                    haibailist = haibaoBean.data;
                    Share_url = haibaoBean.link;
                    adapter = new haibaoAdapter(PreviewActivity.this, haibailist);


                    //              加载第一张作为背影
                    Glide.with(mContext).load(haibailist.get(0).big_pic).thumbnail(0.1f).into(iv_back);

                    LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
                    layout.setOrientation(OrientationHelper.HORIZONTAL);
                    recycleview_top.setLayoutManager(layout);
                    recycleview_top.setItemAnimator(new DefaultItemAnimator());
                    recycleview_top.setAdapter(adapter);


                    if (putSelect != -1) {
                        setFrame(putSelect);//跳转相框
                    } else {
                        //判断当前状态：未选中状态直接选择第0张，已选中状态则将当前position的海报设为选中
                        if (currentstatus) {

                            if(haibailist.get(Current).vip==1){
                                if (MainActivity.isLogin) {
                                    if (sp.getInt("isPay", 0) == 1) {
                                        // The gate has already passed, so setFrame goes straight
                                        // on to setImageFrame for this index.
                                        setFrame(Current);//跳转相框
                                        adapter.setCurrentSelect(Current);
                                    } else {
                                        setFrame(0);//跳转相框
                                        adapter.setCurrentSelect(0);
                                        new PayDialog(PreviewActivity.this).show();

                                    }
                                } else {
                                    Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register", "login");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }





                            }else {
                                setFrame(Current);//跳转相框
                                adapter.setCurrentSelect(Current);
                            }


                        } else {
                            // With no prior selection poster 0 goes through setFrame, so a VIP
                            // first poster is gated too. The adapter selection is not set on this
                            // path.
                            setFrame(0);
                        }


                    }


                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }



//    判断权限，设置相框
    public void setFrame(final int position) {

        Current_position =position;

        //        如果是PRO为1
        if (haibailist.get(position).vip == 1) {
            if (MainActivity.isLogin) {
                if (sp.getInt("isPay", 0) == 1) {

                    setImageFrame(position);

                } else {
                    new PayDialog(PreviewActivity.this).show();
                }
            } else {
                Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }


        } else {
            setImageFrame(position);
        }

    }


    //    重启线程，设置相框
    public void setImageFrame(final int position) {
        Current_position = position;
        final String big_pic = haibailist.get(position).big_pic;
        frameUrl = big_pic;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final  Bitmap p =  BitmapUtil.returnBitmap(big_pic);
                PreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(big_pic, frameUrl)) {
                            iv_back.setImageBitmap(p);
                        }
                    }
                });
            }
        }).start();
    }


    //    判断权限，左右移动
    public void image_left_right(int index) {
        // Uses the same VIP, login and payment gate as setFrame. A refusal leaves the background
        // unchanged, even though the adapter selection has already moved in onClick.
        if (haibailist.get(index).vip == 1) {
            if (MainActivity.isLogin) {
                if (sp.getInt("isPay", 0) == 1) {
                    // Glide shows a quick thumbnail, and setImageFrame later replaces it with the
                    // full bitmap for the same URL.
                    Glide.with(mContext).load(haibailist.get(index).big_pic).thumbnail(0.1f).into(iv_back);
                    setImageFrame(index);
                    // A fresh horizontal layout manager, scrolled to the index, is installed on
                    // each move so that the strip brings the chosen poster into view.
                    LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
                    layout.scrollToPosition(index);
                    layout.setOrientation(OrientationHelper.HORIZONTAL);
                    recycleview_top.setLayoutManager(layout);
                } else {
                    new PayDialog(PreviewActivity.this).show();
                }
            } else {
                Intent intent = new Intent(PreviewActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else {
            Glide.with(mContext).load(haibailist.get(index).big_pic).thumbnail(0.1f).into(iv_back);
            setImageFrame(index);
            LinearLayoutManager layout = new LinearLayoutManager(getBaseContext());
            layout.scrollToPosition(index);
            layout.setOrientation(OrientationHelper.HORIZONTAL);
            recycleview_top.setLayoutManager(layout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rl_left:
                // adapter is null until the poster response arrives, so the arrows do nothing
                // before then.
                if (adapter == null) {
                    break;
                }
                // The adapter moves its own selection and returns the index to show, which then
                // passes through the VIP gate.
                int index = adapter.selectPrevious();
                image_left_right(index);
                break;
            case R.id.rl_right:
                if (adapter == null) {
                    break;
                }
                int i = adapter.selectNext();
                image_left_right(i);
                break;


            case R.id.iv_share:
//                点击分享
                if (haibailist == null) {
                    break;
                }
                // The share request is posted and the loading view shown before the share picture
                // is built.
                if (!isClick) {
                    isClick = true;
                    share_cf();


                    rl_loading.setVisibility(View.VISIBLE);

                    // Outside community mode the share picture is built on a worker thread from
                    // the current poster's or_code fields. In community mode the share_cf
                    // callbacks handle the rest.
                    if(!sp.getBoolean("ISMEIPIANSHEQU",false)){

                        final String share_pic = haibailist.get(Current_position).or_code.share_pic;
                        final String size = haibailist.get(Current_position).or_code.size;
                        final String x = haibailist.get(Current_position).or_code.x;
                        final String y = haibailist.get(Current_position).or_code.y;



                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                NewShareAction newShareAction = new NewShareAction(PreviewActivity.this, PreviewActivity.this);

                                Date now = new Date();
                                // The date is formatted as yyyy-MM-dd, for example 2000-01-31, and
                                // passed as the article time.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                String time = format.format(now);


                                // The cover comes from EditArticleActivity.ArrList when not
                                // editing and from Article2Adapter.mimageList when editing. A
                                // first item with type 1 gets the fixed suffix appended to its
                                // URL; any other type uses the URL as it is.
                                if (!EditArticleActivity.isEdit) {

                                    if (EditArticleActivity.ArrList.get(0).type == 1) {
                                        firsturl = EditArticleActivity.ArrList.get(0).url + "?vframe/jpg/offset/0";
                                    } else {
                                        firsturl = EditArticleActivity.ArrList.get(0).url;
                                    }

                                    // The excerpt is the first 200 characters of the first text
                                    // item. For example, 250 characters give the first 200, and 50
                                    // give all 50. A null text gets the fixed placeholder instead.
                                    if (ArticleAdapter.mtextList.get(0).text != null) {
                                        if (ArticleAdapter.mtextList.get(0).text.length() > 200) {
                                            substring = ArticleAdapter.mtextList.get(0).text.substring(0, 200);
                                        } else {
                                            substring = ArticleAdapter.mtextList.get(0).text.substring(0, ArticleAdapter.mtextList.get(0).text.length());

                                        }

                                    } else {
                                        substring = "文章内容";

                                    }


                                } else {
                                    if (Article2Adapter.mimageList.get(0).type == 1) {
                                        firsturl = Article2Adapter.mimageList.get(0).url + "?vframe/jpg/offset/0";
                                    } else {
                                        firsturl = Article2Adapter.mimageList.get(0).url;
                                    }

                                    if (Article2Adapter.mtextList.get(0).text != null) {
                                        if (Article2Adapter.mtextList.get(0).text.length() > 200) {
                                            substring = Article2Adapter.mtextList.get(0).text.substring(0, 200);
                                        } else {
                                            substring = Article2Adapter.mtextList.get(0).text.substring(0,  Article2Adapter.mtextList.get(0).text.length());

                                        }

                                    } else {
                                        substring = "文章内容";

                                    }




                                }

                                // Request code 1004 and the bf_title preference, or its
                                // placeholder default, are handed to the share action with the
                                // poster picture, link, cover, date and excerpt.
                                newShareAction.getPicWithBlurAndMinor(1004, share_pic, Share_url,firsturl ,sp.getString("bf_title", "文章标题"), time, substring);
                            }
                        }).start();

                    }




                }





                break;
        }
    }


    // 分享文章的产生
    private void share_cf() {
        // Records the share with the current poster as background. type is "2" with the entry_id
        // in community mode, and "1" otherwise.
        String url = "https://api.service.example/api/being/beautiful/share_bf";
        RequestParams requestParams = new RequestParams();
        requestParams.put("mark", MyApplication.getInstance().getMark());
        requestParams.put("bf_id", sp.getString("bf_id", ""));
        requestParams.put("background", haibailist.get(Current_position).big_pic);
        if(sp.getBoolean("ISMEIPIANSHEQU",false)){
            requestParams.put("type","2");
            requestParams.put("entry_id",sp.getString("entry_id",""));
        }else {
            requestParams.put("type","1");
        }

        if (!EditArticleActivity.isEdit) {
            requestParams.put("img",  EditArticleActivity.ArrList.get(0).url);
            // The text field carries at most 12 characters of the first text item; 20 characters
            // send the first 12. A null text sends an empty string, and an empty text sends no
            // text parameter at all.
            if(ArticleAdapter.mtextList.get(0).text==null){
                requestParams.put("text","");
            }else {
                if(!TextUtils.isEmpty(ArticleAdapter.mtextList.get(0).text)) {
                    if(ArticleAdapter.mtextList.get(0).text.length()>12){
                        requestParams.put("text",ArticleAdapter.mtextList.get(0).text.substring(0,12));
                    }else {
                        requestParams.put("text", ArticleAdapter.mtextList.get(0).text  );
                    }
                }
            }



        } else {
            requestParams.put("img", Article2Adapter.mimageList.get(0).url);

            if( Article2Adapter.mtextList.get(0).text==null){
                requestParams.put("text","");
            }else {
                if(!TextUtils.isEmpty(Article2Adapter.mtextList.get(0).text)) {
                    if( Article2Adapter.mtextList.get(0).text.length()>12){
                        requestParams.put("text",Article2Adapter.mtextList.get(0).text.substring(0,12));
                    }else {
                        requestParams.put("text",Article2Adapter.mtextList.get(0).text);
                    }
                }
            }







        }
        // Share_url comes from the poster response, so it is set whenever haibailist is.
        requestParams.put("share_link", Share_url);


        System.out.println("fdfdf:"+requestParams.toString());

        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println("dsds:"+s);

                // Only in community mode do the callbacks hide the loading view and reset isClick.
                // Success also sends the broadcasts and closes the activity.
                if(sp.getBoolean("ISMEIPIANSHEQU",false)){
                    hindZfLogin();
                    //发送广播
                    shequPublish();

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(sp.getBoolean("ISMEIPIANSHEQU",false)){
                    hindZfLogin();
                }
            }
        });


    }
    @Override
    protected void onPause() {
        // The analytics pause and resume calls are paired, so the page's time can be measured.
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        //友盟统计统计详情的界面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Ends a share attempt: it hides the loading view and allows the share button to start again.
     */
    public void hindZfLogin() {
        rl_loading.setVisibility(View.GONE);
        isClick = false;
    }

    /**
     * Sends a broadcast with no extras, then one that carries entry_id under entryIdShow, then
     * closes the preview.
     */
    private void shequPublish() {
        isClick = false;

        sendBroadcast(new Intent("abdroid.finsh.bf"));


        Intent intent = new Intent("android.fc.update.now");
        intent.putExtra("entryIdShow", sp.getString("entry_id", ""));
        sendBroadcast(intent);


        finish();

    }

}
