// Stand-in for the game engine's font. Nothing is drawn, so text is measured at 0.6 of the size a character.
package org.anddev.andengine.opengl.font;

public class Font {
    private final float mSize;

    public Font(final float pSize) {
        mSize = pSize;
    }

    public float getLineHeight() { return mSize; }

    public float getStringWidth(final String pText) {
        int longest = 0;
        for (final String line : pText.split("\n")) {
            longest = Math.max(longest, line.length());
        }
        return longest * mSize * 0.6f;
    }
}
