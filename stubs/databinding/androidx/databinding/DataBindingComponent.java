package androidx.databinding;

/**
 * Stand-in for the data binding runtime's DataBindingComponent (the runtime library is not served
 * here). The app's bindings only pass it along; no binding asks it for an adapter instance.
 */
public interface DataBindingComponent {
}
