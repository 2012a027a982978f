/*
 * Plays a course made of several audio clips back to back with one MediaPlayer, and keeps a seek
 * bar, a remaining-time label, a play/pause icon and an image slideshow in step with it. Clients
 * bind to get the single shared MediaBinder, then call addInfo with their views and the lists of
 * clips, clip lengths and image timings. Play, pause, stop and clip completion are announced to
 * every registered OnMediaChangeListener, including the binder itself, which starts or stops a
 * one-second Handler tick in response. Seek bar positions cover the whole course: max is the start
 * offset of the playing clip, and the player's position is added to it.
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MediaService extends Service {
    /**
     * Null whenever no clip is loaded; every binder method that uses it checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private MediaBinder mBinder;
    /**
     * All notify methods share this set; because it is a HashSet, re-adding the binder from
     * addInfo or a completion callback keeps a single entry.
     */
    private HashSet<OnMediaChangeListener> listeners;
    /**
     * Both are set in onStartCommand, and onMediaCompletion and onDestroy use them to write the
     * trainPlaying flag and the course id.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created once per service, so every client that binds gets the same binder
        // and shares its playback state.
        listeners = new HashSet<>();
        mBinder = new MediaBinder();
    }

    /**
     * Holds the course data, the view references and the playback counters; it also listens to its
     * own service's media events and is the Handler callback for the progress tick.
     */
    public class MediaBinder extends Binder implements OnMediaChangeListener, Handler.Callback {

        private List<String> songs = new ArrayList<>();
        private List<Integer> times = new ArrayList<>();//每段音频的时长
        private List<String> images = new ArrayList<>();
        /**
         * Offsets in milliseconds from the course start at which the next image appears;
         * handleMessage compares them in whole seconds with recording_time.
         */
        private List<Integer> plusTimes = new ArrayList<>();
        /**
         * Starts empty, so the first addInfo call never counts as a course change.
         */
        private String lastCourseId = "";
        private List<String> lastSongs = new ArrayList<>();
        private String courseId;
        ////////////////////////////////////////
        SeekBar skbProgress;
        int currentSong = 0;//当前播放的音频的下标seekbar>times时相加，seekbar变化时变化，音频播放完后相加当前的时间，
        int max = 0;//当前播放的音频前所有音频的总时间,课程变化时为0，全部播放完时为0
        int wholeTime = 0;//所有音频的总时间
        Activity mActivity;
        private TextView current_time;
        private Context context;
        private FullRoundAngleImageView user_image;//作为播放图片的图片显示器
        /**
         * True from touch start to touch stop on the seek bar; while it is set, changeProgress
         * leaves the bar position to the user.
         */
        boolean isTrackingTouch;
        /**
         * Seconds of course time counted by the tick; it is reset from the bar after a drag and
         * set back to 0 after the last clip.
         */
        private int recording_time = 0;//计时
        int selectPhoto = 0;//所选照片在list中的下标
        ImageView play;

        /**
         * 添加监听器
         *
         * @param listener
         */
        public void addOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        /**
         * 移除监听器
         *
         * @param listener
         */
        public void removeOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        /**
         * Resumes the loaded player if there is one, and builds a player from url only when none
         * exists; if building fails it returns without notifying anyone. Before notifying, the
         * completion callback registers the binder again, so the next clip still gets started.
         */
        public void play(String url) {
            Uri uri = Uri.parse(url);
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(MediaService.this, uri);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        addOnMediaChangeListener(MediaBinder.this);
                        notifyAllCompletion();
                    }
                });
            }
            mediaPlayer.start();
            notifyAllPlay();
            changeStatus();
        }

        /**
         * Always drops the current player and builds one for url; if that fails, mediaPlayer stays
         * null and no play event is sent.
         */
        public void playUrl(String url) {
            Uri uri = Uri.parse(url);
            release();
            mediaPlayer = MediaPlayer.create(MediaService.this, uri);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        addOnMediaChangeListener(MediaBinder.this);
                        notifyAllCompletion();
                    }
                });
                mediaPlayer.start();
                notifyAllPlay();
                changeStatus();
            }

        }

        /**
         * Listeners are told about the pause even when there is no player, so the binder still
         * stops its tick and redraws.
         */
        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            notifyAllPause();
        }

        /**
         * Unlike pause, stop also releases the player, so a later play() has to build a new one
         * from its url.
         */
        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            notifyAllStop();
        }

        /**
         * Frees the player without sending any notification, so the tick and the views are left as
         * they are.
         */
        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        public boolean isPlaying() {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            else {
                return false;
            }
        }

        public int getDuration() {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            } else {
                return -1;
            }
        }

        public int getCurrentPosition() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            } else {
                return -1;
            }
        }

        /**
         * The value goes straight to MediaPlayer.seekTo as milliseconds within the current clip;
         * an exception is printed and otherwise ignored.
         */
        public void seek(int sec) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.seekTo(sec);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Attaches the binder to a screen, keeping the given lists and views by reference. If a
         * course id was seen before and it differs from courseId, the counters are reset, the
         * player is stopped and released, the views are redrawn and the tick is stopped. The same
         * course keeps playing, so a screen can reattach to playback that is already running.
         */
        public void addInfo(final Context context, final Activity mActivity, final SeekBar seekBar, final List<String> songs, final List<Integer> times, final TextView current_time, final ImageView play, final List<Integer> plusTimes, final FullRoundAngleImageView user_image, final List<String> images, final String courseId) {
            this.skbProgress = seekBar;
            this.songs = songs;
            this.times = times;
            this.context = context;
            this.mActivity = mActivity;
            this.current_time = current_time;
            this.play = play;
            this.plusTimes = plusTimes;
            this.images = images;
            this.user_image = user_image;
            this.courseId = courseId;
            // Computed before the course check because changeInfo reads wholeTime for the bar max
            // and the label.
            wholeTime = getWholeTime();
            if (!TextUtils.isEmpty(lastCourseId)) {
                if (!lastCourseId.equals(courseId)) {
                    initData();
                    stop();
                    release();
                    changeInfo();
                    stopHandlerProgress();
                }
            }
            // Stored only after the comparison, so the next call is checked against this course.
            lastCourseId = courseId;
            Log.i("image--------", "size:" + images.size());
            Log.i("selectPhoto---", selectPhoto + "");
            showPhoto(selectPhoto);

            skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Finds the clip that holds the dropped position by subtracting clip lengths
                    // until the remainder fits inside one clip. For example, with times 5000,
                    // 8000, 4000 and progress 9000, subtracting 5000 leaves 4000 and change
                    // becomes true; 4000-8000 is negative, so a is 1, time becomes 5000 and seek
                    // gets 4000.
                    isTrackingTouch = false;
                    stopHandlerProgress();
                    int item = skbProgress.getProgress();
                    int _item = item;
                    boolean change = false;
                    int a = 0;
                    for (int i = 0; i < times.size(); i++) {
                        if (item - times.get(i) < 0) {//说明点击的在相应的音频上
                            a = i;
                            break;
                        }
                        change = true;//超出相应的一个音频长度
                        item = item - times.get(i);
                    }
                    int time = 0;

                    // With no switch, a is 0 and time stays 0. change is true for any clip after
                    // the first, so a drop anywhere in clip 1 or later always builds a new player,
                    // even when that clip is the one playing.
                    if (change || a != currentSong) {
                        release();
                        playUrl(songs.get(a));
                        for (int j = 0; j < a; j++) {
                            time = time + times.get(j);
                        }

                    }
                    // max now holds the start of clip a, so changeCurrent can turn the offset
                    // within the clip back into a bar position.
                    max = time;
                    currentSong = a;
                    seek(_item - time);
                    changeCurrent(_item - time);
                    int length = skbProgress.getProgress();
                    // The second count restarts from the dropped position in whole seconds;
                    // progress 9000 gives 9.
                    recording_time = length / 1000;
                    // Picks the first image whose change time is at or after the position;
                    // plusTimes 0, 6000, 12000 with progress 9000 gives 2. If every entry is
                    // earlier, selectPhoto keeps its old value.
                    for (int i = 0; i < plusTimes.size(); i++) {
                        if ((length - plusTimes.get(i)) <= 0) {
                            selectPhoto = i;
                            break;
                        }
                    }
                    showPhoto(selectPhoto);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the label here; when the code moves the bar,
                    // changeCurrent sets the label itself.
                    if (fromUser) {
                        current_time.setText(getStrTime(wholeTime - seekBar.getProgress()));//设置剩余时间
                    }
                }
            });

            // Registering itself lets the play, pause, stop and completion notifications drive
            // this binder's tick and views.
            addOnMediaChangeListener(this);
            changeInfo();
            if (!isPlaying()) {
                startHandlerProgress();
            }
        }

        /**
         * Sum of all clip lengths, or 0 for an empty list; times 5000, 8000, 4000 give 17000.
         */
        public int getWholeTime() {
            int total = 0;
            for (int i = 0; i < times.size(); i++) {
                total = total + times.get(i);
            }
            return total;
        }

        public int getMax() {
            return max;
        }

        private void changeInfo() {
            changeStatus();
            changeProgress();
        }

        /**
         * The icon follows the live player state, so after release, when isPlaying is false, it
         * shows the play icon.
         */
        public void changeStatus() {
            if (this != null) {
                if (isPlaying()) {
                    play.setImageResource(R.drawable.ws_icon_radio_pause);
                } else {
                    play.setImageResource(R.drawable.ws_icon_radio_play);
                }
            }
        }

        /**
         * Resets the bar max and the full-length label, then, unless the user is dragging, moves
         * the bar to max plus the player position, which rewrites the label as remaining time.
         */
        private void changeProgress() {
            if (this != null) {
                changeDuration(getDuration());
                if (!isTrackingTouch) {
                    changeCurrent(getCurrentPosition());
                }
            }
        }

        /**
         * The bar always spans wholeTime, the whole course, not the length of one clip.
         */
        private void changeDuration(int duration) {
            skbProgress.setMax(wholeTime);
            current_time.setText(getStrTime(wholeTime));//设置时间
        }

        /**
         * Removing any pending tick before sending a new one keeps a single tick chain even if
         * play is announced twice.
         */
        public void onMediaPlay() {
            Log.i("onMediaPlay", "onMediaPlay");
            stopHandlerProgress();
            changeInfo();
            startHandlerProgress();
        }

        public void onMediaPause() {
            stopHandlerProgress();
            changeInfo();
        }

        public void onMediaStop() {
            stopHandlerProgress();
            changeInfo();
        }

        public void onMediaCompletion() {//一个音频播放完
            if (currentSong < songs.size() - 1) {
                currentSong++;
                // getDuration is read before playUrl replaces the player, so it returns the length
                // of the clip that just finished; after a first clip of 5000 ms, max goes from 0
                // to 5000.
                max = max + getDuration();
                stopHandlerProgress();
                playUrl(songs.get(currentSong));
            } else {//所有音频播放完
                // Every counter and the image go back to the start, the tick stops, a stop
                // broadcast is sent and trainPlaying is cleared; the player has been released, so
                // the next play call must build a new one.
                currentSong = 0;
                max = 0;
                release();
                changeInfo();
                stopHandlerProgress();
                selectPhoto = 0;
                recording_time = 0;
                Intent i = new Intent();
                i.setAction("android.ws.train.stop");
                sendBroadcast(i);
                editor.putBoolean("trainPlaying", false);
                editor.commit();
                showPhoto(selectPhoto);
            }
        }

        /**
         * Turns milliseconds into zero-padded mm:ss and drops any fraction: 125400 gives 02:05 and
         * 59999 gives 00:59; 100 minutes or more print with all their digits.
         */
        public String getStrTime(int time) {//包含min,秒差
            String strTime = "";
            int min, sec;
            int duration = time;
            sec = duration / 1000;
            if (sec < 60) {
                min = 0;
            } else {
                min = sec / 60;
                sec = sec % 60;
            }
            if (min < 10) {
                strTime += "0" + min + ":";
            } else {
                strTime += min + ":";
            }
            if (sec < 10) {
                strTime += "0" + sec;
            } else {
                strTime += sec;
            }
            return strTime;
        }

        /**
         * current is an offset within the playing clip, and adding max turns it into a course
         * position. With wholeTime 17000, max 5000 and current 3000, the bar goes to 8000 and the
         * label shows 00:09 remaining.
         */
        private void changeCurrent(int current) {
            current_time.setText(getStrTime(wholeTime - current - getMax()));
            skbProgress.setProgress(getMax() + current);
        }

        /**
         * Sends the first tick only while playing; after that, handleMessage schedules the next
         * tick every second.
         */
        private void startHandlerProgress() {
            if (this != null) {
                if (isPlaying()) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }

        /**
         * The Handler is built when onCreate creates the binder, so ticks run on the main thread,
         * where the views can be updated; what == 0 is the only message used.
         */
        private Handler mHandler = new Handler(this);

        /**
         * Each tick refreshes the bar and the label. When recording_time equals the next image's
         * change second, it shows that image and moves selectPhoto on; with plusTimes 0 and 6000,
         * image 0 shows on the first tick and image 1 when the count reaches 6.
         */
        @Override
        public boolean handleMessage(Message msg) {
            changeProgress();
            if (selectPhoto < plusTimes.size()) {
                int changeTime = plusTimes.get(selectPhoto) / 1000;
                if (recording_time == changeTime) {//已经=可播下一张图
                    showPhoto(selectPhoto);
                    selectPhoto++;
                }
            }
            // The count goes up after the check, so a change time of 0 matches on the very first
            // tick.
            recording_time++;
            Log.i("recording_time---", recording_time + "");
            // The chain keeps going until stopHandlerProgress removes the pending message.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }

        /**
         * Does nothing for a null or empty list. The branch depends on the selectPhoto field, not
         * on index: once the field reaches the end of the list, the image at index - 1 is shown
         * instead.
         */
        public void showPhoto(int index) {
            if (images != null) {
                if (images.size() > 0) {
                    user_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (selectPhoto < images.size()) {
                        showImage.show(images.get(index), user_image, false, true, R.drawable.kongbai);
                    } else {
                        showImage.show(images.get(index - 1), user_image, false, true, R.drawable.kongbai);
                    }
                }
            }
        }

        public void stopHandlerProgress() {
            mHandler.removeMessages(0);
        }

        /**
         * Resets the counters only; callers deal with the player and the views, as addInfo does
         * when the course changes.
         */
        public void initData() {
            currentSong = 0;
            max = 0;
            selectPhoto = 0;
            recording_time = 0;
        }
    }

    /**
     * Clears the stored course id and the playing flag, drops all listeners and releases the
     * player; an exception from stop is printed, so release still runs. The tick is stopped last
     * so that no queued message reaches the binder after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        editor.putString("ws_train_courseId", "");
        editor.putBoolean("trainPlaying", false);
        editor.commit();
        listeners.clear();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mBinder.stopHandlerProgress();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Loads preferences on every start. The action of a start intent is broadcast again as a new
     * intent that carries only that action, and the default start mode from Service is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        if (intent != null && intent.getAction() != null) {
            sendBroadcast(new Intent(intent.getAction()));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyAllCompletion();
        }
    };

    /**
     * If a callback added a new listener or removed one during this loop, the HashSet iterator
     * could throw ConcurrentModificationException; adding a listener that is already present
     * leaves the set unchanged.
     */
    private void notifyAllPlay() {
        Iterator<OnMediaChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMediaPlay();
        }
    }

    private void notifyAllPause() {
        Iterator<OnMediaChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMediaPause();
        }
    }

    private void notifyAllStop() {
        Iterator<OnMediaChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMediaStop();
        }
    }

    private void notifyAllCompletion() {
        Iterator<OnMediaChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMediaCompletion();
        }
    }

}
