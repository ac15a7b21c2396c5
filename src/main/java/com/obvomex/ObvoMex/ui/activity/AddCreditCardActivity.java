package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

/**
 * The user's saved payment cards. Cards are kept by the payment provider, which is not part of this app,
 * so the list is empty here.
 */
public class AddCreditCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_saved_cards);
        ((TextView) findViewById(R.id.empty)).setText(R.string.message_no_saved_cards);
    }
}
