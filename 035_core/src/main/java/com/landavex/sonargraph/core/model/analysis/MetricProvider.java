/*
 * Groups the metric descriptors contributed by one provider under a parent element and names the
 * group after the provider. For example, a provider presented as 'Core' gives the short name 'Core
 * Metrics'.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public class MetricProvider extends NamedElementContainer
{
    private final IProviderId m_provider;

    public MetricProvider(NamedElement parent, IProviderId provider)
    {
        super(parent);
        assert provider != null : "Parameter 'provider' of method 'MetricProvider' must not be null";

        m_provider = provider;
    }

    @Override
    public Language getLanguage()
    {
        // Returns no language, so a provider is not tied to any one language.
        return null;
    }

    @Override
    public final String getImageResourceName()
    {
        return MetricProvider.class.getSimpleName();
    }

    @Override
    public final String getShortName()
    {
        return m_provider.getPresentationName() + " Metrics";
    }

    public final IProviderId getProvider()
    {
        return m_provider;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        // Counts only children of type IMetricDescriptor; other kinds of child are left out of the
        // count.
        builder.append(getChildren(IMetricDescriptor.class).size()).append(" metric(s)");
        return builder.toString();
    }
}
