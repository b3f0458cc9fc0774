package com.gallemex.barcodescannerforebay.data;

/**
 * The numbers are stored in the "archived" column (MIGRATION_3_4 copies the old deleted flag).
 */
public enum Archived implements Typed {

    ACTIVE(0),
    ARCHIVED(1);

    private final int type;

    Archived(int type) {
        this.type = type;
    }

    public static Archived getType(int type) {
        return Typed.getType(values(), type);
    }

    @Override
    public int getNumericType() {
        return type;
    }
}
