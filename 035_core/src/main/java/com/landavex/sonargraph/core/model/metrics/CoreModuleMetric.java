/*
 * Module-level metric that acts as its own named element, metric descriptor and value list. It
 * keeps a metric id for naming and description, and an integer value list for the recorded values.
 * addValue, size, getValues and clearValues all delegate to that one list. It always reports the
 * module level, integer values and no providing analyzer.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class CoreModuleMetric extends NamedElement implements IHasMetricDescriptor, IMetricDescriptor, IValueList
{
    private final IMetricId m_id;
    private final ValueList m_values;

    public CoreModuleMetric(NamedElement parent, IMetricId id)
    {
        super(parent);
        // The id must not be null because getDescription and getShortName call it directly; the
        // check only runs when assertions are enabled.
        assert id != null : "Parameter 'id' of method 'CoreModuleMetric' must not be null";

        m_id = id;
        // The list is created once and never replaced, so clearValues empties this same list
        // rather than swapping in a new one.
        m_values = new IntegerValueList(null, this, this, true);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final String getImageResourceName()
    {
        return "Metric";
    }

    @Override
    public IMetricId getMetricId()
    {
        return m_id;
    }

    @Override
    public String getDescription()
    {
        return m_id.getDescription();
    }

    @Override
    public IMetricLevel getLevel()
    {
        return CoreMetricLevel.MODULE;
    }

    @Override
    public IAnalyzerId getProvidingAnalyzerId()
    {
        // Null means no providing analyzer is reported, so callers must handle a null result.
        return null;
    }

    @Override
    public boolean isFloat()
    {
        // False matches the integer value list built in the constructor.
        return false;
    }

    @Override
    public String getShortName()
    {
        return m_id.getPresentationName();
    }

    @Override
    public void addValue(NamedElement element, Number value)
    {
        m_values.addValue(element, value);
    }

    @Override
    public int size()
    {
        // The count is the list's children, so it rises with addValue and drops to zero after
        // clearValues.
        return m_values.getNumberOfChildren();
    }

    @Override
    public List<? extends IMetricValue> getValues()
    {
        return m_values.getChildren(IMetricValue.class);
    }

    public void clearValues()
    {
        m_values.forgetChildren(false);
    }

    @Override
    public IMetricDescriptor getListItemMetricDescriptor()
    {
        // The metric describes its own list items, so items share its level, name and float flag.
        return this;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        return this;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, a base part "Lines" becomes "Lines(Module)".
        return super.getFullyQualifiedNamePart() + "(Module)";
    }
}
