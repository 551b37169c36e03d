/*
 * Robolectric tests that drive the idiom game from its menu through level choice, play, the pass
 * screen and the shop. They check the coins and progress stored in the level preferences. setUp
 * resets the static flags that the screens share. play() walks from the menu to GameLevel to
 * GameActivity, taking each started intent and building the next activity from it. spell() taps
 * grid cells whose text matches each character in turn. Delays and countdowns are reached by
 * advancing the main looper's clock instead of waiting in real time.
 */
package lqs.kaisi.ddp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import data.Answer_Data;
import lqs.kaisi.kdlianliankan.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The idiom game's jobs, from the menu's idiom button (FirstActivity). */
@RunWith(RobolectricTestRunner.class)
public class IdiomGameTest {
    /**
     * Simplified-character answers indexed by level; levelOf results index into this array.
     */
    private static final String[] ANSWERS = new Answer_Data().jianti_answer_Strings;
    /**
     * One day in milliseconds, used to backdate stored timestamps.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Preferences file named level; the tests seed and read coins, progress and timestamps in it.
     */
    private SharedPreferences level;
    private FirstActivity first;
    /**
     * Kept by play so a test can drive the game's lifecycle later, as the last-level test does.
     */
    private ActivityController<GameActivity> gameController;

    @Before
    public void setUp() {
        // The screens share state through static fields; resetting them here keeps one test's mode
        // or end state out of the next test.
        FirstActivity.game_timeMode = false;
        FirstActivity.isMusic = true;
        GameLevel.game_full = false;
        GameLevel.game_temporary = false;
        GameActivity.game_out = false;
        GameActivity.game_over = false;
        level = RuntimeEnvironment.getApplication().getSharedPreferences("level", Context.MODE_PRIVATE);
    }

