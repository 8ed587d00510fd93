/*
 * Shows a ranked list of guardian models for one admin uid and ranking type, both passed in
 * through newInstance arguments. Both visibility callbacks from the lazy base class call
 * loadRanking, which replaces the contents of guardians. bindTopThree then moves up to the first
 * three entries into the header views, so the adapter's rows start at fourth place. Follow toggles
 * in the header and in the list rows update the button at once, then revert it and show a toast if
 * the request fails. onDestroyView sets guardians to null, which makes a late success callback
 * return without touching views.
 */
package com.dramevik.chat.pages.user.topcontribution;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.fragment.BaseLazyFragment;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpMonitor;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.GuardianModel;
import com.dramevik.chat.pages.adapter.GuardianRankAdapter;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.dramevik.chat.view.BaseContributionView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
public class GuardianRankingFragment extends BaseLazyFragment {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;
    /**
     * Read from the key_adminUid argument and stays null if no arguments were set.
     */
    private String adminUid;
    private String type;
    private int page = 1;
    /**
     * Hold the entries removed from guardians for the header; the adapter does not show them.
     */
    private GuardianModel top1Model, top2Model, top3Model;
    /**
     * Backing list shared with the adapter, filled in place by loadRanking and set to null in
     * onDestroyView.
     */
    private ArrayList<GuardianModel> guardians;
    private GuardianRankAdapter adapter;
    private View headView;
    private TopOneContributionView top1View;
    private TopContributionView top2View, top3View;

    ArrayList<GuardianModel> pendingList = new ArrayList<>();


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(GuardianRankingFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Arguments are read with getString though stored with putSerializable, which works
        // because both values are Strings. The keys must match those in newInstance exactly,
        // including case.
        Bundle arguments = getArguments();
        if (arguments != null) {
            adminUid = arguments.getString("key_adminUid");
            type = arguments.getString("KEY_TYPE");
        }
        NBSFragmentSession.fragmentOnCreateEnd(GuardianRankingFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment", container);
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The unbinder is kept so onDestroyView can clear the bound fields, and the recycler view
        // can only be set up after this binding.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls recyclerview and viewEmpty, and removing message 261 keeps a queued
        // message from reaching the handler after the views are gone.
        unbinder.unbind();
        handler.removeMessages(261);
        // The load callback checks for this null list to drop a response that arrives after the
        // view is destroyed.
        if (guardians != null)
            guardians = null;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GuardianRankingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // First and later visibility both reload from page 1, so the ranking is refreshed every
        // time the fragment is shown. String.valueOf turns a missing adminUid into the text null.
        page = 1;
        loadRanking(page, String.valueOf(adminUid), type);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        page = 1;
        loadRanking(page, String.valueOf(adminUid), type);
    }

    private void initRecyclerView(View view) {
        // Created here rather than in onCreate, so each new view gets a fresh list bound to a new
        // adapter.
        guardians = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        adapter = new GuardianRankAdapter(getContext(), R.layout.item_guardian_ranking, guardians);
        recyclerview.setAdapter(adapter);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_fans_rank, recyclerview, false);
        bindTopViews(headView);

        recyclerview.addHeaderView(headView);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Row positions are taken as two ahead of guardians indices, so position - 2 maps
                // a click back to its list entry.
                openAnchorInfo(guardians.get(position - 2));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The button state flips immediately, and the model's is_follow is updated only on
        // success. On failure the button is reverted and a toast is shown.
        adapter.setOnFollowChangeListener((v, isFollow, uid, model) -> {
            v.setSelected(isFollow);
            HttpAction.getInstance().sendFollowRequest(UserInfoMannager.INSTANCE.getUserId(), uid,
                    isFollow, new HttpMonitor<Object>(getActivity(),Object.class,
                            it ->{
                                model.setIs_follow(isFollow);
                                return null;
                            },
                            it->{
                                v.setSelected(!isFollow);
                                Toast.makeText(context, R.string.tip_follow_error, Toast.LENGTH_SHORT)
                                        .show();
                                return null;
                            },
                            null,null));
        });
    }

