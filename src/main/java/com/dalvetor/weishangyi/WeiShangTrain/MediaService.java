/*
 * Plays a course made of several audio tracks as one continuous timeline, using a single
 * MediaPlayer owned by the service and exposed through the MediaBinder that onBind returns. A
 * client calls addInfo to pass in track URLs, track lengths, photo switch times, image URLs and
 * the views to drive. The binder then registers itself as a listener, so play, pause, stop and
 * completion events fan out through the listener set and back into its own UI updates. A
 * one-second Handler tick moves the seek bar, the remaining-time text and the photo slideshow
 * forward.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.util.showImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MediaService extends Service {

    /**
     * Callbacks told about play, pause, stop and completion. Because this is a HashSet, adding the
     * same listener twice keeps one entry, so the binder's repeated self-registration still gives
     * one callback per event.
     */
    private HashSet<OnMediaChangeListener> listeners;
    private MediaBinder mBinder;
    /**
     * Assigned only in onStartCommand, so onDestroy and the last-track branch of onMediaCompletion
     * need the service to have been started, not just bound.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The one active player. It is null before the first play and after stop or release, and every
     * binder getter checks for that.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        listeners = new HashSet<>();
        mBinder = new MediaBinder();
    }

    /**
     * Clears the stored course id and the playing flag, then frees the player, then removes the
     * pending tick so the one-second loop ends with the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        editor.putString("ws_train_courseId", "");
        editor.putBoolean("trainPlaying", false);
        editor.commit();
        listeners.clear();
        if (mediaPlayer != null) {
            // stop can throw when the player is in a state that does not allow it; catching the
            // exception lets release still run.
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
     * Loads the default preferences and their editor here rather than in onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        if (intent != null && intent.getAction() != null) {
            // Re-sends the start intent's action as a fresh broadcast that carries only that
            // action.
            sendBroadcast(new Intent(intent.getAction()));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binder handed to clients. It is also a listener on its own service and the Handler callback
     * for the progress tick, and it holds the track lists, views and position counters of the
     * course being played.
     */
    public class MediaBinder extends Binder implements OnMediaChangeListener, Handler.Callback {
        SeekBar skbProgress;
        Activity mActivity;
        private Context context;
        private FullRoundAngleImageView user_image;

        public void addOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public void removeOnMediaChangeListener(OnMediaChangeListener listener) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        /**
         * Resumes the existing player if there is one. The URL is parsed into a new player only
         * when none exists, and if creation fails the method returns without notifying anyone.
         */
        public void play(String url) {
            Uri uri = Uri.parse(url);
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(MediaService.this, uri);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Re-registers the binder before notifying, so completion still reaches
                        // the binder's track-advance logic even if the binder had been removed.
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
         * Always discards the current player and starts the given URL from its beginning.
         * Listeners hear onMediaPlay only if the new player was created.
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
         * Listeners are notified even when there is no player, so the play button and progress
         * refresh either way.
         */
        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            notifyAllPause();
        }

        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            notifyAllStop();
        }

        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        public boolean isPlaying() {
            return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        }

        /**
         * -1 means there is no player. Duration and position are in milliseconds.
         */
        public int getDuration() {
            return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
        }

        public int getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
        }

        /**
         * MediaPlayer.seekTo takes milliseconds; callers pass an offset inside the current track,
         * not inside the whole course.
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

        private TextView current_time;
        ImageView play;
        /**
         * Track URLs in play order. times holds each track's length in ms at the same index, and
         * the sum of times is the seek bar's range.
         */
        private List<String> songs = new ArrayList<>();
        private List<Integer> times = new ArrayList<>();
        private List<String> images = new ArrayList<>();
        /**
         * Course offsets in ms at which the slideshow moves to the image with the same index.
         */
        private List<Integer> plusTimes = new ArrayList<>();
        /**
         * Course id from the previous addInfo call, used to detect a switch to another course; it
         * is empty on the first call.
         */
        private String lastCourseId = "";

        private String courseId;

        /**
         * Binds a course and its views to the binder, and must run before any method that updates
         * the views. If the course id differs from a previous non-empty one, the counters are
         * reset and the old player is stopped. Otherwise the current position is kept, so showing
         * the same course again resumes the display.
         */
        public void addInfo(Context context, Activity mActivity, SeekBar seekBar, List<String> songs, List<Integer>
                times, TextView current_time, ImageView play, List<Integer> plusTimes, FullRoundAngleImageView
                user_image, List<String> images, String courseId) {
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
            // Must be computed after times is replaced, because the seek listener and
            // changeCurrent both count down from it.
            wholeTime = getWholeTime();
            // On the first call lastCourseId is empty, so nothing is reset.
            if (!TextUtils.isEmpty(lastCourseId) && !lastCourseId.equals(courseId)) {
                initData();
                stop();
                release();
                changeInfo();
                stopHandlerProgress();
            }
            lastCourseId = courseId;

            Log.i("image--------", "size:" + images.size());
            Log.i("selectPhoto---", "" + selectPhoto);
            showPhoto(selectPhoto);
            // While the user drags, the bar shows remaining time live; on release, the bar
            // position is mapped to a track and an offset within it.
            skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean
                        fromUser) {
                    if (fromUser) {
                        current_time.setText(getStrTime(wholeTime - seekBar.getProgress()));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTrackingTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Stops the tick first so it cannot overwrite the position while the player is
                    // switched or sought.
                    isTrackingTouch = false;
                    stopHandlerProgress();
                    int item = skbProgress.getProgress();
                    int _item = item;
                    boolean change = false;
                    int songIndex = 0;
                    // Walks the tracks, subtracting each length until the remainder fits inside
                    // one. Example: with times [60000, 90000] and progress 100000, 100000 is not
                    // below 60000, so item becomes 40000 and change is set; 40000 is below 90000,
                    // so songIndex is 1. If progress is at or beyond the total, no track matches
                    // and songIndex stays 0.
                    for (int i = 0; i < times.size(); i++) {
                        if (item - times.get(i) < 0) {
                            songIndex = i;//播哪首
                            break;//时间点可以被播放
                        }
                        change = true;//播不到这首
                        item -= times.get(i);
                    }

                    int time = 0;

                    // A new player is started when the target lies past the first track or differs
                    // from the current track. time then becomes that track's start offset, 60000
                    // in the example above.
                    if (change || songIndex != currentSong) {//播不到这首
                        release();
                        playUrl(songs.get(songIndex));
                        for (int j = 0; j < songIndex; j++) {
                            time += times.get(j);
                        }
                    }

                    // max holds the course offset where the current track starts; the track-local
                    // seek is the bar position minus max, 40000 in the example.
                    max = time;
                    currentSong = songIndex;
                    seek(_item - time);
                    changeCurrent(_item - time);

                    int length = skbProgress.getProgress();
                    int milliSeconds = length;
                    // Re-syncs the tick counter to whole seconds so that photo changes in
                    // handleMessage line up with the new position.
                    recording_time = milliSeconds / 1000;

                    // Picks the first switch point at or after the position; if every switch point
                    // is earlier, the previous selectPhoto is kept.
                    for (int i = 0; i < plusTimes.size(); i++) {
                        if (milliSeconds - plusTimes.get(i) <= 0) {
                            selectPhoto = i;
                            break;
                        }
                    }
                    showPhoto(selectPhoto);

                }

            });

            // Set membership means a repeated addInfo call does not duplicate callbacks.
            addOnMediaChangeListener(this);

            changeInfo();
            if (!isPlaying()) {
                startHandlerProgress();
            }
        }

        /**
         * Total course length in ms as the sum of all track lengths; 0 for an empty list.
         */
        public int getWholeTime() {
            int time = 0;
            for (int i : times) {
                time += i;
            }
            return time;
        }

        public int getMax() {
            return max;
        }

        private void changeInfo() {
            changeStatus();
            changeProgress();
        }

        /**
         * Shows the pause icon while playing and the play icon otherwise.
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

        private void changeProgress() {
            if (this != null) {
                changeDuration(getDuration());
                // Skipped while the user holds the thumb, so the thumb is not pulled away from the
                // user's finger.
                if (!isTrackingTouch) {
                    changeCurrent(getCurrentPosition());
                }
            }
        }

        /**
         * Sets the bar's range to the whole course rather than the single track, and shows that
         * total in the time text.
         */
        private void changeDuration(int duration) {
            skbProgress.setMax(wholeTime);
            current_time.setText(getStrTime(wholeTime));
        }

        /**
         * Removing pending ticks before starting one keeps a single tick chain. Without this, each
         * play event would add another chain and the counter would run faster than once per
         * second.
         */
        @Override
        public void onMediaPlay() {
            Log.i("onMediaPlay", "onMediaPlay");
            stopHandlerProgress();
            changeInfo();
            startHandlerProgress();
        }

        @Override
        public void onMediaPause() {
            stopHandlerProgress();
            changeInfo();
        }

        @Override
        public void onMediaStop() {
            stopHandlerProgress();
            changeInfo();
        }

        /**
         * Moves to the next track, or after the last track resets everything to the start of the
         * course and reports the end.
         */
        @Override
        public void onMediaCompletion() {
            if (currentSong < songs.size() - 1) {
                currentSong++;
                // Read before playUrl releases the finished player, so max gains that track's
                // length and becomes the next track's start offset.
                max += getDuration();
                stopHandlerProgress();
                playUrl(songs.get(currentSong));
            } else {//最后一首
                currentSong = 0;
                max = 0;
                release();
                changeInfo();
                stopHandlerProgress();
                selectPhoto = 0;
                recording_time = 0;
                // Tells other components the course has finished and clears the playing flag in
                // preferences.
                Intent i = new Intent();
                i.setAction("android.ws.train.stop");
                sendBroadcast(i);
                editor.putBoolean("trainPlaying", false);
                editor.commit();
                showPhoto(0);
            }
        }

        /**
         * Formats milliseconds as minutes:seconds, each padded to two digits. For example, 125000
         * is 125 s, which is 2 min 5 s and shows as 02:05. Minutes are not capped, so 6000000 ms
         * shows as 100:00.
         */
        public String getStrTime(int time) {
            String strTime = "";
            int sec = time / 1000;
            int min = 0;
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
         * current is a position inside the current track; adding max turns it into a course
         * position for the bar, and the text shows the course time still remaining.
         */
        private void changeCurrent(int current) {
            current_time.setText(getStrTime(wholeTime - current - getMax()));
            skbProgress.setProgress(getMax() + current);
        }

        /**
         * Built when the binder is constructed in onCreate, so it uses the main thread's looper
         * and ticks may update views.
         */
        private Handler mHandler = new Handler(this);

        /**
         * Sends only while playing. The first tick runs at once, and later ticks are posted by
         * handleMessage.
         */
        private void startHandlerProgress() {
            if (this != null && isPlaying()) {
                mHandler.sendEmptyMessage(0);
            }
        }

        /**
         * Seconds counted by the tick since the course start, compared with plusTimes to decide
         * when to change photos.
         */
        private int recording_time = 0;

        /**
         * One tick refreshes the bar and the time text, shows the next photo when the elapsed
         * seconds reach its switch point, then posts itself again a second later. Example:
         * plusTimes [0, 30000] shows image 0 at second 0 and image 1 at second 30. The chain ends
         * only when stopHandlerProgress removes the queued message.
         */
        @Override
        public boolean handleMessage(Message msg) {
            changeProgress();
            if (selectPhoto < plusTimes.size()) {
                int changeTime = plusTimes.get(selectPhoto) / 1000;
                if (recording_time == changeTime) {
                    showPhoto(selectPhoto);
                    selectPhoto++;
                }
            }
            recording_time++;
            Log.i("recording_time---", "" + recording_time);
            mHandler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }

        /**
         * Index of the next photo to show; the tick advances it, and a course change or completion
         * resets it.
         */
        int selectPhoto = 0;

        /**
         * Does nothing when there are no images. Once selectPhoto has run past the list, it shows
         * the image before index instead of the image at index.
         */
        public void showPhoto(int index) {
            if (images != null && images.size() > 0) {
                user_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (selectPhoto < images.size()) {
                    showImage.show(images.get(index), user_image, false, true, R
                            .drawable.kongbai);
                } else {
                    showImage.show(images.get(index - 1), user_image, false, true, R.drawable.kongbai);
                }
            }
        }

        public void stopHandlerProgress() {
            mHandler.removeMessages(0);
        }

        /**
         * currentSong indexes songs and times; max is the current track's start offset; wholeTime
         * is the course length. Offsets and lengths are in ms.
         */
        int currentSong = 0;
        int max = 0;
        int wholeTime = 0;

        /**
         * True while the user holds the seek bar thumb.
         */
        boolean isTrackingTouch;

        /**
         * Resets the track, offset, photo and tick counters to the course start without touching
         * the player.
         */
        public void initData() {
            currentSong = 0;
            max = 0;
            selectPhoto = 0;
            recording_time = 0;
        }

    }

    /**
     * Each notify method calls one callback on every registered listener, in HashSet iteration
     * order, which is unspecified.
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

    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyAllCompletion();
        }
    };

    private void notifyAllCompletion() {
        Iterator<OnMediaChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMediaCompletion();
        }
    }
}
