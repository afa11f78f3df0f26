/*
 * Presents one finding at a time as bean properties for a table. setAdaptedObject sets the current
 * finding, and each getter reads from it. A table binds columns by property name, such as
 * "sortIndex" to getSortIndex.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ArchitecturalViewFindingBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewFinding>
{
    /**
     * Must be set through setAdaptedObject before any getter is called.
     */
    private ArchitecturalViewFinding m_finding;

    @Override
    protected void setAdaptedObject(ArchitecturalViewFinding finding)
    {
        m_finding = finding;
    }

    public int getSortIndex()
    {
        assert m_finding != null : "'m_finding' of method 'getSortIndex' must not be null";
        // Returns the raw integer so that sorting is numeric. getIndex returns the formatted text
        // for display.
        return m_finding.getIndex();
    }

    public String getIndex()
    {
        assert m_finding != null : "'m_finding' of method 'getIndex' must not be null";
        return NumberUtility.format(m_finding.getIndex());
    }

    public String getName()
    {
        assert m_finding != null : "'m_finding' of method 'getName' must not be null";
        // An invalid finding yields null here and in the getters below, so the cell is left empty.
        return m_finding.isValid() ? m_finding.getPresentationName(true) : null;
    }

    public Image getImage()
    {
        assert m_finding != null : "'m_finding' of method 'getImage' must not be null";
        return m_finding.isValid() ? UiResourceManager.getInstance().getImage(m_finding) : null;
    }

    public String getDescription()
    {
        assert m_finding != null : "'m_finding' of method 'getDescription' must not be null";
        return m_finding.isValid() ? m_finding.getDescription() : null;
    }

    public String getInformation()
    {
        assert m_finding != null : "'m_finding' of method 'getInformation' must not be null";
        return m_finding.isValid() ? m_finding.getInformation() : null;
    }
}
