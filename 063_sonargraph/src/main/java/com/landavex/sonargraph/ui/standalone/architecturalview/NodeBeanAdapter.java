/*
 * Exposes an ArchitecturalViewNode's name, presentation name, image and focus status as bean
 * properties through BeanPropertyReader. setAdaptedObject must be called before any getter, and
 * each getter asserts that the node is set.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class NodeBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewNode>
{
    private ArchitecturalViewNode m_element;

    @Override
    protected void setAdaptedObject(final ArchitecturalViewNode adaptedObject)
    {
        m_element = adaptedObject;
    }

    public String getName()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.getName();
    }

    public String getPresentationName()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.getPresentationName(false);
    }

    public Image getImage()
    {
        assert m_element != null : "'m_element' of method 'getImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_element);
    }

    public String getInfo()
    {
        assert m_element != null : "'m_element' must not be null";
        // Removed by focus takes precedence over partial; a node that is neither yields an empty
        // string, and one that is both yields "Removed By Focus".
        if (m_element.isRemovedByFocus())
        {
            return "Removed By Focus";
        }
        return m_element.hasPartialElements() || m_element.hasPartialDependencies() ? "Partial By Focus" : "";
    }
}
