package androidx.databinding;

/**
 * The mapper DataBindingUtil asks: the app's own mapper (layout id to binding class) and, through
 * its dependencies, the adapters library's. The data binding compiler would have written this
 * class; it is not used here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new syvitro.silverlife.DataBinderMapperImpl());
    }
}
