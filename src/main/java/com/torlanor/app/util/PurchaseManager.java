/*
 * Runs the purchase flow for a promotion or service upsell. makePayment stores the target, clears
 * the API cache and fetches the current user. A user with a Stripe customer id gets a popup
 * offering to pay with the stored card or change it; any other user goes straight to
 * NewPurchaseActivity. Paying with the stored card builds an Order, sends it to the endpoint
 * chosen by getResponseByPurchaseType under a progress dialog, and reports the outcome to the
 * TransactionListener. The fields set in makePayment and the fetched user are shared state that
 * the popup callbacks read later, so makePayment must run first.
 */
package com.torlanor.app.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Order;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.Upsell;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.ui.BaseActivity;
import com.torlanor.app.ui.LightProgressDialog;
import com.torlanor.app.ui.NewPurchaseActivity;
import com.torlanor.app.ui.PopupMenuFragment;
import com.torlanor.app.ui.ReturnPurchaseActivity;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

/**
 * Popup/Purchase manager for promotions and services
 **/

public class PurchaseManager implements PopupMenuFragment.PopupMenuListener {

    /**
     * Request code passed to startActivityForResult for both purchase activities.
     */
    public static final int PAYMENT_RESULT = 333;
    /**
     * Values for purchasingType; getResponseByPurchaseType treats 0 as promotion and any other
     * value as service.
     */
    public static final int PURCHASE_PROMOTION = 0;
    public static final int PURCHASE_SERVICE = 1;

    /**
     * Ids of the popup options built in setupPopup and dispatched in popupClicked; the close
     * option uses -1, which matches neither.
     */
    private static final int SEND_PAYMENT_ID = 0;
    private static final int CHANGE_CARD_ID = 1;

    private TransactionListener listener;
    private BaseActivity context;
    private TorlanorItem item;
    private Upsell upsell;
    private PopupMenuFragment popupFragment;
    private AlertDialog dialog;
    private User user;
    private ApiDatabase apiDatabase;
    private int purchasingType;

    public PurchaseManager(TransactionListener listener, ApiDatabase apiDatabase) {
        this.listener = listener;
        this.apiDatabase = apiDatabase;
    }

    public void makePayment(BaseActivity context, Upsell upsell) {
        // Shorthand for a service purchase with no item: purchasingType 1 later selects
        // createServiceOrder, and itemId stays null.
        makePayment(context, upsell, null, 1);
    }

