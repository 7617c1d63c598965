package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's ViewDataBinding (the runtime library is not served
 * here): the base of the binding classes in app.databinding. It finds a layout's views for a
 * binding (mapBindings), runs the binding's executeBindings once something changed, and watches
 * the Observable fields a binding reads (updateRegistration, onFieldChange).
 */
public abstract class ViewDataBinding extends BaseObservable {

    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    /** One listener per local field id, on the Observable the binding last registered there. */
    private final FieldListener[] fieldListeners;
    private boolean rebindPending;
    private boolean executing;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };

    /**
     * @param bindingComponent passed on by the mapper; no binding here asks it for anything
     * @param localFieldCount  how many Observable fields the binding watches (ids 0..count-1)
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return root;
    }

    /** Whether some change has not been bound to the views yet. */
    public abstract boolean hasPendingBindings();

    /** Copies the current values into the views; runs only through executePendingBindings. */
    protected abstract void executeBindings();

    /**
     * The Observable registered under localFieldId reported a change of fieldId (0: all of it).
     * Returns true when the views need binding again.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Binds pending changes now, on the calling (UI) thread. */
    public void executePendingBindings() {
        if (executing) {
            // a change made while binding (e.g. by a text watcher) gets its own pass
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Schedules executePendingBindings on the root's UI thread. A root that is not attached to a
     * window yet runs it once attached (View.post keeps it until then), so a row binds after its
     * adapter has given it data.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // This posts through the root view; the library posts to the next frame through
        // Choreographer on API 16 and up, and waits for attach with its own listener.
        root.post(rebindRunnable);
    }

    /**
     * Tags the root (its "layout/..." tag is cleared by then) with this binding, so the same views
     * are not bound twice.
     */
    protected void setRootTag(View root) {
        // This overwrites the root's plain tag; the library stores the binding under the keyed tag
        // R.id.dataBinding and leaves getTag() alone.
        root.setTag(this);
    }

    /**
     * Watches observable under localFieldId, in place of what was watched there before; null
     * only stops watching. Returns true when the registration changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener current = fieldListeners[localFieldId];
        if (current != null && current.target == observable) {
            return false;
        }
        if (current != null) {
            current.target.removeOnPropertyChangedCallback(current);
            fieldListeners[localFieldId] = null;
        }
        if (observable == null) {
            return current != null;
        }
        // The listener holds this binding strongly, so a watched Observable keeps it alive; the
        // library's listeners reference the binding weakly.
        FieldListener listener = new FieldListener(localFieldId, observable);
        observable.addOnPropertyChangedCallback(listener);
        fieldListeners[localFieldId] = listener;
        return true;
    }

    /**
     * Finds the views of a layout for a binding: slot 0 is the root (tagged "layout/<name>_0"),
     * a view tagged "binding_N" goes to slot N, and any other view whose id is in viewsWithIds
     * goes to that slot. The first view found for a slot keeps it.
     *
     * @param includes the bound layouts included by this one; none of the app's layouts has any
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                // Here the root always takes slot 0 and includes are ignored; the library reads
                // the root's slot from the number after the last underscore of its layout tag and
                // also binds included layouts.
                index = 0;
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Layouts included into a bound layout; the app's layouts include none. */
    protected static final class IncludedLayouts {
        private IncludedLayouts() {
        }
    }

    /** Hears one watched Observable and hands its changes to onFieldChange. */
    private final class FieldListener extends Observable.OnPropertyChangedCallback {
        final int localFieldId;
        final Observable target;

        FieldListener(int localFieldId, Observable target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(localFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }
}
