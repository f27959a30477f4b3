// Stand-in for ActionBar-PullToRefresh 0.9's ActionBarPullToRefresh (not served here): the setup builder,
// which configures a PullToRefreshLayout (a SwipeRefreshLayout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public final class ActionBarPullToRefresh {
    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        // The activity is ignored in this stub, unlike the library, where the builder keeps the
        // activity and uses it when setup attaches the pull-to-refresh header.
        return new SetupWizard();
    }

    public static final class SetupWizard {
        private boolean allChildrenArePullable;
        private final Map<Class<?>, ViewDelegate> viewDelegates = new LinkedHashMap<>();
        private OnRefreshListener listener;

        SetupWizard() {
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
            viewDelegates.put(viewClass, delegate);
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setUp(allChildrenArePullable, viewDelegates, listener);
        }
    }
}
