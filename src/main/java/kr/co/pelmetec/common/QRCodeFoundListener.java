/*
 * Callback pair that receives either decoded QR text or a not-found notice.
 */
package kr.co.pelmetec.common;

public interface QRCodeFoundListener {
    void onQRCodeFound(String qrCode);
    void qrCodeNotFound();
}
