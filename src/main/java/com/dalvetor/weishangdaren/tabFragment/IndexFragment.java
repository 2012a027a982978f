/*
 * Shows the home tab: a carousel view plus a grid of twelve image tiles whose icons and target
 * links come from a server request. onCreate reads the base URL and prepares a reusable web-view
 * intent; onCreateView reads the mark and calls init, which restarts the carousel, wires the tiles
 * and then issues the request. A successful response refills the prompt, icon and link lists,
 * stores them in MyApplication and posts a message whose handler loads each icon into the tile at
 * the same index. Tapping a tile opens its link, prefixed with the base URL when it holds no
 * "http", in KSYCoreWebViewActivity if LinkJudge.judge accepts it. reslGetHomePager and rlgetOem
 * let callers refetch the tiles or the carousel.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.ui.IndexOEM;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment  implements View.OnClickListener{

    /**
     * These twelve views are only looked up and given a white background; nothing else reads them.
     */
    private ImageView ditu1,ditu2,ditu3,ditu4,ditu5,ditu6,ditu7,ditu8,ditu9,ditu10,ditu11,ditu12;
    /**
     * Bundle keys shared by newInstance, which writes the two arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * original_url is the base for relative links; index_url is rebuilt from it on every tile tap.
     */
    private String index_url,original_url;
    private Intent intent;
    private Boolean urlFlags;
    private IndexOEM indexOEM;
    private Context context;
    /**
     * imageViews holds the twelve tiles in order image1 to image12; images receives one tile per
     * icon URL, in the same order, as the handler loads them.
     */
    private List<ImageView> images,imageViews;
    private ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9;
    private ImageView imageView10,imageView11,imageView12;
    /**
     * mark comes from MyApplication and is sent with the icon request; mParam1 and mParam2 come
     * from the fragment arguments.
     */
    private String mParam1,mark,mParam2;
    private List<String> prompts = new ArrayList<>();
    /**
     * homePageImageUrls and homePageImageLinks are filled in step from the same response entries,
     * so index i of each describes tile i.
     */
    private List<String> homePageImageLinks = new ArrayList<>();
    private List<String> homePageImageUrls = new ArrayList<>();
    /**
     * what code of the message that tells the handler the icon lists are ready.
     */
    private final int LOAD_HOMAIMAGE_ICON = 0x9b;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and the
     * tile updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_HOMAIMAGE_ICON: {
                    Log.i("homePageImage.size()-", "" + homePageImageUrls.size());
                    // For each URL index i, tile i is added to images and given its icon; with
                    // three URLs, tiles one to three get icons and the rest stay as laid out.
                    // images.get(i) names the tile just added only because images starts empty,
                    // and more than twelve URLs would make imageViews.get(i) throw
                    // IndexOutOfBoundsException.
                    for (int i = 0; i < homePageImageUrls.size(); i++) {
                        images.add(imageViews.get(i));
                        Log.i("home----", homePageImageUrls.get(i));
                        showImage.show(homePageImageUrls.get(i), images.get(i), false, true, 0);

                    }
                    if (prompts.size() != 0) {

                    }
                    break;
                }

            }
            super.handleMessage(msg);

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel when the fragment is destroyed; init depends on onCreateView having
        // set indexOEM.
        indexOEM.stopPlay();
    }

    /**
     * Packs both strings into the argument Bundle, which onCreate reads back.
     */
    public static IndexFragment newInstance(String param1, String param2) {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public IndexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and kept for every later tap, so a base URL change in
        // MyApplication afterwards is not seen here.
        original_url  = MyApplication.getInstance().getUrl();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // One intent is reused for every tile; each tap overwrites its "posturl" extra before
        // starting the activity.
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_index, container, false);

        // mark and context must be set before init, because init ends in getHomePageImage, which
        // sends mark and reads the version name and code from context.
        mark = MyApplication.getInstance().getMark();
        context = getActivity();
        init(v);
        return v;
    }

    public void init(View v){
        // Stops any carousel left from an earlier view before binding and starting the one in the
        // new layout.
        if (indexOEM != null) indexOEM.stopPlay();
        indexOEM = (IndexOEM)v.findViewById(R.id.scoll_view);
        indexOEM.startPlay();
        initHomePage(v);
    }

    public void initHomePage(View v){
        // Fresh lists for each new view, so tiles from an old layout are never reused.
        images = new ArrayList<>();
        imageViews = new ArrayList<>();
        imageView1 = (ImageView)v.findViewById(R.id.image1);
        imageView2 = (ImageView)v.findViewById(R.id.image2);
        imageView3 = (ImageView)v.findViewById(R.id.image3);
        imageView4 = (ImageView)v.findViewById(R.id.image4);
        imageView5 = (ImageView)v.findViewById(R.id.image5);
        imageView6 = (ImageView)v.findViewById(R.id.image6);
        imageView7 = (ImageView)v.findViewById(R.id.image7);
        imageView8 = (ImageView)v.findViewById(R.id.image8);
        imageView9 = (ImageView)v.findViewById(R.id.image9);
        imageView10 = (ImageView)v.findViewById(R.id.image10);
        imageView11 = (ImageView)v.findViewById(R.id.image11);
        imageView12 = (ImageView)v.findViewById(R.id.image12);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        imageView7.setOnClickListener(this);
        imageView8.setOnClickListener(this);
        imageView9.setOnClickListener(this);
        imageView10.setOnClickListener(this);
        imageView11.setOnClickListener(this);
        imageView12.setOnClickListener(this);

        ditu1 = (ImageView)v.findViewById(R.id.ditu1);
        ditu2 = (ImageView)v.findViewById(R.id.ditu2);
        ditu3 = (ImageView)v.findViewById(R.id.ditu3);
        ditu4 = (ImageView)v.findViewById(R.id.ditu4);
        ditu5 = (ImageView)v.findViewById(R.id.ditu5);
        ditu6 = (ImageView)v.findViewById(R.id.ditu6);
        ditu7 = (ImageView)v.findViewById(R.id.ditu7);
        ditu8 = (ImageView)v.findViewById(R.id.ditu8);
        ditu9 = (ImageView)v.findViewById(R.id.ditu9);
        ditu10 = (ImageView)v.findViewById(R.id.ditu10);
        ditu11 = (ImageView)v.findViewById(R.id.ditu11);
        ditu12 = (ImageView)v.findViewById(R.id.ditu12);

        ditu1.setBackgroundColor(getResources().getColor(R.color.white));
        ditu2.setBackgroundColor(getResources().getColor(R.color.white));
        ditu3.setBackgroundColor(getResources().getColor(R.color.white));
        ditu4.setBackgroundColor(getResources().getColor(R.color.white));
        ditu5.setBackgroundColor(getResources().getColor(R.color.white));
        ditu6.setBackgroundColor(getResources().getColor(R.color.white));
        ditu7.setBackgroundColor(getResources().getColor(R.color.white));
        ditu8.setBackgroundColor(getResources().getColor(R.color.white));
        ditu9.setBackgroundColor(getResources().getColor(R.color.white));
        ditu10.setBackgroundColor(getResources().getColor(R.color.white));
        ditu11.setBackgroundColor(getResources().getColor(R.color.white));
        ditu12.setBackgroundColor(getResources().getColor(R.color.white));

        // The order of these adds defines the index mapping: imageViews index i is the i-th server
        // entry in the handler and link i in onClick.
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);
        imageViews.add(imageView7);
        imageViews.add(imageView8);
        imageViews.add(imageView9);
        imageViews.add(imageView10);
        imageViews.add(imageView11);
        imageViews.add(imageView12);

        // Requested last, after imageViews is complete, since the handler indexes into it when the
        // response arrives.
        getHomePageImage();

    }

    public void getHomePageImage() {

        // Query parameters are the mark, os "2", and the app's version name and version code.
        String url = "https://api.app.example/api/oem/entries/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("os", "2");
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        Log.i("mark---", mark);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + statusCode);
                // The body is decoded with the platform default charset.
                String data = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // The check is on the "status" field in the JSON body, not the HTTP code; any
                    // other value leaves the lists and tiles as they were.
                    if (status == 200) {
                        prompts.clear();
                        homePageImageUrls.clear();
                        homePageImageLinks.clear();
                        // Lists are cleared before parsing, so a JSONException from a missing key
                        // partway through leaves them partly filled, and no message is sent.
                        JSONArray promt = (JSONArray) jsonObject.get("prompt");
                        for (int i = 0; i < promt.length(); i++) {
                            prompts.add((String) promt.get(i));
                        }
                        JSONArray arry = (JSONArray) jsonObject.get("entries");
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject json = (JSONObject) arry.get(i);
                            homePageImageUrls.add((String) json.get("icon"));
                            homePageImageLinks.add((String) json.get("link"));
                        }
                        // The parsed lists are stored in MyApplication before the tiles are
                        // updated.
                        MyApplication.getInstance().setPrompts(prompts);
                        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                        // Icons are loaded in handleMessage on the handler's thread, not in this
                        // callback.
                        Message message = new Message();
                        message.what = LOAD_HOMAIMAGE_ICON;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request is only logged; the tiles keep their state until
                // reslGetHomePager or a new view fetches again.
                throwable.printStackTrace();
            }
        });


    }
    /**
     * 网络恢复后重新获取首页图标
     */
    public void reslGetHomePager() {
        // images is null until initHomePage has run on a created view.
        if (images == null) {
            // 界面还没建好，onCreateView时会去取
            return;
        }
        prompts.clear();
        homePageImageUrls.clear();
        homePageImageLinks.clear();
        // Clearing images keeps the handler's images.get(i) aligned with index i when the new
        // response arrives.
        images.clear();
        getHomePageImage();
    }

    /**
     * 网络恢复后重新获取oem轮播图
     */
    public void rlgetOem() {
        // Delegates the carousel refetch to the carousel view, and does nothing before
        // onCreateView has bound it.
        if (indexOEM != null) {
            indexOEM.getLoginAndRegisterImage();
        }
    }

    /**
     * 悬浮广告配置：本页没有取它的请求，无可重取
     */
    public void underTalking() {
    }

    @Override
    public void onClick(View v) {
        // Ignores taps on tiles with no link: with five links, image6 (index 5) returns here, and
        // before any response every tile does. A view not among the tiles gives index -1, passes,
        // and reaches the default case.
        if (imageViews.indexOf(v) >= homePageImageLinks.size()) return;
        switch (v.getId()){
            // Each case follows the same steps with its own index: a link containing "http"
            // anywhere is used as is, otherwise it is appended to the base, e.g. base "B" and link
            // "/x" give "B/x"; LinkJudge.judge then decides whether the web view opens, and a
            // false result does nothing.
            case R.id.image1:
                if(homePageImageLinks.get(0).contains("http")){
                    index_url = homePageImageLinks.get(0);
                }else{
                    index_url = original_url+homePageImageLinks.get(0);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    // The URL reaches KSYCoreWebViewActivity under the "posturl" key.
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image2:
                if(homePageImageLinks.get(1).contains("http")){
                    index_url = homePageImageLinks.get(1);
                }else{
                    index_url = original_url+homePageImageLinks.get(1);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image3:
                if(homePageImageLinks.get(2).contains("http")){
                    index_url = homePageImageLinks.get(2);
                }else{
                    index_url = original_url+homePageImageLinks.get(2);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image4:
                if(homePageImageLinks.get(3).contains("http")){
                    index_url = homePageImageLinks.get(3);
                }else{
                    index_url = original_url+homePageImageLinks.get(3);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image5:
                if(homePageImageLinks.get(4).contains("http")){
                    index_url = homePageImageLinks.get(4);
                }else{
                    index_url = original_url+homePageImageLinks.get(4);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image6:
                if(homePageImageLinks.get(5).contains("http")){
                    index_url = homePageImageLinks.get(5);
                }else{
                    index_url = original_url+homePageImageLinks.get(5);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image7:
                if(homePageImageLinks.get(6).contains("http")){
                    index_url = homePageImageLinks.get(6);
                }else{
                    index_url = original_url+homePageImageLinks.get(6);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image8:
                if(homePageImageLinks.get(7).contains("http")){
                    index_url = homePageImageLinks.get(7);
                }else{
                    index_url = original_url+homePageImageLinks.get(7);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image9:
                if(homePageImageLinks.get(8).contains("http")){
                    index_url = homePageImageLinks.get(8);
                }else{
                    index_url = original_url+homePageImageLinks.get(8);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image10:
                if(homePageImageLinks.get(9).contains("http")){
                    index_url = homePageImageLinks.get(9);
                }else{
                    index_url = original_url+homePageImageLinks.get(9);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            case R.id.image11:
                if(homePageImageLinks.get(10).contains("http")){
                    index_url = homePageImageLinks.get(10);
                }else{
                    index_url = original_url+homePageImageLinks.get(10);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            // The last tile maps to index 11, the highest link index the guard above can let
            // through.
            case R.id.image12:
                if(homePageImageLinks.get(11).contains("http")){
                    index_url = homePageImageLinks.get(11);
                }else{
                    index_url = original_url+homePageImageLinks.get(11);
                }
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    IndexFragment.this.startActivity(intent);
                }
                break;
            // Reached by clicks on any view that is not one of the twelve tiles; nothing happens.
            default:
                break;
        }
    }
}
