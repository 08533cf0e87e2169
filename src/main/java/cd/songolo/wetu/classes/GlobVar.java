/*
 * Keeps one instance, created up front, whose fields any screen reads and writes through plain
 * setters and getters. Nothing is checked, so each field stays null until some caller sets it.
 */
package cd.songolo.wetu.classes;

/**
 * Values shared by every screen for the whole session: the server address, the SIM's IMSI, the
 * token of the login and the account.
 */
public class GlobVar {

    /**
     * Built when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static final GlobVar instance = new GlobVar();

    private String urlBase;
    private String imsi;
    private String activeToken;
    private User user;

    public static GlobVar getInstance() {
        return instance;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getActiveToken() {
        return activeToken;
    }

    public void setActiveToken(String activeToken) {
        this.activeToken = activeToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
