package com.torlanor.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanor.app.R;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.ArrayList;

/**
 * Full-screen overlay menu: a coloured header, an optional body text and a list of options.
 * The host adds it into R.id.fragment_container after setListener; once its views exist it asks
 * the listener to fill it (setupPopup). A tap on an option without children, or on a child, is
 * reported with popupClicked(id); an option with children only expands. The host removes it.
 */
public class PopupMenuFragment extends BaseFragment {

    public interface PopupMenuListener {
        void setupPopup(PopupMenuFragment popup);

        void popupClicked(int id);
    }

    private PopupMenuListener listener;
    private View header;
    private ImageView headerIcon;
    private TextView headerText;
    private TextView body;
    private ExpandableListView optionsList;

    public PopupMenuFragment() {
    }

    public void setListener(PopupMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popup_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(R.id.popup_header);
        headerIcon = (ImageView) view.findViewById(R.id.popup_header_icon);
        headerText = (TextView) view.findViewById(R.id.popup_header_text);
        body = (TextView) view.findViewById(R.id.popup_body);
        optionsList = (ExpandableListView) view.findViewById(R.id.popup_options);

        if (listener == null) {
            // Recreated by the system (the listener is not kept across recreation): nobody can
            // fill or close it, so it goes away.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        listener.setupPopup(this);
    }

    public void setHeader(int drawableRes, int stringRes, int colorRes) {
        headerIcon.setImageResource(drawableRes);
        headerText.setText(stringRes);
        header.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setBody(String text) {
        body.setText(text);
        body.setVisibility(View.VISIBLE);
    }

    public void hideBody() {
        body.setVisibility(View.GONE);
    }

    public void setOptions(final ArrayList<PopupMenuItemData> options) {
        optionsList.setAdapter(new PopupMenuArrayAdapter(getActivity(), options));
        optionsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PopupMenuItemData option = options.get(groupPosition);
                if (!option.childData.isEmpty()) {
                    // Not handled here: the list expands or collapses the option.
                    return false;
                }
                if (option.isActive) {
                    listener.popupClicked(option.id);
                }
                return true;
            }
        });
        optionsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                listener.popupClicked(options.get(groupPosition).childData.get(childPosition).id);
                return true;
            }
        });
    }
}
