/*
 * Builds and runs the settings screen. It shows or hides rows based on the signed-in user, the
 * client configuration held in AppSession and build flags. When the fragment starts it loads the
 * device's notification settings from the server, and when it stops it saves the switch states
 * back. The loaded DeviceSettings object is shared state: the API listener fills it in,
 * populateForm copies it into the switches, and both onStop and the purchase history row wait for
 * it. Clicks open static pages, purchase history, language, groups, downloads and saved cards, and
 * drive the logout and account deletion dialogs, while the Facebook and Twitter switches run their
 * SDK login or logout flows.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.customgooglevr.activities.DownloadListActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DeviceSettings;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.LanguageActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.PurchaseHistoryActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ArrayUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.Validator;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Acts as the click listener, switch listener and Facebook login callback for its own views.
 * onCreate must run before any Facebook switch is used, because it creates the callback manager
 * that onActivityResult forwards results to.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FacebookCallback<LoginResult> {

    /**
     * These tags name the two requests this fragment sends. The API listener subscribes to both,
     * so results carrying them reach onAPIResult.
     */
    private final String TAG_UPDATE_DEVICE_SETTINGS = "settings_fragment_update_device_settings";
    private final String TAG_GET_DEVICE_SETTINGS = "settings_fragment_get_device_settings";
    Switch facebookSwitch;
    Switch twitterSwitch;
    Switch directMessagesSwitch;
    Switch likesFollowsSwitch;
    Switch newPostsSwitch;
    Switch newMessageSwitch;
    /**
     * Null until the first successful GetDeviceSettings result. While it is null, onStop saves
     * nothing, populateForm does nothing and the purchase history row ignores clicks.
     */
    private DeviceSettings deviceSettings;
    private Switch autoPlay;
    View deleteaccLayout;
    View logoutLayout;
    View purchaseHistory;
    View loggedinlayout;
    View fanwallTogleLayout;
    View faqLayout;
    View emailLayout;
    View tcLayout;
    View lay_daily_digest;
    View daily_digest_layout;
    TextView tv_digest_daily_opt;
    private Switch switch_daily_digest;
    View cookieLayout;
    View cookieDivider;
    View adChoiceLayout;
    View adChoiceDivider;
    View privacyLayout;
    View downloadLayout;
    View fanwallTogleupdevider;
    /**
     * Taken from AppSession when the view is built and replaced by any successful GetStaticPages
     * result. When it is null or lacks a URL, FAQ, terms and privacy fall back to built-in string
     * URLs, while cookie and ad choices open nothing.
     */
    private StaticPagesResponse staticPagesResponse;
    private RelativeLayout rlLanguageLayout;
    TextView fanWallToggleText;
    TextView tvFaq;
    TextView tvPrivacyPolicy;
    TextView tvTermAndCondition;
    TextView tvAddChoice;
    TextView tvCookie;
    TextView tvBuilderNumber;
    View logoutlayout_bottom_devider;

    private View downloadAudioLayout;
    /**
     * Created on the first Twitter login and reused for later ones.
     */
    public TwitterAuthClient mTwitterAuthClient;
    /**
     * Created in onCreate and fed by onActivityResult. It routes Facebook login results to
     * onSuccess, onCancel or onError.
     */
    private CallbackManager facebookCallBackManager;
    Switch fanwallExpirationSwitch;
    Switch newContentSwitch;
    private View paymentView;
    private View savedCardView;
    private View orderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager is created and registered, so the
        // manager exists before any Facebook switch can start a login.
        FacebookSdk.sdkInitialize(getActivity());
        facebookCallBackManager = CallbackManager.Factory.create();
        // Registering this fragment sends LoginManager results to its FacebookCallback methods,
        // but only after onActivityResult has passed them to the manager.
        LoginManager.getInstance().registerCallback(facebookCallBackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Static page labels and URLs are read once here, and enableStaticPagesLink near the end
        // of this method applies them to the rows.
        staticPagesResponse = AppSession.getInstance().getStaticPagesResponse();
        loggedinlayout = view.findViewById(R.id.logged_in_section);
        final MainUser user = AppSession.getInstance().getMainUser();
        deleteaccLayout = view.findViewById(R.id.deleteaccLayout);
        logoutLayout = view.findViewById(R.id.logoutLayout);
        purchaseHistory = view.findViewById(R.id.purchaseHistory);
        downloadLayout = view.findViewById(R.id.download_layout);
        daily_digest_layout = view.findViewById(R.id.daily_digest_layout);
        downloadAudioLayout = view.findViewById(R.id.audio_download_layout);
        facebookSwitch = (Switch) view.findViewById(R.id.switch_facebook);
        twitterSwitch = (Switch) view.findViewById(R.id.switch_twitter);
        autoPlay = (Switch) view.findViewById(R.id.switch_autoPlay);
        // The auto-play state comes from local preferences, not from the server settings, and is
        // never sent to the server.
        autoPlay.setChecked(SharedPref.getInstance(getActivity()).isAutoPlayOn());
        fanwallExpirationSwitch = (Switch) view.findViewById(R.id.switch_fan_wall_expiration);

        newContentSwitch = (Switch) view.findViewById(R.id.switch_newContent_expiration);

        newMessageSwitch = (Switch) view.findViewById(R.id.switch_new_messages);
        newPostsSwitch = (Switch) view.findViewById(R.id.switch_new_posts);
        likesFollowsSwitch = (Switch) view.findViewById(R.id.switch_likes_follows_and_gifts);
        directMessagesSwitch = (Switch) view.findViewById(R.id.switch_direct_messages);
        switch_daily_digest = (Switch) view.findViewById(R.id.switch_daily_digest);
        tvBuilderNumber = (TextView) view.findViewById(R.id.tvBuilderNumber);
        rlLanguageLayout = (RelativeLayout) view.findViewById(R.id.langLayout);
        fanWallToggleText = (TextView) view.findViewById(R.id.setting_fan_wall_toggle_text);
        faqLayout = view.findViewById(R.id.faqLayout);
        emailLayout = view.findViewById(R.id.emailLayout);
        tcLayout = view.findViewById(R.id.tcLayout);
        lay_daily_digest = view.findViewById(R.id.lay_daily_digest);
        cookieLayout = view.findViewById(R.id.cookielayout);
        fanwallTogleLayout = view.findViewById(R.id.fan_wall_togle_layout);
        fanwallTogleupdevider = view.findViewById(R.id.fan_wall_toggle_updevider);
        adChoiceLayout = view.findViewById(R.id.adChoiceLayout);
        privacyLayout = view.findViewById(R.id.privacyLayout);
        tvFaq = (TextView) view.findViewById(R.id.tv_faq);
        adChoiceDivider = view.findViewById(R.id.ad_choice_devider);
        tvAddChoice = (TextView) view.findViewById(R.id.tv_adChoice);
        tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy);
        cookieDivider = view.findViewById(R.id.cookieView);
        tvAddChoice = (TextView) view.findViewById(R.id.tv_adChoice);
        tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy);
        tvTermAndCondition = (TextView) view.findViewById(R.id.tv_term_condition);
        tvCookie = (TextView) view.findViewById(R.id.tv_cookie);
        logoutlayout_bottom_devider = view.findViewById(R.id.logoutlayout_bottom_devider);
        View manageGroup = view.findViewById(R.id.manage_group);
        tv_digest_daily_opt = (TextView) view.findViewById(R.id.tv_digest_daily_opt);
        // Group management is offered only when groups are active and the user is not a guest.
        // Otherwise the row and its divider are hidden and the row gets no click listener, so
        // onClick never sees its id.
        if (AppUtils.isGroupActive() && !AppUtils.isGuestUser()) {
            manageGroup.setOnClickListener(this);
        } else {
            view.findViewById(R.id.divider_manage_group).setVisibility(View.GONE);
            manageGroup.setVisibility(View.GONE);
        }

        View manageFeedTopicVenue = view.findViewById(R.id.manage_feed_topic);
        View feedTopic_seperator = view.findViewById(R.id.feedTopic_seperator);

        // The feed topic row gets a click listener only when the client enables feed sub-topics.
        // Otherwise it and its separator are hidden.
        if (AppSession.getInstance().getObvoMexClient().isEnableFeedSubTopic()) {
            manageFeedTopicVenue.setVisibility(View.VISIBLE);
            feedTopic_seperator.setVisibility(View.VISIBLE);
            manageFeedTopicVenue.setOnClickListener(this);
        } else {
            feedTopic_seperator.setVisibility(View.GONE);
            manageFeedTopicVenue.setVisibility(View.GONE);
        }


        // Listeners are attached here, before populateForm runs. Any later setChecked call that
        // changes a switch's state therefore also reaches onCheckedChanged.
        facebookSwitch.setOnCheckedChangeListener(this);
        twitterSwitch.setOnCheckedChangeListener(this);
        autoPlay.setOnCheckedChangeListener(this);
        fanwallExpirationSwitch.setOnCheckedChangeListener(this);
        newContentSwitch.setOnCheckedChangeListener(this);
        newMessageSwitch.setOnCheckedChangeListener(this);
        newPostsSwitch.setOnCheckedChangeListener(this);
        likesFollowsSwitch.setOnCheckedChangeListener(this);
        switch_daily_digest.setOnCheckedChangeListener(this);
        directMessagesSwitch.setOnCheckedChangeListener(this);
        rlLanguageLayout.setOnClickListener(this);
        deleteaccLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        purchaseHistory.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        tcLayout.setOnClickListener(this);
        cookieLayout.setOnClickListener(this);
        adChoiceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        tvPrivacyPolicy.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        // The logged-in section, the logout row and its divider appear only for a user who exists
        // and is not a guest. A null user is handled like a guest here.
        if (user != null && !user.isGuest()) {
            loggedinlayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            logoutlayout_bottom_devider.setVisibility(View.VISIBLE);
        } else {
            loggedinlayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            logoutlayout_bottom_devider.setVisibility(View.GONE);
        }
        // The linked accounts block, which holds the Facebook and Twitter switches, is shown or
        // hidden purely by the client flag.
        view.findViewById(R.id.ll_linked_accounts_container).setVisibility(AppSession.getInstance().getObvoMexClient().isShowLinkedAccountInSettings() ? View.VISIBLE : View.GONE);
        setUpAAp(view);
        tvBuilderNumber.setText(String.valueOf(AppUtils.getPackageVersion()));
        isAlive();
        String defaultFanWallName = getString(R.string.title_fanwall);
        // Falls back to the default fan wall title when the client is missing or its fan wall name
        // is blank. For example, a name of only spaces gives title_fanwall. The chosen name then
        // fills the placeholder in the expiration toggle's text.
        String customFanWallName = AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getFanWallName()) ? AppSession.getInstance().getObvoMexClient().getFanWallName() : defaultFanWallName;
        fanWallToggleText.setText(getString(R.string.title_fan_wall_expiration, customFanWallName));
        // The fan wall expiration row and its upper divider appear only when the client turns the
        // fan wall toggle on.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isFan_wall_toggle()) {
            fanwallTogleLayout.setVisibility(View.VISIBLE);
            fanwallTogleupdevider.setVisibility(View.VISIBLE);
        } else {
            fanwallTogleLayout.setVisibility(View.GONE);
            fanwallTogleupdevider.setVisibility(View.GONE);
        }

        // The daily digest rows show only when a community exists, has the digest enabled and
        // gives a non-empty option label, which becomes the row text. Every other case hides both
        // rows.
        if (AppSession.getInstance() != null && AppSession.getInstance().getCommunity() != null) {
            if (AppSession.getInstance().getCommunity().isDaily_digest_enabled()) {
                if (!TextUtils.isEmpty(AppSession.getInstance().getCommunity().getDaily_digest_option_label())) {
                    daily_digest_layout.setVisibility(View.VISIBLE);
                    lay_daily_digest.setVisibility(View.VISIBLE);
                    tv_digest_daily_opt.setText(AppSession.getInstance().getCommunity().getDaily_digest_option_label());
                } else {
                    daily_digest_layout.setVisibility(View.GONE);
                    lay_daily_digest.setVisibility(View.GONE);
                }
            } else {
                daily_digest_layout.setVisibility(View.GONE);
                lay_daily_digest.setVisibility(View.GONE);
            }
        } else {
            daily_digest_layout.setVisibility(View.GONE);
            lay_daily_digest.setVisibility(View.GONE);
        }
        // Colours the switches for their initial states. onCheckedChanged repeats this after every
        // change so the colours follow the checked state.
        changeSwitchTheme();
        enableStaticPagesLink();

        paymentView = view.findViewById(R.id.paymentView);
        savedCardView = view.findViewById(R.id.savedCardView);
        orderView = view.findViewById(R.id.orderView);

        savedCardView.setOnClickListener(this);
        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        // The payment row shows when the client's ecommerce settings use the digital wallet. The
        // order row shows when purchase history is enabled, but populateForm sets it again once
        // the user's purchases are known.
        paymentView.setVisibility(obvoMexClient != null && obvoMexClient.getEcommerce() != null && obvoMexClient.getEcommerce().isUseDigitalWallet() ? View.VISIBLE : View.GONE);
        orderView.setVisibility(obvoMexClient != null && obvoMexClient.getPurchaseHistory() != null && obvoMexClient.getPurchaseHistory().isEnable_purchase_history() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * With the audio flag off, every audio row and divider is hidden and no click listener is set.
     * With the flag on, guests get the same rows hidden. Even so, the auto-play and downloads
     * titles are still filled with the app's singular or plural song name, and the downloads row
     * still gets its listener.
     */
    private void setUpAAp(View view) {
        if (!Constants.IS_AAP_ENABLED) {
            downloadAudioLayout.setVisibility(View.GONE);
            view.findViewById(R.id.audio_download_layout_divider).setVisibility(View.GONE);
            view.findViewById(R.id.divider_audio_player_switch_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
            view.findViewById(R.id.section_audio_player).setVisibility(View.GONE);
            view.findViewById(R.id.divider_audio_player_bottom).setVisibility(View.GONE);
        } else {
            if (AppUtils.isGuestUser()) {
                downloadAudioLayout.setVisibility(View.GONE);
                view.findViewById(R.id.audio_download_layout_divider).setVisibility(View.GONE);
                view.findViewById(R.id.divider_audio_player_switch_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
                view.findViewById(R.id.section_audio_player).setVisibility(View.GONE);
                view.findViewById(R.id.divider_audio_player_bottom).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.text_auto_play)).setText(String.format(getString(R.string.title_auto_play), AppUtils.getSongDynamicName(getContext())));
            ((TextView) view.findViewById(R.id.tv_downloaded_audio)).setText(String.format(getString(R.string.title_audio_downloads), AppUtils.getSongPluralName(getContext())));
            downloadAudioLayout.setOnClickListener(this);
        }
    }

    /**
     * Copies the loaded server settings into the notification switches and reads the social login
     * state from the Facebook and Twitter SDKs. It does nothing before the settings load. Each
     * setChecked that flips a switch runs onCheckedChanged, which recolours all switches and, for
     * Facebook and Twitter, runs that switch's login or logout branch.
     */
    private void populateForm() {
        if (deviceSettings != null) {
            directMessagesSwitch.setChecked(deviceSettings.isNotificationStatusDms());
            likesFollowsSwitch.setChecked(deviceSettings.isNotificationStatusInteractions());
            newPostsSwitch.setChecked(deviceSettings.isNotificationStatusNewGroups());
            switch_daily_digest.setChecked(deviceSettings.isDaily_email_digest_enabled());
            newMessageSwitch.setChecked(deviceSettings.isNotificationStatusGroups());
            fanwallExpirationSwitch.setChecked(deviceSettings.isNotificationExpiringFanWallMessage());
            newContentSwitch.setChecked(deviceSettings.isNew_content_notification());
            switch_daily_digest.setChecked(deviceSettings.isDaily_email_digest_enabled());
            // Facebook counts as connected only when a current access token exists and is still
            // active.
            facebookSwitch.setChecked(AccessToken.getCurrentAccessToken() != null && AccessToken.isCurrentAccessTokenActive());
            twitterSwitch.setChecked(TwitterCore.getInstance().getSessionManager().getActiveSession() != null);

            // This client comes from AppDelegate, while onCreateView reads the one held by
            // AppSession.
            ObvoMexClient obvomexClient= AppDelegate.getInstance().getObvomexClient();

            // The order row shows when the client has purchase history settings and the user has
            // any tickets, merchandise, subscriptions or digital purchases. For example, a client
            // with purchase history and hasTickets true gives VISIBLE. All four flags false gives
            // GONE, even if onCreateView had made the row visible.
            boolean isPurchase = (obvomexClient != null && obvomexClient.getPurchaseHistory() != null) && (deviceSettings.isHasTickets() || deviceSettings.isHasMerchandise() || deviceSettings.isHasSubscription() || deviceSettings.isHasDigitalPurchase());
            if (isPurchase)
                orderView.setVisibility(View.VISIBLE);
            else
                orderView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a wait dialog that onAPIResult dismisses. The request carries only what the default
     * builder adds, and its result comes back tagged TAG_GET_DEVICE_SETTINGS.
     */
    private void requestDeviceSettings() {
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        AppDelegate.getAPIClient().request(RequestType.GetDeviceSettings, builder.build(), TAG_GET_DEVICE_SETTINGS);
    }

    /**
     * Each notification switch becomes 1 when checked and 0 when not; for example, direct messages
     * on and daily digest off send 1 and 0. The current FCM notification token goes along with
     * them. Auto-play and the social switches are not part of this request.
     */
    private void updateDeviceSettings() {
        RequestBuilder.DeviseSettingsBuilder builder = RequestBuilder.getDeviseSettingsBuilder();
        builder.setNotificationStatusDms(directMessagesSwitch.isChecked() ? 1 : 0);
        builder.setNotificationStatusInteraction(likesFollowsSwitch.isChecked() ? 1 : 0);
        builder.setNotificationNewGroups(newPostsSwitch.isChecked() ? 1 : 0);
        builder.setNotificationStatusGroups(newMessageSwitch.isChecked() ? 1 : 0);
        builder.setNotificationExpiringWallMessage(fanwallExpirationSwitch.isChecked() ? 1 : 0);
        builder.setNotificationnewContent(newContentSwitch.isChecked() ? 1 : 0);
        builder.setIsDailyDigestEnabled(switch_daily_digest.isChecked() ? 1 : 0);
        builder.setNotificationToken(FCMUtils.getNotificationToken(getActivity()));
        AppDelegate.getAPIClient().request(RequestType.UpdateDeviceSettings, builder.build(), TAG_UPDATE_DEVICE_SETTINGS);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the request goes out so the tagged result can reach
        // it. onAPIResult unregisters it after a settings result, so each start registers it
        // again.
        AppDelegate.getAPIClient().registerListener(mApiListaner);
        // Settings are fetched on every start, so returning to the screen reloads them from the
        // server and overwrites the switch states.
        requestDeviceSettings();
    }

    /**
     * Saves the current switch states to the server each time the fragment stops. Whatever the
     * switches show at that moment is what gets sent. A known guest skips it, as does a stop before
     * settings have loaded; a missing main user still sends the update.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppSession.getInstance().getMainUser() != null && AppSession.getInstance().getMainUser().isGuest())
            return;
        if (deviceSettings == null)
            return;
        updateDeviceSettings();
    }

    /**
     * Kept in a final field so that the same instance is registered in onStart and unregistered in
     * onAPIResult.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            // Subscribes to both of this fragment's tags so that results from the fetch and from
            // the save are delivered here.
            addSubscription(TAG_GET_DEVICE_SETTINGS);
            addSubscription(TAG_UPDATE_DEVICE_SETTINGS);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // Every result dismisses the progress dialog first, whatever its type or outcome.
            dismissProgressDialog();
            final RequestType type = response.getRequestType();
            switch (type) {
                // A static pages result only updates the stored response, which later link clicks
                // use. Labels set earlier are not redrawn, and the listener stays registered.
                case GetStaticPages:
                    if (response.isSuccess())
                        staticPagesResponse = (StaticPagesResponse) response;
                    return;
                // On success the settings are stored and shown. On failure a known guest gets no
                // message, while anyone else sees the error and the case falls through to the
                // UpdateDeviceSettings break. All three paths reach the unregister call after the
                // switch.
                case GetDeviceSettings:
                    if (response.isSuccess()) {
                        deviceSettings = (DeviceSettings) response;
                        populateForm();
                        break;
                    }
                    if (null != AppSession.getInstance().getMainUser() && AppSession.getInstance().getMainUser().isGuest()) {
                        break;
                    }
                    getBaseActivity().showResponseError(response);
                case UpdateDeviceSettings:
                    break;
                default:
                    // Any other request type returns here and leaves the listener registered.
                    return;
            }
            // Reached only for GetDeviceSettings and UpdateDeviceSettings results.
            AppDelegate.getAPIClient().unregisterListener(mApiListaner);
            // An error from saving is shown unless the main user is a known guest; if there is no
            // main user at all, the error is still shown.
            if (!response.isSuccess() && type == RequestType.UpdateDeviceSettings) {
                if (AppSession.getInstance().getMainUser() == null || !AppSession.getInstance().getMainUser().isGuest()) {
                    getBaseActivity().showResponseError(response);
                }
            }
        }
    };

    /**
     * Routes clicks by view id. Rows whose listener was never set produce no click, and an id with
     * no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteaccLayout:
                showUpdateEmailDialog();
                break;
            case R.id.logoutLayout:
                // Builds a confirmation with button ids "cancel" and "ok". Only "ok" acts: it
                // clears the stored self-publish details and then starts the logout.
                ButtonDialogFragment.Builder buttonDialogBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.message_want_to_logout), ButtonDialogFragment.class.getSimpleName());
                buttonDialogBuilder.addButton("cancel", getString(R.string.button_no));
                buttonDialogBuilder.addButton("ok", getString(R.string.button_yes));
                buttonDialogBuilder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String dialogTag, String dialogButtonId) {
                        if (dialogButtonId.equals("cancel")) {

                        } else if (dialogButtonId.equals("ok")) {
                            AppDelegate.getInstance().setUserSelfPublishDetail(null);
                            logoutApp();
                        }
                    }
                }).showDialog(getBaseActivity());
                break;
            case R.id.purchaseHistory:
                // Ignored until the settings have loaded. The six purchase flags go to the history
                // screen.
                if (deviceSettings != null) {
                    Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
                    intent.putExtra("ticket", deviceSettings.isHasTickets());
                    intent.putExtra("merchandise", deviceSettings.isHasMerchandise());
                    intent.putExtra("subscription", deviceSettings.isHasSubscription());
                    intent.putExtra("shopifyEnabled", deviceSettings.isHasShopify());
                    intent.putExtra("digitalPurchaseEnabled", deviceSettings.isHasDigitalPurchase());
                    intent.putExtra("donationPurchaseEnabled", deviceSettings.isHasDonation());
                    startActivity(intent);
                }
                break;
            case R.id.faqLayout:
                openFAQPage();
                break;
            case R.id.emailLayout:
                MainUser mainUser = AppSession.getInstance().getMainUser();
                // The username goes into the support email when a main user exists; otherwise null
                // is passed.
                AppUtils.sendSupportEmail(getActivity(), mainUser != null ? mainUser.getUsername() : null);
                break;
            case R.id.audio_download_layout:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(getActivity(), false);
                break;
            case R.id.tcLayout:
                openTermNConditionLayout();
                break;
            case R.id.cookielayout:
                openCookieLayout();
                break;
            case R.id.adChoiceLayout:
                // Opens the ad choices URL only when the static pages give a non-blank one;
                // otherwise the tap does nothing.
                if (staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getAd_choices())) {
                    openLink(getActivity(), staticPagesResponse.getAd_choices());
                }
                break;
            case R.id.privacyLayout:
                openPrivacyPolicyPage();
                break;
            case R.id.langLayout:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.manage_group:
                // Both manage screens open only when checkGuestUserWithWarning returns true.
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ApplicationPager.openGroupActivity(getActivity());
                }
                break;
            case R.id.manage_feed_topic:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ApplicationPager.openFeedTopicActivity(getActivity());
                }
                break;
            case R.id.download_layout:
                Intent mIntent;
                ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
                // Saved theme info supplies the header colour. The featured feeds response is cast
                // to FeaturedFeedsMain and passed as Gson JSON text, which the download list can
                // parse back. Both extras are skipped when no theme info is saved, even if a feeds
                // response exists.
                FeaturedFeeds featuredFeeds=SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
                mIntent = new Intent(getActivity(), DownloadListActivity.class);
                if (featuredFeeds != null) {
                    if (!StringUtils.isBlank(featuredFeeds.getHeader_theme_color())) {
                        mIntent.putExtra("primary_color", featuredFeeds.getHeader_theme_color());
                    }
                    Response response = AppSession.getInstance().getFeaturedFeedsResponse();
                    if (response != null) {
                        FeaturedFeedsMain featuredFeedsMain = (FeaturedFeedsMain) response;
                        String string = new Gson().toJson(featuredFeedsMain);
                        mIntent.putExtra("extra_main_feed_object", string);
                    }
                }
                // The VR alert icon, the alert description and the app theme colour are added in
                // every case. AppUtils then adds its VR extras before the activity starts.
                mIntent.putExtra("vr_alert_icon", obvomexClient.getVr_alert_icon());
                mIntent.putExtra("vr_alert_description", obvomexClient.getVr_alert_description());
                mIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
                AppUtils.setExtraIntentInVR(mIntent, getContext());
                getActivity().startActivity(mIntent);
                break;
            case R.id.savedCardView:
                Intent intent = new Intent(getActivity(), AddCreditCardActivity.class);
                // Tells the card screen that it was opened from settings.
                intent.putExtra("is_from_settings", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds the open deletion dialog so the asynchronous delete result can dismiss it. It is
     * replaced each time the dialog is shown.
     */
    Dialog deleteAccountDialog = null;

    /**
     * Builds a centred, full-height, dimmed dialog that asks the user to type their email to
     * confirm account deletion. Back presses and taps outside do not close it, so only its cancel
     * button or a successful deletion closes it.
     */
    public void showUpdateEmailDialog() {
        deleteAccountDialog = new Dialog(getActivity());
        Window window = deleteAccountDialog.getWindow();
        // The no-title feature is requested before setContentView adds content, as Android
        // requires for requestFeature.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        AppUtils.dpToPx(getActivity(), 34);
        AppUtils.dpToPx(getActivity(), 15);
        int dynamicWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.width = dynamicWidth;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLayoutParams);
        // Resize mode lets the dialog shrink when the keyboard opens over the email field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        deleteAccountDialog.setCancelable(false);
        deleteAccountDialog.setCanceledOnTouchOutside(false);
        deleteAccountDialog.setContentView(R.layout.dialog_acc_delete);
        deleteAccountDialog.show();
        RobotoRegularTextView desc = deleteAccountDialog.findViewById(R.id.d_dlt_acc_text_desc);
        desc.setText(getResources().getString(R.string.desc_dlt_acc));
        EditText emailEdt = deleteAccountDialog.findViewById(R.id.et_email);
        // The email field's background and both buttons take the CMS primary colour, so the dialog
        // matches the client theme.
        emailEdt.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        int theme = AppUtils.getObvomexPrimaryColorCms(getActivity());
        emailEdt.setPadding(20, 15, 15, 15);
        TextView cancelTV = deleteAccountDialog.findViewById(R.id.d_cancel_button);
        TextView deleteBUttn = deleteAccountDialog.findViewById(R.id.d_delete_button);
        ThemeUtils.setviewBackgroundTheme(getContext(), cancelTV, 0, 2, 0, 0, theme);
        ThemeUtils.setviewBackgroundTheme(getContext(), deleteBUttn, 0, 2, 0, 0, theme);
        cancelTV.setOnClickListener(view -> {
            deleteAccountDialog.dismiss();
        });
        deleteBUttn.setOnClickListener(view -> {
            // Hides the keyboard first, then stops with a warning when there is no network. A
            // blank email does nothing at all and shows no message.
            KeyBoard.hide(SettingsFragment.this.getActivity());
            String email = emailEdt.getText().toString();
            if (!AppUtils.isNetworkAvailable(getContext())) {
                showWarningDialog(R.string.network_error);
                return;
            }
            if (!StringUtils.isBlank(email)) {
                // The progress dialog stays up through validation and deletion. It is dismissed on
                // each early return below, or by the delete result.
                showProgressDialog(R.string.dialog_msg_wait);
                try {
                    // Validator reports a bad address by throwing, and any exception is treated as
                    // an invalid email.
                    Validator.validateEmail(getContext(), email);
                } catch (Exception e) {
                    dismissProgressDialog();
                    showWarningDialog(R.string.error_message_invalid_email);
                    return;
                }

                String enteredEmail = email;
                String userEmail = AppDelegate.getUserManager().getUser().getEmail();

                if (!enteredEmail.equals(userEmail)) {
                    dismissProgressDialog();
                    showWarningDialog(R.string.error_email_not_match);
                    return;
                }
                deleteUserAccount();
            }
        });
    }

    /**
     * Asks the server to delete the account and handles the outcome in the callback. A failure
     * shows a warning and leaves the dialog open for another try. A success closes the dialog and
     * shows a confirmation, and dismissing that confirmation clears local data through
     * AppUtils.clearDataOnLogout.
     */
    private void deleteUserAccount() {
        RestContext.deleteAccountAsynk(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (!response.isSuccess()) {
                showWarningDialog(getString(R.string.message_reset_password_fail));
                } else {
                    if (deleteAccountDialog != null){
                        deleteAccountDialog.dismiss();}
                        showAlert(getString(R.string.message_success_delete_account), -1, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppUtils.clearDataOnLogout(getActivity());
                            }
                        });
                    }
                }
        });
    }

    /**
     * RestContext.logoutUser returns its response directly, so it runs on a new thread to keep
     * that network call off the UI thread. On failure, the thread dismisses the progress dialog
     * through dismissProgress and shows the error. On success, it clears local data and dismisses
     * the dialog on the UI thread.
     */
    private void logoutApp() {
        showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = RestContext.logoutUser();
                if (!response.isSuccess()) {
                    dismissProgress();
                    showResponseError(response);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Local data is cleared before the dialog is dismissed, and both
                            // happen only after the server has confirmed the logout.
                            AppUtils.clearDataOnLogout(getActivity());
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Lets the logout worker thread dismiss the progress dialog, which has to happen on the UI
     * thread.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Every static page link goes through AppUtils.openUrl with the same false, false and null
     * options.
     */
    private void openLink(Context context, String url) {
        AppUtils.openUrl(context, url, false, false, null);
    }

    /**
     * Falls back to the built-in HELP_AND_FAQ_URL string when no static pages are known or the FAQ
     * URL is null.
     */
    private void openFAQPage() {
        if (staticPagesResponse != null && staticPagesResponse.getFaq() != null) {
            openLink(getActivity(), staticPagesResponse.getFaq());
        } else {
            openLink(getActivity(), getString(R.string.HELP_AND_FAQ_URL));
        }
    }

    /**
     * Falls back to the built-in TERM_OF_USE_URL string when no static pages are known or the
     * terms URL is null.
     */
    private void openTermNConditionLayout() {
        if (staticPagesResponse != null && staticPagesResponse.getTerms_of_service() != null) {
            openLink(getActivity(), staticPagesResponse.getTerms_of_service());
        } else {
            openLink(getActivity(), getString(R.string.TERM_OF_USE_URL));
        }
    }

    /**
     * Opens the cookie policy only when it is present and non-empty. There is no fallback URL, so
     * otherwise the tap does nothing.
     */
    private void openCookieLayout() {
        if (staticPagesResponse != null && staticPagesResponse.getCookie_policy() != null && !TextUtils.isEmpty(staticPagesResponse.getCookie_policy())) {
            openLink(getActivity(), staticPagesResponse.getCookie_policy());
        }

    }

    /**
     * Every switch change recolours all switches first. A checked Facebook switch starts a
     * read-permission login with the permissions listed in resources; unchecking it logs out. The
     * Twitter switch starts a login only when checked with no active session, and otherwise clears
     * the session. Auto-play is stored locally only while the fragment is alive and the audio flag
     * is on. The notification switches have no case; updateDeviceSettings reads them from onStop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changeSwitchTheme();
        switch (buttonView.getId()) {
            case R.id.switch_facebook:
                if (isChecked) {
                    final String[] requestedPermissionsArray = getResources().getStringArray(R.array.facebook_requested_permissions);
                    LoginManager.getInstance().logInWithReadPermissions(this, ArrayUtils.from(requestedPermissionsArray));
                } else {
                    LoginManager.getInstance().logOut();
                }
                break;
            case R.id.switch_twitter:
                if (isChecked && TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                    loginWithTwitter();
                } else {
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
                break;
            case R.id.switch_autoPlay:
                if (!isAlive() || !Constants.IS_AAP_ENABLED) {
                    return;
                }
                SharedPref.getInstance(getActivity()).setAutoPlay(isChecked);
                break;
        }

    }

    /**
     * On success with session data, marks the switch and the user manager as connected. On
     * failure, shows the message in a toast and unchecks the switch. If the switch was checked,
     * that runs the Twitter branch of onCheckedChanged and clears the active session.
     */
    private void loginWithTwitter() {
        if (mTwitterAuthClient == null)
            mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (result.data != null) {
                    twitterSwitch.setChecked(true);
                    AppDelegate.getUserManager().setTwitterConnected(true);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                twitterSwitch.setChecked(false);
                exception.printStackTrace();
            }
        });
    }

    /**
     * Reached through facebookCallBackManager once onActivityResult forwards the login result. A
     * null result changes nothing.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        if (loginResult != null) {
            facebookSwitch.setChecked(true);
            AppDelegate.getUserManager().setFacebookConnected(true);
        }
    }

    /**
     * Marks Facebook as not connected. If the switch was checked, unchecking it fires
     * onCheckedChanged, which also calls LoginManager.logOut.
     */
    @Override
    public void onCancel() {
        facebookSwitch.setChecked(false);
        AppDelegate.getUserManager().setFacebookConnected(false);
    }

    @Override
    public void onError(FacebookException exception) {

        // The null check skips both updates when the switch view has not been bound.
        if (facebookSwitch != null) {
            facebookSwitch.setChecked(false);
            AppDelegate.getUserManager().setFacebookConnected(false);
        }
    }

    /**
     * Forwards every activity result to the Facebook callback manager. This is how a login started
     * with this fragment reaches onSuccess, onCancel or onError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tints every switch from the CMS primary colour returned by
     * AppUtils.getObvomexPrimaryColorCms. The notification and auto-play switches use MULTIPLY
     * filters: the thumb is always primary, and the track is grey when off and primary when on.
     * The tracks stay correct only because this runs on each change. Facebook and Twitter use the
     * AppUtils tint helpers instead, with their track colour also chosen from isChecked.
     */
    private void changeSwitchTheme() {
        AppUtils.changeSwitchThumbTintColor(facebookSwitch, AppUtils.getObvomexPrimaryColorCms(getContext()));
        AppUtils.changeSwitchThumbTintColor(twitterSwitch, AppUtils.getObvomexPrimaryColorCms(getContext()));

        AppUtils.changeSwitchTrackTintColor(facebookSwitch,
                facebookSwitch.isChecked() ? Color.GRAY : AppUtils.getObvomexPrimaryColorCms(getContext()));
        AppUtils.changeSwitchTrackTintColor(twitterSwitch,
                twitterSwitch.isChecked() ? Color.GRAY : AppUtils.getObvomexPrimaryColorCms(getContext()));

        // direct messages
        directMessagesSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!directMessagesSwitch.isChecked()) {
            directMessagesSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            directMessagesSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // likes
        likesFollowsSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!likesFollowsSwitch.isChecked()) {
            likesFollowsSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            likesFollowsSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // daily digest
        switch_daily_digest.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!switch_daily_digest.isChecked()) {
            switch_daily_digest.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            switch_daily_digest.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // posts
        newPostsSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!newPostsSwitch.isChecked()) {
            newPostsSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            newPostsSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // messages
        newMessageSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!newMessageSwitch.isChecked()) {
            newMessageSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            newMessageSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // fan wall expiration
        fanwallExpirationSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!fanwallExpirationSwitch.isChecked()) {
            fanwallExpirationSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            fanwallExpirationSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // new content
        newContentSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!newContentSwitch.isChecked()) {
            newContentSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            newContentSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // autoplay
        autoPlay.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        if (!autoPlay.isChecked()) {
            autoPlay.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            autoPlay.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Posts its work to the UI thread. Each label replaces the layout text only when the response
     * gives a non-empty one. The ad choices row is made visible only when its URL is non-blank,
     * and the cookie row only when the popup is enabled and a cookie URL exists. Nothing here
     * hides either row, so in other cases they keep whatever the layout sets.
     */
    private void enableStaticPagesLink() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (staticPagesResponse != null) {
                    if (!TextUtils.isEmpty(staticPagesResponse.getCookie_policy_label())) {
                        tvCookie.setText("" + staticPagesResponse.getCookie_policy_label());
                    }

                    if (!TextUtils.isEmpty(staticPagesResponse.getFaq_label())) {
                        tvFaq.setText("" + staticPagesResponse.getFaq_label());
                    }

                    if (!TextUtils.isEmpty(staticPagesResponse.getTerms_of_service_label())) {
                        tvTermAndCondition.setText("" + staticPagesResponse.getTerms_of_service_label());
                    }

                    if (!TextUtils.isEmpty(staticPagesResponse.getPrivacy_policy_label())) {
                        tvPrivacyPolicy.setText("" + staticPagesResponse.getPrivacy_policy_label());
                    }
                    if (!TextUtils.isEmpty(staticPagesResponse.getAd_choices_label())) {
                        tvAddChoice.setText("" + staticPagesResponse.getAd_choices_label());
                    }
                }

                if (staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getAd_choices())) {
                    showAdChoiceSetting();
                }

                if (staticPagesResponse != null && staticPagesResponse.getCookie_policy_popup_enabled() && !TextUtils.isEmpty(staticPagesResponse.getCookie_policy())) {

                    showCookiePolicy();
                }
            }
        });
    }

    private void showAdChoiceSetting() {
        adChoiceDivider.setVisibility(View.VISIBLE);
        adChoiceLayout.setVisibility(View.VISIBLE);

    }

    private void showCookiePolicy() {
        cookieDivider.setVisibility(View.VISIBLE);
        cookieLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the server's privacy URL when it is non-blank, otherwise the built-in
     * PRIVACY_POLICY_URL string. A blank URL counts as missing here, not only a null one.
     */
    private void openPrivacyPolicyPage() {

        if (staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getPrivacy_policy())) {

            openLink(getActivity(), staticPagesResponse.getPrivacy_policy());
        } else {

            openLink(getActivity(), getString(R.string.PRIVACY_POLICY_URL));
        }
    }

}
