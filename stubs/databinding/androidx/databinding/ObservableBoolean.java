package androidx.databinding;

/**
 * Stand-in for the data binding runtime's ObservableBoolean: a boolean that tells its observers
 * when its value changes.
 */
public class ObservableBoolean extends BaseObservable {

    private boolean value;

    /**
     * Unlike the library, there is no constructor without an argument.
     */
    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    /** Observers hear of a real change only. */
    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
