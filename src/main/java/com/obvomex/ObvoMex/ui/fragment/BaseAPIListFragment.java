/*
 * Loads rows from one server call through the app's API client into a ListView, with pull to
 * refresh, a cover loader for a first load and an optional footer loader for later pages. request
 * builds the call from the subclass's builder, adds the page number when paging is on, and sends
 * it under this instance's tag. The listener hears the answer under that tag, empties the adapter
 * for a page-one answer or appends otherwise, and records the next page. The scroll listener calls
 * request(true) near the end of the list while a next page exists and no call is pending.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;

import java.util.List;

/**
 * A list of what one server call answers, with pull to refresh and, when paged, the next page loaded
 * as the list nears its end. Subclasses name the call, its request and the rows' adapter.
 */
public abstract class BaseAPIListFragment<T> extends BaseFragment {

    /**
     * Joins the class name to this object's identity hash to tell this instance's calls apart from
     * those of other instances of the same subclass.
     */
    private final String tag = getClass().getName() + "@" + System.identityHashCode(this);
    private ListView listView;
    private BaseListAdapter<T> adapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tvUserSearchMessage;
    private TextView tvNoContent;
    private View loaderView;
    private View footerLoader;
    private boolean fromUserSearchFragment;
    /**
     * True from sending a request until its answer arrives; while true the scroll listener asks
     * for no further page.
     */
    private boolean loading;
    private boolean refreshing;
    private boolean updatedOnce;
    /**
     * The page to ask for next; 0 means there is none, which stops loading on scroll. No scroll
     * load happens before the first answer, because loading is already true then.
     */
    private int nextPage = 1;
    private int threshold = 2;

    private final SimpleClientAPIListaner listener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(tag);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onAPIResult(String subscription, Response response) {
            if (!isAlive()) return;
            // The flags and indicators are cleared for failed answers too, so scrolling can ask
            // for the same page again.
            loading = false;
            mSwipeLayout.setRefreshing(false);
            hideLoaderView();
            footerLoader.setVisibility(View.GONE);
            if (!response.isSuccess()) {
                getBaseActivity().showResponseError(response);
                return;
            }
            // A page-one answer empties the adapter first; e.g. after three pages, a pull to
            // refresh leaves only the new page one.
            if (refreshing) adapter.clear();
            adapter.addAll((List<T>) response);
            // With paging off, 0 is stored so the scroll listener never asks for more.
            nextPage = isPagingEnabled() ? response.getNextPage() : 0;
            tvNoContent.setText(getNoContentText());
            tvNoContent.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            // Runs once per fragment instance, after its first successful answer, even if the view
            // is created again.
            if (!updatedOnce) {
                updatedOnce = true;
                onDataUpdatedFirstTime();
            }
        }
    };

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract APIRequest.Builder getRequestBuilder();

    protected abstract String getNoContentText();

    protected abstract RequestType getRequestType();

    protected boolean isPagingEnabled() {
        return false;
    }

    protected boolean isDoShowLoadmoreProgress() {
        return false;
    }

    protected void onDataUpdatedFirstTime() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener stays registered from onCreate to onDestroy, across re-creation of the
        // view.
        AppDelegate.getAPIClient().registerListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDelegate.getAPIClient().unregisterListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_api_list, container, false);
        listView = view.findViewById(R.id.list_view);
        mSwipeLayout = view.findViewById(R.id.swipe_container);
        tvUserSearchMessage = view.findViewById(R.id.user_search_result_message);
        tvNoContent = view.findViewById(R.id.tvNoContent);
        loaderView = view.findViewById(R.id.loaderView);
        footerLoader = view.findViewById(R.id.footer_loader);
        // setFromUserSearchFragment must be called before the view is created for the message line
        // to show.
        tvUserSearchMessage.setVisibility(fromUserSearchFragment ? View.VISIBLE : View.GONE);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        mSwipeLayout.setOnRefreshListener(this::swipeRefresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Needs a next page, no pending call and a non-empty list; e.g. with total 20 and
                // threshold 2, request(true) fires once first plus visible reaches 18.
                if (nextPage > 0 && !loading && total > 0 && first + visible >= total - threshold) {
                    request(true);
                }
            }
        });
        request(false);
        return view;
    }

    /** Loads the first page again, in place of the list shown. */
    public void swipeRefresh() {
        // The swipe spinner is turned on before request, so request does not also show the cover
        // loader.
        mSwipeLayout.setRefreshing(true);
        request(false);
    }

    /** Asks for the next page (loadMore), or for the first one. */
    public void request(boolean loadMore) {
        // Any page-one request, a swipe included, marks its answer to replace the rows.
        refreshing = !loadMore;
        int page = loadMore ? nextPage : 1;
        if (!loadMore) {
            // The cover loader shows only for a first load into an empty list that is not a swipe
            // refresh.
            if (adapter.isEmpty() && !mSwipeLayout.isRefreshing()) loaderView.setVisibility(View.VISIBLE);
        } else if (isDoShowLoadmoreProgress()) {
            footerLoader.setVisibility(View.VISIBLE);
        }
        loading = true;
        APIRequest.Builder builder = getRequestBuilder();
        // The page is set only when paging is on and the builder is a PageBuilder; otherwise the
        // builder's request is sent as the subclass made it.
        if (isPagingEnabled() && builder instanceof RequestBuilder.PageBuilder) {
            ((RequestBuilder.PageBuilder) builder).setPage(page);
        }
        AppDelegate.getAPIClient().request(getRequestType(), builder.build(), tag);
    }

    public void hideLoaderView() {
        loaderView.setVisibility(View.GONE);
    }

    public ListView getListView() {
        return listView;
    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    /** A member search: the line above the list that tells what it shows is shown. */
    public void setFromUserSearchFragment(boolean fromUserSearchFragment) {
        this.fromUserSearchFragment = fromUserSearchFragment;
    }

    public TextView getTvUserSearchMessage() {
        return tvUserSearchMessage;
    }

    public View getmSwipeLayout() {
        return mSwipeLayout;
    }

    /** How many rows before the end of the list the next page is asked for. */
    public void setPaginationVisibleThreshHold(int threshold) {
        this.threshold = threshold;
    }
}
