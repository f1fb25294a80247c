package unified.vpn.sdk;

/**
 * The partner backend answered with a code outside 2xx.
 */
class PartnerApiException extends RuntimeException {
    private final int httpCode;

    PartnerApiException(CallbackData answer) {
        // The message is the code, then the body, e.g. 401: {"error":"unknown access token"}.
        super(answer.getHttpCode() + ": " + answer.getBody());
        httpCode = answer.getHttpCode();
    }

    public int getHttpCode() {
        return httpCode;
    }
}
