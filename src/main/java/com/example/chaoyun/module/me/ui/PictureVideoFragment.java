/*
 * Shows a paged list of the user's favorited chat pictures and videos, lets the user delete or pin
 * the selected entries, and opens a tapped entry. onRefresh and onLoadMore set page and maxId, and
 * getList posts the list request. The presenter reports each reply through showContentView, which
 * routes by URL either to handleIMFavoriteVo or to the success handling for delete and pin. The
 * host sends commands as result codes to onActivityResult. A tap stores the item in tempItem and
 * tempDTO and starts a storage permission check whose granted path ends in enterVideoView, and
 * denials are stored in MMKV with a timestamp to space out repeated requests when app_verify is
 * non-zero.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.AppConstants;
import com.example.chaoyun.util.MediaCache;
import app.permission.PermissionRequester;
import app.base.fragment.BaseListFragment;
import app.core.AppConfig;
import app.feature.main.common.widget.listener.FavoriteListListener;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.ChatFragment;
import com.example.chaoyun.module.me.adapter.PictureVideoAdapter;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.ImFavoriteVoV2;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * Implements the refresh, load-more, item-action and permission callbacks, so this one object is
 * registered with the refresh layout, the adapter's load-more module and PermissionUtils.
 */
public class PictureVideoFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, PictureVideoAdapter.PictureActionListener,
        PermissionUtils.PermissionCallback {
    /**
     * Both dialogs are static, so a new dialog of either kind cancels the one shown before, even
     * one created by another instance of this fragment.
     */
    public static AlertDialog appSettingsDialog;
    public static AlertDialog allFilesDialog;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public PictureVideoAdapter pictureVideoAdapter;
    /**
     * Set from result code 19 in onActivityResult and passed on to the adapter, which switches its
     * selection mode.
     */
    public boolean isEditor;
    /**
     * Read from the arguments in initView2; 0 opens the tapped media here, 1 or 2 hands the tapped
     * item to callback, and any other value makes a tap do nothing after the permission check.
     */
    public int pageType;
    /**
     * Told through onEmptyResult after a delete or pin succeeds, and given items through
     * showImFavorites.
     */
    public FavoriteListListener callback;
    /**
     * True only when the last list reply had has_more equal to 1; onLoadMore reads it to decide
     * between asking for another page and ending load-more.
     */
    public boolean isMore;
    /**
     * Pages count from 1; onRefresh resets page to 1 and maxId to 0, and handleIMFavoriteVo stores
     * each reply's max_id so the next page request sends it back.
     */
    public int page = 1;
    public int maxId = 0;
    /**
     * Holds the storage-denial flag and its time, read in applyPermission and written in
     * onRequestPermissionsResult.
     */
    public MMKV kv;
    public String cameraPath;
    /**
     * The tapped entry is kept here because the permission result arrives later, and
     * enterVideoView reads tempDTO only then.
     */
    public ImFavoriteVoV2.Month tempItem;
    public ImFavoriteVo.ListDTO tempDTO;

    /**
     * The callback is kept in a field, not in the arguments bundle; a fragment recreated by the
     * system takes its host activity as the callback in onAttach. pageType travels in the bundle
     * and is read in initView2.
     */
    public static PictureVideoFragment newInstance(FavoriteListListener callback, int pageType) {
        PictureVideoFragment pictureVideoFragment = new PictureVideoFragment();
        pictureVideoFragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        pictureVideoFragment.setArguments(bundle);
        return pictureVideoFragment;
    }

    /**
     * Joins the fid of each selected item with a leading comma and strips the first character, so
     * fids 5 and 9 give ",5,9" and then "5,9". With nothing selected only a toast is shown and no
     * request is sent; success is handled in showContentView.
     */
    private void getNetData() {
        StringBuffer stringBuffer = new StringBuffer();
        List<ImFavoriteVo.ListDTO> selectedItems = pictureVideoAdapter.getSelectedItems();
        Log.i("dev", "CollectFragment" + selectedItems.size());
        if (selectedItems.size() != 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                stringBuffer.append(",");
                stringBuffer.append(selectedItems.get(i).fid);
            }
            presenter.setNeedDialog(true);
            presenter.postData("api/v180.user_favorite/remove_im_favorite.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("id", stringBuffer.toString().substring(1))
                            .build(), BaseVo.class);
        } else {
            showToast(getString(R.string.s_selec_picture_video));
        }
    }

    /**
     * Refresh and load-more pass false, so list loads run without the presenter's dialog, while
     * delete and pin show it.
     */
    private void getList(boolean needDialog) {
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/v180.user_favorite/get_im_favorite_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("max_id", maxId)
                        .put("page", page).build(), ImFavoriteVo.class);
    }

    /**
     * Relies on tempDTO being set by onItemClicked. For pageType 0, an entry whose type is "video"
     * is fetched with downloadMp4 and any other type is treated as an image and fetched with
     * downloadImage; the opened screen gets the local path that MediaCache reports.
     */
    private void enterVideoView() {
        if (pageType == 0) {
            switch (tempDTO.type) {
                case "video":
                    onLoading();
                    MediaCache.getInstance().downloadMp4(tempDTO.url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadFailed() {
                            // The failure toast goes through runOnUiThread, so it is shown on the
                            // UI thread whichever thread reports the failure.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.s_current_video));
                                }
                            });
                            onStopLoading();
                        }

                        @Override
                        public void onDownloadSuccess(String path) {
                            Log.i("devvideo", "mMd5=" + path);
                            // The action string is appTag followed by
                            // ".VideoViewActivityV2.action.ENTER". It is started from the
                            // application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
                            Intent intent = new Intent(String.format("%1$s%2$s", AppConstants.appTag,
                                    ".VideoViewActivityV2.action.ENTER"));
                            // Passes the entry's cover image and a Uri built from the downloaded
                            // file's local path.
                            intent.putExtra("camera_image_path", tempDTO.cover_image);
                            intent.putExtra("camera_video_path", Uri.parse(path));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TUIKit.getAppContext().startActivity(intent);
                            onStopLoading();
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("devvideo", "进度=" + progress);
                        }
                    });
                    break;
                default:
                    MediaCache.getInstance().downloadImage(tempDTO.url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadFailed() {
                            Log.i("devvideo", "失败=");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.s_current_image));
                                }
                            });
                            onStopLoading();
                        }

                        @Override
                        public void onDownloadSuccess(String path) {
                            Log.i("devvideo", "成功=");
                            // The image viewer is given the downloaded local path and is told the
                            // image is not the user's own message.
                            Intent intent = new Intent(TUIKit.getAppContext(), PhotoViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("image_data", path);
                            intent.putExtra("self_message", false);
                            startActivity(intent);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("devvideo", "进度=" + progress);
                        }
                    });
                    break;
            }
        } else if (pageType == 1 || pageType == 2) {
            // The single tapped entry is wrapped in a list because showImFavorites takes a list,
            // the same form used for the multi-select case with result code 101.
            List<ImFavoriteVo.ListDTO> callbackFiles = new ArrayList<>();
            callbackFiles.add(tempDTO);
            callback.showImFavorites(callbackFiles);
        }
    }

    /**
     * Takes the selected ids as one string from the adapter; an empty string gives a toast and no
     * request. The request sends type 4, and success makes showContentView reload from page 1.
     */
    private void setTop() {
        String id = pictureVideoAdapter.getSelectedIds();
        if (TextUtils.isEmpty(id)) {
            showToast(getString(R.string.s_selec_picture_video));
        } else {
            presenter.setNeedDialog(true);
            presenter.postData("api/v180.user_favorite/set_favorite_top.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("id", id)
                            .put("type", 4)
                            .build(), TextFavoriteListVo.class);
        }
    }

    /**
     * On page 1 the list is replaced, refresh is finished and load-more is switched back on after
     * onRefresh turned it off; an empty first page also sets the empty view. Later pages are
     * appended and the pending load-more is marked complete.
     */
    private void handleIMFavoriteVo(ImFavoriteVo imFavoriteVo) {
        maxId = imFavoriteVo.max_id;
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (imFavoriteVo.list.size() == 0) {
                pictureVideoAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            pictureVideoAdapter.replaceFavorites(imFavoriteVo.list);
            pictureVideoAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            pictureVideoAdapter.refreshFavorites(imFavoriteVo.list);
            pictureVideoAdapter.getLoadMoreModule().loadMoreComplete();
        }
        isMore = imFavoriteVo.has_more == 1;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        kv = WrapperApplication.getDefaultMmkv();
        pageType = getArguments().getInt("pageType");
        pictureVideoAdapter = new PictureVideoAdapter(this);
        mNestedRefreshLayout.setOnRefreshListener(this);
        pictureVideoAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(pictureVideoAdapter);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load goes through onRefresh, so it uses the same page and maxId reset as a
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // When isMore is true the page number is raised first, so after page 1 with has_more 1 the
        // request asks for page 2 with the max_id from page 1.
        if (isMore) {
            page++;
            getList(false);
        } else {
            pictureVideoAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 loads, so no next-page request can run against the page
        // and maxId being reset; handleIMFavoriteVo turns it back on.
        pictureVideoAdapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        maxId = 0;
        getList(false);
    }

    @Override
    public void onDataEmpty() {
        pictureVideoAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
    }

    public int getSelectedCount() {
        return pictureVideoAdapter.getSelectedItems().size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 19 && data != null) {
            isEditor = data.getBooleanExtra("editor", false);
            if (pictureVideoAdapter != null) {
                pictureVideoAdapter.setEditor(isEditor);
            }
        } else if (resultCode == 1) {
            onRefresh();
        } else if (resultCode == 35) {
            getNetData();
        } else if (resultCode == 101) {
            List<ImFavoriteVo.ListDTO> callbackFiles = pictureVideoAdapter.getSelectedItems();
            // With no selection only a toast is shown, so callback is never given an empty list
            // here.
            if (callbackFiles == null || callbackFiles.size() == 0) {
                showToast(getString(R.string.s_selec_picture_video));
            } else {
                callback.showImFavorites(callbackFiles);
            }
        } else if (resultCode == 39) {
            setTop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_video;
    }

    @Override
    public void onAttach(Context context) {
        // A callback set by newInstance is kept; only when it is null does the host activity
        // become the callback, and only if it implements FavoriteListListener.
        super.onAttach(context);
        if (callback == null && context instanceof FavoriteListListener) {
            callback = (FavoriteListListener) context;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/v180.user_favorite/get_im_favorite_list.html")) {
            handleIMFavoriteVo((ImFavoriteVo) vo);
        } else if (url.contains("api/v180.user_favorite/remove_im_favorite.html")) {
            showToast(getString(R.string.s_delete_success));
            pictureVideoAdapter.removeSelected();
            // After a delete or pin the host is told through onEmptyResult; a pin also reloads the
            // list from page 1.
            callback.onEmptyResult();
        } else if (url.contains("api/v180.user_favorite/set_favorite_top.html")) {
            showToast(getString(R.string.s_top_success));
            onRefresh();
            callback.onEmptyResult();
        }
    }

    @Override
    public void onItemClicked(ImFavoriteVoV2.Month month, ImFavoriteVo.ListDTO dto) {
        tempItem = month;
        tempDTO = dto;
        PermissionUtils.checkPermissions(getActivity().getPackageManager(), RC_STORAGE_PERMISSION, this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The request code passed to the permission check, and the only one onRequestPermissionsResult
     * acts on.
     */
    private static final int RC_STORAGE_PERMISSION = 33;

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
        } else {
            boolean isWriteExternalStorage = kv.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long saveIsWriteExternalStorage = kv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            if (isWriteExternalStorage) {
                if (System.currentTimeMillis() - saveIsWriteExternalStorage > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permissions, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // On Android 11 (API 30) and above, all-files access is needed as well; without it the
        // dialog is shown and the method returns before enterVideoView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //安卓11及以上
            if (!Environment.isExternalStorageManager()) {
                //没有文件管理权限
                Log.i("devsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                showAllFilesPermissionDialog(getString(R.string.s_please_authorize));
                return;
            } else {
                Log.i("devsys", "有MANAGE_EXTERNAL_STORAGE权限");
            }
        }
        enterVideoView();
    }

    /**
     * Cancels any earlier dialog of this kind, then offers the system all-files access screen,
     * targeted at this app through a "package:" URI.
     */
    private void showAllFilesPermissionDialog(String msg) {
        if (allFilesDialog != null) {
            allFilesDialog.cancel();
        }
        allFilesDialog = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        allFilesDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allFilesDialog.cancel();
                    }
                })
                .create();
        allFilesDialog.show();
    }

    /**
     * Opens this app's system details screen, where a denied permission can be granted by hand.
     * The dialog is shown only while the host activity is neither gone nor finishing.
     */
    private void showAppSettingsDialog(String msg) {
        if (appSettingsDialog != null) {
            appSettingsDialog.cancel();
        }
        appSettingsDialog = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                        //注意就是"package",不用改成自己的包名
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        appSettingsDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appSettingsDialog.cancel();
                    }
                })
                .create();
        //宿主Activity已销毁或正在结束时不显示
        if (!ChatFragment.isActivityGone(getActivity())) {
            if (!getActivity().isFinishing()) {
                appSettingsDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_STORAGE_PERMISSION:
                // With null results, both storage permissions are checked through the
                // PackageManager for the package name given in the call, and the check is started
                // again only if either one is missing.
                if (null == grantResults) {
                    PackageManager pkm = mActivity.getPackageManager();
                    boolean isAudioPermission = (pkm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED && pkm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED);
                    if (isAudioPermission) {
                        //有权限
                    } else {
                        //没有权限
                        PermissionUtils.checkPermissions(getActivity().getPackageManager(), RC_STORAGE_PERMISSION, this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    // An empty results array leaves allGranted true and so counts as granted.
                    boolean allGranted = true;
                    for (int i = 0, length = grantResults.length; i < length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            allGranted = false;
                            break;
                        }
                    }
                    if (allGranted) {
                        // Clearing the flag and time on a grant makes applyPermission request
                        // straight away the next time.
                        kv.encode("WRITE_EXTERNAL_STORAGE_STR", false);
                        kv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                        havePermission(RC_STORAGE_PERMISSION);
                    } else {
                        // On denial, app_verify 0 always shows the settings dialog. Otherwise the
                        // settings dialog is shown only when the stored denial time is older than
                        // AppConfig.logRetentionMillis, and a toast is shown if not. With no
                        // stored time the default 0 is used, so the age is the whole current epoch
                        // time. The flag and the current time are then stored, starting a new
                        // span.
                        if (WrapperApplication.getConfigs().app_verify == 0) {
                            showAppSettingsDialog(getString(R.string.s_ban_on_storage));
                        } else {
                            long saveIsWriteExternalStorage = kv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
                            if (System.currentTimeMillis() - saveIsWriteExternalStorage > AppConfig.logRetentionMillis) {
                                showAppSettingsDialog(getString(R.string.s_ban_on_storage));
                            } else {
                                showToast(getString(R.string.s_store_permissions));
                            }
                            kv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                            kv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
