/*
 * Bank binding status codes with a lookup from code to display string resource.
 */
package com.qualator.android.constant;

import com.qualator.android.R;

import java.util.ArrayList;
import java.util.List;

public final class BankStatus {

    public static final int UNBIND = 0x00;

    public static final int BINDED = 0x01;

    public static final int BINDING = 0x02;

    /**
     * Index i here pairs with index i of TEXT_RESOURCES, so both lists must be filled in the same
     * order.
     */
    public static final List<Integer> VALUES = new ArrayList<Integer>();

    public static final List<Integer> TEXT_RESOURCES = new ArrayList<Integer>();

    static {
        VALUES.add(UNBIND);
        VALUES.add(BINDED);
        VALUES.add(BINDING);
        TEXT_RESOURCES.add(R.string.unbind);
        TEXT_RESOURCES.add(R.string.binded);
        TEXT_RESOURCES.add(R.string.binding);
    }

    /**
     * BINDED (1) sits at index 1 and yields R.string.binded; an unknown code returns 0.
     */
    public static int getResTextByValue(int status) {
        for (int i = 0; i < VALUES.size(); i++) {
            if (VALUES.get(i).equals(status)) {
                return TEXT_RESOURCES.get(i);
            }
        }
        return 0;
    }

}
