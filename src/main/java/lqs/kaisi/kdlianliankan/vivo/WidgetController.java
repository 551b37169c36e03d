package lqs.kaisi.kdlianliankan.vivo;

import android.view.View;

/**
 * Places a view at a position in its parent.
 */
public class WidgetController {
    /**
     * x and y are pixels from the parent's left and top.
     */
    public static void setLayout(View view, int x, int y) {
        view.setX(x);
        view.setY(y);
    }
}
