// Stand-in for the game engine's text: a rectangle sized from its font, one line per '\n'.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
    private final String mText;

    public Text(final float pX, final float pY, final Font pFont, final String pText) {
        this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
    }

    public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
        super(pX, pY, pFont.getStringWidth(pText), pFont.getLineHeight() * pText.split("\n", -1).length);
        mText = pText;
    }

    public String getText() { return mText; }
}
