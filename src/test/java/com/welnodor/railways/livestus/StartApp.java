/*
 * Finds the launcher activity by reading the manifest from disk rather than naming a class, starts
 * it under Robolectric with RailServer running, and renders its window into a PNG. has() checks an
 * activity element's nested tags for a given android:name, and start() keeps the activity that
 * matches both the MAIN action and the LAUNCHER category.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the app with the replacement server up: runs the manifest's launcher activity and saves its screen to target/screen.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        railserver.RailServer.ensureStarted();
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        String launcher = null;
        // Every activity element is scanned; if more than one matches, the last in document order
        // wins.
        for (int i = 0; i < activities.getLength(); i++) {
            Element a = (Element) activities.item(i);
            if (has(a, "action", "android.intent.action.MAIN") && has(a, "category", "android.intent.category.LAUNCHER"))
                launcher = a.getAttribute("android:name");
        }
        // The android:name value goes to Class.forName as written, so it must be a fully qualified
        // class name, not a short ".Name" form.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher)).setup().get();
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // Native graphics mode is what makes draw() produce real pixels; the bitmap takes the
        // decor view's laid-out size after setup and idling.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher + ", screen saved to " + out.getAbsolutePath());
    }

    private static boolean has(Element activity, String tag, String name) {
        // getElementsByTagName searches all descendants, so action and category tags nested inside
        // intent-filter elements are found without walking the filter itself.
        NodeList nodes = activity.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
            if (name.equals(((Element) nodes.item(i)).getAttribute("android:name"))) return true;
        return false;
    }
}
