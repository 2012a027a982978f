/*
 * Carries out the moments-screen actions by posting form parameters through HttpUtil. When a
 * reply's JSON status is 200, it edits the caller's in-memory beans and lists and then calls back
 * into the view. Likes, comments and stepping-on share one comment endpoint and are told apart by
 * a numeric type; comment and post deletion use their own delete endpoints. The user id, name and
 * portrait come from SharedPreferences. Every request is asynchronous, so results arrive later in
 * a response handler; after recycle() clears the view, those handlers skip the view refresh but
 * still show toasts through the stored context.
 */
package com.dalvetor.weifenshenduokai.community.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePresenter implements CircleContract.Presenter {

    /**
     * Last item passed to addFavort with control 0; the success callback casts its own captured
     * object instead of reading this field.
     */
    private CommBean mCommBean;
    private MtaskBean mtaskBean;
    /**
     * Last CommBean and MtaskBean whose comment list addComment replaced after a successful post.
     */
    private CommBean c_commBean;
    private MtaskBean m_mtaskBean;
    private CircleContract.View view;
    private Context context;
    /**
     * Scratch reference reassigned by deleteMessage to one of the lists held in the caller's map.
     */
    private List othersLists = new ArrayList<>();
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private List rehireList = new ArrayList() ;
    private List allList = new ArrayList() ;
    /**
     * Like-badge layouts that are currently showing; they are all hidden together when the shared
     * like animation ends.
     */
    private final List<RelativeLayout> favortLayouts = new ArrayList<>();

    /**
     * 构造器
     * @param view
     */
    public CirclePresenter(CircleContract.View view, Context context) {
        this.view = view;
        this.context = context;

        // deleteMessage reads the user id from these default preferences, while the other actions
        // read it from the SharedPreferences argument.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }
    public void addComment(final CommentConfig mConfig, final SharedPreferences sp) {
        String str_month;
        String str_day;
        String str_hour;
        String str_minute;
        // The timestamp is taken when the request is sent, not when the reply arrives, and becomes
        // the local comment's pub_time.
        Calendar c = Calendar.getInstance();
        //获得当前月份，记得+1
        int month = c.get(Calendar.MONTH) + 1;
        //获得天数
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        c.get(Calendar.SECOND);

        // Each part is zero-padded to two digits; for example, March 5 at 9:07 gives month 3 ->
        // "03", day "05", hour "09", minute "07", so the string is "03月05日 09:07".
        if (month < 10) {
            str_month = "0" + String.valueOf(month);
        } else {
            str_month = String.valueOf(month);
        }
        if (day < 10) {
            str_day = "0" + String.valueOf(day);
        } else {
            str_day = String.valueOf(day);
        }
        if (hour < 10) {
            str_hour = "0" + String.valueOf(hour);
        } else {
            str_hour = String.valueOf(hour);
        }
        if (minute < 10) {
            str_minute = "0" + String.valueOf(minute);
        } else {
            str_minute = String.valueOf(minute);
        }
        final String now_time = str_month + "月" + str_day + "日 " + str_hour + ":" + str_minute;
        Log.i("now_time", now_time);


        // A null config ends the method before any request is made; the timestamp above is then
        // only logged.
        if (null == mConfig) {
            return;
        }
        String url = "https://api.service-host.example/api/comment/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 2);
        // An unset userId is sent as an empty string.
        requestParams.put("uid", sp.getString("userId", ""));

        if (mConfig.todo == 0) {
            requestParams.put("msg_id", mConfig.getC_circleItem().getMsg_id());
        } else {
            requestParams.put("msg_id", mConfig.getM_circleItem().getMsg_id());
        }
        requestParams.put("content", mConfig.content);
        Log.i("type---", mConfig.type);
        // type must not be null here. "public" is a top-level comment sent with an empty
        // comment_id; anything else sends the target comment's r_comment_id.
        if (mConfig.type.equals("public")) {

            requestParams.put("comment_id", "");
        } else {
            requestParams.put("comment_id", mConfig.r_comment_id);
        }

        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        Log.i("c_uid", "uid:" + sp.getString("userId", ""));
        Log.i("c_content", mConfig.content);
        Log.i("c_name", sp.getString("userName", ""));
        Log.i("c_portrait", sp.getString("portrait", ""));

        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform's default charset before JSON parsing.
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    Log.i("object", object.toString());

                    int status = object.getInt("status");

                    // Only status 200 counts as success; any other status shows the server's msg.
                    // A body that is not JSON or lacks a key ends in the JSONException branch with
                    // no toast.
                    if (status == 200) {
                        Log.i("c_status", status+",");
                        // 用本地数据构造新评论并加入列表
                        ReMark addComm = new ReMark();
                        // The new comment's author name and portrait come from the config, not
                        // from the preferences.
                        String c_name = mConfig.c_name;
                        String c_portrait = mConfig.c_portrait;
                        List<ReMark> c_lists = mConfig.c_lists;
                        // userId must hold a decimal integer here, unlike the request above, which
                        // accepted an empty string.
                        int c_uid = Integer.valueOf(sp.getString("userId", ""));

                        if (mConfig.type.equals("public")) {
                            addComm.setPortrait(c_portrait);
                            addComm.setName(c_name);
                            addComm.setContent(mConfig.content);
                            addComm.setPub_time(now_time);
                            addComm.setUid(c_uid);
                            // Uses the server-assigned id for the new comment, the same kind of id
                            // deleteComment sends.
                            addComm.setComment_id(object.getInt("comment_id"));
                        } else if (mConfig.type.equals("reply")) {
                            addComm.setPortrait(c_portrait);
                            addComm.setName(c_name);
                            addComm.setContent(mConfig.content);
                            addComm.setPub_time(now_time);
                            addComm.setBe_name(mConfig.r_name);
                            addComm.setUid(c_uid);
                            addComm.setBe_portrait(mConfig.r_portrait);
                            addComm.setComment_id(object.getInt("comment_id"));
                            Log.e("setBe_portrait",""+mConfig.r_portrait);
                            Log.e("setBe_name",""+mConfig.r_name);
                        }
                        // c_lists is changed in place, then set onto the bean, so the config and
                        // the bean end up sharing one list.
                        c_lists.add(addComm);
                        if (mConfig.todo == 0) {
                            c_commBean = mConfig.getC_circleItem();
                            c_commBean.setReMarkList(c_lists);
                        } else {
                            m_mtaskBean = mConfig.getM_circleItem();
                            m_mtaskBean.setReMarkList(c_lists);
                        }

                        // The view is null once recycle() has run.
                        if (view != null) {
                            view.update2AddComment();
                        }
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Detaches the view so that responses arriving later skip their view updates.
     */
    public void recycle(){
        view = null;
    }
    /**
     * Sends a type 1 (like) request; control 0 means object is a CommBean, any other value a
     * MtaskBean. On success it adds the user to the front of the like lists, writes them back into
     * the bean, then shows rl and plays the shared like animation on it.
     */
    @Override
    public void addFavort(final List<String> lists, Object object, final SharedPreferences sp,
                          final int control,final List<Integer> uidList,final RelativeLayout rl) {
        String url = "https://api.service-host.example/api/comment/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 1);
        requestParams.put("uid", sp.getString("userId", ""));

        if (control == 0){
            mCommBean = (CommBean) object;
            requestParams.put("msg_id", mCommBean.getMsg_id());
        }else{
            mtaskBean  = (MtaskBean)object;
            requestParams.put("msg_id", mtaskBean.getMsg_id());
        }
        // Likes carry no content or parent comment, so both fields are sent empty.
        requestParams.put("content", "");
        requestParams.put("comment_id", "");
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    Log.i("f_status",jsonObject.getInt("status")+ "" );
                    if (jsonObject.getInt("status") == 200) {

                        if (control == 0){
                            // Inserting at index 0 puts the newest liker first; for example,
                            // portraits [a, b] become [mine, a, b], and uidList gets the id at the
                            // same index so the two lists stay aligned.
                            lists.add(0, sp.getString("portrait", ""));
                            ((CommBean) object).setImgPraise(lists);
                            // userId must parse as an int here, or parseInt throws.
                            uidList.add(0,Integer.parseInt(sp.getString("userId", "")));
                            ((CommBean) object).setUidPraise(uidList);
                        }
                        else{
                            lists.add(0, sp.getString("portrait", ""));
                            ((MtaskBean) object).setImgPraise(lists);
                            uidList.add(0,Integer.parseInt(sp.getString("userId", "")));
                            ((MtaskBean) object).setUidPraise(uidList);
                        }
                        if (view != null) {
                            view.updateAddFavort();
                        }
                        Toast.makeText(context, "点赞成功!", Toast.LENGTH_SHORT).show();
                        // The layout is shown before the animation starts and stays visible until
                        // the listener below hides it.
                        rl.setVisibility(View.VISIBLE);
                        favortLayouts.add(rl);
                        // The animation set is a single static object with one listener slot, so
                        // each successful like replaces the previous listener. Because
                        // favortLayouts collects every shown layout, whichever listener fires
                        // hides all pending ones and then empties the list.
                        HomePageActivity.animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                for (RelativeLayout layout : favortLayouts) {
                                    layout.setVisibility(View.INVISIBLE);
                                }
                                favortLayouts.clear();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rl.startAnimation(HomePageActivity.animationSet);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void deleteComment(final int comm_id) {
        // Re-reads the default preferences before taking the user id.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String url = "https://api.service-host.example/api/delete/comments/";
        RequestParams requestParams = new RequestParams();
        // Only the comment id and user id are sent.
        requestParams.put("comment", comm_id);
        requestParams.put("uid",  preferences.getString("userId", ""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    Log.i("status---a--", status + "");
                    // Success only refreshes the view and shows a toast; this method changes no
                    // bean or list itself.
                    if (status == 200) {
                        if (view != null) {
                            view.update2DeleteComment();
                        }
                        Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sends a type 3 (step-on) request with the same parameter set as a like. flag 0 means object
     * is a CommBean, any other value a MtaskBean.
     */
    @Override
    public void addPress(final Object object,final SharedPreferences sp,final int flag) {
        String url = "https://api.service-host.example/api/comment/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("type",3);
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("content", "");
        requestParams.put("comment_id", "");
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        if (flag == 0){
            requestParams.put("msg_id", ((CommBean)object).getMsg_id());
        }
        else {
            requestParams.put("msg_id", ((MtaskBean)object).getMsg_id());
        }
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String  data =  new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("msg", object.toString());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    // Success only shows a toast; no local data or view is updated.
                    if (status == 200) {
                        Toast.makeText(context, "踩了~",Toast.LENGTH_SHORT).show();
                    }
                    else  {
                        Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the edit box for a reply. The target details travel in the config, and it does the
     * same as showEditTextBody.
     */
    @Override
    public void replyComments(CommentConfig commentConfig) {
        view.updateEditTextBodyVisible(View.VISIBLE,commentConfig);
    }

    /**
     * Deletes a post on the server. On status 200, a "main" condition means object is a CommBean:
     * it is removed from mists and from one of the two lists in hashMap. Any other condition means
     * a MtaskBean that is removed only from mists. Then the view redraws the whole list.
     */
    @Override
    public void deleteMessage(final String msg_id,final List mists,  final Object object,
                              final String condition, final HashMap<Boolean,List> hashMap,boolean isShow) {
        String url = "https://api.service-host.example/api/delete/message/";
        RequestParams requestParams = new RequestParams();
        // The post id and the user id from the constructor's preferences are the only parameters.
        requestParams.put("msg_id",msg_id);

        requestParams.put("uid", preferences.getString("userId", ""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    Log.i("status---a--", status + "");
                    if (status == 200) {
                        // condition must not be null when a 200 reply arrives.
                        if (condition.equals("main")){
                            CommBean commBean = (CommBean) object;
                            // List.remove(Object) drops the first element equal to the bean.
                            mists.remove(commBean);
                            // isShow picks which map entry to clean: true cleans the list under
                            // key false, and false the list under key true.
                            if (isShow){
                                othersLists = hashMap.get(false);
                                // Entries are matched by msg_id, not by object identity, and the
                                // same list is put back under its key.
                                for (int j = 0; j < othersLists.size(); j++){
                                    CommBean others = (CommBean) othersLists.get(j);
                                    if (commBean.getMsg_id().equals(others.getMsg_id())){
                                        othersLists.remove(others);
                                        hashMap.put(false,othersLists);
                                    }
                            }
                        }else {
                                othersLists = hashMap.get(true);
                                for (int b = 0; b < othersLists.size(); b++){
                                    CommBean others = (CommBean) othersLists.get(b);
                                    if (commBean.getMsg_id().equals(others.getMsg_id())){
                                        othersLists.remove(others);
                                        hashMap.put(true,othersLists);
                                    }
                                }
                            }
                        }
                        else{
                            // A MtaskBean is only removed from mists; hashMap is not touched on
                            // this branch.
                            MtaskBean mtaskBean = (MtaskBean) object;
                            mists.remove(mtaskBean);
                            }

                            if (view != null) {
                                view.updateMessage();
                            }
                        Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shows the comment edit box, handing the view the config that describes what is being
     * commented on.
     */
    @Override
    public void showEditTextBody(CommentConfig commentConfig) {
        view.updateEditTextBodyVisible(View.VISIBLE,commentConfig);
    }

    /**
     * Asks the view to redraw the whole list from its current data, without any request.
     */
    @Override
    public void upDateAdapter() {
        view.updateMessage();
    }

}
