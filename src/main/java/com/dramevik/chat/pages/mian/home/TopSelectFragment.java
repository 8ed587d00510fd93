/*
 * Shows the top-selected feed as a two-column staggered grid, with pull-to-refresh and paging
 * handled by SmartRefreshHelper. The helper calls loadData with a zero-based page; loadData asks
 * HomeViewModel for that page, passing the lastId cursor. The observer in initData saves the
 * returned cursor and shareCode and then hands the items back to the helper, or reports an error
 * when the result is null. Follow and unfollow results arrive as item ids through two other
 * LiveData streams and flip that item's like icon. Tapping an item opens SmallVideoActivity with a
 * copy of everything loaded so far.
 */
package com.dramevik.chat.pages.mian.home;

import androidx.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galmeto.base.refresh.SmartRefreshHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.base.fragment.BaseVmFragment;
import com.dramevik.chat.model.TopSelectBean;
import com.dramevik.chat.model.TopSelectResult;
import com.dramevik.chat.pages.mian.smallvideo.SmallVideoActivity;
import com.dramevik.chat.pages.mian.voicechat.HomeViewModel;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.galmeto.base.widget.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

@NBSInstrumented
public class TopSelectFragment extends BaseVmFragment<HomeViewModel>{
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TopSelectAdapter adapter;
    private SmartRefreshHelper<TopSelectBean> refreshHelper;
    /**
     * Taken from the latest result and passed to SmallVideoActivity together with the item list.
     */
    private String shareCode;
    /**
     * Cursor sent with each page request; replaced by every non-null result and cleared to ""
     * whenever page 0 is requested.
     */
    private String lastId = "0";
    /**
     * 7dp in pixels, set in initView; used both as the RecyclerView's horizontal padding and on
     * every side of each item's offset.
     */
    int itemSpacing = 0;


    /**
     * Only constructs a new fragment; no arguments are set.
     */
    public static TopSelectFragment initViewModel(){
        return new TopSelectFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_refresh_recyclerview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment", container);
        rootView =  super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment");
        return rootView;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment");
    }

    @Override
    public void initView() {
        // Must be set before the grid lays out, because StaggeredDecoration reads it in
        // getItemOffsets.
        itemSpacing = ScreenUtils.dip2px(context,7);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refresh_layout);
        adapter = new TopSelectAdapter(null, new TopSelectAdapter.topClickListener() {
            @Override
            public void onFollowClick(TopSelectBean item) {

            }
            @Override
            public void onCoverClick(TopSelectBean item) {

            }
        });
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new StaggeredDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openVideo(adapter,position);
            }
        });

        CommonEmptyView emptyView = (CommonEmptyView)rootView.findViewById(R.id.emptyView);
        // The helper passes the page as an Object, cast to Integer here for loadData; the lambda
        // returns null to satisfy the callback's return type.
        refreshHelper = new SmartRefreshHelper<TopSelectBean>(adapter,recyclerView,refreshLayout,emptyView,0,1,true, o -> {
            loadData((Integer)o);
            return null;
        });
        // Together with the decoration, each item gets 7dp on every side, so the gap between the
        // two columns is 14dp and each outer edge also gets 14dp (7dp padding plus 7dp offset).
        recyclerView.setPadding(itemSpacing,0,itemSpacing,0);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(pool);
        // Starts the first load once the adapter, views and helper are all in place.
        refreshHelper.refresh();
    }

    @Override
    public void initData() {
        viewModel.getTopSelectLiveData().observe(this, new Observer<TopSelectResult>() {
            @Override
            public void onChanged(@Nullable TopSelectResult topSelectResult) {
                // A null result is treated as a failed fetch and reported to the helper.
                if (topSelectResult==null){
                    refreshHelper.onFetchDataError();
                }else {
                    // The cursor and share code are saved before the items are handed over, so the
                    // next page request uses the fresh lastId.
                    lastId = topSelectResult.getLastId();
                    shareCode = topSelectResult.getShareCode();
                    refreshHelper.onFetchDataFinish(topSelectResult.getData());
                }
            }
        });

        viewModel.getCancelFollowLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                // value is the item id; setLikeState rebinds only the matching row.
                adapter.setLikeState(false,value);
                ToastUtils.show(context,R.string.cancel_point_success);
            }
        });

        viewModel.isFollowLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                // Mirror of the unfollow case: the matching row switches to the liked icon and a
                // success toast is shown.
                adapter.setLikeState(true,value);
                ToastUtils.show(context,R.string.point_success);
            }
        });

    }

    private void openVideo(BaseQuickAdapter adapter, int position) {
        // Copies the adapter's current data into a new ArrayList, so the activity receives the
        // items loaded at tap time, and position still points at the tapped one.
        ArrayList<TopSelectBean> mData = new ArrayList<>();
        mData.addAll(adapter.getData());
        SmallVideoActivity.start(context, mData, shareCode,position);
    }

    private void loadData(int page){
        // Page 0 is a fresh load, so the cursor is cleared; the server page is one-based, so page
        // 0 sends (1, "") and page 2 sends (3, the last saved cursor).
        if (page == 0){
            lastId = "";
        }
        viewModel.fetchTopSelect(page+1, lastId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TopSelectFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TopSelectFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TopSelectFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TopSelectFragment.class.getName(), "com.dramevik.chat.pages.mian.home.TopSelectFragment");
    }

    /**
     * Adds itemSpacing on all four sides of every item, whatever its column or position.
     */
    class StaggeredDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(itemSpacing, itemSpacing,itemSpacing,itemSpacing);
        }
    }


}
