package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity openSettings() throws Exception {
        Activity settings = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_settings);
        Screens.await(() -> ((Switch) settings.findViewById(R.id.switch_direct_messages)).isChecked());
        return settings;
    }

    private static void confirm(Dialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.findViewById(R.id.d_delete_button).performClick();
    }

    private static boolean checked(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void switchesShowAndStoreTheServersDeviceSettings() throws Exception {
        Activity settings = openSettings();
        assertTrue(checked(settings, R.id.switch_likes_follows_and_gifts));
        assertFalse(checked(settings, R.id.switch_new_posts));

        settings.findViewById(R.id.switch_new_posts).performClick();
        settings.findViewById(R.id.switch_direct_messages).performClick();
        Response[] stored = new Response[1];
        AppDelegate.getAPIClient().registerListener(new SimpleClientAPIListaner() {
            @Override
            protected void init() {
                addSubscription("settings_fragment_update_device_settings");
            }

            @Override
            protected void onAPIResult(String tag, Response response) {
                stored[0] = response;
            }
        });
        Screens.leave(settings);
        Screens.await(() -> stored[0] != null);
        assertTrue(stored[0].isSuccess());

        Activity again = Screens.open(new Intent(settings, settings.getClass()));
        Screens.await(() -> checked(again, R.id.switch_new_posts));
        assertFalse(checked(again, R.id.switch_direct_messages));
        assertTrue(checked(again, R.id.switch_likes_follows_and_gifts));
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToSignIn() throws Exception {
        Activity settings = openSettings();
        String token = ObvoMexOAuthManager.getAccessToken().getAccessToken();

        settings.findViewById(R.id.logoutLayout).performClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashActivity.class.getName(), Screens.started(settings).getComponent().getClassName());
        assertNull(ObvoMexOAuthManager.getAccessToken());
        assertNull(AppSession.getInstance().getMainUser());
        assertTrue(StubServer.get("/v1/users/me", token).startsWith("401"));
    }

    @Test
    public void deleteAccountChecksTheEmailThenDeletesAndSignsOut() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.deleteaccLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();

        confirm(confirm, "not-an-email");
        assertEquals(settings.getString(R.string.error_message_invalid_email), Screens.dialogMessage());
        confirm(confirm, "Jane@example.com");
        assertEquals(settings.getString(R.string.error_email_not_match), Screens.dialogMessage());
        confirm(confirm, "jane@example.com");
        assertEquals(settings.getString(R.string.message_success_delete_account), Screens.dialogMessage());

        Activity form = Screens.open(Screens.started(settings));
        assertEquals(SplashActivity.class, form.getClass());
        Screens.type(form, R.id.email, "jane@example.com");
        Screens.type(form, R.id.password, "secret123");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Invalid email or password", Screens.dialogMessage());
    }
}
