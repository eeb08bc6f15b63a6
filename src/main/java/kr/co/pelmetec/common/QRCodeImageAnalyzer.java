package kr.co.pelmetec.common;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;

/**
 * Feeds the luminance plane of each CameraX frame to ZXing and reports the outcome to the
 * listener.
 */
public class QRCodeImageAnalyzer implements ImageAnalysis.Analyzer {

    private QRCodeFoundListener listener;

    public QRCodeImageAnalyzer(QRCodeFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(@NonNull ImageProxy imageProxy) {
        // Frames in any other format get no callback at all and are only closed.
        if (imageProxy.getFormat() == ImageFormat.YUV_420_888
                || imageProxy.getFormat() == ImageFormat.YUV_422_888
                || imageProxy.getFormat() == ImageFormat.YUV_444_888) {

            // Plane 0 of these YUV formats holds luminance, which is all ZXing reads. For example,
            // a 640x480 frame without row padding gives 307200 luma bytes.
            ByteBuffer byteBuffer = imageProxy.getPlanes()[0].getBuffer();
            byte[] imageData = new byte[byteBuffer.capacity()];
            // get() advances the buffer's position, so the plane is copied once per frame.
            byteBuffer.get(imageData);

            // Rows are getRowStride() bytes apart, which may exceed the width. The crop spans the
            // whole frame, and false means the image is not mirrored horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    imageData,
                    imageProxy.getPlanes()[0].getRowStride(),
                    imageProxy.getHeight(),
                    0,
                    0,
                    imageProxy.getWidth(),
                    imageProxy.getHeight(),
                    false
            );

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                QRCodeMultiReader reader = new QRCodeMultiReader();
                Result result = reader.decode(bitmap);

                listener.onQRCodeFound(result.getText());

            } catch (Exception e) {
                // Runs for every frame without a readable code, including decode errors, so it is
                // called often.
                listener.qrCodeNotFound();
            }
        }

// after done, release the ImageProxy object
        imageProxy.close();
    }
}
