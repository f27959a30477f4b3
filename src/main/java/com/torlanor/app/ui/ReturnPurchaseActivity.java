/*
 * Shows the activity_return_purchase layout. Its createIntent packs the upsell, the item under the
 * same key PromotionsActivity reads, and an int purchase type; onCreate here reads none of these
 * extras.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.Upsell;

public class ReturnPurchaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_return_purchase);

    }

    public static Intent createIntent(Context context, Upsell upsell, TorlanorItem torlanorItem, int purchasingType){
        Intent intent = new Intent(context, ReturnPurchaseActivity.class);
        intent.putExtra("PROMOTION", upsell);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        intent.putExtra("PURCHASE_TYPE", purchasingType);
        return intent;
    }
}
