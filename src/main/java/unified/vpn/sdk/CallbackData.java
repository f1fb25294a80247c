/*
 * Raw HTTP answer made of body text and status code; PartnerApi treats codes outside 2xx as
 * failures.
 */
package unified.vpn.sdk;

class CallbackData {
    private final String body;
    private final int httpCode;

    CallbackData(String body, int httpCode) {
        this.body = body;
        this.httpCode = httpCode;
    }

    public String getBody() {
        return body;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
