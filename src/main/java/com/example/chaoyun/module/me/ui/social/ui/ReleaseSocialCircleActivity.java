/*
 * Composes and posts a social circle entry made of text plus either pictures or one video, with a
 * visibility setting. initView uses the "type" extra to pick the mode: a 3-column picture grid
 * whose last tile opens the picker, or a single video panel. Picked media arrive in
 * onMediaSelected. Pictures go into the adapter. For a video, the code picks a file path, reads
 * its size and rotation, keeps a possibly rotated first frame in BitmapHolder and shows a
 * thumbnail. submit checks the input, builds a multipart request and posts it. canSubmit blocks
 * repeat posts until onError for that URL re-enables it, and a successful post returns the new
 * list to the caller and finishes.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.luck.picture.lib.config.PictureMimeType;
import com.gyf.immersionbar.ImmersionBar;
import app.net.request.ApiResult;
import app.wrapper.kit.media.BitmapHolder;
import com.example.chaoyun.util.ColorUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.social.adapter.ReleaseSocialCircleAdapter;
import com.example.chaoyun.module.me.vo.SocialCircleVo;
import com.example.chaoyun.module.me.vo.TempPicVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 发布社交圈
 */
public class ReleaseSocialCircleActivity extends WrapperPickerActivity<CommonPresenter> {
    @BindView(R.id.status_bar_view)
    public View status_bar_view;
    @BindView(R.id.et_input_sc_xf)
    public EditText et_input_sc_xf;
    @BindView(R.id.tv_input_sc_xf_number)
    public TextView tv_input_sc_xf_number;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_rsc_video_add)
    public ImageView iv_rsc_video_add;
    @BindView(R.id.tv_public_way)
    public TextView tv_public_way;
    //video
    @BindView(R.id.rl_rsc_video)
    public RelativeLayout rl_rsc_video;
    @BindView(R.id.iv_delete_video)
    public ImageView iv_delete_video;
    @BindView(R.id.iv_play_video)
    public ImageView iv_play_video;
    @BindView(R.id.iv_video_image)
    public ImageView iv_video_image;

    public ReleaseSocialCircleAdapter adapter;
    /**
     * Compared with the adapter's whole data size. For example, with 4 entries in the grid, a tap
     * on the last one opens the picker for up to 10 - 4 = 6 more.
     */
    public int maxCount = 10;
    /**
     * Overwritten in initView from the "type" extra. If that extra is missing, it becomes 0, which
     * matches neither mode, so no picture or video branch runs anywhere.
     */
    public int mediaType = TYPE_PICTURE;
    public LocalMedia localMedia;
    /**
     * Sent as view_type: 0 when the all-visible option is chosen (the default), 1 for
     * friends-only, both set in showPublicWayDialog.
     */
    public int viewType = 0;
    public String videoPath;
    /**
     * Strings read from video metadata and swapped for 90-degree videos. They are null before a
     * video is picked and after it is deleted.
     */
    public String videoWidth, videoHeight;
    /**
     * Sent as video_image_rotate: 1 when the metadata rotation is "90", otherwise 0.
     */
    public int videoRotate;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Cleared at the start of submit so repeated taps do not post twice. It is set again on a
     * failed check or on an error for the post URL.
     */
    public boolean canSubmit = true;

    public static Intent newIntent(Context context, int mediaType) {
        return new Intent(context, ReleaseSocialCircleActivity.class)
                .putExtra("type", mediaType);
    }

    /**
     * Every branch that returns early restores canSubmit first; otherwise the button would stay
     * dead after the toast.
     */
    private void submit() {
        if (canSubmit) {
            canSubmit = false;
            String contents = et_input_sc_xf.getText().toString();
            ParamsBuilder paramsBuilder = new ParamsBuilder();
            paramsBuilder.put("type", mediaType);
            paramsBuilder.put("view_type", viewType);
            paramsBuilder.put("contents", contents);
            if (mediaType == TYPE_PICTURE) {
                List<TempPicVo> list = adapter.getPictures();
                // Picture mode needs at least one picture or some text. Text alone is enough, and
                // so is a picture with no text.
                if (list.size() == 0 && TextUtils.isEmpty(contents)) {
                    canSubmit = true;
                    showToast(getString(R.string.s_input_c));
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    TempPicVo vo = list.get(i);
                    // Each picture gets an indexed key, so two pictures go up as picture_list[0]
                    // and picture_list[1].
                    paramsBuilder.put(String.format("picture_list[%1$s]", i), new File(vo.path));
                    paramsBuilder.put("detail_width", vo.Width);
                    paramsBuilder.put("detail_height", vo.Height);
                }
            } else if (mediaType == TYPE_VIDEO) {
                // videoPath is null until a video is picked and becomes null again after the
                // delete button, so both cases stop here.
                if (TextUtils.isEmpty(videoPath)) {
                    canSubmit = true;
                    showToast(getString(R.string.s_select_video));
                    return;
                }
                paramsBuilder.put("video_file", new File(videoPath));
                paramsBuilder.put("detail_width", videoWidth);
                paramsBuilder.put("detail_height", videoHeight);
                paramsBuilder.put("video_image_rotate", videoRotate);
            }
            // canSubmit stays false after this. Only onError for this URL re-enables it, and
            // success finishes the activity.
            presenter.postData("api/social_circle/post_social_circle.html", new CategoryRequest().build(), paramsBuilder.build(), SocialCircleVo.class);
        }
    }


    /**
     * A full-width sheet at the bottom. Choosing an option updates the label and viewType and
     * closes the sheet; Cancel only closes it.
     */
    private void showPublicWayDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_public_way;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_visible_only_friends:
                                tv_public_way.setText(ReleaseSocialCircleActivity.this.getString(R.string.s_visible_only_friends));
                                viewType = 1;
                                dismiss();
                                break;
                            case R.id.tv_all_visible:
                                tv_public_way.setText(ReleaseSocialCircleActivity.this.getString(R.string.s_all_visible));
                                viewType = 0;
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_all_visible, R.id.tv_visible_only_friends, R.id.tv_cancel);
            }
        }.show();
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_release_social_circle;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent getIntent) {
    }

    @Override
    public void onMediaSelected(List<LocalMedia> result) {
        if (mediaType == TYPE_PICTURE) {
            for (int i = 0; i < result.size(); i++) {
                LocalMedia localMedia = result.get(i);
                String path = localMedia.getRealPath();
                // The true flag is the state the delete listener checks, so picked pictures can be
                // removed from the grid.
                adapter.addPicture(new TempPicVo(0, path, true, localMedia.getWidth(), localMedia.getHeight()));
            }
        } else if (mediaType == TYPE_VIDEO) {
            // The add button is swapped for the delete and play icons before the metadata is read.
            iv_delete_video.setVisibility(View.VISIBLE);
            iv_rsc_video_add.setVisibility(View.GONE);
            iv_play_video.setVisibility(View.VISIBLE);
            // Only the first selected item is used in video mode.
            localMedia = result.get(0);
            Log.i("jdoe", localMedia.getWidth() + "==" + localMedia.getHeight());
            // Chooses the path: the cut path when cut but not compressed, the compressed path
            // whenever it is compressed, and otherwise the original path.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                videoPath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                videoPath = localMedia.getCompressPath();
            } else {
                videoPath = localMedia.getPath();
            }
            // A path without a '.' is replaced with getRealPath(), the same getter used for picture
            // paths.
            if (!videoPath.contains(".")) videoPath = localMedia.getRealPath();
            // Glide gets a Uri only when the original content path is used unchanged; cut or
            // compressed output is loaded as a plain file path.
            Object videoUrl = PictureMimeType.isContent(videoPath) && !localMedia.isCut() && !localMedia.isCompressed() ? Uri.parse(videoPath) : videoPath;
            try {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                // Metadata is read from the string path. Any exception in this block shows the
                // retry toast instead of filling the size fields.
                media.setDataSource(videoPath);
                String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotationString = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // a video rotated by 90 degrees reports width and height swapped
                if ("90".equals(rotationString)) {
                    videoRotate = 1;
                    videoWidth = height;
                    videoHeight = width;
                } else {
                    videoRotate = 0;
                    videoWidth = width;
                    videoHeight = height;
                }
                Log.i("jdoe", "wid" + videoWidth + "hei" + videoHeight);
                Bitmap bitmap = media.getFrameAtTime();
                // The frame from getFrameAtTime is stored rotated for 90-degree videos, so it
                // matches the swapped width and height.
                BitmapHolder.setBitmap(rotationString.equals("90") ? rotateBitmap(bitmap, 90) : bitmap);
                Glide.with(mActivity).load(videoUrl)
                        .centerCrop()
                        .placeholder(R.color.colorBack)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(iv_video_image);
            } catch (Exception e) {
                showToast(getString(R.string.s_video_again));
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, @NonNull TitleView titleView, Intent getIntent) {
        // The theme colour string is parsed by Color.parseColor, and ImmersionBar then uses
        // status_bar_view as the status bar background.
        status_bar_view.setBackgroundColor(Color.parseColor(ColorUtil.getThemeColor()));
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(status_bar_view).init();
        mediaType = getIntent().getIntExtra("type", 0);
        switch (mediaType) {
            case TYPE_PICTURE:
                mRecyclerView.setVisibility(View.VISIBLE);
                rl_rsc_video.setVisibility(View.GONE);
                // Picture mode only: builds the grid, registers the delete icon for child clicks
                // and appends the placeholder tile last.
                adapter = new ReleaseSocialCircleAdapter(9);
                mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                mRecyclerView.setAdapter(adapter);
                // The child click listener fires only for ids registered here, so iv_delete must
                // be added before its taps reach the listener.
                adapter.addChildClickViewIds(R.id.iv_delete);
                adapter.addPlaceholder();
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (view.getId() == R.id.iv_delete) {
                            TempPicVo item = (TempPicVo) adapter.getItem(position);
                            // Entries whose state is false are never removed by the delete icon.
                            if (item.state) {
                                ReleaseSocialCircleActivity.this.adapter.removeItem(position);
                            }
                        }
                    }
                });
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (adapter.getData().size() < maxCount) {
                            // Only a tap on the last position opens the picker, and only while the
                            // data size is below maxCount.
                            if (position == adapter.getData().size() - 1) {
                                openPickerWithCrop(maxCount - adapter.getData().size(), false, true, false, false);
                            }
                        }
                    }
                });
                break;
            case TYPE_VIDEO:
                mRecyclerView.setVisibility(View.GONE);
                rl_rsc_video.setVisibility(View.VISIBLE);
                break;
        }
        et_input_sc_xf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length out of 200, for example "12/200" for 12 characters. An
                // empty field shows nothing.
                String trim = s.toString();
                if (!TextUtils.isEmpty(trim))
                    tv_input_sc_xf_number.setText(String.format("%1$s/200", trim.length()));
                else
                    tv_input_sc_xf_number.setText("");
            }
        });

    }

    /**
     * Rotates by the given degrees about the centre into a new ARGB_8888 bitmap whose width and
     * height are swapped. Trace at 90 for a 4x2 source: the rotation's translation is (3, -1), the
     * shift is (2 - 3, 0 + 1) = (-1, 1), and the final translation is (2, 0), so the image fills
     * the new 2x4 bitmap.
     */
    public Bitmap rotateBitmap(Bitmap origin, int alpha) {
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha, origin.getWidth() / 2.0f, origin.getHeight() / 2.0f);
        float par1 = alpha == 90 ? origin.getHeight() : origin.getHeight();
        float par2 = alpha == 90 ? 0f : origin.getWidth();
        float[] points = new float[9];
        matrix.getValues(points);
        // move the rotated image back into the visible area
        matrix.postTranslate(par1 - points[2], par2 - points[5]);
        // The target is always height by width of the source, for any angle passed in.
        Bitmap newBM = Bitmap.createBitmap(origin.getHeight(), origin.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(newBM);
        canvas.drawBitmap(origin, matrix, paint);
        return newBM;
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Only errors whose message contains the post URL re-enable submitting; other failures
        // leave canSubmit as it is.
        if (result.getMessage().contains("api/social_circle/post_social_circle.html")) {
            canSubmit = true;
        }
    }

    @Override
    public void showContentView(String url, BaseVo mBaseVo) {
        if (url.contains("api/social_circle/post_social_circle.html")) {
            SocialCircleVo vo = (SocialCircleVo) mBaseVo;
            // Result code 1 carries the returned list under "list" to the activity that started
            // this one, and the screen then closes.
            setResult(1, new Intent().putExtra("list", (Serializable) vo.list));
            showToast(getString(R.string.s_release_success));
            finish();
        }
    }

    @OnClick({R.id.iv_delete_video, R.id.tv_get_wechat, R.id.iv_rsc_video_add, R.id.iv_video_image,
            R.id.ll_public_way, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_wechat:
                submit();
                break;
            case R.id.iv_rsc_video_add:
                // Opens the picker with the limit 20 * 1024 and true as its second flag, as the
                // framework's openPickerByMaxSize defines them.
                openPickerByMaxSize(20 * 1024L, true);
                break;
            case R.id.iv_delete_video:
                // Clears every video field, so submit reports that no video is selected and the
                // metadata of a deleted video is not posted.
                iv_video_image.setImageDrawable(null);
                videoPath = null;
                videoWidth = null;
                videoHeight = null;
                videoRotate = 0;
                iv_delete_video.setVisibility(View.GONE);
                iv_rsc_video_add.setVisibility(View.VISIBLE);
                iv_play_video.setVisibility(View.GONE);
                break;
            case R.id.iv_video_image:
                // Previews the most recently picked video item stored in onMediaSelected.
                previewMediaItem(0, localMedia);
                break;
            case R.id.ll_public_way:
                showPublicWayDialog();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * The argument is ignored, so the superclass always receives true.
     */
    @Override
    public void setInterceptable(boolean interceptable) {
        super.setInterceptable(true);
    }
}
