package rici.roplug.open.bll;

import java.util.Comparator;

import rici.roplug.open.bll.bean.SocketInfo;

/**
 * Orders by device name ignoring case, so "lamp" and "Lamp" compare equal. A null device info or
 * name throws.
 */
final class DeviceNameComparator implements Comparator {
    final SocketBLL socketBll;

    DeviceNameComparator(SocketBLL socketbll){
        socketBll=socketbll;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        SocketInfo socketInfo = (SocketInfo)lhs;
        SocketInfo socketInfo1 = (SocketInfo)rhs;
        return socketInfo.getDeviceInfo().getDeviceName().compareToIgnoreCase(socketInfo1.getDeviceInfo().getDeviceName());
    }
}
