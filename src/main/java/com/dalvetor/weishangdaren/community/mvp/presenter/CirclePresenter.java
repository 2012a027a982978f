package com.dalvetor.weishangdaren.community.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePresenter implements CircleContract.Presenter{
    /**
     * Set to null by recycle(); every HTTP callback tests it before calling.
     */
    private CircleContract.View view;
    private Context context;
    private CommBean mCommBean;
    private MtaskBean mtaskBean;
    /**
     * Default preferences from the constructor, used by deleteMessage; deleteComment reloads them
     * into this field, while the other actions use the SharedPreferences passed to them.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Reassigned in deleteMessage to the list taken from the caller's map, so it aliases that list
     * rather than holding a copy.
     */
    private List othersLists = new ArrayList();
    private List rehireList = new ArrayList();
    private List allList = new ArrayList();
    /**
     * Like overlays whose animation has started; the listener on the shared animation hides and
     * empties all of them when an animation ends, so overlays from several quick likes are cleared
     * together.
     */
    private final List<RelativeLayout> favortLayouts = new ArrayList<>();
    /**
     * Receive the item that last had a comment added, in addComment's success callback.
     */
    private CommBean c_commBean;
    private MtaskBean m_mtaskBean;

    public CirclePresenter(CircleContract.View view, Context context) {
        this.view=view;
        this.context=context;
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
        editor=preferences.edit();
    }

    /**
     * 添加评论
     */
    public void addComment(final CommentConfig mConfig, final SharedPreferences preferences) {
        // The timestamp for the new comment is taken when the request is sent, not when the reply
        // arrives, and it is shown locally without a reload.
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; seconds are read but are not part of the
        // text.
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String str_month;
        if (month<10){
            str_month = "0"+String.valueOf(month);
        }else{
            str_month = String.valueOf(month);
        }
        String str_day;
        if (day<10){
            str_day = "0"+String.valueOf(day);
        }else{
            str_day = String.valueOf(day);
        }
        String str_hour;
        if (hour<10){
            str_hour = "0"+String.valueOf(hour);
        }else{
            str_hour = String.valueOf(hour);
        }
        String str_minute;
        if (minute<10){
            str_minute = "0"+String.valueOf(minute);
        }else{
            str_minute = String.valueOf(minute);
        }
        // Each part is padded to two digits, so 5 March at 9:07 gives 03月05日 09:07.
        final String now_time=str_month+"月"+str_day+"日 "+str_hour+":"+str_minute;
        Log.i("now_time",now_time);
        // A null config sends nothing and shows no toast.
        if(mConfig!=null) {
            String url="https://api.service.example/api/comment/message/";
            RequestParams requestParams=new RequestParams();
            // Type 2 on this endpoint is the comment action; addFavort posts type 1 and addPress
            // posts type 3 to the same URL.
            requestParams.put("type",2);
            requestParams.put("uid",preferences.getString("userId",""));
            if (mConfig.todo==0){
                requestParams.put("msg_id",mConfig.getC_circleItem().getMsg_id());
            }else{
                requestParams.put("msg_id",mConfig.getM_circleItem().getMsg_id());
            }
            requestParams.put("content",mConfig.content);
            Log.i("type---",mConfig.type);
            // A top-level comment sends an empty comment_id; any other type replies to the comment
            // given by r_comment_id.
            if (mConfig.type.equals("public")){
                requestParams.put("comment_id","");
            }else{
                requestParams.put("comment_id",mConfig.r_comment_id);
            }
            requestParams.put("name",preferences.getString("userName",""));
            requestParams.put("portrait",preferences.getString("portrait",""));
            Log.i("c_uid","uid:"+preferences.getString("userId",""));
            Log.i("c_content",mConfig.content);
            Log.i("c_name",preferences.getString("userName",""));
            Log.i("c_portrait",preferences.getString("portrait",""));
            HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data=new String(bytes);
                    try {
                        JSONObject object=new JSONObject(data);
                        String msg=object.getString("msg");
                        Log.i("object",object.toString());
                        // Success is judged by the status field in the body, not by the HTTP code,
                        // which any onSuccess call already had.
                        if (object.getInt("status")==200){
                            Log.i("c_status",object.getInt("status")+",");
                            ReMark addComm=new ReMark();
                            String c_name=mConfig.c_name;
                            String c_portrait=mConfig.c_portrait;
                            List<ReMark> c_lists=mConfig.c_lists;
                            // userId must be a decimal integer, because Integer.valueOf throws
                            // NumberFormatException otherwise, and the JSONException catch below
                            // does not handle that.
                            int c_uid=Integer.valueOf(preferences.getString("userId",""));
                            // Both branches store the server's comment_id; a reply also records
                            // the name and portrait of the person being answered as be_name and
                            // be_portrait.
                            if (mConfig.type.equals("public")){    //针对主贴回复
                                addComm.setPortrait(c_portrait);
                                addComm.setName(c_name);
                                addComm.setContent(mConfig.content);
                                addComm.setPub_time(now_time);
                                addComm.setUid(c_uid);
                                addComm.setComment_id(object.getInt("comment_id"));
                            }else if (mConfig.type.equals("reply")){    //针对回复的回复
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
                            // The comment is appended to the config's c_lists, and that same list
                            // is set on the item, so the view's update2AddComment refresh renders
                            // the new comment without a fetch.
                            c_lists.add(addComm);
                            if (mConfig.todo==0) {
                                c_commBean=mConfig.getC_circleItem();
                                c_commBean.setReMarkList(c_lists);
                            }else{
                                m_mtaskBean=mConfig.getM_circleItem();
                                m_mtaskBean.setReMarkList(c_lists);
                            }
                            if (view!=null) {
                                view.update2AddComment();
                            }
                            Toast.makeText(context,"评论成功",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(context,"网络请求失败！",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 释放View（保证Activity不被View持有）
     */
    public void recycle(){
        // Lets the activity be released while requests are pending; later callbacks skip the view
        // update but still show toasts through context.
        if (null!=view){
            view=null;
        }
    }

    /**
     * 点赞
     * @param imgPraise
     * @param preferences
     * @param flag
     */
    @Override
    public void addFavort(final List<String> imgPraise, final Object bean, final SharedPreferences preferences, final int flag, final List<Integer> idPraise, final RelativeLayout rl) {
        // Uses the same endpoint as addComment, with type 1 and empty content and comment_id.
        String url="https://api.service.example/api/comment/message/";
        RequestParams requestParams=new RequestParams();
        requestParams.put("type",1);
        requestParams.put("uid",preferences.getString("userId",""));
        // The bean is also kept in mCommBean or mtaskBean, so those fields hold the item that was
        // liked last.
        if (flag==0){
            mCommBean=(CommBean) bean;
            requestParams.put("msg_id",mCommBean.getMsg_id());
        }else{
            mtaskBean=(MtaskBean) bean;
            requestParams.put("msg_id",mtaskBean.getMsg_id());
        }
        requestParams.put("content","");
        requestParams.put("comment_id","");
        requestParams.put("name",preferences.getString("userName",""));
        requestParams.put("portrait",preferences.getString("portrait",""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String msg=jsonObject.getString("msg");
                    Log.i("f_status",""+jsonObject.getInt("status"));
                    if (jsonObject.getInt("status")==200) {
                        //点完赞后，界面手动更新图片
                        if (flag==0) {
                            // The portrait and user id are both inserted at index 0, so the newest
                            // liker comes first and position i refers to the same user in both
                            // lists.
                            imgPraise.add(0, preferences.getString("portrait", ""));
                            ((CommBean) bean).setImgPraise(imgPraise);
                            // This parse throws NumberFormatException if userId is not numeric, as
                            // in addComment.
                            idPraise.add(0,Integer.parseInt(preferences.getString("userId", "")));
                            ((CommBean) bean).setUidPraise(idPraise);
                        }else{
                            imgPraise.add(0, preferences.getString("portrait", ""));
                            ((MtaskBean) bean).setImgPraise(imgPraise);
                            idPraise.add(0,Integer.parseInt(preferences.getString("userId", "")));
                            ((MtaskBean) bean).setUidPraise(idPraise);
                        }
                        if (view!=null) {
                            view.updateAddFavort();
                        }
                        Toast.makeText(context,"点赞成功!",Toast.LENGTH_SHORT).show();
                        // rl is shown, queued in favortLayouts and animated with the static
                        // animation shared through HomePageActivity.
                        rl.setVisibility(View.VISIBLE);
                        favortLayouts.add(rl);
                        // Setting the listener replaces any earlier one on the shared animation,
                        // but the replacement still hides every queued layout, including those
                        // from earlier likes.
                        HomePageActivity.animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Every queued overlay is hidden and the queue is emptied, so each
                                // layout is hidden at most once per like.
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
                    }else{
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context,"网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除评论
     */
    @Override
    public void deleteComment(int comm_id) {
        // Reloads the default preferences into the field, so later deleteMessage calls read the
        // same store.
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
        String url="https://api.service.example/api/delete/comments/";
        RequestParams requestParams=new RequestParams();
        // Only the comment id and user id are sent; no local list is edited here, and the view has
        // to refresh its own data in update2DeleteComment.
        requestParams.put("comment",comm_id);
        requestParams.put("uid",preferences.getString("userId",""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status=jsonObject.getInt("status");
                    String msg=jsonObject.getString("msg");
                    Log.i("status---a--",""+status);
                    if (status==200) {
                        if (view!=null) {
                            view.update2DeleteComment();
                        }
                        Toast.makeText(context,"删除成功!",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context,"网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 踩
     */
    @Override
    public void addPress(Object bean, SharedPreferences preferences, int flag) {
        // Type 3 on the shared endpoint; the only result is a toast, and no bean, list or view
        // changes.
        String url="https://api.service.example/api/comment/message/";
        RequestParams requestParams=new RequestParams();
        requestParams.put("type",3);
        requestParams.put("uid",preferences.getString("userId",""));
        requestParams.put("content","");
        requestParams.put("comment_id","");
        requestParams.put("name",preferences.getString("userName",""));
        requestParams.put("portrait",preferences.getString("portrait",""));
        // flag 0 casts the bean to CommBean and any other value to MtaskBean; a mismatched bean
        // throws ClassCastException before any request is sent.
        if (flag==0){
            requestParams.put("msg_id",((CommBean)bean).getMsg_id());
        }else{
            requestParams.put("msg_id",((MtaskBean)bean).getMsg_id());
        }
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                try {
                    JSONObject object=new JSONObject(data);
                    Log.i("msg",object.toString());
                    int status=object.getInt("status");
                    String msg=object.getString("msg");
                    if (status==200){
                        Toast.makeText(context,"踩了~",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context,"网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 回复评论的具体逻辑
     */
    @Override
    public void replyComments(CommentConfig commentConfig) {
        // The view is used without a null check, so this must run before recycle().
        view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }

    /**
     * 删除消息
     */
    @Override
    public void deleteMessage(String msg_id, final List mlistm, final Object bean, final String condition, final HashMap<Boolean, List> map, final boolean flag) {
        // The user id comes from the field preferences rather than from a parameter.
        String url="https://api.service.example/api/delete/message/";
        RequestParams requestParams=new RequestParams();
        requestParams.put("msg_id",msg_id);
        requestParams.put("uid",preferences.getString("userId",""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status=jsonObject.getInt("status");
                    String msg=jsonObject.getString("msg");
                    Log.i("status---a--",""+status);
                    if (status==200) {
                        // The "main" condition means the bean is a CommBean post; any other value
                        // treats it as a MtaskBean task.
                        if (condition.equals("main")) {     //帖子删除
                            CommBean commBean=(CommBean) bean;
                            mlistm.remove(commBean);
                            // The post is also removed from the map entry under the opposite key:
                            // flag true cleans map.get(false), and flag false cleans
                            // map.get(true). Entries are matched by msg_id, not by reference.
                            if (flag) {  //对照commBean，在othersList里面删除这项
                                othersLists = map.get(false);
                                for (int j = 0; j < othersLists.size(); j++) {
                                    CommBean comment = (CommBean) othersLists.get(j);
                                    if (commBean.getMsg_id().equals(comment.getMsg_id())) {
                                        othersLists.remove(comment);
                                        // The same list object is put back under its key, so the
                                        // map entry points to the edited list.
                                        map.put(false, othersLists);
                                    }
                                }
                            } else {
                                othersLists = map.get(true);
                                for (int b = 0; b < othersLists.size(); b++) {
                                    CommBean comment = (CommBean) othersLists.get(b);
                                    if (commBean.getMsg_id().equals(comment.getMsg_id())) {
                                        othersLists.remove(comment);
                                        map.put(true, othersLists);
                                    }
                                }
                            }
                        }else{      //任务删除
                            // A task is removed only from mlistm; the map is not touched.
                            MtaskBean mtaskBean=(MtaskBean)bean;
                            mlistm.remove(mtaskBean);
                        }
                        // Both branches share this refresh and toast once the local lists are
                        // updated.
                        if (view!=null) {
                            view.updateMessage();
                        }
                        Toast.makeText(context,"删除成功!",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context,"网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发表评论
     */
    @Override
    public void showEditTextBody(CommentConfig commentConfig) {
        // This does the same as replyComments, and it also needs a live view.
        view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }

    /**
     * 更新Adapter
     */
    @Override
    public void upDateAdapter() {
        // The view is called directly, so this too must run before recycle().
        view.updateMessage();
    }

}
