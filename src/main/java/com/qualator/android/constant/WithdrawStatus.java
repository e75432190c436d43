/*
 * Withdrawal status codes with a lookup from code to display string resource.
 */
package com.qualator.android.constant;

import com.qualator.android.R;

import java.util.ArrayList;
import java.util.List;

public final class WithdrawStatus {

    public static final int PENDING = 0x00;

    public static final int WAITING = 0x01;

    public static final int SUCCESS = 0x02;

    /**
     * Codes skip 3, so FAILED (4) sits at list index 3.
     */
    public static final int FAILED = 0x04;

    /**
     * Paired by index with TEXT_RESOURCES; both lists are filled in the same order.
     */
    public static final List<Integer> VALUES = new ArrayList<Integer>();

    public static final List<Integer> TEXT_RESOURCES = new ArrayList<Integer>();

    static {
        VALUES.add(PENDING);
        VALUES.add(WAITING);
        VALUES.add(SUCCESS);
        VALUES.add(FAILED);
        TEXT_RESOURCES.add(R.string.withdraw_status_pending);
        TEXT_RESOURCES.add(R.string.withdraw_status_waiting);
        TEXT_RESOURCES.add(R.string.withdraw_status_success);
        TEXT_RESOURCES.add(R.string.withdraw_status_failed);
    }

    /**
     * getResTextByValue(4) returns R.string.withdraw_status_failed; code 3 matches nothing and
     * returns 0.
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
