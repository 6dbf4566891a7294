/*
 * Resolves the app's launcher activity through the package manager instead of naming it, builds it
 * with Robolectric and lets the main looper run, then walks the visible view tree printing each
 * non-empty text and the latest toast. The assertion passes when the tab titles TUMBLR and
 * DOWNLOADS are among the printed texts.
 */
package com.fenrorel.tumbloader2017;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would: the launcher resolved from the manifest's MAIN/LAUNCHER
 * filter, given a link as ACTION_SEND text when -Dlink=... is set, then prints what the screen
 * shows. Run alone it is the start command (README); in the suite it checks both tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsBothTabs() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher filter in the manifest, get(0) throws here.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        String link = System.getProperty("link");
        // With a link the launcher is started as a share target, so its handling of shared text
        // runs at start.
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                    .setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        }
        // Loading the class from the resolved name makes the test follow whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // About a second over 20 rounds: idle runs queued main-thread work, and each sleep lets
        // background threads post results for the next round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        // Only the latest toast is reported; earlier ones are not kept.
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println("Screen of " + launcher.activityInfo.name + ":\n" + screen);
        // The trailing newline ties each title to the end of a printed text; the whole screen is
        // the failure message.
        assertTrue(screen.toString(), screen.indexOf("TUMBLR\n") >= 0 && screen.indexOf("DOWNLOADS\n") >= 0);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Invisible and gone views are skipped with all their children, so only what a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view's own text comes before its children's, giving a depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
