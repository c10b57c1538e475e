package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Replacement for the support library's LinearLayoutManager: the direction RecyclerView lays its
 * rows out in.
 */
public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any int is kept here; the support library throws for anything but HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