    /**
     * Removes and returns the next activity intent that the shadow recorded for this activity, or
     * null when none is left; each call consumes one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs FirstActivity from create to resume and keeps it in first for the helpers that need it.
     */
    private FirstActivity first() {
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        return first;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the menu's start button: GameLevel opens the current level at once. */
    private GameActivity play(int coins) {
        // Builds the menu only when the test has not built one yet.
        if (first == null) {
            first();
        }
        // Coins are written after the menu is up, so this value replaces any coins the menu
        // granted on creation.
        level.edit().putInt("money_count", coins).commit();
        // Time mode enters through the language button and then the go button of a popup; normal
        // mode enters through the start button.
        first.findViewById(FirstActivity.game_timeMode ? R.id.language_btn : R.id.startGame_btn).performClick();
        if (FirstActivity.game_timeMode) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.game_go).performClick();
        }
        Intent toLevels = next(first);
        // Each hop asserts the target class before building it, so a wrong navigation fails at
        // this point rather than later.
        assertEquals(GameLevel.class.getName(), toLevels.getComponent().getClassName());
        GameLevel levels = Robolectric.buildActivity(GameLevel.class, toLevels).setup().get();
        Intent toGame = next(levels);
        assertEquals(GameActivity.class.getName(), toGame.getComponent().getClassName());
        gameController = Robolectric.buildActivity(GameActivity.class, toGame).setup();
        // Runs the tasks posted during setup before the test starts tapping.
        ShadowLooper.idleMainLooper();
        return gameController.get();
    }

    /**
     * Keeps only the digits of the title and subtracts one, so a title whose only number is 3
     * gives level index 2; the title must hold a single number.
     */
    private static int levelOf(GameActivity game) {
        String title = text(game, R.id.titlebartext);
        return Integer.parseInt(title.replaceAll("[^0-9]", "")) - 1;
    }

    /**
     * Clicks the cell at position the way a user tap would, with the position also used as its id,
     * then runs the work that the click posted.
     */
    private static void tapCell(GameActivity game, int position) {
        GridView grid = game.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the grid cells that spell the word. */
    private static void spell(GameActivity game, String word) {
        // For each character, taps the first not-yet-used cell with that text, so repeated
        // characters go to distinct cells; a character with no matching cell is skipped without
        // failing.
        GridView grid = game.findViewById(R.id.grid);
        List<Integer> used = new ArrayList<Integer>();
        for (char c : word.toCharArray()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each adapter item is a map whose text entry holds one character.
                Object cell = ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text");
                if (cell.equals(String.valueOf(c)) && !used.contains(i)) {
                    used.add(i);
                    tapCell(game, i);
                    break;
                }
            }
        }
    }

    @Test
    public void firstDayRewardDialogThenChecklist() {
        // With no stored data, the first launch grants 50 coins and shows the reward dialog;
        // confirming it opens the check-in list popup.
        first();
        assertEquals(50, level.getInt("money_count", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("第1天登入，获得50金币", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow checklist = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(checklist.isShowing());
        assertEquals("第2天 *100金币* 未领取",
                ((TextView) checklist.getContentView().findViewById(R.id.t_view2)).getText().toString());
    }

    @Test
    public void dayCountPaysEachLaterDayOnce() {
        // Backdating nowCal by one day and an hour pays 100 (50 to 150) and sets msg2.
        long now = System.currentTimeMillis();
        level.edit().putLong("nowCal", now - DAY - 3600000).putInt("money_count", 50).commit();
        first();
        assertEquals(150, level.getInt("money_count", 0));
        assertEquals("yes", level.getString("msg2", null));
        // An immediate relaunch pays nothing.
        first();
        assertEquals(150, level.getInt("money_count", 0));
        // Two days back pays 150 more (to 300), while twelve days back pays nothing.
        level.edit().putLong("nowCal", now - 2 * DAY - 1).commit();
        first();
        assertEquals(300, level.getInt("money_count", 0));
        level.edit().putLong("nowCal", now - 12 * DAY).commit();
        first();
        assertEquals(300, level.getInt("money_count", 0));
    }

    @Test
    public void soundSwitchAndExitPopup() {
        first();
        // Each press of the sound button flips the static music flag.
        first.findViewById(R.id.btn_sound_switch).performClick();
        assertFalse(FirstActivity.isMusic);
        first.findViewById(R.id.btn_sound_switch).performClick();
        assertTrue(FirstActivity.isMusic);

        first.findViewById(R.id.out_btn).performClick();
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The exit popup's data button removes the stored coins and timestamp and shows a toast;
        // the menu finishes once the clock moves 2 seconds.
        exit.getContentView().findViewById(R.id.game_data).performClick();
        assertFalse(level.contains("money_count"));
        assertFalse(level.contains("nowCal"));
        assertEquals("数据清理完毕，需重启", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(first.isFinishing());

        first();
        // On a fresh menu, the exit popup's other button finishes it at once.
        first.findViewById(R.id.out_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.game_out).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void rightIdiomPaysAndOpensPass() {
        // With 100 coins seeded, spelling level 0's answer adds 50 coins, stores level 1 and
        // starts PassActivity carrying the answer.
        GameActivity game = play(100);
        assertEquals(0, levelOf(game));
        spell(game, ANSWERS[0]);
        assertEquals(150, level.getInt("money_count", 0));
        assertEquals(1, level.getInt("level", 0));
        Intent pass = next(game);
        assertEquals(ANSWERS[0], pass.getStringExtra("answer"));
        // The pass screen shows the answer and X50. Tapping the answer starts a view intent whose
        // URL ends with word= and the answer, and the next button finishes the screen.
        PassActivity screen = Robolectric.buildActivity(PassActivity.class, pass).setup().get();
        assertEquals(ANSWERS[0], text(screen, R.id.pass_answer));
        assertEquals("X50", text(screen, R.id.textView3));
        screen.findViewById(R.id.pass_answer).performClick();
        Intent search = next(screen);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertTrue(search.getData().toString().endsWith("word=" + ANSWERS[0]));
        screen.findViewById(R.id.pass_next).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slotGivesBackAndWrongIdiomCostsFive() {
        GameActivity game = play(100);
        GridView grid = game.findViewById(R.id.grid);
        // Tapping a cell hides it and fills the first slot; tapping the slot empties it and shows
        // the cell again.
        tapCell(game, 0);
        assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());
        assertFalse(text(game, R.id.answer01).isEmpty());
        game.findViewById(R.id.answer01).performClick();
        assertEquals("", text(game, R.id.answer01));
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());

        String answer = ANSWERS[levelOf(game)];
        // Taps cells whose text differs from the answer's character for the slot being filled, so
        // the four slots can never spell the answer.
        int tapped = 0;
        for (int i = 0; tapped < 4; i++) {
            Object cell = ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text");
            if (!answer.substring(tapped, tapped + 1).equals(cell)) {
                tapCell(game, i);
                tapped++;
            }
        }
        // A full wrong answer turns the last slot red and costs 5 coins (100 to 95); one second
        // later the slots are empty and the tiles are back.
        assertEquals(Color.RED, ((TextView) game.findViewById(R.id.answer04)).getCurrentTextColor());
        assertEquals(95, level.getInt("money_count", 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", text(game, R.id.answer01));
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
    }

    @Test
    public void levelGridUnlocksUpToProgressAndReplaysWithoutCoins() {
        // With progress 2 stored, GameLevel opens level index 2 at once; after backing out,
        // restarting GameLevel must not open a game again.
        level.edit().putInt("level", 2).commit();
        first();
        ActivityController<GameLevel> controller = Robolectric.buildActivity(GameLevel.class).setup();
        GameLevel levels = controller.get();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next(levels)).setup().get();
        assertEquals(2, levelOf(game));
        game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(game.isFinishing());
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertNull(next(levels));
        // The title shows level 3 out of the number of answers.
        assertEquals("关卡(3/" + ANSWERS.length + ")", text(levels, R.id.titlebartext));

        GridView grid = levels.findViewById(R.id.level_grid);
        // Cell 2 shows the unlocked icon and cell 3 the locked one; tapping the locked cell only
        // shows a toast.
        assertEquals(R.drawable.icon_unlock, shadowOf(((android.widget.ImageView) grid.getChildAt(2)
                .findViewById(R.id.level_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_lock, shadowOf(((android.widget.ImageView) grid.getChildAt(3)
                .findViewById(R.id.level_image)).getDrawable()).getCreatedFromResId());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("请先完成前面的关卡", ShadowToast.getTextOfLatestToast());
        assertNull(next(levels));

        // Replaying level 1 awards X0 and leaves both the coins and the stored progress unchanged.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        int coins = level.getInt("money_count", 0);
        GameActivity replay = Robolectric.buildActivity(GameActivity.class, next(levels)).setup().get();
        assertEquals(1, levelOf(replay));
        spell(replay, ANSWERS[1]);
        Intent pass = next(replay);
        assertEquals("X0", pass.getStringExtra("award"));
        assertEquals(coins, level.getInt("money_count", 0));
        assertEquals(2, level.getInt("level", 0));
    }

    @Test
    public void hintAsksThenRevealsOrSendsToShop() {
        GameActivity game = play(100);
        String answer = ANSWERS[levelOf(game)];
        game.findViewById(R.id.game_hint).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(50, level.getInt("money_count", 0));
        assertEquals(answer.substring(3), text(game, R.id.answer04));
        // free coins are added to the balance after the hint's charge
        game.findViewById(R.id.get_free).performClick();
        // The free coins add 10 to the 50 left after the hint, giving 60.
        assertEquals(60, level.getInt("money_count", 0));

        // With only 10 coins the hint reveals nothing, and one second later the game starts
        // ShopActivity.
        level.edit().putInt("money_count", 10).commit();
        game.findViewById(R.id.game_hint).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", text(game, R.id.answer03));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());
    }

    @Test
    public void freeCoinsThenCountdownAndAnOldClaimExpires() {
        GameActivity game = play(100);
        // The first free claim pays 10 (100 to 110).
        game.findViewById(R.id.get_free).performClick();
        assertEquals(110, level.getInt("money_count", 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds later the button shows a countdown starting with 00:04:5, and a second press
        // pays nothing and shows a toast.
        assertTrue(text(game, R.id.get_free).startsWith("00:04:5"));
        game.findViewById(R.id.get_free).performClick();
        assertEquals(110, level.getInt("money_count", 0));
        assertEquals("不要着急！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // a claim 30 days old no longer holds the free coins back
        level.edit().putLong("currentTime", System.currentTimeMillis() - 30 * DAY).commit();
        GameActivity later = play(100);
        // Starting a game drops a claim time 30 days old, so the next claim pays 10 again.
        assertFalse(level.contains("currentTime"));
        later.findViewById(R.id.get_free).performClick();
        assertEquals(110, level.getInt("money_count", 0));
    }

    @Test
    public void helpSavesScreenshotAndOffersIt() {
        GameActivity game = play(100);
        game.findViewById(R.id.game_help).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jietu.jpg").length() > 0);
        Intent chooser = next(game);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jietu.jpg", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void timeModeRoundsThenTimeOutEndsTheRun() {
        FirstActivity.game_timeMode = true;
        // In time mode, entry costs 5 (40 to 35) and shows the timer text.
        GameActivity game = play(40);
        assertEquals(35, level.getInt("money_count", 0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.time_text).getVisibility());
        // A right idiom pays 15 (35 to 50) and starts no pass screen, so the run goes on.
        spell(game, ANSWERS[levelOf(game)]);
        assertEquals(50, level.getInt("money_count", 0));
        assertNull(next(game));
        // After 16 seconds the run ends: it costs 20 (50 to 30), stores a best record of 1, and
        // starts the pass screen with the new record and -20.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(GameActivity.game_over);
        assertEquals(30, level.getInt("money_count", 0));
        assertEquals(1, level.getInt("best_record", 0));
        Intent pass = next(game);
        assertEquals("新记录:1", pass.getStringExtra("answer"));
        PassActivity screen = Robolectric.buildActivity(PassActivity.class, pass).setup().get();
        assertEquals("-20", text(screen, R.id.textView3));
    }

    @Test
    public void timeOutBonusIsPaidOnTheBalanceAfterTheTwentyAndEntryNeedsThirty() {
        FirstActivity.game_timeMode = true;
        // 105 coins less the 5 for entry leave 100, and the time-out's 20 leaves 80; the bonus for
        // a record of 12 then lifts the balance to 180.
        GameActivity game = play(105);
        game.record = 12;
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(180, level.getInt("money_count", 0));

        level.edit().putInt("money_count", 40).commit();
        ActivityController<GameLevel> controller = Robolectric.buildActivity(GameLevel.class).setup();
        GameLevel levels = controller.get();
        // Consumes the intent that GameLevel started on creation, so the later check sees only the
        // intent from the tap.
        next(levels);
        // With 40 coins and game_temporary set, tapping the first level after GameLevel restarts
        // must start GameActivity.
        GameLevel.game_temporary = true;
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        GridView grid = levels.findViewById(R.id.level_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(GameActivity.class.getName(), next(levels).getComponent().getClassName());
    }

    @Test
    public void lastLevelShowsAllClearedAndLeavesForTheGrid() {
        level.edit().putInt("level", ANSWERS.length - 1).commit();
        GameActivity game = play(100);
        // Clearing the last level sets game_full, and the pass screen's next button shows its
        // restart label and finishes the screen.
        spell(game, ANSWERS[ANSWERS.length - 1]);
        assertTrue(GameLevel.game_full);
        PassActivity screen = Robolectric.buildActivity(PassActivity.class, next(game)).setup().get();
        assertEquals("重新开始", text(screen, R.id.pass_next));
        screen.findViewById(R.id.pass_next).performClick();
        assertTrue(screen.isFinishing());
        // Resuming the game then finishes it and swaps game_full for game_temporary.
        gameController.pause().resume();
        assertTrue(game.isFinishing());
        assertTrue(GameLevel.game_temporary);
        assertFalse(GameLevel.game_full);
    }

    @Test
    public void shopRemovesAdsOnceAndPaysForARatingOnce() {
        // Removing ads costs 3000 (3500 to 500); a second press charges nothing and shows a toast.
        level.edit().putInt("money_count", 3500).commit();
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();
        ShopActivity shop = controller.get();
        assertEquals("金币3500", text(shop, R.id.coin_text));
        shop.findViewById(R.id.ad_clear_text).performClick();
        assertEquals("金币500", text(shop, R.id.coin_text));
        shop.findViewById(R.id.ad_clear_text).performClick();
        assertEquals(500, level.getInt("money_count", 0));
        assertEquals("早就没有广告啦！", ShadowToast.getTextOfLatestToast());
        // Each pass opens the market page, leaves the shop, and comes back; together the two
        // visits raise the balance by 200, to 700.
        for (int visit = 0; visit < 2; visit++) {
            shop.findViewById(R.id.coin_btn).performClick();
            assertTrue(next(shop).getData().toString().startsWith("market://details"));
            controller.pause().stop();
            // back from the store more than 10 s later
            level.edit().putLong("newTime", level.getLong("newTime", 0) - 11000).commit();
            controller.restart().start().resume();
        }
        assertEquals("金币700", text(shop, R.id.coin_text));
        assertEquals(700, level.getInt("money_count", 0));
    }
}
