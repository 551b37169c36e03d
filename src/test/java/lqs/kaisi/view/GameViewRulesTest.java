/*
 * Checks the board's rules on a bare GameView hosted by a plain activity, with the test itself as
 * the state, timer and tool listener so that reported states and life counts are recorded. setUp
 * fixes the static mode, size and level fields to a 6×6 map with 10-pixel icons, so cell (x, y) is
 * tapped at pixel (10x+5, 10y+5) and a 60×60 bitmap covers the board. A pair is chosen by taps or
 * by autoClear, and tests draw a frame before checking the map, score or state. Cells are
 * map[x][y], 0 is empty, and paths may run through the empty outer ring.
 */
package lqs.kaisi.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import lqs.kaisi.kdlianliankan.vivo.GameActivity;
import lqs.kaisi.kdlianliankan.vivo.Welgame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board's rules: links, a wrong pair, the win and the goal-mode rule. */
@RunWith(RobolectricTestRunner.class)
public class GameViewRulesTest implements OnStateListener, OnTimerListener, OnToolsChangeListener {
    /**
     * Rebuilt for every test; static fields are not, so setUp resets the mode, size and level
     * fields these tests depend on.
     */
    private GameView board;
    /**
     * Every state code the board reports, in order; tests read the last entry or look for a given
     * code.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    /**
     * Stays -1 until the board reports a life count, so any reported value shows up.
     */
    private int love = -1;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        board = new GameView(host, null);
        board.setOnStateListener(this);
        board.setOnTimerListener(this);
        board.setOnToolsChangedListener(this);
        Welgame.Goal_mode = false;
        BoardView.Move_mode = 0;
        BoardView.xCount = 6;
        BoardView.yCount = 6;
        BoardView.Game_level = 1;
        board.iconSize = 10;
        board.picRes();
        // An empty 6×6 map replaces the one the board made; a positive value is a tile kind.
        board.map = new int[6][6];
    }

    /**
     * findPath returns the link's points from start to end, including each corner, or null when no
     * link exists.
     */
    private Point[] path(int x1, int y1, int x2, int y2) {
        return board.findPath(new Point(x1, y1), new Point(x2, y2));
    }

    @Test
    public void linksWithUpToTwoTurnsThroughEmptyCells() {
        // Only these three cells hold tiles, so everything else, including the ring at index 0 and
        // 5, is open.
        int[][] map = board.map;
        map[1][1] = 1;
        map[1][3] = 1;
        map[3][3] = 1;
        // 0 turns: same column, the cell between is empty
        assertArrayEquals(new Point[]{new Point(1, 1), new Point(1, 3)}, path(1, 1, 1, 3));
        // 1 turn, at the empty corner
        assertArrayEquals(new Point[]{new Point(1, 1), new Point(3, 1), new Point(3, 3)}, path(1, 1, 3, 3));
        // 2 turns: the column is blocked, the line goes round by the outer ring
        map[1][2] = 2;
        // With (1,2) filled, the straight line is blocked, so the link leaves along row 1 to
        // column 0, runs down it and comes back along row 3: two turns.
        assertArrayEquals(new Point[]{new Point(1, 1), new Point(0, 1), new Point(0, 3), new Point(1, 3)},
                path(1, 1, 1, 3));
        // round the edge: both on the top row with the cells between them filled
        board.map = new int[6][6];
        board.map[1][1] = 4;
        board.map[2][1] = 5;
        board.map[3][1] = 6;
        board.map[4][1] = 4;
        // Tiles at x = 2 and 3 block the row, so the path rises to row 0, runs along it and comes
        // back down.
        assertArrayEquals(new Point[]{new Point(1, 1), new Point(1, 0), new Point(4, 0), new Point(4, 1)},
                path(1, 1, 4, 1));
    }

    @Test
    public void noLinkWhenWalledInKindsDifferOrSameCell() {
        int[][] map = board.map;
        // Fills the whole inner 4×4 with kind 7; the two diagonal kind-1 cells placed next are
        // each boxed in by tiles, so no path exists.
        for (int x = 1; x < 5; x++) {
            for (int y = 1; y < 5; y++) {
                map[x][y] = 7;
            }
        }
        map[2][2] = 1;
        map[3][3] = 1;
        assertNull(path(2, 2, 3, 3));
        // Adjacent cells of different kinds, the same cell twice and two empty corner cells all
        // give null.
        map[1][1] = 8;
        assertNull(path(1, 1, 1, 2));
        assertNull(path(1, 2, 1, 2));
        assertNull(path(0, 0, 5, 5));
    }

    /**
     * Sends only an ACTION_DOWN at the cell's centre.
     */
    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        board.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * 10 + 5, y * 10 + 5, 0));
    }

    private void frame() {
        // 60×60 pixels match six cells of 10 pixels.
        board.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void wrongPairCostsALifeAndLastLinkWinsTheRound() {
        board.map[1][1] = 1;
        board.map[1][2] = 2;
        board.map[4][4] = 1;
        board.map[4][3] = 2;
        // With three lives, the mismatched pair of kind 1 and kind 2 leaves two and clears the
        // selection.
        board.addLoveChange(3);
        board.startTimer();
        tap(1, 1);
        tap(1, 2);
        assertEquals(2, love);
        assertTrue(board.selected.isEmpty());
        // (1,1) and (4,4) link round the other tiles, for example through column 5.
        tap(1, 1);
        tap(4, 4);
        frame();
        assertEquals(0, board.map[1][1]);
        assertEquals(0, board.map[4][4]);
        // Tiles remain, so no state has been reported yet.
        assertTrue(states.isEmpty());
        tap(1, 2);
        tap(4, 3);
        frame();
        // Removing the last pair reports state 1 and sets the static stop flag.
        assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
        assertTrue(GameView.isStop);
    }

    @Test
    public void goalModeWinsOnlyWithTheGoalScore() {
        // The goal is 20 points.
        Welgame.Goal_mode = true;
        GameActivity.goalScore = 20;
        board.map[1][1] = 1;
        board.map[1][2] = 1;
        board.startTimer();
        // autoClear links a pair by itself; the only pair scores 10, short of 20, so the last
        // state is 2 rather than 1.
        board.autoClear();
        frame();
        assertEquals(Integer.valueOf(2), states.get(states.size() - 1));

        // Stopping the hit timer ends the combo, so the next link counts as a first one again.
        board.stopHitTimer();
        board.map[1][1] = 1;
        board.map[1][2] = 1;
        board.map[3][3] = 2;
        board.map[3][4] = 2;
        // Two links in one combo give 10 + 20, plus the 10 scored earlier, so the score is 40;
        // that reaches 20 and state 1 follows.
        board.autoClear();
        frame();
        board.autoClear();
        frame();
        // 10 for the first link of a combo, 20 for the second, on top of the 10 above
        assertEquals(40, board.getScoreNum());
        assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
    }

    @Test
    public void tilesLeftWithNoLinkAreReshuffledSoAHintLinksAPair() {
        board.map[1][1] = 1;
        board.map[1][2] = 1;
        // a crossed block: neither pair can be linked
        board.map[3][3] = 2;
        board.map[4][4] = 2;
        board.map[3][4] = 3;
        board.map[4][3] = 3;
        // The first pass clears the kind-1 pair; the crossed block left has no link, so the second
        // pass can remove a pair only after a reshuffle, leaving two tiles.
        board.autoClear();
        frame();
        board.autoClear();
        frame();
        assertEquals(2, LinkGameTest.tiles(board.map));
    }

    @Test
    public void lowerCornerGravityClosesTheCellsEmptiedAtTheColumnTop() {
        board.startTimer();
        // Kinds run 1 to 16 by 4x + y - 4, so (2,2) holds 6. Copying makes (2,2) and (2,3) both 6
        // and (4,3) and (4,4) both 15. Linking the pair in column 2 leaves 14 tiles. The map is
        // refilled for each mode.
        for (int mode = 11; mode <= 12; mode++) {
            BoardView.Move_mode = mode;
            for (int x = 1; x < 5; x++) {
                for (int y = 1; y < 5; y++) {
                    board.map[x][y] = 4 * x + y - 4;
                }
            }
            board.map[2][3] = board.map[2][2];
            board.map[4][4] = board.map[4][3];
            tap(2, 2);
            tap(2, 3);
            frame();
            // column 2 drops by two, then rows 1 and 2 close up toward the side of the gravity
            int far = mode == 11 ? 1 : 4;
            assertEquals(0, board.map[far][1]);
            assertEquals(0, board.map[far][2]);
            assertEquals(14, LinkGameTest.tiles(board.map));
        }
    }

    @Test
    public void comboWindowRunsOutAndItemPairsGrantTools() {
        // Kinds 20 and 21 are item pairs and reports 12 and 13 are expected among the states;
        // (4,1) and (4,2) form a plain pair of kind 5.
        board.map[1][1] = 20;
        board.map[1][2] = 20;
        board.map[3][3] = 21;
        board.map[3][4] = 21;
        board.map[4][1] = 5;
        board.map[4][2] = 5;
        board.startTimer();
        board.autoClear();
        frame();
        board.autoClear();
        frame();
        // Two links inside the combo window count 2.
        assertEquals(2, board.getContinuousNum());
        assertTrue(states.contains(12));
        assertTrue(states.contains(13));
        // HIT_TIME × 500 ms of looper time lets the window run out, and the board reports 11.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(GameView.HIT_TIME * 500L,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(11), states.get(states.size() - 1));
        // After the timer stops, the next link starts a new count of 1.
        board.stopHitTimer();
        board.autoClear();
        frame();
        assertEquals(1, board.getContinuousNum());
    }

    /**
     * Records each reported state for the assertions.
     */
    @Override
    public void OnStateChanged(int state) {
        states.add(state);
    }

    @Override
    public void onHitTimer(int time) {
    }

    @Override
    public void onHitTimeChanged(int time) {
    }

    /**
     * Keeps only the latest life count.
     */
    @Override
    public void onLoveChanged(int love) {
        this.love = love;
    }

    @Override
    public void onContinuousChanged(int continuous) {
    }

    @Override
    public void onScoreChanged(int score) {
    }
}
