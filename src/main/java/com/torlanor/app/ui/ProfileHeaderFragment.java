package com.torlanor.app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.util.Strings;

import java.io.InputStream;

import javax.inject.Inject;

import rx.Observer;

import timber.log.Timber;

/**
 * The signed-in user's photo and name. Tapping the photo picks a new one (camera or gallery) and
 * uploads it. The host passes the user in with setUser and takes the new photo back with
 * setUserFields; it also hands on the picker's result, which is started on the activity.
 */
public class ProfileHeaderFragment extends DialogFragment {

    private static final String STATE_IMAGE_FILE_URI = Intents.EXTRA_IMAGE_FILE_URI;

    @InjectView(R.id.user_thumb)
    ImageView userThumb;
    @InjectView(R.id.user_name)
    TextView userName;

    @Inject
    ApiDatabase apiDatabase;
    @Inject
    Picasso picasso;

    private User user;

    /**
     * Where a camera app writes the photo. Kept across recreation, because the camera may run
     * while this screen is destroyed.
     */
    private Uri imageFileURI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageFileURI = savedInstanceState.getParcelable(STATE_IMAGE_FILE_URI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_IMAGE_FILE_URI, imageFileURI);
    }

    /**
     * Shows the user. It may come before this fragment has its views; they show it once made.
     */
    public void setUser(User user) {
        this.user = user;
        updateUI();
    }

    /**
     * Copies the photo this header holds (a new one once uploaded) into the given user and returns
     * that user.
     */
    public User setUserFields(User user) {
        if (user != null && this.user != null && this.user != user) {
            user.imageUrl = this.user.imageUrl;
            user.thumbUrl = this.user.thumbUrl;
        }
        return user;
    }

    private void updateUI() {
        if (userThumb == null || user == null) {
            return;
        }
        userName.setText(user.getFullNameAbbreviated());
        showImage(Strings.isEmpty(user.imageUrl) ? null : user.imageUrl);
    }

    private void showImage(String uri) {
        picasso.load(uri)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(userThumb);
    }

    @OnClick(R.id.user_thumb)
    void selectImage() {
        if (user == null) {
            return;
        }
        try {
            imageFileURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            // Without a place to write to, only the gallery can give a photo.
            Timber.w(e, "No camera output");
            imageFileURI = null;
        }
        // Started on the activity so the request code comes back unchanged; the host passes the
        // result on to onActivityResult.
        getActivity().startActivityForResult(Intents.selectImage(getActivity(), imageFileURI, false),
                RequestCodes.SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RequestCodes.SELECT_PICTURE) {
            return;
        }
        // A camera capture writes into imageFileURI; a gallery pick comes back as the data.
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK && user != null) {
            if (hasContent(imageFileURI)) {
                picked = imageFileURI;
            } else if (data != null && data.getData() != null) {
                picked = data.getData();
            }
        }
        if (picked != imageFileURI) {
            deleteUnusedImageFile();
        }
        imageFileURI = null;
        if (picked != null) {
            uploadImage(picked);
        }
    }

    /**
     * Removes the empty media entry made for a camera that was not used.
     */
    private void deleteUnusedImageFile() {
        if (imageFileURI == null) {
            return;
        }
        try {
            getActivity().getContentResolver().delete(imageFileURI, null, null);
        } catch (RuntimeException e) {
            Timber.w(e, "Could not remove unused media entry");
        }
    }

    private boolean hasContent(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            try {
                return in != null && in.read() != -1;
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void uploadImage(Uri uri) {
        // The picked photo shows at once; the upload's answer replaces it.
        if (userThumb != null) {
            showImage(uri.toString());
        }

        User upload = new User();
        upload.setId(user.getId());
        upload.localUri = uri.toString();
        subscribe(apiDatabase.updateUserImage(getActivity(), upload), new Observer<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Could not upload profile photo");
                Toast.makeText(getActivity(), "Error uploading photo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                updateUI();
            }

            @Override
            public void onNext(User updated) {
                if (updated != null) {
                    user.imageUrl = updated.imageUrl;
                    user.thumbUrl = updated.thumbUrl;
                }
                updateUI();
            }
        });
    }
}
