package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads (normally generated): merges the app's mapper,
 * which brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.gallemex.barcodescannerforebay.DataBinderMapperImpl());
    }
}
