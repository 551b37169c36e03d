package lqs.kaisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import lqs.kaisi.kdlianliankan.vivo.GameActivity;
import lqs.kaisi.kdlianliankan.vivo.Sounds2;
import lqs.kaisi.kdlianliankan.vivo.Welgame;

/**
 * The playing board: deals pairs, links two equal tiles over at most two turns, and reports
 * lives, combos, score and the round's state to GameActivity.
 */
public class GameView extends BoardView {
    /** True while the board's timer is stopped: before the start, paused, or after the round. */
    public static boolean isStop = true;
    /** Combo window, in ticks of TICK ms. */
    public static final int HIT_TIME = 10;
    private static final int TICK = 500;
    private static final int REFRESH_ICON = 20;
    private static final int TIP_ICON = 21;

    private OnStateListener stateListener;
    private OnTimerListener timerListener;
    private OnToolsChangeListener toolsListener;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private int loveCount;
    private int continuousNum;
    private int scoreNum;
    private int hitTime;
    private boolean linkPending;

    /**
     * Counts the combo window down by one tick each TICK ms; state 11 reports it closed. 10 ticks
     * of 500 ms give 5 s.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (hitTime > 0) {
                hitTime--;
                // The listeners must be set before the timer or play starts; none is checked for
                // null.
                timerListener.onHitTimer(hitTime);
                if (hitTime == 0) {
                    stateListener.OnStateChanged(11);
                }
            }
            // Reposts itself, so it keeps running until stopTimer removes it.
            timerHandler.postDelayed(this, TICK);
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateListener(OnStateListener listener) {
        stateListener = listener;
    }

    public void setOnTimerListener(OnTimerListener listener) {
        timerListener = listener;
    }

    public void setOnToolsChangedListener(OnToolsChangeListener listener) {
        toolsListener = listener;
    }

    public void startPlay() {
        // A new board starts stopped; touches are ignored until startTimer runs.
        stopTimer();
        calIconSize();
        picRes();
        deal();
        selected.clear();
        loveCount = 3;
        continuousNum = 0;
        scoreNum = 0;
        hitTime = 0;
        toolsListener.onLoveChanged(loveCount);
        toolsListener.onScoreChanged(scoreNum);
        toolsListener.onContinuousChanged(continuousNum);
        invalidate();
    }

    public void startNextPlay() {
        startPlay();
        stateListener.OnStateChanged(10);
    }

    /**
     * Fills the cells inside the empty outer ring with shuffled pairs. A board of 16 cells or more
     * may hold a pair of refresh and a pair of hint items.
     */
    protected void deal() {
        List<Integer> tiles = new ArrayList<Integer>();
        // Only the cells inside the outer ring are filled; the ring stays 0 so paths can run round
        // the edge. A 10x8 map gives 8x6 = 48 cells, 24 pairs. The count must be even, or shuffle
        // runs out of tiles.
        int cells = (map.length - 2) * (map[0].length - 2);
        int offset = random.nextInt(18);
        for (int i = 0; i < cells / 2; i++) {
            // Kinds run 1 to 18 in turn from a random start, so more than 18 pairs repeat kinds.
            // An offset of 17 gives 18, 1, 2, ...
            int kind = 1 + (offset + i) % 18;
            // Each item has a 1 in 3 chance to replace the first or the second pair.
            if (cells >= 16 && i == 0 && random.nextInt(3) == 0) {
                kind = REFRESH_ICON;
            } else if (cells >= 16 && i == 1 && random.nextInt(3) == 0) {
                kind = TIP_ICON;
            }
            tiles.add(kind);
            tiles.add(kind);
        }
        List<Point> cellList = new ArrayList<Point>();
        for (int x = 1; x < map.length - 1; x++) {
            for (int y = 1; y < map[0].length - 1; y++) {
                cellList.add(new Point(x, y));
            }
        }
        shuffle(cellList, tiles);
    }

    /** Lays the tiles out over the cells in a random order that leaves a pair to link. */
    private void shuffle(List<Point> cells, List<Integer> tiles) {
        // At most 100 tries; after that the last order stays, even with no pair to link. cells and
        // tiles must be the same size.
        for (int tries = 0; tries < 100; tries++) {
            Collections.shuffle(tiles, random);
            for (int i = 0; i < cells.size(); i++) {
                map[cells.get(i).x][cells.get(i).y] = tiles.get(i);
            }
            if (findLink() != null) {
                return;
            }
        }
    }

