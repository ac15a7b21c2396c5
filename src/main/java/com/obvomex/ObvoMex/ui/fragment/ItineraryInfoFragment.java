/*
 * Shows one itinerary event taken from the host activity's intent extras: its date with a
 * time-zone label, its name in the event's label color, its location, and its HTML description in
 * a WebView. onCreateView builds the shared HTML header held in inLineCSS, sets up the WebView and
 * loads the description wrapped in that header. onViewCreated then fills the text views. inLineCSS
 * must be built before loadDataInWebView runs, because getHTMLdataWithCSS prepends it. Links
 * tapped in the description go to an email chooser or to AppUtils.openUrl and are not loaded in
 * the WebView.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class ItineraryInfoFragment extends BaseFragment {

    /**
     * Stays null when the intent has no extras, and then both the description load and every
     * text-view fill are skipped.
     */
    private ItineraryEvents itineraryEvents = null;
    private WebView eventDescription = null;
    /**
     * Holds the opening html, head, style, viewport meta and body tags; getHTMLdataWithCSS adds
     * the description and the closing tags after it.
     */
    private String inLineCSS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.itinerary_info_layout, container, false);
        eventDescription = view.findViewById(R.id.tvEventDescription);
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            // The bundle's object is cast to ItineraryEvents, so a bundle holding any other type
            // throws ClassCastException here.
            itineraryEvents = (ItineraryEvents) ConversionHelper.objectFromBundle(getActivity().getIntent().getExtras());
        }
        inLineCSS = "<html><head><style>a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} " +
                "body{margin:auto auto;text-align:center;font-family: Roboto-Light !important;}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body>";

        // Uses the full display width in pixels, so on a 1080-pixel-wide screen the viewport
        // becomes "width=1080px, initial-scale=1.0".
        int screenWidthInPx = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", screenWidthInPx + "px");

        // "x1x1xx" is the placeholder for the link color
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(getContext()));
        // Settings and client are applied before the first load so that load already uses them and
        // link taps are intercepted.
        setWebViewSetting(eventDescription);
        if (itineraryEvents != null) {
            loadDataInWebView(eventDescription, itineraryEvents.getDescription());
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (itineraryEvents != null) {
            try {
                String formattedEventDate;
                Date parseDate;
                // A date that does not parse throws into the outer catch, and the date view keeps
                // its layout text.
                parseDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(itineraryEvents.getEvent_date());
                String timezone;
                try {
                    // Joda's name key is taken for the current instant, so it follows daylight
                    // saving; forID throws IllegalArgumentException for an ID Joda does not know.
                    timezone = DateTimeZone.forID(DateUtils.EVENT_TIME_FORMAT.getTimeZone().getID()).getNameKey(System.currentTimeMillis());
                } catch (IllegalArgumentException e) {
                    AndroidLogger.logException(e.getMessage());
                    // The fallback is Java's short standard-time name, which ignores daylight
                    // saving.
                    timezone = DateUtils.EVENT_TIME_FORMAT.getTimeZone().getDisplayName(false, TimeZone.SHORT);
                }
                // The result is the upper-cased formatted date followed by the zone label in
                // parentheses, e.g. formatted text plus " (" + key + ")".
                formattedEventDate = DateUtils.EVENT_TIME_FORMAT.format(parseDate).toUpperCase() + " (" + timezone + ")";
                TextView itineraryTitle = view.findViewById(R.id.tvEventDate);
                itineraryTitle.setText(formattedEventDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(itineraryEvents.getEvent_name())) {
                TextView itineraryEventName = view.findViewById(R.id.tvEventName);
                itineraryEventName.setText(itineraryEvents.getEvent_name());
                try {
                    // A missing or unparseable color throws, and the name keeps the color from the
                    // layout.
                    itineraryEventName.setTextColor(Color.parseColor(itineraryEvents.getText_label_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(itineraryEvents.getEvent_location())) {
                TextView itineraryEventLocation = view.findViewById(R.id.tvEventLocation);
                itineraryEventLocation.setText(itineraryEvents.getEvent_location());
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mailto link opens a chooser with an ACTION_SENDTO intent addressed to the
                // link's recipient; nothing happens if the fragment is no longer attached.
                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {
                    Activity c = getActivity();
                    if (c != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(mt.getTo());
                        c.startActivity(Intent.createChooser(i, "Send email..."));
                    }
                } else if (!StringUtils.isBlank(url)) {
                    AppUtils.openUrl(getActivity(), url, true, true, null);
                }
                // Returning true stops the WebView from loading any URL itself, including blank
                // ones.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // The dialog gets the handler, so the choice made there decides whether the page load
            // goes on.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                DialogUtils.showWebViewSslHandlerDialog(getContext(), handler, error);
            }
        });
    }

    private Intent newEmailIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", address, null));
        return intent;
    }

    private void loadDataInWebView(WebView webView, String demoDescription) {
        // The asset base URL lets relative references in the description resolve against the app's
        // bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(demoDescription), "text/html", "UTF-8", "");
    }

    private String getHTMLdataWithCSS(String htmlData) {
        String str = inLineCSS;
        String inLineCSSData;
        inLineCSSData = htmlData;
        // For "<p>Hi</p>" the result is the header, then "<p>Hi</p>", then "</body></html>"; a
        // null description is added as the text "null".
        inLineCSSData = str + inLineCSSData + "</body></html>";
        return inLineCSSData;
    }
}
