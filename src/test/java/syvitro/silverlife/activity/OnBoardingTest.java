/*
 * Robolectric tests drive the onboarding screens: the installation choice, the video player that
 * hosts a WebView, and the system-validation screen the player hands off to. Each test builds a
 * fresh activity and acts as the user or the web page would. It then reads the activity's shadow
 * for the next started intent and its finishing state. The page's call into the app is simulated
 * by pageCallsValidateSystem, which runs the player's own bridge method without any script.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.onboarding.OnBoardingInstallationActivity;
import syvitro.silverlife.activity.onboarding.OnBoardingValidateSystemActivity;
import syvitro.silverlife.activity.onboarding.OnBoardingVideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @Before
    public void setUp() throws Exception {
        // cleanStart from SignInSupport runs before every test, so each test starts from the same
        // state.
        cleanStart();
    }

    /** The page calls Android.validateSystem() through the bridge the player put on its WebView. */
    private static void pageCallsValidateSystem(OnBoardingVideoPlayerActivity player) throws Exception {
        // Robolectric keeps on the shadow WebView the objects added with addJavascriptInterface.
        // The name "Android" gives the object the page reaches as window.Android. If none was
        // registered this is null, and the next line throws.
        Object bridge = shadowOf((WebView) player.findViewById(R.id.web_view)).getJavascriptInterface("Android");
        java.lang.reflect.Method validate = bridge.getClass().getDeclaredMethod("validateSystem");
        // getDeclaredMethod also finds non-public methods, and setAccessible lets the invoke go
        // through even when the bridge class or method is not public.
        validate.setAccessible(true);
        // An exception thrown inside validateSystem arrives as InvocationTargetException and fails
        // the calling test.
        validate.invoke(bridge);
    }

    @Test
    public void L8_installingYourselfOpensTheInstallationVideo() {
        OnBoardingInstallationActivity choice = Robolectric.buildActivity(OnBoardingInstallationActivity.class).setup().get();
        assertEquals(choice.getString(R.string.ONBOARDING_INSTALLATION_TITLE),
                ((TextView) choice.findViewById(R.id.toolbar_title)).getText().toString());
        // Choosing to install it yourself must both close the choice screen and start the video
        // player.
        click(choice, R.id.installation_self);
        assertTrue(choice.isFinishing());
        assertEquals(OnBoardingVideoPlayerActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

        // A second, fresh instance is needed because the first is already finishing. Choosing the
        // mechanic only closes the screen, so no next intent is recorded.
        OnBoardingInstallationActivity mechanic = Robolectric.buildActivity(OnBoardingInstallationActivity.class).setup().get();
        click(mechanic, R.id.installation_mechanic);
        assertTrue(mechanic.isFinishing());
        assertNull(shadowOf(mechanic).getNextStartedActivity());
    }

    @Test
    public void L9_installationVideoPageLeadsToSystemValidation() throws Exception {
        OnBoardingVideoPlayerActivity player = Robolectric.buildActivity(OnBoardingVideoPlayerActivity.class).setup().get();
        WebView web = player.findViewById(R.id.web_view);
        // getLastLoadedUrl reports the last loadUrl call, so this checks which page the player
        // picked without any network fetch.
        assertEquals("https://videos.example/assets/video/player/demo_en.html", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be on, or the page could never reach the bridge that the call below
        // uses.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        pageCallsValidateSystem(player);
        assertTrue(player.isFinishing());
        assertEquals(OnBoardingValidateSystemActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void L11_endVideoOnlyCloses() throws Exception {
        // The SecondaryVideo extra turns the player into the end video, with its own title and
        // page. Its bridge call only closes the screen.
        Intent end = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnBoardingVideoPlayerActivity.class)
                .putExtra("SecondaryVideo", true);
        OnBoardingVideoPlayerActivity player = Robolectric.buildActivity(OnBoardingVideoPlayerActivity.class, end).setup().get();
        assertEquals(player.getString(R.string.ONBOARDING_ENDVIDEO_TITLE),
                ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("https://videos.example/assets/video/player/demo_15_en.html",
                shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());

        pageCallsValidateSystem(player);
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void installationVideoPageIsKeptWhenTheScreenIsRecreated() {
        ActivityController<OnBoardingVideoPlayerActivity> player = Robolectric.buildActivity(OnBoardingVideoPlayerActivity.class).setup();
        WebView web = player.get().findViewById(R.id.web_view);
        // The shadow WebView history is filled by hand to mimic a completed load before the
        // activity is torn down.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the page has loaded
        // recreate destroys the activity and builds a new one from the saved state, so the new
        // WebView must come back on the same page.
        player.recreate();
        assertEquals("https://videos.example/assets/video/player/demo_en.html",
                ((WebView) player.get().findViewById(R.id.web_view)).getUrl());
    }
}
