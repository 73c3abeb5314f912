/*
 * Sends one message to every friend in a list handed over by intent, reusing the chat input panel
 * as a composer. initView loads the list and adds custom more-panel actions. Permission results
 * lead to the media picker or to capture, and the picker, capture, text and audio callbacks each
 * fan the content out into one send per friend. Every send callback, success or failure, lands in
 * onSendResult, which counts them against friends times mediaCount and closes the screen with
 * result 3 once enough have arrived. sendType and thumbnailPath are shared between the send
 * methods and onSendResult, and decide whether a video snapshot is deleted at the end.
 */
package com.example.chaoyun.module.massmailing.ui;

import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.orderdb.ContentResizer;
import app.permission.PermissionRequester;
import common.core.base.util.ChannelFragment;
import com.example.chaoyun.util.BitmapUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.ImFriendAsMyConfigVo;
import com.example.chaoyun.module.im.vo.MessageInfoV2;
import com.example.chaoyun.module.me.ui.CollectActivity;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.PermissionApplyImi;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.vo.AudioInterface;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.MessageInfoInterface;
import com.tencent.qcloud.tim.uikit.modules.vo.MessageInfoV4;
import com.tencent.qcloud.tim.uikit.modules.vo.ReferenceVo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 群发
 */
public class MassMailingActivity extends WrapperPickerActivity<CommonPresenter>  implements PermissionApplyImi, PermissionUtils.PermissionCallback, MessageInfoInterface, AudioInterface {
    @BindView(R.id.chat_layout)
    public ChatLayout chatLayout;

    @BindView(R.id.tv_mass_number)
    public TextView tvMassNumber;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;

    /**
     * Taken from chatPanel in initView and hidden, so the panel's own title bar never shows on
     * this screen.
     */
    public TitleBarLayout titleBar;
    public InputLayout inputLayout;
    /**
     * Set in initView to the same instance as chatLayout; the input wiring goes through this
     * alias.
     */
    public ChatLayout chatPanel;
    /**
     * Assigned in initView; applyPermission reads the stored permission flags and timestamps from
     * it, so permission requests must come after initView has run.
     */
    public MMKV mmkvStore;
    /**
     * Last text typed into the panel; showContentView sends this same value again after the friend
     * config response arrives.
     */
    public String messageText;
    /**
     * Snapshot image saved for the most recent video picked; only this one path is deleted in
     * onSendResult, so with several videos in one pick each new snapshot replaces the previous
     * path here.
     */
    public String thumbnailPath;
    /**
     * Replaced in initView by the list from the intent extra "list"; its size multiplies into the
     * finish threshold in onSendResult.
     */
    public List<FriendVo> friends = new ArrayList<>();
    /**
     * Counts every send callback, success or failure; it is only ever incremented, so it
     * accumulates across all sends this screen makes.
     */
    public int sentCount;
    /**
     * Number of picked items dispatched in the last onMediaSelected; it is zero for text and
     * audio, where Math.max in onSendResult treats it as 1.
     */
    private int mediaCount;
    /**
     * Overwritten by each send call, so the value left by the last send decides whether
     * onSendResult deletes the snapshot.
     */
    public int sendType;//1视频 0其他
    /**
     * Exposes the base activity's mActivity so the anonymous action units can pass it as a
     * Context.
     */
    public static Activity activityOf(MassMailingActivity activity) {
        return activity.mActivity;
    }
    /**
     * Set when storage permission is granted and the picker opens; onMediaSelected clears it and
     * ignores results while it is false, so one pick is sent only once.
     */
    public boolean isPickingMedia;

