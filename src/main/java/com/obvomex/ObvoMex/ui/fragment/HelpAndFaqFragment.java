/*
 * Shows the help and FAQ page in a WebView with JavaScript turned on. The page is loaded from
 * onUpdateUI rather than onCreateView, so it loads again each time BaseFragment calls that hook.
 * The screen title comes from a string resource.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;

public class HelpAndFaqFragment extends BaseFragment {

    private WebView mWebview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help_and_faq, container, false);

        mWebview = view.findViewById(R.id.webview);

        WebSettings webSettings = mWebview.getSettings();
        // Turned on here so the setting is already in place when fillData loads the page.
        webSettings.setJavaScriptEnabled(true);

        return view;
    }

    private void fillData() {
        mWebview.loadUrl(Constants.HELP_AND_FAQ_URL);
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        fillData();
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.label_help_and_fag);
    }
}
