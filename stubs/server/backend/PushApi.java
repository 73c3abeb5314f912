package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in, the push server's part (what the push service holds for a device, not the
 * app's API): the messages waiting for a device until its push SDK (stubs/com/umeng/message's
 * PushAgent) pulls them.
 *   push_messages {device_token, message: the SDK's message JSON, e.g.
 *                  {"display_type": "notification", "body": {"title": ..., "text": ...}}}
 */
class PushApi {

    /** The messages held for device_token, oldest first; each is handed out once. */
    @Api("push/pull")
    static Object pull(Req r) {
        List<JsonObject> held = r.db.where("push_messages", "device_token", r.need("device_token", "device_token is empty"));
        r.db.table("push_messages").removeAll(held);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject m : held) {
            messages.add(m.getAsJsonObject("message"));
        }
        return messages;
    }
}
