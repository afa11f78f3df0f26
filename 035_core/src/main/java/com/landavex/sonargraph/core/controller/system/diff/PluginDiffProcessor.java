/*
 * Compares the current system's plugins and plugin configuration files with a baseline system and
 * attaches the results as diff elements under a given parent. process first builds a PluginsDiff
 * by matching model and analyzer plugins from the current report to baseline plugins and deriving
 * each change from the enabled flags. It then builds a PluginConfigurationsDiff by matching
 * configuration files by path and comparing each attribute value according to its declared type.
 * Both steps read the report held since construction and the baseline info processor from the
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SimplePropertyDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginConfigurationsDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginsDiff;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.integration.access.model.IPluginConfiguration;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.plugin.SonargraphBooleanPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphFloatPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphIntPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class PluginDiffProcessor extends AbstractDiffProcessor
{
    /**
     * Supplies the current model and analyzer plugins and the configuration files with their
     * attribute/value pairs.
     */
    private final IReport m_currentSystemReport;

    public PluginDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem,
            IReport currentSystemReport)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
        m_currentSystemReport = currentSystemReport;
    }

    @Override
    public void process(NamedElement parent)
    {
        // The two diffs are independent; each is built completely and then added to the parent as
        // a single child.
        addPluginsDiff(parent, m_currentSystemReport);
        addPluginsConfigurationDiff(parent, m_currentSystemReport);
    }

    private void addPluginsDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addPluginsDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addPluginsDiff' must not be null";

        // The PluginConfigurations element of the current system directory serves as the model
        // element behind the PluginsDiff.
        final PluginConfigurations pluginConfigurations = getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory()
                .getUniqueExistingChild(PluginConfigurations.class);
        final PluginsDiff pluginsDiff = new PluginsDiff(basicInfoDiff, pluginConfigurations);
        final List<PluginDiff> children = new ArrayList<>();

        // Baseline plugins are keyed by name, and Collectors.toMap throws IllegalStateException if
        // two of them share a name. The map also serves as the set of baseline plugins that are
        // still unmatched.
        final Map<String, IPlugin> baselinePlugins = getBaselineSystemInfoProcessor().getPlugins().stream()
                .collect(Collectors.toMap(p -> p.getName(), p -> p));
        // Model and analyzer plugins go through the same matching; analyzer plugins come as pairs,
        // and only the plugin in the first slot is compared.
        processPlugins(currentSystemReport.getModelPlugins(), baselinePlugins, children, pluginsDiff);
        final List<SonargraphPlugin> analyzerPlugins = currentSystemReport.getAnalyzerPlugins().stream().map(p -> p.getFirst())
                .collect(Collectors.toList());
        processPlugins(analyzerPlugins, baselinePlugins, children, pluginsDiff);

        //the plugins remaining in the map have been removed
        children.forEach(child -> {
            baselinePlugins.remove(child.getName());
        });
        // A baseline plugin that is still unmatched has no current counterpart and is reported
        // REMOVED with a null current plugin.
        for (IPlugin plugin : baselinePlugins.values())
        {
            final PluginDiff Diff = new PluginDiff(pluginsDiff, plugin, null, Change.REMOVED);
            children.add(Diff);
        }

        // Sorting by name makes the final order independent of whether a diff came from the model,
        // analyzer or baseline list.
        children.sort(Comparator.comparing(NamedElement::getName));
        for (PluginDiff nextDiff : children)
        {
            pluginsDiff.addChild(nextDiff);
        }

        basicInfoDiff.addChild(pluginsDiff);
    }

    /**
     * Appends one PluginDiff for each current plugin that either has a baseline match or is
     * enabled. A disabled current plugin without a match produces nothing, and the baseline map is
     * only read here.
     */
    private void processPlugins(Collection<SonargraphPlugin> plugins, Map<String, IPlugin> baselinePlugins, List<PluginDiff> children,
            PluginsDiff pluginsDiff)
    {
        for (SonargraphPlugin next : plugins)
        {
            final IPlugin baselinePlugin = baselinePlugins.get(next.getId());
            if (baselinePlugin != null)
            {
                Change change = null;
                // A plugin in both systems is compared only by its enabled flag. An equal flag
                // gives UNMODIFIED, and baseline disabled with current enabled gives ADDED.
                // Baseline enabled with current disabled falls to the REMOVED branch.
                if ((next.isEnabled() && baselinePlugin.isEnabled()) || (!next.isEnabled() && !baselinePlugin.isEnabled()))
                {
                    change = Change.UNMODIFIED;
                }
                else if (!baselinePlugin.isEnabled() && next.isEnabled())
                {
                    change = Change.ADDED;
                }
                else
                {
                    assert baselinePlugin.isEnabled() && !next.isEnabled() : "Unexpected state '" + baselinePlugin.isEnabled() + "', '" + next
                            .isEnabled() + "'";
                    change = Change.REMOVED;
                }

                final PluginDiff Diff = new PluginDiff(pluginsDiff, baselinePlugin, next, change);
                children.add(Diff);
            }
            else if (next.isEnabled())
            {
                // baselinePlugin is null here, so the diff carries only the current plugin.
                final PluginDiff Diff = new PluginDiff(pluginsDiff, baselinePlugin, next, Change.ADDED);
                children.add(Diff);
            }
        }
    }

    private void addPluginsConfigurationDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addPluginsConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addPluginsConfigurationDiff' must not be null";

        // Current configurations are keyed by configuration file path, each keeping the plugin,
        // the file and its attribute/value pairs. If two entries share a path, the later put
        // overwrites the earlier one.
        final Map<String, Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>>> currentPluginConfigurations = new HashMap<>();
        for (Map.Entry<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> nextCurrent : currentSystemReport
                .getPluginConfigurations().entrySet())
        {
            currentPluginConfigurations.put(nextCurrent.getValue().getFirst().getPath(), new Pair<>(nextCurrent.getKey(),
                    nextCurrent.getValue()));
        }

        final PluginConfigurations pluginConfigurations = getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory()
                .getUniqueExistingChild(PluginConfigurations.class);
        final PluginConfigurationsDiff configurationsDiff = new PluginConfigurationsDiff(basicInfoDiff, pluginConfigurations);
        // Each baseline configuration is removed from the path-keyed current map by its key, so
        // after this loop the map holds only configurations the baseline lacks.
        for (Map.Entry<String, IPluginConfiguration> baselinePluginConfigEntry : getBaselineSystemInfoProcessor().getPluginConfigurations()
                .entrySet())
        {
            final Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> currentEntry = currentPluginConfigurations
                    .remove(baselinePluginConfigEntry.getKey());
            if (currentEntry != null)
            {
                final PluginConfigurationFile currentConfiguration = currentEntry.getSecond().getFirst();
                final List<Pair<SonargraphPluginAttribute, String>> attributesAndValues = currentEntry.getSecond().getSecond();
                // A configuration present in both systems gets no explicit change argument; its
                // attribute diffs carry the comparison.
                final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, currentConfiguration,
                        currentConfiguration.getName(), currentConfiguration.getPresentationName(false));
                addPluginConfigurationEntriesDiff(configurationDiff, baselinePluginConfigEntry.getValue(), attributesAndValues);
                configurationsDiff.addChild(configurationDiff);
            }
            else
            {
                final IPluginConfiguration baselinePluginConfiguration = baselinePluginConfigEntry.getValue();
                final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, null,
                        baselinePluginConfiguration.getName(), baselinePluginConfiguration.getPresentationName(), Change.REMOVED);
                // The empty current list makes every baseline attribute end up in the REMOVED loop
                // of addPluginConfigurationEntriesDiff.
                addPluginConfigurationEntriesDiff(configurationDiff, baselinePluginConfiguration, Collections.<Pair<SonargraphPluginAttribute, String>> emptyList());
                configurationsDiff.addChild(configurationDiff);
            }
        }

        // Entries still in the map exist only in the current system, and with a null baseline
        // every one of their attributes is reported ADDED.
        for (Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> nextAdded : currentPluginConfigurations
                .values())
        {
            final PluginConfigurationFile addedPluginConfiguration = nextAdded.getSecond().getFirst();
            final List<Pair<SonargraphPluginAttribute, String>> attributeDefinitionsAndValues = nextAdded.getSecond().getSecond();
            final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, addedPluginConfiguration,
                    addedPluginConfiguration.getName(), addedPluginConfiguration.getPresentationName(false), Change.ADDED);
            addPluginConfigurationEntriesDiff(configurationDiff, null, attributeDefinitionsAndValues);
            configurationsDiff.addChild(configurationDiff);
        }
        basicInfoDiff.addChild(configurationsDiff);
    }

    /**
     * Adds one SimplePropertyDiff per attribute. Current attributes are compared with same-named
     * baseline values, and baseline values left without a current attribute are reported REMOVED.
     */
    private void addPluginConfigurationEntriesDiff(PluginConfigurationDiff configurationDiff, IPluginConfiguration baselineConfiguration,
            List<Pair<SonargraphPluginAttribute, String>> attributesAndValues)
    {
        assert configurationDiff != null : "Parameter 'configurationDiff' of method 'addPluginConfigurationEntriesDiff' must not be null";
        assert attributesAndValues != null : "Parameter 'attributesAndValues' of method 'addPluginConfigurationEntriesDiff' must not be null";

        final List<Pair<SonargraphPluginAttribute, String>> currentAttributesAndValues = new ArrayList<>(attributesAndValues);

        // The baseline values are copied into a mutable map because matched names are removed from
        // it, and whatever remains after the loop is baseline-only. Without a baseline, the empty
        // map leaves nothing to report as removed.
        final Map<String, Object> baseLineConfigurationValues = baselineConfiguration != null ? new HashMap<>(baselineConfiguration
                .getConfigurationValues()) : Collections.emptyMap();
        for (Pair<SonargraphPluginAttribute, String> currentAttributeAndValue : currentAttributesAndValues)
        {
            final SonargraphPluginAttribute definition = currentAttributeAndValue.getFirst();
            final String attributeName = definition.getName();
            final String currentValue = currentAttributeAndValue.getSecond();

            // The null check short-circuits before remove, so baselineConfiguration is
            // dereferenced below only when it exists. An attribute whose baseline value is absent
            // or null is reported ADDED.
            if (baselineConfiguration != null && baseLineConfigurationValues.remove(attributeName) != null)
            {
                SimplePropertyDiff attributeDiff = null;
                if (definition instanceof SonargraphStringPluginAttribute)
                {
                    final String baselineStringValue = baselineConfiguration.getStringConfigurationValue(attributeName);
                    // If the typed getter yields null, the attribute is reported ADDED instead of
                    // being compared.
                    if (baselineStringValue != null)
                    {
                        final Change change = currentValue.equals(baselineStringValue) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, baselineStringValue, currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                else if (definition instanceof SonargraphIntPluginAttribute)
                {
                    final Integer baselineIntValue = baselineConfiguration.getIntConfigurationValue(attributeName);
                    if (baselineIntValue != null)
                    {
                        // The current string is parsed first, so Integer.parseInt throws
                        // NumberFormatException for non-numeric text. A baseline of 5 with current
                        // "5" is UNMODIFIED, while current "7" gives MODIFIED with old "5" and new
                        // "7".
                        final Integer currentIntValue = Integer.parseInt(currentValue);
                        final Change change = currentIntValue.equals(baselineIntValue) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, "" + baselineIntValue, currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                else if (definition instanceof SonargraphFloatPluginAttribute)
                {
                    final Float baselineFloatValue = baselineConfiguration.getFloatConfigurationValue(attributeName);
                    if (baselineFloatValue != null)
                    {
                        // Values are compared after parsing, not as strings: current "2.50" parses
                        // to 2.5f and equals a baseline of 2.5f, so it is UNMODIFIED even though
                        // the diff shows "2.5" and "2.50".
                        final Float currentFloatValue = Float.parseFloat(currentValue);
                        final Change change = currentFloatValue.equals(baselineFloatValue) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, "" + baselineFloatValue, currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                else
                {
                    // Every attribute type other than string, int and float is handled as boolean;
                    // the assertion checks this only when assertions are enabled.
                    assert definition != null && (definition instanceof SonargraphBooleanPluginAttribute) : "Unexpected class in method 'addPluginConfigurationEntriesDiff': " + definition;
                    final Boolean baselineBooleanValue = baselineConfiguration.getBooleanConfigurationValue(attributeName);
                    if (baselineBooleanValue != null)
                    {
                        // Boolean.parseBoolean yields true only for "true" (ignoring case), so any
                        // other current text, such as "yes", compares as false.
                        final Boolean currentBooleanValue = Boolean.parseBoolean(currentValue);
                        final Change change = currentBooleanValue.equals(baselineBooleanValue) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, "" + baselineBooleanValue, currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                configurationDiff.addChild(attributeDiff);
            }
            else
            {
                final SimplePropertyDiff attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                configurationDiff.addChild(attributeDiff);
            }
        }

        // Baseline values never matched by name are reported REMOVED, with their toString form as
        // the old value and null as the new one.
        for (Map.Entry<String, Object> nextRemoved : baseLineConfigurationValues.entrySet())
        {
            final SimplePropertyDiff attributeDiff = new SimplePropertyDiff(configurationDiff, nextRemoved.getKey(), nextRemoved.getValue()
                    .toString(), null, Change.REMOVED);
            configurationDiff.addChild(attributeDiff);
        }
    }
}
