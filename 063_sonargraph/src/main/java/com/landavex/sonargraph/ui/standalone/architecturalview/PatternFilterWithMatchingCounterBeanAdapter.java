/*
 * Exposes an ArchitecturalViewFilter as bean properties (pattern, image and match count) for a
 * BeanPropertyReader, which must hand in the filter through setAdaptedObject before any getter is
 * called.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFilter;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class PatternFilterWithMatchingCounterBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewFilter>
{
    private ArchitecturalViewFilter m_element;

    @Override
    protected void setAdaptedObject(ArchitecturalViewFilter element)
    {
        m_element = element;
    }

    public String getOriginalPattern()
    {
        assert m_element != null : "'m_NamedElement' must not be null";
        // Manual filters get a ' [+/-]' suffix: a manual filter with pattern 'a.b.*' reads 'a.b.*
        // [+/-]', while a non-manual one stays 'a.b.*'.
        return m_element.getOriginalPattern() + (m_element.isManual() ? " [+/-]" : "");
    }

    public Image getImage()
    {
        assert m_element != null : "'m_NamedElement' of method 'getImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_element);
    }

    public int getMatchingCount()
    {
        assert m_element != null : "'m_element' of method 'getMatchingCount' must not be null";
        return m_element.getMatchingCount();
    }
}
