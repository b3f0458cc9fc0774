/*
 * Converts between booleans and 0/1 ints; null and 0 read as false.
 */
package utils;

public class BooleanUtils {

    public static boolean toBoolean(Integer value) {
        return value != null && value != 0;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
