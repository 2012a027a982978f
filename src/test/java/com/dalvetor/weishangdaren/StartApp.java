package com.dalvetor.weishangdaren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it: the application from the manifest, then the launcher activity, then each activity
 * that one starts, with the backend stand-in up. Prints each activity it reaches and the text on its screen, and
 * saves a PNG of each screen under target/screens. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final String MAIN = "com.dalvetor.weishangdaren.activitys.MainActivity";

    @Test
    public void start() throws Exception {
        run(new File(System.getProperty("screens", "target/screens")));
    }

    /** Follows the app from its launcher until MainActivity shows; returns the activities reached, in order. */
    public static List<Activity> run(File screens) throws Exception {
        Backend.start();
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> reached = new ArrayList<>();
        while (next != null && reached.size() < 5) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            reached.add(activity);
            Intent[] started = new Intent[1];
            boolean main = cls.getName().equals(MAIN);
            Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                    && started[0].getComponent() != null, main ? 8000 : 15000);
            show(activity, screens);
            next = main ? null : started[0];
        }
        return reached;
    }

    static void show(Activity activity, File screens) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String t : texts) {
            System.out.println("   " + t);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png);
        }
    }

    /** The text of every shown TextView under v. */
    static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
