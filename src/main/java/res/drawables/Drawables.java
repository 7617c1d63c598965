package res.drawables;

/**
 * Drawable resource ids
 */
public final class Drawables {
    /**
     * The name holds the id in hex: 0x7f08008d equals 2131230861.
     */
    public static final int drawable7f08008d = 2131230861;
}
