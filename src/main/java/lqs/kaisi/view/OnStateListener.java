/*
 * Callback through which GameView reports its numeric round-state codes.
 */
package lqs.kaisi.view;

public interface OnStateListener {
    void OnStateChanged(int state);
}
