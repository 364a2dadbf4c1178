/*
 * Shows a paged list of the current user's feedback entries with pull-to-refresh and load-more,
 * and lets the user mark an unanswered entry as solved or not solved. init connects the
 * RecyclerView to an adapter that shares beanList, asks the presenter for page 1 with state 1 and
 * registers the listeners. Refresh asks for page 1 with state 1, while load-more increments page
 * and asks with state 2. The presenter answers through showData, showFail and showSolveData, which
 * update beanList and end the refresh layout's animation. page is shared between the listeners and
 * showFail: load-more advances it before the request, and showFail steps it back when a load-more
 * fails.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedbacklist;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.FeedbackInfo;
import com.garvevel.yomolight.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class FeedBackListActivity extends BaseActivity<FeedBackListContract.View, FeedBackListContract.Presenter>
        implements FeedBackListContract.View {

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recycler_feedback)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty_reply)
    TextView tv_empty_reply;
    @BindView(R.id.refresh_feedback_list)
    SmartRefreshLayout refresh;

    /**
     * Page counter sent to the presenter; it starts at 1, is reset to 1 on refresh and is advanced
     * by load-more.
     */
    private int page = 1;
    /**
     * Page size passed as the size argument of every getData call.
     */
    private int rows = 2;
    /**
     * Backing list shared with the adapter; showData and showSolveData change it in place and then
     * tell the adapter.
     */
    private List<FeedbackInfo.RowsBean> beanList;
    private FeedBackListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back_list;
    }

    @Override
    public FeedBackListContract.Presenter createPresenter() {
        return new FeedBackListPresenter(this);
    }

    @Override
    public FeedBackListContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        //解决沉浸式遮挡问题
        immersionBar.titleBarMarginTop(ll_title_bar);
        //设置状态栏深色字体
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("反馈记录");
        beanList = new ArrayList<>();
        // The adapter is built on this same list instance, so later clear and addAll calls on
        // beanList are what it shows once setNewData or notifyItemChanged runs.
        adapter = new FeedBackListAdapter(beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The first load uses state 1, which showData handles like a refresh: it either replaces
        // the contents or shows the empty view.
        getPresenter().getData(UserManager.getUserId(), page, rows, 1);

        //为item控件设置点击事件监听
        adapter.setSolveClickListener(new FeedBackListAdapter.solveClickListener() {
            @Override
            public void onClick(int position) {
                // The position is the adapter's layout position and the id is read from beanList
                // at that index, so the list and the adapter must stay in the same order; solve
                // value 1 is shown by the adapter as solved.
                getPresenter().uploadSolvedStatus(position, beanList.get(position).getId(), 1);
            }
        });

        adapter.setNotSolveClickListener(new FeedBackListAdapter.notSolveClickListener() {
            @Override
            public void onClick(int position) {
                // Same as the solved case, but it sends 2, which the adapter renders with the
                // not-solved label.
                getPresenter().uploadSolvedStatus(position, beanList.get(position).getId(), 2);
            }
        });

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before the request means a later load-more continues from page 2.
                page = 1;
                getPresenter().getData(UserManager.getUserId(), page, rows, 1);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request so that it names the page being fetched;
                // showFail rolls it back if this load fails.
                page = page + 1;
                getPresenter().getData(UserManager.getUserId(), page, rows, 2);
            }
        });
    }

    @Override
    public void showData(FeedbackInfo feedbackInfo, int state) {
        // State 2 is the load-more path; any other value takes the refresh or first-load path.
        if (state == 2) {
            if (beanList.size() > 0) {
                // Compares the rows already held with the server total before appending; for
                // example, with total 5 and 4 rows held the new rows are appended, but with 5 held
                // load-more ends with no more data and nothing is added.
                if (beanList.size() >= feedbackInfo.getTotal()) {
                    refresh.finishLoadMoreWithNoMoreData();
                } else {
                    refresh.finishLoadMore(true);
                    beanList.addAll(feedbackInfo.getRows());
                    adapter.setNewData(beanList);
                }
            } else {
                // An empty list at load-more time switches to the empty view instead of the list.
                refresh.finishLoadMoreWithNoMoreData();
                tv_empty_reply.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // A null result or zero rows counts as empty: the empty view replaces the list and the
            // refresh ends with no more data.
            if (feedbackInfo != null && feedbackInfo.getRows().size() > 0) {
                tv_empty_reply.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                refresh.finishRefresh(true);
                // Clearing before addAll replaces the contents instead of appending, because
                // refresh always fetches page 1.
                beanList.clear();
                beanList.addAll(feedbackInfo.getRows());
                adapter.setNewData(beanList);
            } else {
                refresh.finishRefreshWithNoMoreData();
                tv_empty_reply.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showFail() {
        // The increment from onLoadMore is undone only while a load-more is running past page 1;
        // for example, a failed page 3 returns page to 2, so the next load-more asks for page 3
        // again.
        if (refresh.isLoading() && page > 1) {
            page = page - 1;
        }
        // Both finish calls are made because the failure may come from a refresh, a load-more or a
        // status upload.
        refresh.finishRefresh(false);
        refresh.finishLoadMore(false);
    }

    @Override
    public void showSolveData(int position, int solveStatus) {
        // A status of 0 means unanswered in the adapter, so it is never written back; 1 or 2
        // updates the row and rebinds only that item, which then shows the status label.
        if (solveStatus != 0) {
            beanList.get(position).setSolve(solveStatus);
            adapter.notifyItemChanged(position);
        }
    }

    @OnClick({R.id.ll_back})
    public void onClick(View view) {
        // ll_back is the only view routed to this handler.
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }
}
