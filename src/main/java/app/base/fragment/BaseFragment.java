/*
 * Ties view creation to a fixed sequence of hooks and merges three signals into one visibility
 * check, dispatchVisible. Those signals are onResume, setUserVisibleHint and onHiddenChanged.
 * dispatchVisible runs onLazyInitView once per fragment instance and onSupportVisible every time.
 * The host must be a SupportActivity, because onAttach casts it. EventBus subscription is optional
 * through useEventBus.
 */
package app.base.fragment;

import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's fragments: inflates getLayoutId, binds the Butterknife fields, then runs the
 * hooks in order: initView, initView2, initData, loadData. onLazyInitView runs once, the first
 * time the fragment is shown to the user (resumed, not hidden and, inside a pager, the visible
 * page); onSupportVisible runs each time it is shown.
 */
public abstract class BaseFragment extends Fragment {

    public SupportActivity mActivity;
    public Context context;
    public View rootView;
    /**
     * Never reset, so onLazyInitView does not run again when the view of the same fragment
     * instance is rebuilt.
     */
    public boolean lazyInitDone;
    /**
     * Saved from onViewCreated, because onLazyInitView runs later and needs the same bundle.
     */
    public Bundle savedState;

    public abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    public void initView2(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void loadData(Bundle savedInstanceState) {
    }

    /**
     * Loads the next page; list fragments whose retry continues a list override it.
     */
    public void loadMore(Bundle savedInstanceState) {
    }

    /**
     * The first time the fragment is visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Each time the fragment becomes visible (e.g. to style the status bar for it).
     */
    public void onSupportVisible() {
    }

    /**
     * A fragment that receives EventBus events returns true; it is subscribed from its view's
     * creation to onDestroy. (The MVP fragments are subscribed from onCreate anyway.)
     */
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity is not a SupportActivity.
        mActivity = (SupportActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before onViewCreated, so the bound fields are ready for every hook.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        // Checking first avoids a second register when the view is recreated, or when a subclass
        // has already subscribed in onCreate; EventBus throws on a double register.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initView2(savedInstanceState);
        initData(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming is the main trigger; dispatchVisible still checks the hint and the hidden flag.
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before resume is ignored here; onResume handles it once the fragment
        // is resumed.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a reveal counts; hiding calls nothing.
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        // Both conditions must hold. For example, a resumed pager page that is not selected has a
        // false hint and gets no callback.
        if (!getUserVisibleHint() || isHidden()) {
            return;
        }
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here rather than in onDestroyView keeps the subscription across view
        // recreation.
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inflates layoutId as an item-less view of the list (an empty view, a header or a footer)
     * and lets helper fill it.
     */
    public View createHelperView(RecyclerView parent, int layoutId, DialogHelper helper) {
        // The parent supplies layout params but the view is not attached; the caller decides where
        // it goes in the list.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        helper.help(new ViewHelper2(view));
        return view;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
