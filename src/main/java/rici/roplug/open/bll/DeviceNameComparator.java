/*
 * Orders SocketInfo entries by device name, ignoring case, so "lamp" and "Lamp" compare equal (0);
 * a null info or name throws NullPointerException.
 */
package rici.roplug.open.bll;

import java.util.Comparator;

import rici.roplug.open.bll.bean.SocketInfo;

final class DeviceNameComparator implements Comparator<SocketInfo> {
    final SocketBLL socketBll;

    DeviceNameComparator(SocketBLL socketbll){
        socketBll=socketbll;
    }

    @Override
    public final int compare(SocketInfo lhs, SocketInfo rhs) {
        return lhs.getDeviceInfo().getDeviceName().compareToIgnoreCase(rhs.getDeviceInfo().getDeviceName());
    }
}
