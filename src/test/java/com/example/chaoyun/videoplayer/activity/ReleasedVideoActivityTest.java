/*
 * Drives the video publishing flow end to end against the test backend. setUp starts the backend,
 * loads configs, logs in the first test account and pays its membership. Each test then opens
 * ReleasedVideoActivity, picks a clip written to the cache dir, fills in title and category, and
 * taps release. Outcomes are read back from BackendServer.store() tables such as videos,
 * oss_objects and wallets, so the tests wait on the screen or on the requests before asserting.
 */
package com.example.chaoyun.videoplayer.activity;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.videoplayer.view.WheelViewCityDialog;
import com.example.chaoyun.videoplayer.vo.ReleasedVideoVo;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

/** Publishing a short video: the file goes to OSS, the server registers it, and it is listed. */
@RunWith(RobolectricTestRunner.class)
public class ReleasedVideoActivityTest {

    /**
     * This stays null in the test that opens only the red envelope screen, which is why tearDown
     * checks it before destroying.
     */
    private ActivityController<ReleasedVideoActivity> controller;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        VideoSession.grantStorage();
        TestSupport.loadConfigs();
        TestSupport.login("13800000001", "123456");
        // videos are published by advertisers: the test pays the membership by its own call
        TestSupport.payMembership();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A video with a red envelope, released up to the pay dialog. */
    private ReleasedVideoActivity releaseWithRedEnvelope() throws Exception {
        ReleasedVideoActivity screen = open();
        pick(screen);
        screen.vpEtInputVideoTitle.setText("红包视频");
        // The category is written straight into releasedVideo instead of being chosen on screen;
        // without it, release refuses to upload.
        screen.releasedVideo.category_id = 2;
        // what the red envelope screen hands back: 6 yuan in 2
        screen.releasedVideo.has_hb = 1;
        screen.releasedVideo.hb_money = 6;
        screen.releasedVideo.hb_num = 2;
        // With has_hb set, release first shows the pay dialog, and the tv_pay_money view inside it
        // shows that the dialog is up.
        screen.findViewById(R.id.tv_release).performClick();
        waitUntil(() -> TestSupport.shownDialog(R.id.tv_pay_money) != null);
        return screen;
    }

    private ReleasedVideoActivity open() {
        Intent intent = ReleasedVideoActivity.getStartIntent(RuntimeEnvironment.getApplication(), new VideoConfigVo());
        // setup() runs create, start and resume and makes the activity visible; the controller is
        // kept in the field so tearDown can end it.
        controller = Robolectric.buildActivity(ReleasedVideoActivity.class, intent).setup();
        ReleasedVideoActivity screen = controller.get();
        // The OSS client is made when the OSS config arrives.
        waitUntil(() -> screen.ossService != null);
        return screen;
    }

