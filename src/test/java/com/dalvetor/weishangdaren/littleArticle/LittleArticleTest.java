/*
 * Drives the short-joke screens under Robolectric against a Backend started for each test, which
 * records the requests it gets and answers them. The tests cover the list activity's paging,
 * pull-to-refresh during the first load and failed loads, and its copy and share taps. They also
 * cover the single-card and template-strip detail activities: splitting off the first character,
 * toggling the style, renaming, sharing a rendered image, handling an oversized card, and taking
 * pictures from the gallery or camera. setUp stores a userId and userName in the default
 * preferences, and the card shows that name. Tests that stop the Backend restart it in a finally
 * block so later tests find a live server.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TopAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TuwenAdDialog;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weishangdaren.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weishangdaren.littleArticle.Fragments.LittleThreeFragment;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner gives each test an Android environment in which activities, dialogs,
 * toasts and started intents can be inspected through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LittleArticleTest {
    /**
     * Reassigned whenever a test restarts the server, so assertions made after a restart read the
     * new instance's records.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // ButterKnife ignores clicks until a view.post() of an earlier click has run; one left unrun by another test blocks them
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Started before any activity is built, because the list activity asks for its first page
        // while it is being set up.
        backend = Backend.start();
        // commit writes synchronously, so both keys are stored before any activity reads them; the
        // card test expects "阿明" as the shown name because of this line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putString("userName", "阿明").commit();
    }

    @Test
    public void jokeListLoadsMoreAndCopiesAJoke() {
        // setup() takes the activity through create, start and resume, which sends the first page
        // request.
        LittleArticleListActivity a = Robolectric.buildActivity(LittleArticleListActivity.class).setup().get();
        SwipeRecyclerView list = a.findViewById(R.id.list);
        // The first page gives two rows; waiting for exactly 2 before scrolling keeps the
        // load-more from overlapping the first load.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        // Calling onScrolled directly runs the list's load-more check without needing a real
        // layout or fling.
        list.onScrolled(0, 10); // the user scrolls to the last joke
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 4, 5000));
        // The load-more request must carry joke_id "102"; last returns the most recent recorded
        // call for the path.
        assertEquals("102", backend.last("/api/get/jokes/").param("joke_id"));

        // The copy tap fills the clipboard and also reports the copy to /api/save/share_joke/ with
        // share_way "复制"; the report is sent asynchronously, so the check below waits for it.
        list.getChildAt(0).findViewById(R.id.joke_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().startsWith("老板说今天加班"));
        assertTrue(Wait.until(() -> backend.last("/api/save/share_joke/") != null, 5000));
        assertEquals("103", backend.last("/api/save/share_joke/").param("joke_id"));
        assertEquals("复制", backend.last("/api/save/share_joke/").param("share_way"));

        // The share tap on row 1 opens ArticleDetailActivity with the row's joke in the "text"
        // extra rather than sharing directly.
        list.getChildAt(1).findViewById(R.id.joke_share).performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("text").startsWith("朋友问我"));
    }

    @Test
    public void pullingToRefreshDuringTheFirstLoadShowsEachJokeOnce() {
        // Counted before the activity is built because the Backend keeps calls from earlier tests;
        // only the increase of 2 matters.
        long before = jokeLoads();
        LittleArticleListActivity a = Robolectric.buildActivity(LittleArticleListActivity.class).setup().get();
        a.onRefresh(); // the user pulls down before the first page has come
        // Advancing the main looper by 200 ms lets posted work send both the initial and the
        // refresh request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // both loads go out
        assertTrue(Wait.until(() -> jokeLoads() == before + 2, 5000));
        // The extra idle lets both responses arrive and be applied before the rows are counted.
        Wait.idle(1000);
        SwipeRecyclerView list = a.findViewById(R.id.list);
        // Two first-page responses of two jokes each must still leave 2 rows, so the second
        // response may not append duplicates.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Counts every recorded joke-list request over the Backend's life, not just this test's.
     */
    private long jokeLoads() {
        return backend.calls.stream().filter(c -> c.path.equals("/api/get/jokes/")).count();
    }

    @Test
    public void jokeListStaysEmptyWhenTheServerIsDown() {
        // With the server stopped, the first load fails; the list must stay at 0 rows without the
        // activity crashing.
        Backend.stop();
        try {
            LittleArticleListActivity a = Robolectric.buildActivity(LittleArticleListActivity.class).setup().get();
            Wait.idle(1500);
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());
        } finally {
            // Restarting in finally keeps the server up for later tests even when the assertion
            // above fails.
            backend = Backend.start();
        }
    }

    @Test
    public void aFailedLoadMoreLetsTheNextScrollLoadAgain() {
        LittleArticleListActivity a = Robolectric.buildActivity(LittleArticleListActivity.class).setup().get();
        SwipeRecyclerView list = a.findViewById(R.id.list);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        // Stopped only after the first page has arrived, so that only the load-more request fails.
        Backend.stop();
        try {
            list.onScrolled(0, 10); // the load fails
            Wait.idle(1500);
        } finally {
            backend = Backend.start();
        }
        // The test passes only if the failed load did not keep the list from sending a new request
        // on the next scroll.
        list.onScrolled(0, 10);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 4, 5000));
    }

    @Test
    public void jokeCardSplitsTextTogglesStyleRenamesSharesAndReports() {
        // The first character, "我", is expected in first_word, as the next assertion checks.
        String text = "我的减肥计划从明天开始，已经坚持三年了。每天都说明天开始，明天永远不会来。";
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("text", text)).setup().get();
        assertEquals("我", ((TextView) a.findViewById(R.id.first_word)).getText().toString());
        // This name comes from the userName stored in setUp.
        assertEquals("阿明", ((TextView) a.findViewById(R.id.name)).getText().toString());

        // Tapping write_style makes both write_style2 and the pozhehao2 view visible.
        a.findViewById(R.id.write_style).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.write_style2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pozhehao2).getVisibility());

        // Tapping the name opens a dialog whose view is an EditText; rename fills it and confirms.
        a.findViewById(R.id.name).performClick();
        rename("小王");
        assertEquals("小王", ((TextView) a.findViewById(R.id.name)).getText().toString());

        // Sharing renders the card to a file and then opens a chooser; the 6 s limit covers the
        // delay before the card is saved.
        a.findViewById(R.id.right_button).performClick();
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null, 6000));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM points
        // at the saved card, which must be a non-empty file.
        Uri card = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(card.getPath()).length() > 0);

        // Called directly to report the chosen target; the request must carry share_way "微信" and
        // the card as a JPEG data URI in image.
        a.shareTypeToServer("微信");
        assertTrue(Wait.until(() -> backend.last("/api/save/share_joke/") != null
                && "微信".equals(backend.last("/api/save/share_joke/").param("share_way")), 6000));
        assertTrue(backend.last("/api/save/share_joke/").param("image").startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void cardTemplatesFollowTheStripTheStyleAndShare() {
        NewArticleDetailActivity a = Robolectric.buildActivity(NewArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup().get();
        RecyclerView strip = a.findViewById(R.id.recycler_view);
        // The template strip has six entries, and tapping entry 2 puts a LittleThreeFragment into
        // fragment_layout.
        assertEquals(6, strip.getAdapter().getItemCount());
        strip.getChildAt(2).findViewById(R.id.recycler_img).performClick();
        // The fragment transaction is committed on the main looper, so idling lets it run before
        // findFragmentById looks it up.
        Wait.idle(100);
        LittleThreeFragment three = (LittleThreeFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertNotNull(three);
        assertEquals("今", ((TextView) three.getView().findViewById(R.id.first_word)).getText().toString());

        a.findViewById(R.id.write_style).performClick(); // broadcast android.al.changeStyle.ygyjfcs
        // The broadcast is delivered on the main looper, so the fragment's view changes only after
        // this idle.
        Wait.idle(100);
        assertEquals(View.VISIBLE, three.getView().findViewById(R.id.pozhehao2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.write_style2).getVisibility());

        // Sharing from the template screen must also end in a chooser intent.
        a.findViewById(R.id.right_button).performClick();
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null, 6000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void aCardTooLargeForTheDrawingCacheHidesTheLoadingAndSaysSo() {
        NewArticleDetailActivity a = Robolectric.buildActivity(NewArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup().get();
        a.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE); // the share tap shows it
        a.findViewById(R.id.crop_view).layout(0, 0, 4000, 4000); // no drawing cache this large
        // Called directly, saveImageAtion must show the "没有图片" toast and hide rl_loading, so no
        // spinner is left on screen.
        a.saveImageAtion();
        assertEquals("没有图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.rl_loading).getVisibility());

        // The same case on ArticleDetailActivity, this time reached through the share tap.
        ArticleDetailActivity b = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("text", "今天出门忘带伞，结果太阳很大。")).setup().get();
        View card = b.findViewById(R.id.paint);
        // The size is set through the layout params followed by requestLayout, so the card is
        // measured at 4000 by 4000 on the next layout pass.
        card.getLayoutParams().width = 4000;
        card.getLayoutParams().height = 4000;
        card.requestLayout();
        // Earlier toasts are cleared so that the wait below can only match a toast raised by this
        // share.
        org.robolectric.shadows.ShadowToast.reset();
        b.findViewById(R.id.right_button).performClick(); // share: the loading shows, the card is saved 2 s later
        assertTrue(Wait.until(() -> "没有图片".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 6000));
        assertEquals(View.GONE, b.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void cardTemplateRenamesAndTakesAPictureFromTheGallery() throws Exception {
        NewArticleDetailActivity a = Robolectric.buildActivity(NewArticleDetailActivity.class,
                new Intent().putExtra("text", "朋友问我为什么总是笑。")).setup().get();
        // The template fragment's root view holds both the name and the picture used below.
        View card = a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        card.findViewById(R.id.name).performClick();
        rename("老李");
        assertEquals("老李", ((TextView) card.findViewById(R.id.name)).getText().toString());

        MyImageView picture = card.findViewById(R.id.main_image);
        // A down and an up at the same point 10 ms apart make a tap, which opens the picture menu
        // as an AlertDialog.
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(1); // 相册
        // The gallery item starts ACTION_GET_CONTENT; the test answers it with a file Uri to a PNG
        // written from Backend.png().
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), Backend.png());
        // receiveResult hands the result to the activity for the pick intent; the activity must
        // set the picture and store the Uri string in path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertNotNull(((ImageView) picture).getDrawable());
        assertEquals(Uri.fromFile(png).toString(), a.path);
    }

    @Test
    public void takingAPhotoOnACardAnAdALiveRoomOrAWebPageHandsTheCameraAContentUri() throws Exception {
        CameraStorage.restore();
        Intent text = new Intent().putExtra("text", "朋友问我为什么总是笑。");
        NewArticleDetailActivity card = Robolectric.buildActivity(NewArticleDetailActivity.class, text).setup().get();
        ArticleDetailActivity joke = Robolectric.buildActivity(ArticleDetailActivity.class, text).setup().get();
        TopAdDialog top = Robolectric.buildActivity(TopAdDialog.class).setup().get();
        TuwenAdDialog ad = Robolectric.buildActivity(TuwenAdDialog.class).setup().get();
        LiveAudioActivity live = Robolectric.buildActivity(LiveAudioActivity.class, new Intent().putExtra("audio_play", "")).setup().get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the web page operation and both adapters, so the intents they
        // start are recorded on host.
        BaseJsOperation page = new BaseJsOperation(host, host, new android.webkit.WebView(host), "https://h5.shareapp.example/");
        MyImageView picture = card.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView().findViewById(R.id.main_image);
        // Each entry opens the photo menu on a different screen, in the same order as the screens
        // array below.
        Runnable[] menus = {joke::showPostMenu, () -> top.findViewById(R.id.imageView).performClick(),
                () -> ad.findViewById(R.id.plus).performClick(), () -> live.findViewById(R.id.iv_pick).performClick(),
                page::showPostMenu, () -> page.takePhotoForVhome("1"), () -> new ArticleAdapter(host, new ArrayList<>()).showPostMenu(),
                () -> new Article2Adapter(host, new ArrayList<>()).showPostMenu(), () -> { // the card last: Robolectric files a result under the newest of like intents
                    picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                    picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
                }};
        // screens[i] is the activity that records the intent started by menus[i]; host appears
        // four times, for the page's two entries and the two adapters.
        Activity[] screens = {joke, top, ad, live, host, host, host, host, card};
        Intent camera = null;
        for (int i = 0; i < menus.length; i++) {
            menus[i].run();
            Wait.idle(50);
            // Item 0 must start ACTION_IMAGE_CAPTURE with a content Uri, not a file Uri, in
            // EXTRA_OUTPUT, on every screen.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
            camera = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        }
        // the camera writes its photo into the card's file; the card shows it
        File photo = new File(FileUtils.DCIMCamera_PATH, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // After the loop, camera holds the card's intent; the photo is written under
        // DCIMCamera_PATH with the Uri's last segment as its name before the result is delivered.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), Backend.png());
        // A null data intent means the card must find the photo through its own output Uri and
        // then set path and the drawable.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), card.path);
        assertNotNull(((ImageView) picture).getDrawable());
    }

    /**
     * Types a name into the latest AlertDialog, whose custom view is an EditText, and presses its
     * positive button; the 50 ms idle lets the effects posted by the click run.
     */
    private static void rename(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
    }
}
