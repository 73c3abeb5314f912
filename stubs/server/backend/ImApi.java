package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Backend stand-in, area G (IM) as far as the login calls it: the user sig and cleared chats. */
class ImApi {

    /** UserSigVo: the IM sig of the session's user, "usersig-<user_id>". */
    @Api("api/im/get_usersig.html")
    static Object userSig(Req r) {
        return Store.obj("usersig", "usersig-" + Store.s(r.user(), "user_id"));
    }

    /** A user cleared the chat with to_user_id for both sides, up to timestamp. */
    @Api("api/im/post_clear_msg.html")
    static Object postClearMsg(Req r) {
        String me = Store.s(r.user(), "user_id");
        String to = r.need("to_user_id", "参数错误");
        r.db.table("clear_msgs").removeIf(row -> Store.s(row, "from_user_id").equals(me) && Store.s(row, "to_user_id").equals(to));
        r.db.table("clear_msgs").add(Store.obj("from_user_id", me, "to_user_id", to,
                "create_time", r.num("timestamp", (int) Store.now())));
        return null;
    }

    /** C2CHistoryMessageListVo: {data: [{user_id, create_time}]}, the chats others cleared with me. */
    @Api("api/im/get_clear_send_msg_list.html")
    static Object clearSendMsgList(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : r.db.where("clear_msgs", "to_user_id", me)) {
            data.add(Store.obj("user_id", Store.s(row, "from_user_id"), "create_time", Store.i(row, "create_time")));
        }
        return Store.obj("data", data);
    }

    /** The app has cleared the chat from_user_id asked for; it is not listed again. */
    @Api("api/im/receive_clear_msg.html")
    static Object receiveClearMsg(Req r) {
        String me = Store.s(r.user(), "user_id");
        String from = r.str("from_user_id");
        r.db.table("clear_msgs").removeIf(row -> Store.s(row, "from_user_id").equals(from) && Store.s(row, "to_user_id").equals(me));
        return null;
    }
}
