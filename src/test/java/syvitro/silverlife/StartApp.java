/*
 * A runnable harness rather than an assertion test. It starts the stub server, resolves the
 * launcher activity through the package manager and follows every activity that finishes and
 * starts another. It can optionally sign in, then prints the visible texts and writes a PNG of the
 * resulting screen. open and follow call each other to walk these hand-overs. run advances the
 * paused main looper in steps while background threads get real time to answer. The system
 * properties signin, signin.user, signin.password and screenshot choose the behaviour.
 */
package syvitro.silverlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Starts the app as its users see it: the stand-in backend, then the launcher activity (following the screens it
 * hands over to), prints the texts on the screen that opens and writes a screenshot of it.
 *   mvn -o test -Dtest=StartApp [-Dsignin=true] [-Dscreenshot=target/app-screen.png]
 * With -Dsignin=true the sign-in screen is filled in with the stand-in's seeded account and signed in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The query is limited to this package, and the first match is taken as the entry point.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Activity screen = open(launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name));

        // Signs in only when asked and when the sign-in button is on screen, so a start that lands
        // elsewhere is left as it is.
        if (Boolean.getBoolean("signin") && screen.findViewById(R.id.user_sign_in_button) != null) {
            ((TextView) screen.findViewById(R.id.user)).setText(System.getProperty("signin.user", "els.jansen@example.org"));
            ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("signin.password", "Welcome-01"));
            screen.findViewById(R.id.user_sign_in_button).performClick();
            // Copied into an effectively final local, because screen is reassigned and the lambda
            // needs a fixed reference.
            Activity signingIn = screen;
            // Waits up to 10 s for the login screen to start its successor before following the
            // hand-over.
            run(10, () -> shadowOf(signingIn).peekNextStartedActivity() != null);
            screen = follow(screen);
        }
        // The condition is never true, so this always runs the full 4 s, giving network loads time
        // to fill the screen.
        run(4, () -> false);

        System.out.println("=== Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== Dialog:");
            print(dialog.getWindow().getDecorView());
        }

        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view; with NATIVE graphics and the w411dp-h731dp-xhdpi
        // qualifiers (scale 2) that is 822 × 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/app-screen.png")).getAbsoluteFile();
        // Creates the target directory if it does not exist yet, so the default path works on a
        // clean checkout.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Screenshot: " + file);
    }

    /** Starts the activity the intent names and follows it while it finishes and starts another. */
    private static Activity open(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component; setup() drives it through
        // create, start and resume with that intent.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // One second of looper time lets work posted during start-up run, for example starting the
        // next screen, before follow checks.
        run(1, () -> false);
        return follow(activity);
    }

    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Follows only when the activity is finishing and started an explicit intent; a running
        // activity, or one that started nothing or an intent without a component, ends the chain.
        return activity.isFinishing() && next != null && next.getComponent() != null ? open(next) : activity;
    }

    /** Lets the app run (main looper with a moving clock, background requests) for up to the given seconds. */
    private static void run(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline: for 4 seconds this is now plus 4000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step moves the main looper's clock 50 ms, then sleeps 20 ms of real time so
            // background requests can deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so a hidden container silences its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields print their hint in brackets, so input fields still appear in the
            // output.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
