/*
 * Shows a member's profile header and keeps it in step with the server. onViewCreated first paints
 * any member packed into the arguments, then registers the API listener and requests GetUser for
 * that member's id, or for the username argument when none was packed. The reply comes back
 * through the listener subscribed to TAG_API_LISTENER, which either repaints the same views with
 * show or reports the error. The listener stays registered from onViewCreated to onDestroyView.
 * The two image pickers are only held here and handed out by their getters.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.picker.ProfileImagePicker;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

/**
 * A member's profile: name, avatar, level and whether the user follows them. It shows the member its
 * arguments carry (GuestUser.toBundle), or the one named by EXTRA_USERNAME, as the server has them now.
 */
public class ProfileFragment extends BaseFragment {

    public static final String EXTRA_USERNAME = "username";
    /**
     * Used both as the request's tag and as the listener's subscription, so the two have to stay
     * the same string.
     */
    private static final String TAG_API_LISTENER = "profile_fragment_api_listener";

    private final SimpleClientAPIListaner listener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // A reply that comes in while isAlive() is false is ignored before show reaches for
            // the views.
            if (!isAlive()) return;
            if (response.isSuccess()) {
                // A successful GetUser reply is taken to be a MainUser; any other response type
                // would throw ClassCastException here.
                show((MainUser) response);
            } else {
                showResponseError(response);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainUser user = GuestUser.fromBundle(getArguments());
        // With a packed member its id is sent; otherwise the EXTRA_USERNAME string goes in as the
        // path id instead.
        String id = user != null ? user.getId() : getArguments().getString(EXTRA_USERNAME);
        if (user != null) show(user);
        // The listener is registered before the request is sent, so the reply has somewhere to go.
        AppDelegate.getAPIClient().registerListener(listener);
        AppDelegate.getAPIClient().request(RequestType.GetUser, RequestBuilder.getBuilder().setPathIds(id).build(), TAG_API_LISTENER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration made in onViewCreated, so the listener does not keep
        // answering after the views are gone.
        AppDelegate.getAPIClient().unregisterListener(listener);
    }

    private final ProfileImagePicker thumbImagePicker = new ProfileImagePicker();
    private final ProfileImagePicker backgroundImagePicker = new ProfileImagePicker();

    /** The picks of the member's picture and of the background, which the picker launchers read. */
    public ProfileImagePicker getThumbImagePicker() {
        return thumbImagePicker;
    }

    public ProfileImagePicker getBackgroundImagePicker() {
        return backgroundImagePicker;
    }

    private void show(MainUser user) {
        View view = getView();
        ImageHelper.displayAvatarImage(user.getThumbImgUrl(), (ImageView) view.findViewById(R.id.user_imageview));
        ((TextView) view.findViewById(R.id.username)).setText(user.getDisplayName());
        ((TextView) view.findViewById(R.id.tvLevel)).setText(AppUtils.getSupporterLevelDisplay(user.getLevel(), user.getDisplayLevel()));
        ((TextView) view.findViewById(R.id.tvFollowState)).setText(user.getIs_friend() ? R.string.profile_friends
                : user.getIs_following() ? R.string.following_txt : R.string.profile_not_following);
    }
}
