// Stand-in for the game engine's font manager: the fonts need nothing loaded to be measured.
package org.anddev.andengine.opengl.font;

public class FontManager {
    public void loadFonts(final Font... pFonts) {
    }
}
