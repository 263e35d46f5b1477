// Stand-in for the game engine's level loader: parses the level XML and hands each element to
// the loader registered for its tag.
package org.anddev.andengine.level;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.util.Debug;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
    public interface IEntityLoader {
        void onLoadEntity(String pEntityName, Attributes pAttributes);
    }

    private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();
    private String mAssetBasePath = "";

    public void setAssetBasePath(final String pAssetBasePath) { mAssetBasePath = pAssetBasePath; }

    public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
        mEntityLoaders.put(pEntityName, pEntityLoader);
    }

    public void loadLevelFromAsset(final Context pContext, final String pAssetPath) throws IOException {
        loadLevelFromStream(pContext.getAssets().open(mAssetBasePath + pAssetPath));
    }

    public void loadLevelFromStream(final InputStream pInputStream) throws IOException {
        try (InputStream in = pInputStream) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(final String pUri, final String pLocalName, final String pQualifiedName,
                        final Attributes pAttributes) {
                    final IEntityLoader entityLoader = mEntityLoaders.get(pQualifiedName);
                    if (entityLoader != null) {
                        entityLoader.onLoadEntity(pQualifiedName, pAttributes);
                    } else {
                        Debug.w("No loader for the level tag " + pQualifiedName);
                    }
                }
            });
        } catch (final SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        }
    }
}
