/*
 * Shows a paged list of news titles for the type given in the fragment's arguments, loading page 1
 * as soon as the view is created. Pull-down refresh and pull-up load-more both go through
 * loadPage. Its observer merges each response into the shared mNews list that NewsAdapter renders.
 * mPage records the last page that returned items, and mHasMore decides whether load-more may ask
 * for another page. Both loading indicators are stopped when a request completes or fails.
 */
package com.alvolia.jbx.learnexp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alvolia.jbx.R;
import com.alvolia.jbx.gsonbean.NewsBean;
import com.alvolia.jbx.retrofit.Retrofitance;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习经验列表：下拉重新加载第一页，上拉加载下一页
 */
public class LearnExpBaseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Key under which the creator must put the type string in the arguments; onCreateView reads it
     * unconditionally.
     */
    public static final String ARG_TYPE = "type";

    RecyclerView rvContent;
    BGARefreshLayout bgaRefreshLayout;

    private Unbinder mUnbinder;
    /**
     * The adapter holds this same list instance, so changing it and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private final List<NewsBean.DataBean> mNews = new ArrayList<>();
    private final NewsAdapter mAdapter = new NewsAdapter(mNews);
    private String mType;
    /**
     * Last page that returned at least one item; load-more asks for mPage + 1.
     */
    private int mPage;
    /**
     * Cleared when a page comes back empty or a later page fails; only a pull-down refresh sets it
     * again.
     */
    private boolean mHasMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_exp, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // The arguments must exist and carry ARG_TYPE; mType goes with every request.
        mType = getArguments().getString(ARG_TYPE);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(mAdapter);
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
        // The first page loads on every view creation and replaces whatever mNews held.
        loadPage(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Requests one page of news for mType; the observer both fills the list and ends the
     * indicators, so callers only choose the page number.
     */
    private void loadPage(final int page) {
        Retrofitance.getInstance().getNews(new Observer<NewsBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(NewsBean newsBean) {
                // Page 1 replaces the list, so a refresh does not append the same items again.
                if (page == 1) {
                    mNews.clear();
                }
                // An empty or missing data list marks the end: mHasMore is cleared and mPage stays
                // put. Example: after pages 1 and 2, mPage is 2; if page 3 comes back empty, every
                // later load-more is refused.
                if (newsBean.getData() == null || newsBean.getData().isEmpty()) {
                    mHasMore = false;
                } else {
                    mNews.addAll(newsBean.getData());
                    mPage = page;
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failure on page 1 leaves mHasMore unchanged, so a later load-more may still try.
            @Override
            public void onError(Throwable e) {
                // 没有下一页
                if (page > 1) {
                    mHasMore = false;
                }
                endLoading();
            }

            @Override
            public void onComplete() {
                // Ending here, rather than in onNext, stops the indicators only after the response
                // has been handled.
                endLoading();
            }
        }, mType, page);
    }

    private void endLoading() {
        // Both the refresh and the load-more indicator are ended, since either gesture may have
        // started this load; a null layout is skipped.
        if (bgaRefreshLayout != null) {
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts paging, so an earlier end of list no longer blocks load-more.
        mHasMore = true;
        loadPage(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false without a request once the end was reached; otherwise asks for the page
        // after the last one with items and returns true.
        if (!mHasMore) {
            return false;
        }
        loadPage(mPage + 1);
        return true;
    }

    /**
     * Renders each item's title in a stock one-line row; it holds the caller's list by reference
     * and reads it on every bind and count.
     */
    static class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {
        private final List<NewsBean.DataBean> mItems;

        NewsAdapter(List<NewsBean.DataBean> items) {
            mItems = items;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.title.setText(mItems.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
