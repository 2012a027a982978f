/*
 * Binds a list of question rows, each a map of string fields, to list item views, and shows the
 * answer and delete controls by comparing the viewer's uid with the teacher id and the asker's
 * uid. Tapping a row's voice area streams its recording through one shared MediaPlayer. A
 * one-second Timer posts messages to a Handler that counts elapsed seconds against the row's
 * duration and restores the play icon once that count is reached. Starting a new recording first
 * stops and releases any current player. Deleting a row posts to a server and removes the row
 * locally only when the reply status is 200.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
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

public class WSTrainAdapter extends BaseAdapter{
	/**
	 * Stays -1 until the first tap on a voice area, then holds the last tapped position so a
	 * second tap on the same row toggles between stop and play.
	 */
	private int playingPosition = -1;
	private Context context;
	private SharedPreferences sp;
	private AnimationDrawable animationDrawable;
	private List<Map<String, String>> list;
	private String uid;
	private String courseId;
	private String teachId;
	private MediaPlayer mPlayer;
	private LayoutInflater listContainer;
	public static final int PLAY_VOICE = 3;
	/**
	 * Timer ticks counted since playback started; set back to 0 when it reaches voiceTime or when
	 * playback is stopped.
	 */
	private int TIME2;
	private Timer timer2;
	/**
	 * Row view of the recording that is playing; showPlayIcon looks up its icons here, so the
	 * reset reaches the row that started playback.
	 */
	private View views;
	private String voiceTime;

	public WSTrainAdapter(Context context, List<Map<String, String>> list,String uid,String courseId,String teachId) {
		this.context = context;
		this.list = list;
		this.uid = uid;
		this.courseId = courseId;
		this.teachId = teachId;
		listContainer = LayoutInflater.from(context);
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
	/**
	 * A single field shared by all rows, holding the holder of whichever row getView bound last,
	 * not the playing row.
	 */
	ViewHolder listItemView = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		// A fresh view is inflated and its child lookups are cached in a holder stored as the tag;
		// a recycled view reuses that holder.
		if (convertView==null) {
			listItemView = new ViewHolder();
			convertView = listContainer.inflate(R.layout.layout_ws_train_list_item, null);
			listItemView.s_name = (TextView) convertView.findViewById(R.id.student_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
			listItemView.t_name = (TextView) convertView.findViewById(R.id.teacher_name);
			listItemView.description = (TextView) convertView.findViewById(R.id.description);
			listItemView.to_answer = (ImageView) convertView.findViewById(R.id.to_answer);
			listItemView.close = (ImageView) convertView.findViewById(R.id.close);
			listItemView.bot_layout = (RelativeLayout) convertView.findViewById(R.id.bot_layout);
			listItemView.voice_play_layout =(RelativeLayout) convertView.findViewById(R.id.voice_play_layout);
			listItemView.voice_play =(ImageView) convertView.findViewById(R.id.voice_play);
			listItemView.animation_voice =(ImageView) convertView.findViewById(R.id.animation_voice);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ViewHolder) convertView.getTag();
		}
		// Rebinding runs on every call because a recycled view still carries the previous row's
		// texts, visibility and listeners.
		init(convertView,position,listItemView, listItemView.voice_play,listItemView.animation_voice);
		return convertView;
	}

	public void init(final View view, final int position, final ViewHolder vh, final ImageView voice_play, 
			final ImageView animation_voice) {
		// 提问者名称
		final String studentName = list.get(position).get("qName");
		// 回答者名称
		String teacherName = list.get(position).get("aName");
		// 问题描述
		final String description = list.get(position).get("qBody");
		// 提问者UID
		String qUid = list.get(position).get("qUid");
		// 回答者UID
		String answerUid = list.get(position).get("aUid");
		// 录音时长
		String duration = null;
		// An empty duration becomes "0" so the handler's Integer.parseInt gets a number; with "0"
		// the first tick makes TIME2 1, which is at least 0, so the icon resets at once.
		if (list.get(position).get("duration").equals("")) {
			duration ="0";
		}else{
			duration = list.get(position).get("duration");
		}
		// 问题ID
		final String qId = list.get(position).get("qID");
		// 录音地址
		final String link = list.get(position).get("link");
		
		vh.s_name.setText(studentName);
		vh.t_name.setText(teacherName);
		vh.description.setText(description);
		vh.time.setText(duration);
		/**
		 * 判断是否有删除权限
		 */
		if (!link.equals("")) {	//如果有语音回答
			// Once a voice answer exists, only the teacher, whose teachId equals the viewer's uid,
			// may delete the row.
			if (teachId.equals(uid)) {	//老师
				vh.close.setVisibility(View.VISIBLE);
			}else{	//学生
				vh.close.setVisibility(View.GONE);
			}
		}else if(qUid.equals(uid)||teachId.equals(uid)){	//如果是自己提出的  或者老师
			vh.close.setVisibility(View.VISIBLE);
		}else {
			vh.close.setVisibility(View.GONE);
		}
		
		/**
		 * 判断回答按钮是否可见
		 */
		if (!link.equals("")) {	//如果有语音回答
			// An answered row shows the playback bar and never the answer button; an unanswered
			// row shows the answer button to the teacher only.
			vh.bot_layout.setVisibility(View.VISIBLE);
			vh.to_answer.setVisibility(View.GONE);
		}else {	//没有语音回答
			if (teachId.equals(uid)) {
				vh.to_answer.setVisibility(View.VISIBLE);  //显示----点击回答
			}else{
				vh.to_answer.setVisibility(View.GONE);
			}
			vh.bot_layout.setVisibility(View.GONE);
		}
		
		vh.to_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answering user's name comes from default shared preferences, or "" if none
				// is stored.
				sp = PreferenceManager.getDefaultSharedPreferences(context);
				WSTrainDialog dialog = new WSTrainDialog(context, studentName,sp.getString("userName", ""),description,qId,courseId);
				dialog.show();
			}
		});
		
		vh.close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new AlertDialog.Builder(context)  
			       .setTitle("提示")
			       .setMessage("确定删除吗？")
			       .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                        	dialog.dismiss();
                        }  
			            })
			            .setPositiveButton ("确定",  new DialogInterface.OnClickListener() {  
			  
			                public void onClick(DialogInterface dialog, int which) {  
			                	// Deletes by the position captured when this row was bound.
			                	delQuestion(qId,position);
			                }  
			            })  
			       .show();  
			}
		});
		
		// 播放录音
		vh.voice_play_layout.setTag(position);
		final String voiceDuration = duration;
		vh.voice_play_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read back from the tag set during binding.
				int clickedPosition = (Integer) v.getTag();
				// Tapping another row always starts its recording. Tapping the same row toggles:
				// it stops if playing, otherwise it plays again from the start.
				if (playingPosition != clickedPosition) {
					playVoice(view, voiceDuration, link, voice_play, animation_voice);
				}else {
					if (mPlayer!=null) {
						if (mPlayer.isPlaying()) {
							stopVoice();
						}else {
							playVoice(view, voiceDuration, link, voice_play, animation_voice);
						}
					}else{
						playVoice(view, voiceDuration, link, voice_play, animation_voice);
					}
				}
				playingPosition = position;
			}
			
		});
	}
	/**
	 * A Handler built with no looper argument uses the looper of the thread that creates the
	 * adapter, so the Timer thread's ticks are handled on that thread, where the views may be
	 * changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Resets the animation and icons through listItemView, the holder getView bound last.
			case 1:
				animationDrawable = (AnimationDrawable) listItemView.animation_voice.getDrawable();
				animationDrawable.stop();
				listItemView.voice_play.setVisibility(View.VISIBLE); 
				listItemView.animation_voice.setVisibility(View.GONE); 
				break;
			case PLAY_VOICE:
				TIME2++;
				// With voiceTime "5", ticks at 0 s through 4 s raise TIME2 to 5, so the icon is
				// restored about four seconds after playback starts.
				int newtime=Integer.parseInt(voiceTime);
				if (TIME2 >= newtime) {
					timer2.cancel();
					TIME2 = 0;
					showPlayIcon();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** Stops and releases the voice player, its timer and the playing row's animation. */
	private void stopVoice() {
		// Callers check that mPlayer is non-null before calling.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.release();
		mPlayer = null;
		if (timer2!=null) {
			timer2.cancel();
		}
		TIME2 = 0;
		// showPlayIcon reads views, which playVoice sets before any player exists.
		if (listItemView!=null) {
			showPlayIcon();
		}
	}

	/** Stops the playing row's voice animation and shows its play icon again. */
	private void showPlayIcon() {
		ImageView animView = (ImageView) views.findViewById(R.id.animation_voice);
		ImageView playView = (ImageView) views.findViewById(R.id.voice_play);
		animationDrawable = (AnimationDrawable) animView.getDrawable();
		animationDrawable.stop();
		playView.setVisibility(View.VISIBLE);
		animView.setVisibility(View.GONE);
	}

	public void playVoice(View view,String duration,String link,ImageView voice_play,ImageView animation_voice){
		// Stopping before views is reassigned makes showPlayIcon reset the previous row's icon,
		// not the new row's.
		if (mPlayer!=null) {
			stopVoice();
		}
		views = view;
		try {
				mPlayer = new MediaPlayer();
				voiceTime = duration;
				// setDataSource can throw IOException; the catch below releases this new player.
				mPlayer.setDataSource(link);
				// 播放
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
						// Returning false leaves the error unhandled by this listener.
						return false;
					}
				});
				mPlayer.prepareAsync();
				voice_play.setVisibility(View.GONE);            
				animation_voice.setVisibility(View.VISIBLE);  
				animation_voice.setImageResource(R.drawable.voice_fc_animation);
				//播放动画
				animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
				animationDrawable.start();
				// The timer runs on its own, apart from player progress: the icon resets when
				// elapsed seconds match the duration, not when playback completes.
				timer2 = new Timer();
				// The first tick runs immediately and then repeats every 1000 ms.
				timer2.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = PLAY_VOICE;
					handler.sendMessage(message);
				}
			}, 0, 1000);
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Releases the player without cancelling the timer, resetting TIME2 or restoring icons, unlike
	 * stopVoice.
	 */
	public void stopPlayer() {
		if (mPlayer!=null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	public void delQuestion(String qId, final int position){
		String url = "https://api.service.example/app/del/qa/";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("qaid", qId);
		params.put("courseID", courseId);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
			    try {
					JSONObject object = new JSONObject(data);
					// A row is removed only on status 200, and notifyDataSetChanged then rebinds
					// the remaining rows with their shifted positions.
					if (object.getInt("status") == 200) {
						list.remove(position);
						notifyDataSetChanged();
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged, and the list stays unchanged.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any failed request shows the same retry toast.
				Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Holds one row's child views so that getView finds them once per inflated view.
	 */
	public static class ViewHolder {
		RelativeLayout voice_play_layout;
		RelativeLayout bot_layout;
		TextView s_name;
		TextView time;
		TextView t_name;
		TextView description;
		ImageView to_answer;
		ImageView close;
		ImageView voice_play;
		ImageView animation_voice;
	}
}