    /**
     * Packs the friend list under "list"; the cast to Serializable means the list passed in must
     * really be serializable, or the cast throws.
     */
    public static Intent createIntent(Context context, List<FriendVo> friends){
        Intent intent = new Intent(context, MassMailingActivity.class);
        intent.putExtra("list",(Serializable)friends);
        return intent;
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_mass_mailing;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView title, Intent intent) {
        mmkvStore = WrapperApplication.getDefaultMmkv();
        title.setTitle(getString(R.string.s_a_mass));
        friends = (List<FriendVo>) getIntent().getSerializableExtra("list");
        ContentResizer.attach(this);
        // friends must already be read from the intent here, because the counter and name labels
        // use it; five friends fill s_send_number with "5".
        tvMassNumber.setText(String.format(getString(R.string.s_send_number),String.valueOf(friends.size())));
        tvUserName.setText(buildNickNames(friends));
        chatPanel = chatLayout;
        chatPanel.initDefault();
        titleBar = chatPanel.getTitleBar();
        // Hides the chat panel's built-in title bar.
        titleBar.setVisibility(View.GONE);
        inputLayout = chatPanel.getInputLayout();
        // Registers this activity as the panel's permission and audio callback target.
        inputLayout.setPermissionApplyImi(this);
        inputLayout.setAudioInterface(this);
        // Turns off the panel's built-in photo, capture, file and video actions, which the custom
        // units added below stand in for.
        inputLayout.disableSendPhotoAction(true);
        inputLayout.disableCaptureAction(true);
        inputLayout.disableSendFileAction(true);
        inputLayout.disableVideoRecordAction(true);
        chatPanel.getInputLayout().setMassType(true);
        // 更多面板：发送图片
        InputMoreActionUnit action1 = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int iconId) {
                // Request code 34 ties this to the storage branch of applyPermission and to
                // havePermission, which opens the media picker.
                PermissionUtils.checkPermissions(getPackageManager(), 34, MassMailingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        };
        action1.setIconResId(R.mipmap.thumb);
        action1.setTitleId(R.string.s_photo);
        // 更多面板：拍摄
        InputMoreActionUnit action3 = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int iconId) {
                // Request code 32 selects the camera branch of applyPermission; havePermission
                // then starts capture and recording with this activity passed in.
                PermissionUtils.checkPermissions(getPackageManager(), 32, MassMailingActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

            }
        };
        action3.setIconResId(R.mipmap.paizhao_copy);
        action3.setTitleId(R.string.s_shooting);
        // 更多面板：收藏
        InputMoreActionUnit action4 = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int iconId) {
                // Opens the favorites screen with the friend list under request code 23; a non-OK
                // result code of 23 coming back makes onActivityResult close this screen too.
                startActivityForResult(CollectActivity.createIntentWithFriends(activityOf(MassMailingActivity.this),getFriendList(MassMailingActivity.this),2),23);
            }
        };
        action4.setIconResId(R.mipmap.collection_ls);
        action4.setTitleId(R.string.s_collection);
        // 更多面板：自定义功能
        InputMoreActionUnit action5 = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int iconId) {
                ToastUtil.toastShortMessage("自定义的更多功能4");
            }
        };


        inputLayout.addAction(action1);
        inputLayout.addAction(action3);
        inputLayout.addAction(action4);
        inputLayout.addAction(action5);

    }
    /**
     * Returns the live list, not a copy, as a raw List for the favorites intent.
     */
    public static List  getFriendList(MassMailingActivity activity){
        return activity.friends;
    }
    /**
     * Joins every friend identifier with commas, so ids a, b, c become "a,b,c", and posts them as
     * to_user_id. Nothing is posted for an empty list because the buffer stays null. The reply is
     * handled in showContentView.
     */
    private void requestFriendConfig(){
        StringBuffer buffer=null;
        for (int i=0;i<friends.size();i++){
            if (buffer==null){
                buffer=new StringBuffer();
                buffer.append(friends.get(i).identifier);
            }else {
                buffer.append(",");
                buffer.append(friends.get(i).identifier);
            }
        }
        if (buffer!=null){
            presenter.postData("api/im/get_im_my_as_friends_config_list.html",new CategoryRequest().build(),new ParamsBuilder().put("to_user_id",buffer.toString()).build(), ImFriendAsMyConfigVo.class);
        }
    }
    /**
     * Builds the comma-separated recipient label. When the global im_yinshen_open switch is 1,
     * friends with isYinsi 1 show as "*", so A (isYinsi 0) and B (isYinsi 1) give "A,*". With the
     * switch off they give "A,B".
     */
    private String buildNickNames(List<FriendVo> friends){
        StringBuffer buffer=null;
        for (int i=0;i<friends.size();i++){
            if (WrapperApplication.getEnhanceConfig().im_yinshen_open==1&&friends.get(i).isYinsi==1){
                if (buffer==null){
                    buffer=new StringBuffer();
                    buffer.append("*");
                }else {
                    buffer.append(",");
                    buffer.append("*");
                }
            }else {
                if (buffer==null){
                    buffer=new StringBuffer();
                    buffer.append(friends.get(i).nickName);
                }else {
                    buffer.append(",");
                    buffer.append(friends.get(i).nickName);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 3DES 加密，失败时返回空字符串
     */
    private  String encrypt3Des(String plaintext)
    {
        String encrypted = "";

        try
        {
            encrypted = ChannelFragment.encrypt(plaintext);
        } catch (Exception e)
        {
            return encrypted;
        }
        return encrypted;
    }
    /**
     * Output depends only on the two fixed fields, dataType and msgEncryptType, both "1", so every
     * call yields the same JSON; it goes out as cloud custom data beside encrypted text.
     */
    private String buildReferenceJson(String json){
        ReferenceVo  referenceVo=new ReferenceVo();
        referenceVo.dataType="1";
        referenceVo.msgEncryptType="1";
        Gson gson=new Gson();
        String referenceJson = gson.toJson(referenceVo);
        Log.i("3des",referenceJson);
        return referenceJson;
    }
    /**
     * Builds the video message from the file path, type, duration in seconds and snapshot path. In
     * V2TIM's sendMessage the first id is the receiver and the second the group id, so callers
     * pass the friend id and null for a one-to-one send; both outcomes feed onSendResult.
     */
    public void sendVideoMessage(String fromId,String toId,MessageInfoV2 messageInfoV2) {
        // Marks the batch as video so onSendResult deletes thumbnailPath once the batch completes.
        sendType = 1;
        V2TIMMessage  timMessage=V2TIMManager.getMessageManager().createVideoMessage(messageInfoV2.dataurl,messageInfoV2.videoType,messageInfoV2.duration,messageInfoV2.datapath);
        Log.i("zhbvideo",messageInfoV2.dataurl);
        V2TIMManager.getMessageManager().sendMessage(timMessage, fromId, toId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("zhbpro","视频上传进度"+progress);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbvideo",desc);
                onSendResult(getString(R.string.s_send_failure));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("zhbvideo","视频消息发送成功");
                onSendResult(getString(R.string.s_send_success_));
            }
        });
    }
    /**
     * Called once per callback. Three friends and two picked images give mediaCount 2 and a
     * threshold of 6, so the screen closes on the sixth callback. For text, mediaCount 0 counts as
     * 1 and three callbacks suffice. The toast shows whichever message the final callback passed.
     */
    public void onSendResult(String message) {
        sentCount++;  // 增加计数
        // The isFinishing check keeps callbacks past the threshold from repeating the toast,
        // result and finish.
        if (sentCount >= friends.size() * Math.max(mediaCount, 1) && !isFinishing()) {  // 所有消息都发送完成后
            setResult(3);  // 设置结果码，值为 3
            showToast(message,R.mipmap.chenggon);
            onStopLoading();  // 停止加载
            if(sendType==1){
                // Only the snapshot image is removed; the video file itself is left in place.
                deleteMediaFile(thumbnailPath);
            }
            finish();  // 关闭当前界面
        }
    }
    /**
     * Looks the path up in the image table first and, if it is absent there, in the video table,
     * then deletes the matching row by id. The outcome is only logged, and any exception is
     * swallowed so cleanup never interrupts finishing.
     */
    private void deleteMediaFile(String filePath) {
        try {
            boolean result = false;
            ContentResolver contentResolver = getContentResolver(); // 获取内容解析器
            Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; // 获取图片文件的 Uri
            String[] projection = {MediaStore.Images.Media._ID}; // 要查询的字段
            String selection = MediaStore.Images.Media.DATA + "=?"; // 查询条件
            String[] selectionArgs = {filePath}; // 查询参数
            Cursor cursor = MediaStore.Images.Media.query(contentResolver, photoUri, projection, selection, selectionArgs, null); // 查询图片文件
            if (cursor.moveToFirst()) { // 如果查询到了图片文件
                long photoId = cursor.getLong(0); // 获取图片文件的 id
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId); // 拼接图片文件的 Uri
                int resultCode = getContentResolver().delete(deleteUri, null, null); // 删除图片文件
                result = resultCode == 1; // 如果删除成功，则 resultCode 为 1，否则为 0
            } else { // 如果没有查询到图片文件
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; // 获取视频文件的 Uri
                projection = new String[]{MediaStore.Video.Media._ID}; // 要查询的字段
                selection = MediaStore.Video.Media.DATA + "=?"; // 查询条件
                selectionArgs = new String[]{filePath}; // 查询参数
                // Uses the Images.Media.query helper but passes the video URI and columns, so this
                // lookup runs against the video table.
                cursor = MediaStore.Images.Media.query(contentResolver, videoUri, projection, selection, selectionArgs, null); // 查询视频文件
                if (cursor.moveToFirst()) { // 如果查询到了视频文件
                    long videoId = cursor.getLong(0); // 获取视频文件的 id
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId); // 拼接视频文件的 Uri
                    int resultCode = getContentResolver().delete(deleteUri, null, null); // 删除视频文件
                    result = resultCode == 1; // 如果删除成功，则 resultCode 为 1，否则为 0
                }
            }
            Log.i("zhbresult", "" + result); // 输出删除结果
            // After the delete, asks the media scanner to rescan the path so the media store
            // reflects the removal.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 创建媒体扫描 Intent
            File file = new File(filePath); // 根据文件路径创建 File 对象
            Uri uri = Uri.fromFile(file); // 获取文件的 Uri
            mediaScanIntent.setData(uri); // 设置扫描 Intent 的数据为文件的 Uri
            sendBroadcast(mediaScanIntent); // 发送扫描 Intent
        } catch (Exception e){
        }
    }
    /**
     * Sends one text message to userId as receiver with no group. modeJson goes out as cloud
     * custom data: empty for plain text, and the reference JSON for encrypted text.
     */
    public void sendTextMessage (String userId,String text,String modeJson) {
            // Non-video, so onSendResult keeps the snapshot file.
            sendType = 0;
            V2TIMMessage timMessage = V2TIMManager.getMessageManager().createTextMessage(text);
            timMessage.setCloudCustomData(modeJson);
            V2TIMManager.getMessageManager().sendMessage(timMessage, userId, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    onSendResult(getString(R.string.s_send_success_));
                }

                @Override
                public void onError(int code, String desc) {
                    onSendResult(getString(R.string.s_send_failure));
                }

                @Override
                public void onProgress(int progress) {
                    Log.i("zhbim", "progress   "+progress);
                }
            });
    }

    /**
     * Sends a sound message from audioFilePath with the duration already in seconds; the callbacks
     * feed onSendResult like the other senders.
     */
    public void sendAudioMessage(String fromId, String toId, String audioFilePath, int duration) {
        sendType = 0;
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createSoundMessage(audioFilePath, duration);
        Log.i("zhbvideo", audioFilePath);
        V2TIMManager.getMessageManager().sendMessage(timMessage, fromId, toId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("zhbpro", "视频上传进度" + progress);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbvideo", desc);
                onSendResult(getString(R.string.s_send_failure));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("zhbvideo", "视频消息发送成功");
                onSendResult(getString(R.string.s_send_success_));
            }
        });
    }

    /**
     * Creates an image message from a local path and sends it to fromId as receiver; success and
     * failure both count toward onSendResult.
     */
    public void ImageSender(String fromId, String toId, String path) {
            sendType  = 0;
            V2TIMMessage timMessage = V2TIMManager.getMessageManager().createImageMessage(path);
            V2TIMManager.getMessageManager().sendMessage(timMessage, fromId, toId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    onSendResult(getString(R.string.s_send_success_));
                }

                @Override
                public void onError(int code, String desc) {
                    onSendResult(getString(R.string.s_send_failure));
                }

                @Override
                public void onProgress(int progress) {
                    Log.i("zhbim", "progress   "+progress);
                }
            });



    }
    /**
     * Only the result code is checked, not the request code: any non-OK code equal to 23 closes
     * this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            // 检查结果码是否为 RESULT_OK
            if (resultCode == 23) {
                // 如果结果码为 23，则关闭当前
                finish();
            }
        }
    }
    /**
     * The loading indicator starts before the guard, and only onSendResult stops it.
     */
    @Override
    public void onMediaSelected(List<LocalMedia> result) {
        onLoading();

        if (isPickingMedia){
            isPickingMedia = false; // 重置，防止重复触发
            Log.i("zhbpro","图片上传进度11111");
            if (result != null && result.size() != 0) {
                mediaCount = 0;
                for (int i = 0; i < result.size(); i++) {
                    LocalMedia localMedia = result.get(i);
                    Log.i("zhbpro","图片上传进度11111"+localMedia.getWidth()+"   "+localMedia.getHeight()+"时间"+localMedia.getDuration()+"文件名"+localMedia.getFileName());
                    String mimeType = localMedia.getMimeType();
                    String sourcePath;
                    // Chooses the final file: a cut-only item uses the cut path, any compressed
                    // item uses the compressed path, and otherwise the original path is used.
                    if (localMedia.isCut() && !localMedia.isCompressed()) {
                        // 裁剪过
                        sourcePath = localMedia.getCutPath();
                    } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        sourcePath = localMedia.getCompressPath();
                    } else {
                        sourcePath = localMedia.getPath();
                    }
                    // A chosen path with no dot in it falls back to getRealPath.
                    if (!sourcePath.contains(".")){
                        sourcePath=localMedia.getRealPath();
                    }
                    // Images are counted and sent straight to every friend; any other MIME type
                    // goes down the video branch.
                    if (mimeType.contains("image")) {
                        // Counted before this item's per-friend sends, so their callbacks fall
                        // within the threshold in onSendResult.
                        mediaCount++;
                        for (int j = 0; j < friends.size(); j++) {
                            FriendVo friendVo = friends.get(j);
                            ImageSender(friendVo.identifier, null, sourcePath);
                        }
                    } else {
                        try {
                            // Grabs a frame from the video and saves it as the snapshot that goes
                            // with the message.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(sourcePath);
                            Bitmap bitmap = retriever.getFrameAtTime();
                            thumbnailPath = BitmapUtils.saveBitmap(bitmap, localMedia.getFileName());
                            // Takes the MIME subtype, so "video/mp4" gives "mp4"; an empty subtype
                            // falls back to "mp4".
                            String videoType = mimeType.substring(mimeType.indexOf("/") + 1);
                            if (TextUtils.isEmpty(videoType)) {
                                videoType = "mp4";
                            }
                            MessageInfoV2 messageInfoV2 = new MessageInfoV2();
                            messageInfoV2.dataurl = sourcePath;
                            messageInfoV2.datapath = thumbnailPath;
                            messageInfoV2.videoType = videoType;
                            // The duration comes in milliseconds and is truncated to whole
                            // seconds, so 15500 becomes 15.
                            messageInfoV2.duration = (int) (localMedia.getDuration() / 1000);
                            // Incremented only after the frame grab and snapshot succeeded, so an
                            // item that fails is never waited for.
                            mediaCount++;
                            for (int j = 0; j < friends.size(); j++) {
                                FriendVo friendVo = friends.get(j);
                                sendVideoMessage(friendVo.identifier, null, messageInfoV2);
                            }
                        } catch (Exception e) {
                            // A failed frame grab or snapshot skips this item without counting it
                            // and shows a retry toast.
                            showToast(getString(R.string.s_video_again));
                        }
                    }
                }
            }
        }

    }
    /**
     * Handles captured media: videoType "img" sends datapath as an image to every friend, and
     * anything else becomes a video message. mediaCount is left unchanged here, so the finish
     * threshold uses its current value.
     */
    @Override
    public void onSuccess(MessageInfoV4 messageInfoV4) {
        if (messageInfoV4.videoType.equals("img")) {
            for (int i = 0; i < friends.size(); i++) {
                FriendVo friendVo = friends.get(i);
                ImageSender(friendVo.identifier, null, messageInfoV4.datapath);
            }
        } else {
            MessageInfoV2 messageInfoV2 = new MessageInfoV2();
            messageInfoV2.dataurl = messageInfoV4.dataurl;
            messageInfoV2.datapath = messageInfoV4.datapath;
            messageInfoV2.videoType = messageInfoV4.videoType;
            // The cast applies before the division, so the duration becomes an int and is then
            // divided, so 8200 gives 8.
            messageInfoV2.duration = (int) messageInfoV4.duration / 1000;
            for (int i = 0; i < friends.size(); i++) {
                FriendVo friendVo = friends.get(i);
                sendVideoMessage(friendVo.identifier, null, messageInfoV2);
            }
        }
    }

    /**
     * Covers code 18 (microphone), 32 (camera) and 34 (storage). When app_verify is 0 the request
     * always goes out. Otherwise a stored flag and timestamp per permission decide: with no flag
     * the request goes out; with the flag set it goes out only once AppConfig.logRetentionMillis
     * has passed since the timestamp, and before that only a toast appears.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        switch (requestCode) {
            case 18:
                if (WrapperApplication.getConfigs().app_verify==0){
                    new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                }else {
                    // An unset flag reads as the default false, which sends the request straight
                    // away.
                    boolean recording_permissions=mmkvStore.decodeBool("RECORDING_PERMISSIONS_STR",false);
                    long time=mmkvStore.decodeLong("RECORDING_PERMISSIONS_STR_TIME",0L);
                    if (recording_permissions){
                        if (System.currentTimeMillis()-time>AppConfig.logRetentionMillis){
                            new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                        }else {
                            showToast(getString(R.string.s_microphone_permissions));
                        }
                    }else {
                        new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                    }
                }
                break;
            case 32:
                if (WrapperApplication.getConfigs().app_verify==0){
                    new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                }else {
                    boolean calm_str = mmkvStore.decodeBool("CAMERA_STR", false);
                    long time=mmkvStore.decodeLong("CAMERA_STR_TIME",0L);
                    if (calm_str){
                        if (System.currentTimeMillis()-time>AppConfig.logRetentionMillis){
                            new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                        }else {
                            showToast(getString(R.string.s_filming_audio_rights));
                        }
                    }else {
                        new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                    }
                }
                break;
            case 34:
                if (WrapperApplication.getConfigs().app_verify==0){
                    new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                }else {
                    boolean read_external_storage_str = mmkvStore.decodeBool("READ_EXTERNAL_STORAGE_STR", false);
                    long time = mmkvStore.decodeLong("READ_EXTERNAL_STORAGE_STR_TIME", 0L);

                    if (read_external_storage_str) {
                        if (System.currentTimeMillis() - time > AppConfig.logRetentionMillis) {
                            new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                        } else {
                            showToast(getString(R.string.s_store_permissions));
                        }
                    } else {
                        new PermissionRequester().requestPermissions(mActivity,permissions,requestCode);
                    }
                }
                break;
        }
    }

    /**
     * Code 18 needs nothing further here; 32 starts capture and 34 opens the picker.
     */
    @Override
    public void havePermission(int requestCode) {
        switch (requestCode) {
            case 18:

                break;
            case 32:
                inputLayout.startCaptureAndVideoRecordV2(MassMailingActivity.this);
                break;
            case 34:
                // Must be set before the picker opens, or onMediaSelected drops the result.
                isPickingMedia = true;
                openPicker(9,false,false,30720);
                break;
        }
    }

    /**
     * Whatever status arrives, a microphone check with request code 18 is started; the granted
     * branch for 18 in havePermission is empty.
     */
    @Override
    public void permissionStatus(boolean status) {

        PermissionUtils.checkPermissions(getPackageManager(), 18, MassMailingActivity.this, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Sends the recorded file to every friend, turning the duration into whole units by integer
     * division by 1000, so 4500 gives 4.
     */
    @Override
    public void sendAudio(String fileName, int duration) {
        for (int i = 0; i < friends.size(); i++) {
            FriendVo friendVo = friends.get(i);
            sendAudioMessage(friendVo.identifier, null, fileName, duration/1000);
        }

    }

    /**
     * Stores the text for showContentView, then sends each friend the encrypted text plus the
     * reference JSON when jiami_mode is 1, or else the plain text with empty custom data.
     */
    @Override
    public void setTextStr(String text) {
        messageText=text;
        for (int i = 0; i < friends.size(); i++) {
                FriendVo friendVo = friends.get(i);
                sendTextMessage(friendVo.identifier,friendVo.jiami_mode==1?encrypt3Des(messageText):messageText,friendVo.jiami_mode==1?buildReferenceJson(messageText):"");
            }

    }

    /**
     * Handles the config-list reply. For each friend whose non-empty identifier matches a returned
     * user_id, it copies is_simi, xiaohui_mode and jiami_mode onto the friend, then sends
     * messageText in the form that jiami_mode now selects. A friend matched by several entries
     * gets one send per match, and unmatched friends get nothing.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/get_im_my_as_friends_config_list.html")){
            ImFriendAsMyConfigVo  mFriendAsMyConfigVo=(ImFriendAsMyConfigVo)vo;
            for (int i=0;i<friends.size();i++){
                FriendVo friendVo=friends.get(i);
                for (int j=0;j<mFriendAsMyConfigVo.data.size();j++){
                    ImFriendAsMyConfigVo.DataDTO dataDTO=mFriendAsMyConfigVo.data.get(j);
                    if (!TextUtils.isEmpty(friendVo.identifier)){
                        if (friendVo.identifier.equals(dataDTO.user_id)){
                            friendVo.is_simi=dataDTO.is_simi;
                            friendVo.xiaohui_mode=dataDTO.xiaohui_mode;
                            friendVo.jiami_mode=dataDTO.jiami_mode;
                            sendTextMessage(friendVo.identifier,friendVo.jiami_mode==1?encrypt3Des(messageText):messageText,friendVo.jiami_mode==1?buildReferenceJson(messageText):"");
                        }
                    }
                }
            }
        }
    }
}
