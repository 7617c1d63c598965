package res.attrs;

/**
 * Attribute resource ids
 */
public final class Attrs {
    /**
     * The name holds the id in hex: 0x7f040274 equals 2130969204.
     */
    public static final int attr7f040274 = 2130969204;
}
