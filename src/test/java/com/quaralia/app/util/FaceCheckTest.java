package com.quaralia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.TextureView;

import com.quaralia.app.AppFlow;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.WebViewHelper;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;

import stubserver.StandInServer;

/** The face check (PreviewActivity) with the front camera's frames, against the stand-in server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceCheckTest.ShadowYuvImage.class)
public class FaceCheckTest {
    private static final int W = 640;
    private static final int H = 480;
    private StandInServer server;

    /** The host lacks YuvImage's native JPEG encoder: NV21 to RGB here, then Bitmap's JPEG encoder. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] nv21 = image.getYuvData();
            int w = image.getWidth();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    // NV21 puts the chroma plane after the w*h luma plane, with one V,U pair for
                    // each 2x2 block, so the pair sits on row y/2 at the even column. For w=640,
                    // h=480 and pixel (3,5): c = 307200 + 2*640 + 2 = 308482.
                    int c = w * image.getHeight() + (y / 2) * w + (x & ~1);
                    // NV21 stores V before U, so c is V and c+1 is U. Both are centred on 128, so
                    // grey has zero chroma.
                    float l = nv21[y * w + x] & 0xff, v = (nv21[c] & 0xff) - 128, u = (nv21[c + 1] & 0xff) - 128;
                    // These are the usual full-range YUV to RGB weights. Each channel is clamped
                    // to 0..255 before shifting, so no channel spills into its neighbour's byte.
                    argb[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | clamp(l + 1.402f * v) << 16
                            | clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u);
                }
            }
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float c) {
            // The cast truncates toward zero. The clamp then keeps the value within 8 bits.
            return Math.max(0, Math.min(255, (int) c));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity opens the camera without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registered as camera 1, facing front, so the activity finds a front camera to open.
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An NV21 frame: a grey background, with a bright oval (a picture in it) or without (blank). */
    private static byte[] frame(boolean withPicture) {
        // Holds W*H luma bytes plus W*H/2 interleaved chroma bytes: 640*480*3/2 = 460800.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % W - W / 2, y = i / W - H / 2;
            // This is a centred ellipse with semi-axes 90 across (8100 = 90²) and 120 down (14400
            // = 120²). It is drawn only in the luma plane.
            boolean inOval = withPicture && i < W * H && x * x / 8100f + y * y / 14400f <= 1;
            // Chroma 128 means no colour. Luma is 200 inside the oval and 80 outside.
            nv21[i] = (byte) (i >= W * H ? 128 : inOval ? 200 : 80);
        }
        return nv21;
    }

    /** The activity as started, its view given its surface (the camera opens then). */
    private static PreviewActivity start(Intent intent) {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Runs the work the activity posted, so its view exists before it is looked up.
        ShadowLooper.idleMainLooper();
        TextureView view = preview.findViewById(R.id.texture_preview);
        // Nothing gives the TextureView a surface on the host, so the listener is called directly.
        // Without this call the camera never opens and camera() finds nothing.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), view.getWidth(), view.getHeight());
        return preview;
    }

    private static Camera camera(PreviewActivity preview) {
        // Reads private fields by name, so renaming cameraHelper or camera breaks every test here.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(preview, "cameraHelper"), "camera");
    }

    /** The camera sends the frame over and over, as a preview does, until the screen closes. */
    private static void showUntilClosed(PreviewActivity preview, byte[] frame) throws InterruptedException {
        Camera camera = camera(preview);
        AppFlow.runUntil(() -> {
            // Frames stop once the screen is finishing, so none arrives after the result is set.
            if (!preview.isFinishing()) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            return preview.isFinishing();
        });
    }

    @Test
    public void aPageOpensTheFaceCheckAndAFacePassesIt() throws Exception {
        // a page of the platform's server (an authorised domain) opens it by its class name
        Intent page = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean("http://127.0.0.1:18686/face"));
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        EJSFragment fragment = loader.fragment;
        // The prompt result is ignored. Only the activity the bridge starts is checked.
        new EJSWebChromeClient(new WebViewHelper(fragment)).onJsPrompt(fragment.getWebView(), "",
                "EpointJSBridge://page:3010/openLocal?{\"className\":\"" + PreviewActivity.class.getName() + "\"}", "",
                new JsPromptResult() {
                    public void confirm(String s) { }
                    public void confirm() { }
                    public void cancel() { }
                });
        // openLocal starts the named class for a result.
        Intent opened = shadowOf(loader).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());

        PreviewActivity preview = start(opened);
        showUntilClosed(preview, frame(true));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(1, preview.failCount);
    }

    @Test
    public void aBlankCameraSendsNothingAndARefusedFaceGivesUpAfterFourTries() throws Exception {
        PreviewActivity preview = start(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class));
        // Five blank frames. None of them may start a check, so failCount stays 0 and the screen
        // stays open.
        for (int i = 0; i < 5; i++) {
            shadowOf(camera(preview)).invokePreviewCallback(frame(false));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, preview.failCount);
        assertFalse(preview.isFinishing());

        // the server no longer has the signed-in user's mobile: each check is refused
        server.store.user("zhangsan").addProperty("mobile", "13900000009");
        showUntilClosed(preview, frame(true));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // The screen gives up after the fourth refusal and cancels.
        assertEquals(4, preview.failCount);
    }
}
