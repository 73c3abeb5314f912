/*
 * Turns incoming IM messages into Android status-bar notifications. onNewMessage is the entry
 * point. Group messages first go through checkGroupAndNotify, which fetches group info
 * asynchronously and applies the local do-not-disturb record and the server receive option before
 * calling showMessageNotification. One-to-one messages go straight to that method, which picks the
 * call or common channel, builds title and body text from offline push info, custom JSON payloads
 * or group tips, and attaches an intent that opens MainActivity for calls or ChatActivity
 * otherwise. State is shared through one static instance, a Handler whose delayed callbacks are
 * cleared for every new notification, and a static ringtone player that call notifications start
 * and ordinary notifications release.
 */
package app.core;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.example.chaoyun.MainActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.im.ui.ChatActivity;
import com.google.gson.Gson;
import com.supernf.pz.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.model.CallModel;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TuikitAppConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.AudioVideoVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.CustomVo;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;
import com.tencent.qcloud.tim.uikit.modules.vo.GroupKickingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.GroupMsgCustom;
import com.tencent.qcloud.tim.uikit.modules.vo.GroupMsgCustomV2;
import com.tencent.qcloud.tim.uikit.modules.vo.NoticeVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ReferenceVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.TabooVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;
import app.framework.core.util.AppStatusUtils;
import app.greendao.helper.DatabaseUtils;
import app.model.LabeledItem;
import app.media.util.cache.TextConverter;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single notifier for the app; the eagerly built static instance is normally used through
 * getInstance, and its constructor needs the application context to already be available when the
 * class loads.
 */
public class MessageNotifier {
    public static final String TAG = "Oooo000";
    /**
     * The channel ID doubles as the tag passed to notify and cancel, so each channel holds one
     * notification. A new common message replaces the previous one rather than stacking, because
     * tag and ID are the same pair every time.
     */
    public static final String COMMON_CHANNEL_ID = "tuikit_common_msg";
    public static final int COMMON_NOTIFICATION_ID = 520;

    /**
     * Call notifications use their own tag and ID pair, so an ordinary message can cancel a
     * ringing call notification without touching the common one.
     */
    public static final String CALL_CHANNEL_ID = "tuikit_call_msg";
    public static final int CALL_NOTIFICATION_ID = 521;
    /**
     * Created when the class is first loaded, so the constructor, and with it channel creation,
     * runs on whatever thread first touches MessageNotifier.
     */
    public static MessageNotifier instance = new MessageNotifier();
    public Intent intent = null;
    /**
     * Application context taken once in the constructor; every builder, string lookup and
     * system-service call in this class goes through it.
     */
    public Context context = null;
    /**
     * Stays null if the notification service is unavailable, and in that case both channel
     * creation and showMessageNotification return without doing anything.
     */
    public NotificationManager notificationManager = null;
    /**
     * A Handler built with no Looper argument binds to the current thread's Looper and throws if
     * that thread has none. Because this field is set while the static instance is built, the
     * class must first be loaded on a thread that has a Looper; delayed missed-call updates then
     * run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Thirty seconds, used in two ways: as the auto-cancel timeout of the builder on Android O and
     * later, and as the delay before the missed-call replacement on older versions.
     */
    public static final int TIMEOUT_MS = 30 * 1000;

    /**
     * Static, so at most one ringtone plays across the app. A dialing call only creates a player
     * when this is null, and any ordinary notification releases it and sets it back to null.
     */
    public static MediaPlayer ringtonePlayer;

    public static MessageNotifier getInstance() {
        return instance;
    }
    /**
     * Creates both channels up front so that the channel IDs passed to the builder already exist
     * by the time the first message arrives.
     */
    public MessageNotifier() {
        context = WrapperApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        createNotificationChannel(false);
        createNotificationChannel(true);
    }

