package com.gallemex.barcodescannerforebay;

/**
 * Ids of the data-binding variables (normally generated). 0 to 5 are those of
 * DataBinderMapperImpl's InnerBrLookup; the others are the variables the binding callers set.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int listener = 2;

    public static final int stats = 3;

    public static final int viewmodel = 4;

    public static final int webViewClient = 5;

    public static final int browserListener = 6;

    public static final int compareListener = 7;

    public static final int flashClickListener = 8;

    public static final int viewModel = 9;
}
