/*
 * Asks for the camera permission, then runs CameraX on the back camera with a preview and an image
 * analyzer; each analyzed frame goes to a QRCodeImageAnalyzer that reports back to this screen
 * through QRCodeFoundListener. When a code is reported, the analyzer is cleared, Menu is started
 * in a new task with the code as its "loginUrl" extra, and this screen finishes. A refused
 * permission or a camera that fails to bind only shows a toast, and the screen stays open.
 */
package kr.co.pelmetec.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import kr.co.pelmetec.common.QRCodeFoundListener;
import kr.co.pelmetec.common.QRCodeImageAnalyzer;
import kr.co.pelmetec.databinding.ActivityQrcodeBinding;

/**
 * Scans a QR code with the camera and opens its page in Menu's Home tab.
 */
public class QRCode extends AppCompatActivity implements QRCodeFoundListener {
    final String tag = "QRCode";
    private ActivityQrcodeBinding binding;
    /**
     * Set only once the camera provider is ready and stays null until then, which is why
     * onQRCodeFound checks it.
     */
    private ImageAnalysis imageAnalysis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // startCamera runs only when CAMERA is granted; otherwise the user sees the failure toast
        // and no camera starts.
        Dexter.withContext(this).withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            startCamera();
                        } else {
                            cameraFailed();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without a rationale of its own, so the system
                        // permission dialog appears directly.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main thread once the provider future has completed, so get()
        // below returns without blocking; any exception while building or binding the use cases is
        // logged and shown as the failure toast.
        cameraProviderFuture.addListener(() -> {
            try {
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(binding.activityMainPreviewView.getSurfaceProvider());
                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so
                // analysis works on the newest frame instead of a backlog.
                imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                // The analyzer runs on the main executor, so onQRCodeFound is called on the main
                // thread and can start an activity directly.
                imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), new QRCodeImageAnalyzer(this));
                // Binding to this activity's lifecycle lets CameraX stop the camera when the
                // screen is destroyed.
                cameraProviderFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
            } catch (Exception e) {
                Log.e(tag, e.toString());
                cameraFailed();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void cameraFailed() {
        Toast.makeText(this, "카메라를 시작할 수 없습니다.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQRCodeFound(String qrCode) {
        if (imageAnalysis != null) {
            // Clearing the analyzer stops later frames from being analyzed, so they cannot start
            // Menu again.
            imageAnalysis.clearAnalyzer();
        }
        Intent intent = new Intent(getApplicationContext(), Menu.class);
        // Menu becomes the root of a fresh task, replacing any Menu already open; the scanned text
        // becomes the page that its Home tab opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("loginUrl", qrCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void qrCodeNotFound() {
    }
}
