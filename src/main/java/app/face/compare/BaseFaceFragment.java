/*
 * Hosts a shared base layout and lets subclasses fill its content container. onCreateView stores
 * the inflater and finds the container and the title bar before it calls initViews. Subclass code
 * in initViews can therefore use findView, findClickableView and addLayout.
 */
package app.face.compare;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.R;
import com.webank.facelight.ui.component.TitleBar;

public abstract class BaseFaceFragment extends Fragment implements View.OnClickListener {
    public LayoutInflater inflater;
    public LinearLayout contentLayout;
    public TitleBar titleBar;

    public <T> T findView(int viewId) {
        return (T) contentLayout.findViewById(viewId);
    }

    /**
     * Registers this fragment as the listener. The base onClick does nothing, so a subclass must
     * override it to react to clicks.
     */
    public <T extends View> T findClickableView(int viewId) {
        View view = contentLayout.findViewById(viewId);
        view.setOnClickListener(this);
        return (T) view;
    }

    public View addLayout(int layoutId) {
        View view = inflater.inflate(layoutId, null);
        // -1 is MATCH_PARENT for width and height; the method returns the container, not the new
        // view.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        contentLayout.addView(view);
        return contentLayout;
    }

    public abstract void initViews();

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        this.contentLayout = v.findViewById(R.id.wbcf_contain);
        // findView searches contentLayout, so the title bar must sit inside that container.
        this.titleBar = this.findView(R.id.wbcf_title_bar);
        this.initViews();
        return v;
    }

    @Override
    public void onClick(View v) {
    }
}
