/*
 * Decides on view creation whether an account already exists. If one does, it opens MainActivity;
 * if not, it registers a throwaway user with the server and logs in with it. Registration runs
 * through apiService and subscribe() inherited from LoginBaseFragment. A non-cancelable progress
 * dialog covers the request until the success or error callback dismisses it.
 */
package com.torlanor.app.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.LightProgressDialog;
import com.torlanor.app.ui.MainActivity;

import java.util.UUID;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class AnonymousFragment extends LoginBaseFragment {

    @Inject
    AccountManager accountManager;
    @Inject
    ApiDatabase apiDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_anonymous, container, false);
    }

    @Override
    public void onViewCreated(final View viewIn, Bundle inState) {
        super.onViewCreated(viewIn, inState);


        // Any account of this type already on the device counts as signed in, even one created by
        // an earlier anonymous signup.
        Account[] accounts = accountManager.getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        if (accounts.length == 0) {
            anonymousSignup();
        } else {
            Intent intent = new Intent(activityContext, MainActivity.class);
            startActivity(intent);
            // Finishing the host activity removes it from the back stack, so going back from
            // MainActivity does not return here.
            getActivity().finish();
        }
    }

    private void anonymousSignup() {
        Timber.d("make anonymous!");
        final User user = new User();
        // A random UUID makes each generated email unique, so repeated signups do not collide on
        // the server. The password is the same fixed text for every anonymous user.
        user.email = UUID.randomUUID().toString() + "@example.com";
        user.password = "anonymous user";
        Observable<ApiResponse> observable = apiService.createAnonymousUser(user);
        final AlertDialog dialog = LightProgressDialog.create(activityContext, R.string.signing_up);
        // Making the dialog non-cancelable keeps the user from leaving while the request is still
        // in flight.
        dialog.setCancelable(false);
        dialog.show();
        subscribe(observable, new EndlessObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                Timber.i("Created anonymous user " + user.email);
                // Logging in with the same email and password that were just registered turns the
                // new server user into a signed-in session.
                doLogin(user.email, user.password, null);
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "Could not create anonymous user");
                dialog.dismiss();
                // After a failed signup no retry is scheduled; the error text is only shown to the
                // user.
                Toast.makeText(AnonymousFragment.this.getActivity(), AnonymousFragment.this.getActivity().getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
            }
        });

    }

}