    public void makePayment(BaseActivity context, Upsell upsell, TorlanorItem item, int purchasingType) {
        this.context = context;
        this.upsell = upsell;
        this.item = item;
        this.purchasingType = purchasingType;
        apiDatabase.clearCache();
        context.subscribe(apiDatabase.me(), new Observer<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed user fetch is only logged, so no popup or activity appears and the
                // listener is not told.
                Timber.d(e.getMessage());
            }

            @Override
            public void onNext(User user) {
                // Kept because popupClicked later reads user.stripeCustomerId to place the order.
                PurchaseManager.this.user = user;
                // Fires before the branch below, so the listener hears of it on both the popup
                // path and the new-customer path.
                listener.purchasePopupDisplayed();
                handleFetchUser(user);
            }
        });
    }

    private void handleFetchUser(User user) {
        if (user.stripeCustomerId != null) {
            showPopup();
        } else {
            handleNewCustomer();
        }
    }

    private void setupDialog() {
        // Not cancelable, so the dialog stays up until the order's onCompleted or onError
        // dismisses it.
        dialog = LightProgressDialog.create(context, R.string.sending_payment);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Requires setupDialog first, because both completion paths close that dialog.
     */
    private void handleReturnCustomer(String customerId) {
        Order order = new Order();
        order.stripeCustomerId = customerId;
        // Both ids may be null; through makePayment(context, upsell) the item is null, so only
        // upsellId is sent.
        order.itemId = item != null ? item.getId() : null;
        order.upsellId = upsell != null ? upsell.getId() : null;
        // Type 0 needs a non-null item.
        Observable<ApiResponse> orderResponse = getResponseByPurchaseType(apiDatabase, order, purchasingType, item);

        context.subscribe(orderResponse, new Observer<ApiResponse>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                listener.purchaseFailure(e);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                // False because the card already stored for the customer was charged and no new
                // card was entered.
                listener.purchaseSuccess(false);
            }
        });
    }

    private void handleReturnCustomer() {
        Intent intent = ReturnPurchaseActivity.createIntent(context, upsell, item, purchasingType);
        context.startActivityForResult(intent, PAYMENT_RESULT);
    }

    private void handleNewCustomer() {
        Intent intent = NewPurchaseActivity.createIntent(context, upsell, item, purchasingType, listener);
        context.startActivityForResult(intent, PAYMENT_RESULT);
    }

    /**
     * Picks the order endpoint. Type 0 with item.type equal to "garagesale", ignoring case, calls
     * createGarageSaleOrder, and type 0 with any other item type calls createPromotionOrder. Every
     * other type calls createServiceOrder. For example, type 0 with item.type "GarageSale" yields
     * a garage sale order.
     */
    public static Observable<ApiResponse> getResponseByPurchaseType(ApiDatabase apiDatabase, Order order, int type, TorlanorItem item) {
        // 1 => service  , 0 => promote
         return type == 0
                ? ("garagesale".equalsIgnoreCase(item.type)
                ? apiDatabase.createGarageSaleOrder(order)
                : apiDatabase.createPromotionOrder(order)
        ) : apiDatabase.createServiceOrder(order);
    }

    private void showPopup() {
        FragmentManager fm = context.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        popupFragment = new PopupMenuFragment();
        popupFragment.setListener(this);
        ft.add(R.id.fragment_container, popupFragment);
        ft.commit();
        // Runs the add at once, so the fragment is attached before showPopup returns instead of on
        // a later pass of the main thread.
        fm.executePendingTransactions();
    }

    @Override
    public void setupPopup(PopupMenuFragment popupFragment) {
        popupFragment.setHeader(R.drawable.star, R.string.payment_header, R.color.torlanor_main_orange);
        popupFragment.setBody(context.getResources().getString(R.string.payment_body));
        ArrayList<PopupMenuItemData> menuItemDataList = new ArrayList<>();
        menuItemDataList.add(new PopupMenuItemData(SEND_PAYMENT_ID, R.drawable.popup_checkmark_icon, R.string.send_payment_popup, R.color.black));
        menuItemDataList.add(new PopupMenuItemData(CHANGE_CARD_ID, R.drawable.popup_checkmark_icon, R.string.change_card_popup, R.color.black));
        // The close option; popupClicked removes the popup and then matches no case, so nothing
        // more happens.
        menuItemDataList.add(new PopupMenuItemData(-1, R.drawable.popup_cancel_icon, R.string.share_close_button_text, R.color.menu_text_grey));

        popupFragment.setOptions(menuItemDataList);
    }

    @Override
    public void popupClicked(int id) {
        FragmentManager fm = context.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The popup is removed for every choice, close included, before the choice is acted on.
        ft.remove(popupFragment);
        ft.commit();
        switch (id) {
            case SEND_PAYMENT_ID:
                setupDialog();
                // Pays with the customer id of the user fetched in makePayment.
                handleReturnCustomer(user.stripeCustomerId);
                break;
            case CHANGE_CARD_ID:
                // Changing the card reuses the new-customer flow, starting NewPurchaseActivity
                // with the same upsell, item and type.
                handleNewCustomer();
                break;
        }
    }

    /**
     * Receives the outcome of the flow; purchasePopupDisplayed fires once the user has been
     * fetched, before the popup or NewPurchaseActivity appears.
     */
    public interface TransactionListener {
        public void purchaseSuccess(boolean newCardEntered);

        public void purchaseFailure(Throwable error);

        public void purchasePopupDisplayed();
    }
}
