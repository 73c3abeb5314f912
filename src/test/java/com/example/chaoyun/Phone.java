/*
 * Builds the device around the app under test: install registers an in-memory media store and
 * address book as content providers, adds a camera activity and a signed WeChat package to the
 * package manager, listens for media-scan broadcasts and fills a camera roll. The static scene and
 * CONTACTS are state that tests set; the camera images, preview frames and address book rows read
 * them, and nothing here clears them. capture and wechat answer the intents the app fires. capture
 * writes into the store through add or the resolver, and media registers each video with
 * Robolectric's media retriever and player. install must run before capture, scan or the providers
 * are used.
 */
package com.example.chaoyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

/**
 * What the start's phone (AppLauncher) has besides its screen: a camera roll in its media store, a camera app that
 * answers the capture intents, an address book, and WeChat, which the user has signed in to. The camera shows a plain
 * scene, or the QR code that scan:TEXT puts before it: its preview frames and the pictures it takes carry it.
 */
final class Phone {

    /**
     * The camera activity is registered under this package in install.
     */
    static final String CAMERA_APP = "com.android.camera2";
    static final String WECHAT = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
    /**
     * Written into WeChat's manifest metadata and registered as an activity, so the SDK finds a
     * pay entry to send to.
     */
    private static final String WECHAT_PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";
    /** What the camera sees: null for a plain scene, else the text of the QR code held before it. */
    static String scene;
    /** The address book: name and number of each entry. */
    static final List<String[]> CONTACTS = new ArrayList<>();

