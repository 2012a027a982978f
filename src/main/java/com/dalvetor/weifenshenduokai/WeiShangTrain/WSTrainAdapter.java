/*
 * Binds a list of question records, each a map of string fields, to rows that show two names, a
 * body text and a duration, and lets the user answer, delete or play a row's voice clip. getView
 * inflates or reuses a row and passes it to init, which sets button visibility by comparing the
 * stored uid with teachId and the row's qUid, then wires the click listeners. One MediaPlayer, one
 * Timer and one tick counter are shared by all rows: playVoice starts a clip and a once-a-second
 * timer whose messages reach the handler, which resets the playing row's icons once the counted
 * seconds reach the clip's duration. Deletion posts to a server and removes the row only when the
 * reply's status is 200.
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WSTrainAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private List<Map<String, String>> list; // 信息集合
	private LayoutInflater listContainer; // 视图容器
    public static final int PLAY_VOICE = 3;

    private AnimationDrawable animationDrawable;
    /**
     * Row view of the clip most recently started; showPlayIcon looks up its icons here, so
     * playVoice must have set it first.
     */
    private View views;
    /**
     * Duration string of the current clip, parsed as an integer on every timer tick.
     */
    private String voiceTime;
    private Timer timer2;
    /**
     * Seconds counted since playback began; reset to 0 when the clip stops or its duration is
     * reached.
     */
    private int TIME2;
    private MediaPlayer mPlayer;

    /**
     * -1 until the first play-area click; set after every such click, whether that click started
     * or stopped playback.
     */
    private int playingPosition = -1;
    private String uid;
    private String courseId;
    private String teachId;

    /**
     * Holder of the row most recently bound by getView, overwritten on every call, so it does not
     * follow the playing row.
     */
    ViewHolder listItemView = null;

	public WSTrainAdapter(Context context, List<Map<String, String>> list, String uid, String courseId, String teachId) {
		this.context = context;
		this.list = list;
        this.uid = uid;
        this.courseId = courseId;
        this.teachId = teachId;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and cache its child views in a holder
		// stored as the tag; otherwise the cached holder is reused.
		if (convertView == null) {

            listItemView = new ViewHolder();

			convertView = listContainer.inflate(
					R.layout.layout_ws_train_list_item, null);
			listItemView.s_name = (TextView) convertView
					.findViewById(R.id.student_name);
            listItemView.time = (TextView) convertView
                    .findViewById(R.id.time);
            listItemView.t_name = (TextView) convertView
					.findViewById(R.id.teacher_name);
            listItemView.description = (TextView) convertView
					.findViewById(R.id.description);
            listItemView.to_answer = (ImageView) convertView
					.findViewById(R.id.to_answer);
            listItemView.close = (ImageView) convertView
                    .findViewById(R.id.close);
            listItemView.bot_layout = (RelativeLayout) convertView
                    .findViewById(R.id.bot_layout);
            listItemView.voice_play_layout = (RelativeLayout) convertView
                    .findViewById(R.id.voice_play_layout);
            listItemView.voice_play = (ImageView) convertView
                    .findViewById(R.id.voice_play);
            listItemView.animation_voice = (ImageView) convertView
                    .findViewById(R.id.animation_voice);

			convertView.setTag(listItemView);
		} else {
            listItemView = (ViewHolder) convertView.getTag();
        }
        // All text, visibility and listeners are rebound on every call because a recycled row may
        // still carry another position's values.
        init(convertView, position, listItemView, listItemView.voice_play, listItemView.animation_voice);

		return convertView;
	}
    public static class ViewHolder {
        TextView s_name;
        TextView t_name;
        TextView time;
        TextView description;
        ImageView to_answer;
        ImageView close;
        ImageView voice_play;
        ImageView animation_voice;
        RelativeLayout bot_layout;
        RelativeLayout voice_play_layout;
    }

    public void init(View convertView, int position, ViewHolder vh, ImageView voice_play, ImageView animation_voice) {

        final String studentName = list.get(position).get("qName");
        final String teacherName = list.get(position).get("aName");
        final String description = list.get(position).get("qBody");
        String qUid2 = list.get(position).get("qUid");
        final String qUid = qUid2;
        String answerUid = list.get(position).get("aUid");
        String time;
        // An empty duration is shown as "0" and becomes the handler's limit, so the timer for such
        // a clip stops on its first tick.
        if (list.get(position).get("duration").equals("")){
            time = "0";
        }else {
            time = list.get(position).get("duration");
        }
        String timef = time;
        final String time2 = timef;

        final String qId = list.get(position).get("qID");
        final String link = list.get(position).get("link");
        vh.s_name.setText(studentName);
        vh.t_name.setText(teacherName);
        vh.description.setText(description);
        vh.time.setText(time2);

        // With a non-empty link the close button shows only when uid equals teachId; without a
        // link it also shows when uid equals the row's qUid.
        if (!link.equals("")){
            if (teachId.equals(uid)){
                vh.close.setVisibility(View.VISIBLE);
            }else
            {
                vh.close.setVisibility(View.GONE);
            }
        }else {
            if (qUid.equals(uid) || teachId.equals(uid)){
                vh.close.setVisibility(View.VISIBLE);
            }else
            {
                vh.close.setVisibility(View.GONE);
            }
        }

        // A non-empty link shows bot_layout and hides to_answer; otherwise bot_layout is hidden
        // and to_answer shows only when uid equals teachId.
        if (!link.equals("")){
            vh.bot_layout.setVisibility(View.VISIBLE);
            vh.to_answer.setVisibility(View.GONE);
        }else {
            if (teachId.equals(uid)) {
                vh.to_answer.setVisibility(View.VISIBLE);
            }else
            {
                vh.to_answer.setVisibility(View.GONE);
            }
            vh.bot_layout.setVisibility(View.GONE);
        }

        vh.to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply name is the stored "userName", or an empty string when none is saved.
                sp = PreferenceManager.getDefaultSharedPreferences(context);
                String replyName = sp.getString("userName", "");

                WSTrainDialog dialog = new 	WSTrainDialog(context, studentName,replyName, description, qId, courseId);
                dialog.show();
            }
        });

        vh.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")//设置对话框标题
                            .setMessage("确定删除吗？")//设置显示的内容
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//取消按钮的响应事件
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            // Uses the position captured when this row was bound, which
                            // delQuestion later removes from the list on success.
                            delQuestion(qId, position);
                        }
                    }).show();//在按键响应事件中显示此对话框
            }
        });

        // The tag carries the position so the listener can compare it with playingPosition.
        vh.voice_play_layout.setTag(position);
        vh.voice_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = (int) v.getTag();
                // Example: clicking row 2 while row 5 plays calls playVoice, which first stops row
                // 5; clicking row 2 again while it plays stops it; clicking it after the clip ends
                // replays it.
                if (playingPosition !=  clickedPosition ) {
                    playVoice(convertView, time2, link, voice_play, animation_voice);
                }else {
                    //播放中执行stop，未播放执行play
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            stopVoice();
                        }else {
                            playVoice(convertView, time2, link, voice_play, animation_voice);
                        }
                    }else {
                        playVoice(convertView, time2, link, voice_play, animation_voice);
                    }
                }
                playingPosition = position;
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_VOICE:
                    // counts playback seconds and resets the row once the clip's duration is reached
                    TIME2++;
                    // voiceTime must hold an integer; for "5" the first tick fires at once, so
                    // TIME2 reaches 5 on the fifth tick, about four seconds after playVoice.
                    int seconds = Integer.parseInt(voiceTime);
                    if (TIME2 >= seconds){
                        // Only the timer is cancelled here; the player stays allocated, so a later
                        // click on the same row sees it not playing and calls playVoice again.
                        timer2.cancel();

                        TIME2 = 0;
                        showPlayIcon();
                    }
                    break;
                case 1:
                    animationDrawable = (AnimationDrawable) listItemView.animation_voice.getDrawable();
                    animationDrawable.stop();
                    listItemView.voice_play.setVisibility(View.VISIBLE);
                    listItemView.animation_voice.setVisibility(View.GONE);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /** Stops and releases the voice player, its timer and the playing row's animation. */
    private void stopVoice() {
        // Callers check that mPlayer is non-null before calling; setting it to null afterwards
        // lets the click handler and playVoice see that no clip is loaded.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.release();
        mPlayer = null;
        if (timer2 != null) {
            timer2.cancel();
        }
        TIME2 = 0;
        if (listItemView != null) {
            showPlayIcon();
        }
    }

    /** Stops the playing row's voice animation and shows its play icon again. */
    private void showPlayIcon() {
        // Both icons are found through views, so this resets the row stored by the last playVoice
        // call, not the row getView last bound.
        ImageView animView = (ImageView) views.findViewById(R.id.animation_voice);
        ImageView playView = (ImageView) views.findViewById(R.id.voice_play);
        animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.stop();
        playView.setVisibility(View.VISIBLE);
        animView.setVisibility(View.GONE);
    }

    public void playVoice(View convertView, String time, String link, final ImageView voice_play, final ImageView animation_voice) {
        // Stopping before views is reassigned makes stopVoice reset the previous row's icons
        // rather than the newly clicked row's.
        if (mPlayer != null){
            stopVoice();
        }
        views = convertView;
        try {
            mPlayer = new MediaPlayer();

            voiceTime = time;

            // Throws IOException for an unusable source, handled by the catch below.
            mPlayer.setDataSource(link);//可以是本地文件路径，也可以是网络链接
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            // prepareAsync returns at once and onPrepared starts playback later, while the icons
            // and timer start now, so the counted seconds include preparation time.
            mPlayer.prepareAsync();
            voice_play.setVisibility(View.GONE);
            animation_voice.setVisibility(View.VISIBLE);

            animation_voice.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
            animationDrawable.start();
            // The task runs on the timer's own thread; sending a message moves the counting and
            // icon changes onto the thread the handler was created on.
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } catch (IOException e) {
            // On failure the new player is released and cleared so no half-built instance remains
            // in mPlayer.
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stops and releases the player only; the timer, TIME2 and the row's icons are left as they
     * are.
     */
    public void stopPlayer(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Reassigned from the default preferences on each answer click.
     */
    private SharedPreferences sp;

    /**
     * Posts uid, qaid and courseID; the list changes only after the server reply is parsed.
     */
    public void delQuestion(String qId, int position){
        String url = "https://api.service.example/app/del/qa/";

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("qaid", qId);
        params.put("courseID", courseId);

        final int id = position;

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    int h = object.getInt("status");
                    // The success check reads the "status" field of the JSON body, not the HTTP
                    // status code.
                    if (h==200) {
                        list.remove(id);
                        notifyDataSetChanged();
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    }else{
                        // For any other status the server's "msg" text is shown and the list is
                        // left unchanged.
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks "status" only prints the stack trace;
                    // the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP failure shows the same retry message and keeps the row.
                Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }

        });

    }
}
