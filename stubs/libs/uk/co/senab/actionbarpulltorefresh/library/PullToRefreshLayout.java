// Stand-in for ActionBar-PullToRefresh 0.9's PullToRefreshLayout (not served here): hands the work on to the
// support library's SwipeRefreshLayout (spinner instead of an action-bar header). Like SwipeRefreshLayout,
// it lays out one content child. No pull starts until ActionBarPullToRefresh...setup(this) has run.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PullToRefreshLayout extends SwipeRefreshLayout {
    private final DefaultHeaderTransformer headerTransformer = new DefaultHeaderTransformer(this);
    private final Map<Class<?>, ViewDelegate> viewDelegates = new LinkedHashMap<>();
    private boolean pullable;
    private float downX;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return !pullable || child == null || !isReadyForPull(child, downX - child.getLeft(), downY - child.getTop());
            }
        });
    }

    void setUp(boolean allChildrenArePullable, Map<Class<?>, ViewDelegate> delegates,
            final uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        // With allChildrenArePullable false, this stub takes no list of pullable children, so no
        // pull ever starts. In the library, the children named through theseChildrenArePullable
        // during setup can still be pulled.
        pullable = allChildrenArePullable;
        viewDelegates.clear();
        viewDelegates.putAll(delegates);
        setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshStarted(PullToRefreshLayout.this);
            }
        });
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A view registered with a ViewDelegate asks it; any other view is ready when neither it nor a visible descendant can scroll up. */
    private boolean isReadyForPull(View view, float x, float y) {
        for (Map.Entry<Class<?>, ViewDelegate> entry : viewDelegates.entrySet()) {
            if (entry.getKey().isInstance(view)) {
                return entry.getValue().isReadyForPull(view, x, y);
            }
        }
        if (view.canScrollVertically(-1)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && !isReadyForPull(child, x - child.getLeft(), y - child.getTop())) {
                    return false;
                }
            }
        }
        return true;
    }
}
