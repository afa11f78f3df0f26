/*
 * Lets the property table read column values from a WildcardPattern. The viewer hands each row's
 * pattern to setAdaptedObject, then reads the "type", "typeImage" and "pattern" properties through
 * the matching getters. One instance holds one pattern at a time, so each getter must be called
 * after setAdaptedObject for that row.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class UnboundExternalFilterEntryBeanAdapter extends BeanPropertyReader.BeanAdapter<WildcardPattern>
{
    private WildcardPattern m_pattern;

    UnboundExternalFilterEntryBeanAdapter()
    {
    }

    @Override
    protected void setAdaptedObject(WildcardPattern pattern)
    {
        m_pattern = pattern;
    }

    /**
     * Marked unused because the viewer reaches these getters by property name, not by direct
     * calls.
     */
    @SuppressWarnings("unused")
    public String getType()
    {
        assert m_pattern != null : "'m_pattern' of method 'getType' must not be null";
        return m_pattern.getPresentationKind();
    }

    @SuppressWarnings("unused")
    public Image getTypeImage()
    {
        assert m_pattern != null : "'m_pattern' of method 'getTypeImage' must not be null";
        // The image is looked up from the pattern object itself, so patterns of different kinds
        // can show different icons.
        return UiResourceManager.getInstance().getImage(m_pattern);
    }

    @SuppressWarnings("unused")
    public String getPattern()
    {
        assert m_pattern != null : "'m_pattern' of method 'getPattern' must not be null";
        return m_pattern.getShortName();
    }
}
