/*
 * Gson-filled credentials, which CredentialsStorage accepts only while expireTime is in the
 * future.
 */
package unified.vpn.sdk;

class PartnerApiCredentials {
    private String username;
    private String password;
    private long expireTime; // milliseconds since the epoch

    public String getPassword() {
        return password;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
