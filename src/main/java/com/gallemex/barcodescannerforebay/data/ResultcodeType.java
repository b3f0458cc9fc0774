/*
 * Outcome codes of a search, each tied to a fixed integer that Converters stores in the resultcode
 * column and maps back through getType; NO_VALUE, with code -1, marks an item that has no result
 * yet.
 */
package com.gallemex.barcodescannerforebay.data;

import androidx.annotation.NonNull;

public enum ResultcodeType implements Typed {

    RESULTS(0),
    NO_RESULTS(1),
    PROBLEMS(2),
    NO_CONNECTION(3),
    NO_VALUE(-1);

    private final int type;

    ResultcodeType(int type) {
        this.type = type;
    }

    public static ResultcodeType getType(int type) {
        return Typed.getType(ResultcodeType.values(), type);
    }

    @Override
    public int getNumericType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResultcodeType{" +
                "type=" + type +
                '}';
    }
}
