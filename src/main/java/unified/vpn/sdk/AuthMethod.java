/*
 * Immutable pair of auth type and token that PartnerApi.login sends as auth_method and auth_token.
 */
package unified.vpn.sdk;

class AuthMethod {
    private final String type;
    private final String token;

    AuthMethod(String type, String token) {
        this.type = type;
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
