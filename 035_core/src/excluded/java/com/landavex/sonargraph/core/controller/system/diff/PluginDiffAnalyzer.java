/*
 * Compares the plugins and plugin configurations of the current software system and its report
 * with those recorded for a baseline system, and attaches the resulting diff trees under a given
 * parent element. createDiffs runs two passes in a fixed order: first a plugins diff built from
 * the report's model and analyzer plugins, then a plugin configurations diff keyed by
 * configuration file path. Each pass matches current entries against a baseline map, removes the
 * matched keys, and turns the baseline entries left over into REMOVED diffs. Attribute values
 * inside a matched configuration are compared by their declared attribute type rather than as raw
 * strings.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.Pair;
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
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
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
import java.util.Map.Entry;
import java.util.stream.Collectors;

/**
 * The baseline system, its info processor and the current system go to the superclass; the current
 * report kept here supplies the plugins and configurations for both passes.
 */
final class PluginDiffAnalyzer extends AbstractSystemInfoDiffProcessor
{
    private final IReport currentReport;

    public PluginDiffAnalyzer(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem,
            IReport currentSystemReport)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
        currentReport = currentSystemReport;
    }

    @Override
    public void createDiffs(NamedElement parent)
    {
        // The plugins diff is added to the parent before the configurations diff.
        addPluginsDiff(parent, currentReport);
        addPluginsConfigurationDiff(parent, currentReport);
    }

    private void addPluginsDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addPluginsDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addPluginsDiff' must not be null";

        // The diff node is tied to the PluginConfigurations element reached through the current
        // system's Files child and its system directory.
        final PluginConfigurations pluginConfigurations = getCurrentSystem()
                .getUniqueExistingChild(Files.class).getSystemDirectory().getUniqueExistingChild(PluginConfigurations.class);
        final PluginsDiff pluginsDiff = new PluginsDiff(basicInfoDiff, pluginConfigurations);
        final List<PluginDiff> children = new ArrayList<>();
        // Baseline plugins are keyed by name, and Collectors.toMap throws IllegalStateException if
        // two baseline plugins share a name. The map is changed further down, so it also tracks
        // which baseline plugins are still unmatched.
        final Map<String, IPlugin> baselinePlugins = getBaselineSystemInfoProcessor().getPlugins().stream().collect(Collectors.toMap(p -> p.getName(), p -> p));
        // Model plugins are processed before analyzer plugins, and both append to the same
        // children list.
        addPluginDiffs(currentSystemReport.getModelPlugins(), baselinePlugins, children, pluginsDiff);
        // Analyzer plugins come as pairs, and only the first element, the plugin, is used.
        final List<SonargraphPlugin> analyzerPlugins = currentSystemReport.getAnalyzerPlugins().stream().map(p -> p.getFirst()).collect(Collectors.toList());
        addPluginDiffs(analyzerPlugins, baselinePlugins, children, pluginsDiff);

        //Remove all that have an equivalent
        children.forEach(child -> baselinePlugins.remove(child.getName()));

        //add remaining baseline elements: removed
        for (final IPlugin plugin : baselinePlugins.values())
        {
            // Each entry left here had no diff child with the same name, so it is reported with a
            // null current plugin. Example: baseline {A, B} and children {A} leave B, which gives
            // one REMOVED diff for B.
            final PluginDiff pluginDiff = new PluginDiff(pluginsDiff, plugin, null, Change.REMOVED);
            children.add(pluginDiff);
        }

        // Sorting by name before adding makes the child order independent of map iteration order
        // and of whether a diff came from the model, analyzer or baseline list.
        children.sort(Comparator.comparing(NamedElement::getName));
        for (final PluginDiff nextDiff : children)
        {
            pluginsDiff.addChild(nextDiff);
        }
        // pluginsDiff is attached only after all its children are in place.
        basicInfoDiff.addChild(pluginsDiff);
    }

    /**
     * Appends one PluginDiff for each current plugin that has a baseline match or is enabled, and
     * derives the change from the two enabled flags. The baseline map is only read here, never
     * changed.
     */
    private void addPluginDiffs(Collection<SonargraphPlugin> plugins, Map<String, IPlugin> baselinePlugins, List<PluginDiff> children,
            PluginsDiff pluginsDiff)
    {
        for (final SonargraphPlugin next : plugins)
        {
            // The lookup key is the current plugin's id, while the caller's map is keyed by
            // baseline plugin name, so a match needs the two strings to be equal.
            final IPlugin baselinePlugin = baselinePlugins.get(next.getId());
            if (baselinePlugin != null)
            {
                final PluginDiff pluginDiff;
                Change change;
                // Same enabled state on both sides gives UNMODIFIED. Disabled in the baseline but
                // enabled now gives ADDED. Enabled in the baseline but disabled now gives REMOVED.
                // Turning a plugin on or off is therefore reported as adding or removing it.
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
                    assert baselinePlugin.isEnabled() && !next.isEnabled() : "Unexpected state '" + baselinePlugin.isEnabled() + "', '"
                            + next.isEnabled() + "'";
                    change = Change.REMOVED;
                }
                pluginDiff = new PluginDiff(pluginsDiff, baselinePlugin, next, change);
                children.add(pluginDiff);
            }
            else
            {
                // New is enabled, missing in baseline
                if (next.isEnabled())
                {
                    // baselinePlugin is null here. A current plugin that is disabled and absent
                    // from the baseline gets no diff at all.
                    final PluginDiff pluginDiff = new PluginDiff(pluginsDiff, baselinePlugin, next, Change.ADDED);
                    children.add(pluginDiff);
                }
            }
        }
    }

    /**
     * Current configurations are indexed by file path, and each baseline configuration is matched
     * by its map key against that path. Matched ones are diffed entry by entry, and unmatched ones
     * on either side become REMOVED or ADDED.
     */
    private void addPluginsConfigurationDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addPluginsConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addPluginsConfigurationDiff' must not be null";

        final Map<String, Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>>> currentPluginConfigurations = new HashMap<>();
        for (final Entry<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> nextCurrent : currentSystemReport
                .getPluginConfigurations().entrySet())
        {
            // The report's plugin is kept next to the file and attribute values. If two current
            // configurations share a path, the later one in iteration order overwrites the earlier
            // one, so only one of them is diffed.
            currentPluginConfigurations.put(nextCurrent.getValue().getFirst().getPath(),
                    new Pair<>(nextCurrent.getKey(), nextCurrent.getValue()));
        }

        final PluginConfigurations pluginConfigurations = getCurrentSystem()
                .getUniqueExistingChild(Files.class).getSystemDirectory().getUniqueExistingChild(PluginConfigurations.class);
        final PluginConfigurationsDiff configurationsDiff = new PluginConfigurationsDiff(basicInfoDiff, pluginConfigurations);

        for (final Entry<String, IPluginConfiguration> baselinePluginConfigEntry : getBaselineSystemInfoProcessor().getPluginConfigurations().entrySet())
        {
            final Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> currentEntry = currentPluginConfigurations
                    .remove(baselinePluginConfigEntry.getKey());
            if (currentEntry != null)
            {
                final PluginConfigurationFile currentConfiguration = currentEntry.getSecond().getFirst();
                final List<Pair<SonargraphPluginAttribute, String>> attributesAndValues = currentEntry.getSecond().getSecond();
                // No change is passed here, unlike the other two branches; the entries added below
                // carry their own changes.
                final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, currentConfiguration,
                        currentConfiguration.getName(), currentConfiguration.getPresentationName(false));
                addPluginConfigurationEntriesDiff(configurationDiff, baselinePluginConfigEntry.getValue(), attributesAndValues);
                configurationsDiff.addChild(configurationDiff);
            }
            else //not contained in current
            {
                final IPluginConfiguration baselinePluginConfiguration = baselinePluginConfigEntry.getValue();
                // With no current file, the node is named from the baseline configuration, and
                // diffing against an empty list turns every baseline value into a REMOVED entry.
                final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, null,
                        baselinePluginConfiguration.getName(), baselinePluginConfiguration.getPresentationName(), Change.REMOVED);
                addPluginConfigurationEntriesDiff(configurationDiff, baselinePluginConfiguration, Collections.emptyList());
                configurationsDiff.addChild(configurationDiff);
            }
        }

        //add all the added plugin configurations
        for (final Pair<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> nextAdded : currentPluginConfigurations
                .values())
        {
            final PluginConfigurationFile addedPluginConfiguration = nextAdded.getSecond().getFirst();
            final List<Pair<SonargraphPluginAttribute, String>> attributeDefinitionsAndValues = nextAdded.getSecond().getSecond();
            final PluginConfigurationDiff configurationDiff = new PluginConfigurationDiff(configurationsDiff, addedPluginConfiguration,
                    addedPluginConfiguration.getName(), addedPluginConfiguration.getPresentationName(false), Change.ADDED);
            // A null baseline makes every attribute of the new configuration an ADDED entry.
            addPluginConfigurationEntriesDiff(configurationDiff, null, attributeDefinitionsAndValues);
            configurationsDiff.addChild(configurationDiff);
        }
        // Configurations are added in baseline iteration order, followed by HashMap order for
        // additions, and unlike the plugins they are not sorted here.
        basicInfoDiff.addChild(configurationsDiff);
    }

    /**
     * Adds one SimplePropertyDiff for each current attribute, then one REMOVED entry for each
     * baseline value not consumed. attributesAndValues must be non-null even when it is empty,
     * while baselineConfiguration may be null.
     */
    private void addPluginConfigurationEntriesDiff(PluginConfigurationDiff configurationDiff, IPluginConfiguration baselineConfiguration,
            List<Pair<SonargraphPluginAttribute, String>> attributesAndValues)
    {
        assert configurationDiff != null : "Parameter 'configurationDiff' of method 'addPluginConfigurationEntriesDiff' must not be null";
        assert attributesAndValues != null : "Parameter 'attributesAndValues' of method 'addPluginConfigurationEntriesDiff' must not be null";

        final List<Pair<SonargraphPluginAttribute, String>> currentAttributesAndValues = new ArrayList<>(attributesAndValues);
        // Baseline values are copied into a new HashMap because entries are removed as they are
        // matched. The empty map is used only when the baseline is null, and the null check below
        // short-circuits before remove is called on it.
        final Map<String, Object> baseLineConfigurationValues = baselineConfiguration != null ? new HashMap<>(baselineConfiguration
                .getConfigurationValues()) : Collections.emptyMap();

        //go through all the attributes and add info on change
        for (final Pair<SonargraphPluginAttribute, String> currentAttributeAndValue : currentAttributesAndValues)
        {
            final SonargraphPluginAttribute definition = currentAttributeAndValue.getFirst();
            final String attributeName = definition.getName();
            final String currentValue = currentAttributeAndValue.getSecond();
            SimplePropertyDiff attributeDiff;
            // remove also consumes the key so that it is not reported as REMOVED later, and a key
            // mapped to a null value counts as absent. Example: baseline {a=1, b=2} with current
            // attribute a consumes and compares a, and b is left for the REMOVED loop.
            if (baselineConfiguration == null || baseLineConfigurationValues.remove(attributeName) == null) //entry not contained in baseline
            {
                attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
            }
            else
            {
                if (definition instanceof SonargraphStringPluginAttribute)
                {
                    final String baselineStringValue = baselineConfiguration.getStringConfigurationValue(attributeName);
                    if (baselineStringValue != null)
                    {
                        // Strings are compared exactly, so a difference in case or whitespace
                        // counts as MODIFIED.
                        final Change change = (currentValue.equals(baselineStringValue)) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, baselineStringValue, currentValue, change);
                    }
                    else
                    {
                        // A key that is present but has no string value is reported as ADDED.
                        // Since it was already removed, it is not reported as REMOVED as well.
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                else if (definition instanceof SonargraphIntPluginAttribute)
                {
                    final Integer baselineIntValue = baselineConfiguration.getIntConfigurationValue(attributeName);
                    if (baselineIntValue != null)
                    {
                        // Integer.parseInt throws NumberFormatException if the current text is not
                        // a valid int. The comparison is numeric: current "007" against baseline 7
                        // is UNMODIFIED, although the shown values are "7" and "007".
                        final Integer currentIntValue = Integer.parseInt(currentValue);
                        final Change change = (currentIntValue.equals(baselineIntValue)) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, baselineIntValue + "", currentValue, change);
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
                        final Float currentFloatValue = Float.parseFloat(currentValue);
                        // Float.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0
                        // differ. Example: current "1.50" against baseline 1.5 is UNMODIFIED and
                        // shown as "1.5" against "1.50".
                        final Change change = (currentFloatValue.equals(baselineFloatValue)) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, baselineFloatValue + "", currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
                else
                {
                    // Any attribute type other than string, int or float is handled as boolean,
                    // and the assertion checks this only when assertions are enabled.
                    assert definition != null && definition instanceof SonargraphBooleanPluginAttribute : "Unexpected class in method 'addPluginConfigurationEntriesDiff': "
                            + definition;
                    final Boolean baselineBooleanValue = baselineConfiguration.getBooleanConfigurationValue(attributeName);
                    if (baselineBooleanValue != null)
                    {
                        // Boolean.parseBoolean gives true only for "true", ignoring case, so any
                        // other text such as "yes" compares as false.
                        final Boolean currentBooleanValue = Boolean.parseBoolean(currentValue);
                        final Change change = (currentBooleanValue.equals(baselineBooleanValue)) ? Change.UNMODIFIED : Change.MODIFIED;
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, baselineBooleanValue + "", currentValue, change);
                    }
                    else
                    {
                        attributeDiff = new SimplePropertyDiff(configurationDiff, attributeName, null, currentValue, Change.ADDED);
                    }
                }
            }

            configurationDiff.addChild(attributeDiff);
        }

        //loop through all baseline values not used
        for (final Entry<String, Object> nextRemoved : baseLineConfigurationValues.entrySet())
        {
            // These are baseline entries that no current attribute name matched. The value is
            // shown through toString, with null as the current value.
            final SimplePropertyDiff attributeDiff = new SimplePropertyDiff(configurationDiff, nextRemoved.getKey(), nextRemoved.getValue()
                    .toString(), null, Change.REMOVED);
            configurationDiff.addChild(attributeDiff);
        }
    }
}
