/*
 * Supplies tree map leaves with info providers for a metric named by a script value source, which
 * may hold int or float values. The metric descriptor is resolved lazily: every getInfoProvider
 * call first runs checkAvailability. That method searches the installation's script metric
 * providers for a matching descriptor and then builds one int or float value adapter.
 * getInfoProvider clamps the element's value at zero, reports it to the inherited value range and
 * returns a provider cached per value. While no adapter exists, it returns a shared fallback
 * provider instead.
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
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.ScriptMetricValueSource;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class ColorOrHeightFloatOrIntScriptMetricValueAccessor extends ColorOrHeightValueAccessor
{

    /**
     * Separate caches per value type. Once a descriptor is resolved, at most one adapter exists,
     * so only one of these maps fills.
     */
    private final Map<Integer, IntMetricProvider> m_intValueToColorProvider = new THashMap<>();
    private final Map<Float, FloatMetricProvider> m_floatValueToColorProvider = new THashMap<>();
    /**
     * A single instance, labelled with the source's presentation name, returned for every element
     * while no adapter exists.
     */
    private final NoScriptMetricFoundProvider m_noScriptMetricFoundColorProvider;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final ScriptMetricValueSource m_valueSource;
    /**
     * Non-final because these are set on the first successful lookup, not in the constructor.
     */
    private IMetricDescriptor m_metricDescriptor;
    private IntValueAdapter m_intValueAdapter;
    private FloatValueAdapter m_floatValueAdapter;

    public ColorOrHeightFloatOrIntScriptMetricValueAccessor(Installation installation, SoftwareSystem softwareSystem,
            ScriptMetricValueSource valueSource)
    {
        assert installation != null : "Parameter 'installation' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'ColorScriptMetricValueAccessor' must not be null";

        m_noScriptMetricFoundColorProvider = new NoScriptMetricFoundProvider(valueSource.getPresentationName());
        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_valueSource = valueSource;
    }

    private void checkAvailability()
    {
        // Returning early once a descriptor is found means the search and the adapter construction
        // happen only once. While no descriptor is found, the search repeats on every call.
        if (m_metricDescriptor != null)
        {
            return;
        }

        // Adapters are built only after a descriptor is found, so with no descriptor both must
        // still be null.
        assert m_floatValueAdapter == null : "Parameter 'm_floatValueAdapter' of method 'checkAvailability' must be null";
        assert m_intValueAdapter == null : "Parameter 'm_intValueAdapter' of method 'checkAvailability' must  be null";

        for (ScriptMetricProvider next : m_installation.getMetricProviders().getChildren(ScriptMetricProvider.class))
        {
            // A descriptor matches when its provider's standard name equals the source's provider
            // string and its metric id's standard name equals the source's metric id. Its level
            // must also fit the leaf element.
            if (next.getProvider().getStandardName().equals(m_valueSource.getProvider()))
            {
                for (IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
                {
                    if (nextMetricDescriptor.getMetricId().getStandardName().equals(m_valueSource.getMetricId()))
                    {
                        IMetricLevel nextLevel = nextMetricDescriptor.getLevel();
                        // The level must fit the leaf: COMPONENT with PHYSICAL_COMPONENT, or
                        // SOURCE_FILE with PHYSICAL_SOURCE_FILE. For example, a COMPONENT-level
                        // metric requested for source-file leaves is skipped.
                        if (nextLevel == CoreMetricLevel.COMPONENT
                                && m_valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_COMPONENT
                                || (nextLevel == CoreMetricLevel.SOURCE_FILE
                                        && m_valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_SOURCE_FILE))
                        {
                            m_metricDescriptor = nextMetricDescriptor;
                            // Ends only the inner descriptor loop; the outer provider loop keeps
                            // running.
                            break;
                        }
                    }
                }
            }
        }

        if (m_metricDescriptor != null)
        {
            // Fetched from the installation as an extension and handed to whichever adapter is
            // built below.
            IMetricAccessor metricAccessor = m_installation.getExtension(IMetricAccessor.class);

            // isFloat decides the adapter type, and with it which branch and cache getInfoProvider
            // uses.
            if (m_metricDescriptor.isFloat())
            {
                switch (m_valueSource.getLeafElement())
                {
                case PHYSICAL_SOURCE_FILE:
                    m_floatValueAdapter = new SourceFileMetricFloatValueAdapter(m_softwareSystem, metricAccessor,
                            m_metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    // Unlike the float accessor above, component float values here are read
                    // directly from the component, not derived from source files.
                    m_floatValueAdapter = new ComponentMetricFloatValueAdapter(m_softwareSystem, metricAccessor,
                            m_metricDescriptor);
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
                    m_intValueAdapter = new SourceFileMetricIntValueAdapter(m_softwareSystem, metricAccessor,
                            m_metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    m_intValueAdapter = new ComponentMetricIntValueAdapter(m_softwareSystem, metricAccessor,
                            m_metricDescriptor);
                    break;
                default:
                    assert false : "Unhandled leaf element: " + m_valueSource.getLeafElement();
                    break;
                }
            }
        }
    }

    /**
     * The float branch matches the int branch except that the range receives the value rounded up,
     * so 0.4 is reported as 1.
     */
    @Override
    ILeafInfoProvider getInfoProvider(NamedElement element)
    {
        checkAvailability();
        if (m_floatValueAdapter != null)
        {
            assert m_metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";

            final float value = m_floatValueAdapter.getValue(element);

            //negative values are clamped to zero
            final float forcedValue = value < 0 ? 0 : value;

            getValueRange().process(0, (int) Math.ceil(forcedValue));

            final Float valueAsFloat = Float.valueOf(forcedValue);

            FloatMetricProvider provider = m_floatValueToColorProvider.get(valueAsFloat);
            if (provider == null)
            {
                provider = new FloatMetricProvider(m_metricDescriptor.getMetricId(), valueAsFloat);
                m_floatValueToColorProvider.put(valueAsFloat, provider);
            }
            return provider;
        }
        else if (m_intValueAdapter != null)
        {
            assert m_metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";

            final int value = m_intValueAdapter.getValue(element);
            // Ints need no rounding. A negative value such as -2 is clamped to 0 before both the
            // range report and the cache lookup.
            final int forcedValue = value < 0 ? 0 : value;
            getValueRange().process(0, forcedValue);

            final Integer valueAsInteger = Integer.valueOf(forcedValue);
            IntMetricProvider provider = m_intValueToColorProvider.get(valueAsInteger);
            if (provider == null)
            {
                provider = new IntMetricProvider(m_metricDescriptor.getMetricId(), valueAsInteger);
                m_intValueToColorProvider.put(valueAsInteger, provider);
            }
            return provider;
        }
        else
        {
            // Reached while no matching descriptor has been found, or when the leaf element had no
            // adapter case.
            return m_noScriptMetricFoundColorProvider;
        }
    }

}