    /** A video from the picker: the screen takes its first frame as the cover. */
    private static void pick(ReleasedVideoActivity screen) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 4096 zero bytes are enough for a file to upload, and the same size is asserted later on
        // the stored OSS object.
        Files.write(video.toPath(), new byte[4096]);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The frame the retriever gives when asked for any (Robolectric looks it up at 1 µs).
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setMimeType("video/mp4");
        // Hands the media over as the picker's result would; the screen records the path and
        // builds a cover from the frame registered above.
        screen.onMediaSelected(Collections.singletonList(media));
        assertEquals(video.getPath(), screen.releasedVideo.video_file);
        assertNotNull(screen.releasedVideo.cover_image);
    }

    @Test
    public void aPublishedVideoIsUploadedAndListedFirst() throws Exception {
        ReleasedVideoActivity screen = open();
        pick(screen);
        screen.vpEtInputVideoTitle.setText("新的视频");
        screen.releasedVideo.category_id = 2;
        // The upload and the registration of the video run asynchronously, so the next check waits
        // for the success screen to start.
        screen.findViewById(R.id.tv_release).performClick();

        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent success = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ReleasedSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(true, screen.isFinishing());

        JsonObject video = BackendServer.store().find("videos", "description", "新的视频");
        assertNotNull(video);
        // 10001 is the id of the account that setUp logs in.
        assertEquals("10001", Store.s(video, "user_id"));
        // The file the server plays is the one sent to OSS under the name the app chose.
        JsonObject object = BackendServer.store().find("oss_objects", "object", screen.videoName);
        assertEquals(Store.s(object, "url"), Store.s(video, "video_url"));
        assertEquals(4096, Store.i(object, "size"));

        // The recommended list now starts with it.
        VideoListEncapsulation list = new VideoListEncapsulation();
        list.page = 1;
        VideoDetailsActivityV2 player = Robolectric.buildActivity(VideoDetailsActivityV2.class,
                VideoDetailsActivityV2.createIntent(RuntimeEnvironment.getApplication(), VideoDetailsActivityV2.RECOMMEND_TYPE, list)).setup().get();
        // The server is seeded with three videos, so four entries mean the new one was added, and
        // it comes first because the list is newest first.
        waitUntil(() -> player.videoList.size() == 4);
        assertEquals("新的视频", player.videoList.get(0).description);
        player.finish();
    }

    @Test
    public void aRedEnvelopeCostsWhatThePayDialogQuotes() throws Exception {
        TestSupport.setPaymentPassword("10001", "123456");
        ReleasedVideoActivity screen = releaseWithRedEnvelope();
        TextView quoted = TestSupport.shownDialog(R.id.tv_pay_money).findViewById(R.id.tv_pay_money);
        // The quote is the envelope plus a 5% fee: 6 + 6 × 0.05 = 6.30.
        assertEquals("6.30", quoted.getText().toString());
        // of which the 5% service fee, which the dialog shows as the fee
        TextView fee = TestSupport.shownDialog(R.id.tv_pay_money).findViewById(R.id.tv_poundage_money);
        assertEquals("0.30", fee.getText().toString());

        screen.payPasswordInput.setText("123456");
        // Advances the main looper 200 ms so the password entry's handling runs before the test
        // waits on the server.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitUntil(() -> BackendServer.store().find("videos", "description", "红包视频") != null);
        // The whole quoted 6.30, fee included, is taken from the wallet: 1000.00 − 6.30 = 993.70.
        assertEquals("993.70", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));
    }

    @Test
    public void aWrongPayPasswordIsAskedForAgain() throws Exception {
        TestSupport.setPaymentPassword("10001", "123456");
        ReleasedVideoActivity screen = releaseWithRedEnvelope();
        // 654321 differs from the 123456 set as the payment password above.
        screen.payPasswordInput.setText("654321");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // uploaded, then refused by the server
        waitUntil(() -> !screen.uploadProgressDialog.isShowing());
        // Lets the refused call finish, so the second release starts from the screen's state after
        // the refusal.
        TestSupport.waitForRequests();

        // The next release asks for the password again instead of sending the rejected one.
        screen.findViewById(R.id.tv_release).performClick();
        waitUntil(() -> TestSupport.shownDialog(R.id.tv_pay_money) != null);
        assertNull(BackendServer.store().find("videos", "description", "红包视频"));
    }

    @Test
    public void aRemovedVideoIsNotPublished() throws Exception {
        ReleasedVideoActivity screen = open();
        pick(screen);
        // The close icon drops the picked file, and the looper is idled so that change is applied
        // before the release attempt.
        screen.findViewById(R.id.vp_im_video_close).performClick();
        ShadowLooper.idleMainLooper();
        screen.vpEtInputVideoTitle.setText("删掉的视频");
        screen.releasedVideo.category_id = 2;
        screen.findViewById(R.id.tv_release).performClick();
        // The toast shows that release checks for a video first; the empty oss_objects table
        // confirms no upload started.
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        TestSupport.waitForRequests();
        assertEquals(0, BackendServer.store().table("oss_objects").size());
        assertNull(BackendServer.store().find("videos", "description", "删掉的视频"));
    }

    @Test
    public void anAmountEditedDownToZeroIsNoAmount() {
        SetVideoRedEnvelopeActivity envelope = Robolectric.buildActivity(SetVideoRedEnvelopeActivity.class,
                SetVideoRedEnvelopeActivity.createIntent(RuntimeEnvironment.getApplication(), new ReleasedVideoVo())).setup().get();
        envelope.etInputConRedAmount.setText("10");
        // The amount passes through 10 before it ends at 0, so the save check has to use the
        // current text and treat zero as missing, even with a count of 2.
        envelope.etInputConRedAmount.setText("0");
        envelope.etInputConRedNumber.setText("2");
        envelope.findViewById(R.id.tv_input_con_red_baoc).performClick();
        assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsUploadedWithoutTitleOrCategory() throws Exception {
        ReleasedVideoActivity screen = open();
        pick(screen);
        // Title and category are both missing here, and the title's toast shows that the title is
        // checked first.
        screen.findViewById(R.id.tv_release).performClick();
        assertEquals("请输入视频标题", ShadowToast.getTextOfLatestToast());

        screen.vpEtInputVideoTitle.setText("标题");
        // Idling lets any handling of the title change run before the second release tap.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_release).performClick();
        assertEquals("请选择视频分类", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendServer.store().table("oss_objects").size());
    }

    @Test
    public void thePlaceOfTheVideoIsPickedFromTheServersCities() {
        ReleasedVideoActivity screen = open();
        screen.findViewById(R.id.vp_tv_add_position).performClick();
        ShadowLooper.idleMainLooper();
        WheelViewCityDialog dialog = (WheelViewCityDialog) screen.getSupportFragmentManager().findFragmentByTag("PersonalInformationActivity");
        // cityData is filled when the server's city list arrives; until then the dialog has
        // nothing to choose from.
        waitUntil(() -> dialog.cityData != null);
        assertEquals("北京市", dialog.province.get(0));

        // Confirming with the wheels untouched gives the first province and its first city, with
        // codes 110000 and 110100.
        dialog.getView().findViewById(R.id.vp_tv_w_determine).performClick();
        assertEquals("110000", screen.releasedVideo.province_code);
        assertEquals("110100", screen.releasedVideo.city_code);
        assertEquals(false, screen.useCurrentLocation);
    }

    @Test
    public void thePlaceIsPickedAfterTheScreenTurns() {
        open().findViewById(R.id.vp_tv_add_position).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity as a rotation does; the fragment manager
        // restores the dialog, which must then report to the new instance.
        controller.recreate();
        ReleasedVideoActivity screen = controller.get();
        WheelViewCityDialog dialog = (WheelViewCityDialog) screen.getSupportFragmentManager().findFragmentByTag("PersonalInformationActivity");
        waitUntil(() -> dialog.cityData != null);

        dialog.getView().findViewById(R.id.vp_tv_w_determine).performClick();
        // The pick lands on the recreated screen's releasedVideo, not on the destroyed instance.
        assertEquals("110100", screen.releasedVideo.city_code);
    }
}
