/*
 * Steps through tutorial overlay images, one per tap of the next button, then hands control back
 * through a single-button listener. onCreate resets the index, onViewCreated shows the first
 * image, and each next() advances. Once the last image has been passed, next() calls the listener
 * given to setListener, so setListener must be called before the user gets that far.
 */
package com.torlanor.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.torlanor.app.R;

public class TutorialFragment extends BaseFragment {
    private static final String TAG = "TutorialFragment";

    @InjectView(R.id.next)
    Button next;
    @InjectView(R.id.tutorial_image_view)
    ImageView tutorialImage;

    private int[] tutorialImages = {R.drawable.tutorial_overlay_1, R.drawable.tutorial_overlay_2};
    private int tutorialImagesIndex;
    private SingleButtonListener acceptCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tutorialImagesIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setNextImage();
    }

    public void setListener(SingleButtonListener listener) {
        this.acceptCallback = listener;
    }

    @OnClick(R.id.next)
    public void next() {
        if (!setNextImage()) {
            acceptCallback.onClick();
        }
    }

    /**
     * Shows the image at the current index and advances the index. It returns false, changing
     * nothing, once the index equals the array length. With the two overlays here, the third call
     * returns false.
     */
    private boolean setNextImage() {
        if (tutorialImagesIndex == tutorialImages.length) {
            return false;
        }

        tutorialImage.setImageResource(tutorialImages[tutorialImagesIndex++]);
        return true;
    }
}
