/* Stand-in for the RoomInfo of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: the room status type only. */
package cn.priladex.avd;

public class RoomInfo {
    public enum RoomStatus {
    }
}
