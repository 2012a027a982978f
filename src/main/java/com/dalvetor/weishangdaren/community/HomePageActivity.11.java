package com.dalvetor.weishangdaren.community;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.NetUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener{
    private CirclePresenter presenter;//代理者
    private String Myself_uid;   //用户id
    private SharedPreferences sp;
    private int netWokState;
    private EditText editText;
    private Context context;
    private long mLasttime;
    private ProgressDialog mm_progressDlg;
    private static ArrayList<String> picFilePaths;
    private AnimationDrawable animationDrawable;
    private ImageView mAnimation;
    private int show;
    private String start;
    private Timer timer2;
    private ImageView tv_play;
    private MediaPlayer mPlayer = null;

    class CommAdapter extends BaseAdapter {
        int type;
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private Context context;

        private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {
            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);//测试网络状态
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
                        HomePageActivity. showLogin();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                if (picFilePaths == null) {
                                    picFilePaths = new ArrayList<>();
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

        public void goodOnClick(final View v, final CommBean mCommBean, final List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                if (System.currentTimeMillis() - mLasttime >= 700) {//点赞
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, control, uidList, rl_heart);
                }
            } else {
                Intent mIntent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }

        public void goodOnClick(final View v, final MtaskBean mtaskBean, final List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (System.currentTimeMillis() - mLasttime >= 700) {//悬赏
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mtaskBean, sp, control, uidList, rl_heart);
            }
        }

        public void commentOnClick(final View v, final CommBean mCommBean, List<ReMark> listCms) {//comment
            if (MainActivity.isLogin) {
                final int send_red = sp.getInt("red_send", 0);//获取red_send
              if (send_red == 0) {//发红包
                  Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
              }else {//评论
                CommentConfig config = new CommentConfig();//评论类
                config.c_portrait=sp.getString("portrait", "");//头像
                config.c_name=sp.getString("userName", "");  //名字
                config.c_lists = listCms;
                config.setC_circleItem(mCommBean);
                config.todo = 0;
                config.type = "public";
                presenter.showEditTextBody(config);//弹出输入框
                editText.setText("");//清空内容
              }
            } else {
                Intent mIntent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }

        //悬赏comment
        public void commentOnClick(final View v, final MtaskBean mtaskBean, List<ReMark> listCms) {//comment
            final int send_red = sp.getInt("red_send", 0);//获取red_send
            if (send_red == 0) {//发红包
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            }else {//评论
                CommentConfig config = new CommentConfig();//评论类
                config.c_portrait=sp.getString("portrait", "");//头像
                config.c_name=sp.getString("userName", "");  //名字
                config.c_lists = listCms;
                config.setM_circleItem(mtaskBean);
                config.todo = 1;
                config.type = "public";
                presenter.showEditTextBody(config);//弹出输入框
                editText.setText("");//清空内容
            }
        }

        public void videoOnClick(final View v, final String playUrl) {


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
                                Log.e("playUrldd", playUrl + "");
                                DownloadUtils dut = new DownloadUtils();
                                File f = dut.downloadProgress(playUrl, mm_progressDlg, context);
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(f);
                                intent.setData(uri);
                                context.sendBroadcast(intent);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();
                                        final NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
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

        //用户信息的监听器
        class ItemClickListener implements AdapterView.OnItemClickListener {

            private List<Integer> uidList;//uid集合

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);//页面跳转
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

        public void isTOPlay(String playUrl, final int position, final Object object, final boolean whereFrom) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(playUrl);
                mPlayer.prepare();
                mPlayer.start();
                mAnimation = (ImageView) map_voice.get(position);
                tv_play = (ImageView) map_play.get(position);
                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();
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
                }, 0L, 1000L);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

}
