/*
 * Presents one architectural view info entry as table bean properties. The entry is set through
 * setAdaptedObject, and each getter reads from it. Image getters turn resource names from the
 * entry into images through UiResourceManager. The line number comes in two forms: the raw integer
 * for sorting and a text form for display.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ArchitecturalViewInfoBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewInfo<? extends Element>>
{
    private ArchitecturalViewInfo<? extends Element> m_info;

    @Override
    protected void setAdaptedObject(ArchitecturalViewInfo<? extends Element> info)
    {
        m_info = info;
    }

    /**
     * Raw value, used as the sort key. The value -1 marks an entry without a line.
     */
    public int getLineNumber()
    {
        return m_info.getLineNumber();
    }

    public String getLineNumberAsString()
    {
        // Maps -1 to "n/a" and any other value to its decimal text; for example, 42 becomes "42".
        return (m_info.getLineNumber() == -1) ? "n/a" : Integer.toString(m_info.getLineNumber());
    }

    public String getTopic()
    {
        assert m_info != null : "'m_info' of method 'getTopic' must not be null";
        // Display name of the entry's topic. getTopicImage uses the same topic's image resource
        // name.
        return m_info.getTopic().getPresentationName();
    }

    public Image getTopicImage()
    {
        assert m_info != null : "'m_info' of method 'getTopicImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_info.getTopic().getImageResourceName());
    }

    public String getIdentifyingFilePath()
    {
        assert m_info != null : "'m_info' of method 'getIdentifyingFilePath' must not be null";
        return m_info.getIdentifyingFilePath();
    }

    public Image getIdentifyingFilePathImage()
    {
        assert m_info != null : "'m_info' of method 'getIdentifyingFilePathImage' must not be null";
        // The entry stores the image resource name for the file path, which is looked up here.
        return UiResourceManager.getInstance().getImage(m_info.getIdentifyingFilePathImage());
    }

    public String getElementName()
    {
        assert m_info != null : "'m_info' of method 'getElementName' must not be null";
        return m_info.getElementName();
    }

    public Image getElementImage()
    {
        assert m_info != null : "'m_info' of method 'getElementImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_info.getElementImage());
    }

    public String getToElementName()
    {
        assert m_info != null : "'m_info' of method 'getToElementName' must not be null";
        return m_info.getToElementName();
    }

    public Image getToElementImage()
    {
        assert m_info != null : "'m_info' of method 'getToElementImage' must not be null";
        final String image = m_info.getToElementImage();
        // A null or empty target image name yields no image instead of a lookup, so entries
        // without a target show a blank icon.
        return (image == null || image.isEmpty()) == false ? UiResourceManager.getInstance().getImage(image) : null;
    }

    public String getInformation()
    {
        assert m_info != null : "'m_info' of method 'getInformation' must not be null";
        return m_info.getInformation();
    }
}
