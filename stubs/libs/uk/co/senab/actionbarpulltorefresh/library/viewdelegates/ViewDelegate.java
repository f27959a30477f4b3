// Stand-in for ActionBar-PullToRefresh 0.9's ViewDelegate (not served here): tells whether a view is scrolled
// to its top, so that a pull may start.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

public interface ViewDelegate {
    /** x and y are the touch position relative to view. */
    boolean isReadyForPull(View view, float x, float y);
}
