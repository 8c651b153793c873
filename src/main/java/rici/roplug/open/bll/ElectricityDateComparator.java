/*
 * Orders electricity records by their date string read as an int, so "5" sorts before "12" (5 - 12
 * = -7), unlike plain string order; a non-numeric date throws NumberFormatException.
 */
package rici.roplug.open.bll;

import java.util.Comparator;

import rici.roplug.open.bll.bean.SocketElectricityData;

final class ElectricityDateComparator implements Comparator<SocketElectricityData> {
    final SocketBLL socketBll;

    ElectricityDateComparator(SocketBLL socketbll){
        socketBll=socketbll;
    }
    @Override
    public final int compare(SocketElectricityData lhs, SocketElectricityData rhs) {
        return Integer.valueOf(lhs.getDate()).intValue() - Integer.valueOf(rhs.getDate()).intValue();
    }
}
