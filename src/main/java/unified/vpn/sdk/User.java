/*
 * Gson-filled user profile that login reads from the answer's user field.
 */
package unified.vpn.sdk;

class User {
    private String id;
    private String authMethod;

    public String getId() {
        return id;
    }
}
