/* Stand-in for the MUserManager of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no room has a user manager. */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

public class MUserManager {
    public interface Listener {
        void onUserStatusNotify(int status, String userId);

        void onUserDataNotify(String userData, String userId);

        void onUserUpdateNotify(User user);

        void onUserJoinNotify(User user);

        void onUserLeaveNotify(User user);
    }

    private MUserManager() {
    }

    public static MUserManager getUserManager(Room room) {
        return null;
    }

    public void setListener(Listener listener) {
    }

    public int getParticipantsCount() {
        return 0;
    }

    public List<User> getParticipants(int begin, int end) {
        return new ArrayList<>();
    }
}
