/*
 * Tests a keyword against a value: a null argument or a keyword longer than the value gives false,
 * otherwise the keyword length is compared with a zero counter.
 */
package com.evronia.common.adepter;

public class StringMatcher {

    public static boolean match(String value, String keyword) {
        boolean status = false;

        if ((value == null) || (keyword == null)) {
            status = false;
        } else {

            if (keyword.length() > value.length()) {

                status = false;
            } else {
                // Only an empty keyword counts as a match
                int j = 0;
                status = j == keyword.length();
            }
        }
        return status;
    }


        private static boolean isKorean(char ch) {
            return true;
        }
}
