/*
 * Turns cached JSON feed responses into bean objects for a list, and sets up a live video player.
 * The two readers each take a JSON object from `aCache` under a key built from an id field.
 * `readAcheData` builds one `CommBean` per entry. `readTaskAc` builds one header `MtaskBean` from
 * `task_info`, then one `MtaskBean` per entry. Both readers append to the shared raw list `mlists`
 * and overwrite the shared image `prefix`/`suffix`/`replace` fields. `init` connects a
 * `PLVideoTextureView` to a `MediaController` with live-stream options and plays `rtmp` only when
 * `online` is 1; playback completion shows a toast through `showToastTips`. The cache, editor and
 * id fields must be assigned before the readers run, and `rtmp` and `online` before `init`.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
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
 * Activity that also serves as its own click listener, as `CircleContract.View` and as the
 * `AlertdiagUtil` dialog listener, so callbacks from those sources land on this one instance.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    /**
     * Source of every JSON object the two readers parse; it must be assigned before either reader
     * is called.
     */
    private ACache aCache;
    /**
     * Receives `red_count` in `readAcheData` and is committed there, so it must be open before
     * that call.
     */
    private SharedPreferences.Editor editor;
    /**
     * Appended to the literal "8" to form the cache key used when both `ifHead` and `myOwn` are
     * empty.
     */
    private String str_entry_id;
    /**
     * Appended to "task" to form the only cache key that `readTaskAc` reads.
     */
    private String task_msg_id;
    /**
     * Filled from the response's "image" object by whichever reader ran last, so a later call
     * replaces values set by an earlier one.
     */
    private String suffix, replace, prefix;
    /**
     * Together these three choose the cache key in `readAcheData`: a non-empty `ifHead` wins, then
     * a non-empty `myOwn`, otherwise `str_entry_id` is used.
     */
    private String myOwn, ifHead, Myself_uid;
    /**
     * `census` is filled by `readTaskAc` from `task_info` and kept on the activity rather than on
     * a bean.
     */
    private String census, start;
    private int show;
    /**
     * Passed unchanged to `setVideoPath` in `init`.
     */
    private String rtmp;
    private PLVideoTextureView mVideoView;
    private MediaController mMediaController;
    private RelativeLayout live_layout;
    private View mBufferingIndicator;
    private AspectLayout mAspectLayout;
    private ImageView close_live;
    /**
     * Decides in `init` whether the live layout is shown and playback starts; only the value 1
     * starts it.
     */
    private int online;

    /**
     * Example of key choice: with `ifHead` empty, `myOwn` empty and `str_entry_id` "42" the key is
     * "428"; with `myOwn` "7" it is "7myOwn"; with `ifHead` non-empty it is `Myself_uid` + "main"
     * whatever `myOwn` holds. A `JSONException` is printed and ends parsing, but beans appended
     * before it stay in `mlists`.
     */
    private void readAcheData() {
        try {
            JSONObject jsonObjects;
            // `TextUtils.isEmpty` treats both null and a zero-length string as empty.
            if (TextUtils.isEmpty(ifHead) == true) {
                if (TextUtils.isEmpty(myOwn) == true) {
                    jsonObjects = aCache.getAsJSONObject(str_entry_id + "8");
                } else {
                    jsonObjects = aCache.getAsJSONObject(myOwn + "myOwn");
                }
            } else {
                jsonObjects = aCache.getAsJSONObject(Myself_uid + "main");
            }

            // `red_count` is stored before `status` is checked, so it is written even for a
            // non-200 response; `commit` writes synchronously.
            editor.putInt("red_count", jsonObjects.getInt("count"));
            editor.commit();
            // Only a status of 200 leads to any entries being parsed; any other status adds
            // nothing to `mlists`.
            if (jsonObjects.getInt("status") == 200) {
                JSONObject jsonObject1 = jsonObjects.getJSONObject("image");
                prefix = jsonObject1.getString("prefix");
                suffix = jsonObject1.getString("suffix");
                replace = jsonObject1.getString("replace");
                JSONArray jsonArray = jsonObjects.getJSONArray("data");

                // One `CommBean` is built per element of "data", in array order.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    CommBean commBean = new CommBean();
                    commBean.setStatus(jsonObject.getInt("status"));
                    commBean.setActive_time(jsonObject.getString("active_time"));
                    JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                    List<RedLogs> redLogsList = new ArrayList<>();
                    // Each `red_logs` element becomes one `RedLogs`; an empty array gives an empty
                    // list, not null.
                    for (int m = 0; m < jsonArray1.length(); m++) {
                        RedLogs redLogs = new RedLogs();
                        JSONObject object1 = jsonArray1.getJSONObject(m);
                        redLogs.setCurrency(object1.getString("currency"));
                        redLogs.setPrice(object1.getString("price"));
                        redLogs.setDesc(object1.getString("desc"));
                        redLogs.setName(object1.getString("name"));
                        redLogs.setUid(object1.getInt("uid"));
                        redLogsList.add(redLogs);

                    }
                    commBean.setRedLogsList(redLogsList);
                    JSONObject object2 = jsonObject.getJSONObject("material");
                    commBean.setContent(object2.getString("content"));
                    // Types 1 and 5 carry "image" as an array stored through `setImage_picture`;
                    // every other type carries a single string stored through `setImage`. For
                    // example, type 5 with two image entries yields a two-element list.
                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                        JSONArray array3 = object2.getJSONArray("image");
                        List<String> mlisd = new ArrayList<>();
                        for (int k = 0; k < array3.length(); k++) {
                            // `toString` on each element keeps non-string array items as their
                            // JSON text.
                            mlisd.add(array3.get(k).toString());
                        }
                        commBean.setImage_picture(mlisd);
                    } else {
                        commBean.setImage(object2.getString("image"));
                    }
                    commBean.setMaterial(object2.getString("material"));
                    commBean.setPicture(object2.getString("picture"));
                    // `getString` throws if "desc" is absent, which ends parsing of this and all
                    // later entries; an empty value is stored as "".
                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                        commBean.setDesc("");
                    } else {
                        commBean.setDesc(object2.getString("desc"));
                    }

                    // Praises are split into two parallel lists, so index i of the portrait list
                    // and index i of the uid list describe the same praise.
                    JSONArray array = jsonObject.getJSONArray("praises");
                    List<String> imgLikes = new ArrayList<>();
                    List<Integer> uidLikes = new ArrayList<>();
                    for (int n = 0; n < array.length(); n++) {
                        JSONObject object1 = array.getJSONObject(n);
                        imgLikes.add(object1.getString("portrait"));
                        uidLikes.add(object1.getInt("uid"));
                    }
                    commBean.setImgPraise(imgLikes);
                    commBean.setUidPraise(uidLikes);
                    commBean.setName(jsonObject.getString("name"));
                    commBean.setT_count(jsonObject.getInt("t_count"));
                    commBean.setTrample_count(jsonObject.getInt("trample_count"));

                    commBean.setMsg_id(jsonObject.getString("msg_id"));
                    commBean.setR_amount(jsonObject.getString("r_amount"));
                    commBean.setCensus(jsonObject.getString("census"));

                    // Each comment becomes one `ReMark` with both the author's and the replied-to
                    // user's name, uid and portrait.
                    JSONArray mArray = jsonObject.getJSONArray("comments");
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
                    commBean.setReMarkList(reMarkArrayList);
                    commBean.setComment_count(jsonObject.getInt("comment_count"));
                    commBean.setPub_time(jsonObject.getString("pub_time"));
                    commBean.setVip(jsonObject.getInt("vip"));

                    // Both `fuzzy` and `enter` come from the nested "fuzzy" object, not from the
                    // entry itself.
                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                    commBean.setFuzzy(object1.getInt("fuzzy"));
                    commBean.setEnter(object1.getInt("enter"));
                    // Here `r_count` is read as a string, while `readTaskAc` reads the same key as
                    // an int.
                    commBean.setR_count(jsonObject.getString("r_count"));
                    commBean.setPraise_count(jsonObject.getInt("praise_count"));
                    commBean.setPortrait(jsonObject.getString("portrait"));
                    commBean.setT_amount(jsonObject.getString("t_amount"));
                    commBean.setType(jsonObject.getInt("type"));
                    commBean.setUid(jsonObject.getInt("uid"));
                    JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                    List<TaskLogs> taskLogsList = new ArrayList<>();
                    for (int m = 0; m < jsonArray6.length(); m++) {
                        TaskLogs taskLogs = new TaskLogs();
                        JSONObject object6 = jsonArray6.getJSONObject(m);
                        taskLogs.setCurrency(object6.getString("currency"));
                        taskLogs.setPrice(object6.getString("price"));
                        taskLogs.setDesc(object6.getString("desc"));
                        taskLogs.setName(object6.getString("name"));
                        taskLogs.setUid(object6.getInt("uid"));
                        taskLogsList.add(taskLogs);
                    }

                    commBean.setTaskLogsList(taskLogsList);
                    // Records the entry's index within this response's "data" array, starting at
                    // 0.
                    commBean.setPosition(j);
                    // `mlists` is not cleared by this method, so each call appends after whatever
                    // earlier calls left.
                    mlists.add(commBean);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Raw list shared by both readers; it can hold `CommBean` and `MtaskBean` objects side by
     * side.
     */
    private List mlists = new ArrayList();

    /**
     * Example: a response with status 200 and three "data" entries appends four beans, the header
     * from `task_info` first, then three entry beans. Parse errors are printed, and beans added
     * before the error remain.
     */
    private void readTaskAc() {
        try {
            JSONObject jsonObjects = aCache.getAsJSONObject(task_msg_id + "task");
            if (jsonObjects.getInt("status") == 200) {
                JSONObject jsonObjects1 = jsonObjects.getJSONObject("image");
                prefix = jsonObjects1.getString("prefix");
                suffix = jsonObjects1.getString("suffix");
                replace = jsonObjects1.getString("replace");
                MtaskBean taskBean = new MtaskBean();
                // `admin` is read from the top level of the response, not from `task_info`.
                taskBean.setAdmin(jsonObjects.getInt("admin"));//也是第一条数据
                JSONObject task_info = jsonObjects.getJSONObject("task_info");
                taskBean.setT_status(task_info.getInt("status"));
                taskBean.setT_name(task_info.getString("name"));
                taskBean.setT_pub_time(task_info.getString("pub_time"));

                JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
                // `census` goes into the activity field instead of onto the header bean.
                census = task_info.getString("census");
                taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                taskBean.setT_enter(fuzzyobject.getInt("enter"));
                // The header's `r_amount` is stored through `setT_amount`, unlike entry beans,
                // which use `setR_amount`.
                taskBean.setT_amount(task_info.getString("r_amount"));
                taskBean.setT_r_count(task_info.getInt("r_count"));
                taskBean.setT_type(task_info.getInt("type"));
                taskBean.setT_portrait(task_info.getString("portrait"));
                taskBean.setMsg_id(task_info.getString("msg_id"));
                taskBean.setUid(task_info.getInt("uid"));
                taskBean.setVip(task_info.getInt("vip"));

                // The same "material" object supplies the header's content, picture and image list
                // below.
                JSONObject material = task_info.getJSONObject("material");
                //点赞
                JSONArray array = task_info.getJSONArray("praises");
                List<String> imgLikes = new ArrayList<>();
                List<Integer> uidLikes = new ArrayList<>();
                for (int n = 0; n < array.length(); n++) {
                    JSONObject object1 = array.getJSONObject(n);
                    imgLikes.add(object1.getString("portrait"));
                    uidLikes.add(object1.getInt("uid"));
                }
                taskBean.setImgPraise(imgLikes);
                taskBean.setUidPraise(uidLikes);

                taskBean.setT_content(material.getString("content"));

                taskBean.setT_picture(material.getString("picture"));

                JSONArray mArray = task_info.getJSONArray("comments");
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
                taskBean.setReMarkList(reMarkArrayList);
                // For the header, "image" is always read as an array, with no check on `type`.
                JSONArray array3 = material.getJSONArray("image");
                List<String> mlisd = new ArrayList<>();
                for (int k = 0; k < array3.length(); k++) {
                    mlisd.add(array3.get(k).toString());
                    // Each header image is also written to standard output as it is added.
                    System.out.println("sasa:" + array3.get(k));
                }
                taskBean.setT_images(mlisd);
                // The header is appended before any entry bean, so it precedes them in `mlists`.
                mlists.add(taskBean);


                JSONArray jsonArray = jsonObjects.getJSONArray("data");

                for (int j = 0; j < jsonArray.length(); j++) {
                    MtaskBean taskBean1 = new MtaskBean();

                    // `task` and `admin` come from the top-level response and are copied into
                    // every entry bean.
                    taskBean1.setTask(jsonObjects.getInt("task"));
                    taskBean1.setAdmin(jsonObjects.getInt("admin"));
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    taskBean1.setName(jsonObject.getString("name"));
                    taskBean1.setStatus(jsonObject.getInt("status"));// 状态
                    JSONArray tJsonArray1 = jsonObject.getJSONArray("red_logs");
                    List<RedLogs> tRedLogsList = new ArrayList<>();
                    for (int m = 0; m < tJsonArray1.length(); m++) {
                        RedLogs tRedLogs = new RedLogs();
                        JSONObject object1 = tJsonArray1.getJSONObject(m);
                        tRedLogs.setCurrency(object1.getString("currency"));
                        tRedLogs.setPrice(object1.getString("price"));
                        tRedLogs.setDesc(object1.getString("desc"));
                        tRedLogs.setName(object1.getString("name"));
                        tRedLogs.setUid(object1.getInt("uid"));
                        tRedLogsList.add(tRedLogs);

                    }
                    taskBean1.setRedLogsLists(tRedLogsList);
                    JSONObject object2 = jsonObject.getJSONObject("material");
                    taskBean1.setMaterial(object2.getString("material"));
                    taskBean1.setContent(object2.getString("content"));
                    taskBean1.setPicture(object2.getString("picture"));
                    // Follows the same type rule as `readAcheData`: types 1 and 5 give an image
                    // list stored through `setImages`, and other types give a single string.
                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                        JSONArray image = object2.getJSONArray("image");
                        List<String> mlist = new ArrayList<>();
                        for (int k = 0; k < image.length(); k++) {
                            mlist.add(image.get(k).toString());
                        }

                        taskBean1.setImages(mlist);

                    } else {
                        taskBean1.setImage(object2.getString("image"));
                    }
                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                        taskBean1.setDesc("");
                    } else {
                        taskBean1.setDesc(object2.getString("desc"));
                    }
                    JSONArray array2 = jsonObject.getJSONArray("praises");
                    List<String> imgLikes1 = new ArrayList<>();
                    List<Integer> uidLikes1 = new ArrayList<>();
                    for (int n = 0; n < array2.length(); n++) {
                        JSONObject object1 = array2.getJSONObject(n);
                        imgLikes1.add(object1.getString("portrait"));
                        uidLikes1.add(object1.getInt("uid"));
                    }
                    taskBean1.setImgPraise(imgLikes1);
                    taskBean1.setUidPraise(uidLikes1);

                    taskBean1.setT_count(jsonObject.getInt("t_count"));
                    taskBean1.setTrample_count(jsonObject.getInt("trample_count"));
                    taskBean1.setMsg_id(jsonObject.getString("msg_id"));
                    taskBean1.setR_amount(jsonObject.getString("r_amount"));

                    JSONArray mArray1 = jsonObject.getJSONArray("comments");
                    List<ReMark> reMarkArrayList1 = new ArrayList<>();
                    for (int k = 0; k < mArray1.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject mObject = mArray1.getJSONObject(k);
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
                    taskBean1.setReMarkList(reMarkArrayList1);
                    taskBean1.setComment_count(jsonObject.getInt("comment_count"));
                    taskBean1.setPub_time(jsonObject.getString("pub_time"));

                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                    taskBean1.setFuzzy(object1.getInt("fuzzy"));//模糊
                    taskBean1.setEnter(object1.getInt("enter"));
                    // The int read of `r_count` throws if the value cannot be converted to an int,
                    // which ends parsing.
                    taskBean1.setR_count(jsonObject.getInt("r_count"));
                    taskBean1.setPraise_count(jsonObject.getInt("praise_count"));
                    taskBean1.setPortrait(jsonObject.getString("portrait"));
                    taskBean1.setT_amount(jsonObject.getString("t_amount"));
                    taskBean1.setType(jsonObject.getInt("type"));
                    taskBean1.setUid(jsonObject.getInt("uid"));
                    // `money` is read only for task entries; `readAcheData` does not read it.
                    taskBean1.setMoney(jsonObject.getString("money"));
                    taskBean1.setVip(jsonObject.getInt("vip"));

                    mlists.add(taskBean1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks views up by id, so the activity's content view must already be set and contain these
     * ids. `rtmp` and `online` must be assigned before this runs.
     */
    public void init() {
        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        close_live = (ImageView) findViewById(R.id.close_live);
        // Forcing `mIsLiveStream` to true means the `MediaController` is built with false then
        // true, and the live-only options block below always runs.
        mIsLiveStream = true;
        mMediaController = new MediaController(this, !mIsLiveStream, mIsLiveStream);
        mMediaController.setVisibility(View.INVISIBLE);

        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        Log.i("VideoPlayerActivity", "mIsLiveStream:" + mIsLiveStream);
        if (mIsLiveStream) {
            options.setInteger("rtmp_buffer", 1000);
            // 10 * 1000 evaluates to 10000.
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }

        mVideoView.setAVOptions(options);
        mVideoView.setVideoPath(rtmp);

        mVideoView.setDisplayAspectRatio(4);

        // Rotate the content by a further 90 degrees
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);

        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // Only when `online` is 1 is the layout shown, playback started and the close handler
        // attached. Otherwise the layout is hidden and `close_live` gets no listener here.
        if (online == 1) {
            live_layout.setVisibility(View.VISIBLE);
            mVideoView.start();
            close_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing pauses rather than stops the player, then hides both the player
                    // layout and the close button itself.
                    mVideoView.pause();
                    live_layout.setVisibility(View.GONE);
                    close_live.setVisibility(View.GONE);
                }
            });
        } else {
            live_layout.setVisibility(View.GONE);
        }
        // Runs in both branches, after any `start` call.
        mBufferingIndicator.setVisibility(View.VISIBLE);

    }

    /**
     * `runOnUiThread` runs the block at once if called on the UI thread, and otherwise posts it
     * there. Cancelling the previous toast first means only the latest message stays on screen.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        mToast = Toast.makeText(HomePageActivity.this, tips, Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                });
    }

    /**
     * Called when playback completes; it shows a fixed message through `showToastTips`.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * Starts as false but is set to true in `init` before it is read there.
     */
    private boolean mIsLiveStream = false;
    /**
     * Holds the most recent toast so the next one can cancel it; it is only touched inside the
     * UI-thread runnable.
     */
    private Toast mToast = null;
    /**
     * Kept as a field so the rotation builds up across repeated `init` calls instead of resetting.
     */
    private int mRotation = 0;


}
