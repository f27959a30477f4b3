/*
 * Fragment that shows one popup menu entry by inflating its layout; the false flag leaves
 * attaching it to the container to the fragment framework.
 */
package com.torlanor.app.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanor.app.R;
import com.torlanor.app.ui.BaseFragment;

public class PopupMenuItem extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popup_menu_item, container, false);
    }
}
