/*
 * Plain event objects carried between screens, each holding only the values handed to its
 * constructor. AuthenticateFragment receives SwitchFragment through an Otto @Subscribe method, so
 * these classes act as message payloads on a bus. No event class has methods beyond its
 * constructors.
 */
package com.torlanor.app;

import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.TorlanorItem;

public class Events {

    /**
     * Each constructor fills only one of the two fields, so exactly one of title and resourceId is
     * non-null. A receiver has to check which one is set.
     */
    public static class OnTitleChanged {
        public String title;
        public Integer resourceId;

        public OnTitleChanged(Integer resourceId) {
            this.resourceId = resourceId;
        }

        public OnTitleChanged(String title) {
            this.title = title;
        }
    }

    /**
     * AuthenticateFragment builds the fragment from cls with newInstance(), so the class needs a
     * public no-argument constructor.
     */
    public static class SwitchFragment {
        public Class cls;


        public SwitchFragment(Class fragmentClass) {
            cls = fragmentClass;
        }

    }
    public static class SetBadge{
        public int iconIndex;
        public int number;
        public SetBadge(int iconIndex,int number){
            this.iconIndex=iconIndex;
            this.number=number;
        }
    }

    public static class OnItemClicked {
        public TorlanorItem torlanorItem;

        public OnItemClicked(TorlanorItem torlanorItem) {
            this.torlanorItem = torlanorItem;
        }
    }

    public static class OnItemImageUpdated {
        public ItemImage itemImage;

        public OnItemImageUpdated(ItemImage itemImage) {
            this.itemImage = itemImage;
        }
    }

    public static class OnTorlanorItemLoaded {
        public TorlanorItem torlanorItem;

        public OnTorlanorItemLoaded(TorlanorItem torlanorItem) {
            this.torlanorItem = torlanorItem;
        }
    }

    public static class AlertContextMenu {
        /**
         * ACTION_DELETE is the only action code defined, and its value is 0.
         */
        public static final int ACTION_DELETE = 0;
        public Alert alert;
        public int action;

        public AlertContextMenu(Alert alert, int action) {
            this.alert = alert;
            this.action = action;
        }
    }

    public static class RequestRefresh {
    }
}
