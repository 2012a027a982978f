/*
 * Exercises the article editor under Robolectric against the in-process Backend. newArticle()
 * opens EditArticleActivity, which starts an album for result on its own, feeds back two temporary
 * PNG files and waits for the list to fill. Further tests cover editing a stored article, the crop
 * and camera paths, the read-count dialog, the text editor, publishing and the preview screen.
 * setUp() resets the static flags and lists that the editor and its adapters share, and stores
 * user 42 as a non-paying user. The tests that stop the Backend to force failures restart it in
 * finally, so later tests find it running.
 */
package com.dalvetor.weishangdaren.beautyArticle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weishangdaren.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weishangdaren.beautyArticle.bean.CreatBean;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.tk.mediapicker.MediaPicker;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeautyArticleTest {
    /**
     * This field is reassigned whenever a test restarts the Backend.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The static login flag makes the screens behave as if a user is signed in.
        MainActivity.isLogin = true;
        // These statics outlive a single test in the same JVM, so clearing them keeps one test's
        // rows, flags or toggle state from leaking into the next.
        EditArticleActivity.ArrList.clear();
        EditArticleActivity.isEdit = false;
        EditArticleActivity.isADD = false;
        ArticleAdapter.Toggle_State = 0;
        // "userId" 42 is what create_bf is expected to send as user_id, and "isPay" 0 is why the
        // paid poster in the preview test leads to PayDialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putInt("isPay", 0).commit();
    }

    /**
     * Writes the Backend's PNG bytes to a temp file and returns its path, so the editor reads a
     * real image file from disk.
     */
    private static String picture() throws Exception {
        File png = File.createTempFile("picture", ".png");
        Files.write(png.toPath(), Backend.png());
        return png.getPath();
    }

    /** A new 美篇 from two album pictures, as the album hands them back. */
    private EditArticleActivity newArticle() throws Exception {
        EditArticleActivity a = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        // The editor opens the album during setup, and the picked result must be delivered against
        // this intent with request code 6.
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(6, album.requestCode);
        // Removes the same album intent from the plain started-activities queue as well, so later
        // peekNextStartedActivity calls see only what the editor starts afterwards.
        shadowOf(a).getNextStartedActivity(); // the album, handled here
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture());
        picked.add(picture());
        // EXTRA_SINGLE false together with a list of two paths imitates a multi-pick answer from
        // the album.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaPicker.EXTRA_SINGLE, false).putStringArrayListExtra(MediaPicker.EXTRA_PATHS, picked));
        RecyclerView list = a.findViewById(R.id.article_list);
        // Two pictures give an item count of 3, and the adapter appears only once the asynchronous
        // work finishes, so the check polls for up to 8 seconds.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 8000));
        return a;
    }

    @Test
    public void albumPicturesBecomeANewArticle() throws Exception {
        EditArticleActivity a = newArticle();
        String content = backend.last("/api/being/beautiful/create_bf").param("content");
        // Splitting on the upload host and subtracting one counts how often that host occurs in
        // the content, so 2 means one uploaded URL per picture.
        assertEquals(2, content.split("files.uploads.example").length - 1);
        assertEquals("42", backend.last("/api/being/beautiful/create_bf").param("user_id"));
        assertEquals("阿明", ((TextView) a.findViewById(R.id.tv_name_creat)).getText().toString());
    }

    @Test
    public void existingArticleLoadsAndItsRowsMoveDeleteAndOpenTheTextEditor() {
        // A stored article holds two pictures with paragraphs plus one type 1 item with a video
        // URL, and is seeded straight into the Backend table so the editor can load it by bf_id.
        List<Object> content = new ArrayList<>();
        content.add(obj("type", 0, "url", "https://img.article-host.example/a.png", "w", "16", "h", "16", "para", obj("text", "第一段")));
        content.add(obj("type", 0, "url", "https://img.article-host.example/b.png", "w", "16", "h", "16", "para", obj("text", "第二段")));
        content.add(obj("type", 1, "url", "https://img.article-host.example/c.mp4", "w", "16", "h", "16"));
        Map<String, Object> row = obj("bf_id", "bf900", "wx_id", "wx42", "title", "旧文章", "author", "阿明", "pub_time", "2026-12-01",
                "head_portrait", "https://img.article-host.example/head.png", "introduce", "你好", "read_num", "300", "_float", "1", "content", content);
        backend.table("beautiful_articles").add(row);

        // With "edit" true and a bf_id, the editor loads the stored article from the server.
        EditArticleActivity a = Robolectric.buildActivity(EditArticleActivity.class,
                new Intent().putExtra("edit", true).putExtra("bf_id", "bf900")).setup().get();
        RecyclerView list = a.findViewById(R.id.article_list);
        // Three content items show as 4 rows, just as two pictures showed as 3 in newArticle(), so
        // the list has one row more than there are items.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 8000));
        assertEquals("旧文章", ((TextView) a.findViewById(R.id.tv_article_title)).getText().toString());
        // Letting the looper run gives the list time to lay out its children before getChildAt is
        // used.
        Wait.idle(100);

        // Moving the first row down swaps it with the second, so the static image and text lists
        // now begin with the second picture and its paragraph.
        list.getChildAt(0).findViewById(R.id.iv_down).performClick();
        assertEquals("https://img.article-host.example/b.png", Article2Adapter.mimageList.get(0).url);
        assertEquals("第二段", Article2Adapter.mtextList.get(0).text);
        Wait.idle(100);
        // Deleting one of the three content rows leaves two entries in the static image list.
        list.getChildAt(1).findViewById(R.id.iv_delect).performClick();
        assertEquals(2, Article2Adapter.mimageList.size());
        Wait.idle(100);
        // Tapping a row's text opens TextEditActivity for result with request code 102.
        list.getChildAt(0).findViewById(R.id.tv_article).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TextEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(102, edit.requestCode);
    }

    @Test
    public void backingOutOfTheCropScreenKeepsTheEditorOpen() throws Exception {
        EditArticleActivity a = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        shadowOf(a).getNextStartedActivityForResult(); // the album
        // Passing a local file with "isGallery" sends the picture to the crop screen instead of
        // adding it directly.
        a.readLocalImage(Uri.fromFile(new File(picture())), "isGallery");
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EditArticleActivity.REQ_CODE_CROPPhOTO, crop.requestCode);
        // A cancelled crop arrives with null data, and the editor has to survive it without
        // finishing.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPhotoTakenForTheArticleGoesToTheCropScreen() throws Exception {
        EditArticleActivity a = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        shadowOf(a).getNextStartedActivityForResult(); // the album
        // The camera result carries no data, so onActivityResult for REQ_CODE_CAMERA takes the
        // picture from this static URI and passes it on to cropping.
        ArticleAdapter.mCameraImageUri = Uri.fromFile(new File(picture())); // as the rows' camera choice sets it
        a.onActivityResult(EditArticleActivity.REQ_CODE_CAMERA, Activity.RESULT_OK, null);
        assertEquals(EditArticleActivity.REQ_CODE_CROPPhOTO, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aReadCountShownAs9999PlusCanBeConfirmedAgain() {
        EditArticleActivity a = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        TextView count = a.findViewById(R.id.tv_number_creat);
        count.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("123456");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        Wait.idle(100);
        assertEquals("9999+", count.getText().toString());
        // The second confirmation happens without typing anything, and the capped text must
        // survive it unchanged.
        count.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.idle(100);
        assertEquals("9999+", count.getText().toString());
    }

    @Test
    public void textEditorWritesTheStyledParagraph() {
        // The text editor writes its result into ArticleAdapter.mtextList at the index stored
        // under "edit_position", so one empty Para is placed at position 0 to receive it.
        EditArticleActivity.isEdit = false;
        ArticleAdapter.mtextList = new ArrayList<>();
        ArticleAdapter.mtextList.add(new CreatBean.Para());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("edit_position", 0).commit();
        TextEditActivity a = Robolectric.buildActivity(TextEditActivity.class, new Intent().putExtra("content", "春天来了")).setup().get();
        // One tap each on size, bold, colour and alignment is expected to produce size, thickness
        // and align of "1" and colour DF412C; tv_commplet then writes the paragraph and returns
        // the text.
        a.findViewById(R.id.ll_size).performClick();
        a.findViewById(R.id.iv_bold).performClick();
        a.findViewById(R.id.iv_color).performClick();
        a.findViewById(R.id.iv_ali).performClick();
        a.findViewById(R.id.tv_commplet).performClick();
        CreatBean.Para para = ArticleAdapter.mtextList.get(0);
        assertEquals("春天来了", para.text);
        assertEquals("1", para.size);
        assertEquals("1", para.thickness);
        assertEquals("DF412C", para.color);
        assertEquals("1", para.align);
        assertEquals("春天来了", shadowOf(a).getResultIntent().getStringExtra("return"));
    }

    @Test
    public void submitPublishesAndThePreviewShowsThePosters() throws Exception {
        EditArticleActivity edit = newArticle();
        // Recording the call count before the tap means the wait accepts only a publish_bf call
        // made after it, not one left over from earlier.
        int sent = backend.calls.size();
        edit.findViewById(R.id.ib_sub).performClick();
        assertTrue(Wait.until(() -> backend.calls.indexOf(backend.last("/api/being/beautiful/publish_bf")) >= sent, 5000));
        // Publishing must send the same bf_id that the editor keeps in preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(edit).getString("bf_id", ""),
                backend.last("/api/being/beautiful/publish_bf").param("bf_id"));
        // The preview starts only after the asynchronous publish answers.
        assertTrue(Wait.until(() -> shadowOf(edit).peekNextStartedActivity() != null, 5000)); // the preview opens once published
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());

        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        RecyclerView posters = p.findViewById(R.id.recycle_top);
        // The preview expects three posters in the top list and one body row per picture, two in
        // all.
        assertTrue(Wait.until(() -> posters.getAdapter() != null && posters.getAdapter().getItemCount() == 3, 5000));
        assertEquals(2, ((RecyclerView) p.findViewById(R.id.recycle_body)).getAdapter().getItemCount());
        // Two taps to the right move from the first poster to the third; with "isPay" 0 from
        // setUp, PayDialog is shown.
        p.findViewById(R.id.rl_right).performClick();
        p.findViewById(R.id.rl_right).performClick(); // the third poster is for paying members
        Wait.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void previewArrowsAndShareWithoutBackgroundsDoNothing() throws Exception {
        EditArticleActivity edit = newArticle();
        edit.findViewById(R.id.ib_sub).performClick();
        assertTrue(Wait.until(() -> shadowOf(edit).peekNextStartedActivity() != null, 5000)); // the preview opens once published
        Intent preview = shadowOf(edit).getNextStartedActivity();
        // Stopping the Backend after publishing, but before the preview builds, means no poster
        // backgrounds load, so the arrows and share must do nothing and must not close the screen.
        Backend.stop();
        try {
            PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
            p.findViewById(R.id.rl_right).performClick();
            p.findViewById(R.id.rl_left).performClick();
            p.findViewById(R.id.iv_share).performClick();
            Wait.idle(300);
            assertFalse(p.isFinishing());
        } finally {
            backend = Backend.start();
        }
    }

    @Test
    public void previewShareRegistersTheShareAndOpensTheSystemShare() throws Exception {
        EditArticleActivity edit = newArticle();
        edit.findViewById(R.id.ib_sub).performClick();
        assertTrue(Wait.until(() -> shadowOf(edit).peekNextStartedActivity() != null, 5000)); // the preview opens once published
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // The test waits for the poster adapter so that a background exists before share is
        // tapped.
        assertTrue(Wait.until(() -> ((RecyclerView) p.findViewById(R.id.recycle_top)).getAdapter() != null, 5000));
        p.findViewById(R.id.iv_share).performClick();
        // Sharing first registers through share_bf with type "1" and the shown background, and
        // only then opens the system chooser.
        assertTrue(Wait.until(() -> backend.last("/api/being/beautiful/share_bf") != null, 5000));
        assertEquals("1", backend.last("/api/being/beautiful/share_bf").param("type"));
        assertEquals("https://img.service.example/bg/1.png", backend.last("/api/being/beautiful/share_bf").param("background"));
        assertTrue(Wait.until(() -> shadowOf(p).peekNextStartedActivity() != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(p).getNextStartedActivity().getAction());

    }

    @Test
    public void aPublishThatFailsKeepsTheEditorOpenAndSaysSo() throws Exception {
        EditArticleActivity edit = newArticle();
        // With the Backend stopped before the tap, publishing fails; the test waits up to 20
        // seconds for the failure toast and expects no preview to start.
        Backend.stop();
        try {
            edit.findViewById(R.id.ib_sub).performClick();
            assertTrue(Wait.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
            assertNull(shadowOf(edit).getNextStartedActivity());
        } finally {
            backend = Backend.start();
        }
    }
}
