/*
 * Profile screen for one user passed in the intent extra. onCreate swaps the action bar for a
 * logo-only custom view, inflates the layout, and loads the user's picture with Picasso. It then
 * fills in the name and website and adds a UserFragment that receives the same extras, so it can
 * list the user's items. The static createIntent overloads build the launching intent, sending
 * store-front users to TorlanorStoreFrontActivity instead.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.torlanor.app.R;
import com.torlanor.app.util.IntentUtils;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * User/DealershipProfileImage activity, show's the poster
 * profile image and its attributes
 */
public class UserActivity extends BaseActivity {
    @InjectView(R.id.user_thumb)
    ImageView userThumb;
    @InjectView(R.id.user_name)
    TextView userName;
    @InjectView(R.id.website)
    TextView website;

    @Inject
    Picasso picasso;
    @Inject
    ApiService apiService;
    @Inject
    ApiDatabase apiDatabase;

    @InjectExtra("com.torlanor.app.extra.USER")
    User user;

    private TorlanorItem torlanorItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first item of the passed user is kept. An empty or absent item list leaves
        // torlanorItem null.
        if (user != null && user.items != null && user.items.size() > 0) {
            torlanorItem = user.items.get(0);
        }

        ActionBar actionBar = getSupportActionBar();

        // Inflated with a null parent because the action bar, not a layout here, will host the
        // view.
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView);

        inflateLayout(R.layout.activity_user);

        // Dealership logos keep square corners and are loaded without fit or crop, while personal
        // pictures are cropped to fill the view. Both show the default user drawable while loading
        // and on error. The cast needs userThumb to be a RoundedImageView in the layout.
        if (user.isDealership) {
            ((RoundedImageView) userThumb).setOval(false);

            picasso.load(user.dealershipUrl)
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(userThumb);
        } else {
            picasso.load(user.imageUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(userThumb);
        }

        userName.setText(user.getFullNameAbbreviated());

        UserFragment listFragment = new UserFragment();
        // Passing the activity's extras lets the fragment read the same USER extra.
        listFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.list_container, listFragment).
                commit();

        // An empty or null website hides the link. Otherwise a tap opens the address with
        // ACTION_VIEW, as http when it names no scheme.
        if (TextUtils.isEmpty(user.website)) {
            website.setVisibility(View.GONE);
        } else {
            website.setVisibility(View.VISIBLE);

            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(IntentUtils.openUrl(UserActivity.this, user.website));
                }
            });
        }
    }

    /**
     * Builds the intent for an item's poster. For a user who is not a store front, the user's item
     * list is set to a new list holding only this item, which onCreate then reads as the first
     * item. Store-front users go to TorlanorStoreFrontActivity.
     */
    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        User user = torlanorItem.user;
        Intent intent;
        if (!user.isStoreFront()) {
            user.items = new ArrayList<TorlanorItem>();
            user.items.add(torlanorItem);

            intent = createIntent(context, user);
        } else {
            intent = TorlanorStoreFrontActivity.createIntent(context, torlanorItem);
        }

        return intent;
    }

    /**
     * The key must match the one the extra injector reads, or launching throws.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("com.torlanor.app.extra.USER", user);
        return intent;
    }

    /**
     * Takes a View parameter, the shape Android requires for a layout onClick handler.
     */
    public void back(View view) {
        finish();
    }
}
