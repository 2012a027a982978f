package com.dalvetor.weifenshenduokai.community;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.NetUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private static ArrayList<String> picFilePaths;
    private SharedPreferences sp;

    private int show;
    private int netWokState;
    private String start;

    private Context context;

    private CirclePresenter presenter;
    private EditText editText;

    private ProgressDialog mm_progressDlg;
    private MediaPlayer mPlayer = null;
    private AnimationDrawable animationDrawable;

    private ImageView mAnimation;
    private ImageView tv_play;
    private long mLasttime;
    private Timer timer2;

    private String Myself_uid;

    class CommAdapter extends BaseAdapter {

        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private Context context;
        int type;


        private void shareOnClick(View v, final CommBean mCommBean, List<String> photos) {

            if (MainActivity.isLogin) {

                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    final List<String> imgList = mCommBean.getImage_picture();
                    ClipBoradUtil.setInfo(context, mCommBean.getContent());
                    if (imgList.size() == 0) {
                        Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    } else {
                        final String str = (String) v.getTag();
                        final NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                        HomePageActivity.showLogin();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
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
                startActivity(intent);
            }
        }


        //点赞
        public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                if ((System.currentTimeMillis() - mLasttime) < 700) {

                } else {
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, control, uidList, rl_heart);
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        //点赞
        public void goodOnClick(View v, MtaskBean mtaskBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if ((System.currentTimeMillis() - mLasttime) < 700) {

            } else {
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mtaskBean, sp, control, uidList, rl_heart);
            }
        }


        public void commentOnClick(View v, CommBean mCommBean, List<ReMark> listCms) {
            if (MainActivity.isLogin) {
                int send_red = sp.getInt("red_send", 0);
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
                    editText.setText("");
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        //评论
        public void commentOnClick(View v, MtaskBean mtaskBean, List<ReMark> listCms) {
            int send_red = sp.getInt("red_send", 0);
            if (send_red == 0) {
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            } else {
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


        public void videoOnClick(View v, final String playUrl) {

            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (playUrl != null) {
                        mm_progressDlg.show();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Log.e("playUrldd", playUrl);
                                new DownloadUtils();
                                File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                                if (file == null) {
                                    handler.sendEmptyMessage(FAIL);
                                    return;
                                }

                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();//隐藏显示加载
                                        NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                                        newShareAction.setShareStr((String) v.getTag());
                                        newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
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
                startActivity(intent);
            }

        }


        public void isTOPlay(final String playUrl, final int position, final Object object, final boolean whereFrom) {


            try {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(playUrl);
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
                //点击播放录音动作跟ListView中该行绑定在一起

                mAnimation = (ImageView) map_voice.get(position); //map是Integer，View类型的

                tv_play = (ImageView) map_play.get(position);

                tv_play.setVisibility(View.GONE); //隐藏播放按钮

                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();

                /**获取声音的秒数***/
                if (timer2 != null) {
                    timer2.cancel();
                }
                timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 112;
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


        class ItemClickListener implements AdapterView.OnItemClickListener {

            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

    }


}
