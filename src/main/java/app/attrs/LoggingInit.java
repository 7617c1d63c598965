/*
 * Offers a static init hook taking an Android Context; its body performs no work.
 */
package app.attrs;

import android.content.Context;

public class LoggingInit {

    public static void init(Context context) {}
}
