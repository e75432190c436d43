/*
 * Order status codes plus ALL (-1), with a lookup from code to display string resource.
 */
package com.qualator.android.constant;

import com.qualator.android.R;

import java.util.ArrayList;
import java.util.List;

public final class OrderStatus {

    public static final int ALL = -0x01;

    public static final int PENDING = 0x00;

    public static final int PAID = 0x01;

    public static final int CLOSED = 0x02;

    public static final int DELIVERED = 0x03;

    public static final int FINISHED = 0x05;

    /**
     * Indices don't equal the codes: ALL (-1) is at 0, and FINISHED (5) is at 5 with no code 4, so
     * lookups must search rather than index.
     */
    public static final List<Integer> VALUES = new ArrayList<Integer>();

    public static final List<Integer> TEXT_RESOURCES = new ArrayList<Integer>();

    static {
        VALUES.add(ALL);
        VALUES.add(PENDING);
        VALUES.add(PAID);
        VALUES.add(CLOSED);
        VALUES.add(DELIVERED);
        VALUES.add(FINISHED);
        TEXT_RESOURCES.add(R.string.order_all);
        TEXT_RESOURCES.add(R.string.order_pending);
        TEXT_RESOURCES.add(R.string.order_paid);
        TEXT_RESOURCES.add(R.string.order_closed);
        TEXT_RESOURCES.add(R.string.order_delivered);
        TEXT_RESOURCES.add(R.string.order_finished);
    }

    /**
     * Matches by value, so getResTextByValue(3) finds DELIVERED at index 4 and returns
     * R.string.order_delivered; code 4, which has no constant, returns 0.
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
