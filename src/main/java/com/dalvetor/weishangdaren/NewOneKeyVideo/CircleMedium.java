/*
 * Sends comment, reply, like, dislike and deletion requests for circle posts through
 * HttpUtil.post. When the JSON reply has status 200, it updates the in-memory post data and
 * notifies the screen through CircleUtil and the CircleInterface given to the constructor. Each
 * request identifies the user with userId, userName or portrait from SharedPreferences and parses
 * the body as JSON with "status" and "msg". A non-200 status shows msg in a toast, and a network
 * failure shows a fixed toast. Comments, likes and dislikes share one endpoint and are told apart
 * by the numeric type 2, 1 and 3. Responses arrive after the calling method returns, so now_time
 * and praiseLayout are instance state read and changed later by the callbacks.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.app.Activity;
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
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMedium {
    private Context context;
    private Activity activity;
    private CommBean c_commBean;
    /**
     * The like-animation layout currently playing, or null; addFavort uses it to hide an earlier
     * animation when a different post is liked.
     */
    private RelativeLayout praiseLayout;
    private CircleInterface circleInterface;
    private CommBean mCommBean;
    /**
     * Set at the start of each addComment call and read when that call's response arrives, as the
     * pub_time of the locally added comment.
     */
    private String now_time;
    /**
     * Default shared preferences, the userId source for deleteCircle and deleteComment; the other
     * request methods take their preferences as a parameter.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The context drives the default preference lookup and every toast shown by the response
     * callbacks.
     */
    public CircleMedium(Activity activity, Context context, CircleInterface circleInterface) {
        this.context = context;
        this.activity = activity;
        this.circleInterface = circleInterface;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * 添加评论
     */
    public void addComment(final CommentConfig mConfig, final SharedPreferences sp) {
        //获取当前时间
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1: in March get returns 2 and month becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String str_month;
        String str_day;
        String str_hour;
        String str_minute;
        // Each part is zero-padded to two digits, so 7 becomes "07" while 12 stays "12".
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
        // Hour 9 and minute 5 give "09:05" at the end of this string; the year and seconds are
        // left out.
        now_time = str_month + "月" + str_day + "日 " + str_hour + ":" + str_minute;
        Log.i("now_time", now_time);

        // With a null config no request is sent, although the time has already been computed.
        if (mConfig != null) {
            String url = "https://api.sample-host.example/api/comment/message/";

            RequestParams params = new RequestParams();
            // Type 2 marks a comment on the shared endpoint; addFavort sends 1 and addPress sends
            // 3.
            params.put("type", 2);
            params.put("uid", sp.getString("userId", ""));
            params.put("msg_id", mConfig.getC_circleItem().getMsg_id());
            params.put("content", mConfig.content);

            Log.i("type---", mConfig.type);
            // A "public" comment targets the post itself, so comment_id is sent empty. Any other
            // type replies to the comment given by r_comment_id. The type must be non-null here,
            // because equals is called on it.
            if (mConfig.type.equals("public")) {
                params.put("comment_id", "");
            } else {
                params.put("comment_id", mConfig.r_comment_id);
            }

            params.put("name", sp.getString("userName", ""));
            params.put("portrait", sp.getString("portrait", ""));

            Log.i("c_uid", "uid:" + sp.getString("userId", ""));
            Log.i("c_content", mConfig.content);
            Log.i("c_name", sp.getString("userName", ""));
            Log.i("c_portrait", sp.getString("portrait", ""));
            // The handler runs after this method has returned and reads the final mConfig and sp
            // captured here.
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String msg = jsonObject.getString("msg");

                        Log.i("object", jsonObject.toString());
                        // Only status 200 counts as success; other statuses show the server's msg.
                        // A body that is not JSON, or lacks status or msg, only has its exception
                        // printed.
                        if (jsonObject.getInt("status") == 200) {
                            Log.i("c_status", jsonObject.getInt("status") + ",");
                            // The new comment is built locally from the config rather than
                            // reloaded from the server, taking its comment_id from the response.
                            ReMark addComm = new ReMark();

                            String c_name = mConfig.c_name;
                            String c_portrait = mConfig.c_portrait;
                            List<ReMark> c_lists = mConfig.c_lists;
                            // userId is stored as a string and must parse as an integer at this
                            // point.
                            int c_uid = Integer.valueOf(sp.getString("userId", ""));
                            if (mConfig.type.equals("public")) {
                                addComm.setPortrait(c_portrait);
                                addComm.setName(c_name);
                                addComm.setContent(mConfig.content);
                                addComm.setPub_time(now_time);
                                addComm.setUid(c_uid);
                                addComm.setComment_id(jsonObject.getInt("comment_id"));
                            } else if (mConfig.type.equals("reply")) {
                                addComm.setPortrait(c_portrait);
                                addComm.setName(c_name);
                                addComm.setContent(mConfig.content);
                                addComm.setPub_time(now_time);
                                addComm.setBe_name(mConfig.r_name);
                                addComm.setUid(c_uid);
                                addComm.setBe_portrait(mConfig.r_portrait);
                                addComm.setComment_id(jsonObject.getInt("comment_id"));

                                Log.e("setBe_portrait", "" + mConfig.r_portrait);
                                Log.e("setBe_name", "" + mConfig.r_name);
                            }
                            // The comment is appended to the end of the config's list, and that
                            // list is then set on the post so the post carries it.
                            c_lists.add(addComm);

                            c_commBean = mConfig.getC_circleItem();

                            c_commBean.setReMarkList(c_lists);

                            // Tells the screen to redraw through praiseRightCommentUpdate once the
                            // data is updated.
                            CircleUtil.RightPraiseCommentUpdate(circleInterface);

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

    }


    /**
     * 删除动态
     */
    public void deleteCircle(final String msg_id, final List mists, final CommBean commBean) {

        String url = "https://api.sample-host.example/api/delete/message/";
        RequestParams params = new RequestParams();
        // The post id and the stored userId are the only parameters sent.
        params.put("msg_id", msg_id);
        params.put("uid", preferences.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responsStrs = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(responsStrs);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");

                    Log.i("status---a--", status + "");
                    if (status == 200) {
                        // On success the post is removed from the caller's list by equals before
                        // the adapter refresh. The list needs to be the one the adapter displays
                        // for the row to disappear.
                        mists.remove(commBean);
                        CircleUtil.ToUpdateAdapter(circleInterface);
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
     * 添加赞
     */
    public void addFavort(final List<String> lists, final CommBean mCommBean, final SharedPreferences sp, final List<Integer> uidList, final RelativeLayout rl) {
        String url = "https://api.sample-host.example/api/comment/message/";

        RequestParams params = new RequestParams();
        // Type 1 marks a like; a like carries no text and targets no comment, so content and
        // comment_id are empty.
        params.put("type", 1);
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", mCommBean.getMsg_id());
        params.put("content", "");
        params.put("comment_id", "");
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responsStrs = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(responsStrs);

                    String msg = jsonObject.getString("msg");
                    Log.i("f_status", jsonObject.getInt("status") + "");
                    if (jsonObject.getInt("status") == 200) {
                        // The current user's portrait and uid are both inserted at index 0.
                        // Because they are prepended together, the two lists stay index-aligned,
                        // and the newest liker shows first.
                        lists.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(lists);

                        uidList.add(0, Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);

                        CircleUtil.PraiseUpdate(circleInterface);


                        Toast.makeText(context, "点赞成功!", Toast.LENGTH_SHORT).show();
                        // Only one like animation shows at a time: a different layout still
                        // referenced here is hidden and its animation cleared before rl takes over
                        // praiseLayout.
                        if (praiseLayout != null && praiseLayout != rl) {
                            praiseLayout.setVisibility(View.INVISIBLE);
                            praiseLayout.clearAnimation();
                        }
                        praiseLayout = rl;
                        rl.setVisibility(View.VISIBLE);

                        // CircleAdapter.animationSet is static and shared, so this listener
                        // replaces the one set by any earlier like.
                        CircleAdapter.animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rl.setVisibility(View.INVISIBLE);
                                // praiseLayout is cleared only if no newer like has taken it over
                                // in the meantime.
                                if (praiseLayout == rl) {
                                    praiseLayout = null;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rl.startAnimation(CircleAdapter.animationSet);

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
     * 添加踩
     */
    public void addPress(CommBean commBean, SharedPreferences sp) {
        String url = "https://api.sample-host.example/api/comment/message/";
        RequestParams params = new RequestParams();
        // Type 3 marks a dislike; success only shows a toast and changes no local data.
        params.put("type", 3);
        params.put("uid", sp.getString("userId", ""));
        params.put("content", "");
        params.put("comment_id", "");
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("msg_id", commBean.getMsg_id());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responsStrs = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(responsStrs);
                    Log.i("msg", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status == 200) {
                        Toast.makeText(context,"踩了~",Toast.LENGTH_SHORT).show();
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
     * 删除评论
     */
    public void deleteComment(int comm_id) {
        // Re-reads the default preferences, the same source the constructor used.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String url = "https://api.sample-host.example/api/delete/comments/";
        RequestParams params = new RequestParams();
        // The id is sent under the key "comment". No local list is changed here; on success the
        // method only calls praiseRightCommentUpdate.
        params.put("comment", comm_id);
        params.put("uid", preferences.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responsStrs = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(responsStrs);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");

                    Log.i("status---a--", status + "");
                    if (status == 200) {
                        CircleUtil.RightPraiseCommentUpdate(circleInterface);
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
     * Only asks the screen to show the comment input with this config; the config's type later
     * decides in addComment whether a public comment or a reply is posted.
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        CircleUtil.ToEditTextVisible(circleInterface, commentConfig);
    }


    /**
     * Same call as showEditTextBody; the difference between a reply and a comment lies only in the
     * config passed.
     */
    public void replyComments(CommentConfig commentConfig) {
        CircleUtil.ToEditTextVisible(circleInterface, commentConfig);
    }
}
