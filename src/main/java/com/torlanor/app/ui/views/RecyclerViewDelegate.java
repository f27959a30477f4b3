/*
 * Tells the pull-to-refresh library whether a RecyclerView with a linear layout manager is
 * scrolled to its very top, so that a pull can start.
 */
package com.torlanor.app.ui.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class RecyclerViewDelegate implements ViewDelegate {

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        final RecyclerView recyclerView = (RecyclerView) view;
        // Assumes a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return true;
        } else if (layoutManager.getItemCount()==0) {
            return true;
        } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
            final View firstItem = layoutManager.getChildAt(0);
            if (firstItem != null) {
                // Ready only when the first row sits at or below the top padding. For example, a
                // top of 8 with padding 8 is ready, but a top of -20 is not.
                return firstItem.getTop() >= layoutManager.getPaddingTop();
            } else {
                return false;
            }
        }

        return false;
    }
}
