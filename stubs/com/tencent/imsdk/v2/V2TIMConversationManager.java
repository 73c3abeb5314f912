/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): the logged-in user's
 * conversations as the backend stand-in keeps them, latest first; the listener hears of new and
 * changed ones through the sync.
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMConversationManager {

    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    V2TIMConversationManager() {
    }

    /** One listener at a time (a later call replaces it). */
    public void setConversationListener(V2TIMConversationListener listener) {
        ImClient.get().conversationListener = listener;
    }

    /** count conversations from offset nextSeq (0 first); the result's nextSeq is the next offset. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("next_seq", nextSeq);
        body.addProperty("count", count);
        ImClient.get().call("im/sdk/conversations", body, callback, data -> {
            JsonObject o = data.getAsJsonObject();
            V2TIMConversationResult result = new V2TIMConversationResult();
            result.nextSeq = ImJson.l(o, "next_seq");
            result.finished = ImJson.b(o, "finished");
            for (JsonObject c : ImJson.list(o.get("list"))) {
                result.conversationList.add(ImJson.conversation(c));
            }
            return result;
        });
    }

    /** Deletes the conversation and its messages for the logged-in user. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conv_id", conversationID);
        ImClient.get().call("im/sdk/conversation_delete", body, callback);
    }
}
