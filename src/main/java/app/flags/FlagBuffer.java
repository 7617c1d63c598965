/*
 * Stores flags as bytes 1 or 0 in a fixed array; writeRepeated fills it in order through the
 * mIndex cursor, while setFlag writes at any index without moving the cursor.
 */
package app.flags;

final class FlagBuffer {
    private final byte[] mFlags;
    private int mIndex;

    FlagBuffer(int size) {
        mFlags = new byte[size];
        mIndex = 0;
    }

    void writeRepeated(boolean flag, int count) {
        for (int i = 0; i < count; i++) {
            setFlag(mIndex++, flag);
        }
    }

    // Each stored flag is repeated factor times in the result.
    byte[] expand(int factor) {
        byte[] expanded = new byte[mFlags.length * factor];
        for (int i = 0; i < expanded.length; i++) {
            // With factor 3, output indices 0 to 2 all read flag 0.
            expanded[i] = mFlags[i / factor];
        }
        return expanded;
    }

    void setFlag(int index, boolean flag) {
        mFlags[index] = (byte) (flag ? 1 : 0);
    }

}
