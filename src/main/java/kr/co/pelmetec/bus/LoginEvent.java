package kr.co.pelmetec.bus;

/**
 * Bus event posted once the page has signed in. url is the page that Menu opens first, or empty.
 */
public class LoginEvent {
    boolean flag;
    String url;
    /**
     * Nothing here checks url, so it may be null as well as empty.
     */
    public LoginEvent(boolean flag, String url) {
        this.flag = flag;
        this.url = url;
    }
    public boolean isFlag() {
        return flag;
    }
    public String getUrl() {
        return url;
    }
}
