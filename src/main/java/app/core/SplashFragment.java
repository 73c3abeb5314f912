/*
 * Shows a white page with the launcher icon centred at 180 scaled by DimenUtils, built in code
 * rather than from a layout. Once its lazy init runs, it calls the host activity's
 * checkAgreementThenStart. The fragment only works inside SplashActivity, because it casts its
 * activity to that type.
 */
package app.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.base.fragment.BaseFragment;

import com.example.chaoyun.R;
import com.example.chaoyun.SplashActivity;
import com.example.chaoyun.util.DimenUtils;

/**
 * The first page of SplashActivity: the app icon on white while the start runs. Once shown, it
 * hands over to the activity's start (privacy agreement, then the app configs and the next
 * screen).
 */
public class SplashFragment extends BaseFragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public int getLayoutId() {
        // There is no layout id, because onCreateView builds the view itself.
        return 0;
    }

    /**
     * Built in code: the page is the launcher icon centred on white.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        page.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(inflater.getContext());
        icon.setImageResource(R.mipmap.ic_launcher);
        int size = DimenUtils.scaleWidth(180);
        page.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Stored in rootView so that base-class code reading that field finds this page.
        rootView = page;
        return page;
    }

    /**
     * A host other than SplashActivity fails here with a ClassCastException.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        ((SplashActivity) mActivity).checkAgreementThenStart();
    }
}