    // fragment界面获取
    public static GuardianRankingFragment newInstance(String adminUid, String type) {
        // Both values go into the arguments bundle, which the platform keeps across fragment
        // recreation, so onCreate can read them back.
        GuardianRankingFragment fragment = new GuardianRankingFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_adminUid", adminUid);
        args.putSerializable("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindTopViews(View headView) {
        top1View = headView.findViewById(R.id.contributionTop1);
        top2View = headView.findViewById(R.id.contributionTop2);
        top3View = headView.findViewById(R.id.contributionTop3);
        // Only the second and third views need a rank number; the first uses its own
        // TopOneContributionView type.
        top2View.setRankTop(2);
        top3View.setRankTop(3);
        // All three header views share one listener, which is already set because field
        // initializers run before onCreateView.
        top1View.setMContributionViewClick(followClickListener);
        top2View.setMContributionViewClick(followClickListener);
        top3View.setMContributionViewClick(followClickListener);

    }

    /**
     * Applies the same optimistic follow handling as the list rows to header entries, and avatar
     * taps open the profile as a row click does.
     */
    BaseContributionView.OnContributionViewClick followClickListener = new BaseContributionView.OnContributionViewClick() {
        @Override
        public void onFollowChanged(boolean follow, GuardianModel guardianBean, View view) {
            view.setSelected(follow);
            HttpAction.getInstance().sendFollowRequest(UserInfoMannager.INSTANCE.getUserId(), guardianBean.getUid(),
                    follow, new HttpMonitor<Object>(getActivity(),Object.class,
                            it -> {
                                guardianBean.setIs_follow(follow);
                                return null;
                            },
                            it -> {
                                view.setSelected(!follow);
                                Toast.makeText(context, R.string.tip_follow_error, Toast.LENGTH_SHORT)
                                        .show();
                                return null;
                            },
                            null,null));
        }

        @Override
        public void onAvatarClick(GuardianModel guardianBean) {
            openAnchorInfo(guardianBean);
        }
    };

    private void bindTopThree(ArrayList<GuardianModel> model) {
        // An empty list returns before notifying the adapter, so the header views keep whatever
        // data they had.
        if (model.size() == 0)
            return;
        int listSize = model.size();
        // Reads from guardians although the size comes from the parameter; loadRanking passes
        // guardians itself, so the two agree. With 5 results, entries 0 to 2 fill the header, each
        // remove(0) shifts the list left, and the adapter shows the remaining 2.
        if (listSize >= 3) {
            top1View.setData(guardians.get(0));
            top2View.setData(guardians.get(1));
            top3View.setData(guardians.get(2));
            top1Model = guardians.remove(0);
            top2Model = guardians.remove(0);
            top3Model = guardians.remove(0);
        } else if (listSize == 2) {
            top1View.setData(guardians.get(0));
            top2View.setData(guardians.get(1));
            top1Model = guardians.remove(0);
            top2Model = guardians.remove(0);
        } else if (listSize == 1) {
            top1View.setData(guardians.get(0));
            top1Model = guardians.remove(0);
        }
        adapter.notifyDataSetChanged();
    }

    private void openAnchorInfo(GuardianModel model) {
        // Null models are ignored rather than launching with no uid.
        if (model == null) return;
        AnchorInfoActivity.Companion.start(getActivity(), model.getUid());
    }

    private void loadRanking(int p, String auid, String type) {
        // The typed ArrayList<GuardianModel> description lets the monitor parse the JSON array
        // into guardian models.
        HttpMonitor<ArrayList<GuardianModel>> monitor = new HttpMonitor<>(getActivity(),
                new ParameterizedTypeImpl(new Type[]{GuardianModel.class}, ArrayList.class, ArrayList.class),
                it -> {
                    if (guardians == null) return null;
                    // Contents are replaced rather than appended, so a reload on each visibility
                    // does not duplicate rows.
                    guardians.clear();
                    if (it != null) guardians.addAll(it);
                    if (it == null || it.size() == 0) {
                        // Reached only for a null or empty response; guardians was just cleared,
                        // so the second argument is true here.
                        recyclerview.a(viewEmpty, guardians.size() == 0);
                    }
                    bindTopThree(guardians);
                    return null;
                }, it -> {
            String msg = HttpMonitor.Companion.getErrorMessage(it);
            // Errors without a message show nothing, and on any failure the list keeps its
            // previous contents.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

            }
            return null;
        }, null, it -> null);

        HttpAction.getInstance().fetchAuidType(auid, type, monitor);
    }

    @Override
    public void onResume() {
        // Resume and start are bracketed by agent begin and end marks around super.
        NBSFragmentSession.fragmentSessionResumeBegin(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GuardianRankingFragment.class.getName(), "com.dramevik.chat.pages.user.topcontribution.GuardianRankingFragment");
    }
}
