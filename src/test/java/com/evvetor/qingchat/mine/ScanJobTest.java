/*
 * Drives the scanner from the Mine tab with a faked camera and photo album. QR images are turned
 * into NV21 preview frames and fed to the camera's preview callback, or written as PNG files
 * served by a one-row media-store provider. A user's code opens a P2P chat, and a group code from
 * the album opens the join screen. An own or broken code only shows a toast while preview goes on,
 * and an Alipay link opens a page that passes its app link to the system. openScanner must run
 * before showToCamera, because the camera is taken from CameraManager only after the preview
 * surface has been reported created.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.QueryOnlyProvider;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.constants.CommonConstants;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.http.HttpHelper;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.evvetor.qingchat.mine.scan.QCPhotoAlbumDetailsActivity;
import com.evvetor.qingchat.mine.scan.QCPhotoAlbumListActivity;
import com.evvetor.qingchat.mine.scan.ScanQRCodeActivity;
import com.evvetor.qingchat.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import stub.backend.StubStore;

/**
 * Mine tab → scan: a user's QR code seen by the camera opens the chat with that user; a group's
 * QR code picked from the photo album opens the screen to join the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    /** The device's media store, holding one picture. */
    public static class MediaStoreProvider extends QueryOnlyProvider {
        /**
         * The absolute path of the one picture the album lists; it is set before the provider is
         * registered and read on each query.
         */
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.addRow throws unless the row length equals the projection length, so
            // callers must ask for exactly two columns: the first gets the path and the second the
            // album name Camera.
            cursor.addRow(new Object[]{picture, "Camera"});
            return cursor;
        }
    }

    @Test
    public void aUsersCodeSeenByTheCameraOpensTheChatWithThem() {
        StubStore.User friend = MineStart.signIn("13700000011");
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineQRCodeLayout).performClick();
        // The Mine tab's QR dialog draws the signed-in user's code, and the first bitmap found in
        // its view tree is taken as that code.
        Bitmap friendsCode = shownImage(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        // The test switches to another account so that the scanned code belongs to someone else.
        MineStart.signIn("13700000012");
        ScanQRCodeActivity scanner = openScanner();
        showToCamera(friendsCode);

        // The result comes back asynchronously, so the test polls the scanner's started intents.
        HttpWait.until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent chat = shadowOf(scanner).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.business.session.activity.P2PMessageActivity", chat.getComponent().getClassName());
        // The chat is opened for the code's owner, who is passed in the account extra.
        assertEquals(friend.uid, chat.getStringExtra("account"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void ownCodeOrABrokenCodeIsNotOpenedAndScanningGoesOn() throws Exception {
        MineStart.signIn("13700000016");
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineQRCodeLayout).performClick();
        Bitmap ownCode = shownImage(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        ScanQRCodeActivity scanner = openScanner();
        // The account that drew this code is still signed in, so the scanner must reject it.
        showToCamera(ownCode);

        HttpWait.until(() -> "这是你自己的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        // After the rejection the preview is running, so scanning can go on.
        assertTrue(shadowOf(CameraManager.getCamera()).isPreviewing());

        // The code URL prefix followed by a cut-off, URL-encoded JSON fragment, so the content
        // cannot be parsed.
        showToCamera(code(CommonConstants.qrCodeUrl + URLEncoder.encode("{\"type\":", "utf-8")));
        HttpWait.until(() -> scanner.getString(R.string.qr_code_no_find).equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by two seconds to run any delayed action, then confirms the
        // scanner neither finished nor stopped previewing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(scanner.isFinishing());
        assertTrue(shadowOf(CameraManager.getCamera()).isPreviewing());
    }

    @Test
    public void anAlipayCodeOpensItsPageWhichStaysOpenOnceLoaded() throws Exception {
        MineStart.signIn("13700000019");
        ScanQRCodeActivity scanner = openScanner();
        // The scheme here is upper case, while the page is expected to load with https in lower
        // case.
        showToCamera(code("HTTPS://qr.alipay.com/fkx01234"));

        HttpWait.until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        AliPayWebviewActivity pay = MineStart.next(scanner);
        WebView page = pay.findViewById(R.id.alipayWebViewWeb);
        assertEquals("https://qr.alipay.com/fkx01234", shadowOf(page).getLastLoadedUrl());
        // the device's WebView reports the page loaded
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // A loaded page must not close the screen.
        assertFalse(pay.isFinishing());
        // the page's link to the Alipay app goes to the app
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?saId=10000007");
        // The link is started as an intent carrying that URI as its data, and the web screen
        // finishes.
        assertEquals(Uri.parse("alipays://platformapi/startapp?saId=10000007"), shadowOf(pay).getNextStartedActivity().getData());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aGroupsCodeFromTheAlbumOpensTheJoinScreen() throws Exception {
        // newSession gives the owner a token for the direct group-create call below.
        StubStore.User owner = StubStore.get().newSession(StubStore.get().newUser("13700000013"));
        StubStore.User member = StubStore.get().newUser("13700000014");
        String groupId = createGroup(owner, member, "Hiking");
        // The group code is JSON naming the group, with the owner's uid passed through
        // AesHelper.encrypt; the join screen is expected to receive the plain uid in source_id.
        String code = "{\"type\":\"group_qrcode\",\"group_id\":\"" + groupId + "\",\"source_id\":\"" + AesHelper.encrypt(owner.uid) + "\"}";
        // The code is saved as a PNG file, and its path is what the provider hands to the album
        // screens.
        MediaStoreProvider.picture = writePicture(CommonConstants.qrCodeUrl + URLEncoder.encode(code, "utf-8"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        // A third user, neither owner nor member, does the scan, so within_group must be "0".
        MineStart.signIn("13700000015");
        ScanQRCodeActivity scanner = openScanner();
        scanner.findViewById(R.id.scan_code_picture).performClick();
        QCPhotoAlbumListActivity albums = MineStart.next(scanner);
        tapFirst(albums.findViewById(R.id.photoAlbumListRecyclerview), R.id.photoAlbumListImg);
        QCPhotoAlbumDetailsActivity pictures = MineStart.next(albums);
        tapFirst(pictures.findViewById(R.id.photoAlbumDetailsRecyclerview), R.id.photoAlbumDetailsItemImg);

        // The join intent is expected on the scanner's own queue of started activities.
        HttpWait.until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent join = shadowOf(scanner).getNextStartedActivity();
        assertEquals("com.evvetor.qingchat.chat.group.AddGroupActivity", join.getComponent().getClassName());
        GroupAddEntity group = (GroupAddEntity) join.getSerializableExtra("add_group_bean");
        assertEquals(groupId, group.group_id);
        assertEquals("0", group.within_group);
        assertEquals(owner.uid, join.getStringExtra("source_id"));
    }

    /** The Mine tab's scan row, with the camera allowed (the phone on vibrate), and the preview surface ready. */
    private static ScanQRCodeActivity openScanner() {
        // The camera permission is granted so the scanner opens the camera instead of asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineScanLayout).performClick();
        ScanQRCodeActivity scanner = MineStart.next(tab.getActivity());
        SurfaceView surface = scanner.findViewById(R.id.scan_code_surfaceview);
        // Each registered surface callback is called by hand, so the scanner's surfaceCreated code
        // runs as it would on a device.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return scanner;
    }

    /**
     * A depth-first search that checks each view before its children. It returns the first
     * ImageView holding a BitmapDrawable, or null if there is none.
     */
    private static Bitmap shownImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap found = shownImage(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The camera's next preview frame shows code inside the framing rect. */
    private static void showToCamera(Bitmap code) {
        Camera camera = CameraManager.getCamera();
        // The frame is built at the preview size the camera reports, so its dimensions match what
        // the preview callback delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the framing rect is scanned, so the code is drawn exactly inside it.
        Rect frame = CameraManager.getInstance().getFramingRectInPreview(size.width, size.height);
        shadowOf(camera).invokePreviewCallback(previewFrame(size.width, size.height, frame, code));
    }

    /** A camera preview frame (NV21) showing code inside the framing rect. */
    private static byte[] previewFrame(int width, int height, Rect frame, Bitmap code) {
        // NV21 holds a full-size luma plane followed by a half-size chroma plane, so the length is
        // width*height*3/2; for 640x480 that is 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Everything starts at 255, and only the luma plane (the first width*height bytes) is
        // overwritten below.
        Arrays.fill(nv21, (byte) 255);
        for (int y = frame.top; y < frame.bottom; y++) {
            for (int x = frame.left; x < frame.right; x++) {
                // Nearest-neighbour scaling maps each frame pixel to a code pixel. With a frame
                // width of 200 and a code width of 400, code x is (x-left)*2.
                int pixel = code.getPixel((x - frame.left) * code.getWidth() / frame.width(),
                        (y - frame.top) * code.getHeight() / frame.height());
                // The red channel is split at 128 into pure black or white luma; the code images
                // are only black and white, so red alone is enough.
                nv21[y * width + x] = (byte) (Color.red(pixel) < 128 ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The owner, signed in on another phone, makes a group with member. */
    private static String createGroup(StubStore.User owner, StubStore.User member, String name) throws Exception {
        // Sent with the owner's uid and token, as another signed-in phone would send it.
        FormBody form = new FormBody.Builder().add("uid", owner.uid).add("token", owner.token)
                .add("group_uid", member.uid).add("group_name", name).build();
        // Calls the backend synchronously with the app's own HTTP client, and try-with-resources
        // closes the response.
        try (Response response = HttpHelper.getClient(false).newCall(
                new Request.Builder().url(UrlConfig.GROUP_CREATE).post(form).build()).execute()) {
            String body = response.body().string();
            // Reads data.group_id from the JSON reply; a reply without it throws JSONException and
            // fails the test.
            return new JSONObject(body).getJSONObject("data").getString("group_id");
        }
    }

    private static void tapFirst(RecyclerView list, int viewId) {
        // The list is measured and laid out at 480x800 by hand, so its first item view exists
        // before the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(viewId).performClick();
        // Runs anything the click posted to the main looper, such as the next activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap code(String text) throws Exception {
        // matrix.get(x, y) is true for dark modules of the 400x400 code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap code = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Copied pixel by pixel, because the writer produces a BitMatrix rather than a Bitmap.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return code;
    }

    private static String writePicture(String text) throws Exception {
        // Built the same way as code, but drawn into a java.awt image so that ImageIO can write a
        // real PNG file for the app to decode from disk.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file name is fixed, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "group_qr.png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }
}
