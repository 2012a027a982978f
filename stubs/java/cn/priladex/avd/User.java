/* Stand-in for the User of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: a participant with its id. */
package cn.priladex.avd;

public class User {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
