/*
 * Holds a single system-level integer metric value together with the element it belongs to, and
 * serves as its own descriptor, value and value container. setValue stores the element and value
 * as a pair. Until setValue is called with a valid element, isValid returns false and getValue
 * returns null. processValues reports just this object to the processor, because it holds only one
 * value.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IMetricValueContainer;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CoreSystemMetric extends NamedElement implements IMetricDescriptor, IMetricValue, IMetricValueContainer
{
    private final IMetricId m_id;

    /**
     * Both fields stay null until setValue is called, and getAssociatedElement and getValue return
     * them unchanged.
     */
    private NamedElement m_element;
    private Integer m_value;

    public CoreSystemMetric(NamedElement parent, IMetricId id)
    {
        super(parent);
        m_id = id;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * Replaces any earlier pair. A null value is stored as given, and a null element makes isValid
     * return false.
     */
    public void setValue(NamedElement element, Integer value)
    {
        m_element = element;
        m_value = value;
    }

    @Override
    public boolean isValid()
    {
        // Validity follows the associated element: if that element later becomes invalid, this
        // metric reports false even while its own parent still counts as valid.
        if (m_element == null || !m_element.isValid())
        {
            return false;
        }
        return super.isValid();
    }

    @Override
    public IMetricId getMetricId()
    {
        return m_id;
    }

    @Override
    public IMetricLevel getLevel()
    {
        return CoreMetricLevel.SYSTEM;
    }

    @Override
    public String getShortName()
    {
        return m_id.getPresentationName();
    }

    @Override
    public String getDescription()
    {
        return m_id.getDescription();
    }

    @Override
    public final String getImageResourceName()
    {
        return "Metric";
    }

    @Override
    public IAnalyzerId getProvidingAnalyzerId()
    {
        // No providing analyzer is reported, so callers must handle null here.
        return null;
    }

    @Override
    public Language getLanguage()
    {
        // No language is tied to a system metric, so this returns null.
        return null;
    }

    @Override
    public boolean isFloat()
    {
        return false;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        return this;
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_element;
    }

    @Override
    public Number getValue()
    {
        return m_value;
    }

    @Override
    public void processValues(NamedElement root, IMetricValueProcessor proc)
    {
        // The root argument is not used; the processor is called once, with this object as the
        // only value.
        assert proc != null : "Parameter 'proc' of method 'processValues' must not be null";
        proc.processValue(this);
    }

    @Override
    public IMetricDescriptor getValueMetricDescriptor()
    {
        // getMetricDescriptor returns this, so the descriptor for the contained value is this
        // metric itself.
        return getMetricDescriptor();
    }
}
