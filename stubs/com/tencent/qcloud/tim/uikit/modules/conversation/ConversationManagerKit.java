/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the total unread
 * count of the user's conversations (groups set not to receive left out), counted from the IM
 * stand-in when a message arrives, a chat is read in ChatLayout or a watcher is added; watchers
 * hear of each change.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private int unreadTotal;

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
        refreshUnread();
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    /** The total as last counted. */
    public int getUnreadTotal() {
        return unreadTotal;
    }

    /** Counts again; the watchers hear the new total when it changed. */
    public void refreshUnread() {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        count(0, 0);
    }

    private void count(final long nextSeq, final int sum) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                int total = sum;
                for (V2TIMConversation c : result.getConversationList()) {
                    if (c.getRecvOpt() != V2TIMGroupInfo.V2TIM_GROUP_NOT_RECEIVE_MESSAGE) {
                        total += c.getUnreadCount();
                    }
                }
                if (!result.isFinished()) {
                    count(result.getNextSeq(), total);
                    return;
                }
                if (total != unreadTotal) {
                    unreadTotal = total;
                    for (MessageUnreadWatcher w : watchers) {
                        w.updateUnread(total);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
