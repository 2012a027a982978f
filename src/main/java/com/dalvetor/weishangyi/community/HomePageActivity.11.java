/*
 * An Activity that holds a feed adapter whose click handlers run like, comment, share-to-app,
 * video download-and-share and voice playback for two kinds of item, CommBean and MtaskBean. Most
 * handlers first check MainActivity.isLogin. A signed-out user is sent to LoginAndRegisterActivity
 * with "login_register" set to "login". Otherwise the work goes to the CirclePresenter, or to a
 * background thread that returns to the UI thread or posts to handler. The handlers share the
 * activity's fields: the like-click timestamp, the preferences, the single MediaPlayer and Timer,
 * and the static list of shared picture paths.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.NetUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * The adapter that drives the community feed: share, like, comment, video and
 * voice playback, plus the click listener that opens another user's page.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private Context context;
    /**
     * Holds the latest result of NetUtil.getNetWrokState; the share handlers treat -1 as offline
     * and any other value as online.
     */
    private int netWokState; // 网络状态
    /**
     * At most one voice timer is kept; isTOPlay cancels the previous one before scheduling a new
     * one.
     */
    private Timer timer2;
    private AnimationDrawable animationDrawable;
    /**
     * Supplies the keys "red_send", "portrait" and "userName" read below, and is also passed into
     * presenter.addFavort.
     */
    private SharedPreferences sp; // 获取SharedPreferences的类

    private ProgressDialog mm_progressDlg;

    private CirclePresenter presenter;

    private String start;
    private String Myself_uid;
    /**
     * Static, so every instance of this activity shares it; it is created lazily on a share thread
     * and only appended to here, so paths from successive shares pile up in it.
     */
    private static ArrayList<String> picFilePaths;

    /**
     * Timestamp of the last accepted like click, shared by both goodOnClick overloads so the 700
     * ms throttle spans both item kinds.
     */
    private long mLasttime;

    private ImageView tv_play, mAnimation;

    private EditText editText;

    private int show;

    /**
     * Only one player is kept; isTOPlay releases the old one before creating a replacement.
     */
    private MediaPlayer mPlayer = null;

    class CommAdapter extends BaseAdapter {
        private Context context;
        /**
         * Map from list position to the voice-animation ImageView (map_voice) and the play icon
         * (map_play); isTOPlay looks both up by position, so the row's views must be stored before
         * playback starts or the casts yield null and setVisibility throws.
         */
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer,View> map_play=new HashMap<>();
        int type;


        /**
         * Forwards a like on a CommBean to presenter.addFavort when signed in and not throttled;
         * the presenter receives the like list, uid list and heart layout to update.
         */
        public void goodOnClick(final View v, CommBean mCommBean, List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                // Example: last accepted click at 10,000 ms, a tap at 10,500 ms gives 500 < 700
                // and is dropped; a tap at 10,700 ms passes.
                if (System.currentTimeMillis() - mLasttime >= 700) {
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    // The timestamp is stored before calling the presenter, so repeat taps are
                    // blocked even while addFavort is still running.
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, control, uidList, rl_heart);
                }

            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                HomePageActivity.this.startActivity(intent);
            }
        }

        /**
         * Same throttled like for MtaskBean items, but with no login check.
         */
        public void goodOnClick(final View v, MtaskBean mtaskBean, List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mtaskBean, sp, control, uidList, rl_heart);
            }
        }

        /**
         * Opens the comment input for a CommBean only for a signed-in user who has sent a red
         * packet at least once, as recorded by "red_send".
         */
        public void commentOnClick(final View v, CommBean mCommBean, List<ReMark> listCms) {
            // 用户登录后才有评论
            if (MainActivity.isLogin) {
                // 发过红包才可以评论
                int send_red = sp.getInt("red_send", 0);
                // A missing "red_send" value defaults to 0, so a user with no stored record is
                // treated as never having sent one.
                if (send_red == 0) {
                    Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
                } else {
                    CommentConfig config = new CommentConfig();
                    config.c_portrait = sp.getString("portrait", "");
                    config.c_name = sp.getString("userName", "");
                    config.c_lists = listCms;

                    config.setC_circleItem(mCommBean);
                    config.todo = 0;
                    config.type = "public";
                    presenter.showEditTextBody(config);
                    // Cleared after the input body is shown so text typed for a previous item does
                    // not carry over.
                    editText.setText("");
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                HomePageActivity.this.startActivity(intent);
            }
        }

        /**
         * MtaskBean variant: checks only the red-packet flag, not the login state.
         */
        public void commentOnClick(final View v, MtaskBean mtaskBean, List<ReMark> listCms) {
            // 发过红包才可以评论
            int send_red = sp.getInt("red_send", 0);
            if (send_red==0){
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            }else{

            CommentConfig config = new CommentConfig();
            config.c_portrait = sp.getString("portrait", "");
            config.c_name = sp.getString("userName", "");
            config.c_lists = listCms;

            config.setM_circleItem(mtaskBean);
            config.todo = 1;
            config.type = "public";
            presenter.showEditTextBody(config);
            editText.setText("");
            }
        }


        /**
         * Copies the post text to the clipboard, then on a background thread gathers the photos
         * through NewShareAction into picFilePaths, with showLogin called first.
         */
        private void shareOnClick(final View v, CommBean mCommBean, final List<String> photos) {
            if (MainActivity.isLogin) {
                //1.判断当前网络状态
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState==-1){
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    // 将动态内容直接复制到剪贴板
                    final List<String> imgList = mCommBean.getImage_picture();
                    // The text is copied before the image check, so it reaches the clipboard even
                    // when the post has no pictures.
                    ClipBoradUtil.setInfo(context,mCommBean.getContent());
                    // The emptiness check uses the bean's own image list, while the photos
                    // parameter is what is actually passed to getMorePicWithBack.
                    if (imgList.size() == 0) {
                        Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The clicked view's tag is read as a String and forwarded together with
                        // the photo list.
                        final String str = (String) v.getTag();
                        final NewShareAction newShareAction = new NewShareAction(context,HomePageActivity.this);
                        showLogin();
                        new Thread() {
                            public void run() {
                                super.run();
                                // Lazy creation happens on the worker thread because the list is
                                // static and may not exist yet on the first share.
                                if (picFilePaths == null) {
                                    picFilePaths = new ArrayList<String>();
                                }

                                picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
                            }
                        }.start();
                    }
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                HomePageActivity.this.startActivity(intent);
            }
        }

        /**
         * Downloads the video at playUrl, registers it with the media scanner and then starts a
         * share with the file's Uri; a null URL does nothing.
         */
        public void videoOnClick(final View v, final String playUrl) {
            //视频分享到微信
            if (MainActivity.isLogin) {
                //判断当前网络状态
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState==-1){
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    if (playUrl != null) {
                        // The dialog is shown here and handed to downloadProgress to report
                        // progress, then hidden on the UI thread once the file exists.
                        mm_progressDlg.show();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Log.e("playUrldd", playUrl);
                                new DownloadUtils();
                                final File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                                // A null file posts FAIL and returns early, so no scan broadcast
                                // or share is attempted.
                                if (file == null) {
                                    handler.sendEmptyMessage(FAIL);
                                    return;
                                }

                                // 发送广播，通知相册更新
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                scanIntent.setData(uri);
                                context.sendBroadcast(scanIntent);

                                // Switches back to the UI thread because the dialog and the share
                                // start must run there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();
                                        NewShareAction shareAction = new NewShareAction(context,HomePageActivity.this);
                                        // The share text comes from the clicked view's tag; the
                                        // component name string selects the target activity for
                                        // shareVideoWithAndroid.
                                        shareAction.setShareStr((String) v.getTag());
                                        shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    }
                                });

                            }
                        }.start();
                    }
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                HomePageActivity.this.startActivity(intent);
            }

        }


        /**
         * Plays the voice clip at playUrl and switches the row at position from its play icon to
         * an animation. A 1-second timer posts PLAY_VOICE with a value from the item's desc;
         * whereFrom true means object is a CommBean, false an MtaskBean.
         */
        public void isTOPlay(final String playUrl, int position, final Object object, final boolean whereFrom) {
            try {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(playUrl);
                // Playback starts only once prepareAsync completes, so loading the URL does not
                // block the UI thread.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        isToPause();
                        mPlayer = null;
                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                mPlayer.prepareAsync();

                // The row's views switch to the animation right away, while the clip is still
                // preparing.
                mAnimation = (ImageView) map_voice.get(position);
                tv_play=(ImageView)map_play.get(position);
                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();
                // Cancelling first keeps two timers from posting PLAY_VOICE together when a second
                // clip is started.
                if (timer2 != null) {
                    timer2.cancel();
                }
                timer2 = new Timer();
                // Runs immediately and then every 1000 ms; arg1 is desc parsed as an int, or 6
                // when desc is empty, e.g. desc "15" gives 15, "" gives 6. desc must hold decimal
                // digits, or parseInt throws on the timer thread.
                timer2.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_VOICE;
                        if (whereFrom) {
                            CommBean mCommBean = (CommBean) object;
                            if (TextUtils.isEmpty(mCommBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                message.arg1 = Integer.parseInt(mCommBean.getDesc());
                            }

                        } else {
                            MtaskBean mtaskBean = (MtaskBean) object;
                            if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                message.arg1 = Integer.parseInt(mtaskBean.getDesc());
                            }

                        }
                        handler.sendMessage(message);
                    }
                }, 0, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * 点击列表项进入对应用户的主页
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            /**
             * Must be in the same order as the list rows, since onItemClick indexes it by the
             * clicked position.
             */
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local value shadows the activity's Myself_uid field; only the Intent extra
                // carries it.
                String Myself_uid = String.valueOf(uidList.get(position));
                // Reopens HomePageActivity with TYPE "Myself", ifHead "isHead" and the chosen
                // user's uid as extras.
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }

        }
    }

}
