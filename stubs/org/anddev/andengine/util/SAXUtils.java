// Stand-in for the game engine's XML attribute helpers.
package org.anddev.andengine.util;

import org.xml.sax.Attributes;

public class SAXUtils {
    public static String getAttributeOrThrow(final Attributes pAttributes, final String pName) {
        final String value = pAttributes.getValue(pName);
        if (value == null) {
            throw new IllegalArgumentException("No value for attribute '" + pName + "'");
        }
        return value;
    }

    public static int getIntAttributeOrThrow(final Attributes pAttributes, final String pName) {
        return Integer.parseInt(getAttributeOrThrow(pAttributes, pName));
    }

    public static float getFloatAttributeOrThrow(final Attributes pAttributes, final String pName) {
        return Float.parseFloat(getAttributeOrThrow(pAttributes, pName));
    }

    public static int getIntAttribute(final Attributes pAttributes, final String pName, final int pDefaultValue) {
        final String value = pAttributes.getValue(pName);
        return value != null ? Integer.parseInt(value) : pDefaultValue;
    }
}
