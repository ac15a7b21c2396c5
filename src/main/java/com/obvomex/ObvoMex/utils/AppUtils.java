package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoPlayActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers that many screens share.
 */
public class AppUtils {

    /** Fills a shape drawable (a button's background) with the app's primary colour. */
    public static void changeDrawableSolidColor(Context context, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(getObvomexPrimaryColorCms(context));
        }
    }

    /** The community's theme colour, or the app's primary colour when it has none. */
    public static int getObvomexPrimaryColorCms(Context context) {
        String color = AppSession.getInstance().getObvoMexClient() == null ? null
                : AppSession.getInstance().getObvoMexClient().getAppThemeColor();
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    public static void changeSwitchThumbTintColor(Switch view, int color) {
        view.setThumbTintList(ColorStateList.valueOf(color));
    }

    public static void changeSwitchTrackTintColor(Switch view, int color) {
        view.setTrackTintList(ColorStateList.valueOf(color));
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Whether the community shows its groups. */
    public static boolean isGroupActive() {
        return AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility();
    }

    public static boolean isGuestUser() {
        MainUser user = AppSession.getInstance().getMainUser();
        return user != null && user.isGuest();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageVersion() {
        Context context = AppDelegate.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSongDynamicName(Context context) {
        return context.getString(R.string.song);
    }

    public static String getSongPluralName(Context context) {
        return context.getString(R.string.songs);
    }

    /** A mail to the community's support address, signed with the username. */
    public static void sendSupportEmail(Activity activity, String username) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject, username));
        activity.startActivity(intent);
    }

    /** The downloads list is shown in the app's colour unless the caller gave it the feed's. */
    public static void setExtraIntentInVR(Intent intent, Context context) {
        if (!intent.hasExtra("primary_color")) {
            intent.putExtra("primary_color", String.format("#%06X", 0xFFFFFF & getObvomexPrimaryColorCms(context)));
        }
    }

    /** Forgets the sign-in and everything stored for the user, and goes back to the sign-in form. */
    public static void clearDataOnLogout(Activity activity) {
        ObvoMexOAuthManager.setAccessToken(null);
        AppDelegate.getInstance().invalidateCurrentUser();
        SharedPref.getInstance(activity).clear();
        AppSession.getInstance().clear();
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .putExtra("SplashContainerFragmentShowLoginForm", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finishAffinity();
    }

    /** The HTTP stack of the app's own Volley queues: HttpURLConnection. Its callers all ask for variant 0, the plain one. */
    public static com.android.volley.toolbox.HurlStack getHurlStackObject(Context context, int variant) {
        return new com.android.volley.toolbox.HurlStack();
    }

    /** The header bar's colour: the community's theme colour, or the app's primary colour. */
    public static String getHeaderBarColor(Context context) {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        if (client != null && !TextUtils.isEmpty(client.getAppThemeColor())) return client.getAppThemeColor();
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public static void changeIndeterminateProgressColor(Context context, ProgressBar progressBar) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(getObvomexPrimaryColorCms(context)));
    }

    /** Text over the header bar: white, which reads on the community's dark theme colours. */
    public static void setTextColorOnToggle(Context context, TextView textView) {
        textView.setTextColor(Color.WHITE);
    }

    /** Tints a toolbar icon to read on the header bar. */
    public static void changeMenuItemColor(Context context, Drawable drawable) {
        changeMenuItemColor(drawable, Color.WHITE);
    }

    public static void changeMenuItemColor(Drawable drawable, int color) {
        if (drawable != null) DrawableCompat.setTint(drawable.mutate(), color);
    }

    /**
     * Opens a link outside the app, in the browser or the app that handles it. The flags and the title
     * are the in-app browser's, which this app does not have.
     */
    public static void openUrl(Context context, String url, boolean showToolbar, boolean enableShare, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The badge of a verified user: the community's icon, or the plain one. */
    public static void setVerifiedDrawable(Context context, String iconUrl, ImageView imageView) {
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.ic_tick);
        } else {
            ImageHelper.displayDefaultImage(iconUrl, imageView);
        }
    }

    /**
     * How a supporter tier (platinum, gold, silver, bronze) is shown: the community's own name for it,
     * or the tier capitalised. Other levels have no display ("").
     */
    public static String getSupporterLevelDisplay(String level, String displayLevel) {
        if (TextUtils.isEmpty(level) || !Arrays.asList("platinum", "gold", "silver", "bronze").contains(level.toLowerCase())) return "";
        if (!TextUtils.isEmpty(displayLevel)) return displayLevel;
        return Character.toUpperCase(level.charAt(0)) + level.substring(1);
    }

    /** Whether the community shows users by first and last name rather than by username. */
    public static boolean isFirstNameAndLastNameRequired() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        return client != null && client.isFirstNameLastNameRequired();
    }

    /** Follows the call to action of a card. */
    public static void openUrlOnCtaClick(ParentBaseActivity activity, NewsFeedItem item) {
        if (item.getContent() != null && !TextUtils.isEmpty(item.getContent().getCta_button_url())) {
            openUrl(activity, item.getContent().getCta_button_url(), true, true, null);
        }
    }

    /** Plays the video of a card in the feed's video player, once the caller's wait dialog is closed. */
    public static void playVideo(NewsFeedItem item, ParentBaseActivity activity, String url, String title) {
        // The wait dialog is shown by a fragment transaction of the same tap: it can be closed once that has run.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.dismissProgressDialog();
        activity.startActivity(new Intent(activity, LiveCommentingVideoPlayActivity.class)
                .putExtra("newsfeeditem", ConversionHelper.bundleFromObject(item)));
    }

    /** Tints the progress bar with that id in the view with the community's colour. */
    public static void setProgressColor(Context activity, android.view.View view, int id) {
        changeIndeterminateProgressColor(activity, (ProgressBar) view.findViewById(id));
    }

    /** Gives the screen the app's toolbar as its action bar, over its fragment container. */
    public static androidx.appcompat.widget.Toolbar addToolBar(androidx.appcompat.app.AppCompatActivity activity) {
        activity.setContentView(R.layout.activity_toolbar_container);
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        return toolbar;
    }

    /** Only VIP members may open other members' profiles. */
    public static boolean isAccessToUserProfileToVip() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        return client != null && client.isUserProfileOnlyForVip();
    }

    /** The community sells the new subscriptions, with their own VIP prompt. */
    public static boolean isNewSubscriptionEnable() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        return client != null && client.isNewSubscriptionEnabled();
    }

    /** Members' rows show where they live. */
    public static boolean isUserLocationEnable() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        return client != null && client.isShowUserLocation();
    }

    public static void changeImageViewTintColor(Context context, ImageView imageView) {
        imageView.setColorFilter(getObvomexPrimaryColorCms(context));
    }

    /** The search box's text reads on the header bar. */
    public static void changeSearchViewTextColor(Context context, androidx.appcompat.widget.SearchView searchView) {
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        text.setTextColor(Color.WHITE);
        text.setHintTextColor(Color.LTGRAY);
    }

    /** The search box's cursor in the theme colour. */
    public static void changeSearchViewCursor(Context context, androidx.appcompat.widget.SearchView searchView) {
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        text.setHighlightColor(getObvomexPrimaryColorCms(context));
    }

    /** The signed-in user's groups that have a forum; a new list each call. */
    public static ArrayList<GroupItem> getAllForumGroupList() {
        ArrayList<GroupItem> groups = new ArrayList<>();
        for (GroupItem group : AppSession.getInstance().getGroups()) if (group.isForum_enabled()) groups.add(group);
        return groups;
    }

    /** The signed-in user's groups whose posts show in the feed; a new list each call. */
    public static ArrayList<GroupItem> getAllFeedGroupList() {
        ArrayList<GroupItem> groups = new ArrayList<>();
        for (GroupItem group : AppSession.getInstance().getGroups()) if (group.isEnabled_for_feed()) groups.add(group);
        return groups;
    }

    /** Colours the activity's progress bar with the app's primary colour. */
    public static void setProgressColor(Context context, Activity activity, int id) {
        changeIndeterminateProgressColor(context, (ProgressBar) activity.findViewById(id));
    }

    /** A count or amount with grouped thousands and no currency: 1234 gives "1,234", 2.5 gives "2.5". */
    public static String formatPriceWithOutCurrency(double amount) {
        return new java.text.DecimalFormat("#,##0.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(amount);
    }

    /** The header bar (a screen's own toolbar) in the community's theme colour. */
    public static void changeHeaderBackgroundFromApi(Context context, android.view.View header) {
        header.setBackgroundColor(Color.parseColor(getHeaderBarColor(context)));
    }

    /** Tints an icon of the header bar to read on it. */
    public static void changeHeaderImageViewTintColor(Context context, ImageView imageView) {
        imageView.setColorFilter(Color.WHITE);
    }

    public static void changeImageViewTintColor(Context context, ImageView imageView, int color) {
        imageView.setColorFilter(color);
    }

    /** Recolours a shape or icon drawable in place. */
    public static void changeDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) ((GradientDrawable) drawable).setColor(color);
        else if (drawable != null) DrawableCompat.setTint(drawable, color);
    }

    /** Tints the compound drawables of a text view. */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /** The community's theme colour as "#RRGGBB", for web pages. */
    public static String getObvomexPrimaryColorCmsString(Context context) {
        return String.format("#%06X", 0xFFFFFF & getObvomexPrimaryColorCms(context));
    }

    /**
     * Whether a result's request code is the given one as FragmentActivity passes it on for a
     * fragment: the fragment's index in the upper 16 bits, the code in the lower ones.
     */
    public static boolean isEncodedRequestCode(int requestCode, int base) {
        return requestCode > 0xffff && (requestCode & 0xffff) == base;
    }

    /** The content Uri through which other apps (camera, crop) may write or read the file. */
    public static Uri getFileProviderUri(Context context, java.io.File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
    }

    /** Writes the bitmap to the file as a JPEG. */
    public static void saveBitmapToDevice(android.graphics.Bitmap bitmap, java.io.File file) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            com.obvomex.ObvoMex.utils.logs.L.e(e);
        }
    }

    /** A member's name as shown: first and last name, else the user name. */
    public static String getUserDisplayName(String userName, String firstName, String lastName) {
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? (userName == null ? "" : userName) : name;
    }

    public static void showToast(Context context, String message) {
        if (context != null) android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The web addresses in a text, in order. */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) return urls;
        java.util.regex.Matcher matcher = android.util.Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (url.startsWith("http://") || url.startsWith("https://")) urls.add(url);
        }
        return urls;
    }

    /**
     * Shows a post's text: whole once expanded, else cut to maxLines with a "View more" link that
     * expands it, in the card's link colour, and tells the adapter (if any).
     */
    public static void makeTextViewResizable(String text, Context context, TextView textView, java.util.concurrent.atomic.AtomicBoolean expanded,
                                             int maxLines, String linkColor, com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter<?> adapter, ListView listView) {
        String more = context.getString(R.string.view_more);
        if (expanded.get() || text.length() <= maxLines * MAX_CHARS_PER_LINE) {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setText(text);
            return;
        }
        textView.setMaxLines(maxLines + 1);
        android.text.SpannableStringBuilder cut = new android.text.SpannableStringBuilder(text.substring(0, maxLines * MAX_CHARS_PER_LINE).trim() + "… ");
        int start = cut.length();
        cut.append(more);
        cut.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded.set(true);
                if (adapter == null) {
                    // A view outside a list (a chat message) shows the whole text itself.
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setText(text);
                    return;
                }
                adapter.onSpannableClick(text);
                adapter.notifyDataSetChanged();
            }
        }, start, cut.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(linkColor)) {
            cut.setSpan(new android.text.style.ForegroundColorSpan(Color.parseColor(linkColor)), start, cut.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(cut);
    }

    /** Logs a message longer than the log's line limit, in parts. */
    public static void printLongMessage(String tag, String message) {
        for (int start = 0; start < message.length(); start += 4000) {
            android.util.Log.d(tag, message.substring(start, Math.min(message.length(), start + 4000)));
        }
    }

    /** Characters a line of a post's card holds, for cutting long texts. */
    private static final int MAX_CHARS_PER_LINE = 40;

    /** Who liked: "You and 2 others", "You", or the count in the likes plural. */
    public static String getLikeUserBarText(Context context, int likes, boolean likedByMe, List<com.obvomex.ObvoMex.dao.User> likedByUsers) {
        if (likedByMe) {
            return likes > 1 ? context.getString(R.string.like_bar_you_and_others, likes - 1) : context.getString(R.string.like_bar_you);
        }
        return context.getResources().getQuantityString(R.plurals.likes, likes, String.valueOf(likes));
    }

    /** The like bar's icons: one like icon, the others hidden. */
    public static void setLikeCountBarEmojiImages(List<ImageView> emojis, com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency frequency) {
        for (int i = 0; i < emojis.size(); i++) {
            emojis.get(i).setImageResource(R.drawable.ic_like);
            emojis.get(i).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The like, comment and share actions show where the community has them; all are on here. */
    public static void changeLikeCommentShareOnCondition(ImageView like, ImageView comment, ImageView share, ImageView favorite) {
        like.setVisibility(View.VISIBLE);
        comment.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        favorite.setVisibility(View.VISIBLE);
    }

    /** Whether posts in the language are offered a translation; the app has no translator. */
    public static boolean isTranslatorForLanguage(String languageCode) {
        return false;
    }

    /** The verified badge of a name, drawn after it. */
    public static void setVerifiedDrawable(Context context, String iconUrl, TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
    }

    /** The like icon in the liked colour when the user likes the post, else in the other colour. */
    public static void setLikeIconFilterGroup(ImageView like, com.obvomex.ObvoMex.api.model.response.Group group, int likedColor, int color) {
        like.setColorFilter(group.isLikedBy() ? likedColor : color);
    }

    /** Opens a link; the first flag and the rest are the in-app browser's, which this app does not have. */
    public static void openUrl(Context context, boolean inApp, String url, boolean showToolbar, boolean enableShare, String title) {
        openUrl(context, url, showToolbar, enableShare, title);
    }

    /** The small icon of the app's notifications. */
    public static int getNotificationIcon(Context context) {
        return R.drawable.ic_notification;
    }

    /** The community's web page of a card, or else of a group, that shares link to. */
    public static String getShareUrl(boolean card, String id, boolean full) {
        return AppSession.getInstance().getObvoMexClient().getCommunity_base_url() + (card ? "/cards/" : "/groups/") + id;
    }

    /** The storage host (no scheme) that uploaded files are served from: the server's /s3 path. */
    public static String getS3BucketURL() {
        return com.obvomex.ObvoMex.Constants.API_HOST_URL.replaceFirst("^https?://", "") + "/s3";
    }

    /** Shows the member's picture, the thumbnail (or else the full image) as an avatar. */
    public static void loadThumbnailImage(android.widget.ImageView view, String thumbUrl, String fullUrl, boolean isCircle, boolean isBlur) {
        ImageHelper.INSTANCE.displayAvatarImage(thumbUrl != null && !thumbUrl.isEmpty() ? thumbUrl : fullUrl, view);
    }

    /** Tints the field's cursor and handles with the community's colour. */
    public static void changeEditTextCursor(Context context, android.widget.EditText editText) {
        editText.setHighlightColor(getObvomexPrimaryColorCms(context) & 0x55FFFFFF);
    }

    /** The post id an uploaded file's key starts with ("<id>_..."), or null when it holds none. */
    public static String getGroupIdFromfileName(String fileKey) {
        if (fileKey == null) return null;
        String name = fileKey.substring(fileKey.lastIndexOf('/') + 1);
        int end = name.indexOf('_');
        return end > 0 ? name.substring(0, end) : null;
    }

    /** Starts the screen for a result of the fragment. */
    public static void startActivity(androidx.fragment.app.Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Tints the highlight of a text field that is held as a TextView. */
    public static void changeEditTextCursor(Context context, android.widget.TextView textView) {
        textView.setHighlightColor(getObvomexPrimaryColorCms(context) & 0x55FFFFFF);
    }
}
