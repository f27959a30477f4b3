// Stand-in for ActionBar-PullToRefresh 0.9's DefaultHeaderTransformer (not served here): its progress colour
// is the colour of the SwipeRefreshLayout spinner that PullToRefreshLayout shows.
package uk.co.senab.actionbarpulltorefresh.library;

public class DefaultHeaderTransformer {
    private final PullToRefreshLayout layout;

    DefaultHeaderTransformer(PullToRefreshLayout layout) {
        this.layout = layout;
    }

    public void setProgressBarColor(int color) {
        layout.setColorSchemeColors(color);
    }
}
