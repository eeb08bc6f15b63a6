/*
 * Event object that carries one URL string, read back through getUrl().
 */
package kr.co.pelmetec.bus;

public class GotoLogin {
    String url;
    public GotoLogin(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
}
