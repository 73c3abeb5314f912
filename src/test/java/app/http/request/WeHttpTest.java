package app.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.example.chaoyun.TestSupport;
import com.webank.facelight.Request.GetFaceActiveCompareType;
import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The face SDK's HTTP client: a form posted to its base URL, the answer converted into the callback's
 * type on the main thread, and a failed request reported with where it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeHttpTest {

    @Test
    public void postsAFormAndHandsOnTheConvertedAnswerOrTheFailure() {
        TestSupport.startBackend();
        WeHttp client = new WeHttp();
        client.getOrCreateConfig().setBaseUrl(BackendServer.start(BackendServer.DEFAULT_PORT).host());
        Object[] answer = new Object[3];

        client.post("/api/actionlive/getactivetype").addParam("orderNo", "ORDER-7")
                .OooO00o(new SimpleCallback<GetFaceActiveCompareType.GetFaceCompareTypeResponse>() {
                    @Override
                    public void OooO0O0(WeReq req, GetFaceActiveCompareType.GetFaceCompareTypeResponse data) {
                        answer[0] = data;
                    }

                    @Override
                    public void OooO00o(WeReq req, WeReq.ErrType type, int code, String msg, IOException e) {
                        answer[0] = type;
                    }
                });
        TestSupport.waitUntil(() -> answer[0] != null);
        GetFaceActiveCompareType.GetFaceCompareTypeResponse types = (GetFaceActiveCompareType.GetFaceCompareTypeResponse) answer[0];
        assertEquals("0", types.code);
        assertTrue(types.result.activeType, types.result.activeType.matches("[123]"));
        assertEquals(types.result.activeType, BackendServer.store().find("face_orders", "order_no", "ORDER-7")
                .get("active_type").getAsString());

        client.post("api/actionlive/nothing").OooO00o(new SimpleCallback<String>() {
            @Override
            public void OooO0O0(WeReq req, String data) {
                answer[1] = data;
            }

            @Override
            public void OooO00o(WeReq req, WeReq.ErrType type, int code, String msg, IOException e) {
                answer[1] = type;
                answer[2] = code;
            }
        });
        TestSupport.waitUntil(() -> answer[1] != null);
        assertEquals(WeReq.ErrType.HTTP, answer[1]);
        assertEquals(404, answer[2]);
    }
}
