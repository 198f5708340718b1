package com.lanvavik.theme.util;

public class ColorPalette {
    public static final int[] PALETTE =
            new int[] {0xFFFEC332, 0xFF5591F7, 0xFF52D283, 0xFFFD7051, 0xFF2BC1F4, 0xFF6C67DE};

    /**
     * 点缀颜色
     */
    private static final int[] ACCENT_COLORS =
            new int[] {0xFFF0384E, 0xFF2C92FB, 0xFF00BF70};

    public static int pickColor(CharSequence id) {
        return pickColorFrom(id, PALETTE);
    }

    public static int pickColorFrom(CharSequence id, int[] spectrum) {
        // The same id always gets the same color; a null id gets index 0. The remainder is taken
        // before Math.abs, so every hash gives an index in range.
        int p = id == null ? 0 : Math.abs(id.hashCode() % spectrum.length);
        return spectrum[p];
    }
}
