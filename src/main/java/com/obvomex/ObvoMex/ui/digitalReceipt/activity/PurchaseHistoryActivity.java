/*
 * Lists the purchase kinds the launching intent switches on. Six boolean extras are read in a
 * fixed order, and each true one adds the label at the same index of the purchase_kinds string
 * array to a plain list; the empty view shows when none is set.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;

/**
 * The kinds of purchase the user has made, each one a row of the history.
 */
public class PurchaseHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_purchase_history);
        // Extra i takes label i, so purchase_kinds needs at least six entries in this same order.
        String[] extras = {"ticket", "merchandise", "subscription", "shopifyEnabled", "digitalPurchaseEnabled", "donationPurchaseEnabled"};
        String[] labels = getResources().getStringArray(R.array.purchase_kinds);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (int i = 0; i < extras.length; i++) {
            if (getIntent().getBooleanExtra(extras[i], false)) adapter.add(labels[i]);
        }
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.list)).setEmptyView(findViewById(R.id.empty));
    }
}
