/*
 * Exposes a resolution definition diff to a bean property reader through getter methods, for
 * example one per displayed column. The reader hands over the diff through setAdaptedObject, and
 * every getter reads from that stored object, so it must be set before any getter is called. Most
 * getters pass a value straight through; the change and definition images are looked up by
 * resource name.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractResolutionDefinitionDiffBeanAdapter<T extends ResolutionDefinitionDiff<?, ?>> extends BeanPropertyReader.BeanAdapter<T>
{
    private T m_resolutionDefinitionDiff;

    @Override
    protected final void setAdaptedObject(T ignoreDefinitionDiff)
    {
        m_resolutionDefinitionDiff = ignoreDefinitionDiff;
    }

    protected final T getAdaptedObject()
    {
        return m_resolutionDefinitionDiff;
    }

    public final String getChange()
    {
        return m_resolutionDefinitionDiff.getChange().getPresentationName();
    }

    public final Image getChangeImage()
    {
        // The image name joins "IssueDiff" with the change's presentation name, so each change
        // kind needs a matching image resource.
        final String imageResourceName = "IssueDiff" + getAdaptedObject().getChange().getPresentationName();
        return UiResourceManager.getInstance().getImage(imageResourceName);
    }

    /**
     * A change description is given only for modified definitions; for any other change this
     * returns null, leaving the details empty.
     */
    public String getChangeDetails()
    {
        if (m_resolutionDefinitionDiff.getChange() == IDiffElement.Change.MODIFIED)
        {
            return m_resolutionDefinitionDiff.getChangeDescription();
        }

        return null;
    }

    public final String getDefinition()
    {
        return m_resolutionDefinitionDiff.getDefinition();
    }

    public Image getDefinitionImage()
    {
        return UiResourceManager.getInstance().getImage(getAdaptedObject().getImageResourceName());
    }

    public final String getDescription()
    {
        return m_resolutionDefinitionDiff.getDescription();
    }

    public final String getCreated()
    {
        return m_resolutionDefinitionDiff.getCreatedAsFormattedString();
    }

    public final int getMatched()
    {
        return m_resolutionDefinitionDiff.getMatchingElementsCount();
    }
}
