/*
 * Callback for a single button press, taking no arguments and returning nothing.
 */
package com.torlanor.app.ui;

public interface SingleButtonListener {
    public void onClick();
}
