/*
 * Drives the launch path and the main menu on Robolectric, checking what each screen starts next
 * through the shadow's queue of started activities. On first launch a consent dialog writes an
 * agreement flag to shared preferences, and a delayed start then leads to the splash and on to the
 * menu. When the flag is already stored, the dialog is skipped. Menu checks read the private music
 * player by reflection and read static mode flags that are set before the game screen is started.
 * setUp resets the static music flag and the media info before every test.
 */
package lqs.kaisi.kdlianliankan.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lqs.kaisi.ddp.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The launch path and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Preference file that holds the consent flag; tests read it directly to see what the dialog
     * wrote, or seed it to simulate an earlier agreement.
     */
    private SharedPreferences consent;

    @Before
    public void setUp() {
        // Robolectric's media player shadow needs info for a data source before the source can be
        // prepared; every source gets one hour (3,600,000 ms) of length and no prepare delay, so
        // menu music can start and keep playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The static flag outlives each test, so it is switched on every time; the menu test
        // expects its player to be playing straight after setup.
        Welgame.musicState = true;
        consent = RuntimeEnvironment.getApplication().getSharedPreferences("gamesp_yhxy", Context.MODE_PRIVATE);
    }

    /**
     * Takes the next intent from the activity's started-activity queue; each call consumes one
     * entry and returns null when nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Class name of the intent's explicit component; an intent without a component throws
     * NullPointerException here.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeThenSplashThenMenu() {
        FirstGame first = Robolectric.buildActivity(FirstGame.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gogame).performClick();
        assertEquals("yes", consent.getString("userpolicy", null));
        // The start is delayed: nothing is queued after one second of main-looper time, and the
        // splash intent appears after a second one, so the delay lies between one and two seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(next(first));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent splash = next(first);
        assertEquals(BaseSplashActivity.class.getName(), target(splash));
        assertTrue(first.isFinishing());
        // The splash is built from the captured intent and starts the menu during setup, with no
        // looper idling, then finishes.
        Activity base = Robolectric.buildActivity(BaseSplashActivity.class, splash).setup().get();
        assertEquals(Welgame.class.getName(), target(next(base)));
        assertTrue(base.isFinishing());
    }

    @Test
    public void closeStoresNothingAndSecondLaunchSkipsTheDialog() {
        FirstGame first = Robolectric.buildActivity(FirstGame.class).setup().get();
        // Closing the dialog finishes the launcher without writing anything, so the preference
        // stays absent rather than holding another value.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(first.isFinishing());
        assertNull(consent.getString("userpolicy", null));

        // commit writes synchronously, so the next launcher reads the flag at once.
        consent.edit().putString("userpolicy", "yes").commit();
        // Clears the recorded dialogs so that the null check below sees only what the second
        // launch shows.
        ShadowDialog.reset();
        FirstGame again = Robolectric.buildActivity(FirstGame.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Two seconds covers the start delay measured in the first test.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(BaseSplashActivity.class.getName(), target(next(again)));
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        FirstGame first = Robolectric.buildActivity(FirstGame.class).setup().get();
        // The dialog's agreement link starts the page activity; the same activity shows either
        // document, with its title and asset page chosen by the intent it receives.
        ShadowDialog.getLatestDialog().findViewById(R.id.yhxy).performClick();
        Intent agreement = next(first);
        YhyszcActivity page = Robolectric.buildActivity(YhyszcActivity.class, agreement).setup().get();
        assertEquals("用户协议", page.getTitle().toString());
        assertEquals("file:///android_asset/yhxyContent.htm",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page's back button finishes it.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // The privacy page is reached from the menu's link rather than from the dialog.
        Welgame menu = Robolectric.buildActivity(Welgame.class).setup().get();
        menu.findViewById(R.id.yszc).performClick();
        page = Robolectric.buildActivity(YhyszcActivity.class, next(menu)).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        assertEquals("file:///android_asset/yszc.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void menuMusicModesIdiomGameSignInAndExit() throws Exception {
        Welgame menu = Robolectric.buildActivity(Welgame.class).setup().get();
        // The player is private, so it is read by reflection; renaming that field breaks this
        // test.
        Field field = Welgame.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(menu);
        assertTrue(player.isPlaying());
        // button6 toggles the music: the first click stops playback and swaps the background to
        // the disabled drawable, and the second click resumes playback.
        menu.findViewById(R.id.button6).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.btn_music_disabled,
                shadowOf(menu.findViewById(R.id.button6).getBackground()).getCreatedFromResId());
        menu.findViewById(R.id.button6).performClick();
        assertTrue(player.isPlaying());

        // Each mode button starts the game within a second; the static flags set before that start
        // choose the mode. button4 leaves both flags off, button5 sets level mode and button2 sets
        // goal mode.
        menu.findViewById(R.id.button4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GameActivity.class.getName(), target(next(menu)));
        assertFalse(Welgame.Level_mode || Welgame.Goal_mode);
        menu.findViewById(R.id.button5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GameActivity.class.getName(), target(next(menu)));
        assertTrue(Welgame.Level_mode);
        menu.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GameActivity.class.getName(), target(next(menu)));
        assertTrue(Welgame.Goal_mode);
        // button3 starts FirstActivity at once, with no idling.
        menu.findViewById(R.id.button3).performClick();
        assertEquals(FirstActivity.class.getName(), target(next(menu)));

        // The sign-in method on the menu is checked only through the exact toast text it shows.
        menu.loginVivoAccount();
        assertEquals("已登录成功，禁止重复登录", ShadowToast.getTextOfLatestToast());
        // Back on the menu finishes it.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
