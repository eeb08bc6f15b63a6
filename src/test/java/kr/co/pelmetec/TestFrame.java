/*
 * Builds a fake ImageProxy for analyzer tests: the constructor renders a QR code into a white
 * 240-by-240 luminance buffer, and dynamic proxies for ImageProxy and PlaneProxy, both handled by
 * this object, answer from that buffer. A call it does not know throws
 * UnsupportedOperationException, and close sets the public closed flag so that a test can check
 * whether the analyzer released the frame.
 */
package kr.co.pelmetec;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/**
 * A camera frame as CameraX hands it to an analyzer: one luminance plane, square, of a given format,
 * its rows a given stride apart.
 */
public class TestFrame implements InvocationHandler {
    private static final int SIZE = 240;
    private final int format;
    private final int stride;
    /**
     * Row-major luminance with stride bytes per row; only the first SIZE bytes of each row hold
     * the image, and any extra bytes stay white padding.
     */
    private final byte[] luma;
    public boolean closed;

    public TestFrame(int format, String qrCode) throws Exception {
        this(format, qrCode, SIZE);
    }

    public TestFrame(int format, String qrCode, int stride) throws Exception {
        this.format = format;
        this.stride = stride;
        // Sized stride times SIZE: with a stride of 256 the buffer is 61440 bytes, 240 of each
        // 256-byte row being image.
        luma = new byte[stride * SIZE];
        java.util.Arrays.fill(luma, (byte) 255);
        if (qrCode != null) {
            // QRCodeWriter scales the code, with its margin, to fill 240 by 240; set bits become
            // black (0) and the rest white (255), while a null code leaves a blank white frame.
            BitMatrix matrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, SIZE, SIZE);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    luma[y * stride + x] = matrix.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
    }

    public static TestFrame yuv(String qrCode) throws Exception {
        return new TestFrame(ImageFormat.YUV_420_888, qrCode);
    }

    public ImageProxy image() {
        return (ImageProxy) proxy(ImageProxy.class);
    }

    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // One handler serves both proxies: getBuffer, getRowStride and getPixelStride answer plane
        // calls, while getFormat, getWidth, getHeight, getPlanes and close answer image calls.
        switch (method.getName()) {
            case "getFormat":
                return format;
            case "getWidth":
            case "getHeight":
                return SIZE;
            case "getRowStride":
                return stride;
            case "getPixelStride":
                return 1;
            case "getPlanes":
                // Each call makes a new plane proxy, and every one of them reads the same luma
                // array.
                return new ImageProxy.PlaneProxy[] {(ImageProxy.PlaneProxy) proxy(ImageProxy.PlaneProxy.class)};
            case "getBuffer":
                // wrap shares luma without copying, and a new buffer on each call starts at
                // position 0, so repeated reads see the whole frame.
                return ByteBuffer.wrap(luma);
            case "close":
                closed = true;
                return null;
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }
}
