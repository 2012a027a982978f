/*
 * Checks single row views of MKAdapter under Robolectric, using rows decoded by Gson from JSON
 * into the app's beans. The cases are a recycled funny-picture row that must rebind its inner
 * RecyclerView, voice rows whose clips fail, load slowly or play out on ShadowMediaPlayer, and a
 * custom-video section with one video. adapter builds an adapter with mostly empty or null
 * arguments. voiceRow builds a one-post adapter with a ShowComments and returns the view for
 * position 0.
 */
package com.dalvetor.weishangdaren.marketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The marketing tools list (MKAdapter): its sections as rows of the list. */
@RunWith(RobolectricTestRunner.class)
public class MKAdapterTest {

    /**
     * Built once per test instance and passed as the context, the host and the last activity
     * argument of every adapter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MKAdapter adapter(List<Object> rows) {
        // Only the activity, the rows and a ProgressDialog are real here; the strings are empty
        // and the other arguments are null.
        return new MKAdapter(activity, rows, "", "", "", null, null, null, new ProgressDialog(activity), null, null, activity, null);
    }

    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** The row of a voice post whose clip is at voice and lasts seconds. */
    private View voiceRow(String voice, String seconds) {
        List<Object> rows = new ArrayList<>();
        // The post carries the clip URL in material and its length in desc; the empty arrays give
        // every list field a value.
        rows.add(bean("{\"type\":2,\"name\":\"李老师\",\"portrait\":\"\",\"content\":\"听听\",\"desc\":\"" + seconds + "\",\"material\":\"" + voice
                + "\",\"pub_time\":\"2026-12-18 10:00:00\",\"image_picture\":[],"
                + "\"imgPraise\":[],\"uidPraise\":[],\"reMarkList\":[],\"redLogsList\":[],\"taskLogsList\":[]}", CommBean.class));
        // Unlike adapter(), this passes a ShowComments built on the activity; the row is made
        // without a convertView.
        return new MKAdapter(activity, rows, "", "", "", new ShowComments(activity, activity), null, null, new ProgressDialog(activity), null, null, activity, null)
                .getView(0, null, new ListView(activity));
    }

    @Test
    public void aRecycledFunnyPictureRowShowsItsOwnPictures() {
        List<Object> rows = new ArrayList<>();
        rows.add(bean("{\"data\":[{\"title\":\"猫咪表情合集\",\"img\":\"\",\"href\":\"\"}]}", SendCircleBean.RootBean.FunnyPicsBean.class));
        rows.add(bean("{\"data\":[{\"title\":\"办公室的一天\",\"img\":\"\",\"href\":\"\"},{\"title\":\"周末\",\"img\":\"\",\"href\":\"\"}]}",
                SendCircleBean.RootBean.FunnyPicsBean.class));
        MKAdapter mk = adapter(rows);
        ListView parent = new ListView(activity);
        View row = mk.getView(0, null, parent);
        RecyclerView pictures = row.findViewById(R.id.rv_recycler);
        // Row 0 has one picture, and the inner adapter adds one card after the pictures.
        assertEquals(1 + 1, pictures.getAdapter().getItemCount()); // the pictures and the "more" card
        // Passing row back as convertView reuses it for position 1, so the same RecyclerView must
        // now hold row 1's two pictures plus the card.
        mk.getView(1, row, parent);
        assertEquals(2 + 1, pictures.getAdapter().getItemCount());
    }

    @Test
    public void aVoiceClipThatFailedToLoadPlaysOnTheNextTap() {
        String voice = "https://img.videoapp.example/voice/7001.mp3";
        // Preparing this data source throws an IOException, so the first tap fails to load the
        // clip.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new IOException("unreachable"));
        View row = voiceRow(voice, "3");
        row.findViewById(R.id.rl_play_voice).performClick();
        // Clearing the static shadow state removes the exception, and the media info added next
        // lets the second prepare succeed.
        ShadowMediaPlayer.resetStaticState(); // the address answers now
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.rl_play_voice).performClick();
        // voice_play being gone shows that the second tap started playback instead of being
        // ignored after the failure.
        assertEquals(View.GONE, row.findViewById(R.id.voice_play).getVisibility());
    }

    @Test
    public void aVoiceClipPlaysForItsWholeDuration() {
        String voice = "https://img.videoapp.example/voice/7002.mp3";
        // A 2000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View row = voiceRow(voice, "2");
        row.findViewById(R.id.rl_play_voice).performClick();
        View playing = row.findViewById(R.id.animation_voice);
        assertEquals(View.VISIBLE, playing.getVisibility());
        // a two-second clip still plays after more than one second
        com.dalvetor.weishangdaren.Wait.idle(1400);
        assertEquals(View.VISIBLE, playing.getVisibility());
        // The clip must then end within the next 3 s, which hides animation_voice again.
        assertTrue(com.dalvetor.weishangdaren.Wait.until(() -> playing.getVisibility() == View.GONE, 3000));
    }

    @Test
    public void aTapOnAVoiceClipGoesOnWhileTheClipLoads() {
        String voice = "https://img.videoapp.example/voice/7003.mp3";
        // A 30 s clip whose preparation takes 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(30000, 500)); // half a second to load
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the row creates so its playing state can be polled below.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        View row = voiceRow(voice, "30");
        long t = SystemClock.uptimeMillis();
        row.findViewById(R.id.rl_play_voice).performClick();
        // Returning in under the 500 ms preparation time shows the tap did not prepare the clip
        // synchronously.
        assertTrue(SystemClock.uptimeMillis() - t < 500); // the tap did not wait for the clip
        assertTrue(com.dalvetor.weishangdaren.Wait.until(() -> player[0].isPlaying(), 5000));
    }

    @Test
    public void aCustomVideoSectionWithOneVideoShows() {
        List<Object> rows = new ArrayList<>();
        // A section holding a single video whose url and screen are empty.
        rows.add(bean("{\"data\":[{\"video_id\":\"1\",\"name\":\"新品展示\",\"url\":\"\",\"screen\":\"\",\"duration\":\"10\"}]}",
                SendCircleBean.RootBean.CustomVideosBean.class));
        View row = adapter(rows).getView(0, null, new ListView(activity));
        // the pager starts on its second card, here the "more" card
        assertEquals("查看更多+", ((TextView) row.findViewById(R.id.tv_videoName)).getText().toString());
    }
}
