/*
 * Stand-in for PhoneOrEmailUtil of the private com.star.tool utility library (no registry serves
 * it), written from how this app calls it.
 */
package com.star.tool.util;

public final class PhoneOrEmailUtil {

    private PhoneOrEmailUtil() {
    }

    /** The phone number with all but its first three and last four digits hidden: 138****5678. */
    public static String phoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }
}
