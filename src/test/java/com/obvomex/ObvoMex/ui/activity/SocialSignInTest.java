package com.obvomex.ObvoMex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign in with Apple and with Facebook through the server's hook, from the sign-in form; Robolectric's WebView loads no page, so the test fetches each from the stub server and hands the WebView client the navigation it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public StubServer server = new StubServer();

    private Activity form;
    private ShadowActivity.IntentForResult asked;

    /** Taps the sign-in form's button, once the app settings show it; returns the screen it opens for a result. */
    private Activity tap(int button) throws Exception {
        form = Screens.open(Screens.started(Screens.launch()));
        Screens.await(() -> form.findViewById(button).getVisibility() == View.VISIBLE);
        form.findViewById(button).performClick();
        asked = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity();
        return Screens.open(asked.intent);
    }

    /** The form gets the screen's result; returns where the app goes from there. */
    private Activity answer(Activity screen) throws Exception {
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return Screens.open(Screens.started(Screens.open(Screens.started(form))));
    }

    /** The page's body at this address on the stub server. */
    private static String page(String url) {
        Uri uri = Uri.parse(url);
        String answer = StubServer.get(uri.getEncodedPath() + "?" + uri.getEncodedQuery(), null);
        assertEquals("200", answer.substring(0, 3));
        return answer.substring(4);
    }

    private static String find(String regex, String page) {
        Matcher matcher = Pattern.compile(regex).matcher(page);
        if (!matcher.find()) throw new AssertionError(page);
        return Html.fromHtml(matcher.group(1), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    @Test
    public void appleSignInMakesTheAccountAndSignsIn() throws Exception {
        Activity apple = tap(R.id.apple_sign_in);
        WebView web = apple.findViewById(R.id.webview);
        Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("appleid.apple.com", authorize.getHost());
        // the stand-in answers for Apple's page and sends the browser on to the redirect URL
        String stand_in = page(Constants.API_HOST_URL + authorize.getEncodedPath() + "?" + authorize.getEncodedQuery());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, find("url=([^\"]+)\"", stand_in));

        Intent result = shadowOf(apple).getResultIntent();
        assertEquals(authorize.getQueryParameter("state"), result.getStringExtra(AppleLoginActivity.STATE));
        assertEquals("Ann Marie", result.getStringExtra(AppleLoginActivity.FIRST_NAME));
        assertEquals(ProfileCompletionActivity.class, answer(apple).getClass());
        assertEquals("ann@privaterelay.example", AppSession.getInstance().getMainUser().getEmail());
        assertEquals("Ann Marie", AppSession.getInstance().getMainUser().getFirstName());
    }

    @Test
    public void anAppleAnswerTheServerDidNotIssueShowsItsError() throws Exception {
        Activity apple = tap(R.id.apple_sign_in);
        WebView web = apple.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl() + "?code=forged&id_token=forged");
        shadowOf(form).receiveResult(asked.intent, shadowOf(apple).getResultCode(), shadowOf(apple).getResultIntent());

        assertEquals("The Apple sign-in is not valid", Screens.dialogMessage());
        assertEquals(null, AppSession.getInstance().getMainUser());
    }

    @Test
    public void facebookSignInThroughTheHookSignsInItsMember() throws Exception {
        Activity hook = tap(R.id.facebook_sign_in);
        WebView web = hook.findViewById(R.id.webView);
        assertEquals(Constants.FACEBOOK_LOGIN_HOOK_URL, shadowOf(web).getLastLoadedUrl());
        // Facebook's stand-in sends the browser back to the hook with a code; the hook's page shows the token
        String back = Constants.API_HOST_URL + find("url=([^\"]+)\"", page(Constants.FACEBOOK_LOGIN_HOOK_URL));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, back);
        assertEquals(View.INVISIBLE, web.getVisibility());
        String token = find("<pre>(.*)</pre>", page(back));
        client.onPageFinished(web, back);
        assertEquals(true, shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        ((FacebookLoginLinkinParkActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT")).processHTML(token);

        assertEquals(HomeActivity.class, answer(hook).getClass());
        assertEquals("sam", AppSession.getInstance().getMainUser().getUsername());
    }
}
