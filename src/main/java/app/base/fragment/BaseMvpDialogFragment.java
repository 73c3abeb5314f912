/*
 * A DialogFragment base that builds its presenter by reflection from the subclass's type argument,
 * attaches itself as the presenter's ApiResult view and joins the default EventBus, all in
 * onCreate. onCreateView drops the title, makes the window background transparent, inflates
 * getLayoutId and binds views. onViewCreated then runs initView, initData and loadData in that
 * order. The presenter calls onLoading and onStopLoading around its requests. onDestroy hides the
 * loading dialog, detaches the presenter and leaves the bus.
 */
package app.base.fragment;

import app.framework.base.util.LoadingDialog;
import lib.core.base.ui.adapter.ViewHelper2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrabex.wrapper.R;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;

/**
 * A dialog fragment with a presenter (made from the type argument, e.g. `Foo extends
 * BaseMvpDialogFragment<CommonPresenter>`): inflates getLayoutId with no title and a transparent window,
 * binds the Butterknife fields, then runs initView, initData and loadData. Subclasses size the
 * window in onActivityCreated.
 */
public abstract class BaseMvpDialogFragment<P extends DataPresenter> extends DialogFragment implements ApiResult {

    /**
     * Non-null from onCreate on. onDestroy detaches it from this view but keeps the reference.
     */
    public P presenter;
    /**
     * Made by the first onLoading and reused after that, so a second onLoading while it shows does
     * not stack dialogs.
     */
    public BaseDialog loadingDialog;

    public abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void loadData(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getGenericSuperclass is a ParameterizedType only when the concrete class names its
        // presenter type in its own extends clause. A raw subclass fails here with a
        // ClassCastException.
        Class<P> presenterClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        try {
            // newInstance needs an accessible no-arg constructor. Without one, or with an abstract
            // presenter class, this surfaces as the IllegalStateException below instead of a
            // checked exception.
            presenter = presenterClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalStateException("cannot create presenter " + presenterClass, e);
        }
        // Attached before any view exists, so requests sent from initView or initData already
        // reach this fragment's loading and result callbacks.
        presenter.attachView(this);
        // its @Subscribe methods (e.g. LianMaiDialog's) get the app's events until it is destroyed
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a dialog without @Subscribe methods takes no events
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A theme set by the caller (setStyle before show) is kept; the title is dropped either way.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, the inflated layout's own background gives the
        // dialog its visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before onViewCreated, so the three hooks can use the annotated fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run in this fixed order every time the view is created, including re-creation
        // with a non-null savedInstanceState.
        initView(savedInstanceState);
        initData(savedInstanceState);
        loadData(savedInstanceState);
    }

    /**
     * The list's empty view: the icon flag (none when -1) above the tip.
     */
    public View createEmptyView(RecyclerView parent, int flag, String tip) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_empty, parent, false);
        ViewHelper2 helper = new ViewHelper2(view);
        // -1 means no icon, and the image view is left as the layout inflated it.
        if (flag != -1) {
            helper.setImageResource(R.id.iv_flag, flag);
        }
        helper.setText(R.id.tv_tip, tip);
        return view;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeSuccess() {
    }

    /**
     * A timeout (-2) is told with a toast; other errors are left to the dialog.
     */
    @Override
    public void onError(app.net.request.ApiResult result) {
        // Only the timeout code gets a toast here. For 401 and 30007, DataPresenter has already
        // marked the result handled before calling this.
        if (result.getCode() == app.net.request.ApiResult.CODE_TIMEOUT) {
            showToast(getContext(), getString(R.string.s_network_timeout));
        }
    }

    @Override
    public void onLoading() {
        // The dialog is created only once, and show is skipped while it is up, so overlapping
        // requests share one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onStopLoading() {
        // Does nothing when no request ever created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before the fragment goes, so a request still in flight does not leave the
        // dialog on screen.
        onStopLoading();
        super.onDestroy();
        // After detachView, the presenter's callbacks return early, so later answers never reach
        // this fragment.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }
}
