/*
 * Card payment screen for a promotion: it reads a promotion, an item and a purchase type from its
 * intent, collects card number, CVC and expiry, and turns them into a Stripe token and then an
 * order. submit validates the input, shows a blocking progress dialog and asks Stripe for a token.
 * The token callback calls createOrder, which sends the order through PurchaseManager and, on
 * success, returns the order as the activity result and finishes. Failures end in
 * endTransactionWithMessage. The listener given to createIntent is kept in a static field, so all
 * instances share it.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Order;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.Upsell;
import com.torlanor.app.util.PurchaseManager;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;

public class NewPurchaseActivity extends BaseActivity {

    /**
     * Static, so it lives outside any Intent: createIntent stores it here, the next instance to
     * complete a purchase reads it, and a later createIntent call replaces it.
     */
    private static PurchaseManager.TransactionListener transactionListener;

    @Inject
    ApiDatabase apiDatabase;

    @InjectExtra("PROMOTION") @Optional
    Upsell upsell;

    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") @Optional
    TorlanorItem item;

    /**
     * Stays 0 when the extra is absent, because the injector only assigns non-null extras.
     */
    @InjectExtra("PURCHASE_TYPE") @Optional
    int purchasingType;

    @InjectView(R.id.promotion_title)
    TextView promotionTitleView;
    @InjectView(R.id.number_field)
    TextView numberField;
    @InjectView(R.id.validation_field)
    TextView validationField;
    @InjectView(R.id.month_field)
    TextView monthField;
    @InjectView(R.id.year_field)
    TextView yearField;

    /**
     * Built once in createViews and shown only while a payment is in flight.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        createViews();
    }

    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        View customView = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
    }

    private void createViews() {
        dialog = LightProgressDialog.create(this, R.string.sending_payment);
        dialog.setCancelable(false);
        inflateLayout(R.layout.activity_new_purchase);
        // upsell is dereferenced without a null check, so although the extra is marked optional
        // this screen needs a PROMOTION extra.
        promotionTitleView.setText(upsell.title + " promotion for $" + upsell.getPrice(item));
    }

    public static Intent createIntent(Context context, Upsell upsell, TorlanorItem item, int purchasingType,
                                      PurchaseManager.TransactionListener transactionListener) {
        // Stored in the static field rather than the Intent; only the three extras below travel
        // with the Intent.
        NewPurchaseActivity.transactionListener = transactionListener;
        final Intent intent = new Intent(context, NewPurchaseActivity.class);
        intent.putExtra("PROMOTION", upsell);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", item);
        intent.putExtra("PURCHASE_TYPE", purchasingType);
        return intent;
    }

    public void back(View v) {
        finish();
    }

    public void submit(View v) {
        try {
            final String cardNumber = numberField.getText().toString();
            final String cardCVC = validationField.getText().toString();
            // parseInt throws NumberFormatException on empty or non-numeric text, such as an empty
            // month field, which jumps to the outer catch before the dialog is shown.
            final int cardExpiryMonth = Integer.parseInt(monthField.getText().toString());
            final int cardExpiryYear = Integer.parseInt(yearField.getText().toString());

            final Card card = new Card(cardNumber, cardExpiryMonth, cardExpiryYear, cardCVC);

            if (card.validateCard()) {
                try {
                    // The progress dialog is not cancelable, so every path after this point must
                    // close it, either directly or through endTransactionWithMessage.
                    dialog.show();
                    final String publishableKeyTest = "YOUR_STRIPE_PUBLISHABLE_KEY";
                    // An AuthenticationException from building the client or requesting the token
                    // is caught below and closes the dialog.
                    final Stripe stripe = new Stripe(publishableKeyTest);

                    // createToken returns at once and the outcome arrives in this callback, so
                    // submit returns with the dialog still showing and each callback branch must
                    // close it.
                    stripe.createToken(card, new TokenCallback() {
                        public void onSuccess(Token token) {
                            createOrder(token);
                        }

                        public void onError(Exception error) {
                            endTransactionWithMessage(error.getMessage());
                        }
                    });

                } catch (AuthenticationException e) {
                    endTransactionWithMessage(e.getMessage());
                }
            } else {
                // Invalid card: the message lists each failing field on its own line.
                endTransactionWithMessage(getCardValidationErrorMessage(card));
            }
        } catch (NumberFormatException e) {
            endTransactionWithMessage("Month and Year must be two digit numbers");
        }
    }

    private void endTransactionWithMessage(String message) {
        dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the order from the optional extras, sending a null id for an absent item or
     * promotion, adds the token id, and lets PurchaseManager choose the request from
     * purchasingType.
     */
    private void createOrder(Token token) {
        final Order order = new Order();
        order.itemId = item != null ? item.getId() : null;
        order.upsellId = upsell != null ? upsell.getId() : null;
        order.stripeCardToken = token.getId();

        final Observable<ApiResponse> response = PurchaseManager.getResponseByPurchaseType(apiDatabase, order, purchasingType, item);

        subscribe(response, new Observer<ApiResponse>() {
            @Override
            public void onError(Throwable e) {
                // Any request failure shows one generic message; the error text itself is not
                // shown.
                endTransactionWithMessage("Error processing order!");
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA_ORDER", apiResponse.order);
                // The result is set before finish so the calling activity receives EXTRA_ORDER
                // with RESULT_OK.
                setResult(Activity.RESULT_OK, resultIntent);

                // With a listener present, the dialog is closed and the listener is told of
                // success in place of the thank-you toast.
                if (transactionListener != null) {
                    dialog.dismiss();
                    transactionListener.purchaseSuccess(true);
                } else {
                    endTransactionWithMessage("Thank you for your payment!");
                }
                finish();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private String getCardValidationErrorMessage(Card card) {
        String errorString = "";
        errorString += card.validateNumber() ? "" : "Number not correct\n";
        errorString += card.validateCVC() ? "" : "CVC not correct\n";
        errorString += card.validateExpMonth() ? "" : "Month not correct\n";
        errorString += card.validateExpYear() ? "" : "Year not correct\n";
        // e.g. an expired month in the current year passes every single check above
        if (errorString.isEmpty()) {
            // Returned as is, because substring(0, -1) on an empty string would throw.
            return errorString;
        }
        // Drops the last trailing newline: "Number not correct\nCVC not correct\n" becomes "Number
        // not correct\nCVC not correct".
        return errorString.substring(0, errorString.length() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event, the same as back(View).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
