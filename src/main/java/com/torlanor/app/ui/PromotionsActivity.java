/*
 * Shows the four paid promotions for one listing and starts their purchase. onCreate builds the
 * purchase manager and the promotion fragments. Every onStart shows a non-cancelable progress
 * dialog, refetches the item for the current location, then loads the upsells that fill each
 * fragment's price and purchased state. A click picks the upsell whose type matches the clicked
 * card (0 featured, 1 urgent, 2 pinned, 3 garage sale) and hands it to PurchaseManager, whose
 * TransactionListener callbacks come back here. The no-thanks button and the back key both leave
 * through back().
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.Upsell;
import com.torlanor.app.util.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

public class PromotionsActivity extends BaseActivity implements PurchaseManager.TransactionListener {
    
    /**
     * Required, so the extra injector fails without it. Each refresh replaces it with the fetched
     * copy, so later type and promotion-flag checks see server state.
     */
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM")
    TorlanorItem item;
    
    @InjectView(R.id.no_thanks_button)
    Button noThanksButton;
    
    /**
     * Only set by callers that add this extra; createIntent does not, so that path leaves it
     * false, hiding the no-thanks button and making back() just finish.
     */
    @InjectExtra("EXTRA_RETURN_TO_SHARE")
    @Optional
    boolean returnToShare;
    
    @Inject
    ApiDatabase apiDatabase;
    
    /**
     * Found by id in createViews; setPromotionsFragments and setUpsellData write into them, so
     * both depend on createViews having run first.
     */
    private PromotionsFragment featuredFragment;
    private PromotionsFragment bumpFragment;
    private PromotionsFragment pinnedFragment;
    private PromotionsFragment garageSaleFragment;
    private View listStandartPromotion;
    private View listGarageSalePromotion;

    private List<Upsell> upsells;
    private PurchaseManager purchaseManager;
    /**
     * Shared by the refresh and purchase flows; each flow replaces it with a new dialog, and the
     * callbacks hide whichever one is current.
     */
    private AlertDialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        upsells = new ArrayList<>();

        purchaseManager = new PurchaseManager(this, apiDatabase);

        setupActionBar();

        createViews();
    }

    @Override public void onStart(){
        super.onStart();
        // Runs on every start, not only the first, so coming back to this activity refetches the
        // item and upsells.
        getUpdatedItemAndUpsellInformation();
    }

    private void getUpdatedItemAndUpsellInformation() {
        // Being non-cancelable, the dialog stays until an error callback or the upsell load hides
        // it.
        dialog = LightProgressDialog.create(this, R.string.please_wait);
        dialog.setCancelable(false);
        dialog.show();

        // The item result is chained into getUpsells from onNext, so the dialog stays up across
        // both requests and onCompleted has nothing to do.
        subscribe(getItem(), new Observer<TorlanorItem>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable t) {
                dialog.hide();
                Timber.d(t.toString());
            }

            @Override
            public void onNext(TorlanorItem item) {
                PromotionsActivity.this.item = item;
                getUpsells();
            }
        });
    }

    private Observable<TorlanorItem> getItem() {
        // Gets the device location first and, for each Location emitted, requests the item by the
        // id already held, which comes from the extra or the previous fetch.
        return ApiDatabase.getLocation(this).flatMap(new Func1<Location, Observable<TorlanorItem>>() {
            @Override
            public Observable<TorlanorItem> call(Location location) {
                return apiDatabase.item(item.getId(), location);
            }
        });
    }

    private void getUpsells(){
        // The comparison ignores case; a plain item has no type. Garage sale items get their
        // own upsell list.
        if("garagesale".equalsIgnoreCase(item.type)) {
            // The two branches differ only in the request. Each onNext replaces the stored list
            // and pushes every upsell into its fragment, and completion or error closes the
            // dialog.
            subscribe(apiDatabase.upsellsGarageSale(), new Observer<List<Upsell>>() {
                @Override public void onCompleted() {
                    dialog.hide();
                }

                @Override public void onError(Throwable t) {
                    dialog.hide();
                    Timber.d(t.toString());
                }

                @Override
                public void onNext(List<Upsell> upsells) {
                    // Clearing first keeps a repeated load, such as the one after a purchase, from
                    // leaving duplicates for getUpsellByType to match.
                    PromotionsActivity.this.upsells.clear();

                    for (Upsell upsell : upsells) {
                        PromotionsActivity.this.upsells.add(upsell);
                        setUpsellData(upsell);
                    }
                }
            });
        }
        else
            subscribe(apiDatabase.upsells(), new Observer<List<Upsell>>() {
                @Override
                public void onCompleted() {
                    dialog.hide();
                }

                @Override
                public void onError(Throwable t) {
                    dialog.hide();
                    Timber.d(t.toString());
                }

                @Override
                public void onNext(List<Upsell> upsells) {
                    PromotionsActivity.this.upsells.clear();

                    for (Upsell upsell : upsells) {
                        PromotionsActivity.this.upsells.add(upsell);
                        setUpsellData(upsell);
                    }
                }
            });
    }

    /**
     * Routes an upsell to its fragment by upsellType, and values outside 0 to 3 are ignored. The
     * price is set before the purchased state because setPurchased builds the button text from the
     * stored price.
     */
    private void setUpsellData(Upsell upsell){
        switch(upsell.upsellType){
            case 0:
                //featured
                featuredFragment.setPrice(upsell.getPrice(item));
                featuredFragment.setPurchased(item.isFeatured);
                break;
            case 1:
                //urgent
                bumpFragment.setPrice(upsell.getPrice(item));
                bumpFragment.setPurchased(item.isBumped);
                break;
            case 2:
                //pinned
                pinnedFragment.setPrice(upsell.getPrice(item));
                pinnedFragment.setPurchased(item.isPinned);
                break;
            case 3:
                //garage sale
                upsell.title = "Garage sale listing";
                garageSaleFragment.setPrice(upsell.getPrice(item));
                garageSaleFragment.setPurchased(false);
                break;
        }
    }
    
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View customView = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
    }
    
    private void createViews() {
        inflateLayout(R.layout.activity_promotions);
        
        listStandartPromotion = findViewById(R.id.listStandartPromotion);
        listGarageSalePromotion = findViewById(R.id.listGarageSalePromotion);

        // Found by the same ids that the view injector puts click listeners on.
        featuredFragment = (PromotionsFragment) getSupportFragmentManager().findFragmentById(R.id.featured_promotion);
        bumpFragment = (PromotionsFragment) getSupportFragmentManager().findFragmentById(R.id.bump_promotion);
        pinnedFragment = (PromotionsFragment) getSupportFragmentManager().findFragmentById(R.id.pinned_promotion);
        garageSaleFragment = (PromotionsFragment) getSupportFragmentManager().findFragmentById(R.id.garage_sale_promotion);


        setPromotionsFragments();

        noThanksButton.setVisibility(returnToShare ? View.VISIBLE : View.GONE);

        setItemData();
    }

    private void setItemData(){
        // Same case-insensitive type check as getUpsells and purchaseSuccess. For example,
        // "GarageSale" shows only the garage sale block, while any other type or null shows the
        // standard list.
        if("garagesale".equalsIgnoreCase(item.type)) {
            listStandartPromotion.setVisibility(View.GONE);
            listGarageSalePromotion.setVisibility(View.VISIBLE);
        }
        else {
            listStandartPromotion.setVisibility(View.VISIBLE);
            listGarageSalePromotion.setVisibility(View.GONE);
        }
    }

    public void setPromotionsFragments(){
        featuredFragment.setTitle("Featured");
        featuredFragment.setBody("Spans the width and height of 4 typical items.");
        featuredFragment.setImage(R.drawable.upsell_featured_item);

        bumpFragment.setTitle("Urgent");
        bumpFragment.setBody("Listings appear at the top of the list.");
        bumpFragment.setImage(R.drawable.upsell_bump_item);

        pinnedFragment.setTitle("Pin Item");
        pinnedFragment.setBody("Listing repeats every 20 listings in the feed.");
        pinnedFragment.setImage(R.drawable.upsell_pin_item);

        garageSaleFragment.setTitle("Garage sale");
        garageSaleFragment.setBody("You are almost done! Please proceed to the next screen to make a payment to activate " +
                "your garage sale listing");
        garageSaleFragment.setImage(R.drawable.garage_sales_button);
    }

    @OnClick(R.id.featured_promotion)
    public void featuredPromotionClicked(){
        promotionButtonClicked(0);
    }

    @OnClick(R.id.bump_promotion)
    public void bumpPromotionClicked(){
        promotionButtonClicked(1);
    }

    @OnClick(R.id.pinned_promotion)
    public void pinnedPromotionClicked(){
        promotionButtonClicked(2);
    }

    @OnClick(R.id.garage_sale_promotion)
    public void garageSalePromotionClicked(){
        promotionButtonClicked(3);
    }
    
    @SuppressWarnings("ConstantConditions")
    private Upsell getUpsellByType(int upsellType) {
        for (Upsell upsell : upsells) {
            if(upsell.upsellType == upsellType) {
                return upsell;
            }
        }
        return new Upsell(); // should not happen
    }

    private void promotionButtonClicked(int promotionType){
        // An already bought promotion only shows a toast. Otherwise a non-cancelable dialog stays
        // up until purchasePopupDisplayed hides it.
        if(item.hasPromotion(promotionType)){
            Toast.makeText(this, "You have already purchased this promotion!", Toast.LENGTH_LONG).show();
        } else {
            dialog = LightProgressDialog.create(this, R.string.fetching_payment_options);
            dialog.setCancelable(false);
            dialog.show();
            purchaseManager.makePayment(this, getUpsellByType(promotionType), item, 0);
        }
    }

    @Override
    public void purchasePopupDisplayed() {
        // Hides the dialog opened by promotionButtonClicked once PurchaseManager reports its popup
        // as shown.
        dialog.hide();
    }

    @Override
    public void purchaseSuccess(boolean isNewCard) {
        Toast.makeText(this, "Thank you for your purchase!", Toast.LENGTH_LONG).show();
        // Garage sale purchases leave for the item screen with editing allowed and the share popup
        // requested; other purchases stay on this screen.
        if("garagesale".equalsIgnoreCase(item.type)) { // return to item activity with item share popup window
            Intent intent = TorlanorItemActivity.createIntent(this, item);
            // CLEAR_TOP closes the activities above an existing TorlanorItemActivity in the task
            // instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.torlanor.app.extra.CAN_EDIT", true);
            intent.putExtra("com.torlanor.app.extra.SHOW_SHARE_POPUP", true);

            startActivity(intent);
            finish();
        }
        else {
            noThanksButton.setText("Done");
            // Reload the item and upsells unless the purchase was made with a new card
            if(!isNewCard){
                getUpdatedItemAndUpsellInformation();
            }
        }
    }

    @Override
    public void purchaseFailure(Throwable error) {
        Toast.makeText(this, "Error sending payment!", Toast.LENGTH_LONG).show();
    }
    
    @OnClick(R.id.no_thanks_button)
    public void noThanksClicked() {
        back(null);
    }
    
    /**
     * Builds the launch intent with only the required item extra.
     */
    public static Intent createIntent(Context context, TorlanorItem item) {
        Intent intent = new Intent(context, PromotionsActivity.class);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", item);
        return intent;
    }
    
    public void back(@SuppressWarnings("UnusedParameters") View button) {
        // With returnToShare set, it reopens the item screen with CLEAR_TOP plus the edit and
        // share-popup extras, matching the garage sale branch of purchaseSuccess; without it, it
        // only finishes.
        if(returnToShare) {
            // return to item activity with item share popup window
            Intent intent = TorlanorItemActivity.createIntent(this, item);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.torlanor.app.extra.CAN_EDIT", true);
            intent.putExtra("com.torlanor.app.extra.SHOW_SHARE_POPUP", true);

            startActivity(intent);
        }

        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself and returns true, so the framework's default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
