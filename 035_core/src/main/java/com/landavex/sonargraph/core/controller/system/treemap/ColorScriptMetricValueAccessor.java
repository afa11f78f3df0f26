/*
 * Colors treemap leaves by a metric that a script metric provider supplies, as named in a
 * ScriptMetricValueSource. The descriptor is resolved lazily on the first color request by
 * searching the installation's script providers. An int or float value adapter is then built for
 * the source file or component leaf kind. getColorInfoProvider reads, clamps and caches a provider
 * per value, or returns a fixed placeholder provider when no matching metric was found.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.ScriptMetricProvider;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;
import com.landavex.sonargraph.core.model.treemap.ScriptMetricValueSource;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class ColorScriptMetricValueAccessor extends ColorValueAccessor
{
    /**
     * Separate caches per number type. Only one is filled, depending on whether the resolved
     * descriptor is float.
     */
    private final Map<Integer, IntMetricBasedColorProvider> m_intValueToColorProvider = new THashMap<>();
    private final Map<Float, FloatMetricBasedColorProvider> m_floatValueToColorProvider = new THashMap<>();
    /**
     * Built once in the constructor from the value source's presentation name, and returned for
     * every element while no metric is resolved.
     */
    private final NoScriptMetricFoundColorProvider m_noScriptMetricFoundColorProvider;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final ScriptMetricValueSource m_valueSource;
    private IMetricDescriptor m_metricDescriptor;
    private IntValueAdapter m_intValueAdapter;
    private FloatValueAdapter m_floatValueAdapter;

    public ColorScriptMetricValueAccessor(Installation installation, SoftwareSystem softwareSystem, ScriptMetricValueSource valueSource)
    {
        assert installation != null : "Parameter 'installation' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'ColorScriptMetricValueAccessor' must not be null";
        m_noScriptMetricFoundColorProvider = new NoScriptMetricFoundColorProvider(valueSource.getPresentationName());
        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_valueSource = valueSource;
    }

    /**
     * Resolves the descriptor and adapter only once after a match succeeds. While no match is
     * found, m_metricDescriptor stays null and every call repeats the full search.
     */
    private void checkAvailability()
    {
        if (m_metricDescriptor != null)
        {
            return;
        }
        // Before a descriptor is resolved neither adapter may exist, since both are only created
        // right after a successful match.
        assert m_floatValueAdapter == null : "Parameter 'm_floatValueAdapter' of method 'checkAvailability' must be null";
        assert m_intValueAdapter == null : "Parameter 'm_intValueAdapter' of method 'checkAvailability' must  be null";

        for (ScriptMetricProvider next : m_installation.getMetricProviders().getChildren(ScriptMetricProvider.class))
        {
            // A match needs three things. The provider's standard name must equal the source's
            // provider, and the metric id's standard name must equal the source's metric id. The
            // descriptor's level must also fit the leaf kind: COMPONENT for a component leaf,
            // SOURCE_FILE for a source file leaf.
            if (next.getProvider().getStandardName().equals(m_valueSource.getProvider()))
            {
                for (IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
                {
                    if (nextMetricDescriptor.getMetricId().getStandardName().equals(m_valueSource.getMetricId()))
                    {
                        IMetricLevel nextLevel = nextMetricDescriptor.getLevel();
                        if ((nextLevel == CoreMetricLevel.COMPONENT && m_valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_COMPONENT)
                                || (nextLevel == CoreMetricLevel.SOURCE_FILE && m_valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_SOURCE_FILE))
                        {
                            m_metricDescriptor = nextMetricDescriptor;
                            // Ends only the descriptor loop while the provider loop continues. A
                            // later provider with the same standard name and a matching descriptor
                            // would therefore replace this choice.
                            break;
                        }
                    }
                }
            }
        }
        if (m_metricDescriptor != null)
        {
            // Float and int descriptors get adapters of the matching type, so exactly one of the
            // two adapter fields is set for a handled leaf kind.
            IMetricAccessor metricAccessor = m_installation.getExtension(IMetricAccessor.class);
            if (m_metricDescriptor.isFloat())
            {
                switch (m_valueSource.getLeafElement())
                {
                case PHYSICAL_SOURCE_FILE:
                    m_floatValueAdapter = new SourceFileMetricFloatValueAdapter(m_softwareSystem, metricAccessor, m_metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    m_floatValueAdapter = new ComponentMetricFloatValueAdapter(m_softwareSystem, metricAccessor, m_metricDescriptor);
                    break;
                default:
                    assert false : "Unhandled leaf element: " + m_valueSource.getLeafElement();
                    break;
                }
            }
            else
            {
                switch (m_valueSource.getLeafElement())
                {
                case PHYSICAL_SOURCE_FILE:
                    m_intValueAdapter = new SourceFileMetricIntValueAdapter(m_softwareSystem, metricAccessor, m_metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    m_intValueAdapter = new ComponentMetricIntValueAdapter(m_softwareSystem, metricAccessor, m_metricDescriptor);
                    break;
                default:
                    assert false : "Unhandled leaf element: " + m_valueSource.getLeafElement();
                    break;
                }
            }
        }
    }

    @Override
    ILeafColorInfoProvider getColorInfoProvider(NamedElement element)
    {
        checkAvailability();
        // The float adapter is tried first and the int adapter otherwise. With neither set, the
        // placeholder provider is returned.
        if (m_floatValueAdapter != null)
        {
            assert m_metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";

            final float value = m_floatValueAdapter.getValue(element);
            final float forcedValue = value < 0 ? 0 : value;
            // The range takes ints, so the value is rounded up, keeping the range at or above
            // every float shown. For example, 2.3 is reported as 3.
            getValueRange().process(0, (int) Math.ceil(forcedValue));

            // Float keys compare by exact value, so 2.3 and 2.30001 get separate providers.
            final Float valueAsFloat = forcedValue;
            FloatMetricBasedColorProvider provider = m_floatValueToColorProvider.get(valueAsFloat);
            if (provider == null)
            {
                provider = new FloatMetricBasedColorProvider(m_metricDescriptor.getMetricId(), valueAsFloat);
                m_floatValueToColorProvider.put(valueAsFloat, provider);
            }
            return provider;
        }
        else if (m_intValueAdapter != null)
        {
            assert m_metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";

            final int value = m_intValueAdapter.getValue(element);
            // Negative values such as -1 are clamped to 0 before caching, so they share the
            // provider for 0.
            final int forcedValue = value < 0 ? 0 : value;
            getValueRange().process(0, forcedValue);

            final Integer valueAsInteger = forcedValue;
            IntMetricBasedColorProvider provider = m_intValueToColorProvider.get(valueAsInteger);
            if (provider == null)
            {
                provider = new IntMetricBasedColorProvider(m_metricDescriptor.getMetricId(), valueAsInteger);
                m_intValueToColorProvider.put(valueAsInteger, provider);
            }
            return provider;
        }
        return m_noScriptMetricFoundColorProvider;
    }
}
