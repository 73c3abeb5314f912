/*
 * Wires the management screen's views to its fields and click handler. The constructor looks up
 * each required view by id in the source view and casts it into the target's field. Clickable
 * views get a debouncing listener that forwards to onViewClicked, and each of them is also kept in
 * a field here so its listener can be detached later. unbind clears the target's view fields and
 * every listener, then drops the target; a second call throws.
 */
package com.example.chaoyun.module.im.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

import me.winds.widget.autolayout.AutoConstraintLayout;

public class GroupManagementActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used there as the guard against unbinding twice.
     */
    public GroupManagementActivity target;
    /**
     * These fields hold the clickable views only so that unbind can remove their listeners,
     * including the two rows that have no field on the target.
     */
    public View masterManagementRightView;
    public View graphicLayoutView;
    public View graphicIconView;
    public View friendsEachLayoutView;
    public View friendsEachIconView;
    public View inviteJoinGroupLayoutView;
    public View inviteJoinGroupIconView;
    public View groupAdministratorView;
    public View disabledMembersView;

    @UiThread
    public GroupManagementActivity_ViewBinding(GroupManagementActivity target) {
        // Defaults the lookup root to the window's decor view, so the activity's content must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupManagementActivity_ViewBinding(GroupManagementActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent from the source view; the description text names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_master_management_right, "field 'll_master_management_right' and method 'onViewClicked'");
        target.ll_master_management_right = Utils.castView(view, R.id.ll_master_management_right, "field 'll_master_management_right'", LinearLayout.class);
        masterManagementRightView = view;
        // Butter Knife's debouncing listener suppresses rapid repeat clicks before forwarding to
        // the activity's single click handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both the mute-all container and its thumb icon are bound and clickable, and each leads
        // to the same onViewClicked branch.
        view = Utils.findRequiredView(source, R.id.al_graphic, "field 'alGraphic' and method 'onViewClicked'");
        target.alGraphic = Utils.castView(view, R.id.al_graphic, "field 'alGraphic'", AutoConstraintLayout.class);
        graphicLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_graphic, "field 'ivGraphic' and method 'onViewClicked'");
        target.ivGraphic = Utils.castView(view, R.id.iv_graphic, "field 'ivGraphic'", ImageView.class);
        graphicIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The friend-toggle container and icon are bound in pairs, like the mute-all pair above.
        view = Utils.findRequiredView(source, R.id.al_friends_each, "field 'al_friends_each' and method 'onViewClicked'");
        target.al_friends_each = Utils.castView(view, R.id.al_friends_each, "field 'al_friends_each'", AutoConstraintLayout.class);
        friendsEachLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_friends_each, "field 'iv_friends_each' and method 'onViewClicked'");
        target.iv_friends_each = Utils.castView(view, R.id.iv_friends_each, "field 'iv_friends_each'", ImageView.class);
        friendsEachIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The invite-toggle container and icon follow the same pair pattern.
        view = Utils.findRequiredView(source, R.id.al_invite_join_group, "field 'al_invite_join_group' and method 'onViewClicked'");
        target.al_invite_join_group = Utils.castView(view, R.id.al_invite_join_group, "field 'al_invite_join_group'", AutoConstraintLayout.class);
        inviteJoinGroupLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_invite_join_group, "field 'iv_invite_join_group' and method 'onViewClicked'");
        target.iv_invite_join_group = Utils.castView(view, R.id.iv_invite_join_group, "field 'iv_invite_join_group'", ImageView.class);
        inviteJoinGroupIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two labels only display text, so they get a typed lookup and no listener.
        target.tv_d_prohibitions = Utils.findRequiredViewAsType(source, R.id.tv_d_prohibitions, "field 'tv_d_prohibitions'", TextView.class);
        target.tv_d_prohibitions_numb = Utils.findRequiredViewAsType(source, R.id.tv_d_prohibitions_numb, "field 'tv_d_prohibitions_numb'", TextView.class);
        // These two rows are needed only for clicks; the activity has no field for them, so they
        // are kept only in this binding.
        view = Utils.findRequiredView(source, R.id.ll_group_administrator, "method 'onViewClicked'");
        groupAdministratorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_d_prohibitions, "method 'onViewClicked'");
        disabledMembersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }


    @Override
    @CallSuper
    public void unbind() {
        GroupManagementActivity target = this.target;
        // Prevents a second unbind from running on already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields; any code touching them after unbind will see null.
        target.ll_master_management_right = null;
        target.alGraphic = null;
        target.ivGraphic = null;
        target.al_friends_each = null;
        target.iv_friends_each = null;
        target.al_invite_join_group = null;
        target.iv_invite_join_group = null;
        target.tv_d_prohibitions = null;
        target.tv_d_prohibitions_numb = null;

        // Detaches every listener so the views no longer hold listeners that reference the
        // activity.
        masterManagementRightView.setOnClickListener(null);
        masterManagementRightView = null;
        graphicLayoutView.setOnClickListener(null);
        graphicLayoutView = null;
        graphicIconView.setOnClickListener(null);
        graphicIconView = null;
        friendsEachLayoutView.setOnClickListener(null);
        friendsEachLayoutView = null;
        friendsEachIconView.setOnClickListener(null);
        friendsEachIconView = null;
        inviteJoinGroupLayoutView.setOnClickListener(null);
        inviteJoinGroupLayoutView = null;
        inviteJoinGroupIconView.setOnClickListener(null);
        inviteJoinGroupIconView = null;
        groupAdministratorView.setOnClickListener(null);
        groupAdministratorView = null;
        disabledMembersView.setOnClickListener(null);
        disabledMembersView = null;
    }
}
