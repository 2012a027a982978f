/*
 * Loads a feed from the server in one of two shapes and turns the JSON into bean lists that an
 * adapter displays. getData chooses the request from the url and from ifHead/myOwn, sends it
 * asynchronously and returns a list field straight away. The response callback later clears and
 * refills that same list object, stores the raw JSON in ACache, writes summary values of the last
 * item to SharedPreferences and calls notifyDataSetChanged. A url containing "task" yields
 * MtaskBean rows led by one header bean. Any other url yields CommBean rows split into mylist
 * (every item) and OtherList (items whose type is not 4), while mlists and hashMap record which
 * list is current.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity acting as click listener, CircleContract.View and alert-dialog listener. getData's
 * callbacks use sp, editor, aCache, adapter and description_MyHome without null checks, and its
 * return path uses fllowerAnimation and ll_red, so all of these must be assigned before getData is
 * first called.
 */
public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private RelativeLayout ll_red;
    /**
     * Its animation is cleared each time getData takes the non-task path with finalIsshow false,
     * that is, whenever OtherList is returned.
     */
    private FllowerAnimation fllowerAnimation;
    /**
     * Holds the last successful 200 response JSON under a key derived from the request:
     * task_msg_id+"task", str_entry_id+"8", myOwn+"myOwn" or Myself_uid+"main". Each put is
     * preceded by a remove of the same key.
     */
    private ACache aCache;
    /**
     * Read for "userId" (task requests) and "entry_id" (feed requests), both defaulting to an
     * empty string when absent.
     */
    private SharedPreferences sp;
    /**
     * Writes pubP_time, red_count, isApache<entry id> and the l_* summary values. Each group of
     * writes is followed by commit(), which writes to disk synchronously on the calling thread.
     */
    private SharedPreferences.Editor editor;
    /**
     * prefix, suffix and replace are overwritten from the "image" object of every 200 response on
     * either path, so they always reflect the most recent successful response.
     */
    private String suffix;
    private String prefix;
    private String replace;
    /**
     * Used here only as part of a cache key and of the isApache flag name. The request itself
     * reads entry_id from sp instead, so the two values come from different sources.
     */
    private String str_entry_id;
    /**
     * The exact value "isHead" selects head mode when building the request and forces display
     * mode. The cache-key choice, however, tests only for emptiness, so any non-empty value caches
     * under Myself_uid+"main".
     */
    private String ifHead;
    /**
     * Sent as uid in head mode and used as the prefix of the "main" cache key.
     */
    private String Myself_uid;
    /**
     * When non-empty (and not in head mode) the request is made by uid with an empty entry_id, and
     * display mode is forced on.
     */
    private String myOwn;
    /**
     * Its visibility decides what happens on an empty result: visible calls inithome(2), otherwise
     * a short toast is shown.
     */
    private LinearLayout description_MyHome;
    /**
     * Sent as msg_id in task requests and used as the prefix of the task cache key.
     */
    private String task_msg_id;
    /**
     * Overwritten from task_info.census on each successful task response.
     */
    private String census;
    /**
     * The list currently treated as active. It is reassigned by reference to mylist or OtherList
     * rather than copied, and it is cleared first. That clear empties whatever object mlists
     * pointed to before, which after an earlier call may be mylist or OtherList itself.
     */
    private List mlists = new ArrayList();
    /**
     * Raw-typed and never reassigned in this code, only cleared and refilled in place. It holds
     * MtaskBean objects after a task response and CommBean objects after a feed response, so its
     * element type depends on the last url that succeeded.
     */
    List mylist = new ArrayList<>();
    /**
     * Filled only on the feed path, with the items whose type is not 4. Its elements are the same
     * instances that also sit in mylist.
     */
    private List<CommBean> OtherList = new ArrayList<>();
    private int show;
    private CommAdapter adapter;
    /**
     * Key true maps to mylist and false to OtherList. The values are the list objects themselves,
     * so they follow later in-place refills. Only the feed path sets the false key.
     */
    HashMap<Boolean,List> hashMap=new HashMap<>();

    //        下载数据
    public List getData(final String url, boolean isshow, final boolean isAcahe) {

        // getData returns before any response arrives. Task urls return mylist; other urls return
        // OtherList when finalIsshow is false and mylist otherwise. Callers therefore get an
        // object that the callback empties and refills later, and they see the new rows only after
        // that callback runs notifyDataSetChanged. For example, with ifHead null, myOwn empty and
        // isshow false, a feed url returns OtherList; the same call with myOwn "12" returns
        // mylist.
        AsyncHttpClient client=new AsyncHttpClient();
        Log.i("ccccccss","fdfsfsf");
        // The isshow argument can only be raised to true here, never lowered. Head mode, or a
        // non-empty myOwn outside head mode, forces true; otherwise the caller's value is kept.
        if ("isHead".equals(ifHead)) {
            isshow = true;
        } else {
            if (!TextUtils.isEmpty(myOwn)) {
                isshow = true;
            }
        }
        // isshow is reassigned above, so it cannot be captured by the anonymous handlers; this
        // final copy is what they and the return path read.
        final boolean finalIsshow = isshow;
        // This is a substring test, so any url containing "task" anywhere takes the task path.
        if (url.contains("task")) {
            // The page is always "1" and uid falls back to an empty string when "userId" is not
            // stored. Type is fixed to "normal" on both paths.
            RequestParams parms = new RequestParams();
            parms.put("msg_id", task_msg_id);
            parms.put("page", "1");
            parms.put("uid", sp.getString("userId",""));
            parms.put("type", "normal");
            Log.i("task_param:", parms.toString());
            client.get(url, parms, new AsyncHttpResponseHandler() {
                // Runs only for a successful HTTP status. The body is decoded with the platform
                // default charset. Any missing key or wrong JSON type throws JSONException, which
                // is caught below and leaves whatever has already been written to mylist and the
                // fields in place.
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    System.out.println("data777:" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // Only status 200 bodies are parsed. Any other status falls straight
                        // through to notifyDataSetChanged with the lists unchanged.
                        if ((object.getInt("status")) == 200) {
                            JSONObject jsonObjects = object.getJSONObject("image");
                            prefix = jsonObjects.getString("prefix");
                            suffix = jsonObjects.getString("suffix");
                            replace = jsonObjects.getString("replace");

                            // The header bean is built from task_info using the T_-prefixed
                            // setters. It keeps the response-level admin flag, and its content,
                            // picture and image list come from task_info.material.
                            MtaskBean taskBean = new MtaskBean();
                            taskBean.setAdmin(object.getInt("admin"));
                            JSONObject task_info = object.getJSONObject("task_info");
                            taskBean.setT_status(task_info.getInt("status"));
                            taskBean.setT_name(task_info.getString("name"));
                            taskBean.setT_pub_time(task_info.getString("pub_time"));
                            JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
                            census = task_info.getString("census");
                            taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                            taskBean.setT_enter(fuzzyobject.getInt("enter"));
                            taskBean.setT_amount(task_info.getString("r_amount"));
                            taskBean.setT_r_count(task_info.getInt("r_count"));

                            taskBean.setT_type(task_info.getInt("type"));
                            taskBean.setT_portrait(task_info.getString("portrait"));
                            taskBean.setMsg_id(task_info.getString("msg_id"));
                            taskBean.setUid(task_info.getInt("uid"));
                            taskBean.setVip(task_info.getInt("vip"));
//                getMaterialData
                            JSONObject material = task_info.getJSONObject("material");

//                      praises:
                            JSONArray array = task_info.getJSONArray("praises");
                            // imgLikes and uidLikes are filled from the same entry in each
                            // iteration, so index n in one list matches index n in the other.
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int n = 0; n < array.length(); n++) {
                                JSONObject object1 = array.getJSONObject(n);
                                imgLikes.add(object1.getString("portrait"));
                                uidLikes.add(object1.getInt("uid"));
                            }
                            taskBean.setImgPraise(imgLikes);
                            taskBean.setUidPraise(uidLikes);
//                          ReMarkList
                            taskBean.setT_content(material.getString("content"));
                            taskBean.setT_picture(material.getString("picture"));
                            // Each comment object must carry all nine keys read below; one missing
                            // key aborts the whole parse.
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

                            // Elements are converted with toString(), so non-string array entries
                            // are stored in their JSON text form.
                            JSONArray array3 = material.getJSONArray("image");
                            List<String> mlisd = new ArrayList<>();
                            for (int k = 0; k < array3.length(); k++) {
                                mlisd.add(array3.get(k).toString());
                                System.out.println("sasa:" +array3.get(k));
                            }
                            taskBean.setT_images(mlisd);
                            // The clear happens only after the header has parsed completely. A
                            // header failure therefore keeps the previous list contents, and on
                            // success the header always sits at index 0.
                            mylist.clear();
                            mylist.add(taskBean);

                            // Each row also copies the response-level task and admin values, so
                            // every row of one response carries identical values for them.
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                MtaskBean taskBean1 = new MtaskBean();
                                taskBean1.setTask(object.getInt("task"));
                                taskBean1.setAdmin(object.getInt("admin"));
//                              getRedLogs
                                taskBean1.setName(jsonObject.getString("name"));
                                taskBean1.setStatus(jsonObject.getInt("status"));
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
//                         getMaterialData
                                JSONObject object2 = jsonObject.getJSONObject("material");
                                taskBean1.setMaterial(object2.getString("material"));
                                taskBean1.setContent(object2.getString("content"));
                                taskBean1.setPicture(object2.getString("picture"));
                                // Types 1 and 5 expect "image" to be a JSON array stored with
                                // setImages. Every other type expects a single value stored with
                                // setImage, and a shape mismatch throws JSONException.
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
//                     praises:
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
//                     ReMarkList
                                taskBean1.setT_count(jsonObject.getInt("t_count"));
                                taskBean1.setTrample_count(jsonObject.getInt("trample_count"));
                                taskBean1.setMsg_id(jsonObject.getString("msg_id"));
                                taskBean1.setR_amount(jsonObject.getString("r_amount"));
                                JSONArray mArray1 = jsonObject.getJSONArray("comments");
                                List<ReMark> reMarkArrayList1 = new ArrayList<>();
                                for (int n = 0; n < mArray1.length(); n++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(n);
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
//                  getTaskByJSONObject
                                taskBean1.setComment_count(jsonObject.getInt("comment_count"));
                                taskBean1.setPub_time(jsonObject.getString("pub_time"));
//                    getFuzzyByJSONObject
                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                taskBean1.setFuzzy(object1.getInt("fuzzy"));
                                taskBean1.setEnter(object1.getInt("enter"));
                                taskBean1.setR_count(jsonObject.getInt("r_count"));
                                taskBean1.setPraise_count(jsonObject.getInt("praise_count"));
                                taskBean1.setPortrait(jsonObject.getString("portrait"));
                                taskBean1.setT_amount(jsonObject.getString("t_amount"));
                                taskBean1.setType(jsonObject.getInt("type"));
                                taskBean1.setUid(jsonObject.getInt("uid"));
                                taskBean1.setMoney(jsonObject.getString("money"));
                                taskBean1.setVip(jsonObject.getInt("vip"));
                                mylist.add(taskBean1);
                            }


//                           获取心赏时间
                            String pub_time = ((MtaskBean) mylist.get(mylist.size() - 1)).getPub_time();
                            editor.putString("pubP_time", pub_time);
                            editor.commit();
                            // Only the true key is updated on this path. The false key keeps
                            // whatever list an earlier feed call stored.
                            hashMap.put(true,mylist);
                      // The whole response object is cached, not the parsed beans.
                      aCache.remove(task_msg_id+"task");
                      aCache.put(task_msg_id+"task",object);
                            // This is a reference comparison, not a content one. Clearing mlists
                            // first empties its previous object; if that was OtherList from a feed
                            // call, OtherList is emptied too.
                            if (isAcahe && mlists != mylist) {
                                mlists.clear();
                                mlists = mylist;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so it runs after a parse failure or a non-200 status
                    // as well.
                    adapter.notifyDataSetChanged();
                }

                // Failure only logs. The lists, cache and preferences stay as they were, and the
                // adapter is not notified.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("onFailure------", "onFailure");
                }
            });
            // This is the live field, returned before the callback has run.
            return mylist;
        } else {
            // Three parameter sets are possible: head mode sends stored entry_id plus Myself_uid;
            // otherwise an empty myOwn sends only stored entry_id; a non-empty myOwn sends an
            // empty entry_id plus myOwn as uid.
            RequestParams paramss = new RequestParams();
            if ("isHead".equals(ifHead)) {
                paramss.put("type", "normal");
                paramss.put("entry_id",sp.getString("entry_id",""));
                paramss.put("uid", Myself_uid);
            } else {
                if (TextUtils.isEmpty(myOwn)) {
                    paramss.put("type", "normal");
                    paramss.put("entry_id", sp.getString("entry_id",""));
                } else {
                    paramss.put("type", "normal");
                    paramss.put("entry_id", "");
                    paramss.put("uid", myOwn);
                }
            }
            Log.i("sddd:",paramss+"");
            // The request goes through HttpUtil rather than the local AsyncHttpClient created
            // above, which only the task path uses.
            HttpUtil.get(url, paramss, new AsyncHttpResponseHandler() {

                // red_count is written before the status check. A body without "count" therefore
                // throws before any parsing or caching, although the empty-list handling and
                // notifyDataSetChanged below still run.
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    try {
                        JSONObject object = new JSONObject(data);
                        Log.i("getData---", object.toString());
                        editor.putInt("red_count", object.getInt("count"));
                        editor.commit();
                        if ((object.getInt("status")) == 200) {
                            JSONObject jsonObjects = object.getJSONObject("image");
                            prefix = jsonObjects.getString("prefix");
                            suffix = jsonObjects.getString("suffix");
                            replace = jsonObjects.getString("replace");
                            // Both lists are cleared before the loop, so a failure partway through
                            // leaves them holding only the rows parsed so far.
                            mylist.clear();
                            OtherList.clear();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                CommBean commBean = new CommBean();

                                // Type 4 items skip this block and never reach OtherList. Every
                                // other item is filled here, added to OtherList, then filled again
                                // below and added to mylist, so both lists hold the same instance.
                                // Red logs and task logs set later therefore also show through
                                // OtherList. For example, types [1,4,8] give mylist three beans
                                // and OtherList two, the first and third, as shared objects.
                                if (jsonObject.getInt("type") != 4) {
                                    commBean.setStatus(jsonObject.getInt("status"));
                                    commBean.setActive_time(jsonObject.getString("active_time"));

//                        getMaterialData
                                    if (jsonObject.getInt("type") == 8) {

                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setText(object2.getString("text"));
                                        commBean.setLink(object2.getString("link"));
                                        commBean.setImg(object2.getString("img"));
                                    } else {
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setContent(object2.getString("content"));
                                        if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                            JSONArray image = object2.getJSONArray("image");
                                            List<String> mlist = new ArrayList<>();
                                            for (int k = 0; k < image.length(); k++) {
                                                mlist.add(image.get(k).toString());
                                            }

                                            commBean.setImage_picture(mlist);
                                        } else {
                                            commBean.setImage(object2.getString("image"));
                                        }
                                        commBean.setMaterial(object2.getString("material"));
                                        commBean.setPicture(object2.getString("picture"));
                                        if (TextUtils.isEmpty(object2.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else {
                                            commBean.setDesc(object2.getString("desc"));
                                        }
                                    }
//                     praises:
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
//                     ReMarkList
                                    commBean.setName(jsonObject.getString("name"));
                                    commBean.setT_count(jsonObject.getInt("t_count"));
                                    commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                    commBean.setMsg_id(jsonObject.getString("msg_id"));
                                    commBean.setR_amount(jsonObject.getString("r_amount"));
                                    commBean.setCensus(jsonObject.getString("census"));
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
//                  getTaskByJSONObject
                                    commBean.setComment_count(jsonObject.getInt("comment_count"));
                                    commBean.setPub_time(jsonObject.getString("pub_time"));
                                    commBean.setVip(jsonObject.getInt("vip"));

//                    getFuzzyByJSONObject
                                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                    commBean.setFuzzy(object1.getInt("fuzzy"));
                                    commBean.setEnter(object1.getInt("enter"));
                                    // r_count is read as a String on this path, unlike the int
                                    // read on the task path.
                                    commBean.setR_count(jsonObject.getString("r_count"));
                                    commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                    commBean.setPortrait(jsonObject.getString("portrait"));
                                    commBean.setT_amount(jsonObject.getString("t_amount"));
                                    commBean.setType(jsonObject.getInt("type"));
                                    commBean.setUid(jsonObject.getInt("uid"));
                                    // Added before red logs, task logs and position are set; those
                                    // are applied later to this same object.
                                    OtherList.add(commBean);
                                }
                                // This common block runs for every type, including 4, and repeats
                                // the fields already set above for the other types.
                                commBean.setStatus(jsonObject.getInt("status"));
                                commBean.setActive_time(jsonObject.getString("active_time"));
//                               getRedLogs
                                JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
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

//                    getMaterialData
                                if (jsonObject.getInt("type") == 8) {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    commBean.setText(object2.getString("text"));
                                    commBean.setLink(object2.getString("link"));
                                    commBean.setImg(object2.getString("img"));
                                } else {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    commBean.setContent(object2.getString("content"));
                                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                        JSONArray image = object2.getJSONArray("image");
                                        List<String> mlist = new ArrayList<>();
                                        for (int k = 0; k < image.length(); k++) {
                                            mlist.add(image.get(k).toString());
                                        }

                                        commBean.setImage_picture(mlist);
                                    } else {
                                        commBean.setImage(object2.getString("image"));
                                    }
                                    commBean.setMaterial(object2.getString("material"));
                                    commBean.setPicture(object2.getString("picture"));
                                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                                        commBean.setDesc("");
                                    } else {
                                        commBean.setDesc(object2.getString("desc"));
                                    }
                                }
//                 praises:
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
//                 ReMarkList
                                commBean.setName(jsonObject.getString("name"));
                                commBean.setT_count(jsonObject.getInt("t_count"));
                                commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                commBean.setMsg_id(jsonObject.getString("msg_id"));
                                commBean.setR_amount(jsonObject.getString("r_amount"));
                                commBean.setCensus(jsonObject.getString("census"));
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
//              getTaskByJSONObject
                                commBean.setComment_count(jsonObject.getInt("comment_count"));
                                commBean.setPub_time(jsonObject.getString("pub_time"));
                                commBean.setVip(jsonObject.getInt("vip"));
//                getFuzzyByJSONObject
                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                commBean.setFuzzy(object1.getInt("fuzzy"));
                                commBean.setEnter(object1.getInt("enter"));
                                commBean.setR_count(jsonObject.getString("r_count"));
                                commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                commBean.setPortrait(jsonObject.getString("portrait"));
                                commBean.setT_amount(jsonObject.getString("t_amount"));
                                commBean.setType(jsonObject.getInt("type"));
                                commBean.setUid(jsonObject.getInt("uid"));
                                // task_logs is read only on this path, and every item must contain
                                // the array.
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
                                // The position is the index in the data array, which equals the
                                // index in mylist. It does not match the index in OtherList once a
                                // type 4 item comes earlier. For example, with types [4,1] the
                                // second bean has position 1 but sits at OtherList index 0.
                                commBean.setPosition(j);
                                mylist.add(commBean);
                            }
                            hashMap.put(true,mylist);
                            hashMap.put(false,OtherList);
                            Log.e("myListSize:",hashMap.get(true).size()+"");
                            // A new mlists is chosen only when isAcahe is true. Display mode picks
                            // mylist and otherwise OtherList, and a list that came back empty is
                            // never made current.
                            if (isAcahe) {
                                if (finalIsshow) {
                                    if (mylist.size()!=0 && mlists != mylist){
                                        mlists.clear();
                                        mlists = mylist;

                                    }

                                } else {
                                    if (OtherList.size()!=0 && mlists != OtherList) {
                                        mlists.clear();
                                        mlists = OtherList;

                                    }
                                }
                            }
                        // The cache key follows the request mode: the entry key when neither
                        // ifHead nor myOwn is set, the myOwn key when only myOwn is set, and the
                        // "main" key whenever ifHead is non-empty.
                        if (TextUtils.isEmpty(ifHead)) {
                            if (TextUtils.isEmpty(myOwn)) {

                                aCache.remove(str_entry_id+"8");
                                aCache.put(str_entry_id+"8",object);
                            }else{
                                aCache.remove(myOwn+"myOwn");
                                aCache.put(myOwn+"myOwn",object);
                            }

                        }else{
                        aCache.remove(Myself_uid+"main");
                        aCache.put(Myself_uid+"main",object);

                        }
                        // Set after every 200 feed response, whichever cache key was used above.
                        editor.putBoolean("isApache"+str_entry_id, true);

                       editor.commit();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, so mylist may still hold rows from an earlier
                    // response.
                    if (mylist.size() == 0) {
                        if (description_MyHome.getVisibility() == View.VISIBLE) {
                            inithome(2);
                        } else {
                            Toast.makeText(HomePageActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Saves summary values of the last item. Display mode uses mylist, which
                        // includes every type. Otherwise OtherList is used, and only if it is
                        // non-empty, so a response made only of type 4 items writes nothing here.
                        if (finalIsshow) {

                      CommBean lCb=(CommBean) mylist.get(mylist.size() - 1);
                      editor.putString("l_pub_time",lCb.getPub_time());
                      editor.putInt("l_praise_count",lCb.getPraise_count());
                      editor.putInt("l_comment_count",lCb.getComment_count());
                      editor.putString("l_t_amount",lCb.getT_amount());
                      editor.putString("l_active_time",lCb.getActive_time());
                            editor.commit();


                        } else {
                            if (OtherList.size()!=0) {

                        CommBean llCb=OtherList.get(OtherList.size() - 1);
                        editor.putString("l_pub_time",llCb.getPub_time());
                        editor.putInt("l_praise_count",llCb.getPraise_count());
                        editor.putInt("l_comment_count",llCb.getComment_count());
                        editor.putString("l_t_amount",llCb.getT_amount());
                        editor.putString("l_active_time",llCb.getActive_time());
                        editor.commit();
                            }
                        }
                    }

                    // Like the task path, this runs whether or not parsing succeeded.
                    adapter.notifyDataSetChanged();
                }

                // Only logs. No list, cache or preference changes, and no adapter notification.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("onFailure------", "onFailure");
                }
            });
            // This return path runs right after the request is scheduled, before either callback.
            if (!finalIsshow) {
                System.out.println("sdfsdfsfreffrevg");
                fllowerAnimation.clearAnimation();
                return OtherList;
            } else {
                // The visibility check only affects log output.
                if(ll_red.getVisibility()==View.VISIBLE){
                    System.out.println("asdasdasda");
                }
                System.out.println("34adsasd");

                // Returns the same mylist object that the callback clears and refills.
                return mylist;
            }

        }

    }
}
