/*
 * Drives one startup run. It follows whichever activity the welcome screen starts next, waits for
 * the dialog holding the consent button and taps it. It then waits until the role-choice text is
 * visible. Backend.waitFor idles the main looper between checks, because answers come from other
 * threads. show prints the visible texts of a view tree and renders it to a PNG file.
 */
package com.tallanex.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallanex.school.ui.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the program here: the replacement backend, then the manifest's launcher in Robolectric
 * through the privacy consent to the role choice, printing what each screen shows and saving
 * screenshots under target/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // reset must come first: it points the bus.* properties at the backend and clears the
        // client singleton before the welcome screen builds one.
        System.out.println("Backend: " + Backend.reset().baseUrl());
        Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // A one-element array lets the waitFor lambda store the intent it finds, because a lambda
        // can only capture effectively final locals.
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        // The class is taken from the started intent's component, so the test follows whatever
        // screen the welcome activity launches.
        Activity login = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
        // Any dialog is not enough: the wait lasts until the latest dialog contains the consent
        // button, so an earlier dialog does not end it.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv) != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        show("Consent", consent.getWindow().getDecorView(), "target/start-consent.png");
        consent.findViewById(R.id.grant_privacy_ok_tv).performClick();
        // The role-choice text turning visible is the sign that consent was handled and the screen
        // is ready for its screenshot.
        Backend.waitFor(() -> login.findViewById(R.id.activity_login_pr_tv).getVisibility() == View.VISIBLE);
        show(login.getClass().getSimpleName(), login.getWindow().getDecorView(), "target/start-screen.png");
    }

    private static void show(String title, View root, String png) throws Exception {
        System.out.println("== " + title);
        print(root);
        // The width is fixed at 1080 px and the height is capped at 1920 px, so content shorter
        // than the cap yields a shorter bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(View view) {
        // Both GONE and INVISIBLE views are skipped along with their whole subtree, so hidden
        // texts are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
