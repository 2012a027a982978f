/*
 * Routes taps on a community homepage screen through one onClick switch keyed on the tapped view's
 * id, using shared preferences, the static login flag and fields set elsewhere in the class. Share
 * and popup-opening taps first check MainActivity.isLogin and otherwise open the login screen with
 * a "login_register" extra of "login". Publishing buttons in the popup need their type code in
 * acceptList, or for some types the task flag isCommit, plus a nonzero red_send preference, before
 * storing a commitType code and starting the matching editor screen. Profile taps edit or copy
 * fields only for the head page or the user's own page, and the ad button posts a message to the
 * server.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangyi.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.activitys.TextActivity;
import com.dalvetor.weishangyi.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.widgets.HelpPopWindow;
import com.dalvetor.weishangyi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private RelativeLayout comm_back;
    /**
     * The tag on iv_right_top2 is read as a String on each tap, and the popup opens only if it
     * contains "get".
     */
    private ImageView iv_commit, iv_right_top2, iv_right_share;
    private ImageView logo, picture;
    /**
     * The tag on hang_iv is read as a String, and containing "task" switches the popup into task
     * mode; both hang_iv and iv_commit read this tag.
     */
    private ImageView hang_iv;
    private TextView tv_name, tv_weixin, tv_autograph;//姓名、微信号、简介
    /**
     * Each publishing branch writes commitType, isCommit and tuwenfirst through editor, and the
     * values persist only because each branch ends with editor.commit().
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Compared against "isHead"; together with a non-empty myOwn it decides whether profile fields
     * react to taps at all.
     */
    private String ifHead;
    /**
     * These values are copied to the clipboard and handed to NewShareAction, and sharing goes
     * ahead only when share_logo and share_link are both non-empty.
     */
    private String share_title, share_desc, share_link, share_logo, share_qrcode_size, share_x, share_y;
    private RelativeLayout main_rl;
    private LinearLayout ll_edit_weixin, ll_jianjie;
    /**
     * Every popup button case calls dismiss on this without a null check, so those cases assume
     * showPopurWindow has already built it.
     */
    private PopupWindow popWnd;
    private Context context;
    /**
     * Publishing icons inside the popup, and im_mission is hidden whenever task mode is entered.
     */
    private ImageView im_red, im_video, im_picture, im_voice, im_beautiful_letter, im_mission;
    /**
     * Moderation buttons that call Gag with codes 2, 1 and 3 respectively, always passing
     * Operation_moblie.
     */
    private Button btn_one, btn_forever, btn_delect;
    private int show;
    /**
     * A value of 1 together with a non-null mVideoView makes the back tap stop video playback
     * before leaving.
     */
    private int online;
    /**
     * introduce is appended to the help page path before that page is loaded into HelpPopWindow.
     */
    private String introduce, start;
    private RelativeLayout rl_canyuactivity;
    private PLVideoTextureView mVideoView;
    /**
     * Myself_uid is compared with the stored userId to tell the owner's own page from another
     * user's page.
     */
    private String myOwn, Operation_moblie, Myself_uid;
    /**
     * Decides whether the ad post carries the stored task_msg_id or an empty msg_id.
     */
    private boolean isFromTask = false;
    /**
     * Passed to the photo picker as the current selection, so earlier picks show as already
     * chosen.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Holds type codes as strings that gate the popup buttons: "1" photo, "3" video, "8" article,
     * "2" voice, "4" red packet and "5" task.
     */
    private List<String> acceptList = new ArrayList<>();//发布的内容
    /**
     * Only the hang_iv and iv_commit taps set this true, and no case here sets it back. Once set,
     * the photo, video, voice and red packet buttons work even when acceptList lacks their code.
     */
    private boolean isCommit = false;
    /**
     * A new GiftMoneyDialog replaces this each time a branch shows one.
     */
    private GiftMoneyDialog gift;
    /**
     * Set true before the logo tap starts the photo picker. The picture tap leaves it unchanged,
     * so later code can tell a logo pick apart from a picture pick.
     */
    private boolean isLogo = false;

    @Override
    public void onClick(View v) {
        // Read once per tap. A value of 0 blocks most publishing buttons and opens GiftMoneyDialog
        // instead; the red packet button itself skips this check.
        int red_send = sp.getInt("red_send", 0);
        switch (v.getId()) {
            case R.id.comm_back:
                // Playback is stopped before the activity is left, and only when online is 1 and
                // the view exists.
                if (online == 1 && mVideoView != null) {
                    mVideoView.stopPlayback();
                }
                onBackPressed();
                finish();
                break;
            case R.id.iv_right_share:
                // Logged-in users share; everyone else is sent to the login screen with the same
                // extra used by the other gated cases.
                if (MainActivity.isLogin) {
                    showLogin();
                    Log.i("sahre_title---", "share:" + share_title);
                    Log.i("share_desc---", "share:" + share_desc);
                    Log.i("share_link---", "share:" + share_link);
                    Log.i("share_logo---", "share:" + share_logo);
                    Log.i("share_qrcode_size---", "share:" + share_qrcode_size);
                    Log.i("share_x---", "share:" + share_x);
                    Log.i("share_y---", "share:" + share_y);
                    // 复制文本到剪切板
                    ClipBoradUtil.setInfo(context, share_title, share_desc, share_link);
                    // Both the logo and the link must be non-empty to build the share image.
                    // Otherwise a toast asks the user to contact support, although the text has
                    // already been copied to the clipboard.
                    if (!TextUtils.isEmpty(share_logo) && !TextUtils.isEmpty(share_link)) {
                        // The share image is built on a separate thread, so this tap returns at
                        // once. The activity is passed in so NewShareAction can act on it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewShareAction action = new NewShareAction(context, HomePageActivity.this);
                                action.getPicWithBack(share_desc + share_link,
                                        share_logo, share_link, share_qrcode_size, share_x, share_y);
                            }
                        }).start();
                    } else {
                        Toast.makeText(this, "请联系客服", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //跳转到登录注册界面
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            case R.id.rl_canyuactivity:
                System.out.println("sdfsd:" + myOwn);
                Log.i("onclick", "onclick");
                // The tag must already be a non-null String when this runs. A tag without "get"
                // makes a logged-in tap do nothing.
                String tag1 = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    if (tag1.contains("get")) {
                        // The popup opens with the current isCommit, so it stays in task mode if a
                        // task tap happened earlier.
                        showPopurWindow(isCommit);
                    }
                } else {
                    //跳转到登录注册界面
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            // This case behaves the same as the rl_canyuactivity tap, again keyed on
            // iv_right_top2's tag.
            case R.id.iv_right_top2:
                Log.i("onclick", "onclick");
                String tag = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    if (tag.contains("get")) {
                        showPopurWindow(isCommit);
                    }
                } else {
                    //跳转到登录注册界面
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            case R.id.hang_iv:
                Log.i("onclick", "onclick");
                String tag_new = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    // Task mode sets isCommit before the popup is shown so that task-permitted
                    // types pass their checks, then hides the task icon.
                    if (tag_new.contains("task")) {
                        isCommit = true;
                        showPopurWindow(isCommit);
                        im_mission.setVisibility(View.GONE);

                    }
                } else {
                    //跳转到登录注册界面
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            case R.id.iv_commit:
                Log.i("onclick", "onclick");
                // This reads hang_iv's tag rather than the tag of the tapped view, so this tap
                // behaves exactly like the hang_iv tap.
                String new_tag = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    if (new_tag.contains("task")) {
                        isCommit = true;
                        showPopurWindow(isCommit);
                        im_mission.setVisibility(View.GONE);
                    }
                } else {
                    //跳转到登录注册界面
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            case R.id.btn_one:
                // Each moderation button maps to one Gag code: btn_one gives 2, btn_forever gives
                // 1 and btn_delect gives 3.
                Gag(2, Operation_moblie);
                break;
            case R.id.btn_forever:
                Gag(1, Operation_moblie);
                break;
            case R.id.btn_delect:
                Gag(3, Operation_moblie);
                break;
            case R.id.logo:
                // Editing the logo needs the head page or a non-empty myOwn, and also the stored
                // "edit" int to equal 1. A missing key reads as 0, so the tap does nothing.
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getInt("edit", 0) == 1) {
                        isLogo = true;
                        doPickPhotoAction();
                    }
                }
                break;
            case R.id.tv_name:
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // Only the owner gets the rename dialog. A missing userId reads as "" and
                    // fails to match a non-empty Myself_uid.
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_name, "请修改姓名");
                    }
                }
                break;
            case R.id.picture:
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getInt("edit", 0) == 1) {
                        doPickPhotoAction();
                    }
                }
                break;
            case R.id.description_id_new:
                // The help popup is anchored on main_rl and loads a page whose path is the
                // introduce value.
                HelpPopWindow popWindow2 = new HelpPopWindow(HomePageActivity.this, main_rl);
                System.out.println("说明：" + introduce);
                popWindow2.LoadUrl("https://h5.sample-host.example" + introduce);
                break;
            case R.id.ll_edit_weixin:
                //复制微信号
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // The owner is offered an edit dialog for the WeChat ID, while other users get
                    // the trimmed ID copied to the clipboard with a confirmation toast.
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_weixin, "请修改个人微信");
                    } else {
                        ClipBoradUtil.setInfo(context, tv_weixin.getText().toString().trim());
                        showToast("微信号已复制");
                    }
                }
                break;
            case R.id.ll_jianjie:
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // Like the name case, only the owner gets the dialog for editing the profile
                    // introduction.
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_autograph, "请修改个人简介");
                    }
                }
                break;
            case R.id.close_popur:
                popWnd.dismiss();
                break;
            case R.id.im_picture://照片
                // Photo posting is allowed when acceptList holds "1", or in task mode through the
                // else branch. Otherwise a toast explains that photos cannot be posted here.
                if (acceptList.contains("1")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        // Either branch leaves commitType as "1", because putString replaces any
                        // existing value under the same key.
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {
                            editor.putString("commitType", "1");
                        }
                        // Only the accept-list path resets the stored isCommit flag to false. The
                        // task-mode path below leaves that stored flag as it was.
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        // Opens the picker for up to 9 photos with a camera entry, seeded with
                        // selectedPhotos, and the popup is dismissed after the picker starts.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(HomePageActivity.this);
                        popWnd.dismiss();

                    }
                } else {
                    // The task-mode fallback uses the same red_send gate and the same commitType
                    // "1" as the path above.
                    if (isCommit) {//有任务可以发图
                        if (red_send == 0) {
                            Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                            popWnd.dismiss();
                            gift = new GiftMoneyDialog(context, this);
                            gift.setCanceledOnTouchOutside(false);
                            gift.show();
                        } else {
                            if (sp.contains("commitType")) {
                                editor.remove("commitType");
                                editor.putString("commitType", "1");
                            } else {
                                editor.putString("commitType", "1");
                            }
                            editor.putBoolean("tuwenfirst", true);
                            editor.commit();
                            PhotoPicker.builder()
                                    .setPhotoCount(9)
                                    .setShowCamera(true)
                                    .setSelected(selectedPhotos)
                                    .start(HomePageActivity.this);
                            popWnd.dismiss();

                        }
                    } else {
                        Toast.makeText(this, "这里不能发图哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_video://视频
                // Video uses acceptList code "3" and stores commitType "3", then opens the
                // recorder.
                if (acceptList.contains("3")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "3");
                        } else {
                            editor.putString("commitType", "3");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.commit();
                        Intent ii = new Intent(context, NewRecordVideoActivity.class);
                        // The recorder is always given the literal text "no use" as its url extra.
                        ii.putExtra("url", "no use");
                        startActivity(ii);
                        popWnd.dismiss();

                    }
                } else {
                    // Task-mode fallback for video, which stores commitType "3" without touching
                    // the stored isCommit flag.
                    if (isCommit) {
                        if (red_send == 0) {
                            Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                            popWnd.dismiss();
                            gift = new GiftMoneyDialog(context, this);
                            gift.setCanceledOnTouchOutside(false);
                            gift.show();
                        } else {
                            if (sp.contains("commitType")) {
                                editor.remove("commitType");
                                editor.putString("commitType", "3");
                            } else {
                                editor.putString("commitType", "3");
                            }
                            editor.commit();
                            Intent ii = new Intent(context, NewRecordVideoActivity.class);
                            ii.putExtra("url", "no use");
                            startActivity(ii);
                            popWnd.dismiss();

                        }
                    } else {
                        Toast.makeText(this, "这里不能发视频哦~！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_beautiful_letter://美图美文
                // Articles have no task-mode fallback and write no preferences. They only pass the
                // red_send gate and then open EditArticleActivity.
                if (acceptList.contains("8")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        startActivity(new Intent(this, EditArticleActivity.class));
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发美文美图哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_voice://语音
                // For voice, acceptList code "2" maps to commitType "4", so the list codes and the
                // stored commitType codes differ. For example, a voice tap checks for "2" but
                // stores "4".
                if (acceptList.contains("2")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "4");
                        } else {
                            editor.putString("commitType", "4");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.commit();
                        Intent i3 = new Intent(this, TextActivity.class);
                        startActivity(i3);
                        popWnd.dismiss();

                    }
                } else {
                    // Task-mode fallback for voice, which stores commitType "4" and opens
                    // TextActivity.
                    if (isCommit) {//有任务可以发
                        if (red_send == 0) {
                            Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                            popWnd.dismiss();
                            gift = new GiftMoneyDialog(context, this);
                            gift.setCanceledOnTouchOutside(false);
                            gift.show();
                        } else {
                            if (sp.contains("commitType")) {
                                editor.remove("commitType");
                                editor.putString("commitType", "4");
                            } else {
                                editor.putString("commitType", "4");
                            }
                            editor.commit();
                            Intent i3 = new Intent(this, TextActivity.class);
                            startActivity(i3);
                            popWnd.dismiss();

                        }
                    } else {
                        Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.im_red://红包
                // For the red packet, list code "4" maps to commitType "2". There is no red_send
                // check, and the dialog is shown before the popup closes.
                if (acceptList.contains("4")) {//可以发红包
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {
                        editor.putString("commitType", "2");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else {
                    // In task mode a red packet can be sent even without list code "4", and the
                    // stored isCommit flag is left as it was.
                    if (isCommit) {//有任务可以发
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "2");
                        } else {
                            editor.putString("commitType", "2");
                        }
                        editor.commit();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发红包哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_mission:
                // The task button needs list code "5" and has no task-mode fallback. It stores
                // commitType "5", sets tuwenfirst and opens TextActivity.
                if (acceptList.contains("5")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "5");
                        } else {
                            editor.putString("commitType", "5");
                        }
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        Intent intent = new Intent(this, TextActivity.class);
                        startActivity(intent);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_Ad:
                // Posts a message of type 7 whose content fields are all empty, with the user id,
                // name, portrait and entry_id taken from preferences (empty when they are
                // missing).
                String AdUrl = "/save/messages/";
                RequestParams ADparams = new RequestParams();
                ADparams.put("uid", sp.getString("userId", ""));
                ADparams.put("name", sp.getString("userName", ""));
                ADparams.put("portrait", sp.getString("portrait", ""));
                ADparams.put("type", 7);
                ADparams.put("entry_id", sp.getString("entry_id", ""));
                ADparams.put("content", "");
                ADparams.put("image", "");
                ADparams.put("picture", "");
                ADparams.put("material", "");
                ADparams.put("desc", "");
                // When coming from a task, the post links to the stored task_msg_id; otherwise
                // msg_id is sent empty.
                if (isFromTask) {
                    ADparams.put("msg_id", sp.getString("task_msg_id", ""));
                } else {
                    ADparams.put("msg_id", "");
                }

                System.out.println("canshu:" + ADparams.toString());
                HttpUtil.post("https://api.sample-host.example" + AdUrl, ADparams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // The response body is decoded with the platform default charset before it
                        // is parsed as JSON.
                        String result = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only a status of 200 signals handle with message 3. Other statuses
                            // do nothing, and unparsable JSON shows the failure toast.
                            if (object.getInt("status") == 200) {
                                System.out.println("efgdf");
                                handle.sendEmptyMessage(3);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network or HTTP failure shows the same toast as a parse error.
                        Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The popup closes as soon as the request is issued, without waiting for the
                // response.
                popWnd.dismiss();
                break;
            default:
                break;

        }
    }
}
