/*
 * One promotion card: title, body, image and a purchase button whose colour and label show either
 * the price or a purchased state. The host activity drives it through setters that write straight
 * into the bound views, so the fragment's views must be created and bound first. setImage also
 * needs the fragment attached to an activity.
 */
package com.torlanor.app.ui;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.torlanor.app.R;

public class PromotionsFragment extends BaseFragment{
    @InjectView(R.id.title_text)
    TextView titleView;
    
    @InjectView(R.id.body_text)
    TextView bodyView;
    
    @InjectView(R.id.promotion_image)
    ImageView promotionImage;

    @InjectView(R.id.purchase_button_text)
    TextView buttonText;

    @InjectView(R.id.purchase_button)
    View purchaseButton;

    /**
     * Colour resource ids, resolved through getResources() when the state changes.
     */
    private int PURCHASED_COLOUR = R.color.notifications_alert_bg;
    private int AVAILABLE_COLOUR = R.color.black;
    
    private String price;
    
    private boolean isPurchased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotions, container, false);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setBody(String body){
        bodyView.setText(body);
    }

    public void setImage(int drawableID){
        promotionImage.setImageDrawable(getActivity().getResources().getDrawable(drawableID));
    }

    /**
     * Only stored; it reaches the screen the next time setPurchased rebuilds the label.
     */
    public void setPrice(String price){
        this.price = price;
    }

    public void setPurchased(boolean purchased){
        this.isPurchased = purchased;

        // mutate() keeps the colour change on this button's drawable instead of the state shared
        // with other uses of the same background resource.
        GradientDrawable shape = (GradientDrawable) ((LayerDrawable)purchaseButton.getBackground()).findDrawableByLayerId(R.id.round_rectangle).mutate();

        shape.setColor(getResources().getColor(purchased ? PURCHASED_COLOUR : AVAILABLE_COLOUR));

        // For example, price "4.99" and not purchased gives the purchase_for string, a space, then
        // "4.99".
        buttonText.setText(purchased ? getResources().getString(R.string.purchased) : getResources().getString(R.string.purchase_for) + " " + price);
    }

}
