/*
 * Binds a list of Alert objects to rows of the alert_item layout, showing each alert's name and
 * category and wiring a menu button on each row. Tapping the button opens a popup. Its delete
 * entry posts an Events.AlertContextMenu on the scoped bus instead of acting directly, so a
 * subscriber such as AlertsFragment performs the deletion.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Alert;

import java.util.List;

public class AlertListAdapter extends SingleTypeAdapter<Alert> {

    private final ScopedBus bus;
    private Context context;

    public AlertListAdapter(Context context, List<Alert> elements, ScopedBus bus) {
        super(context, R.layout.alert_item);
        this.context = context;
        this.bus = bus;
        setItems(elements);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an alert's id changes when rows before it are
        // removed.
        return position;
    }

    @Override
    protected int[] getChildViewIds() {
        // The order matters: update() addresses these views by index, with 0 for the name, 1 for
        // the category and 2 for the menu button.
        return new int[]{R.id.name, R.id.category, R.id.context_menu};
    }

    @Override
    protected void update(int position, final Alert alert) {
        setText(0, alert.name);

        if (alert.category == null) {
            // An alert with no category is labelled "All".
            setText(1, "All");
        } else {
            setText(1, alert.category.title);
        }

        final View menu = view(2);
        // The listener is replaced on every bind, so a recycled row always acts on the alert it
        // currently shows.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(menu, alert);
            }
        });
    }

    private void showPopupMenu(View menu, final Alert alert) {
        PopupMenu popup = new PopupMenu(context, menu);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.alert_context, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = false;
                switch (item.getItemId()) {
                    case R.id.delete:
                        bus.post(new Events.AlertContextMenu(alert, Events.AlertContextMenu.ACTION_DELETE));
                        handled = true;
                        break;
                }
                // Returns true only for the delete entry. Any other menu item is reported as not
                // handled.
                return handled;
            }
        });
        popup.show();
    }
}
