/*
 * Shows the usage agreement as a bundled HTML page in a WebView, with a back button that closes
 * the host activity. onCreateView inflates the layout and binds the two views with ButterKnife,
 * and only then wires the click listener and loads the page, because the bound fields are null
 * before binding. onDestroyView releases the binding. The other lifecycle overrides wrap their
 * super calls in NBS fragment session instrumentation.
 */
package com.dramevik.chat.pages.user;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.fragment.BaseFragment;

@NBSInstrumented
public class UserAgreementFragment extends BaseFragment {

    @BindView(R.id.iv_user_agreement_back)
    ImageView ivBack;

    @BindView(R.id.webView)
    WebView webView;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        // The unbinder is kept in the inherited field so that onDestroyView can clear the bound
        // views; ivBack and webView must not be used before this call.
        unbinder = ButterKnife.bind(this, rootView);
        // Clicks on the back image are handled by this fragment's onClick.
        ivBack.setOnClickListener(this);

        loadAgreement();
        NBSFragmentSession.fragmentOnCreateViewEnd(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment");
        return rootView;
    }

    /**
     * 加载使用协议
     */
    private void loadAgreement() {
        // The page is read from the app's bundled assets rather than from a remote address.
        webView.loadUrl("file:////android_asset/lanprotocol.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears ivBack and webView, so the fragment keeps no views once its
        // view is destroyed; a second unbind would throw.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user_agreement_back: //返回
                // Back finishes the host activity rather than popping a back stack, so the
                // fragment closes along with its activity.
                getActivity().finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(UserAgreementFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(UserAgreementFragment.class.getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(UserAgreementFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(UserAgreementFragment.class.getName(),
                "com.dramevik.chat.pages.user.UserAgreementFragment");
    }
}
