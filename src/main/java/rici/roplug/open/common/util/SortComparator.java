package rici.roplug.open.common.util;

import java.util.Comparator;

import rici.roplug.open.bll.bean.SocketInfo;

/**
 * An instance of this class represents a SortComparator. <br>
 */
public class SortComparator implements Comparator<SocketInfo>
{

    /**
     * Sorts by saved electricity in descending order; second is compared before first.
     */
    @Override
    public int compare(SocketInfo first, SocketInfo second)
    {
        return Float.compare(second.getSavedElectric(), first.getSavedElectric());
    }

}