    // a video file as a camera writes it, 64 KB: the MP4 file type box, then the media data box (no decoder here reads it)
    private static final byte[] CLIP = java.nio.ByteBuffer.allocate(65536).put(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}).putInt(65536 - 24).put(new byte[] {'m', 'd', 'a', 't'}).array();
    /**
     * Every video in the store, the retriever and the player reports this length.
     */
    private static final int VIDEO_MS = 8000;

    private Phone() {
    }

    /**
     * It throws Exception because the WeChat certificate is read by reflection.
     */
    static void install(Application app) throws Exception {
        // Both providers are registered under the platform authorities, so the app's resolver
        // queries reach them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // the camera app
        ComponentName camera = new ComponentName(CAMERA_APP, "com.android.camera.CaptureActivity");
        pm.addActivityIfNotPresent(camera);
        for (String action : new String[] {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            IntentFilter filter = new IntentFilter(action);
            // Implicit intents sent to startActivity carry the DEFAULT category, so a filter
            // without it would not resolve the capture actions.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(camera, filter);
        }
        // WeChat, signed with the certificate its SDK checks before it hands WeChat a request
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        // its manifest names its pay entry, where the SDK sends a pay request
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_ENTRY);
        pm.installPackage(wechat);
        pm.addActivityIfNotPresent(new ComponentName(WECHAT, ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME));
        pm.addActivityIfNotPresent(new ComponentName(WECHAT, WECHAT_PAY_ENTRY));
        // the media scanner scans a file the app names to it in a broadcast
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Only file: URIs match, and those are the only ones whose path scan can turn into a File.
        scanFile.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(app, new File(intent.getData().getPath()));
            }
        }, scanFile);
        // the camera roll: a few pictures and a short video taken over the last days
        File roll = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Seconds in a day, because the store's date_added is in seconds.
        long day = 86400;
        int[] colours = {0xFF6FA8DC, 0xFF93C47D, 0xFFF6B26B};
        for (int i = 0; i < colours.length; i++) {
            File f = new File(roll, "IMG_2024050" + (i + 1) + "_100000.jpg");
            write(f, jpeg(picture(1080, 1440, colours[i])));
            // Pictures are dated 4, 3 and 2 days back for i = 0, 1, 2, and the video half a day
            // back, so the video is the newest.
            add(app, f, "image/jpeg", 1080, 1440, 0, System.currentTimeMillis() / 1000 - (4 - i) * day);
        }
        File clip = new File(roll, "VID_20240504_101000.mp4");
        write(clip, CLIP);
        add(app, clip, "video/mp4", 720, 1280, VIDEO_MS, System.currentTimeMillis() / 1000 - day / 2);
    }

    /** What the camera sees, as a picture: a plain grey scene, with the QR code of scan:TEXT in its middle. */
    static Bitmap view(int width, int height) {
        // With no scene the camera shows only the grey picture.
        Bitmap b = picture(width, height, 0xFFB7B7B7);
        if (scene == null) return b;
        // The code's side is half the shorter edge: for 1080 by 1440 it is 540, placed at an
        // offset of (1080 - 540) / 2 = 270 across.
        int side = Math.min(width, height) / 2;
        BitMatrix code = qr(scene, side);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                b.setPixel((width - code.getWidth()) / 2 + x, (height - code.getHeight()) / 2 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** A preview frame of that size as the camera hands it (NV21: the grey levels, then the colour half-plane). */
    static byte[] previewFrame(int width, int height) {
        // NV21 holds one byte per pixel of grey plus half as much for colour: 640 by 480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // A colour byte of 128 means no colour, so the frame shows only grey levels.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        Bitmap b = view(width, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int c = b.getPixel(x, y);
                // Grey is 0.299 R + 0.587 G + 0.114 B in integer thousandths: black gives 0 and
                // white gives 255.
                frame[y * width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        return frame;
    }

    private static BitMatrix qr(String text, int side) {
        try {
            // UTF-8 lets non-ASCII text be encoded, and a margin of 2 modules leaves a quiet zone
            // inside the requested side.
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            // Text too long for any QR code is reported as a bad argument instead of a checked
            // exception.
            throw new IllegalArgumentException("no QR code holds " + text, e);
        }
    }

    /**
     * The camera app: takes a picture or a short video of what the camera sees into the output the intent names (or
     * its own file in the camera roll) and hands back what it took.
     */
    static Intent capture(Context app, Intent request) throws IOException {
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A video is always the fixed CLIP bytes; a picture is a JPEG of what the camera sees at
        // 1080 by 1440.
        byte[] taken = video ? CLIP : jpeg(view(1080, 1440));
        // When the intent names no output, the camera stores its own file in the camera roll and
        // returns the new store URI.
        if (out == null) {
            File f = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                    (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            write(f, taken);
            out = add(app, f, video ? "video/mp4" : "image/jpeg", video ? 720 : 1080, video ? 1280 : 1440, video ? VIDEO_MS : 0, System.currentTimeMillis() / 1000);
        } else {
            // A named output is written through the resolver, so both media store URIs and file
            // URIs work.
            try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                o.write(taken);
            }
            String path = null;
            if (MediaStore.AUTHORITY.equals(out.getAuthority())) {
                // Clearing IS_PENDING matters, because rows() hides pending rows from every query
                // that is not by id.
                ContentValues size = new ContentValues();
                size.put(MediaStore.MediaColumns.SIZE, taken.length);
                size.put(MediaStore.MediaColumns.WIDTH, video ? 720 : 1080);
                size.put(MediaStore.MediaColumns.HEIGHT, video ? 1280 : 1440);
                size.put(MediaStore.MediaColumns.DURATION, video ? VIDEO_MS : 0);
                size.put(MediaStore.MediaColumns.IS_PENDING, 0);
                app.getContentResolver().update(out, size, null, null);
                // The file path is read back so the video's metadata can also be keyed by path.
                try (Cursor c = app.getContentResolver().query(out, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (c != null && c.moveToFirst()) path = c.getString(0);
                }
            } else if ("file".equals(out.getScheme())) {
                path = out.getPath();
            }
            // A picture needs no registration; for an output that is neither in the media store
            // nor a file, path stays null and only the URI is registered.
            if (video) media(app, path, out, 720, 1280, VIDEO_MS);
        }
        System.out.println("--- the camera app " + (video ? "records a video" : "takes a picture") + (scene == null ? "" : " of the QR code") + " into " + out);
        // The result intent carries the output URI as its data, as a camera hands back what it
        // took.
        return new Intent().setData(out);
    }

    /** A file of the phone's storage in its media store (as the media scanner adds it); its content URI. */
    private static Uri add(Context app, File f, String mime, int width, int height, int durationMs, long added) throws IOException {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.WIDTH, width);
        v.put(MediaStore.MediaColumns.HEIGHT, height);
        v.put(MediaStore.MediaColumns.DURATION, durationMs);
        v.put(MediaStore.MediaColumns.DATE_ADDED, added);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, added);
        // DATE_TAKEN is kept in milliseconds, while the added and modified dates are in seconds.
        v.put(MediaStore.MediaColumns.DATE_TAKEN, added * 1000);
        boolean video = mime.startsWith("video/");
        // The MIME type picks the images or the video table, and the provider sets media_type from
        // that URI.
        Uri uri = app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        if (video) media(app, f.getAbsolutePath(), uri, width, height, durationMs);
        return uri;
    }

    /**
     * The media scanner: a picture on the storage that it is asked to scan enters the media store (once), with its size;
     * its content URI (null for a file it reads no picture from).
     */
    static Uri scan(Context app, File f) {
        // A picture already in the store returns its existing URI, so scanning a file twice adds
        // no second row.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[] {f.getAbsolutePath()}, null)) {
            if (c.moveToFirst()) return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        // (its header read here, off the app's graphics)
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(f)) {
            java.util.Iterator<javax.imageio.ImageReader> readers = in == null ? null : javax.imageio.ImageIO.getImageReaders(in);
            // No reader means the file holds no picture ImageIO knows, so the result is null.
            if (readers == null || !readers.hasNext()) return null;
            javax.imageio.ImageReader picture = readers.next();
            picture.setInput(in);
            System.out.println("--- the media scanner adds " + f + " to the media store");
            // The reader's first MIME type and the size of image 0 become the row's type and size;
            // its date comes from the file's modification time.
            return add(app, f, picture.getOriginatingProvider().getMIMETypes()[0], picture.getWidth(0), picture.getHeight(0), 0, f.lastModified() / 1000);
        } catch (IOException e) {
            // IOException is wrapped because scan declares no checked exception to its callers.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** What the phone's media framework reads from a video: its length, size and frames (what the camera saw), and that it plays. */
    private static void media(Context app, String path, Uri uri, int width, int height, int durationMs) throws IOException {
        // The retriever and player look metadata up by data source, so the video is registered
        // under each form the app may use.
        List<DataSource> sources = new ArrayList<>();
        if (path != null) sources.add(DataSource.toDataSource(path));
        // read from the open file (as AppLauncher names a file a descriptor has open)
        if (path != null) sources.add(DataSource.toDataSource(new File(path).getCanonicalPath() + "@0"));
        sources.add(DataSource.toDataSource(app, uri));
        // Frames are a quarter of the video's size: 720 by 1280 gives 180 by 320.
        Bitmap frame = view(width / 4, height / 4);
        for (DataSource s : sources) {
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            // the frames asked for: any (Robolectric looks it up at 1 µs), the first, the closest to none
            for (long at : new long[] {-1, 0, 1}) ShadowMediaMetadataRetriever.addFrame(s, at, frame);
            // The player reports the same length, with a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(s, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
    }

    private static Bitmap picture(int width, int height, int colour) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Pictures are compressed as JPEG at quality 90.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void write(File f, byte[] bytes) throws IOException {
        // The parent folders are made first, since the camera roll may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    /**
     * WeChat: a request from the app shows WeChat's page for it; the user turns a sign-in or a payment down, and WeChat
     * answers with "user cancelled" as its SDK hands an answer over: a sign-in at the app's wxapi.WXEntryActivity, a
     * payment at its wxapi.WXPayEntryActivity (or the callback the request names). It never pays.
     */
    static void wechat(Context app, Intent request) {
        Bundle asked = request.getExtras();
        // Without extras the command type is 0, which matches neither command and ends in the
        // branch that returns no answer.
        int type = asked == null ? 0 : asked.getInt("_wxapi_command_type");
        BaseReq req;
        BaseResp resp;
        String target = null;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = new SendAuth.Req(asked);
            SendAuth.Resp denied = new SendAuth.Resp();
            // The answer echoes the request's state, so the app can match the sign-in answer to
            // its request.
            denied.state = auth.state;
            req = auth;
            resp = denied;
            System.out.println("--- WeChat asks the user to sign in to the app (" + auth.scope + "); the user cancels");
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(asked);
            PayResp unpaid = new PayResp();
            unpaid.prepayId = pay.prepayId;
            unpaid.extData = pay.extData;
            req = pay;
            resp = unpaid;
            // A sign-in leaves target null; a payment goes to the callback class the request
            // names, else to the app's package plus ".wxapi.WXPayEntryActivity".
            target = pay.options != null && pay.options.callbackClassName != null ? pay.options.callbackClassName
                    : asked.getString(ConstantsAPI.APP_PACKAGE) + ".wxapi.WXPayEntryActivity";
            System.out.println("--- WeChat asks the user to pay the app's order (prepay id " + pay.prepayId + "); the user cancels");
        } else {
            System.out.println("--- WeChat shows the request; the user comes back without an answer");
            return;
        }
        // Both kinds of answer carry the user-cancel code and the request's transaction.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The token key and value are added to the answer bundle alongside the response.
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = asked.getString(ConstantsAPI.APP_PACKAGE);
        args.targetClassName = target;
        // The request's content with "sendreq" turned into "sendresp" is passed as the answer's
        // content.
        args.content = String.valueOf(asked.getString(ConstantsAPI.CONTENT)).replace("sendreq", "sendresp");
        args.bundle = answer;
        // The wrapper reports WeChat's package name, so the answer is sent as coming from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
    }

    /**
     * The phone's media store (MediaStore's provider): the pictures, videos and sounds on its storage, one table as
     * MediaProvider keeps them, queried by content URI (all files, or a kind's, or one by id), with the query's
     * selection, order and page; its files read and written through the URI.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database created with a null path lives only in memory, for as long as the
            // provider does.
            db = SQLiteDatabase.create(null);
            // One files table holds every kind; media_type tells them apart: 1 picture, 2 sound, 3
            // video, 0 other.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, media_type INTEGER, _size INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER,"
                    + " orientation INTEGER DEFAULT 0, bucket_id TEXT, bucket_display_name TEXT, relative_path TEXT, volume_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, is_pending INTEGER DEFAULT 0)");
            // the thumbnails it has made: none yet (a viewer then reads the picture itself)
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, video_id INTEGER, kind INTEGER,"
                    + " width INTEGER, height INTEGER)");
            return true;
        }

        /**
         * Any URI with a "thumbnails" segment is answered from the thumbnails table, which stays
         * empty.
         */
        private static boolean thumbnails(Uri uri) {
            return uri.getPathSegments().contains("thumbnails");
        }

        // the rows a URI names: content://media/VOLUME/file, /images/media, /video/media or /audio/media, each with /ID
        private static String rows(Uri uri) {
            List<String> path = uri.getPathSegments();
            String kind = path.size() > 1 ? path.get(1) : "file";
            String where = "is_pending=0 AND " + (kind.equals("images") ? "media_type=1" : kind.equals("video") ? "media_type=3"
                    : kind.equals("audio") ? "media_type=2" : "media_type>0");
            String id = uri.getLastPathSegment();
            // A URI ending in an id names only that row, so a pending row is found by id though it
            // is hidden from lists.
            return id != null && id.matches("\\d+") ? "_id=" + id : where;
        }

        private static String and(String rows, String selection) {
            // The caller's selection is wrapped in parentheses, so an OR inside it cannot widen
            // past the URI's rows.
            return selection == null || selection.isEmpty() ? rows : rows + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (thumbnails(uri)) return db.query("thumbnails", projection, selection, args, null, null, order);
            return db.query("files", projection, and(rows(uri), selection), args, null, null, order);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle query, CancellationSignal cancel) {
            // Without a bundle, or for thumbnails, the query falls back to the plain query with no
            // order and no page.
            if (query == null || thumbnails(uri)) return query(uri, projection, query == null ? null : query.getString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION),
                    query == null ? null : query.getStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null);
            // a page: "COUNT offset START" (the SQL form), or the count and offset
            String limit = query.getString("android:query-arg-sql-limit");
            if (limit != null && limit.contains("offset")) {
                // "20 offset 40" splits into 20 and 40 and becomes "40,20", which SQLite reads as
                // offset 40 and count 20.
                String[] p = limit.split("\\s*offset\\s*");
                limit = p[1].trim() + "," + p[0].trim();
            } else if (limit == null && query.containsKey(android.content.ContentResolver.QUERY_ARG_LIMIT)) {
                // A limit of 50 without an offset becomes "0,50".
                limit = query.getInt(android.content.ContentResolver.QUERY_ARG_OFFSET, 0) + "," + query.getInt(android.content.ContentResolver.QUERY_ARG_LIMIT);
            }
            return db.query("files", projection, and(rows(uri), query.getString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION)),
                    query.getStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                    query.getString(android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy is made, so the caller's values are not changed by the columns added here.
            ContentValues v = new ContentValues(values);
            String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            String mime = v.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            // The URI's kind decides the type; only a files URI falls back to the MIME type, and
            // no known MIME type gives 0.
            int type = kind.equals("images") ? 1 : kind.equals("video") ? 3 : kind.equals("audio") ? 2
                    : mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : mime.startsWith("audio/") ? 2 : 0;
            // a new file goes where its relative path says on the shared storage (the camera roll for a picture or video)
            if (!v.containsKey(MediaStore.MediaColumns.DATA)) {
                String dir = v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
                // Without a relative path, sounds go to the music folder and everything else to
                // the camera roll.
                if (dir == null) dir = type == 2 ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_DCIM + "/Camera";
                String name = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
                if (name == null) name = "file_" + System.currentTimeMillis();
                v.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStorageDirectory(), dir + "/" + name).getAbsolutePath());
            }
            File f = new File(v.getAsString(MediaStore.MediaColumns.DATA));
            f.getParentFile().mkdirs();
            v.put("media_type", type);
            v.put("volume_name", MediaStore.VOLUME_EXTERNAL_PRIMARY);
            // The relative path is the parent folder minus the storage root and its separator,
            // ending in "/", such as "DCIM/Camera/".
            v.put(MediaStore.MediaColumns.RELATIVE_PATH, f.getParentFile().getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1) + "/");
            // Files in one folder share a bucket id, the hash of the folder's lower-cased path.
            v.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(f.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
            v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
            if (!v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            // The title drops the last extension: "IMG_1.jpg" gives "IMG_1".
            if (!v.containsKey(MediaStore.MediaColumns.TITLE)) v.put(MediaStore.MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
            if (!v.containsKey(MediaStore.MediaColumns.DATE_ADDED)) v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            long id = db.insertOrThrow("files", null, v);
            // The returned URI is in the table that matches the type; type 0 rows get a files URI.
            Uri row = ContentUris.withAppendedId(type == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : type == 3
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : type == 2 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), id);
            // Observers of the URI that was inserted into are told of the change.
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // An update through an id URI reaches a pending row, which is how capture clears its
            // pending state.
            return db.update("files", values, and(rows(uri), selection), args);
        }

        /** The rows and their files go. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The files are deleted first, while their paths can still be read from the rows.
            String where = and(rows(uri), selection);
            try (Cursor c = db.query("files", new String[] {"_data"}, where, args, null, null, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            return db.delete("files", where, args);
        }

        // MediaStore.scanFile, where a MediaScannerConnection's scan goes: the file enters the store
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any other method gets null.
            if (!"scan_file".equals(method)) return null;
            Bundle scanned = new Bundle();
            // The scanned URI goes back under EXTRA_STREAM, and is null when the file holds no
            // picture.
            scanned.putParcelable(Intent.EXTRA_STREAM, scan(getContext(), new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            // For a URI naming several rows, the type of the first row is returned.
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file of the first row the URI names is opened; no such row throws
            // FileNotFoundException.
            try (Cursor c = db.query("files", new String[] {"_data"}, rows(uri), null, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException("no media " + uri);
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }
    }

    /** The phone's address book (ContactsContract's provider): each entry's phone number row, with its name. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Without a projection, the id, name and number columns are returned.
            String[] columns = projection != null ? projection
                    : new String[] {ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor rows = new MatrixCursor(columns);
            for (int i = 0; i < CONTACTS.size(); i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case ContactsContract.Data._ID:
                        case ContactsContract.Data.CONTACT_ID:
                            // Ids and contact ids run from 1 in list order, so each entry is its
                            // own contact.
                            row[c] = i + 1;
                            break;
                        case ContactsContract.Data.DISPLAY_NAME:
                            row[c] = CONTACTS.get(i)[0];
                            break;
                        case ContactsContract.CommonDataKinds.Phone.NUMBER:
                            row[c] = CONTACTS.get(i)[1];
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE:
                            row[c] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                            break;
                        default:
                            // Columns the provider does not fill come back as null.
                            row[c] = null;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the type of a phone number row.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        // the app only reads it
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
