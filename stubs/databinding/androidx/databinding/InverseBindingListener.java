package androidx.databinding;

/**
 * Stand-in for the data binding runtime's InverseBindingListener: told when a view's value was
 * changed by the user, so a two-way binding can copy it back into its model.
 */
public interface InverseBindingListener {
    void onChange();
}
