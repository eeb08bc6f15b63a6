/*
 * Tests of QR scanning: QRCodeImageAnalyzer reads camera frames and reports each result to a
 * QRCodeFoundListener, Menu's page bridge opens the QRCode screen, and a code found there opens
 * its page in Menu's WebView. Every test runs as a driver with the camera permission granted.
 */
package kr.co.pelmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.ImageFormat;

import java.util.ArrayList;
import java.util.List;

import kr.co.pelmetec.R;
import kr.co.pelmetec.ScreenTestBase;
import kr.co.pelmetec.TestFrame;
import kr.co.pelmetec.common.QRCodeFoundListener;
import kr.co.pelmetec.common.QRCodeImageAnalyzer;
import kr.co.pelmetec.common.UrlMethod;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QRCodeTest extends ScreenTestBase {

    @Before
    public void driverAllowsTheCamera() {
        pref.edit().putString("appAccountTy", "STKRS_VHCLE_DRVER").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void analyzerReportsTheCodeOfYuvFramesOnlyAndClosesEachFrame() throws Exception {
        List<String> calls = new ArrayList<>();
        QRCodeImageAnalyzer analyzer = new QRCodeImageAnalyzer(new QRCodeFoundListener() {
            @Override
            public void onQRCodeFound(String qrCode) {
                calls.add(qrCode);
            }

            @Override
            public void qrCodeNotFound() {
                calls.add("not found");
            }
        });
        // There are four frames: a YUV frame with a code, a YUV frame with none, a JPEG frame, and
        // a padded YUV frame built with an extra argument.
        TestFrame code = TestFrame.yuv("/app/drver/car.html?id=12");
        TestFrame blank = TestFrame.yuv(null);
        TestFrame jpeg = new TestFrame(ImageFormat.JPEG, "/app/drver/car.html?id=12");
        TestFrame padded = new TestFrame(ImageFormat.YUV_420_888, "/app/drver/car.html?id=13", 256);
        analyzer.analyze(code.image());
        analyzer.analyze(blank.image());
        analyzer.analyze(jpeg.image());
        analyzer.analyze(padded.image());
        // The blank frame reports not found, the JPEG frame reports nothing at all, and the padded
        // frame still yields its code.
        assertEquals(List.of("/app/drver/car.html?id=12", "not found", "/app/drver/car.html?id=13"), calls);
        // Every frame is closed, whichever branch the analyzer took for it.
        assertTrue(code.closed && blank.closed && jpeg.closed && padded.closed);
    }

    @Test
    public void openQRCodeOnATabOpensTheScannerThatSaysWhenTheCameraCannotStart() throws Exception {
        Menu menu = start(Menu.class, null);
        bridge(menu.findViewById(R.id.webview)).openQRCode();
        // peek leaves the intent queued so that next() can still launch it; openQRCode must add
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        QRCode scanner = (QRCode) next();
        // Robolectric provides no camera, so the scanner's start fails; waitFor polls until its
        // toast appears, and the scanner stays open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("카메라를 시작할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aFoundCodeOpensItsPageInMenusHomeTab() throws Exception {
        QRCode scanner = start(QRCode.class, null);
        // QRCode is its own listener: a found code finishes the scanner and opens Menu with that
        // path on the base address.
        new QRCodeImageAnalyzer(scanner).analyze(TestFrame.yuv("/app/drver/car.html?id=12").image());
        assertTrue(scanner.isFinishing());

        Menu menu = (Menu) next();
        assertEquals(UrlMethod.getBaseURL(app) + "/app/drver/car.html?id=12", page(menu.findViewById(R.id.webview)));
    }
}
