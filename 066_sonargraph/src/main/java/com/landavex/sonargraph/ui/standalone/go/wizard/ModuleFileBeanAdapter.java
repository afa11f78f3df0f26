/*
 * Adapts a module file for bean-based property reading, exposing its normalized absolute path and
 * an image looked up by the name given at construction.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.graphics.Image;

public class ModuleFileBeanAdapter extends BeanPropertyReader.BeanAdapter<TFile>
{
    private final String m_imageFileName;

    private TFile m_adapted;

    public ModuleFileBeanAdapter(String imageFileName)
    {
        m_imageFileName = imageFileName;
    }

    @Override
    protected void setAdaptedObject(TFile adaptedObject)
    {
        m_adapted = adaptedObject;
    }

    public final String getFile()
    {
        // Needs setAdaptedObject to have run first, because m_adapted is null until then.
        return m_adapted.getNormalizedAbsolutePath();
    }

    public final Image getFileImage()
    {
        return UiResourceManager.getInstance().getImage(m_imageFileName);
    }
}
