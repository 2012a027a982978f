/*
 * Binds a list of question-and-answer rows, each a string map, into list items, and lets a user
 * play a row's voice answer, answer the question or delete the row. getView inflates or reuses a
 * row with a ViewHolder, then init fills it and decides from link, qUid, teachId and uid which
 * controls show. Only one MediaPlayer exists at a time: playVoice releases any earlier one, then
 * starts loading and a one-second Timer whose ticks reach the handler, which counts seconds up to
 * the row's duration and then restores the play icon. The views, timer2 and TIME2 fields are
 * shared by stopVoice, showPlayIcon and that handler, so whichever row was played last is the one
 * they reset. Deleting posts the question id to a server and removes the row only when the JSON
 * reply's status is 200.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.util.HttpUtil;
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

	/**
	 * Null when nothing is loaded; released and set to null before each new clip.
	 */
	private MediaPlayer mPlayer;
	public static final int PLAY_VOICE = 3;
	private AnimationDrawable animationDrawable;
	private Timer timer2;// 播放音频指示
	/**
	 * Reset to 0 by stopVoice and when the count reaches the clip length.
	 */
	private int TIME2;// 播放音频指示标签时间
	/**
	 * Duration text of the current clip, parsed as whole seconds on every tick.
	 */
	private String voiceTime;
	/**
	 * Row view passed to the last playVoice call, searched by showPlayIcon for its animation and
	 * play icons.
	 */
	private View views;
	/**
	 * Position of the row last clicked for voice; -1 before any click, so the first click always
	 * starts playback.
	 */
	private int playingPosition = -1;
	private SharedPreferences sp;
	private String uid;
	private String courseId;
	private String teachId;
	/**
	 * Holder of the row most recently bound by getView, not necessarily the playing row;
	 * overwritten on every getView call.
	 */
	ViewHolder listItemView = null;
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * delQuestion removes entries from this list directly.
	 */
	private List<Map<String, String>> list;

	/**
	 * uid is compared with teachId and each row's qUid in init to choose which controls show; uid
	 * and courseId are also sent with delete requests.
	 */
	public WSTrainAdapter(Context context, List<Map<String, String>> list,
			String uid, String courseId, String teachId) {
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
		// Ids are positions, so they shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled row, inflate one and cache its child views in a holder stored as the
		// tag; otherwise reuse the tagged holder.
		if (convertView == null) {
			listItemView = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.layout_ws_train_list_item, null);

			listItemView.s_name = (TextView) convertView
					.findViewById(R.id.student_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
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
		// Every binding, new or reused, goes through init, so texts, visibility and listeners are
		// reset for this position.
		init(convertView, position, listItemView, listItemView.voice_play,
				listItemView.animation_voice);
		return convertView;
	}

	/**
	 * The row map must give non-null strings for duration, link and qUid, since they are compared
	 * with equals.
	 */
	public void init(final View view, final int position, ViewHolder vh,
			final ImageView voice_play, final ImageView animation_voice) {

		final String studentName = list.get(position).get("qName");
		String teacherName = list.get(position).get("aName");
		final String description = list.get(position).get("qBody");
		final String qUid = list.get(position).get("qUid");
		final String aUid = list.get(position).get("aUid");
		String duration;
		// An empty duration becomes "0" so the handler's parseInt gets a number; with 0 the first
		// tick already stops the animation.
		if (list.get(position).get("duration").equals("")) {
			duration = "0";
		} else {
			duration = list.get(position).get("duration");
		}
		final String voiceDuration = duration;
		final String qId = list.get(position).get("qID");
		final String link = list.get(position).get("link");

		vh.s_name.setText(studentName);
		vh.t_name.setText(teacherName);
		vh.description.setText(description);
		vh.time.setText(duration);
		// Delete button: on an answered row (non-empty link) it shows only when uid equals
		// teachId; on an unanswered row it shows when uid equals qUid or teachId.
		if (!link.equals("")) {
			if (teachId.equals(uid)) {
				vh.close.setVisibility(View.VISIBLE);
			} else {
				vh.close.setVisibility(View.GONE);
			}
		} else {
			if (!qUid.equals(uid) && !teachId.equals(uid)) {
				vh.close.setVisibility(View.GONE);
			} else {
				vh.close.setVisibility(View.VISIBLE);
			}
		}

		// An answered row shows the voice bar and hides the answer button; an unanswered row hides
		// the bar and shows the answer button only when uid equals teachId.
		if (!link.equals("")) {
			vh.bot_layout.setVisibility(View.VISIBLE);
			vh.to_answer.setVisibility(View.GONE);
		} else {
			if (teachId.equals(uid)) {
				vh.to_answer.setVisibility(View.VISIBLE);
			} else {
				vh.to_answer.setVisibility(View.GONE);
			}
			vh.bot_layout.setVisibility(View.GONE);
		}

		vh.to_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// userName is read at click time and passed with the row's question id and
				// courseId to the answer dialog.
				sp = PreferenceManager.getDefaultSharedPreferences(context);
				new WSTrainDialog(context, studentName, sp.getString(
						"userName", ""), description, qId, courseId).show();
			}
		});
		vh.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(context).setTitle("提示")
						.setMessage("确定删除吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// position is the one captured when the row was bound.
								delQuestion(qId,position);
							}
						}).show();
			}
		});

		// The tag carries the position so the listener reads it back on click.
		vh.voice_play_layout.setTag(position);
		vh.voice_play_layout.setOnClickListener(new View.OnClickListener() {
			private int clickedPosition;

			@Override
			public void onClick(View v) {
				clickedPosition = (Integer) v.getTag();
				// Another row always starts its clip; the row last clicked toggles, stopping a
				// playing clip and otherwise replaying it from the start.
				if (playingPosition != clickedPosition) {
					playVoice(view, voiceDuration, link, voice_play,
							animation_voice);
				} else {
					if (mPlayer != null) {
						// 如果正在播放
						if (mPlayer.isPlaying()) {
							stopVoice();
						} else {
							playVoice(view, voiceDuration, link, voice_play,
									animation_voice);
						}
					} else {
						playVoice(view, voiceDuration, link, voice_play,
								animation_voice);
					}
				}
				// Recorded after every click, including a stop, so the next click on this row
				// starts playback again.
				playingPosition = position;

			}
		});
	}

	/** Stops and releases the voice player, its timer and the playing row's animation. */
	private void stopVoice() {
		// Callers check mPlayer for null before calling this.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.release();
		mPlayer = null;
		if (timer2 != null) {
			timer2.cancel();
		}
		TIME2 = 0;
		// showPlayIcon resets views, the row last passed to playVoice.
		if (listItemView != null) {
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

	/**
	 * Stopping any current clip first keeps a single player alive.
	 */
	public void playVoice(View view, String duration, String link,
			ImageView voice_play, ImageView animation_voice) {
		if (mPlayer != null) {
			stopVoice();
		}
		views = view;

		try {
			mPlayer = new MediaPlayer();
			voiceTime = duration;
			// If setDataSource throws IOException, the catch releases the new player and shows the
			// retry toast.
			mPlayer.setDataSource(link);
			// Playback begins in onPrepared, once prepareAsync has finished loading in the
			// background.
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
					// Returning false means MediaPlayer will also call a completion listener, and
					// none is set here.
					return false;
				}
			});
			mPlayer.prepareAsync();
			// The animation and timer start at once, before preparation ends, so the seconds count
			// includes loading time.
			voice_play.setVisibility(View.GONE);
			animation_voice.setVisibility(View.VISIBLE);
			animation_voice.setImageResource(R.drawable.voice_fc_animation);
			animationDrawable = (AnimationDrawable) animation_voice
					.getDrawable();
			animationDrawable.start();
			timer2 = new Timer();
			// Ticks immediately and then every 1000 ms on the timer's own thread, sending what=3
			// (PLAY_VOICE) so the UI work runs on the handler's thread.
			timer2.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			}, 0, 1 * 1000);
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Releases only the player; timer2 keeps ticking, and the handler still restores the icon when
	 * the count reaches the clip length.
	 */
	public void stopPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that constructs the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg3) {
			switch (msg3.what) {
			// Resets listItemView, the last-bound holder, to its play icon.
			case 1: {
				animationDrawable = (AnimationDrawable) listItemView
						.animation_voice.getDrawable();
				animationDrawable.stop();
				listItemView.voice_play.setVisibility(View.VISIBLE);
				listItemView.animation_voice.setVisibility(View.GONE);
				break;
			}
			case PLAY_VOICE: {
				// Example: for duration "5", ticks at 0 s through 4 s raise TIME2 to 5, at which
				// point the timer is cancelled and the icon restored.
				TIME2 = TIME2 + 1;

				int voicetime = Integer.parseInt(voiceTime);
				if (TIME2 >= voicetime) {
					timer2.cancel();
					TIME2 = 0;
					showPlayIcon();

				}

				break;
			}
			}
			super.handleMessage(msg3);
		}
	};

	/**
	 * Posts uid, qaid and courseID; a 200 status removes the row at position and refreshes the
	 * list, while any other status shows the server's msg.
	 */
	public void delQuestion(final String qaid, final int position) {
		String url = "https://api.service.example/app/del/qa/";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("qaid", qaid);
		params.put("courseID", courseId);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int i, Header[] header, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String data = new String(responseBody);
				JSONObject object;
				try {
					object = new JSONObject(data);
					if (object.getInt("status") == 200) {
						list.remove(position);
						notifyDataSetChanged();
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged, leaving the row in place with
					// no message.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		TextView s_name;
		TextView time;
		TextView t_name;
		TextView description;
		ImageView to_answer;
		ImageView close;
		RelativeLayout bot_layout;
		RelativeLayout voice_play_layout;
		ImageView voice_play;
		ImageView animation_voice;
	}
}
