/*
 * Adds a white, clickable layer next to the content view in the same parent and fills it with the
 * view of the current status key. The layer is attached at once if the content already has a
 * parent, otherwise on the content's first attach to a window. show rebuilds the status view each
 * time, lets the key's binder fill it and makes the layer visible; clear empties the layer and
 * hides it.
 */
package app.framework.base.status;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.valrabex.wrapper.R;

/**
 * Shows a status (loading, load_error, no_network) over a content view: a layer is put beside the
 * content in its parent (over it in a FrameLayout or RelativeLayout, in its place otherwise) and
 * holds the status's view. The key of the content itself is "content".
 */
public class StatusView {

    public static final String KEY_CONTENT = "content";

    public View contentView;
    public FrameLayout layer;
    /**
     * "content" means no status is showing; any other string is the key of the status shown.
     */
    public String currentKey = KEY_CONTENT;
    /**
     * One binder per key; a later addStatus for the same key replaces it, and it is kept and
     * called on every later show.
     */
    public ArrayMap<String, StatusBinder> binders = new ArrayMap<>();
    public ArrayMap<String, StatusLayout> customLayouts = new ArrayMap<>();

    public StatusView(View contentView) {
        this.contentView = contentView;
        layer = new FrameLayout(contentView.getContext());
        layer.setBackgroundColor(Color.WHITE);
        // Touches on a status must not reach the content under it.
        layer.setClickable(true);
        layer.setVisibility(View.GONE);
        if (contentView.getParent() instanceof ViewGroup) {
            attachLayer();
        } else {
            // A fragment's view gets its parent only after onViewCreated.
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself on the first attach, so the layer is added only
                    // once.
                    v.removeOnAttachStateChangeListener(this);
                    attachLayer();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void attachLayer() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Inserted right after the content, so in a FrameLayout it draws above it; it reuses the
        // content's LayoutParams and so takes the same size and rules.
        parent.addView(layer, parent.indexOfChild(contentView) + 1, contentView.getLayoutParams());
        // Applies any status shown before the layer was attached, since show could not hide the
        // content then.
        updateContentVisibility();
    }

    private boolean isOverlay() {
        return contentView.getParent() instanceof FrameLayout || contentView.getParent() instanceof RelativeLayout;
    }

    private void updateContentVisibility() {
        // In an overlay parent the content stays visible under the layer; elsewhere the content is
        // hidden whenever a status shows; before attachment nothing changes.
        if (layer.getParent() != null && !isOverlay()) {
            contentView.setVisibility(KEY_CONTENT.equals(currentKey) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps binder for key and shows that status.
     */
    public void addStatus(String key, StatusBinder binder) {
        binders.put(key, binder);
        show(key);
    }

    /**
     * Shows the status key over the content; its view is made anew and given to the key's binder.
     */
    public void show(String key) {
        currentKey = key;
        // A fresh view is made on every show, so anything set on the previous view, such as click
        // listeners, is lost and the binder must set it again.
        View view = createStatusView(key);
        StatusBinder binder = binders.get(key);
        if (binder != null) {
            binder.onBind(key, view);
        }
        // Drops the previous status view first, so the layer holds at most one child.
        layer.removeAllViews();
        layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layer.setVisibility(View.VISIBLE);
        updateContentVisibility();
    }

    /**
     * Back to the content.
     */
    public void clear() {
        currentKey = KEY_CONTENT;
        layer.removeAllViews();
        layer.setVisibility(View.GONE);
        updateContentVisibility();
    }

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Uses statusLayout's view for the status kind from its next show on.
     */
    public void setCustomStatus(StatusKind kind, StatusLayout statusLayout) {
        customLayouts.put(kind.key, statusLayout);
    }

    private View createStatusView(String key) {
        StatusLayout custom = customLayouts.get(key);
        if (custom != null) {
            return custom.createView(layer);
        }
        Context context = layer.getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // Loading gets only a spinner, with no text or retry button.
        if (StatusKind.LOADING.key.equals(key)) {
            view.addView(new ProgressBar(context));
            return view;
        }
        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#999999"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // no_network gets its own text; every other key, known or not, gets the load-failed text
        // and a retry button.
        message.setText(StatusKind.NO_NETWORK.key.equals(key) ? R.string.s_network_failed_check : R.string.s_load_failed);
        view.addView(message);
        Button retry = new Button(context);
        retry.setId(R.id.btn_retry);
        retry.setText(R.string.s_reload);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16 dp in pixels: at density 2.0 the margin is 32 px.
        retryParams.topMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.addView(retry, retryParams);
        return view;
    }
}
