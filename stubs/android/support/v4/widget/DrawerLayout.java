/*
 * Stand-in for the Android support library's DrawerLayout (not served here): a FrameLayout whose
 * children with a horizontal layout_gravity are drawers, closed (hidden) after inflation and
 * shown over the content when opened.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(((LayoutParams) child.getLayoutParams()).gravity) != 0)
                child.setVisibility(GONE);
        }
    }

    public void openDrawer(int gravity) {
        findDrawer(gravity).setVisibility(VISIBLE);
    }

    /**
     * Where no child is on that side, findDrawer gives null and this stub throws
     * NullPointerException. The support library throws IllegalArgumentException instead.
     */
    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private int side(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity))
                return child;
        }
        return null;
    }
}
