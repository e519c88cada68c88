package jp.co.velralio.xgp.rncj.common;

import java.net.InetAddress;

/**
 * The device that a service talks to: its address and its device option.
 */
public class TargetDeviceInfo {

    /** Address of the device. */
    private final InetAddress address;

    /** Device option (vender, nicType and productID). */
    private final RNCOption deviceOption;

    /**
     * Constructor.
     *
     * @param address address of the device
     * @param deviceOption device option
     */
    public TargetDeviceInfo(final InetAddress address, final RNCOption deviceOption) {
        this.address = address;
        this.deviceOption = deviceOption;
    }

    public InetAddress getAddress() {
        return address;
    }

    public RNCOption getDeviceOption() {
        return deviceOption;
    }

    public String toString() {
        return new StringBuffer("[TargetDeviceInfo] address: ").append(address)
            .append(", deviceOption: ").append(deviceOption).toString();
    }
}