    public void startTimer() {
        isStop = false;
        // Removing first keeps a repeated start from running two ticks at once.
        timerHandler.removeCallbacks(tick);
        timerHandler.postDelayed(tick, TICK);
    }

    public void stopTimer() {
        isStop = true;
        timerHandler.removeCallbacks(tick);
    }

    /** Ends the combo. */
    public void stopHitTimer() {
        hitTime = 0;
        continuousNum = 0;
        timerListener.onHitTimer(hitTime);
        toolsListener.onContinuousChanged(continuousNum);
    }

    /** Reports the mode to the state listener; 6 (resume) restarts the timer after the notice. */
    public void setMode(int mode) {
        stateListener.OnStateChanged(mode);
        if (mode == 6) {
            startTimer();
        }
    }

    public int getLoveCount() {
        return loveCount;
    }

    public int getContinuousNum() {
        return continuousNum;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    /** Adds lives, up to the three that the screen shows. */
    public void addLoveChange(int love) {
        loveCount = Math.min(3, loveCount + love);
        toolsListener.onLoveChanged(loveCount);
    }

    /** Shuffles the tiles that are left over the cells they hold. */
    public void refreshChange() {
        // While a link waits for its draw, both tiles are still on the map; shuffling then would
        // move them.
        if (linkPending) {
            return;
        }
        List<Point> cells = new ArrayList<Point>();
        List<Integer> tiles = new ArrayList<Integer>();
        for (int x = 0; x < map.length; x++) {
            for (int y = 0; y < map[0].length; y++) {
                // Any positive value is a tile, so the refresh and hint items are shuffled too.
                if (map[x][y] > 0) {
                    cells.add(new Point(x, y));
                    tiles.add(map[x][y]);
                }
            }
        }
        // The same cells are filled again, so the tiles only change places.
        shuffle(cells, tiles);
        selected.clear();
        Sounds2.getInstance(getContext()).playREFRESH(GameActivity.isSounds);
        invalidate();
    }

    /** Links one pair that can be linked, as a player's link would. */
    public void autoClear() {
        if (linkPending) {
            return;
        }
        Point[] path = findLink();
        if (path != null) {
            Sounds2.getInstance(getContext()).playTIP(GameActivity.isSounds);
            selected.clear();
            // Holds the two ends, as after a player's second tap.
            selected.add(path[0]);
            selected.add(path[path.length - 1]);
            linked(path);
        }
    }

    /** The path of the first pair on the board that can be linked, or null. */
    private Point[] findLink() {
        // Tries every ordered pair of cells, so the cost grows with the fourth power of the board
        // side. findPath rejects empty and unequal cells.
        for (int x1 = 0; x1 < map.length; x1++) {
            for (int y1 = 0; y1 < map[0].length; y1++) {
                for (int x2 = 0; x2 < map.length; x2++) {
                    for (int y2 = 0; y2 < map[0].length; y2++) {
                        Point[] path = findPath(new Point(x1, y1), new Point(x2, y2));
                        if (path != null) {
                            return path;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press counts. While stopped, or while a link waits, events are swallowed.
        if (event.getAction() != MotionEvent.ACTION_DOWN || isStop || linkPending
                || event.getX() < 0 || event.getY() < 0) {
            return true;
        }
        Point point = screenToindex((int) event.getX(), (int) event.getY());
        // A tap on an empty cell, the outer ring included, does nothing.
        if (map[point.x][point.y] == 0) {
            return true;
        }
        if (selected.isEmpty()) {
            selected.add(point);
            Sounds2.getInstance(getContext()).playCHOOSE(GameActivity.isSounds);
        } else if (!selected.get(0).equals(point)) {
            Point[] path = findPath(selected.get(0), point);
            Point pixel = indextoScreen(point.x, point.y);
            // The second tile's right edge, in the parent's coordinates.
            GameActivity.tapX = getLeft() + pixel.x + iconSize;
            GameActivity.tapY = getTop() + pixel.y;
            if (path != null) {
                selected.add(point);
                linked(path);
            } else {
                selected.clear();
                Sounds2.getInstance(getContext()).playERROR(GameActivity.isSounds);
                // A wrong pair costs a life, never below 0; the round is not ended here.
                loveCount = Math.max(0, loveCount - 1);
                toolsListener.onLoveChanged(loveCount);
            }
        }
        invalidate();
        return true;
    }

    /**
     * Scores the link (more within an open combo window), grants the item of an item pair, and
     * hands the path to drawLine, whose draw clears both tiles.
     */
    private void linked(Point[] path) {
        // Read before drawLine, whose draw clears the tile.
        int kind = map[path[0].x][path[0].y];
        // The combo grows only while the window is open. Three quick links score 10, 20 and 30.
        continuousNum = hitTime > 0 ? continuousNum + 1 : 1;
        scoreNum += 10 * continuousNum;
        hitTime = HIT_TIME;
        timerListener.onHitTimeChanged(hitTime);
        timerListener.onHitTimer(hitTime);
        toolsListener.onContinuousChanged(continuousNum);
        toolsListener.onScoreChanged(scoreNum);
        Sounds2.getInstance(getContext()).playDISAPEAR(GameActivity.isSounds);
        if (kind == REFRESH_ICON) {
            stateListener.OnStateChanged(12);
        } else if (kind == TIP_ICON) {
            stateListener.OnStateChanged(13);
        }
        // Set before drawLine, so taps, refresh and hint wait until onDraw has run checkWin.
        linkPending = true;
        drawLine(path);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared here because checkWin must see the board after the draw has removed the pair.
        if (linkPending) {
            linkPending = false;
            checkWin();
        }
    }

    /**
     * A cleared board wins; in goal mode only once the score has reached the goal. Tiles left with
     * no pair to link are reshuffled.
     */
    protected void checkWin() {
        for (int[] column : map) {
            for (int cell : column) {
                if (cell > 0) {
                    // Tiles are left; a board with no link left is reshuffled at once.
                    if (findLink() == null) {
                        refreshChange();
                    }
                    return;
                }
            }
        }
        stopTimer();
        // Goal mode below the goal reports 2 instead of the win, 1.
        if (Welgame.Goal_mode && scoreNum < GameActivity.goalScore) {
            stateListener.OnStateChanged(2);
        } else {
            stateListener.OnStateChanged(1);
        }
    }

    /**
     * The corners of a line from a to b through empty cells with at most two turns, ends
     * included, or null when the two are not the same kind or cannot be joined.
     */
    public Point[] findPath(Point a, Point b) {
        // Equal points, empty cells and different kinds never link.
        if (a.equals(b) || map[a.x][a.y] == 0 || map[a.x][a.y] != map[b.x][b.y]) {
            return null;
        }
        if (lineClear(a, b)) {
            return new Point[]{a, b};
        }
        Point corner = oneCorner(a, b);
        if (corner != null) {
            return new Point[]{a, corner, b};
        }
        // Two turns: walk from a in each direction over empty cells, then try a one-turn line from
        // there to b.
        int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        for (int[] step : steps) {
            Point c = new Point(a.x + step[0], a.y + step[1]);
            // Stops at the map edge or the first tile.
            while (c.x >= 0 && c.y >= 0 && c.x < map.length && c.y < map[0].length && map[c.x][c.y] == 0) {
                corner = oneCorner(c, b);
                if (corner != null) {
                    return new Point[]{a, c, corner, b};
                }
                c = new Point(c.x + step[0], c.y + step[1]);
            }
        }
        return null;
    }

    /** The empty corner of a one-turn line from a to b, or null. */
    private Point oneCorner(Point a, Point b) {
        // The two corners of the rectangle that a and b span.
        Point[] corners = {new Point(a.x, b.y), new Point(b.x, a.y)};
        for (Point c : corners) {
            if (map[c.x][c.y] == 0 && lineClear(a, c) && lineClear(c, b)) {
                return c;
            }
        }
        return null;
    }

    /** True when a and b share a row or column and every cell between them is empty. */
    private boolean lineClear(Point a, Point b) {
        if (a.x != b.x && a.y != b.y) {
            return false;
        }
        int dx = Integer.signum(b.x - a.x);
        int dy = Integer.signum(b.y - a.y);
        // Checks only the cells between a and b, so adjacent points are always clear.
        for (int x = a.x + dx, y = a.y + dy; x != b.x || y != b.y; x += dx, y += dy) {
            if (map[x][y] != 0) {
                return false;
            }
        }
        return true;
    }
}
