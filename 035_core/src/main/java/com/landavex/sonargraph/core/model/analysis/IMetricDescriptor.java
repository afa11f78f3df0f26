package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public interface IMetricDescriptor
{
    NamedElement getNamedElement();

    boolean isValid();

    String getFullyQualifiedName();

    /**
     * <p>PropertyReader: method must be included in property reader</p>
     * @return the id that identifies this metric uniquely in the context of workspace settings
     */
    @Property
    default String getId()
    {
        // Builds "provider:level:metric" from the provider's presentation name, the level's
        // standard name and the metric's standard name. For example, provider "P", level "L" and
        // metric "PSize" give "P:L:Size".
        final StringBuilder builder = new StringBuilder();
        final String provider = getMetricId().getProvider().getPresentationName();
        builder.append(provider);
        builder.append(':');
        builder.append(getLevel().getStandardName());
        builder.append(':');
        String metric = getMetricId().getStandardName();
        // Drops the provider name from the front of the metric name so it does not appear twice.
        // The match is case-sensitive and removes the prefix only once.
        if (metric.startsWith(provider))
        {
            metric = metric.substring(provider.length());
        }
        builder.append(metric);
        return builder.toString();
    }

    IMetricId getMetricId();

    IMetricLevel getLevel();

    /**
     * @return the short name of this metric
     */
    String getShortName();

    String getName();

    /**
     * @return the long description of this metric
     */
    String getDescription();

    default String getPresentationName()
    {
        return getMetricId().getPresentationName() + " (" + getLevel().getPresentationName() + ")";
    }

    /**
     * By default every element is accepted. The null check only runs when assertions are enabled.
     */
    default boolean providesMetricsForElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'providesMetricsForElement' must not be null";
        return true;
    }

    /**
     * @return the id of the analyzer that provides the metric
     */
    IAnalyzerId getProvidingAnalyzerId();

    Language getLanguage();

    /**
     * @return true if values of this type should be handled as floating point, false for integer
     */
    boolean isFloat();
}
