/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): what TUIKit does.
 * Its group listener posts on EventBus: ImGroupEvent 2 (a group the user created, with its name),
 * 1 (the user was invited into a group), 4 (the user was kicked out), 5 (a group was dismissed),
 * 6 (the user quit), 10 (a group's profile changed), and BarrageEvent 0/1/2 when someone enters or
 * leaves a group (the app's live rooms) or it is dismissed.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.BarrageEvent;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitImpl {

    private static final String TAG = "TUIKitImpl";
    private static Context appContext;
    private static TUIKitConfigs configs;
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    static void init(Context context, int sdkAppID, TUIKitConfigs kitConfigs) {
        Context app = context.getApplicationContext();
        app = app != null ? app : context;
        if (appContext != null && appContext != app) {
            // a new application in the same process (a test's): the old one's listeners go
            LISTENERS.clear();
        }
        appContext = app;
        configs = kitConfigs != null ? kitConfigs : TUIKitConfigs.getConfigs();
        if (configs.getGeneralConfig() == null) {
            configs.setGeneralConfig(new GeneralConfig());
        }
        configs.getGeneralConfig().setSDKAppId(sdkAppID);
        V2TIMManager.getInstance().initSDK(context, sdkAppID, configs.getSdkConfig(), new V2TIMSDKListener() {
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MESSAGES);
        V2TIMManager.getInstance().setGroupListener(GROUPS);
    }

    static Context getAppContext() {
        return appContext;
    }

    static TUIKitConfigs getConfigs() {
        return configs != null ? configs : TUIKitConfigs.getConfigs();
    }

    static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    static void removeIMEventListener(IMEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** Logs in TUIKit's live scenes; there are none in the stand-in, so it only notes the call. */
    public static void loginTUIKitLive(int sdkAppId, String userId, String userSig) {
        TUIKitLog.i(TAG, "loginTUIKitLive " + sdkAppId + " " + userId);
    }

    private static final V2TIMAdvancedMsgListener MESSAGES = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : LISTENERS) {
                l.onNewMessage(msg);
            }
            ConversationManagerKit.getInstance().refreshUnread();
        }
    };

    private static final V2TIMGroupListener GROUPS = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            for (V2TIMGroupMemberInfo m : memberList) {
                EventBus.getDefault().post(new BarrageEvent(m.getNickName(), 0));
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            EventBus.getDefault().post(new BarrageEvent(member.getNickName(), 1));
        }

        @Override
        public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            if (includesMe(memberList)) {
                postWithName(groupID, 1);
            }
        }

        @Override
        public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            if (includesMe(memberList)) {
                EventBus.getDefault().post(new ImGroupEvent(groupID, 4));
            }
        }

        @Override
        public void onGroupCreated(String groupID) {
            postWithName(groupID, 2);
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            EventBus.getDefault().post(new ImGroupEvent(groupID, 5));
            EventBus.getDefault().post(new BarrageEvent("", 2));
        }

        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            EventBus.getDefault().post(new ImGroupEvent(groupID, 10));
        }

        @Override
        public void onQuitFromGroup(String groupID) {
            EventBus.getDefault().post(new ImGroupEvent(groupID, 6));
        }
    };

    private static boolean includesMe(List<V2TIMGroupMemberInfo> members) {
        String me = V2TIMManager.getInstance().getLoginUser();
        for (V2TIMGroupMemberInfo m : members) {
            if (m.getUserID().equals(me)) {
                return true;
            }
        }
        return false;
    }

    /** Posts ImGroupEvent(groupID, name, state) once the group's name is known. */
    private static void postWithName(final String groupID, final int state) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupID), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                String name = results.isEmpty() ? "" : results.get(0).getGroupInfo().getGroupName();
                EventBus.getDefault().post(new ImGroupEvent(groupID, name, state));
            }

            @Override
            public void onError(int code, String desc) {
                EventBus.getDefault().post(new ImGroupEvent(groupID, "", state));
            }
        });
    }
}
