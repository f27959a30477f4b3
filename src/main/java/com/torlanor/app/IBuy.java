/*
 * Callback contract with two actions on one TorlanorItem: buying it and clicking it.
 */
package com.torlanor.app;

import com.torlanor.app.data.api.model.TorlanorItem;

public interface IBuy {
    public void buyItem(TorlanorItem item);

    public void clickItem(TorlanorItem item);
}
