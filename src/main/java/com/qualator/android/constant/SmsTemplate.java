/*
 * Template name strings for SMS sent for joining, forgotten passwords and withdrawals.
 */
package com.qualator.android.constant;

public final class SmsTemplate {

    public static final String JOIN = "join_template";

    public static final String FORGET_PASSWORD = "forget_password_template";

    public static final String WITHDRAW = "withdraw_template";

}
