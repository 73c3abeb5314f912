/*
 * Shows one social-circle post fetched by its id, and lets the user like it, reply to it or to one
 * of its comments, delete it, and preview and save its pictures. initView reads the post id and
 * the local friend list, loadData sends the detail request, and showContentView routes every
 * response by its request URL. The detail response replaces notice, like and reply responses patch
 * it in place, and each of those three re-renders the whole screen through renderNotice, while the
 * delete response closes the screen. Replies go through a bottom input dialog whose editor action
 * sends them, so replyType and replyTarget must be set before that dialog opens. Saving a picture
 * stores its URL in pendingImageUrl, runs a storage permission check under request code 33, and
 * downloads on a background thread once permission is held.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.MediaCache;
import app.permission.PermissionRequester;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.core.AppConfig;
import app.model.LabeledItem;
import app.greendao.helper.DatabaseUtils;
import app.ui.gallery.ImagePagerAdapter;
import app.feature.main.common.widget.callback.OnSelectListener;
import shared.client.base.ui.circle.widget.popup.menu.MenuPopup;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.keyboard.KeyboardVisibilityObserver;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.me.ui.social.adapter.CommentsAdapter;
import com.example.chaoyun.module.me.ui.social.adapter.SocialCircleChildAdapter;
import com.example.chaoyun.module.me.vo.AgreeScVo;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.example.chaoyun.module.me.vo.ReplyScVo;
import com.example.chaoyun.widget.MyGridLayoutManager;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is handed as the permission callback to PermissionUtils.checkPermissions and as the
 * select listener to ImagePagerAdapter, so applyPermission, havePermission and onSelected are its
 * entry points from those helpers.
 */
