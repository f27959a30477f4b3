/*
 * Makes a view act as a button: touch down darkens its background with a translucent black
 * SRC_ATOP filter, release reports the view to the ButtonAction callback and clears the filter,
 * and cancel clears it without reporting.
 */
package com.torlanor.app.ui.widget;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touches for list item 'buttons': highlights while pressed and reports the click on release
 */
public class ButtonListener implements View.OnTouchListener {

    private ButtonAction callback;

    public ButtonListener(ButtonAction clickCallback) {
        callback = clickCallback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int highlightColor = 0x77000000;
                view.getBackground().setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The up case has no break, so after the callback it also runs the cancel branch
                // and the highlight is removed.
                callback.buttonClicked(view);
            }
            // falls through to clear the highlight
            case MotionEvent.ACTION_CANCEL: {
                view.getBackground().clearColorFilter();
                break;
            }
        }
        view.invalidate();
        // Returning true consumes the gesture, so this listener keeps receiving the move, up and
        // cancel events that follow the down.
        return true;
    }


    public interface ButtonAction {

        void buttonClicked(View view);
    }
}
