/*
 * A named model element that describes one metric at one level: the metric id, the level, the
 * providing analyzer, an optional element filter and a language. It serves as its own descriptor
 * and its own named element, since both getters return this. Short name, description, float flag
 * and categories all delegate to the metric id. Without a filter it provides metrics for every
 * element.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class MetricDescriptor extends NamedElement implements IMetricDescriptor, IHasMetricDescriptor
{
    private final IMetricId m_id;
    private final IMetricLevel m_level;
    private final IAnalyzerId m_providingAnalyzerId;
    /**
     * Optional; null means every element qualifies.
     */
    private final Predicate<NamedElement> m_elementFilter;
    /**
     * Not checked, so it may be null and then prints as "null" in the debug info.
     */
    private final Language m_language;

    public MetricDescriptor(final NamedElement parent, final IMetricId id, final IMetricLevel level, final IAnalyzerId providingAnalyzerId,
            final Predicate<NamedElement> elementFilter, final Language language)
    {
        super(parent);

        // These checks run after super(parent) has already received the parent.
        assert parent != null : "Parameter 'parent' of method 'MetricDescriptor' must not be null";
        assert id != null : "Parameter 'id' of method 'MetricDescriptor' must not be null";
        assert level != null : "Parameter 'level' of method 'MetricDescriptor' must not be null";
        assert providingAnalyzerId != null : "Parameter 'providingAnalyzerId' of method 'MetricDescriptor' must not be null";

        m_id = id;
        m_level = level;
        m_providingAnalyzerId = providingAnalyzerId;
        m_elementFilter = elementFilter;
        m_language = language;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public boolean providesMetricsForElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'providesMetricsForElement' must not be null";
        // With no filter the result is true for any element; otherwise the filter decides, for
        // example a filter that accepts only types rejects a source file.
        return m_elementFilter == null ? true : m_elementFilter.test(element);
    }

    @Override
    public IMetricId getMetricId()
    {
        return m_id;
    }

    @Override
    public IMetricLevel getLevel()
    {
        return m_level;
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        return this;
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
    public IAnalyzerId getProvidingAnalyzerId()
    {
        return m_providingAnalyzerId;
    }

    @Property
    public String getCategories()
    {
        // Maps each category of the id to its presentation name, keeping the order of
        // getCategories, and joins them with ", " as separator, for example SIZE and COMPLEXITY
        // give "Size, Complexity".
        return StringUtility.concat(m_id.getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList()), ", ");
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    public boolean isFloat()
    {
        return m_id.isFloat();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // The name part is the decimal text of hashCode(), so it is not built from the id or the
        // level.
        return Integer.toString(hashCode());
    }

    @Override
    public String getDebugInfo()
    {
        // Appends id, level, language and analyzer, each on its own line after the inherited debug
        // text.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n").append("Id: ").append(m_id);
        builder.append("\n").append("Level: ").append(m_level);
        builder.append("\n").append("Language: ").append(m_language);
        builder.append("\n").append("Providing analyzer: ").append(m_providingAnalyzerId);
        return builder.toString();
    }
}
