package com.gallemex.barcodescannerforebay.data;

/**
 * The numbers are stored in the "type" column (MIGRATION_2_3 writes 0 for scanned rows, 1 for
 * keyword rows).
 */
public enum SearchType implements Typed {

    BARCODE(0),
    TEXT(1);

    private final int type;

    SearchType(int type) {
        this.type = type;
    }

    public static SearchType getType(int type) {
        return Typed.getType(values(), type);
    }

    @Override
    public int getNumericType() {
        return type;
    }
}
