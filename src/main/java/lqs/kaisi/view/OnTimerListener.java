/*
 * Callback through which GameView reports the combo countdown, in ticks.
 */
package lqs.kaisi.view;

public interface OnTimerListener {
    void onHitTimer(int time);

    void onHitTimeChanged(int time);
}
