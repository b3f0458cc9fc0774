/*
 * Maps an enum constant to the number stored for it and finds the constant again from that number.
 */
package com.gallemex.barcodescannerforebay.data;

/**
 * An enum stored as a number.
 */
public interface Typed {

    int getNumericType();

    /**
     * Linear scan over values. An unknown number throws IllegalArgumentException; for example,
     * SearchType.getType(2) throws.
     */
    static <T extends Typed> T getType(T[] values, int numericType) {
        for (T value : values) {
            if (value.getNumericType() == numericType) {
                return value;
            }
        }
        throw new IllegalArgumentException("No type with number " + numericType);
    }
}
