/*
 * Tree node holding one script metric value measured on one element at one metric level. Its name
 * and icon come from the element, while the id, level and value are only carried for callers to
 * read.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ScriptMetricValueTreeNode extends ScriptTreeNode
{
    private final IScriptMetricId m_id;
    private final IMetricLevel m_level;
    private final NamedElement m_element;
    private final Number m_value;

    /**
     * No argument is checked, so a null element surfaces as an exception in getName or
     * getImageResourceName.
     */
    public ScriptMetricValueTreeNode(IScriptMetricId id, IMetricLevel level, NamedElement element, Number value)
    {
        m_id = id;
        m_level = level;
        m_element = element;
        m_value = value;
    }

    @Override
    public String getName()
    {
        return m_element.getPresentationName(false);
    }

    public IScriptMetricId getId()
    {
        return m_id;
    }

    public IMetricLevel getLevel()
    {
        return m_level;
    }

    @Override
    public NamedElement getElement()
    {
        return m_element;
    }

    public Number getValue()
    {
        return m_value;
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }
}
