/*
 * Watches a view's global layouts to decide whether the soft keyboard is shown, and tells
 * registered listeners when that decision flips. Each layout pass compares the root view's height
 * with the height of the window's visible frame, and the difference is taken as the keyboard
 * height. The keyboardOpen flag remembers the last decision, so listeners hear only transitions,
 * not every layout pass.
 */
package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View contentView;
    public boolean keyboardOpen;//Is current keyboard open
    public int keyboardHeight;
    /**
     * Null entries are allowed and skipped when notifying, and a listener added twice is called
     * twice. Callbacks run inside a for-each loop, so adding or removing listeners from within a
     * callback makes the iterator throw ConcurrentModificationException.
     */
    public final List<KeyboardVisibilityListener> listeners = new LinkedList<>();

    public KeyboardVisibilityObserver(View contentView) {
        this(contentView, false);
    }

    /**
     * The initial flag decides which transition the first layout can report: passing true while no
     * keyboard is showing makes that layout call onSoftKeyboardClosed.
     */
    public KeyboardVisibilityObserver(View contentView, boolean keyboardOpen) {
        this.contentView = contentView;
        this.keyboardOpen = keyboardOpen;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyClosed() {
        for (KeyboardVisibilityListener listener : listeners) {
            if (null != listener) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyOpened(final int keyboardHeight) {
        // This is set only on opening, so after the keyboard closes it still holds the last open
        // height.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardVisibilityListener listener : listeners) {
            if (null != listener) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    public void addListener(final KeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void removeListener(final KeyboardVisibilityListener listener) {
        listeners.remove(listener);
    }

    /**
     * This changes only the remembered state, and no listener is called until a later layout
     * disagrees with it.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        final int screenHeight = contentView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        // The keyboard counts as open once more than 250 px of the screen are hidden
        if (!keyboardOpen && keypadHeight > 250) {
            keyboardOpen = true;
            notifyOpened(keypadHeight);
        } else if (keyboardOpen && keypadHeight < 250) {
            keyboardOpen = false;
            notifyClosed();
        }
    }

    public interface KeyboardVisibilityListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
