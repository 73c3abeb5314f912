// Stand-in for the photo-OCR SDK's (DTF, not served) picture upload, under its obfuscated name: posts a
// picture as JPEG through the app's HTTP client (app.http) to the recognition server's URL it is given
// and keeps the server's answer; the listener hears the outcome on the main thread.
package OooOOOo.OooO.OooO00o.OooO0o0.OooO0Oo;

import android.graphics.Bitmap;

import app.http.request.WeHttp;

import com.webank.mbank.wehttp2.WeReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OooO0O0 {

    public interface OooO0o {
        boolean onUploadSuccess(int fileType, String objectKey, String url);

        void onFinish(int finished, int total);

        boolean onUploadError(int fileType, String errorType, String errorMessage, String errorCode);
    }

    /** The server's answer: where the picture is kept, and what was recognised in it. */
    public static class Answer {
        public String code;
        public String msg;
        public String objectKey;
        public String url;
    }

    private final String url;
    private final OooO0o listener;
    private String answer;

    public OooO0O0(String url, OooO0o listener) {
        this.url = url;
        this.listener = listener;
    }

    /** The message of the last answer. */
    public String answer() {
        return answer;
    }

    public void upload(final int fileType, Bitmap picture) {
        File file;
        try {
            file = File.createTempFile("ocr_photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            listener.onUploadError(fileType, "LOCAL", e.getMessage(), "-1");
            return;
        }
        new WeHttp().post(url).setFormType().addParam("fileType", String.valueOf(fileType)).addFile("file", file)
                .OooO00o(new WeReq.OooO00o<Answer>() {
                    @Override
                    public void OooO0OO(WeReq request) {
                    }

                    @Override
                    public void OooO0O0(WeReq request, Answer data) {
                        if (data.url == null) {
                            listener.onUploadError(fileType, "SERVER", data.msg, data.code);
                            return;
                        }
                        answer = data.msg;
                        listener.onUploadSuccess(fileType, data.objectKey, data.url);
                        listener.onFinish(1, 1);
                    }

                    @Override
                    public void OooO00o(WeReq request, WeReq.ErrType type, int code, String msg, IOException e) {
                        listener.onUploadError(fileType, type.name(), msg, String.valueOf(code));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
