/*
 * Finds a script-defined metric lazily and turns each element's value into a cached colour
 * provider. The constructor only stores its inputs and builds a fallback
 * NoScriptMetricColorProvider; each getLeafColorInfoProvider call first runs checkAvailability,
 * which searches the installation's script metric providers for a matching provider name, metric
 * name and a level that fits the leaf kind, then sets up a float or int adapter. Once a descriptor
 * is found the search is skipped; while none is found, every call repeats it and returns the
 * fallback. Values are clamped at zero, recorded in the inherited ValueRange and mapped to one
 * provider per distinct value.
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

public final class ScriptMetricColorValueAccessor extends AbstractLeafColorAccessor
{
    /**
     * Separate caches for int and float values, since only one adapter type is active for a given
     * descriptor.
     */
    private final Map<Integer, IntMetricColorProvider> intProviderCache = new THashMap<>();
    private final Map<Float, FloatMetricColorProvider> floatProviderCache = new THashMap<>();
    private final NoScriptMetricColorProvider defaultProvider;
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    private final ScriptMetricValueSource valueSource;

    /**
     * Stays null until a matching descriptor is found, and its being non-null is what stops
     * checkAvailability from searching again.
     */
    private IMetricDescriptor metricDescriptor;

    /**
     * At most one of these two adapters is set, chosen by metricDescriptor.isFloat().
     */
    private IntValueAdapter intValueAdapter;
    private FloatValueAdapter floatValueAdapter;

    public ScriptMetricColorValueAccessor(Installation installation, SoftwareSystem softwareSystem, ScriptMetricValueSource valueSource)
    {
        assert installation != null : "Parameter 'installation' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ColorScriptMetricValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'ColorScriptMetricValueAccessor' must not be null";

        // Returned whenever no adapter has been set up, for example when the script metric is not
        // installed.
        defaultProvider = new NoScriptMetricColorProvider(valueSource.getPresentationName());

        this.installation = installation;
        this.softwareSystem = softwareSystem;
        this.valueSource = valueSource;
    }

    private void checkAvailability()
    {
        // Without a match this check fails, so the full search runs again on each call.
        if (metricDescriptor != null)
        {
            return;
        }

        assert floatValueAdapter == null : "Parameter 'm_floatValueAdapter' of method 'checkAvailability' must be null";
        assert intValueAdapter == null : "Parameter 'm_intValueAdapter' of method 'checkAvailability' must  be null";

        /**
         * Find the metricProvider with the names as defined by 'valueSource', then find the metricDescriptor with the names as defined by
         * 'valueSource'
         */
        for (ScriptMetricProvider next : installation.getMetricProviders().getChildren(ScriptMetricProvider.class))
        {
            // Names are compared as standard-name strings taken from the value source.
            if (next.getProvider().getStandardName().equals(valueSource.getProvider()))
            {
                for (IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
                {
                    if (nextMetricDescriptor.getMetricId().getStandardName().equals(valueSource.getMetricId()))
                    {
                        final IMetricLevel nextLevel = nextMetricDescriptor.getLevel();

                        // The level has to fit the leaf kind: COMPONENT with PHYSICAL_COMPONENT or
                        // SOURCE_FILE with PHYSICAL_SOURCE_FILE (&& binds tighter than ||), so a
                        // same-named metric at another level is skipped.
                        if (nextLevel == CoreMetricLevel.COMPONENT && valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_COMPONENT
                                || nextLevel == CoreMetricLevel.SOURCE_FILE
                                        && valueSource.getLeafElement() == TreeMapLeafElement.PHYSICAL_SOURCE_FILE)
                        {
                            metricDescriptor = nextMetricDescriptor;
                            // This break leaves only the inner loop; the outer loop goes on, so a
                            // later provider with a matching descriptor replaces this one and the
                            // last match wins.
                            break;
                        }
                    }
                }
            }
        }

        if (metricDescriptor != null)
        {
            // The accessor comes from the installation's extensions and is shared by whichever
            // adapter is built.
            final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);
            if (metricDescriptor.isFloat())
            {
                switch (valueSource.getLeafElement())
                {
                case PHYSICAL_SOURCE_FILE:
                    floatValueAdapter = new SourceFileMetricFloatValueAdapter(softwareSystem, metricAccessor, metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    // Component values are read directly per component, unlike source-file values.
                    floatValueAdapter = new FloatMetricValueAdapter(softwareSystem, metricAccessor, metricDescriptor);
                    break;
                default:
                    // With assertions off no adapter is set, yet the descriptor is non-null, so
                    // the search never reruns and every call returns the fallback provider.
                    assert false : "Unhandled leaf element: " + valueSource.getLeafElement();
                }
            }
            else
            {
                switch (valueSource.getLeafElement())
                {
                case PHYSICAL_SOURCE_FILE:
                    intValueAdapter = new SourceFileMetricIntValueAdapter(softwareSystem, metricAccessor, metricDescriptor);
                    break;
                case PHYSICAL_COMPONENT:
                    intValueAdapter = new IntMetricValueAdapter(softwareSystem, metricAccessor, metricDescriptor);
                    break;
                default:
                    assert false : "Unhandled leaf element: " + valueSource.getLeafElement();
                }
            }
        }
    }

    @Override
    ILeafColorInfoProvider getLeafColorInfoProvider(NamedElement element)
    {
        checkAvailability();

        // The float path is checked first; both adapters are never set together.
        if (floatValueAdapter != null)
        {
            assert metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";
            float forcedValue;
            final float value = floatValueAdapter.getFloatValue(element);

            if (value < 0)
            {
                forcedValue = 0;
            }
            else
            {
                forcedValue = value;
            }
            // Math.ceil before the int cast keeps the integer range from falling below the float
            // value: 2.3 is recorded as 3, while 0.0 stays 0.
            getValueCounter().include(0, (int) Math.ceil(forcedValue));
            final Float valueAsFloat = Float.valueOf(forcedValue);
            // Keyed by the exact float, so 2.3 and 2.4 get separate providers and the cache can
            // hold many entries for continuous metrics.
            FloatMetricColorProvider provider = floatProviderCache.get(valueAsFloat);
            if (provider == null)
            {
                provider = new FloatMetricColorProvider(metricDescriptor.getMetricId(), valueAsFloat);
                floatProviderCache.put(valueAsFloat, provider);
            }
            return provider;
        }

        if (intValueAdapter != null)
        {
            assert metricDescriptor != null : "'metricDescriptor' of method 'getColorInfoProvider' must not be null";
            int forcedValue;
            final int value = intValueAdapter.getIntValue(element);

            // Negative values are clamped to zero, so -1 becomes 0 and 4 stays 4.
            if (value < 0)
            {
                forcedValue = 0;
            }
            else
            {
                forcedValue = value;
            }
            getValueCounter().include(0, forcedValue);
            final Integer valueAsInteger = Integer.valueOf(forcedValue);
            // Elements with equal clamped values share one cached provider instance.
            IntMetricColorProvider provider = intProviderCache.get(valueAsInteger);
            if (provider == null)
            {
                provider = new IntMetricColorProvider(metricDescriptor.getMetricId(), valueAsInteger);
                intProviderCache.put(valueAsInteger, provider);
            }
            return provider;
        }

        // Returned when the search found no descriptor or found one for which no adapter could be
        // built.
        return defaultProvider;
    }
}
