/*
 * Names a script metric by a provider name, a metric id and the tree map leaf element it applies
 * to, either given directly or taken from a metric descriptor. All three fields are final and set
 * once, so copy returns the same instance. equals, hashCode and the presentation name are built
 * from these three values.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;

public final class ScriptMetricValueSource extends TreeMapValueSource
{
    private final String m_provider;
    private final String m_metricId;
    private final TreeMapLeafElement m_leafElement;

    public ScriptMetricValueSource(final String provider, final String metricId, final TreeMapLeafElement leafElement)
    {
        // Both names must be non-empty strings; they form the "provider:metricId" presentation
        // name and take part in equality.
        assert provider != null && provider.length() > 0 : "Parameter 'provider' of method 'ScriptMetricValueSource' must not be empty";
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'ScriptMetricValueSource' must not be empty";
        assert leafElement != null : "Parameter 'leafElement' of method 'ScriptMetricValueSource' must not be null";

        m_provider = provider;
        m_metricId = metricId;
        m_leafElement = leafElement;
    }

    public ScriptMetricValueSource(final IMetricDescriptor metricDescriptor)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ScriptMetricValueSource' must not be null";
        // Only component-level and source-file-level descriptors are accepted, because only those
        // two map to a leaf element below.
        assert metricDescriptor.getLevel() == CoreMetricLevel.COMPONENT || metricDescriptor.getLevel() == CoreMetricLevel.SOURCE_FILE : "Level not supported: "
                + metricDescriptor.getLevel();

        // Uses standard names, so a source built from a descriptor equals one built directly from
        // the same strings and leaf element.
        m_provider = metricDescriptor.getMetricId().getProvider().getStandardName();
        m_metricId = metricDescriptor.getMetricId().getStandardName();
        // Component level maps to PHYSICAL_COMPONENT; source file, the only other level allowed,
        // maps to PHYSICAL_SOURCE_FILE.
        m_leafElement = metricDescriptor.getLevel() == CoreMetricLevel.COMPONENT ? TreeMapLeafElement.PHYSICAL_COMPONENT
                : TreeMapLeafElement.PHYSICAL_SOURCE_FILE;
    }

    @Override
    ScriptMetricValueSource copy()
    {
        // Returning this is enough because no field can change after construction.
        return this;
    }

    public String getProvider()
    {
        return m_provider;
    }

    public String getMetricId()
    {
        return m_metricId;
    }

    public TreeMapLeafElement getLeafElement()
    {
        return m_leafElement;
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }

    @Override
    public String getPresentationName()
    {
        // For example, provider "Core" and metric id "LinesOfCode" give "Core:LinesOfCode".
        return m_provider + ":" + m_metricId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_provider.hashCode();
        result = prime * result + m_metricId.hashCode();
        result = prime * result + m_leafElement.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || getClass() != obj.getClass())
        {
            return false;
        }
        final ScriptMetricValueSource other = (ScriptMetricValueSource) obj;
        // Compares the same three fields that hashCode uses; the leaf element tells apart metrics
        // that are otherwise the same at component and source file level.
        if (!m_provider.equals(other.m_provider) || !m_metricId.equals(other.m_metricId) || !m_leafElement.equals(other.m_leafElement))
        {
            return false;
        }
        return true;
    }
}