    /**
     * 音视频通话的通知channel
     * 普通消息的通知channel
     */
    private void createNotificationChannel(boolean isVideoCallOrAudioCall) {
        // Guards the case where the constructor could not obtain the notification service.
        if (notificationManager == null) {
            return;
        }
        NotificationChannel notificationChannel;
        // Channels only exist from Android O on; older versions get sound and vibration from
        // fields set on each Notification near the end of showMessageNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //音视频通话的通知channel，带铃声和震动
            if (isVideoCallOrAudioCall) {
                // High importance lets the call notification appear as a heads-up alert while
                // another app is in front.
                notificationChannel = new NotificationChannel(CALL_CHANNEL_ID, "音视频邀请消息通知", NotificationManager.IMPORTANCE_HIGH);
                // Passing null for the audio attributes keeps the platform defaults while
                // switching the sound to the default ringtone instead of the notification tone.
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), null);
                notificationChannel.setDescription("当程序处于后台时新的来电消息会通过通知栏提醒用户");
                // The pattern is read as wait, vibrate, pause, vibrate, and so on: 0 ms delay,
                // 1000 ms on, 1000 ms off, 1000 ms on, 1000 ms off.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 1000, 1000, 1000});
            } else {//普通消息的通知channel
                notificationChannel = new NotificationChannel(COMMON_CHANNEL_ID, "新普通消息通知", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("当程序处于后台时新消息会通过通知栏提醒用户");
            }
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Once a channel with this ID exists on a device, the platform keeps its sound,
            // vibration and importance. Changing those settings here only affects fresh installs,
            // or installs where the channel was deleted first.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Walks the nested red-envelope config and returns the configured display name, or an empty
     * string if any level is null or the name is empty. getCustomMessageText uses a non-empty
     * result to replace the default currency wording.
     */
    private String getRedEnvelopeName() {
        if (TuikitAppConfig.getRedEnvelope()!=null){
            if (TuikitAppConfig.getRedEnvelope().config != null) {
                if (TuikitAppConfig.getRedEnvelope().config.gwb_config != null) {
                    if (!TextUtils.isEmpty(TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name)) {
                        return TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name;
                    }
                }
            }
        }
        return "";
    }
    /**
     * Wraps the single group ID in a list because the group-info query takes a list. The
     * notification decision happens later in the callback, so this method returns before anything
     * is shown.
     */
    private void checkGroupAndNotify(final V2TIMMessage message) {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(message.getGroupID());
        //获取群信息

        WrapperApplication.getV2TIMManager();
        // The result arrives asynchronously. Nothing is posted when the query fails, so a group
        // message whose info cannot be fetched never produces a notification.
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override

            public void onSuccess(List<V2TIMGroupInfoResult> data) {
                Log.i("zhbim", "获取群资料成功");
                // An empty result list leads to no notification.
                if (data.size() != 0) {
                    V2TIMGroupInfo v2TIMGroupInfo = data.get(0).getGroupInfo();
                    v2TIMGroupInfo.getRecvOpt();
                    // Local database record for the group. Its messageNoDisturb value takes
                    // priority over the server receive option whenever it is set to something
                    // other than -1.
                    ImVo imVo = DatabaseUtils.getImVoByGroupId(message.getGroupID());
                    // Groups whose ID starts with "live_" never notify. This check runs after the
                    // database lookup but before any do-not-disturb logic.
                    if (v2TIMGroupInfo.getGroupID().startsWith("live_")) {
                        Log.i("zhbim", "获取群资料成功 直播群" + v2TIMGroupInfo.getGroupType());
                        return;
                    }
                    // Decision order: a record with messageNoDisturb 1 stays silent. A record with
                    // any other value except -1 notifies, whatever the server option says. A
                    // missing record, or the value -1, falls through to the server receive option.
                    // For example, 0 notifies even if the server option would mute.
                    if (imVo != null) {
                        if (imVo.messageNoDisturb != -1) {
                            if (imVo.messageNoDisturb != 1) {//判断是否为免打扰
                                showNotificationFor(MessageNotifier.this, message, v2TIMGroupInfo.getGroupName());
                                return;
                            } else {
                                Log.i("zhbim", "获取群资料成功 是消息免打扰" + v2TIMGroupInfo.getRecvOpt());
                                return;
                            }
                        }
                    }
                    // Only receive option 0 notifies here; any other server value leaves the
                    // message silent.
                    if (v2TIMGroupInfo.getRecvOpt() == 0) {
                        showNotificationFor(MessageNotifier.this, message, v2TIMGroupInfo.getGroupName());
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Failure is only logged; the message gets no notification.
                Log.i("zhbim", "获取群资料失败" + code + desc);
            }
        });
    }

    /**
     * Returns a looping player for the default ringtone on the notification stream. The player
     * only starts when that stream's volume is above zero; otherwise it is returned unprepared and
     * idle. Either way the caller stores it, so no second player is created until an ordinary
     * notification releases it.
     */
    private MediaPlayer createRingtonePlayer(Context context) {
        Uri inputSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // A failure to set the source is only printed, so the method still continues to the
            // volume check with the same player.
            mediaPlayer.setDataSource(context, inputSound);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Notification-stream volume 0 is treated as silent mode, which skips prepare and start.
        boolean isSilentMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0;
        if (!isSilentMode) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(true);
            try {
                // prepare is synchronous and blocks the calling thread until the player is ready.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
        return mediaPlayer;
    }

    /**
     * Builds and posts one notification. groupName is null for one-to-one messages and for group
     * messages with no resolved name, and that choice selects which large text-building branch
     * runs. Early returns drop messages the UI kit filters out, messages that cannot be converted,
     * and the user's own messages.
     */
    private void showMessageNotification(V2TIMMessage message, String groupName) {
        if (notificationManager == null) {
            return;
        }

        // The UI kit's filter decides which messages never notify.
        if (TUIKitUtils.ignoreNotification(message)) {
            // 忽略通知
            return;
        }

        // The converted MessageInfo supplies the sender, the wrapped SDK message and the display
        // text (getExtra) used by most branches below.
        MessageInfo messageInfo = MessageInfoUtil.createMessageInfo(message);
        if (messageInfo == null) {
            return;
        }

        // Messages sent by the logged-in account, for example from another device, never notify.
        if (messageInfo.getFromUser().equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
            //不显示自己发送消息的通知
            return;
        }

        //取消之前延迟展示的通知
        handler.removeCallbacksAndMessages(null);
        // convert2VideoCallData gives null for anything that is not call signalling. Only the
        // dialing action counts as a call, so hang-up and cancel signals take the ordinary path,
        // which stops the ringtone and cancels the call notification.
        CallModel callModel = CallModel.convert2VideoCallData(message);
        boolean isVideoOrAudioCall = callModel != null && callModel.action == CallModel.VIDEO_CALL_ACTION_DIALING;

        Intent launchIntent;

        String channelId;
        int notificationId;
        // This pair is used as the notify tag and ID at the end, so a call and a common message
        // can be visible at the same time.
        if (isVideoOrAudioCall) {
            channelId = CALL_CHANNEL_ID;
            notificationId = CALL_NOTIFICATION_ID;
        } else {
            channelId = COMMON_CHANNEL_ID;
            notificationId = COMMON_NOTIFICATION_ID;
        }

        Notification.Builder builder;

        //判断设备版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知
            if (isVideoOrAudioCall) {
                builder = new Notification.Builder(context, CALL_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context, COMMON_CHANNEL_ID);
            }
            // The notification removes itself after 30 s on Android O and later; older versions
            // get the same timeout from the delayed handler task further down.
            builder.setTimeoutAfter(TIMEOUT_MS);
        } else {
            builder = new Notification.Builder(context);
        }
        // The posting time is set explicitly so the shade shows when the message was handled.
        builder.setTicker("收到一条新消息")
                .setWhen(System.currentTimeMillis());

        String title = null;
        String desc = null;
        // Push title and description come from the sender's offline push settings. A non-empty
        // description skips all content parsing below and is shown as is.
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = message.getOfflinePushInfo();
        if (v2TIMOfflinePushInfo != null) {
            title = v2TIMOfflinePushInfo.getTitle();
            desc = v2TIMOfflinePushInfo.getDesc();
        }

        // 若用户未设置推送消息的标题则默认使用会话昵称作为标题
        if (TextUtils.isEmpty(title)) {
            // One-to-one title precedence is friend remark, then nickname, then user ID. Groups
            // use the resolved group name, falling back to the raw group ID.
            if (TextUtils.isEmpty(message.getGroupID())) { //C2C 消息
                if (!TextUtils.isEmpty(message.getFriendRemark())) {
                    title = message.getFriendRemark();
                } else if (!TextUtils.isEmpty(message.getNickName())) {
                    title = message.getNickName();
                } else {
                    title = message.getUserID();
                }
            } else { //群消息
                if (!TextUtils.isEmpty(groupName)) {
                    title = groupName;
                } else {
                    title = message.getGroupID();
                }
            }
        }
        builder.setContentTitle(title);

        // Only set by the administrator branch. It is read after the notification is built to
        // decide whether to post it at all.
        TabooVo tabooVo = null;
        // The branches split on the resolved group name: a non-empty name means a group message
        // routed through checkGroupAndNotify, and an empty one covers one-to-one chats and unnamed
        // groups.
        if (TextUtils.isEmpty(desc)) {
            if (!TextUtils.isEmpty(groupName)) {
                // A named group with a sender nickname gets "nickname:" prefixed to most texts;
                // the else branch below handles senders without a nickname.
                if (!TextUtils.isEmpty(message.getNickName())) {
                    if (messageInfo.getTimMessage().getCustomElem() != null && messageInfo.getTimMessage().getCustomElem().getData() != null) {
                        // Custom payload bytes are decoded with the platform default charset.
                        String customMessage = new String(messageInfo.getTimMessage().getCustomElem().getData());
                        if (!TextUtils.isEmpty(customMessage)) {
                            MessageCustom messageCustom = null;
                            // The same JSON is parsed into each candidate type. Gson fills only
                            // the fields each class declares, so every parse of a JSON object
                            // yields an object. The else-if order below then decides priority by
                            // which discriminating field (method, messageType, content, data) is
                            // filled: kick, money-type custom, share, news, short video, plain
                            // custom content, then call records.
                            GroupKickingVo groupKickingVo = new Gson().fromJson(customMessage, GroupKickingVo.class);
                            AudioVideoVo audioVideoVo = new Gson().fromJson(customMessage, AudioVideoVo.class);
                            CustomVo customVo = new Gson().fromJson(customMessage, CustomVo.class);
                            ShareFriendVo shareFriendVo = new Gson().fromJson(customMessage, ShareFriendVo.class);
                            ConsultingVo consultingVo = new Gson().fromJson(customMessage, ConsultingVo.class);
                            VideoListVo.ListBean videoVo = new Gson().fromJson(customMessage, VideoListVo.ListBean.class);
                            try
                            {
                                // Only this parse is wrapped. When it throws, for example because
                                // content is a JSON object rather than a string, the
                                // GroupMsgCustomV2 shape is tried, and its content is serialised
                                // back to JSON text so the later contains("{") check routes it to
                                // GroupMsgCustom.
                                messageCustom = new Gson().fromJson(customMessage, MessageCustom.class);
                            }
                            catch (Exception e)
                            {
                                //按MessageCustom解析失败后，尝试按GroupMsgCustomV2解析
                                messageCustom = new MessageCustom();
                                GroupMsgCustomV2 groupMsgCustomV2 = new Gson().fromJson(customMessage, GroupMsgCustomV2.class);
                                messageCustom.businessID = groupMsgCustomV2.businessID;
                                messageCustom.content = new Gson().toJson(groupMsgCustomV2.content);
                                messageCustom.opUser = groupMsgCustomV2.opUser;
                                messageCustom.version = groupMsgCustomV2.version;
                            }
                            // For any JSON object payload this is non-null, so in practice the
                            // fallback below runs only when the payload is not an object.
                            if (audioVideoVo != null)
                            {
                                // Builds the kicked-user list. For example, delete_user_list
                                // ["A","B"] with manage_name "M" gives 「A」、「B」已被管理员「M」踢出群聊,
                                // meaning that A and B were removed from the group by admin M.
                                if (groupKickingVo != null && !TextUtils.isEmpty(groupKickingVo.method) && groupKickingVo.method.equals("server_delete_group_user"))
                                {
                                    StringBuffer content = null;
                                    for (int i = 0; i < groupKickingVo.delete_user_list.size(); i++)
                                    {
                                        if (content == null)
                                        {
                                            content = new StringBuffer();
                                            content.append("「");
                                            content.append(groupKickingVo.delete_user_list.get(i));
                                            content.append("」");
                                        }else
                                        {
                                            content.append("、");
                                            content.append("「");
                                            content.append(groupKickingVo.delete_user_list.get(i));
                                            content.append("」");
                                        }
                                    }
                                    content.append("已被管理员「").append(groupKickingVo.manage_name).append("」踢出群聊");
                                    builder.setContentText(content.toString());
                                }else if (customVo != null && !TextUtils.isEmpty(customVo.method))
                                {
                                    // Money and red-envelope messages. An unrecognised method
                                    // gives empty text, so only "nickname:" is shown.
                                    builder.setContentText(message.getNickName()+":"+getCustomMessageText(customVo));
                                }else if (shareFriendVo != null && !TextUtils.isEmpty(shareFriendVo.messageType) && shareFriendVo.messageType.equals("sharePlatform")){
                                    builder.setContentText(message.getNickName()+":"+getShareFriendText(shareFriendVo));
                                }else if (consultingVo != null && !TextUtils.isEmpty(consultingVo.messageType) && shareFriendVo.messageType.equals("shareNews")){
                                    builder.setContentText(message.getNickName()+":"+"[资讯]");
                                }else if (videoVo != null && !TextUtils.isEmpty(videoVo.messageType) && videoVo.messageType.equals("recommendVideo")){
                                    builder.setContentText(message.getNickName()+":"+"[小视频]");
                                }else if (messageCustom != null && !TextUtils.isEmpty(messageCustom.content)){
                                    // Content holding "{" is treated as a group-admin change. When
                                    // settingAdministratorUserName is absent, no content text is
                                    // set and the notification shows only its title.
                                    if (messageCustom.content.contains("{"))
                                    {
                                        GroupMsgCustom groupMsgCustom = new Gson().fromJson(messageCustom.content, GroupMsgCustom.class);
                                        if (groupMsgCustom != null && groupMsgCustom.settingAdministratorUserName != null)
                                        {
                                            String groupAdminChangeText = getGroupAdminChangeText(groupMsgCustom);
                                            builder.setContentText(groupAdminChangeText);
                                        }
                                    }else
                                    {
                                        builder.setContentText(messageCustom.content);
                                    }
                                }else if (audioVideoVo != null && !TextUtils.isEmpty(audioVideoVo.data))
                                {
                                    // The nested data string is parsed again. call_type 1 is shown
                                    // as a voice call, and any other value, or a missing one, as a
                                    // video call.
                                    AudioVideoVo.DataClass dataClass = new Gson().fromJson(audioVideoVo.data, AudioVideoVo.DataClass.class);
                                    if (dataClass != null && dataClass.call_type == 1) {
                                        builder.setContentText("[语音通话]");
                                    }else
                                    {
                                        builder.setContentText("[视频通话]");
                                    }
                                }else
                                {
                                    builder.setContentText(message.getNickName() + ":" + messageInfo.getExtra().toString());
                                }
                            }else
                            {
                                builder.setContentText(message.getNickName() + ":" + messageInfo.getExtra().toString());
                            }
                        } else {
                            builder.setContentText(message.getNickName() + ":" + messageInfo.getExtra().toString());
                        }

                    } else if (messageInfo.getTimMessage().getGroupTipsElem() != null) {
                        V2TIMGroupTipsElem tipsElem = messageInfo.getTimMessage().getGroupTipsElem();
                        if (tipsElem.getMemberList().size() > 0) {
                            List<V2TIMGroupMemberInfo> infoList = tipsElem.getMemberList();
                            String memberString = "";
                            StringBuffer buffer = null;
                            for (int i = 0; i < infoList.size(); i++) {
                                V2TIMGroupMemberInfo v2TIMGroupMemberInfo = infoList.get(i);
                                if (buffer == null) {
                                    buffer = new StringBuffer();
                                    buffer.append(v2TIMGroupMemberInfo.getNickName());
                                } else {
                                    buffer.append(",");
                                    buffer.append(v2TIMGroupMemberInfo.getNickName());
                                }
                            }
                            memberString += buffer.toString();
                            switch (tipsElem.getType()) {
                                case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                                    memberString = "\"" + tipsElem.getOpMember().getNickName() + "\"" + "邀请\"" + memberString + "\"加入群组";
                                    break;
                                case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                                    memberString = "\"" + tipsElem.getOpMember().getNickName() + "\"" + "将\"" + memberString + "\"踢出群组";
                                    break;
                            }
                            builder.setContentText(memberString);
                        }
                        // For group-info changes this text replaces any member text set above. For
                        // example, a name change to "X" plus an avatar change gives
                        // "op"修改群名称为"X"、修改了群头像 (op renamed the group to "X" and changed the group
                        // avatar).
                        String content = "\"" + tipsElem.getOpMember().getNickName() + "\"";
                        if (tipsElem.getType() == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE) {
                            List<V2TIMGroupChangeInfo> changeInfo = tipsElem.getGroupChangeInfoList();
                            for (int i = 0; i < changeInfo.size(); i++) {
                                V2TIMGroupChangeInfo info = changeInfo.get(i);
                                switch (info.getType()) {
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME: {
                                        content += "修改群名称" + "为\"" + info.getValue() + "\"";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE: {
                                        content += "修改了群头像";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER: {
                                        content += "转让群主给" + "\"" + info.getValue() + "\"";

                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION: {
                                        content += "修改群公告为" + "\"" + info.getValue() + "\"";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION: {
                                        content += "修改群介绍为" + "\"" + info.getValue() + "\"";
                                    }
                                    break;
                                }
                                // The separator goes between entries by index, so it is added even
                                // after change types the switch does not handle.
                                if (i < changeInfo.size() - 1) {
                                    content += "、";
                                }
                            }
                            builder.setContentText(content);
                        }
                    } else {
                        builder.setContentText(message.getNickName() + ":" + messageInfo.getExtra().toString());
                    }
                } else {
                    // With no sender nickname, only custom messages from "administrator" get text.
                    // Other senders have their display text rendered as HTML.
                    if (message.getSender().equals("administrator"))
                    {
                        if (messageInfo.getTimMessage().getCustomElem() != null && messageInfo.getTimMessage().getCustomElem().getData() != null) {
                            String customMessage = new String(messageInfo.getTimMessage().getCustomElem().getData());
                            if (!TextUtils.isEmpty(customMessage)) {
                                MessageCustom messageCustom = new Gson().fromJson(customMessage, MessageCustom.class);
                                tabooVo = new Gson().fromJson(customMessage, TabooVo.class);
                                // The welcome text wins over mute handling. The taboo object is
                                // still parsed, so its method still gates posting at the end.
                                if (!TextUtils.isEmpty(messageCustom.method) && messageCustom.method.equals("join_group_welcome")) {
                                    builder.setContentText(messageCustom.content);
                                } else {
                                    if (tabooVo != null && !TextUtils.isEmpty(tabooVo.method)) {
                                        // Single-user mute and unmute only produce text when
                                        // user_id matches the configured current user. All-member
                                        // mute and unmute always do, and any other method leaves
                                        // the text unset.
                                        if (tabooVo.method.equals("disable_single_send_msg") && !TextUtils.isEmpty(tabooVo.user_id) && tabooVo.user_id.equals(TUIKitConfigs.getConfigs().getGeneralConfig().getUsers_id())) {
                                            builder.setContentText(TUIKit.getAppContext().getString(R.string.s_g_set_jy));
                                        } else if (tabooVo.method.equals("allow_single_send_msg") && !TextUtils.isEmpty(tabooVo.user_id) && tabooVo.user_id.equals(TUIKitConfigs.getConfigs().getGeneralConfig().getUsers_id())) {
                                            builder.setContentText(TUIKit.getAppContext().getString(R.string.s_g_jiec_jy));
                                        } else if (tabooVo.method.equals("disable_all_send_msg")) {
                                            builder.setContentText(TUIKit.getAppContext().getString(R.string.s_jy_qt));
                                        } else if (tabooVo.method.equals("allow_all_send_msg")) {
                                            builder.setContentText(TUIKit.getAppContext().getString(R.string.s_jc_qt));
                                        }
                                    }
                                }
                            }
                        }
                    }else
                    {
                        // Html.fromHtml turns markup in the display text into styled text for the
                        // notification body.
                        builder.setContentText(Html.fromHtml(messageInfo.getExtra().toString()));
                    }
                }
            } else {
                // This branch covers one-to-one chats and groups with no resolved name. Unlike the
                // named-group branch, it adds chat-clearing and notice handling and omits the
                // nickname prefix on money-type messages.
                if (messageInfo.getTimMessage().getCustomElem() != null && messageInfo.getTimMessage().getCustomElem().getData() != null)
                {
                    String customMessage = new String(messageInfo.getTimMessage().getCustomElem().getData());
                    if (!TextUtils.isEmpty(customMessage)) {
                        MessageCustom messageCustom = null;
                        GroupMsgCustom groupMsgCustom = null;
                        GroupKickingVo groupKickingVo = new Gson().fromJson(customMessage, GroupKickingVo.class);
                        AudioVideoVo audioVideoVo = new Gson().fromJson(customMessage, AudioVideoVo.class);
                        CustomVo customVo = new Gson().fromJson(customMessage, CustomVo.class);
                        ShareFriendVo shareFriendVo = new Gson().fromJson(customMessage, ShareFriendVo.class);
                        ConsultingVo consultingVo = new Gson().fromJson(customMessage, ConsultingVo.class);
                        VideoListVo.ListBean videoVo = new Gson().fromJson(customMessage, VideoListVo.ListBean.class);
                        NoticeVo noticeVo = new Gson().fromJson(customMessage, NoticeVo.class);
                        DeleteChatRecordVo deleteChatRecordVo = new Gson().fromJson(customMessage, DeleteChatRecordVo.class);
                        try {
                            messageCustom = new Gson().fromJson(customMessage, MessageCustom.class);
                        }catch (Exception e)
                        {
                            //按MessageCustom解析失败后，尝试按GroupMsgCustomV2解析
                            messageCustom = new MessageCustom();
                            GroupMsgCustomV2 groupMsgCustomV2 = new Gson().fromJson(customMessage, GroupMsgCustomV2.class);
                            messageCustom.businessID = groupMsgCustomV2.businessID;
                            messageCustom.content = new Gson().toJson(groupMsgCustomV2.content);
                            messageCustom.opUser = groupMsgCustomV2.opUser;
                            messageCustom.version = groupMsgCustomV2.version;
                        }
                        // A "clear_msg" control message carrying both user IDs is consumed
                        // silently and never shown.
                        if (deleteChatRecordVo != null && !TextUtils.isEmpty(deleteChatRecordVo.businessID) && deleteChatRecordVo.businessID.equals("clear_msg") && !TextUtils.isEmpty(deleteChatRecordVo.to_user_id) && !TextUtils.isEmpty(deleteChatRecordVo.from_user_id))
                        {
                            return;
                        }
                        // Notice-count messages update stored state instead of notifying. A repeat
                        // of the last stored message ID is ignored, while a new one saves the
                        // count, ID and time and broadcasts a LabeledItem event. Both paths return
                        // without posting.
                        if (noticeVo != null && !TextUtils.isEmpty(noticeVo.method) && noticeVo.method.equals("sjq_notice"))
                        {
                            MMKV mmkv = WrapperApplication.getDefaultMmkv();
                            String string = mmkv.decodeString("msg_id", "");
                            if (!string.equals(messageInfo.getTimMessage().getMsgID()))
                            {
                                mmkv.decodeInt("unread_number");
                                // The stored unread count is replaced with the value in the
                                // message, not added to.
                                mmkv.encode("unread_number",noticeVo.notice_num);
                                mmkv.encode("msg_id",messageInfo.getTimMessage().getMsgID());
                                mmkv.encode("last_time",noticeVo.date_time);
                                Log.i("zhbss","bbbbbbbbbbbbb"+ noticeVo.notice_num);
                                // The count is read back from storage so subscribers receive the
                                // value just saved.
                                EventBus.getDefault().post(new LabeledItem(mmkv.decodeInt("unread_number"),noticeVo.scid,noticeVo.header_image));
                            }
                            Log.i("zhbss","ssssssssssssssssss");
                            return;
                        }else
                        {
                            if (groupKickingVo != null && !TextUtils.isEmpty(groupKickingVo.method) && groupKickingVo.method.equals("server_delete_group_user"))
                            {
                                StringBuffer content = null;
                                for (int i = 0; i < groupKickingVo.delete_user_list.size(); i++)
                                {
                                    if (content == null)
                                    {
                                        content = new StringBuffer();
                                        content.append("「");
                                        content.append(groupKickingVo.delete_user_list.get(i));
                                        content.append("」");
                                    }else
                                    {
                                        content.append("、");
                                        content.append("「");
                                        content.append(groupKickingVo.delete_user_list.get(i));
                                        content.append("」");
                                    }
                                }
                                content.append("已被管理员「").append(groupKickingVo.manage_name).append("」踢出群聊");
                                builder.setContentText(content.toString());
                            }else if (customVo != null && !TextUtils.isEmpty(customVo.method))
                            {
                                // No nickname prefix here, unlike the same case for named groups.
                                builder.setContentText(getCustomMessageText(customVo));
                            }else if (shareFriendVo != null && !TextUtils.isEmpty(shareFriendVo.messageType) && shareFriendVo.messageType.equals("sharePlatform")){
                                builder.setContentText(message.getNickName()+":"+getShareFriendText(shareFriendVo));
                            }else if (consultingVo != null && !TextUtils.isEmpty(consultingVo.messageType) && shareFriendVo.messageType.equals("shareNews")){
                                builder.setContentText(message.getNickName()+":"+"[资讯]");
                            }else if (videoVo != null && !TextUtils.isEmpty(videoVo.messageType) && videoVo.messageType.equals("recommendVideo")){
                                builder.setContentText(message.getNickName()+":"+"[小视频]");
                            }else if (messageCustom != null && !TextUtils.isEmpty(messageCustom.content)){
                                if (messageCustom.content.contains("{"))
                                {
                                    groupMsgCustom = new Gson().fromJson(messageCustom.content, GroupMsgCustom.class);
                                    if (groupMsgCustom != null && groupMsgCustom.settingAdministratorUserName != null)
                                    {
                                        String groupAdminChangeText = getGroupAdminChangeText(groupMsgCustom);
                                        builder.setContentText(groupAdminChangeText);
                                    }
                                }else
                                {
                                    builder.setContentText(messageCustom.content);
                                }
                            }else if (audioVideoVo != null && !TextUtils.isEmpty(audioVideoVo.data))
                            {
                                AudioVideoVo.DataClass dataClass = new Gson().fromJson(audioVideoVo.data, AudioVideoVo.DataClass.class);
                                if (dataClass != null && dataClass.call_type == 1) {
                                    builder.setContentText("[语音通话]");
                                }else
                                {
                                    builder.setContentText("[视频通话]");
                                }
                            }else
                            {
                                builder.setContentText(messageInfo.getExtra().toString());
                            }
                        }
                    } else {
                        builder.setContentText(messageInfo.getExtra().toString());
                    }
                }else if (messageInfo.getTimMessage().getGroupTipsElem() != null) {
                    V2TIMGroupTipsElem tipsElem = messageInfo.getTimMessage().getGroupTipsElem();
                    if (tipsElem.getMemberList().size() > 0) {
                        List<V2TIMGroupMemberInfo> infoList = tipsElem.getMemberList();
                        String memberString = "";
                        StringBuffer buffer = null;
                        for (int i = 0; i < infoList.size(); i++) {
                            V2TIMGroupMemberInfo v2TIMGroupMemberInfo = infoList.get(i);
                            if (buffer == null) {
                                buffer = new StringBuffer();
                                buffer.append(v2TIMGroupMemberInfo.getNickName());
                            } else {
                                buffer.append(",");
                                buffer.append(v2TIMGroupMemberInfo.getNickName());
                            }
                        }
                        memberString += buffer.toString();
                        switch (tipsElem.getType()) {
                            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                                if (!"administrator".equals(tipsElem.getOpMember().getUserID()))
                                {
                                    memberString = "\"" + tipsElem.getOpMember().getNickName() + "\"" + "邀请\"" + memberString + "\"加入群组";
                                }else
                                {
                                    memberString = "";
                                }
                                break;
                            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                                memberString = "\"" + tipsElem.getOpMember().getNickName() + "\"" + "将\"" + memberString + "\"踢出群组";
                                break;
                        }
                        builder.setContentText(memberString);
                    } else {
                        String content = "\"" + tipsElem.getOpMember().getNickName() + "\"";
                        if (tipsElem.getType() == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE) {
                            List<V2TIMGroupChangeInfo> changeInfo = tipsElem.getGroupChangeInfoList();
                            for (int i = 0; i < changeInfo.size(); i++) {
                                V2TIMGroupChangeInfo info = changeInfo.get(i);
                                switch (info.getType()) {
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME: {
                                        content += "修改群名称" + "为\"" + info.getValue() + "\"";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE: {
                                        content += "修改了群头像";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER: {
                                        content += "转让群主给" + "\"" + info.getValue() + "\"";

                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION: {
                                        content += "修改群公告为" + "\"" + info.getValue() + "\"";
                                    }
                                    break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION: {
                                        content += "修改群介绍为" + "\"" + info.getValue() + "\"";
                                    }
                                    break;
                                }
                                if (i < changeInfo.size() - 1) {
                                    content += "、";
                                }
                            }
                            builder.setContentText(content);
                        }
                    }
                }else
                {
                    // Cloud custom data marks quoted or referenced messages. dataType "1" or "2"
                    // runs the text through TextConverter and falls back to the raw text if that
                    // throws; any other dataType sets no content text.
                    if (!TextUtils.isEmpty(message.getCloudCustomData()))
                    {
                        ReferenceVo referenceVo = new Gson().fromJson(message.getCloudCustomData(), ReferenceVo.class);
                        if (referenceVo.dataType.equals("1") || referenceVo.dataType.equals("2"))
                        {
                            try {
                                builder.setContentText(TextConverter.convert(messageInfo.getExtra().toString()));
                            }catch (Exception e)
                            {
                                builder.setContentText(messageInfo.getExtra().toString());
                            }
                        }
                    }else
                    {
                        builder.setContentText(messageInfo.getExtra().toString());
                    }

                }
            }
        } else {
            // The sender-provided push description is used directly. No payload-specific text is
            // derived in this branch.
            builder.setContentText(desc);
            String customMessage = null;
            if (messageInfo.getTimMessage().getCustomElem() != null && messageInfo.getTimMessage().getCustomElem().getData() != null) {
                customMessage = new String(messageInfo.getTimMessage().getCustomElem().getData());
                AudioVideoVo audioVideoVo = new Gson().fromJson(customMessage, AudioVideoVo.class);
            }
        }
        // The small icon is required for the platform to show the notification.
        builder.setSmallIcon(R.mipmap.ic_launcher);

        //通话消息的处理
        if (isVideoOrAudioCall) {
            // The ringtone is only created when none is playing, so repeated dialing signals do
            // not start overlapping players.
            boolean shouldPlayBackgroundCallingSound = isAppInBackground(context);
            //app在后台时，播放铃声
            if (shouldPlayBackgroundCallingSound) {
                if (ringtonePlayer == null) {
                    ringtonePlayer = createRingtonePlayer(context);
                }
            }
            // Tapping a call notification opens MainActivity with the call model as the "chatInfo"
            // extra.
            launchIntent = new Intent(context, MainActivity.class);
            launchIntent.putExtra("chatInfo", callModel);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("zhbprofile","你大爷"+isAppInBackground(context)+isKeyguardLocked(context));
            //app位于后台时，记录待处理的通话
            if (shouldPlayBackgroundCallingSound) {
                MainActivity.setPendingCallModel(callModel);
            }
            //手机锁屏时，记录待处理的通话并播放铃声
            else if (isKeyguardLocked(context)) {
                MainActivity.setPendingCallModel(callModel);
                if (ringtonePlayer == null) {
                    ringtonePlayer = createRingtonePlayer(context);
                }
            } else {
                MainActivity.setPendingCallModel(null);
            }
        } else {// 普通消息的处理
            // Any non-dialing message, including hang-up signalling, stops and releases the
            // ringtone and clears the shared reference so the next call creates a fresh player.
            if (ringtonePlayer != null) {
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
            //清除待处理的通话
            MainActivity.setPendingCallModel(null);
            Log.i("zhbprofile","你大爷");
            // The target chat's ID and type follow the group ID. The chat name is then overwritten
            // with the notification title, so the opened chat shows the same name the user tapped.
            ChatInfo chatInfo = new ChatInfo();
            if (!TextUtils.isEmpty(message.getGroupID())) {
                chatInfo.setId(message.getGroupID());
                chatInfo.setChatName(groupName);
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
            } else {
                chatInfo.setId(message.getUserID());
                chatInfo.setChatName(message.getNickName());
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
            }
            chatInfo.setChatName(title);
            launchIntent = new Intent(context, ChatActivity.class);
            launchIntent.putExtra("chatInfo", chatInfo);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Using uptime as the request code makes each PendingIntent distinct, so an earlier
        // notification's intent is not replaced by a later one's extras. The cast to int wraps
        // once uptime passes about 24.8 days.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        if (isVideoOrAudioCall) {
            // Insistent repeats the alert sound until the notification is cancelled or opened.
            // Plain assignment replaces whatever flags build() had set.
            notification.flags = Notification.FLAG_INSISTENT;
            // Before Android O there are no channels, so ringtone and vibration go on the
            // notification itself. A delayed task then swaps it for a single-alert "call lost
            // response" notice after 30 s, unless a newer message clears pending callbacks first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                notification.vibrate = new long[]{0, 1000, 1000, 1000, 1000};
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling before re-posting with the same tag and ID makes the
                        // replacement alert as a new notification instead of silently updating the
                        // ringing one.
                        getNotificationManager(MessageNotifier.this).cancel(CALL_CHANNEL_ID, CALL_NOTIFICATION_ID);
                        builder.setContentText("通话失去响应");
                        Notification missCallNotification = builder.build();
                        missCallNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                        missCallNotification.defaults = Notification.DEFAULT_ALL;
                        getNotificationManager(MessageNotifier.this).notify(CALL_CHANNEL_ID, CALL_NOTIFICATION_ID, missCallNotification);
                    }
                }, TIMEOUT_MS);
            }
        } else {
            // An ordinary message removes any ringing call notification. Alert-once keeps repeated
            // updates to the common slot from sounding again while it is still shown.
            notificationManager.cancel(CALL_CHANNEL_ID, CALL_NOTIFICATION_ID);
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification.defaults = Notification.DEFAULT_ALL;
            }
        }
        // A single-user mute notice is posted only when its user_id matches the logged-in user's
        // ID. Every other notification is posted unconditionally.
        if (tabooVo != null && !TextUtils.isEmpty(tabooVo.method) && tabooVo.method.equals("disable_single_send_msg"))
        {
            if (tabooVo.user_id.equals(WrapperApplication.getUserInfo().user_id))
            {
                notificationManager.notify(channelId, notificationId, notification);
            }
        }else
        {
            notificationManager.notify(channelId, notificationId, notification);
        }

    }

    /**
     * Every platform-share message gets the same fixed resource string, whatever its contents.
     */
    private String getShareFriendText(ShareFriendVo shareFriendVo)
    {
        return context.getString(R.string.s_linksss);
    }

    /**
     * Maps a custom message method to a localised prefix followed by the message title. Methods
     * not listed return an empty string. For example, "send_group_small_change_red_envelope" with
     * title "Hi" gives the small-change envelope label followed by "Hi".
     */
    private String getCustomMessageText(CustomVo customVo)
    {
        String customMessageContent = "";
        switch (customVo.method)
        {
            case "send_single_block_chain_red_envelope":
            case "send_group_block_chain_red_envelope":
                customMessageContent = context.getString(R.string.s_through_red_envelopes_);
                customMessageContent += customVo.title;
                break;
            // The "_196" variants share the same wording as the plain red-envelope methods.
            case "send_single_block_chain_red_envelope_196":
            case "send_group_block_chain_red_envelope_196":
                customMessageContent = context.getString(R.string.s_through_red_envelopes_);
                customMessageContent += customVo.title;
                break;
            case "send_block_chain_transfer_accounts":
            case "return_block_chain_transfer_accounts":
            case "confirm_block_chain_transfer_accounts":
            case "send_block_chain_transfer_accounts_196":
            case "return_block_chain_transfer_accounts_196":
            case "confirm_block_chain_transfer_accounts_196":
                customMessageContent = context.getString(R.string.s_through_transfer_);
                customMessageContent += customVo.title;
                break;
            case "send_single_small_change_red_envelope":
            case "send_group_small_change_red_envelope":
            case "open_single_small_change_red_envelope":
            case "open_group_small_change_red_envelope":
                customMessageContent = context.getString(R.string.s_small_change_envelope);
                customMessageContent += customVo.title;
                break;
            case "send_single_gouwubi_red_envelope":
            case "open_single_gouwubi_red_envelope":
            case "send_group_gouwubi_red_envelope":
            case "open_group_gouwubi_red_envelope":
                customMessageContent = context.getString(R.string.s_gwb_hb_);
                customMessageContent += customVo.title;
                // For shopping-currency envelopes, a configured display name replaces the default
                // currency word inside the already-built text; when no name is configured, the
                // default wording stays.
                String redEnvelopeName = getRedEnvelopeName();
                if (!TextUtils.isEmpty(redEnvelopeName)) {
                    customMessageContent = customMessageContent.replace(TUIKit.getAppContext().getString(R.string.s_gwb), redEnvelopeName);
                }
                break;
            case "send_small_change_transfer_accounts":
            case "return_small_change_transfer_accounts":
            case "confirm_small_change_transfer_accounts":
                customMessageContent = context.getString(R.string.s_change_transfer_s);
                customMessageContent += customVo.title;
                break;
        }
        return customMessageContent;
    }

    /**
     * Builds the admin-change sentence for settingType 0 (admin removed), 1 (admin set) or 2
     * (ownership transferred). The wording changes when the target is the logged-in user, and any
     * other settingType gives an empty string.
     */
    private String getGroupAdminChangeText(GroupMsgCustom groupMsgCustom)
    {
        StringBuffer buffer = new StringBuffer();
        switch (groupMsgCustom.settingType)
        {
            case 0://解除了某人的群管理员
                // Compares against the SDK's current login user, so the "you" phrasing only
                // appears on the affected account's device.
                if (groupMsgCustom.settingAdministratorUserId.equals(V2TIMManager.getInstance().getLoginUser()))
                {
                    buffer.append(context.getString(R.string.s_master_flock));
                    buffer.append(groupMsgCustom.settingAdministratorUserName);
                    buffer.append(context.getString(R.string.s_from_group_administrator));
                }else
                {
                    buffer.append(context.getString(R.string.s_has_been));
                    buffer.append(groupMsgCustom.settingAdministratorUserName);
                    buffer.append(context.getString(R.string.s_from_group_administrator));
                }
                break;
            case 1://设置了某人为群管理员
                if (groupMsgCustom.settingAdministratorUserId.equals(V2TIMManager.getInstance().getLoginUser()))
                {
                    buffer.append(context.getString(R.string.s_master_flock));
                    buffer.append(groupMsgCustom.settingAdministratorUserName);
                    buffer.append(context.getString(R.string.s_set_group_administrator));
                }else
                {
                    buffer.append(context.getString(R.string.s_have_been_added_));
                    buffer.append(groupMsgCustom.settingAdministratorUserName);
                    buffer.append(context.getString(R.string.s_is_group_administrator));
                }
                break;
            case 2://转让了某人为群主
                if (groupMsgCustom.settingAdministratorUserId.equals(V2TIMManager.getInstance().getLoginUser()))
                {
                    buffer.append(context.getString(R.string.s_new_group));
                }else
                {
                    buffer.append("「");
                    buffer.append(groupMsgCustom.settingAdministratorUserName);
                    buffer.append(context.getString(R.string.s_the_new_group_owner));
                }

                break;
        }
        return buffer.toString();
    }

    /**
     * True while the lock screen is showing and input is restricted. Used to decide whether a call
     * in the foreground still needs a ringtone and a pending call.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Drops every delayed task on the shared handler, including the pre-O missed-call replacement,
     * without touching notifications already posted.
     */
    public void cancelPendingNotifications() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * getRunningTasks only reports the caller's own tasks to ordinary apps on recent Android
     * versions, so a process that is not in the foreground counts as background first. Otherwise
     * "background" means the top task belongs to another package. An empty list counts as
     * foreground.
     */
    public boolean isAppInBackground(Context context) {
        if (!AppStatusUtils.isAppInForeground(context)) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just one task, the top one, since only its package is compared.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for each received message: group messages need the async group lookup for mute
     * settings and the name, and one-to-one messages are shown directly with no group name.
     */
    public void onNewMessage(V2TIMMessage message) {
        if (!TextUtils.isEmpty(message.getGroupID())) {
            checkGroupAndNotify(message);
        } else {
            showMessageNotification(message, null);
        }
    }

    /**
     * Static bridge used by the anonymous group-info callback to reach the instance method.
     */
    public static void showNotificationFor(MessageNotifier messageNotifier, V2TIMMessage message, String groupName) {
        messageNotifier.showMessageNotification(message, groupName);
    }

    /**
     * Static accessor used by the delayed missed-call task to reach the notification manager of
     * the given instance.
     */
    public static NotificationManager getNotificationManager(MessageNotifier messageNotifier) {
        return messageNotifier.notificationManager;
    }

}
