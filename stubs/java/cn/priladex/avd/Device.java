/* Stand-in for the Device of the priladex AVD conferencing engine (cn.priladex.avd), which no registry serves: a device with its id. */
package cn.priladex.avd;

public class Device {
    public enum DeviceStatus {
        published
    }

    private final String id;

    public Device(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
