/*
 * Lets a signed-in user set the username, email, password and bio on the stored account, then
 * restarts the session and opens group selection. A click on create_account runs updateAccount,
 * which builds an UpdateUser request from the four fields. A validation failure surfaces as
 * ErrorFilling and becomes a warning dialog instead of a request. The reply reaches mApiListener,
 * which is registered only between onStart and onStop. On success, onUpdateUser stores the
 * returned user and calls startSession with this fragment as the SessionListener, so sessionReady
 * or onApiError later closes the progress dialog.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.NewUserGroupSelectActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;

import java.util.List;

public class CreateAccountSimpleFragment extends BaseFragment implements View.OnClickListener, AppDelegate.SessionListener {

    /**
     * The same tag is subscribed in the listener's init and passed to request() in updateAccount,
     * which ties this fragment's requests to its listener.
     */
    private static final String TAG_UPDATE_USER = "CreateAccountSimpleFragment_UPDATE_USER";

    private EditText username;
    private EditText password;
    private EditText email;
    private EditText profile;
    private Button create_account;
    private TextView signIn;

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            addSubscription(TAG_UPDATE_USER);
        }

        // The progress dialog is closed first for every result, whatever its request type.
        @Override
        protected void onAPIResult(final String tag, final Response response) {
            dismissProgressDialog();

            final RequestType requestType = response.getRequestType();

            switch (requestType) {

                case UpdateUser:
                    dismissProgressDialog();

                    // A successful UpdateUser response is itself the MainUser, so it is cast and
                    // handed on.
                    if (response.isSuccess()) {
                        onUpdateUser((MainUser) response);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }

                    break;

                default:
                    dismissProgressDialog();
                    break;
            }

        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Needed so that the home/up item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        ActionBarUtils.setTitle(getBaseActivity(), R.string.create_account);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_createaccount_simple, container, false);

        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        email = (EditText) view.findViewById(R.id.email);
        profile = (EditText) view.findViewById(R.id.profile);
        create_account = (Button) view.findViewById(R.id.create_account);
        // Recolours the button's background drawable with the app colour.
        AppUtils.changeDrawableSolidColor(getContext(), create_account.getBackground());
        signIn = (TextView) view.findViewById(R.id.link_sign_in);
        create_account.setOnClickListener(this);
        signIn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with onStop, so this listener is registered only while the fragment is started.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        // Up closes the whole hosting activity rather than going back a fragment.
        if (id == android.R.id.home) {
            getBaseActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here: the cached user is invalidated before the new one is set, and
     * startSession then reports back through the SessionListener methods below. The wait dialog
     * stays up until sessionReady or onApiError dismisses it.
     */
    private void onUpdateUser(@NonNull final MainUser user) {
        showProgressDialog(R.string.dialog_msg_wait);
        AppDelegate.getInstance().invalidateCurrentUser();
        AppDelegate.getUserManager().setUser(user);
        AppDelegate.getInstance().startSession(this);
    }

    @Override
    public void onClick(final View v) {

        final int id = v.getId();
        if (id == R.id.link_sign_in) {
            // The extra asks the splash screen to show its login form. This activity is then
            // finished, so back does not return to the form.
            startActivity(new Intent(getActivity(), SplashActivity.class)
                    .putExtra("SplashContainerFragmentShowLoginForm", true));
            getActivity().finish();
        } else if (id == R.id.create_account) {
            updateAccount();
        }
    }


    /**
     * Each setter gets the raw field text and may throw ErrorFilling. The request and the dialog
     * come after all four setters, so a single bad field means nothing is sent. The path id comes
     * from the stored user, so the existing account is updated and no new one is created.
     */
    private void updateAccount() {
        try {
            final MainUser user = AppDelegate.getUserManager().getUser();
            final RequestBuilder.UserBuilder userBuilder = RequestBuilder.getUserBuilder();
            userBuilder.setPathIds(user.getId());
            userBuilder.setUsername(this.getContext(), username.getText());
            userBuilder.setEmail(this.getContext(), email.getText());
            userBuilder.setPassword(this.getContext(), password.getText());
            userBuilder.setBio(this.getContext(), profile.getText());

            AppDelegate.getAPIClient().request(RequestType.UpdateUser, userBuilder.build(), TAG_UPDATE_USER);
            showProgressDialog(R.string.dialog_msg_wait);

            KeyBoard.hide(getActivity());

        } catch (ErrorFilling e) {
            handleErrorFilling(e);
        }
    }

    /**
     * Example: a single error with id 50 shows the password warning. Two errors, or one error with
     * any other id, show the general form warning.
     */
    private void handleErrorFilling(@NonNull final ErrorFilling errorFilling) {

        final List<InvalidData> errors = errorFilling.getErrors();

        if (errors.size() == 1 && errors.get(0).getErrorId() == 50) {
            showWarningDialog(R.string.warning_msg_user_form_password_error);
            return;
        }

        showWarningDialog(R.string.warning_msg_user_form_filling_error);
    }


    /**
     * This session event needs no action here; only sessionReady and onApiError do anything.
     */
    @Override
    public void userBlocked(MainUser user) {

    }

    @Override
    public void communityReady(Community community) {

    }

    @Override
    public void userReady(MainUser user) {

    }

    @Override
    public void loginRequired() {

    }

    @Override
    public void sessionReady() {

        // Closes the dialog opened in onUpdateUser. Finishing the activity afterwards keeps back
        // from returning to this form.
        dismissProgressDialog();
        // a new member chooses the groups to join
        startActivity(new Intent(getActivity(), NewUserGroupSelectActivity.class));
        getBaseActivity().finish();

    }

    @Override
    public void onApiError(@Nullable Response response) {
        dismissProgressDialog();
        // The response may be null and is passed on unchanged.
        getBaseActivity().showResponseError(response);
    }

    @Override
    public void checkHandleOfflineSupport() {

    }
}