public class SocialCircleNoticeDetailsActivity extends WrapperMvpActivity<CommonPresenter>
        implements PermissionUtils.PermissionCallback,
        OnSelectListener {

    //圆形头像
    @BindView(R.id.iv_sc_head)
    public SelectableRoundedImageView ivScHead;
    //昵称
    @BindView(R.id.tv_sc_user_name)
    public TextView tvScUserName;
    //发布时间
    @BindView(R.id.tv_tv_sc_time)
    public TextView tvTvScTime;
    //发布内容
    @BindView(R.id.tv_sc_tet)
    public TextView tvScTet;
    /**
     * Its click opens the delete menu through onClick, once notice has loaded.
     */
    @BindView(R.id.iv_menu_pop)
    public ImageView iv_menu_pop;
    //图片列表
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    //视频
    @BindView(R.id.iv_sc_video)
    public ImageView ivScVideo;
    @BindView(R.id.iv_sc_bofang_video)
    public ImageView ivScBofangVideo;
    //点赞数量
    @BindView(R.id.tv_dianzan_number)
    public TextView tvDianzanNumber;
    /**
     * Set from notice.reply_count on every render.
     */
    @BindView(R.id.tv_comments_number)
    public TextView tvCommentsNumber;
    /**
     * Shown only for posts of type 2 and hidden for type 1.
     */
    @BindView(R.id.rl_sc_video)
    public RelativeLayout rlScVideo;
    /**
     * Shown only for posts of type 1 and hidden for type 2.
     */
    @BindView(R.id.rl_sc_img)
    public RelativeLayout rlScImg;
    /**
     * Visible only while agree_list holds at least one entry.
     */
    @BindView(R.id.ll_scc_dianzan)
    public LinearLayout ll_scc_dianzan;
    @BindView(R.id.tv_scc_dianzan)
    public TextView tvSccDianzan;
    /**
     * Visible only when both agree_list and reply_list are non-empty.
     */
    @BindView(R.id.view_comments)
    public View viewComments;
    @BindView(R.id.comments_mRecyclerView)
    public RecyclerView commentsMRecyclerView;
    @BindView(R.id.scnd_scrollview)
    public NestedScrollView scnd_scrollview;
    /**
     * Its selected state mirrors notice.is_agreed == 1.
     */
    @BindView(R.id.iv_dianzan_number)
    public ImageView ivDianzanNumber;
    @BindView(R.id.ll_dianzan_number)
    public LinearLayout llDianzanNumber;
    /**
     * Visible when either agree_list or reply_list is non-empty, hidden when both are empty or
     * null.
     */
    @BindView(R.id.ll_scc_agent_comments)
    public LinearLayout llSccAgentComments;


    /**
     * Default MMKV store that holds the storage-denial flag and its timestamp, read by
     * applyPermission and onRequestPermissionsResult.
     */
    public MMKV kvStore;
    /**
     * Post id as a string from the "scid" extra; only the detail request uses it, while later
     * actions use the int notice.scid.
     */
    public String scId;
    /**
     * Null until the first detail response arrives; a detail response replaces it, and like or
     * reply responses change its fields in place.
     */
    public GlobalListVo.ListDTO notice;
    /**
     * Static, so it is shared by every instance of this activity; showPermissionSettingsDialog
     * cancels whatever it holds before replacing it.
     */
    public static AlertDialog permissionDialog;


    /**
     * Local friend records loaded once in initView; getDisplayName uses them to swap server
     * nicknames for local ones.
     */
    public List<FriendBean> friends;


    @Override
    public int getViewLayout() {
        return R.layout.activity_social_circle_notice_details;
    }

    /**
     * Runs before loadData, so the friend list and scId are ready when the first response is
     * rendered.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        kvStore = WrapperApplication.getDefaultMmkv();
        scId = getIntent().getStringExtra("scid");
        friends = DatabaseUtils.getFriends();
        titleView.setTitle(getString(R.string.s_details));
        // When the soft keyboard closes, the input dialog is dismissed and its input row hidden,
        // which is how a reply session ends; both checks are needed because neither exists before
        // the first reply dialog is built.
        new KeyboardVisibilityObserver(scnd_scrollview).addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (editInputDialog != null) {
                    editInputDialog.dismiss();
                }
                if (inputCommentsLayout != null) {
                    inputCommentsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The first load shows the presenter's loading dialog; refreshes from onNoticeEvent pass
        // false and load silently.
        loadNotice(true);
    }

    /**
     * Every branch reads notice, so these clicks do nothing until the detail request has returned.
     */
    @OnClick({R.id.iv_menu_pop, R.id.ll_dianzan_number, R.id.ll_input_comments_est, R.id.ll_commentsss})
    public void onClick(View view) {
        if (notice == null) return;
        switch (view.getId()) {
            case R.id.iv_menu_pop:
                showMenuPopup(view, notice.scid);
                break;
            case R.id.ll_input_comments_est:
            case R.id.ll_commentsss:
                // Type 1 means a reply to the post itself, so postReply will send neither
                // reply_user_id nor rid.
                replyType = 1;
                showEditInputDialog(getString(R.string.s_very_interesting), notice.scid);
                break;
            case R.id.ll_dianzan_number:
                // The new like state comes back through showContentView, which patches notice and
                // re-renders.
                likeNotice(notice.scid);
                break;
        }
    }

    /**
     * Built on the first menu tap and reused after that.
     */
    public MenuPopup menuPopup;

    /**
     * The delete listener captures the scid passed on the first call, because the popup and its
     * listeners are created only once.
     */
    private void showMenuPopup(View v, int scid) {
        if (menuPopup == null) {
            menuPopup = new MenuPopup(mActivity, 0);
            menuPopup.setDeleteListener(new MenuPopup.OnDeleteListener() {
                @Override
                public void onDelete() {
                    // Opens a confirmation dialog; the delete request is sent only from that
                    // dialog's confirm button.
                    showDeleteDialog(scid);
                    menuPopup.dismiss();
                }
            });
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    menuPopup.dismiss();
                }
            });
        }
        menuPopup.show(v);

    }

    /**
     * Any LabeledItem event delivered to this subscriber reloads the post without the loading
     * dialog.
     */
    @Subscribe
    public void onNoticeEvent(LabeledItem event) {
        Log.i("zhbyou", "messge1");
        loadNotice(false);
    }

    /**
     * Holds the most recently opened input dialog, replaced on every showEditInputDialog call and
     * dismissed by the keyboard observer.
     */
    public BaseDialog editInputDialog;
    /**
     * Assigned in EditInputDialog.help, so it is null until the first input dialog is shown and
     * then points at the current dialog's field.
     */
    public EditText inputEditText;
    /**
     * Input row of the current dialog, made visible about 300 ms after the dialog builds and
     * hidden again when the keyboard closes.
     */
    public LinearLayout inputCommentsLayout;
    /**
     * 1 for a reply to the post, 2 for a reply to a comment; postReply reads it when the editor
     * action fires, not when the dialog opens.
     */
    public int replyType;
    /**
     * Comment being answered; postReply reads its user_id and rid only when replyType is 2.
     */
    public ReplyScVo.ReplyListDTO replyTarget;

    /**
     * Sets the reply mode and target before opening the dialog, so the send action knows whom to
     * answer. The hint joins the reply label and the nickname, for example label "Reply" and
     * nick_name "abc" give "Replyabc：".
     */
    public void onReplyClicked(int scId, int position, ReplyScVo.ReplyListDTO item) {
        replyType = 2;
        replyTarget = item;
        showEditInputDialog(String.format("%1$s%2$s：", getString(R.string.s_reply), item.nick_name), scId);
    }

    /**
     * Scans every friend and keeps overwriting nickName on a match, so with duplicate identifiers
     * the last match wins; with no match the server nickname comes back unchanged.
     */
    public String getDisplayName(String userId, String nickName) {
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).identifier.equals(userId)) {
                nickName = friends.get(i).nickName;
            }
        }
        return nickName;
    }


    /**
     * Bottom input sheet whose hint and post id are fixed at construction; id is the scid later
     * passed to setupEditorAction.
     */
    private class EditInputDialog extends BaseDialog {

        private final String hint;
        private final int id;

        EditInputDialog(Activity activity, String hint, int id) {
            super(activity);
            this.hint = hint;
            this.id = id;
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            // Back press and outside touches don't cancel it; it closes through the keyboard
            // observer's dismiss when the keyboard is hidden.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new EditInputCancelListener());
            setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }

        @Override
        public void help(ViewHelper2 helper) {
            // Stored in activity fields so the keyboard observer and the editor action listener
            // can reach the current dialog's views.
            inputCommentsLayout = helper.getView(R.id.ll_input_comments_et);
            inputEditText = helper.getView(R.id.et_input_comments);
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            // An empty hint keeps whatever hint the layout defines.
            if (!TextUtils.isEmpty(hint)) {
                inputEditText.setHint(hint);
            }
            // Timing: the keyboard is requested 200 ms after the dialog builds, and the input row
            // appears 100 ms after that, about 300 ms in all.
            new Handler().postDelayed(new ShowKeyboardRunnable(), 200);
        }

        class ShowKeyboardRunnable implements Runnable {

            @Override
            public void run() {
                new Handler().postDelayed(new ShowLayoutRunnable(), 100);
                ((InputMethodManager) SocialCircleNoticeDetailsActivity.this.mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
                // Binds the send action to this dialog's post id each time a dialog opens.
                setupEditorAction(id);
            }

            class ShowLayoutRunnable implements Runnable {

                @Override
                public void run() {
                    inputCommentsLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Clears focus and hides the keyboard from the field's window token.
         */
        class EditInputCancelListener implements DialogInterface.OnCancelListener {

            @Override
            public void onCancel(DialogInterface dialog) {
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.clearFocus();
                ((InputMethodManager) SocialCircleNoticeDetailsActivity.this.mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }

        }

        @Override
        public int getLayoutRes() {
            return R.layout.edit_input;
        }
    }


    /**
     * Rebuilds the whole post view from notice, including new adapters for pictures and comments,
     * and runs after each detail, like and reply response, so every visibility it sets must be
     * recomputed from the current data.
     */
    private void renderNotice() {
        ImageLoader.load(mActivity, ivScHead, notice.header_image);
        tvScUserName.setText(getDisplayName(notice.user_id, notice.nick_name));
        tvTvScTime.setText(notice.create_time);
        tvScTet.setText(notice.detail_text);
        // Type 1 shows the picture grid and type 2 the video cover; any other type leaves both
        // containers as they were.
        if (notice.type == 1) {
            rlScImg.setVisibility(View.VISIBLE);
            rlScVideo.setVisibility(View.GONE);
            SocialCircleChildAdapter childAdapter = new SocialCircleChildAdapter();
            MyGridLayoutManager layoutManager;
            // Column count follows the picture count: 1 picture gives 1 column, 2 or 4 give 2
            // columns (a 2×1 or 2×2 grid), and any other count, including 0, gives 3, so 5
            // pictures lay out as 3 plus 2.
            switch (notice.detail_pictures.size()) {
                case 1:
                    layoutManager = new MyGridLayoutManager(mActivity, 1);
                    break;
                case 2:
                case 4:
                    layoutManager = new MyGridLayoutManager(mActivity, 2);
                    break;
                default:
                    layoutManager = new MyGridLayoutManager(mActivity, 3);
                    break;
            }
            layoutManager.setScrollEnabled(false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(childAdapter);
            childAdapter.setNewInstance(notice.detail_pictures);
            childAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Opens the full-screen pager at the tapped index over the adapter's current
                    // list.
                    openImagePreview(position, childAdapter.getData());
                }
            });
            //视频
        } else if (notice.type == 2) {
            rlScImg.setVisibility(View.GONE);
            rlScVideo.setVisibility(View.VISIBLE);
            ImageLoader.load(mActivity, ivScVideo, notice.detail_video_image);
            // When video_image_rotate is 1, the cover is turned 90 degrees about its current
            // centre.
            if (notice.video_image_rotate == 1) {
                ivScVideo.setPivotX(ivScVideo.getWidth() / 2);
                ivScVideo.setPivotY(ivScVideo.getHeight() / 2);
                ivScVideo.setRotation(90);// 顺时针
            }
        }

        // Reset to hidden first, because renderNotice runs repeatedly and each branch below only
        // ever turns a section on.
        llSccAgentComments.setVisibility(View.GONE);
        ll_scc_dianzan.setVisibility(View.GONE);
        viewComments.setVisibility(View.GONE);

        // Result: likes only shows the section and the like row; replies only shows just the
        // section; both also show viewComments.
        if (notice.agree_list == null || notice.agree_list.size() == 0) {
            if (notice.reply_list != null && notice.reply_list.size() != 0) {
                llSccAgentComments.setVisibility(View.VISIBLE);
            }
        } else {
            llSccAgentComments.setVisibility(View.VISIBLE);
        }
        if (notice.agree_list != null && notice.agree_list.size() != 0) {
            ll_scc_dianzan.setVisibility(View.VISIBLE);
        }
        if (notice.agree_list != null && notice.agree_list.size() != 0
                && notice.reply_list != null && notice.reply_list.size() != 0) {
            viewComments.setVisibility(View.VISIBLE);
        }
        ivDianzanNumber.setSelected(notice.is_agreed == 1);
        tvDianzanNumber.setText(String.valueOf(notice.agree_count));
        tvCommentsNumber.setText(String.valueOf(notice.reply_count));
        // A null agree_list renders as an empty name line instead of reaching joinAgreeNames.
        tvSccDianzan.setText(notice.agree_list == null ? "" : joinAgreeNames(notice.agree_list));
        CommentsAdapter commentsAdapter = new CommentsAdapter(friends);
        MyLinearLayoutManager layoutManager1 = new MyLinearLayoutManager(mActivity);
        layoutManager1.setScrollEnabled(false);
        commentsMRecyclerView.setLayoutManager(layoutManager1);
        commentsMRecyclerView.setAdapter(commentsAdapter);
        commentsAdapter.setNewInstance(notice.reply_list);
        commentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a comment turns the next reply into a reply to that comment.
                onReplyClicked(notice.scid, position, commentsAdapter.getItem(position));
            }
        });
    }

    /**
     * Responses are told apart by a substring of the request URL, and each cast assumes the
     * presenter parsed the body into the class named in the matching request.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/social_circle/get_social_circle_one.html")) {
            // The detail response replaces notice wholesale, dropping any in-place changes made
            // earlier.
            notice = (GlobalListVo.ListDTO) vo;
            renderNotice();
        } else if (url.contains("api/social_circle/post_agree_social_circle.html")) {
            AgreeScVo agreeScVo = (AgreeScVo) vo;
            // Like results patch the existing notice; the list is cleared and refilled so the same
            // list object stays inside notice.
            notice.agree_count = agreeScVo.agree_count;
            notice.is_agreed = agreeScVo.is_agreed;
            if (notice.agree_list == null) notice.agree_list = new ArrayList<>();
            notice.agree_list.clear();
            notice.agree_list.addAll(agreeScVo.agree_list);
            renderNotice();
        } else if (url.contains("api/social_circle/post_reply_social_circle.html")) {
            ReplyScVo replyScVo = (ReplyScVo) vo;
            // Reply results patch the count and the full reply list the same way, then re-render
            // so the new comment shows.
            notice.reply_count = replyScVo.reply_count;
            if (notice.reply_list == null) notice.reply_list = new ArrayList<>();
            notice.reply_list.clear();
            notice.reply_list.addAll(replyScVo.reply_list);
            renderNotice();
        } else if (url.contains("api/social_circle/del_social_circle.html")) {
            showToast(getString(R.string.s_delete_success));
            // Hands result code 35 back to the caller before closing the screen.
            setResult(35);
            finish();
        }
    }

    /**
     * Puts the id under the "scid" key that initView reads back.
     */
    public static Intent createIntent(Context context, String scId) {
        return new Intent(context, SocialCircleNoticeDetailsActivity.class)
                .putExtra("scid", scId);
    }

    /**
     * Full-screen dialog with a pager and one dot per image; the dots list is shared by the page
     * listener and the loop that creates the dots.
     */
    private void showImagePreview(int position, List<String> imageUrls) {
        List<ImageView> dots = new ArrayList<>();
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(R.color.textSuper);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.view_page;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ViewPager viewPager = helper.getView(R.id.view_pager);
                LinearLayout llPageBto = helper.getView(R.id.ll_page_bto);
                // The activity is passed as the select listener, which leads through onSelected to
                // the save dialog.
                viewPager.setAdapter(new ImagePagerAdapter(SocialCircleNoticeDetailsActivity.this.mActivity, imageUrls,
                        SocialCircleNoticeDetailsActivity.this));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Exactly one dot, the selected page's, gets the highlight drawable and
                        // every other dot the grey one.
                        for (int i = 0; i < dots.size(); i++) {
                            if (i == position) {
                                dots.get(position).setImageResource(R.drawable.circle_therr);
                            } else {
                                dots.get(i).setImageResource(R.drawable.shape_bedge_grey);
                            }
                        }
                    }

                    /*滚动状态改变
                     * state取值:
                     * SCROLL_STATE_IDLE == 0;滚动完毕
                     * SCROLL_STATE_DRAGGING == 1;手势滚动，手指还在屏幕上
                     * SCROLL_STATE_SETTLING == 2;页面执行自动滚动，手指已离开屏幕*/
                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
                // Dots are added after the listener is registered and before setCurrentItem, so
                // the list is full by the time a page change is reported.
                for (int i = 0; i < imageUrls.size(); i++) {
                    ImageView dot = createPageDot(i);
                    dots.add(dot);
                    llPageBto.addView(dot);
                }
                viewPager.setCurrentItem(position);//设置当前图片位置
            }
        }.show();
    }

    /**
     * Each dot is 10 by 10 with a right margin of 12 before DimenUtils.adapt runs on it; only the
     * dot at index 0 starts highlighted.
     */
    private ImageView createPageDot(int position) {
        ImageView imageView = new ImageView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
        layoutParams.rightMargin = 12;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(position == 0 ? R.drawable.circle_therr : R.drawable.shape_bedge_grey);
        DimenUtils.adapt(imageView);
        return imageView;
    }

    private void showDeleteDialog(int id) {
        new DeleteConfirmDialog(mActivity, id).show();
    }

    /**
     * Confirmation dialog for deleting the post whose id it was built with.
     */
    private class DeleteConfirmDialog extends BaseDialog {

        private final int id;

        DeleteConfirmDialog(Context context, int id) {
            super(context);
            this.id = id;
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            dialog.setCanceledOnTouchOutside(true);
            // Width is DimenUtils.scaleWidth(620), centred on screen, and a touch outside closes
            // it.
            setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_failure;
        }

        @Override
        public void help(ViewHelper2 helper) {
            helper.setText(R.id.tv_prompt_title, getString(R.string.s_ok_del));
            helper.setText(R.id.tv_prompt_name, getString(R.string.s_being_deleted));
            helper.setOnClickListener(new DeleteConfirmClickListener(),
                    R.id.tv_forget_passwords,
                    R.id.tv_determine
            );
        }

        class DeleteConfirmClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // tv_forget_passwords acts as the cancel button; tv_determine sends the delete
                // request and then closes the dialog.
                switch (v.getId()) {
                    case R.id.tv_forget_passwords:
                        dismiss();
                        break;
                    case R.id.tv_determine:
                        deletePost(id);
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Cancels any earlier dialog so only one is on screen; the positive button opens this app's
     * system details settings page.
     */
    private void showPermissionSettingsDialog(String msg) {
        if (permissionDialog != null) permissionDialog.cancel();
        permissionDialog = new AlertDialog.Builder(mActivity).setMessage(msg)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packgeUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packgeUri);
                        startActivity(intent);
                        permissionDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                    }
                }).create();
        permissionDialog.show();
    }

    /**
     * Runs on a new thread; any URL starting with "http", which includes "https", is fetched with
     * fromUrl, and anything else is treated as a local path for fromPath.
     */
    private void downloadImage(String url) {
        new Thread() {

            @Override
            public void run() {
                if (url.startsWith("http")) {
                    MediaCache.saveToGallery(MediaCache.fromUrl(url));
                } else {
                    MediaCache.saveToGallery(MediaCache.fromPath(url));
                }
            }
        }.start();
    }

    /**
     * Set when the user taps save and read once permission is held, because the permission result
     * arrives later and separately.
     */
    public String pendingImageUrl;

    private void showSaveImgDialog(String imageUrl) {
        new SaveImgDialog(mActivity, imageUrl).show();
    }

    private class SaveImgDialog extends BaseDialog {

        private final String imageUrl;

        SaveImgDialog(Context context, String imageUrl) {
            super(context);
            this.imageUrl = imageUrl;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_save_img;
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            dialog.setCanceledOnTouchOutside(false);
            setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }

        @Override
        public void help(ViewHelper2 helper) {
            // One listener instance serves both buttons and switches on the view id.
            helper.setOnClickListener(new SaveImgClickListener(this), R.id.tv_save_img, R.id.tv_cancel);
        }

        class SaveImgClickListener implements View.OnClickListener {

            private final SaveImgDialog dialog;

            SaveImgClickListener(SaveImgDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_save_img:
                        // Stored before the check because havePermission or
                        // onRequestPermissionsResult may run after this dialog is gone.
                        pendingImageUrl = dialog.imageUrl;
                        // Request code 33 is the value havePermission and
                        // onRequestPermissionsResult match to start the download.
                        PermissionUtils.checkPermissions(SocialCircleNoticeDetailsActivity.this.mActivity.getPackageManager(),
                                33,
                                SocialCircleNoticeDetailsActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * With app_verify 0 the system prompt is always shown. Otherwise a denial recorded less than
     * AppConfig.logRetentionMillis ago shows a toast instead of asking again; for example, a
     * denial stored 1000 ms ago with a longer window gives the toast, and once the window has
     * passed the prompt returns.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
        } else {
            Boolean write_external_storage_str = kvStore.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            Long write_external_storage_str_time = kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            if (write_external_storage_str) {
                long durationMillisSinceStartup = (System.currentTimeMillis() - write_external_storage_str_time);
                if (durationMillisSinceStartup > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry marks the whole request as denied; an empty grantResults array counts
        // as granted.
        boolean isDenied = false;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isDenied = true;
                break;
            }
        }
        if (!isDenied) {
            if (requestCode == 33) {
                downloadImage(pendingImageUrl);
            }
        } else {
            if (WrapperApplication.getConfigs().app_verify == 0) {
                showPermissionSettingsDialog(getString(R.string.s_disabled_storage));
            } else {
                // The stored time is read before it is refreshed below; on a first denial with
                // nothing stored it reads 0, the elapsed time is huge, and the settings dialog is
                // shown.
                long durationMillisSinceStartup = (System.currentTimeMillis() - kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0));
                if (durationMillisSinceStartup > AppConfig.logRetentionMillis) {
                    showPermissionSettingsDialog(getString(R.string.s_disabled_storage));
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
                // Records the denial and its time so the next applyPermission within the window
                // shows a toast instead of a prompt.
                kvStore.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                kvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // An empty stashed URL skips the download.
        if (requestCode == 33 && !TextUtils.isEmpty(pendingImageUrl))
            downloadImage(pendingImageUrl);
    }

    /**
     * The keyboard's action key is relabelled, and any editor action, whatever its id, sends the
     * text as a reply to the post given here.
     */
    private void setupEditorAction(int scid) {
        inputEditText.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String reply_content_string = inputEditText.getText().toString();
                // Removing focus and hiding the keyboard is the cue the keyboard observer in
                // initView uses to dismiss the input dialog.
                inputEditText.setFocusable(false);
                inputEditText.setFocusableInTouchMode(false);
                inputEditText.clearFocus();
                ((InputMethodManager) mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                //发布评论
                postReply(scid, reply_content_string);
                return true;
            }
        });
    }

    /**
     * Called with the image chosen in the preview pager and offers to save it.
     */
    @Override
    public void onSelected(String imageUrl) {
        showSaveImgDialog(imageUrl);
    }

    public void openImagePreview(int position, List<String> imageUrls) {
        showImagePreview(position, imageUrls);
    }

    /**
     * Does nothing while presenter is null; otherwise it sends scId and the stored "last_time"
     * string as date_time, and the response reaches showContentView as a ListDTO.
     */
    private void loadNotice(boolean needDialog) {
        if (presenter != null) {
            String last_time = WrapperApplication.getDefaultMmkv().decodeString("last_time");
            presenter.setNeedDialog(needDialog);
            presenter.postData(
                    "api/social_circle/get_social_circle_one.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("scid", scId)
                            .put("date_time", last_time)
                            .build(),
                    GlobalListVo.ListDTO.class
            );
        }
    }

    /**
     * reply_user_id and rid are added only in comment-reply mode, which then requires replyTarget
     * to be set.
     */
    private void postReply(int scid, String reply_content_string) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("scid", scid);
        params.put("contents", reply_content_string);
        if (replyType == 2) {
            params.put("reply_user_id", replyTarget.user_id);
            params.put("rid", replyTarget.rid);
        }
        presenter.postData(
                "api/social_circle/post_reply_social_circle.html",
                new CategoryRequest().build(),
                params.build(),
                ReplyScVo.class
        );

    }

    /**
     * Sends only the post id; the resulting like count, flag and list come back as AgreeScVo.
     */
    private void likeNotice(int scid) {
        presenter.postData(
                "api/social_circle/post_agree_social_circle.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("scid", scid).build(),
                AgreeScVo.class
        );
    }

    /**
     * On success showContentView shows a toast, sets result 35 and finishes the activity.
     */
    private void deletePost(int id) {
        presenter.postData(
                "api/social_circle/del_social_circle.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("scid", id).build(),
                BaseVo.class
        );
    }


    /**
     * Each call builds a new dialog and overwrites the field, so the observer only dismisses the
     * latest one.
     */
    private void showEditInputDialog(String hint, int id) {
        editInputDialog = new EditInputDialog(mActivity, hint, id);
        editInputDialog.show();
    }

    //点赞 逗号隔开
    private String joinAgreeNames(List<AgreeScVo.AgreeListDTO> agreeListDTOS) {
        // Names are joined with "、" after getDisplayName substitution, so names A, B and C give
        // "A、B、C", while an empty list leaves the buffer null and returns "".
        StringBuffer stringBuffer = null;
        for (int i = 0; i < agreeListDTOS.size(); i++) {
            if (stringBuffer == null) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(getDisplayName(agreeListDTOS.get(i).user_id, agreeListDTOS.get(i).nick_name));
            } else {
                stringBuffer.append("、");
                stringBuffer.append(getDisplayName(agreeListDTOS.get(i).user_id, agreeListDTOS.get(i).nick_name));
            }
        }
        if (stringBuffer != null)
            return stringBuffer.toString();
        else
            return "";
    }
}
