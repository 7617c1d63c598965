/*
 * Adds the app's layout-to-binding mapper to the merged mapper, so the app's layouts can be
 * inflated into their binding classes.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil asks: the app's own mapper (layout id to binding class) and, through
 * its dependencies, the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new syvitro.silverlife.DataBinderMapperImpl());
    }
}
