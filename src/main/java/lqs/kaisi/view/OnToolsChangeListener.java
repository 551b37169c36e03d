/*
 * Callback through which GameView reports lives, combo count and score.
 */
package lqs.kaisi.view;

public interface OnToolsChangeListener {
    void onLoveChanged(int love);

    void onContinuousChanged(int continuous);

    void onScoreChanged(int score);
}
