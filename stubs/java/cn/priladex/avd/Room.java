/* Stand-in for the Room of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: no room can be obtained. */
package cn.priladex.avd;

public class Room {
    public enum Option {
        ro_room_auto_rejoin, ro_room_rejoin_times, ro_room_reconnect_times, ro_room_connect_timeout,
        ro_video_mixerdata_callback_format
    }

    public enum ConnectionStatus {
        connecting, connected, connectFailed
    }

    public interface Listener {
        void onJoinResult(int result);

        void onLeaveIndication(int reason, String fromId);

        void onPublicData(byte[] data, int len, String fromId);

        void onPrivateData(byte[] data, int len, String fromId);

        void onAppDataNotify(String key, String value);

        void onRoomStatusNotify(RoomInfo.RoomStatus status);

        void onConnectionStatus(ConnectionStatus status);
    }

    private Room() {
    }

    public static Room obtain(String roomId) {
        return null;
    }

    public int setOption(Option option, String value) {
        return -1;
    }

    public void setListener(Listener listener) {
    }

    public int kickoutUser(int reason, String userId) {
        return -1;
    }
}
