/*
 * Runs the full game screen as the menu starts it: the static mode flags are set first, then a
 * user's taps are played through the board. Play begins only after the opening animations and a
 * ready count, so every test waits on the static game_play flag. A chosen pair is removed once a
 * frame is drawn and the main looper is idled. Coins, tool counts, level progress and the goal
 * score live in the "music" preference file, which tests seed and read to see what a round, a loss
 * or a purchase writes. Result, pause, revive, shop and reward screens are popups or dialogs,
 * driven through their buttons.
 */
package lqs.kaisi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lqs.kaisi.kdlianliankan.vivo.GameActivity;
import lqs.kaisi.kdlianliankan.vivo.R;
import lqs.kaisi.kdlianliankan.vivo.Sounds2;
import lqs.kaisi.kdlianliankan.vivo.Welgame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The link game's jobs, from the menu's start of GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class LinkGameTest {
    /**
     * Kept so that tests can move the activity through pause, stop and destroy.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameView board;
    private SharedPreferences pre;

    @Before
    public void setUp() {
        // Every media source gets one hour of length and no prepare delay, so that players can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // These statics outlive each test, so each test starts in default mode, with play not yet
        // begun and TipState on.
        Welgame.Level_mode = false;
        Welgame.Goal_mode = false;
        Welgame.musicState = true;
        GameActivity.game_play = false;
        GameActivity.TipState = true;
        // The file holding coins, tool counts and progress, shared with the game under test.
        pre = RuntimeEnvironment.getApplication().getSharedPreferences("music", Context.MODE_PRIVATE);
    }

    private void start() throws Exception {
        // setup runs create, start and resume before the board is looked up by its id.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.game_view);
        waitPlay();
    }

    /** The opening animations and the ready count run until play begins. */
    private void waitPlay() throws Exception {
        // Each pass lets 100 ms of real time and 100 ms of looper time go by, for at most 100
        // passes, or about ten seconds of each; the assert fails if play never starts.
        for (int i = 0; i < 100 && !GameActivity.game_play; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(GameActivity.game_play);
    }

    /** The display's part: draw one frame of the board. */
    private void frame() {
        // Drawing at the board's own size lets the pending move take effect; idling then runs the
        // tasks queued on the main looper.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    private void tap(Point p) {
        // indextoScreen gives the cell's corner pixel, and half an icon is added to hit the cell's
        // centre.
        Point pixel = board.indextoScreen(p.x, p.y);
        long now = SystemClock.uptimeMillis();
        // Goes through the view's normal touch dispatch rather than calling onTouchEvent directly.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                pixel.x + board.iconSize / 2f, pixel.y + board.iconSize / 2f, 0));
        frame();
    }

    /**
     * Counts cells holding a positive kind; GameViewRulesTest uses it as well.
     */
    static int tiles(int[][] map) {
        int n = 0;
        for (int[] column : map) {
            for (int cell : column) {
                n += cell > 0 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Scans column by column and returns the first tile, or null on an empty board.
     */
    private Point firstTile() {
        for (int x = 0; x < board.map.length; x++) {
            for (int y = 0; y < board.map[0].length; y++) {
                if (board.map[x][y] > 0) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Tries every ordered pair of cells, indexed as a = x*h + y (with h = 6, index 13 is cell (2,
     * 1)). It returns the first pair that findPath links, relying on findPath to reject empty
     * cells, the same cell and mismatched kinds.
     */
    private Point[] linkable() {
        int h = board.map[0].length;
        for (int a = 0; a < board.map.length * h; a++) {
            for (int b = 0; b < board.map.length * h; b++) {
                Point pa = new Point(a / h, a % h);
                Point pb = new Point(b / h, b % h);
                if (board.findPath(pa, pb) != null) {
                    return new Point[]{pa, pb};
                }
            }
        }
        return null;
    }

    /** Links pairs as a player would; refreshes when no pair can be linked. */
    private void clearBoard() {
        // Capped at 500 steps, so a board that never empties ends the loop and the caller's later
        // asserts fail instead.
        for (int i = 0; i < 500 && tiles(board.map) > 0; i++) {
            Point[] pair = linkable();
            if (pair == null) {
                // With no linkable pair, the board is reshuffled and the next pass searches again.
                board.refreshChange();
            } else {
                tap(pair[0]);
                tap(pair[1]);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private PopupWindow popup() {
        // The application shadow tracks the latest popup window shown, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Each loss taps the first tile and then the first tile of another kind; that mismatch costs a
     * life. The board needs at least two kinds, otherwise b stays null.
     */
    private void loseLives(int count) {
        for (int i = 0; i < count; i++) {
            Point a = firstTile();
            Point b = null;
            for (int x = 0; x < board.map.length && b == null; x++) {
                for (int y = 0; y < board.map[0].length && b == null; y++) {
                    if (board.map[x][y] > 0 && board.map[x][y] != board.map[a.x][a.y]) {
                        b = new Point(x, y);
                    }
                }
            }
            tap(a);
            tap(b);
        }
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void defaultRoundClearsAndNextLevelGrows() throws Exception {
        start();
        // Default mode starts on the first level with a map 4 cells wide.
        assertEquals(4, board.map.length);
        assertEquals("第1关", text(R.id.gamelevel).getText().toString());
        int coins = pre.getInt("jinbi_count", 0);
        clearBoard();
        assertTrue(popup().isShowing());
        // A cleared round adds 5 coins and stores level 2 as the next one.
        assertEquals(coins + 5, pre.getInt("jinbi_count", 0));
        assertEquals(2, pre.getInt("put_level_count", 0));
        // The round's player is read by reflection before moving on, so its state can be checked
        // once the next round plays.
        Field player = GameActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer roundOne = (MediaPlayer) player.get(activity);
        popup().getContentView().findViewById(R.id.next_imgbtn).performClick();
        waitPlay();
        // the next round plays a new player; the old one, paused by the result screen, is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(roundOne).getState());
        // Level 2 has a map 6 cells wide holding 16 tiles.
        assertEquals(6, board.map.length);
        assertEquals("第2关", text(R.id.gamelevel).getText().toString());
        assertEquals(16, tiles(board.map));
    }

    @Test
    public void levelModeRoundRaisesLevelAndMenuCloses() throws Exception {
        Welgame.Level_mode = true;
        start();
        // Level mode starts with a map 8 cells wide.
        assertEquals(8, board.map.length);
        assertEquals("第1关", text(R.id.gamelevel).getText().toString());
        clearBoard();
        // Clearing the round stores level 2 under the level-mode key.
        assertEquals(2, pre.getInt("level_count", 0));
        // The result popup's menu button finishes the activity.
        popup().getContentView().findViewById(R.id.menu_imgbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goalModeShowsGoalAndScoreAndRaisesGoal() throws Exception {
        Welgame.Goal_mode = true;
        start();
        // Goal mode starts with a goal of 200 and shows the score view.
        assertEquals("目标 200", text(R.id.gamelevel).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.score_textView).getVisibility());
        clearBoard();
        int score = board.getScoreNum();
        assertEquals(String.valueOf(score), text(R.id.score_textView).getText().toString());
        // The next goal is 200 + score + 50; a score of 120 gives 370.
        assertEquals(200 + score + 50, pre.getInt("goalScore", 0));
        assertEquals(2, pre.getInt("goal_level_count", 0));
    }

    @Test
    public void livesRunOutThenVideoRevives() throws Exception {
        start();
        // Three mismatches use up all three lives; the revive dialog shows and play stops.
        loseLives(3);
        Dialog revive = ShadowDialog.getLatestDialog();
        assertTrue(revive.isShowing());
        assertFalse(GameActivity.game_play);
        // Accepting restores three lives and resumes play with the board running.
        revive.findViewById(R.id.OKBT).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(revive.isShowing());
        assertEquals(3, board.getLoveCount());
        assertTrue(GameActivity.game_play);
        assertFalse(GameView.isStop);
    }

    @Test
    public void decliningRevivalLosesAndGoalProgressResets() throws Exception {
        Welgame.Goal_mode = true;
        // Seeds a goal of 500 at goal level 3, so that the reset to 200 and 1 after a lost round
        // is visible.
        pre.edit().putInt("goalScore", 500).putInt("goal_level_count", 3).commit();
        start();
        loseLives(3);
        // Declining the revive shows the result popup, and leaving it by the menu button stores
        // the reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.NOBT).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.menu_imgbtn).performClick();
        assertEquals(200, pre.getInt("goalScore", 0));
        assertEquals(1, pre.getInt("goal_level_count", 0));
    }

    @Test
    public void toolsUseStoredCountsAndOpenShopAtZero() throws Exception {
        // Cleared so that every count starts from whatever default the game reads.
        pre.edit().clear().commit();
        start();
        int before = tiles(board.map);
        // Refresh reshuffles without removing tiles, so the count is unchanged while the stored
        // refresh count reads 1.
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, pre.getInt("refresh_count", 0));
        assertEquals(before, tiles(board.map));
        // With full lives the add-life tool only shows a toast; after one loss it restores three
        // lives and stores 1.
        activity.findViewById(R.id.love_btn).performClick();
        assertEquals("无需增加生命值", ShadowToast.getTextOfLatestToast());
        loseLives(1);
        activity.findViewById(R.id.love_btn).performClick();
        assertEquals(3, board.getLoveCount());
        assertEquals(1, pre.getInt("addlove_count", 0));
        // The tip tool links a pair, and two tiles are gone once a frame is drawn.
        activity.findViewById(R.id.tip_btn).performClick();
        frame();
        assertEquals(1, pre.getInt("tip_count", 0));
        assertEquals(before - 2, tiles(board.map));

        // With no refreshes left, the button plays the error sound and opens the shop dialog,
        // which stops play.
        pre.edit().putInt("refresh_count", 0).commit();
        activity.findViewById(R.id.refresh_btn).performClick();
        // The sound pool is private, so it is read by reflection.
        Field pool = Sounds2.class.getDeclaredField("sounds");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(Sounds2.getInstance(activity))).wasResourcePlayed(R.raw.error));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.find_pay));
        assertFalse(GameActivity.game_play);
    }

    @Test
    public void shopBuysWithCoinsAndVideoPays() throws Exception {
        start();
        // Seeds 120 coins, no tips and 2 extra lives; with no tips, the tip button opens the shop.
        pre.edit().putInt("jinbi_count", 120).putInt("tip_count", 0).putInt("addlove_count", 2).commit();
        activity.findViewById(R.id.tip_btn).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        // A life costs 100 coins, so 120 becomes 20 and the life count goes from 2 to 3.
        shop.findViewById(R.id.addlove_pay).performClick();
        assertEquals(20, pre.getInt("jinbi_count", 0));
        assertEquals(3, pre.getInt("addlove_count", 0));
        // A tip costs more than the 20 coins left, so nothing changes.
        shop.findViewById(R.id.find_pay).performClick();
        assertEquals(20, pre.getInt("jinbi_count", 0));
        assertEquals(0, pre.getInt("tip_count", 0));
        assertNotNull(shop.findViewById(R.id.tv_btn).getAnimation());
        // The animated video button pays 100 coins, bringing 20 back to 120; a tip then costs 50,
        // leaving 70 and one tip.
        shop.findViewById(R.id.tv_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(120, pre.getInt("jinbi_count", 0));
        shop.findViewById(R.id.find_pay).performClick();
        assertEquals(70, pre.getInt("jinbi_count", 0));
        assertEquals(1, pre.getInt("tip_count", 0));
        // Closing the shop resumes play and leaves the board visible.
        shop.findViewById(R.id.back).performClick();
        assertFalse(shop.isShowing());
        assertTrue(GameActivity.game_play);
        assertEquals(View.VISIBLE, board.getVisibility());
    }

    @Test
    public void pauseByButtonBackOrLeavingAndResume() throws Exception {
        start();
        // The pause button shows the popup and stops the board; its first button resumes play.
        activity.findViewById(R.id.pause_btn).performClick();
        assertTrue(popup().isShowing());
        assertTrue(GameView.isStop);
        popup().getContentView().findViewById(R.id.p_btn01).performClick();
        assertTrue(GameActivity.game_play);
        assertFalse(GameView.isStop);

        // The back key is consumed, and the first button on the latest popup resumes play.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        popup().getContentView().findViewById(R.id.p_btn01).performClick();
        // Leaving the activity brings up the pause popup again; its third button finishes the
        // activity.
        controller.pause();
        assertTrue(popup().isShowing());
        controller.resume();
        popup().getContentView().findViewById(R.id.p_btn03).performClick();
        assertTrue(activity.isFinishing());
        // Drives the finished activity on to destroy so that teardown runs as well.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingDuringOpeningDoesNotCrash() {
        // Leaves before the opening ends; play must never be marked started.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        controller.pause().stop().destroy();
        assertFalse(GameActivity.game_play);
    }

    @Test
    public void rewardPopupAfterAMinuteGrantsATool() throws Exception {
        start();
        int tools = pre.getInt("tip_count", 0) + pre.getInt("refresh_count", 0);
        // 61 seconds of looper time passes the one-minute mark; the reward dialog stops play.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotNull(reward.findViewById(R.id.jiangli_lingqu));
        assertFalse(GameActivity.game_play);
        reward.findViewById(R.id.jiangli_lingqu).performClick();
        // Either tool may be granted, so the test checks the sum of the two counts.
        assertEquals(tools + 1, pre.getInt("tip_count", 0) + pre.getInt("refresh_count", 0));
        assertTrue(GameActivity.game_play);
    }

    @Test
    public void comboLabelItemGrantAndMusicButton() throws Exception {
        start();
        // The music button turns off both the game's sound flag and the menu's music flag; a
        // second click turns sounds back on.
        activity.findViewById(R.id.music_btn).performClick();
        assertFalse(GameActivity.isSounds);
        assertFalse(Welgame.musicState);
        activity.findViewById(R.id.music_btn).performClick();
        assertTrue(GameActivity.isSounds);
        // A fresh 4×4 map: the kind-20 item pair adds one refresh, and the kind-3 pair linked next
        // shows a combo label with count 2.
        board.map = new int[4][4];
        board.map[1][1] = 20;
        board.map[1][2] = 20;
        board.map[2][1] = 3;
        board.map[2][2] = 3;
        int refresh = pre.getInt("refresh_count", 0);
        tap(new Point(1, 1));
        tap(new Point(1, 2));
        ShadowLooper.idleMainLooper();
        assertEquals(refresh + 1, pre.getInt("refresh_count", 0));
        tap(new Point(2, 1));
        tap(new Point(2, 2));
        assertEquals("2 连击", text(R.id.link_clear).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.link_clear).getVisibility());
    }
}
