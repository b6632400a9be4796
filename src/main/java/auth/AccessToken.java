package auth;

/**
 * Token pair issued by v4/auth/login and v4/auth/refresh; field names follow the server's JSON.
 */
public class AccessToken {

    /**
     * Snake_case names must match the server's JSON keys, because Gson maps JSON keys to field
     * names.
     */
    private String access_token;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
