package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Backend stand-in, the face verification SDK's server (a sign-in-like vendor service): picks the
 * live-check actions of an order, takes the upload of its best picture and recording and answers in
 * the SDK's own form {code, msg, result}, which is never a pass: no face is compared here. Also takes
 * the SDK's analytics events. Orders, uploads and events are kept in the tables face_orders,
 * face_uploads and face_events.
 */
class FaceApi {

    private static final String[] ACTIONS = {"1", "2", "3"};

    /** The actions ('1' blink, '2' open the mouth, '3' shake the head) for the order, one picked now. */
    @Api({"api/middle/getactivetype", "api/actionlive/getactivetype"})
    static Object activeType(Req r) {
        String orderNo = r.str("orderNo");
        if (orderNo.isEmpty()) {
            return answer("66660001", "缺少订单号", null);
        }
        String action = ACTIONS[Store.RANDOM.nextInt(ACTIONS.length)];
        r.db.table("face_orders").add(Store.obj("order_no", orderNo, "compare_type", r.str("compareType"),
                "active_type", action, "time", Store.now()));
        return answer("0", "请求成功", Store.obj("activeType", action));
    }

    /** Keeps the upload; a missing picture is refused, any other upload is not passed. */
    @Api({"api/middle/facecompare", "api/actionlive/upload"})
    static Object compare(Req r) throws IOException {
        JsonObject order = r.db.find("face_orders", "order_no", r.str("orderNo"));
        if (order == null) {
            return answer("66660002", "订单不存在", null);
        }
        String picture = r.saveFile("bestImage");
        if (picture == null) {
            return answer("66660004", "未收到人脸照片", null);
        }
        String video = r.saveFile("video");
        r.db.table("face_uploads").add(Store.obj("order_no", Store.s(order, "order_no"), "picture", picture,
                "video", video == null ? "" : video, "active_type", r.str("activeType"), "local_error", r.str("localError"),
                "time", Store.now()));
        return answer("66660011", "人脸比对未通过;本服务不做人脸比对;请联系客服核实身份",
                Store.obj("sign", Store.randomHex(16), "liveRate", "0", "similarity", "0", "retry", "1"));
    }

    /** The SDK's analytics: {"events": [...]}. */
    @Api("rcrm-codcs/mob-data-collect")
    static Object events(Req r) {
        for (JsonElement event : JsonParser.parseString(r.str("events")).getAsJsonArray()) {
            r.db.table("face_events").add(event.getAsJsonObject());
        }
        return answer("0", "ok", null);
    }

    private static BackendServer.Raw answer(String code, String msg, JsonObject result) {
        JsonObject body = Store.obj("code", code, "msg", msg);
        if (result != null) {
            body.add("result", result);
        }
        return new BackendServer.Raw("application/json; charset=utf-8", body.toString());
    }
}
