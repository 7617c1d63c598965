/*
 * Holds dimension resource ids as named integer constants.
 */
package res.dimens;

/**
 * Dimension resource ids
 */
public final class Dimens {
    public static final int dimen7f07005a = 2131165274;

    public static final int dimen7f07005b = 2131165275;
}
