package de.fenvilin.smartmap.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawer layout whose open drawer may leave the content usable (not modal: no scrim, touches
 * reach the content) and may stay open when the content is tapped. Its first child is the
 * content, its second the drawer.
 */
public class TapClosableDrawerLayout extends DrawerLayout {
    private static final int MODAL_SCRIM_COLOR = 0x99000000;

    private boolean mModal = true;
    private boolean mCloseOnTouchEnabled = true;

    public TapClosableDrawerLayout(Context context) {
        super(context);
    }

    public TapClosableDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModal(boolean modal) {
        mModal = modal;
        setScrimColor(modal ? MODAL_SCRIM_COLOR : Color.TRANSPARENT);
    }

    public void setCloseOnTouchEnabled(boolean closeOnTouchEnabled) {
        mCloseOnTouchEnabled = closeOnTouchEnabled;
    }

    public View getContentView() {
        return getChildAt(0);
    }

    public View getDrawerView() {
        return getChildAt(1);
    }

    /**
     * Shifts the content sideways, for platforms without view translation.
     */
    public void setContentViewOffset(int offset) {
        getContentView().offsetLeftAndRight(offset - getContentView().getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mModal && isOutsideOpenDrawer(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCloseOnTouchEnabled && isOutsideOpenDrawer(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOutsideOpenDrawer(MotionEvent ev) {
        View drawer = getDrawerView();
        return isDrawerOpen(GravityCompat.START)
                && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight());
    }
}
