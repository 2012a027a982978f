/*
 * Builds the data and live-player state for a community home screen. Two parsers read a cached
 * JSON response from ACache and append beans to the shared list mlists, and init wires a
 * PLVideoTextureView to play the rtmp path when online is 1. readAcheData picks its cache key from
 * ifHead, myOwn, str_entry_id and Myself_uid, saves the response count into preferences, and turns
 * each data entry into a CommBean. readTaskAc reads a task response keyed by task_msg_id and adds
 * a header MtaskBean followed by one MtaskBean per data entry. Both parsers overwrite the shared
 * prefix, suffix and replace fields, so the one called last decides them, and aCache, editor and
 * the key strings must be set first.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the parsed post list, the image URL parts and the live player views; the
 * parsers and init below share data only through these instance fields.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener{

    // 表示选取的社区
    private String ifHead;
    // 成员信息
    private List mlists=new ArrayList();
    // 图片地址前缀
    private String prefix;
    //获取缓存
    private ACache aCache;
    //视频
    private String rtmp;
    /**
     * Live flag read by init: only the value 1 shows live_layout and starts playback, and any
     * other value hides the layout.
     */
    private int online;
    /**
     * Container of the whole live area; it is hidden when online is not 1 or once close_live is
     * tapped.
     */
    private RelativeLayout live_layout;
    private ImageView close_live;
    private AspectLayout mAspectLayout;
    private View mBufferingIndicator;
    /**
     * Created in init and bound to mVideoView in both directions, but set invisible so no playback
     * controls appear on screen.
     */
    private MediaController mMediaController;
    private PLVideoTextureView mVideoView;
    // 相关参数的存储
    private SharedPreferences.Editor editor;
    /**
     * Key part used by readAcheData when ifHead is non-empty: the cache entry read is this uid
     * followed by "main".
     */
    private String Myself_uid;

    /**
     * Key part used when ifHead and myOwn are both empty: the cache entry is this value followed
     * by "8", so an id of "42" reads key "428".
     */
    private String str_entry_id;
    private String start;
    /**
     * Filled, together with prefix and replace, from the response's image object by whichever
     * parser succeeded last.
     */
    private String suffix;
    private String replace;
    private int show;
    /**
     * Key part for readTaskAc: the cache entry read is this id followed by "task".
     */
    private String task_msg_id;
    /**
     * When non-empty and ifHead is empty, readAcheData reads the entry myOwn followed by "myOwn"
     * instead of the one keyed by str_entry_id.
     */
    private String myOwn;
    /**
     * Set by readTaskAc from task_info's census; readAcheData stores census on each bean instead
     * and leaves this field alone.
     */
    private String census;

    /**
     * Appends one CommBean per data entry to mlists without clearing it, so a second call adds the
     * same posts again. Any missing or mistyped key throws a JSONException that is caught below:
     * beans finished before it stay in mlists, the bean being built is dropped, and the remaining
     * entries are skipped.
     */
    private void readAcheData(){
        JSONObject tObject;
        try {
            // Key choice: ifHead non-empty reads Myself_uid+"main"; otherwise a non-empty myOwn
            // reads myOwn+"myOwn"; otherwise str_entry_id+"8". For example, ifHead empty and myOwn
            // "7" gives the key "7myOwn".
            if (TextUtils.isEmpty(ifHead)) {
                if(TextUtils.isEmpty(myOwn)) {
                    // 当title作为参数进行传递
                    tObject = aCache.getAsJSONObject(str_entry_id + "8");
                }else{
                    // 当自己的主页调用的时候
                    tObject = aCache.getAsJSONObject(myOwn+"myOwn");
                }
            } else {
                tObject = aCache.getAsJSONObject(Myself_uid + "main");
            }
            // count is saved before the status check, so it is stored even for a non-200 response,
            // and a missing count aborts the parse before any bean is built. commit writes
            // synchronously and needs editor to exist already.
            editor.putInt("red_count",tObject.getInt("count"));
            editor.commit();
            // Only status 200 leads to parsing; any other status leaves mlists untouched.
            if (tObject.getInt("status") == 200) {
                // prefix, suffix and replace are shared with readTaskAc and are overwritten on
                // every successful call.
                JSONObject tJsonObject1 = tObject.getJSONObject("image");
                prefix = tJsonObject1.getString("prefix");
                suffix = tJsonObject1.getString("suffix");
                replace=tJsonObject1.getString("replace");
                JSONArray jsonArray = tObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    CommBean bean = new CommBean();
                    bean.setStatus(object.getInt("status"));
                    bean.setActive_time(object.getString("active_time"));

                    // Each red_logs entry becomes a RedLogs with currency, price, desc, name and
                    // uid; an empty array gives an empty list rather than null.
                    JSONArray tJSONArray = object.getJSONArray("red_logs");
                    List<RedLogs> redLogsList = new ArrayList<>();
                    for (int m = 0; m < tJSONArray.length(); m++) {
                        RedLogs redLogs = new RedLogs();
                        JSONObject tJSONObject = tJSONArray.getJSONObject(m);
                        redLogs.setCurrency(tJSONObject.getString("currency"));
                        redLogs.setPrice(tJSONObject.getString("price"));
                        redLogs.setDesc(tJSONObject.getString("desc"));
                        redLogs.setName(tJSONObject.getString("name"));
                        redLogs.setUid(tJSONObject.getInt("uid"));
                        redLogsList.add(redLogs);
                    }
                    bean.setRedLogsList(redLogsList);

                    JSONObject tobject = object.getJSONObject("material");
                    bean.setContent(tobject.getString("content"));
                    // Types 1 and 5 carry material.image as an array, copied element by element as
                    // strings into image_picture; every other type reads it as one string. A type
                    // 1 entry whose image is a plain string throws here and ends the parse.
                    if (object.getInt("type") == 1 || object.getInt("type") == 5) {
                        JSONArray mJSONArray = tobject.getJSONArray("image");
                        List<String> mlisd = new ArrayList<>();
                        for (int k = 0; k < mJSONArray.length(); k++) {
                            mlisd.add(mJSONArray.get(k).toString());
                        }
                        bean.setImage_picture(mlisd);
                    } else {
                        bean.setImage(tobject.getString("image"));
                    }
                    bean.setMaterial(tobject.getString("material"));
                    bean.setPicture(tobject.getString("picture"));
                    // desc must be present, since getString throws on an absent key; an empty
                    // value is stored as an empty string.
                    if(TextUtils.isEmpty(tobject.getString("desc"))){
                        bean.setDesc("");
                    }else{
                        bean.setDesc(tobject.getString("desc"));
                    }

                    // praises is split into two parallel lists, portraits and uids, so index n in
                    // one list matches index n in the other.
                    JSONArray tJSONArray1 = object.getJSONArray("praises");
                    List<String> imgLikes = new ArrayList<>();
                    List<Integer> uidLikes = new ArrayList<>();
                    for (int n = 0; n < tJSONArray1.length(); n++) {
                        JSONObject tJSONObject = tJSONArray1.getJSONObject(n);
                        imgLikes.add(tJSONObject.getString("portrait"));
                        uidLikes.add(tJSONObject.getInt("uid"));
                    }
                    bean.setImgPraise(imgLikes);
                    bean.setUidPraise(uidLikes);

                    bean.setName(object.getString("name"));
                    bean.setT_count(object.getInt("t_count"));
                    bean.setTrample_count(object.getInt("trample_count"));
                    bean.setMsg_id(object.getString("msg_id"));
                    bean.setR_amount(object.getString("r_amount"));
                    bean.setCensus(object.getString("census"));
                    JSONArray mArray = object.getJSONArray("comments");
                    List<ReMark> reMarkArrayList = new ArrayList<>();
                    for (int k = 0; k < mArray.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject mObject = mArray.getJSONObject(k);
                        reviews.setContent(mObject.getString("content"));
                        reviews.setPub_time(mObject.getString("pub_time"));
                        reviews.setBe_name(mObject.getString("be_name"));
                        reviews.setUid(mObject.getInt("uid"));
                        reviews.setBe_uid(mObject.getInt("be_uid"));
                        reviews.setBe_portrait(mObject.getString("be_portrait"));
                        reviews.setPortrait(mObject.getString("portrait"));
                        reviews.setComment_id(mObject.getInt("comment_id"));
                        reviews.setName(mObject.getString("name"));
                        reMarkArrayList.add(reviews);
                    }
                    bean.setReMarkList(reMarkArrayList);
                    bean.setComment_count(object.getInt("comment_count"));
                    bean.setPub_time(object.getString("pub_time"));
                    bean.setVip(object.getInt("vip"));
                    // fuzzy is a nested object carrying both the fuzzy and the enter integers.
                    JSONObject tObject2 = object.getJSONObject("fuzzy");
                    bean.setFuzzy(tObject2.getInt("fuzzy"));
                    bean.setEnter(tObject2.getInt("enter"));
                    // r_count is kept as a string for CommBean, whereas readTaskAc reads the same
                    // key with getInt for MtaskBean.
                    bean.setR_count(object.getString("r_count"));
                    bean.setPraise_count(object.getInt("praise_count"));
                    bean.setPortrait(object.getString("portrait"));
                    bean.setT_amount(object.getString("t_amount"));
                    bean.setType(object.getInt("type"));
                    bean.setUid(object.getInt("uid"));

                    // 赏金发单信息
                    JSONArray jsonArray6=object.getJSONArray("task_logs");
                    List<TaskLogs> taskLogsList=new ArrayList<>();
                    // task_logs entries map to TaskLogs with the same five fields that red_logs
                    // uses.
                    for(int m=0;m<jsonArray6.length();m++) {
                        TaskLogs taskLogs=new TaskLogs();
                        JSONObject object6=jsonArray6.getJSONObject(m);
                        taskLogs.setCurrency(object6.getString("currency"));
                        taskLogs.setPrice(object6.getString("price"));
                        taskLogs.setDesc(object6.getString("desc"));
                        taskLogs.setName(object6.getString("name"));
                        taskLogs.setUid(object6.getInt("uid"));
                        taskLogsList.add(taskLogs);
                    }
                    bean.setTaskLogsList(taskLogsList);
                    // position is the entry's 0-based index in this response's data array, not its
                    // index in mlists; the two differ when mlists already held items.
                    bean.setPosition(j);
                    mlists.add(bean);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets no signal that parsing stopped
            // early.
            e.printStackTrace();
        }
    }

    /**
     * Appends to mlists first a header MtaskBean built from task_info, then one MtaskBean per data
     * entry, so a response with 3 data entries adds 4 items with the header first. Like
     * readAcheData, it appends without clearing and stops at the first JSONException, keeping the
     * items already added.
     */
    private void readTaskAc(){
        try{
            JSONObject tObject = aCache.getAsJSONObject(task_msg_id+"task");

            // A non-200 status adds nothing, not even the header.
            if (tObject.getInt("status") == 200) {
                JSONObject tJsonObject1 = tObject.getJSONObject("image");
                prefix = tJsonObject1.getString("prefix");
                suffix = tJsonObject1.getString("suffix");
                replace=tJsonObject1.getString("replace");
                MtaskBean tmainBean=new MtaskBean();
                // admin comes from the top level and is set on the header and again on every data
                // bean below.
                tmainBean.setAdmin(tObject.getInt("admin"));
                JSONObject tObject1=tObject.getJSONObject("task_info");
                tmainBean.setT_status(tObject1.getInt("status"));
                tmainBean.setT_name(tObject1.getString("name"));
                tmainBean.setT_pub_time(tObject1.getString("pub_time"));
                JSONObject tJsonObject2=tObject1.getJSONObject("fuzzy");
                // census from task_info goes to the activity field rather than onto the header
                // bean.
                census=tObject1.getString("census");
                tmainBean.setT_fuzzy(tJsonObject2.getInt("fuzzy"));
                tmainBean.setT_enter(tJsonObject2.getInt("enter"));
                tmainBean.setT_amount(tObject1.getString("r_amount"));
                tmainBean.setT_r_count(tObject1.getInt("r_count"));
                tmainBean.setT_type(tObject1.getInt("type"));
                tmainBean.setT_portrait(tObject1.getString("portrait"));

                tmainBean.setMsg_id(tObject1.getString("msg_id"));
                tmainBean.setUid(tObject1.getInt("uid"));
                tmainBean.setVip(tObject1.getInt("vip"));

                JSONObject aObject=tObject1.getJSONObject("material");
                // Praises again become two parallel lists, portraits and uids, matched by index.
                JSONArray tJSONArray1=tObject1.getJSONArray("praises");

                List<String> imgLikes=new ArrayList<>();
                List<Integer> uidLikes=new ArrayList<>();
                for(int n=0;n<tJSONArray1.length();n++) {
                    JSONObject tJSONObject=tJSONArray1.getJSONObject(n);
                    imgLikes.add(tJSONObject.getString("portrait"));
                    uidLikes.add(tJSONObject.getInt("uid"));
                }
                tmainBean.setImgPraise(imgLikes);
                tmainBean.setUidPraise(uidLikes);

                tmainBean.setT_content(aObject.getString("content"));
                tmainBean.setT_picture(aObject.getString("picture"));
                JSONArray mArray=tObject1.getJSONArray("comments");
                List<ReMark> reMarkArrayList=new ArrayList<>();
                for(int k=0;k<mArray.length();k++){
                    ReMark reviews=new ReMark();
                    JSONObject mObject=mArray.getJSONObject(k);
                    reviews.setContent(mObject.getString("content"));
                    reviews.setPub_time(mObject.getString("pub_time"));
                    reviews.setBe_name(mObject.getString("be_name"));
                    reviews.setUid(mObject.getInt("uid"));
                    reviews.setBe_uid(mObject.getInt("be_uid"));
                    reviews.setBe_portrait(mObject.getString("be_portrait"));
                    reviews.setPortrait(mObject.getString("portrait"));
                    reviews.setComment_id(mObject.getInt("comment_id"));
                    reviews.setName(mObject.getString("name"));
                    reMarkArrayList.add(reviews);
                }
                tmainBean.setReMarkList(reMarkArrayList);


                // The header always reads material.image as an array, with no type check, unlike
                // the data entries below; each element is also printed to standard output.
                JSONArray tJSONArray=aObject.getJSONArray("image");
                List<String> mlisd=new ArrayList<String>();
                for(int k=0;k<tJSONArray.length();k++){
                    mlisd.add(tJSONArray.get(k).toString());
                    System.out.println("sasa:"+ tJSONArray.get(k));
                }
                tmainBean.setT_images(mlisd);
                // The header is added only after every task_info field has parsed, so a failure
                // inside task_info adds no header and no data beans.
                mlists.add(tmainBean);

                JSONArray jsonArray=tObject.getJSONArray("data");
                for(int j=0;j<jsonArray.length();j++){
                    MtaskBean bean=new MtaskBean();
                    // task and admin are read from the top-level object, so every data bean
                    // carries the same two values.
                    bean.setTask(tObject.getInt("task"));
                    bean.setAdmin(tObject.getInt("admin"));
                    JSONObject tJsonObject=jsonArray.getJSONObject(j);
                    bean.setName(tJsonObject.getString("name"));
                    bean.setStatus(tJsonObject.getInt("status"));


                    JSONArray tRedLogsArray=tJsonObject.getJSONArray("red_logs");
                    List<RedLogs> tRedLogsList=new ArrayList<>();
                    for(int m=0;m<tRedLogsArray.length();m++) {
                        RedLogs tRedLogs=new RedLogs();
                        JSONObject tJSONObject=tRedLogsArray.getJSONObject(m);
                        tRedLogs.setCurrency(tJSONObject.getString("currency"));
                        tRedLogs.setPrice(tJSONObject.getString("price"));
                        tRedLogs.setDesc(tJSONObject.getString("desc"));
                        tRedLogs.setName(tJSONObject.getString("name"));
                        tRedLogs.setUid(tJSONObject.getInt("uid"));
                        tRedLogsList.add(tRedLogs);
                    }
                    bean.setRedLogsLists(tRedLogsList);

                    JSONObject object2= tJsonObject.getJSONObject("material");
                    bean.setMaterial(object2.getString("material"));
                    bean.setContent(object2.getString("content"));
                    bean.setPicture(object2.getString("picture"));
                    // Same rule as in readAcheData: types 1 and 5 store an image list through
                    // setImages, and other types store a single image string.
                    if(tJsonObject.getInt("type")==1||tJsonObject.getInt("type")==5) {
                        JSONArray array=object2.getJSONArray("image");
                        List<String> mlist=new ArrayList<String>();
                        for(int k=0;k<array.length();k++){
                            mlist.add(array.get(k).toString());
                        }
                        bean.setImages(mlist);
                    }else{
                        bean.setImage(object2.getString("image"));
                    }

                    if(TextUtils.isEmpty(object2.getString("desc"))){
                        bean.setDesc("");
                    }else{
                        bean.setDesc(object2.getString("desc"));
                    }
                    JSONArray tJSONArray2=tJsonObject.getJSONArray("praises");
                    List<String> imgLikes1=new ArrayList<>();
                    List<Integer> uidLikes1=new ArrayList<>();
                    for(int n=0;n<tJSONArray2.length();n++) {
                        JSONObject tJSONObject=tJSONArray2.getJSONObject(n);
                        imgLikes1.add(tJSONObject.getString("portrait"));
                        uidLikes1.add(tJSONObject.getInt("uid"));
                    }
                    bean.setImgPraise(imgLikes1);
                    bean.setUidPraise(uidLikes1);

                    bean.setT_count(tJsonObject.getInt("t_count"));
                    bean.setTrample_count(tJsonObject.getInt("trample_count"));
                    bean.setMsg_id(tJsonObject.getString("msg_id"));
                    bean.setR_amount(tJsonObject.getString("r_amount"));
                    JSONArray mArray1=tJsonObject.getJSONArray("comments");
                    List<ReMark> reMarkArrayList1=new ArrayList<>();
                    for(int k=0;k<mArray1.length();k++){
                        ReMark reviews=new ReMark();
                        JSONObject mObject=mArray1.getJSONObject(k);
                        reviews.setContent(mObject.getString("content"));
                        reviews.setPub_time(mObject.getString("pub_time"));
                        reviews.setBe_name(mObject.getString("be_name"));
                        reviews.setUid(mObject.getInt("uid"));
                        reviews.setBe_uid(mObject.getInt("be_uid"));
                        reviews.setBe_portrait(mObject.getString("be_portrait"));
                        reviews.setPortrait(mObject.getString("portrait"));
                        reviews.setComment_id(mObject.getInt("comment_id"));
                        reviews.setName(mObject.getString("name"));
                        reMarkArrayList1.add(reviews);
                    }
                    bean.setReMarkList(reMarkArrayList1);

                    bean.setComment_count(tJsonObject.getInt("comment_count"));
                    bean.setPub_time(tJsonObject.getString("pub_time"));
                    JSONObject object1=tJsonObject.getJSONObject("fuzzy");
                    bean.setFuzzy(object1.getInt("fuzzy"));
                    bean.setEnter(object1.getInt("enter"));
                    // Here r_count is read with getInt, unlike the string read used for CommBean.
                    bean.setR_count(tJsonObject.getInt("r_count"));
                    bean.setPraise_count(tJsonObject.getInt("praise_count"));
                    bean.setPortrait(tJsonObject.getString("portrait"));
                    bean.setT_amount(tJsonObject.getString("t_amount"));
                    bean.setType(tJsonObject.getInt("type"));
                    bean.setUid(tJsonObject.getInt("uid"));
                    // money and vip are required on each data entry; if either is missing, the
                    // loop stops and the beans added so far are kept.
                    bean.setMoney(tJsonObject.getString("money"));
                    bean.setVip(tJsonObject.getInt("vip"));
                    mlists.add(bean);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the live views and starts the player when online is 1. It must run after a content
     * view holding these ids has been set, since findViewById searches that view, and after rtmp
     * and online have been assigned.
     */
    public void init() {

        live_layout=(RelativeLayout)findViewById(R.id.live_layout);
        mAspectLayout = (AspectLayout)findViewById(R.id.aspect_layout);
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        close_live=(ImageView)findViewById(R.id.close_live);

        // 隐藏播放控制
        mIsLiveStream = true;
        // With mIsLiveStream true, the second constructor argument is false and the third is true.
        mMediaController = new MediaController(this, !mIsLiveStream, mIsLiveStream);
        mMediaController.setVisibility(View.INVISIBLE);

        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);


        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);

        AVOptions options = new AVOptions();
        // codec stays 0 and is passed unchanged as the mediacodec option.
        int codec = 0;
        options.setInteger("mediacodec", codec);

        Log.i("VideoPlayerActivity","mIsLiveStream:"+mIsLiveStream);
        // Always true at this point; it adds the live tuning: rtmp_buffer 1000,
        // get-av-frame-timeout 10*1000 = 10000, fflags nobuffer and live-streaming 1.
        if (mIsLiveStream) {
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10*1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }
        mVideoView.setAVOptions(options);


        mVideoView.setVideoPath(rtmp);
        mVideoView.setDisplayAspectRatio(4);
        // Each call turns the display a further 90 degrees: the first init gives 90, and later
        // calls give 180, 270, then 0 again through the modulo.
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        // Only online equal to 1 shows the live area and starts playback, and close_live gets its
        // listener only in that case.
        if(online==1){
            live_layout.setVisibility(View.VISIBLE);
            mVideoView.start();

            // Closing pauses the player rather than releasing it, and hides both the live area and
            // the close button so it cannot be tapped again.
            close_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mVideoView.pause();
                    live_layout.setVisibility(View.GONE);
                    close_live.setVisibility(View.GONE);
                }
            });

        }else{
            live_layout.setVisibility(View.GONE);
        }
        // The buffering indicator is made visible in both branches, including when live_layout is
        // gone.
        mBufferingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the last toast so that the next tip cancels it first, keeping only one tip on screen.
     */
    private Toast mToast = null;
    /**
     * Posts through runOnUiThread so it can be called from player callbacks off the main thread;
     * on the main thread the runnable runs at once.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(HomePageActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Defaults to false but is overwritten to true by init before any read.
     */
    private boolean mIsLiveStream = false;
    /**
     * Grows by 90 degrees on each init call and wraps at 360.
     */
    private int mRotation = 0;
    /**
     * Shows a short toast when the player reports that the stream has finished; because it goes
     * through showToastTips, repeated completions replace the toast rather than stack.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

}
