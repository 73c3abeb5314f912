package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

/** The social circle's rules in the backend stand-in: who sees a post, likes, replies, delete, notices. */
public class CircleApiTest extends ApiTestBase {

    @Before
    public void resetStore() {
        BackendServer.reset();
    }

    @Test
    public void friendsOnlyPostsReachOnlyFriends() throws Exception {
        // 10002 is a friend of 10001, not of 10003
        login("13800000002", "123456");
        assertEquals(ApiError.FAIL, code("api/social_circle/post_social_circle.html", "type=1&contents="));
        int scid = data("api/social_circle/post_social_circle.html", "type=1&view_type=1&contents=" + enc("朋友可见"))
                .getAsJsonArray("list").get(0).getAsJsonObject().get("scid").getAsInt();

        login("13800000001", "123456");
        assertTrue(scids("api/v182.social_circle/get_global_list.html", "next_scid=0").contains(scid));
        assertTrue(scids("api/social_circle/get_user_single_list.html", "user_id=" + enc(encrypt("10002"))).contains(scid));
        assertTrue(scids("api/v182.social_circle/get_friends_list.html", "fids=" + enc(encrypt("10002,10003"))).contains(scid));

        login("13800000003", "abc12345");
        assertFalse(scids("api/v182.social_circle/get_global_list.html", "next_scid=0").contains(scid));
        assertFalse(scids("api/social_circle/get_user_single_list.html", "user_id=" + enc(encrypt("10002"))).contains(scid));
        assertEquals(ApiError.FAIL, code("api/social_circle/post_agree_social_circle.html", "scid=" + scid));
    }

    @Test
    public void likesToggleRepliesNotifyAndOnlyThePosterDeletes() throws Exception {
        // post 1 is 10002's
        login("13800000001", "123456");
        JsonObject agree = data("api/social_circle/post_agree_social_circle.html", "scid=1");
        assertEquals(1, agree.get("agree_count").getAsInt());
        assertEquals(1, agree.get("is_agreed").getAsInt());
        assertEquals(0, data("api/social_circle/post_agree_social_circle.html", "scid=1").get("agree_count").getAsInt());
        JsonObject reply = data("api/social_circle/post_reply_social_circle.html", "scid=1&contents=" + enc("好看"));
        assertEquals("1", reply.get("reply_count").getAsString());
        String rid = reply.getAsJsonArray("reply_list").get(0).getAsJsonObject().get("rid").getAsString();
        // no reply to one's own reply, no deleting another's post
        assertEquals(ApiError.FAIL, code("api/social_circle/post_reply_social_circle.html", "scid=1&contents=x&reply_user_id=10001&rid=" + rid));
        assertEquals(ApiError.FAIL, code("api/social_circle/del_social_circle.html", "scid=1"));

        login("13800000002", "123456");
        // the like (taken back too) and the reply were told to the poster
        assertEquals(2, data("api/social_circle/get_not_ready_notice_info.html", "").get("notice_num").getAsInt());
        JsonObject one = data("api/social_circle/get_social_circle_one.html", "scid=1");
        assertEquals(1, one.getAsJsonArray("reply_list").size());
        assertEquals(0, data("api/social_circle/get_not_ready_notice_info.html", "").get("notice_num").getAsInt());
        JsonObject answer = data("api/social_circle/post_reply_social_circle.html", "scid=1&contents=" + enc("谢谢") + "&reply_user_id=10001&rid=" + rid);
        assertEquals("张伟", answer.getAsJsonArray("reply_list").get(1).getAsJsonObject().get("reply_nick_name").getAsString());
        assertEquals(0, code("api/social_circle/del_social_circle.html", "scid=1"));
        assertEquals(ApiError.FAIL, code("api/social_circle/get_social_circle_one.html", "scid=1"));
    }

    // ---- helpers

    /** As the app's CryptoUtils: AES/ECB/PKCS5 under MD5 of the seed, Base64. */
    private static String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest("chaoyun.social_circle".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private List<Integer> scids(String path, String form) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement row : data(path, form).getAsJsonArray("list")) {
            ids.add(row.getAsJsonObject().get("scid").getAsInt());
        }
        return ids;
    }
}
