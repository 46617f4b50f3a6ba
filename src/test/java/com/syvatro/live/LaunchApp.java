/*
 * Runs the app from its manifest launcher under Robolectric with native graphics on a 720x1280 px
 * screen (360x640 dp at xhdpi's 2x density), then walks whatever start-up path the first screen
 * leads to. Each screen goes through show, which prints the view tree through print and paints the
 * window, plus any showing dialog, into one PNG. print walks depth first and looks up id names
 * through idName. The main looper is idled after every start or click, so work the screens post
 * has run before they are read or tapped.
 */
package com.syvatro.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Dtest=LaunchApp): starts the manifest's launcher, prints the views
 * on screen and saves target/screenshots/launch.png; on a first start it then accepts the consent
 * dialog and follows the welcome pager (welcome.png) to the tabs (tabs.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The launch intent is resolved from the manifest's MAIN/LAUNCHER entry; a manifest
        // without one gives null here and the getComponent call below throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so the decor view has a real measured size when it is
        // drawn later.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File dir = new File(System.getProperty("user.dir"), "target/screenshots");
        dir.mkdirs();
        System.out.println("Launcher: " + launcher.getName());
        // Robolectric keeps the most recently created dialog of this test, or null when none was
        // made.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        show(activity, dialog, new File(dir, "launch.png"));
        // No dialog, or one already dismissed, means there is no consent step, so launch.png is
        // the only screenshot.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A first start: accept, then follow the first-install welcome pager to the tabs.
        dialog.findViewById(com.evdeto.wx.R.id.agreement_tv_sure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity pops the intent the click started, or returns null when nothing
        // was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Without a welcome-screen intent, the activity still on screen is taken to be the tabs
        // and captured again as tabs.png.
        if (next == null || !next.getComponent().getClassName().equals(SplashWelcomeAty.class.getName())) {
            show(activity, null, new File(dir, "tabs.png"));
            return;
        }
        // The welcome screen is built from the recorded intent, so any extras the launcher put on
        // it arrive.
        Activity welcome = Robolectric.buildActivity(SplashWelcomeAty.class, next).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        show(welcome, null, new File(dir, "welcome.png"));
        welcome.findViewById(com.evdeto.wx.R.id.goto_mian_tv).performClick();
        Activity tabs = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        show(tabs, null, new File(dir, "tabs.png"));
    }

    /** Prints the views of the screen (and of the dialog over it) and saves them as one picture. */
    private static void show(Activity activity, android.app.Dialog dialog, File file) throws Exception {
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        View screen = activity.getWindow().getDecorView();
        print(screen, "  ");
        // Math.max keeps each side at least 1 px, because Bitmap.createBitmap throws on a zero
        // width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog over it:");
            print(window, "  ");
            // The screen underneath is dimmed with black at alpha 0x99 out of 0xFF before the
            // dialog is painted over it.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: with a 720 px wide bitmap and a 600 px wide dialog window, x =
            // (720 - 600) / 2 = 60.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // restore undoes the translate, so the canvas is left as it was before the dialog was
            // drawn.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so NO_ID and negative ids print with no name.
        String name = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        // A TextView line ends in its quoted text, e.g. TextView #title "Hello".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces to the indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Appends " #name" from the view's resources, or nothing when the lookup fails.
     */
    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
