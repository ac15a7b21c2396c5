/*
 * Base screen for a list of strings fetched from the server: a subclass sends its requests under
 * this screen's tag and turns each successful response into row names, which are appended to a
 * ListView. Creation registers the API listener, sends the request and shows a wait dialog; each
 * answer closes the dialog and shows either the error or new rows, and the listener is removed on
 * destroy.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

/**
 * A list of names that the calls of the server give.
 */
public abstract class ServerListActivity extends BaseActivity {

    /**
     * The subclass's simple name plus _LIST, e.g. a subclass CityListActivity uses
     * CityListActivity_LIST; the listener subscribes to this tag alone.
     */
    private final String tag = getClass().getSimpleName() + "_LIST";
    private ArrayAdapter<String> adapter;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(tag);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            // Answers append, so rows from several responses accumulate; nothing here clears the
            // adapter.
            adapter.addAll(names(response));
        }
    };

    /** Sends the calls whose answers the list shows, under the tag. */
    protected abstract void request(String tag);

    protected abstract List<String> names(Response response);

    /** A tap on the row at the position; the rows keep the order names gave them in. */
    protected void onItemClick(int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.list)).setEmptyView(findViewById(R.id.empty));
        ((ListView) findViewById(R.id.list)).setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // The listener is registered before the request is sent, so the answer has a listener
        // waiting for it.
        AppDelegate.getAPIClient().registerListener(apiListener);
        request(tag);
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    protected void onDestroy() {
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroy();
    }
}
