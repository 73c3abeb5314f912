package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, the card-scanning (OCR) vendors' servers. The WeBank OCR SDK's: its scan settings
 * file, its login for an order (a csrf token and bizSeqNo for the order's uploads) and the card uploads,
 * answered in its own form {code, msg, result}. The photo-OCR SDK's picture upload, answered as
 * {code, msg, objectKey, url}. Recognition is not rebuilt: each upload's picture is read and kept (with
 * its size, in the table ocr_uploads) and the answer is that no card was recognised in it, with no
 * retry.
 * Logins are kept in the table ocr_logins.
 */
class OcrApi {

    /** The scan settings (remote device control list) from the seed. */
    @Api("kyc/OcrConfig.json")
    static Object settings(Req r) {
        return json(r.db.object("ocr_settings"));
    }

    @Api("api/idap/ssoLogin")
    static Object login(Req r) {
        for (String key : new String[]{"app_id", "version", "nonce", "user_id", "sign", "Tag_orderNo"}) {
            // Each parameter is only checked for presence, so any sign is accepted, whereas the
            // vendor's server verifies the signature.
            if (r.str(key).isEmpty()) {
                return json(Store.obj("code", "NO_PARAM", "msg", "缺少参数" + key));
            }
        }
        JsonObject login = Store.obj("csrf_token", Store.randomHex(16), "biz_seq_no", Store.randomHex(8),
                "app_id", r.str("app_id"), "order_no", r.str("Tag_orderNo"), "user_id", r.str("user_id"),
                "device_info", r.str("deviceInfo"), "time", Store.now());
        r.db.table("ocr_logins").add(login);
        return json(Store.obj("code", "0", "msg", "成功", "csrfToken", Store.s(login, "csrf_token"),
                "bizSeqNo", Store.s(login, "biz_seq_no")));
    }

    @Api({"api/ocrapp/upload", "api/bankcardocrapp/upload", "api/driverlicenseocrapp/upload",
            "api/vehiclelicenseocrapp/upload"})
    static Object cardUpload(Req r) throws IOException {
        JsonObject login = r.db.find("ocr_logins", "csrf_token", r.str("csrfToken"));
        JsonObject answer;
        if (login == null) {
            answer = Store.obj("code", "NO_LOGIN", "msg", "未登录或登录已失效");
        } else if (keep(r, "image", Store.s(login, "order_no")) == null) {
            answer = Store.obj("code", "NO_PICTURE", "msg", "未收到证件照片");
        } else {
            answer = Store.obj("code", "NO_CARD", "msg", "未识别到证件");
        }
        answer.add("result", Store.obj("retry", "0"));
        return json(answer);
    }

    @Api("ocr/photo/upload")
    static Object photoUpload(Req r) throws IOException {
        JsonObject upload = keep(r, "file", "");
        if (upload == null) {
            return json(Store.obj("code", "NO_PICTURE", "msg", "未收到证件照片"));
        }
        String url = Store.s(upload, "picture");
        return json(Store.obj("code", "NO_CARD", "msg", "未识别到证件", "objectKey",
                url.substring(url.lastIndexOf('/') + 1), "url", url));
    }

    /**
     * Keeps the picture sent under the field, with its size (0 x 0 when it does not read as an image);
     * null if none was sent.
     */
    private static JsonObject keep(Req r, String field, String orderNo) throws IOException {
        List<Req.Upload> files = r.files.get(field);
        if (files == null) {
            return null;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(files.get(0).bytes));
        JsonObject upload = Store.obj("path", r.path, "order_no", orderNo, "picture", r.db.save(files.get(0)),
                "bytes", files.get(0).bytes.length, "width", image == null ? 0 : image.getWidth(),
                "height", image == null ? 0 : image.getHeight(), "time", Store.now());
        r.db.table("ocr_uploads").add(upload);
        return upload;
    }

    private static BackendServer.Raw json(JsonObject body) {
        return new BackendServer.Raw("application/json; charset=utf-8", body.toString());
    }
}
