/*
 * Runs the donation flow against the stub server after signing in through the app's own form.
 * openCard opens the donation screen for a fixed photo-donation card. toPayment walks that screen
 * through choosing the second of its three fixed amounts, the details step and the donor form, up
 * to the payment step, and each test goes on from there. Steps are told apart by the toolbar title
 * and by the fragment in the container. The server's device settings, read with the signed-in
 * user's token, show whether a donation was recorded. Stripe's accepts-cards switch is static, so
 * it is reset after each test.
 */
package com.obvomex.ObvoMex.donation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.donation.fragment.DonationConfirmFragment;
import com.obvomex.ObvoMex.donation.fragment.DonationOrderSummaryFragment;
import com.stripe.android.Stripe;

import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Donating to a feed card, from the app's start: sign in, then the card's click opens the donation. */
@RunWith(RobolectricTestRunner.class)
public class DonationJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /** A donation card as the feed's server sends it. */
    private static final String CARD = "{\"_id\": \"feed-roof\", \"type\": \"PhotoDonation\", \"content\": {\"id\": 501,"
            + " \"title\": \"A new library roof\", \"caption\": \"Keep the books dry\", \"fixed_amounts\": [5, 12.75, 1000],"
            + " \"images\": {\"thumbnail\": {\"original_url\": \"" + Constants.API_HOST_URL + "/media/roof.jpg\"}}}}";

    /**
     * A test that turns cards on would otherwise leave them on for the next test.
     */
    @After
    public void refuseCardsAgain() {
        Stripe.setAcceptsCards(false);
    }

    /** Signs in and opens the card as its click does: the card's NewsFeedItem as JSON under DONATION_DETAIL. */
    private static Activity openCard() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        // Passing the card through Gson both ways puts it in the extra the way the app serialises
        // a NewsFeedItem.
        NewsFeedItem card = new Gson().fromJson(CARD, NewsFeedItem.class);
        return Screens.open(new Intent(home, DonationDetailsActivity.class)
                .putExtra(DonationDetailsActivity.DONATION_DETAIL, new Gson().toJson(card)));
    }

    /** Chooses $12.75, goes past the summary and enters the donor (each empty field first); lands on the payment summary. */
    private static void toPayment(Activity donation) {
        RecyclerView amounts = donation.findViewById(R.id.donation_amounts);
        // The card's fixed_amounts 5, 12.75 and 1000 give three rows; 1000 shows as $1,000.00,
        // with grouping and two decimals.
        Screens.await(() -> amounts.getChildCount() == 3);
        assertEquals("$1,000.00", text(amounts.getChildAt(2)));
        // Saving with no amount chosen is refused with a toast, and only then is the second row,
        // 12.75, picked.
        donation.findViewById(R.id.btn_save).performClick();
        assertEquals("Please choose an amount", ShadowToast.getTextOfLatestToast());
        amounts.getChildAt(1).performClick();
        donation.findViewById(R.id.btn_save).performClick();
        await(donation, "Details");
        assertEquals("$12.75", text(donation.findViewById(R.id.donation_amnt)));
        donation.findViewById(R.id.btn_save).performClick();
        // The donor form is up once its first-name field exists.
        Screens.await(() -> donation.findViewById(R.id.user_firstname) != null);
        int[] fields = {R.id.user_firstname, R.id.user_lastname, R.id.etRegisterEmail, R.id.etPhoneNumber};
        String[] values = {"Jane", "Doe", "jane.doe@example.com", "2015550123"};
        String[] messages = {"Please Enter First Name", "Please Enter Last Name", "Please Enter Email ", "Please Enter Mobile Number "};
        // A single space counts as empty, so all four fields fail the check in turn.
        for (int field : fields) Screens.type(donation, field, " ");
        // Each click reports the first field still empty and the loop then fills it, so the arrays
        // must keep the form's checking order; the messages must match exactly, trailing spaces
        // included.
        for (int i = 0; i < fields.length; i++) {
            donation.findViewById(R.id.btn_save).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            Screens.type(donation, fields[i], values[i]);
        }
        donation.findViewById(R.id.btn_save).performClick();
        await(donation, "Payment");
    }

    @Test
    public void donateByCardChecksTheFormsAndThanksOnlyOncePaid() throws Exception {
        Activity donation = openCard();
        toPayment(donation);
        donation.findViewById(R.id.donatewithcard).performClick();
        Screens.await(() -> donation.findViewById(R.id.tv_make_payment) != null);
        int[] fields = {R.id.et_card_number, R.id.et_name_on_card, R.id.et_expiration_date, R.id.et_cvv};
        String[] values = {"4242 4242 4242 4242", "Jane Doe", "12/40", "123"};
        String[] messages = {"Please Enter Card Number", "Please Enter Card  Name", "Please Enter Expiry Date ", "Please Enter CVV Number "};
        for (int i = 0; i < fields.length; i++) {
            donation.findViewById(R.id.tv_make_payment).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            Screens.type(donation, fields[i], values[i]);
        }
        // The expiry is given without its slash; the other fields are filled, so only the date's
        // format stops the payment, and it is shown in a dialog that dialogMessage then closes.
        Screens.type(donation, R.id.et_expiration_date, "1240");
        donation.findViewById(R.id.tv_make_payment).performClick();
        assertEquals("Please enter a valid expiry date", Screens.dialogMessage());
        Screens.type(donation, R.id.et_expiration_date, "12/40");

        // With cards refused, the payment fails with a toast and the server records no donation.
        donation.findViewById(R.id.tv_make_payment).performClick();
        Screens.await(() -> "Card payments are not available.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hasDonated());

        // Once cards are accepted, the same click reaches the thank-you step, which repeats the
        // amount and the donor email, and the server now records a donation.
        Stripe.setAcceptsCards(true);
        donation.findViewById(R.id.tv_make_payment).performClick();
        await(donation, "Thank you for Donating");
        assertTrue(current(donation) instanceof DonationConfirmFragment);
        assertEquals("$12.75", text(donation.findViewById(R.id.donation_amnt)));
        assertEquals("jane.doe@example.com", text(donation.findViewById(R.id.email)));
        assertTrue(hasDonated());
    }

    @Test
    public void googlePayAnswersUnpaidAndNothingIsRecorded() throws Exception {
        Activity donation = openCard();
        toPayment(donation);
        View googlePay = donation.findViewById(R.id.googlePayButton);
        assertEquals(View.VISIBLE, googlePay.getVisibility());
        googlePay.performClick();
        DonationViewModel viewModel = new ViewModelProvider((FragmentActivity) donation).get(DonationViewModel.class);
        // After the click, the test waits for the view model to turn Google Pay back on; the flow
        // stays on the order summary and no donation is recorded.
        Screens.await(() -> Boolean.TRUE.equals(viewModel.getEnableGooglePay().getValue()));
        assertTrue(current(donation) instanceof DonationOrderSummaryFragment);
        assertEquals("Payment", text(donation.findViewById(R.id.tv_header_text)));
        assertFalse(hasDonated());
    }

    /** A device whose locale writes decimals with a comma lists the amounts and carries the chosen one on. */
    @Test
    public void amountsShowOnACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany writes 12.75 as 12,75, yet the amount must still show and carry on as $12.75;
        // the old default is restored in finally so later tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity donation = openCard();
            RecyclerView amounts = donation.findViewById(R.id.donation_amounts);
            Screens.await(() -> amounts.getChildCount() == 3);
            assertEquals("$12.75", text(amounts.getChildAt(1)));
            amounts.getChildAt(1).performClick();
            donation.findViewById(R.id.btn_save).performClick();
            await(donation, "Details");
            assertEquals("$12.75", text(donation.findViewById(R.id.donation_amnt)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static boolean hasDonated() {
        // A 200 answer is asserted first, with the whole reply as the failure message, so a failed
        // request is not read as no donation.
        String settings = StubServer.get("/v1/device_settings", ObvoMexOAuthManager.getAccessToken().getAccessToken());
        assertTrue(settings, settings.startsWith("200 "));
        // This is a substring test, so it relies on the server writing exactly one space after the
        // colon.
        return settings.contains("\"has_donation\": true");
    }

    private static Object current(Activity activity) {
        // The fragment in the container tells which step of the flow is shown.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the step whose title the toolbar shows. */
    private static void await(Activity activity, String header) {
        Screens.await(() -> header.equals(text(activity.findViewById(R.id.tv_header_text))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
