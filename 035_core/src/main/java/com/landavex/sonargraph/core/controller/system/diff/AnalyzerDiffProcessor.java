/*
 * Builds the analyzer part of a diff tree that compares a baseline system, read through an
 * ISystemInfoProcessor, with the current SoftwareSystem and its report. process attaches two nodes
 * to the given parent: one that records how each analyzer's execution state changed, and one that
 * holds configuration diffs for duplicate code, architecture check, script runner, cycle group and
 * metric threshold analyzers, in that order. Each comparison follows the same pattern. Both sides
 * are indexed by a name, baseline entries are classified as UNMODIFIED, MODIFIED or REMOVED while
 * matched names are deleted from the current side, and whatever is left on the current side is
 * reported as ADDED. Children are sorted, or collected in a TreeMap, before they are attached, so
 * the output order does not depend on hash map iteration. The only state kept is the current
 * report; the base class supplies the baseline processor and the current software system.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SeverityDiff;
import com.landavex.sonargraph.core.model.system.diff.SimplePropertyDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.AnalyzerDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.AnalyzersConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.AnalyzersDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.ArchitectureCheckConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.CycleGroupAnalyzerConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.DuplicateCodeAnalyzerConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricLevelThresholdConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricThresholdAnalyzerConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricThresholdConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricThresholdValueDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.ScriptRunnerConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.ScriptRunnerEntryDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IAnalyzer;
import com.landavex.sonargraph.integration.access.model.IAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private diff step; its baseline data comes from getBaselineSystemInfoProcessor() and its
 * current model from getSoftwareSystem(), both inherited from AbstractDiffProcessor.
 */
final class AnalyzerDiffProcessor extends AbstractDiffProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzerDiffProcessor.class);

    /**
     * Supplies every current-side value compared here: analyzer lists, configuration entries and
     * thresholds.
     */
    private final IReport m_currentSystemReport;

    /**
     * The null check on the report is an assert, so it only runs when assertions are enabled.
     */
    public AnalyzerDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem,
            IReport currentSystemReport)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'AnalyzerDiffProcessor' must not be null";
        m_currentSystemReport = currentSystemReport;
    }

    /**
     * The call order decides the order of children under basicInfoDiff: the analyzers node comes
     * first, then the configuration node.
     */
    @Override
    public void process(NamedElement basicInfoDiff)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'process' must not be null";

        addAnalyzersDiff(basicInfoDiff, m_currentSystemReport);
        addAnalyzerConfigurationDiff(basicInfoDiff, m_currentSystemReport);
    }

    /**
     * Classifies analyzers in three passes that share baselineAnalyzers, from which each matched
     * name is removed. Pass one covers analyzers not executed now: if the baseline executed them
     * the result is REMOVED, otherwise UNMODIFIED. Pass two covers analyzers executed now: if the
     * baseline executed them the result is UNMODIFIED, and if the baseline did not execute them or
     * lacks them it is ADDED. The last pass reports baseline leftovers. For example, analyzer A
     * executed in the baseline but not now yields REMOVED, and a new analyzer B executed now
     * yields ADDED.
     */
    private void addAnalyzersDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addAnalyzersDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addAnalyzersDiff' must not be null";

        // The resulting node hangs off the current system's Analyzers element found under the
        // system directory of its Files child.
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getUniqueExistingChild(Analyzers.class);
        final AnalyzersDiff analyzersDiff = new AnalyzersDiff(basicInfoDiff, analyzers);

        final List<AnalyzerDiff> children = new ArrayList<>();
        // Collectors.toMap throws IllegalStateException if two baseline analyzers share a name.
        // Matched entries are removed below, so at the end only baseline analyzers absent from
        // both current lists remain.
        final Map<String, IAnalyzer> baselineAnalyzers = getBaselineSystemInfoProcessor().getAnalyzers().stream().collect(
                Collectors.toMap(a -> a.getName(), a -> a));
        // Keyed by standard name so that these keys line up with the baseline's analyzer names.
        final Map<String, IAnalyzerId> notExecutedAnalyzers = currentSystemReport.getAnalyzers(false).stream().collect(
                Collectors.toMap(a -> a.getStandardName(), a -> a));
        for (Map.Entry<String, IAnalyzerId> nextNotExecuted : notExecutedAnalyzers.entrySet())
        {
            final String analyzerName = nextNotExecuted.getKey();
            final IAnalyzer baselineAnalyzer = baselineAnalyzers.remove(analyzerName);
            // An analyzer that is not executed now and has no baseline counterpart gets no node,
            // because there is no change to show.
            if (baselineAnalyzer != null)
            {
                final Change change = baselineAnalyzer.isExecuted() ? Change.REMOVED : Change.UNMODIFIED;

                // The last argument is false here and true in the executed loop, matching the
                // report list the analyzer was taken from.
                final AnalyzerDiff Diff = new AnalyzerDiff(analyzersDiff, baselineAnalyzer, nextNotExecuted.getValue(), change, false);
                children.add(Diff);
            }
        }

        final Map<String, IAnalyzerId> executedAnalyzers = currentSystemReport.getAnalyzers(true).stream().collect(
                Collectors.toMap(a -> a.getStandardName(), a -> a));
        for (Map.Entry<String, IAnalyzerId> nextExecuted : executedAnalyzers.entrySet())
        {
            final String analyzerName = nextExecuted.getKey();
            // Removing the name here ensures the leftover loop below never reports an analyzer
            // that the current report lists.
            final IAnalyzer baselineAnalyzer = baselineAnalyzers.remove(analyzerName);
            final Change change;
            if (baselineAnalyzer != null)
            {
                // A baseline analyzer that existed but was not executed counts as ADDED, because
                // it is executed now.
                change = baselineAnalyzer.isExecuted() ? Change.UNMODIFIED : Change.ADDED;
            }
            else
            {
                change = Change.ADDED;
            }
            final AnalyzerDiff Diff = new AnalyzerDiff(analyzersDiff, baselineAnalyzer, nextExecuted.getValue(), change, true);
            children.add(Diff);
        }

        // Baseline-only analyzers are reported as REMOVED, with no current id, only if the
        // baseline executed them; non-executed ones are dropped without a node.
        for (IAnalyzer next : baselineAnalyzers.values())
        {
            if (next.isExecuted())
            {
                final AnalyzerDiff Diff = new AnalyzerDiff(analyzersDiff, next, null, Change.REMOVED, false);
                children.add(Diff);
            }
        }

        // Sorting by presentation name gives a stable order, since both loops above iterate hash
        // maps.
        children.sort(Comparator.comparing(diff -> diff.getPresentationName(true)));

        children.forEach(child -> analyzersDiff.addChild(child));
        basicInfoDiff.addChild(analyzersDiff);
    }

    /**
     * Each helper attaches its own node to analyzersConfigurationDiff, so the order of these calls
     * is the order of the configuration children.
     */
    private void addAnalyzerConfigurationDiff(NamedElement basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addAnalyzerConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addAnalyzerConfigurationDiff' must not be null";

        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getUniqueExistingChild(Analyzers.class);
        final AnalyzersConfigurationDiff analyzersConfigurationDiff = new AnalyzersConfigurationDiff(basicInfoDiff, analyzers);

        // Looked up once and reused for the fixed analyzer ids below, and passed on so the cycle
        // group step can fetch a file for each cycle analyzer id.
        final IAnalyzerController analyzerController = getSoftwareSystem().getExtension(IAnalyzerController.class);
        addDuplicateCodeAnalyzerConfigurationDiff(analyzersConfigurationDiff, currentSystemReport,
                analyzerController.getAnalyzerConfigurationFile(CoreAnalyzerId.DUPLICATE_CODE));
        addArchitectureConfigurationDiff(analyzersConfigurationDiff, currentSystemReport,
                analyzerController.getAnalyzerConfigurationFile(CoreAnalyzerId.ARCHITECTURE_CHECK));
        addScriptRunnerConfigurationDiff(analyzersConfigurationDiff, currentSystemReport,
                analyzerController.getAnalyzerConfigurationFile(CoreAnalyzerId.SCRIPT_RUNNER));
        addCycleGroupAnalyzersDiffs(getBaselineSystemInfoProcessor(), analyzersConfigurationDiff, currentSystemReport, analyzerController);
        addMetricThresholdConfigurationDiff(analyzersConfigurationDiff, currentSystemReport,
                analyzerController.getAnalyzerConfigurationFile(CoreAnalyzerId.METRIC_THRESHOLDS));

        basicInfoDiff.addChild(analyzersConfigurationDiff);
    }

    /**
     * Compares cycle group analyzer configurations, matched by analyzer standard name. A current
     * configuration with no baseline becomes an ADDED group in which every value is ADDED. A
     * matched group compares its values key by key: equal values are UNMODIFIED, different ones
     * MODIFIED, keys with no baseline value ADDED, and baseline keys never matched REMOVED.
     * Baseline groups with no current counterpart become REMOVED groups with no configuration
     * file.
     */
    private void addCycleGroupAnalyzersDiffs(ISystemInfoProcessor systemInfoProcessor, AnalyzersConfigurationDiff analyzersConfigurationDiff,
            IReport currentSystemReport, IAnalyzerController analyzerController)
    {
        assert systemInfoProcessor != null : "Parameter 'systemInfoProcessor' of method 'addCycleGroupAnalyzersDiffs' must not be null";
        assert analyzersConfigurationDiff != null : "Parameter 'analyzersConfigurationDiff' of method 'addCycleGroupAnalyzersDiffs' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addCycleGroupAnalyzersDiffs' must not be null";

        // The filtered result is a fresh map, so matched groups can be removed from it without
        // changing the processor's data.
        final Map<String, IAnalyzerConfiguration> baselineConfigurations = filterCycleAnalyzers(systemInfoProcessor.getAnalyzerConfigurations());
        for (CycleAnalyzerConfiguration nextCurrentCycleConfig : currentSystemReport.getCycleGroupAnalyzerConfigurations())
        {
            final AnalyzerConfigurationFile currentConfigurationFile = analyzerController
                    .getAnalyzerConfigurationFile(nextCurrentCycleConfig.getAnalyzerId());
            final IAnalyzerId analyzerId = nextCurrentCycleConfig.getAnalyzerId();
            final String standardName = analyzerId.getStandardName();
            final IAnalyzerConfiguration baselineAnalyzerConfiguration = baselineConfigurations.get(standardName);
            if (baselineAnalyzerConfiguration == null)
            {
                // An ADDED group lists each current value as an ADDED property with no baseline
                // text.
                final CycleGroupAnalyzerConfigurationDiff configDiff = new CycleGroupAnalyzerConfigurationDiff(analyzersConfigurationDiff,
                        currentConfigurationFile, standardName, nextCurrentCycleConfig.getAnalyzerId().getPresentationName(), Change.ADDED);
                for (Map.Entry<String, Object> nextEntry : nextCurrentCycleConfig.getValueMap().entrySet())
                {
                    final SimplePropertyDiff configEntryDiff = new SimplePropertyDiff(configDiff, nextEntry.getKey(), null, nextEntry.getValue().toString(),
                            Change.ADDED);
                    configDiff.addChild(configEntryDiff);
                }
                analyzersConfigurationDiff.addChild(configDiff);
            }
            else
            {
                final CycleGroupAnalyzerConfigurationDiff configDiff = new CycleGroupAnalyzerConfigurationDiff(analyzersConfigurationDiff,
                        currentConfigurationFile, standardName, nextCurrentCycleConfig.getAnalyzerId().getPresentationName(), null);
                // This copy keeps the baseline key order. Matched keys are removed from it, so the
                // keys that remain after the loop are the ones the current configuration dropped.
                final Map<String, Object> baselineConfigurationEntries = new LinkedHashMap<>(baselineAnalyzerConfiguration.getConfigurationValues());
                for (Map.Entry<String, Object> nextEntry : nextCurrentCycleConfig.getValueMap().entrySet())
                {
                    Object baselineConfigValue = null;
                    // Only Integer values are looked up in the baseline. For any other type the
                    // assert fires when assertions are enabled; otherwise the baseline value stays
                    // null and the entry falls into the ADDED branch.
                    if (nextEntry.getValue() instanceof Integer)
                    {
                        baselineConfigValue = baselineAnalyzerConfiguration.getIntConfigurationValue(nextEntry.getKey());
                    }
                    else
                    {
                        assert false : "Unexpected type of configuration entry: " + nextEntry.getValue().getClass().getCanonicalName();
                    }

                    // A null baseline value means the baseline has no integer value under this
                    // key, so the entry is shown as ADDED. The key is not removed from the copy
                    // here.
                    if (baselineConfigValue == null)
                    {
                        final SimplePropertyDiff configEntryDiff = new SimplePropertyDiff(configDiff, nextEntry.getKey(), null, nextEntry.getValue()
                                .toString(), Change.ADDED);
                        configDiff.addChild(configEntryDiff);
                    }
                    else
                    {
                        final Object currentConfigValue = nextEntry.getValue();
                        // For example, a current value of 3 against a baseline value of 5 gives
                        // MODIFIED, with text "5" to "3"; 5 against 5 gives UNMODIFIED.
                        final Change change = currentConfigValue.equals(baselineConfigValue) ? Change.UNMODIFIED : Change.MODIFIED;
                        final SimplePropertyDiff configEntryDiff = new SimplePropertyDiff(configDiff, nextEntry.getKey(), baselineConfigValue.toString(),
                                nextEntry.getValue().toString(), change);
                        configDiff.addChild(configEntryDiff);
                        // A key counts as matched only after this removal, which keeps it out of
                        // the REMOVED loop below.
                        baselineConfigurationEntries.remove(nextEntry.getKey());
                    }
                }

                // Baseline keys that the current configuration never matched, listed with their
                // old value and no new one.
                for (Map.Entry<String, Object> removedConfigEntry : baselineConfigurationEntries.entrySet())
                {
                    final SimplePropertyDiff configEntryDiff = new SimplePropertyDiff(configDiff, removedConfigEntry.getKey(), removedConfigEntry.getValue()
                            .toString(), null, Change.REMOVED);
                    configDiff.addChild(configEntryDiff);
                }

                analyzersConfigurationDiff.addChild(configDiff);

                // Removing the matched group leaves only groups that are absent from the current
                // report for the final loop.
                baselineConfigurations.remove(standardName);
            }
        }

        // These groups exist only in the baseline, so they get a null configuration file and take
        // their name and presentation name from the baseline configuration.
        for (Map.Entry<String, IAnalyzerConfiguration> removed : baselineConfigurations.entrySet())
        {
            final IAnalyzerConfiguration baselineAnalyzerConfiguration = removed.getValue();
            final CycleGroupAnalyzerConfigurationDiff configDiff = new CycleGroupAnalyzerConfigurationDiff(analyzersConfigurationDiff, null,
                    baselineAnalyzerConfiguration.getName(), baselineAnalyzerConfiguration.getPresentationName(), Change.REMOVED);
            for (Map.Entry<String, Object> removedConfigEntry : baselineAnalyzerConfiguration.getConfigurationValues().entrySet())
            {
                final SimplePropertyDiff configEntryDiff = new SimplePropertyDiff(configDiff, removedConfigEntry.getKey(), removedConfigEntry.getValue()
                        .toString(), null, Change.REMOVED);
                configDiff.addChild(configEntryDiff);
            }
            analyzersConfigurationDiff.addChild(configDiff);
        }
    }

    /**
     * Keeps only configurations whose key ends with one of three cycle analyzer suffixes; for
     * example, a key ending in "CyclesModule" is kept. The result is a new HashMap that the caller
     * is free to modify.
     */
    private Map<String, IAnalyzerConfiguration> filterCycleAnalyzers(Map<String, IAnalyzerConfiguration> analyzerConfigurations)
    {
        final Map<String, IAnalyzerConfiguration> cycleAnalyzers = new HashMap<>();

        for (Map.Entry<String, IAnalyzerConfiguration> next : analyzerConfigurations.entrySet())
        {
            final String key = next.getKey();
            if (key.endsWith("CyclesSystem") || key.endsWith("CyclesModule") || key.endsWith("LogicalToplevelElementCycles"))
            {
                cycleAnalyzers.put(key, next.getValue());
            }
        }
        return cycleAnalyzers;
    }

    /**
     * Compares architecture check entries as whole strings, so there is no MODIFIED case: a
     * changed entry shows up as one REMOVED and one ADDED property. Each property uses the entry
     * text as its name. The node is attached to the parent and also returned.
     */
    private NamedElement addArchitectureConfigurationDiff(AnalyzersConfigurationDiff analyzersConfigurationDiff, IReport currentSystemReport,
            AnalyzerConfigurationFile analyzerConfigurationFile)
    {
        assert analyzersConfigurationDiff != null : "Parameter 'analyzersConfigurationDiff' of method 'addArchitectureConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addArchitectureConfigurationDiff' must not be null";

        final ArchitectureCheckConfigurationDiff architectureCheckConfigDiff = new ArchitectureCheckConfigurationDiff(analyzersConfigurationDiff,
                analyzerConfigurationFile);

        // The HashSet copies merge duplicate entries and let matched entries be removed from the
        // current set without touching the source lists.
        final Set<String> baselineConfigEntries = new HashSet<>(getBaselineSystemInfoProcessor().getArchitectureCheckConfigurationEntries());
        final Set<String> currentConfigEntries = new HashSet<>(currentSystemReport.getArchitectureCheckConfigurationEntries());

        final List<SimplePropertyDiff> children = new ArrayList<>();
        for (String baselineEntry : baselineConfigEntries)
        {
            final Change change;
            final String currentValue;
            if (currentConfigEntries.contains(baselineEntry))
            {
                change = Change.UNMODIFIED;
                currentValue = baselineEntry;
                // Removing from the current set while iterating the baseline set is fine, because
                // the two are different collections; what remains afterwards is the current-only
                // entries.
                currentConfigEntries.remove(baselineEntry);
            }
            else
            {
                change = Change.REMOVED;
                currentValue = null;
            }
            final SimplePropertyDiff Diff = new SimplePropertyDiff(architectureCheckConfigDiff, baselineEntry, baselineEntry, currentValue, change);
            children.add(Diff);
        }

        for (String currentEntry : currentConfigEntries)
        {
            final SimplePropertyDiff Diff = new SimplePropertyDiff(architectureCheckConfigDiff, currentEntry, null, currentEntry, Change.ADDED);
            children.add(Diff);
        }

        // Sorting by name, which is the entry text here, undoes the arbitrary HashSet iteration
        // order.
        children.sort(Comparator.comparing(NamedElement::getName));
        children.forEach(child -> architectureCheckConfigDiff.addChild(child));

        analyzersConfigurationDiff.addChild(architectureCheckConfigDiff);

        return architectureCheckConfigDiff;
    }

    /**
     * Same set-based comparison as the architecture check, so a changed script runner entry
     * appears as REMOVED plus ADDED. Each ScriptRunnerEntryDiff receives only the baseline and
     * current values, and the sort uses whatever name that diff reports.
     */
    private void addScriptRunnerConfigurationDiff(AnalyzersConfigurationDiff analyzersConfigurationDiff, IReport currentSystemReport,
            AnalyzerConfigurationFile analyzerConfigurationFile)
    {
        assert analyzersConfigurationDiff != null : "Parameter 'analyzersConfigurationDiff' of method 'addScriptConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addScriptConfigurationDiff' must not be null";

        final ScriptRunnerConfigurationDiff configDiff = new ScriptRunnerConfigurationDiff(analyzersConfigurationDiff, analyzerConfigurationFile);

        // The copies collapse duplicate entries, and the current set is emptied of matched entries
        // so that the second loop sees only additions.
        final Set<String> baselineConfigEntries = new HashSet<>(getBaselineSystemInfoProcessor().getScriptRunnerConfigurationEntries());
        final Set<String> currentConfigEntries = new HashSet<>(currentSystemReport.getScriptRunnerConfigurationEntries());

        final List<ScriptRunnerEntryDiff> children = new ArrayList<>();

        for (String baselineEntry : baselineConfigEntries)
        {
            final Change change;
            final String currentValue;
            if (currentConfigEntries.contains(baselineEntry))
            {
                change = Change.UNMODIFIED;
                currentValue = baselineEntry;
                currentConfigEntries.remove(baselineEntry);
            }
            else
            {
                change = Change.REMOVED;
                currentValue = null;
            }
            final ScriptRunnerEntryDiff Diff = new ScriptRunnerEntryDiff(configDiff, baselineEntry, currentValue, change);
            children.add(Diff);
        }

        for (String currentEntry : currentConfigEntries)
        {
            final ScriptRunnerEntryDiff Diff = new ScriptRunnerEntryDiff(configDiff, null, currentEntry, Change.ADDED);
            children.add(Diff);
        }

        children.sort(Comparator.comparing(NamedElement::getName));
        children.forEach(child -> configDiff.addChild(child));

        analyzersConfigurationDiff.addChild(configDiff);
    }

    /**
     * Parses the "key: value" lines on both sides into maps and compares them by key, so, unlike
     * the set-based comparisons, this one can report MODIFIED. For example, baseline "size: 10"
     * with current "size: 12" gives MODIFIED from "10" to "12"; a key present only in the baseline
     * gives REMOVED, and one only in the current report gives ADDED.
     */
    private void addDuplicateCodeAnalyzerConfigurationDiff(AnalyzersConfigurationDiff parent, IReport currentSystemReport,
            AnalyzerConfigurationFile analyzerConfigurationFile)
    {
        assert parent != null : "Parameter 'parent' of method 'addDuplicateCodeAnalyzerConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addDuplicateCodeAnalyzerConfigurationDiff' must not be null";

        final DuplicateCodeAnalyzerConfigurationDiff configDiff = new DuplicateCodeAnalyzerConfigurationDiff(parent, analyzerConfigurationFile);

        final Map<String, String> baselineConfigurationMap = extractKeyValuePairsFromStringList(getBaselineSystemInfoProcessor()
                .getDuplicateCodeConfigurationEntries());
        final Map<String, String> currentConfigurationMap = extractKeyValuePairsFromStringList(currentSystemReport.getDuplicateCodeConfigurationEntries());

        final List<SimplePropertyDiff> children = new ArrayList<>();

        for (Entry<String, String> baselineEntry : baselineConfigurationMap.entrySet())
        {
            final String name = baselineEntry.getKey();
            final String baselineValue = baselineEntry.getValue();
            // Parsing never stores a null value (key-only lines get ""), so null here means the
            // key is missing from the current configuration.
            final String currentValue = currentConfigurationMap.get(name);

            final Change change;
            if (currentValue != null)
            {
                change = currentValue.equals(baselineValue) ? Change.UNMODIFIED : Change.MODIFIED;
            }
            else
            {
                change = Change.REMOVED;
            }
            final SimplePropertyDiff propertyDiff = new SimplePropertyDiff(configDiff, name, baselineValue, currentValue, change);
            children.add(propertyDiff);
            // Removed in both branches, which is a no-op when the key is absent, so the next loop
            // sees only current-only keys.
            currentConfigurationMap.remove(name);
        }

        for (Entry<String, String> currentEntry : currentConfigurationMap.entrySet())
        {
            final SimplePropertyDiff propertyDiff = new SimplePropertyDiff(configDiff, currentEntry.getKey(), null, currentEntry.getValue(), Change.ADDED);
            children.add(propertyDiff);
        }

        children.sort(Comparator.comparing(NamedElement::getName));

        children.forEach(child -> configDiff.addChild(child));

        parent.addChild(configDiff);
    }

    /**
     * Groups baseline and current thresholds by metric level, matches the levels by name and then
     * hands each level's two threshold lists to addMetricThresholdDiffForLevel. Levels present on
     * both sides are UNMODIFIED, baseline-only levels REMOVED and current-only levels ADDED. The
     * level nodes are then ordered by their level order number.
     */
    private void addMetricThresholdConfigurationDiff(AnalyzersConfigurationDiff analyzersConfigurationDiff, IReport currentSystemReport,
            AnalyzerConfigurationFile analyzerConfigurationFile)
    {
        assert analyzersConfigurationDiff != null : "Parameter 'analyzersConfigurationDiff' of method 'addMetricThresholdConfigurationDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addMetricThresholdConfigurationDiff' must not be null";

        final MetricThresholdAnalyzerConfigurationDiff thresholdConfigurationDiff = new MetricThresholdAnalyzerConfigurationDiff(
                analyzersConfigurationDiff, analyzerConfigurationFile);

        final List<IMetricThreshold> baselineThresholds = getBaselineSystemInfoProcessor().getMetricThresholds();
        final Map<String, IMetricLevel> baselineStandardNameToLevelMap = new LinkedHashMap<>();
        // A TreeMap with the level comparator groups thresholds whose levels compare as equal into
        // one list. The separate name map records levels in the order they are first seen, for
        // matching by name.
        final Map<IMetricLevel, List<IMetricThreshold>> baselineThresholdsByMetricLevel = new TreeMap<>(new IMetricLevel.MetricLevelComparator());
        for (IMetricThreshold next : baselineThresholds)
        {
            final IMetricLevel level = next.getMetricLevel();
            List<IMetricThreshold> thresholds = baselineThresholdsByMetricLevel.get(level);
            if (thresholds == null)
            {
                thresholds = new ArrayList<>();
                baselineThresholdsByMetricLevel.put(level, thresholds);
                // Filled only when a level is first met, so each distinct level appears once in
                // the name map.
                baselineStandardNameToLevelMap.put(level.getName(), level);
            }
            thresholds.add(next);
        }

        // Fully qualified names are needed because the core model and the integration access model
        // both define IMetricThreshold and IMetricLevel, and the imports cover the access
        // versions.
        final List<com.landavex.sonargraph.core.model.analysis.IMetricThreshold> currentThresholds = currentSystemReport.getThresholds();
        final Map<String, com.landavex.sonargraph.core.model.common.IMetricLevel> currentStandardNameToLevelMap = new LinkedHashMap<>();
        final Map<com.landavex.sonargraph.core.model.common.IMetricLevel, List<com.landavex.sonargraph.core.model.analysis.IMetricThreshold>> currentThresholdsByMetricLevel = new TreeMap<>(
                new com.landavex.sonargraph.core.model.common.IMetricLevel.MetricLevelComparator());
        for (com.landavex.sonargraph.core.model.analysis.IMetricThreshold next : currentThresholds)
        {
            final com.landavex.sonargraph.core.model.common.IMetricLevel level = next.getMetricDescriptor().getLevel();
            List<com.landavex.sonargraph.core.model.analysis.IMetricThreshold> thresholds = currentThresholdsByMetricLevel.get(level);
            if (thresholds == null)
            {
                thresholds = new ArrayList<>();
                currentThresholdsByMetricLevel.put(level, thresholds);
                currentStandardNameToLevelMap.put(level.getStandardName(), level);
            }
            thresholds.add(next);
        }

        final List<MetricLevelThresholdConfigurationDiff> thresholdDiffs = new ArrayList<>();
        for (Map.Entry<String, IMetricLevel> nextBaselineLevel : baselineStandardNameToLevelMap.entrySet())
        {
            final String levelName = nextBaselineLevel.getKey();
            final IMetricLevel baselineLevel = nextBaselineLevel.getValue();
            // Baseline levels are keyed by getName and current levels by getStandardName; the
            // match depends on these producing the same strings.
            final com.landavex.sonargraph.core.model.common.IMetricLevel currentLevel = currentStandardNameToLevelMap.get(levelName);
            final MetricLevelThresholdConfigurationDiff levelDiff;
            if (currentLevel != null)
            {
                // The level itself stays UNMODIFIED even if its thresholds differ; threshold
                // changes appear as its children.
                levelDiff = new MetricLevelThresholdConfigurationDiff(thresholdConfigurationDiff, baselineLevel, currentLevel, Change.UNMODIFIED);
                addMetricThresholdDiffForLevel(levelDiff, baselineThresholdsByMetricLevel.get(baselineLevel), currentThresholdsByMetricLevel.get(currentLevel));
                // Removing the matched name leaves only current-only levels for the ADDED loop
                // below.
                currentStandardNameToLevelMap.remove(levelName);
            }
            else
            {
                levelDiff = new MetricLevelThresholdConfigurationDiff(thresholdConfigurationDiff, baselineLevel, null, Change.REMOVED);
                // An empty current list makes every threshold of this level come out as REMOVED.
                addMetricThresholdDiffForLevel(levelDiff, baselineThresholdsByMetricLevel.get(baselineLevel), Collections.emptyList());
            }
            thresholdDiffs.add(levelDiff);
        }

        for (com.landavex.sonargraph.core.model.common.IMetricLevel currentLevel : currentStandardNameToLevelMap.values())
        {
            final MetricLevelThresholdConfigurationDiff levelDiff = new MetricLevelThresholdConfigurationDiff(thresholdConfigurationDiff, null, currentLevel,
                    Change.ADDED);
            // An empty baseline list makes every threshold of this level come out as ADDED.
            addMetricThresholdDiffForLevel(levelDiff, Collections.emptyList(), currentThresholdsByMetricLevel.get(currentLevel));
            thresholdDiffs.add(levelDiff);
        }

        // The final order follows the level order number rather than the name-map insertion order.
        Collections.sort(thresholdDiffs, new Comparator<MetricLevelThresholdConfigurationDiff>()
        {
            @Override
            public int compare(MetricLevelThresholdConfigurationDiff o1, MetricLevelThresholdConfigurationDiff o2)
            {
                return Integer.compare(o1.getMetricLevelOrderNumber(), o2.getMetricLevelOrderNumber());
            }
        });

        for (MetricLevelThresholdConfigurationDiff levelDiff : thresholdDiffs)
        {
            thresholdConfigurationDiff.addChild(levelDiff);
        }

        analyzersConfigurationDiff.addChild(thresholdConfigurationDiff);
    }

    /**
     * Matches one level's thresholds by metric name, taken from getName on the baseline side and
     * from getStandardName on the current side. Matched metrics get lower and upper boundary diffs
     * and a severity diff. Baseline-only metrics become REMOVED and current-only metrics ADDED,
     * each carrying only the boundaries that are non-null. Collectors.toMap throws
     * IllegalStateException if one side has two thresholds for the same metric on this level.
     */
    private void addMetricThresholdDiffForLevel(MetricLevelThresholdConfigurationDiff levelDiff, List<IMetricThreshold> baselineThresholds,
            List<com.landavex.sonargraph.core.model.analysis.IMetricThreshold> currentThresholds)
    {
        // A TreeMap keyed by metric standard name, so children are attached in alphabetical metric
        // order.
        final Map<String, MetricThresholdConfigurationDiff> childrenForLevel = new TreeMap<>();

        final Map<String, IMetricThreshold> baselineMetricToThresholdMap = baselineThresholds.stream().collect(
                Collectors.toMap(th -> th.getMetricId().getName(), th -> th));
        final Map<String, com.landavex.sonargraph.core.model.analysis.IMetricThreshold> currentMetricToThresholdMap = currentThresholds.stream()
                .collect(Collectors.toMap(th -> th.getMetricDescriptor().getMetricId().getStandardName(), th -> th));
        for (Map.Entry<String, IMetricThreshold> nextBaselineEntry : baselineMetricToThresholdMap.entrySet())
        {
            final String metricStandardName = nextBaselineEntry.getKey();
            final IMetricThreshold baselineThreshold = nextBaselineEntry.getValue();
            final com.landavex.sonargraph.core.model.analysis.IMetricThreshold currentThreshold = currentMetricToThresholdMap.get(metricStandardName);

            if (currentThreshold != null)
            {
                final MetricThresholdConfigurationDiff thresholdDiff = new MetricThresholdConfigurationDiff(levelDiff, baselineThreshold, currentThreshold,
                        metricStandardName, baselineThreshold.getMetricId().getPresentationName(), Change.UNMODIFIED);

                // The baseline metric id decides whether both boundaries are compared as floats or
                // as ints.
                final boolean isFloat = baselineThreshold.getMetricId().isFloat();
                // Both boundaries are passed even when they are null. When both sides are null,
                // addThresholdBoundaryDiff adds no child.
                addThresholdBoundaryDiff(thresholdDiff, baselineThreshold.getLowerThreshold(), currentThreshold.getLowerThreshold(), isFloat, false);
                addThresholdBoundaryDiff(thresholdDiff, baselineThreshold.getUpperThreshold(), currentThreshold.getUpperThreshold(), isFloat, true);

                // Severities are compared by standard name, so two distinct severity objects with
                // the same name count as unchanged.
                final Change severityChange = baselineThreshold.getSeverity().getStandardName().equals(currentThreshold.getSeverity().getStandardName()) ? Change.UNMODIFIED
                        : Change.MODIFIED;
                final SeverityDiff severityDiff = new SeverityDiff(thresholdDiff, baselineThreshold.getSeverity(), currentThreshold.getSeverity(),
                        severityChange);
                thresholdDiff.addChild(severityDiff);

                childrenForLevel.put(metricStandardName, thresholdDiff);
            }
            else
            {
                final MetricThresholdConfigurationDiff thresholdDiff = new MetricThresholdConfigurationDiff(levelDiff, baselineThreshold, null,
                        metricStandardName, baselineThreshold.getMetricId().getPresentationName(), Change.REMOVED);

                final boolean isFloat = baselineThreshold.getMetricId().isFloat();

                final Number lowerThreshold = baselineThreshold.getLowerThreshold();
                if (lowerThreshold != null)
                {
                    addThresholdBoundaryDiff(thresholdDiff, lowerThreshold, null, isFloat, false);
                }

                final Number upperThreshold = baselineThreshold.getUpperThreshold();
                if (upperThreshold != null)
                {
                    addThresholdBoundaryDiff(thresholdDiff, upperThreshold, null, isFloat, true);
                }

                final SeverityDiff severityDiff = new SeverityDiff(thresholdDiff, baselineThreshold.getSeverity(), null, Change.REMOVED);
                thresholdDiff.addChild(severityDiff);

                childrenForLevel.put(metricStandardName, thresholdDiff);
            }
            // Removing the metric here, a no-op if it was absent, leaves only current-only metrics
            // for the loop below.
            currentMetricToThresholdMap.remove(metricStandardName);
        }

        // These metrics have thresholds only in the current report, so they are ADDED with no
        // baseline threshold.
        for (Map.Entry<String, com.landavex.sonargraph.core.model.analysis.IMetricThreshold> nextCurrent : currentMetricToThresholdMap.entrySet())
        {
            final String metricStandardName = nextCurrent.getKey();
            final com.landavex.sonargraph.core.model.analysis.IMetricThreshold currentThreshold = nextCurrent.getValue();
            final IMetricId metricId = currentThreshold.getMetricDescriptor().getMetricId();

            final MetricThresholdConfigurationDiff thresholdDiff = new MetricThresholdConfigurationDiff(levelDiff, null, currentThreshold,
                    metricStandardName, metricId.getPresentationName(), Change.ADDED);

            final boolean isFloat = metricId.isFloat();

            final Number lowerThreshold = currentThreshold.getLowerThreshold();
            if (lowerThreshold != null)
            {
                addThresholdBoundaryDiff(thresholdDiff, null, lowerThreshold, isFloat, false);
            }

            final Number upperThreshold = currentThreshold.getUpperThreshold();
            if (upperThreshold != null)
            {
                addThresholdBoundaryDiff(thresholdDiff, null, upperThreshold, isFloat, true);
            }

            final SeverityDiff severityDiff = new SeverityDiff(thresholdDiff, null, currentThreshold.getSeverity(), Change.ADDED);
            thresholdDiff.addChild(severityDiff);

            childrenForLevel.put(metricStandardName, thresholdDiff);
        }

        // Iterating the TreeMap's values attaches children in sorted metric-name order.
        childrenForLevel.values().forEach(child -> levelDiff.addChild(child));
    }

    /**
     * Adds one boundary node. If both values exist, the change is UNMODIFIED or MODIFIED depending
     * on a float or int comparison; if only one exists, it is ADDED or REMOVED. In the int case
     * values are truncated with intValue, so a baseline of 10.7 against a current 10 compares as
     * 10 with 10 and gives UNMODIFIED. Float.compare treats 0.0 and -0.0 as different.
     */
    private void addThresholdBoundaryDiff(MetricThresholdConfigurationDiff thresholdDiff, Number baseline, Number current, boolean isFloat, boolean isUpper)
    {
        Change change;
        if (baseline != null && current != null)
        {
            int compare = 0;
            if (isFloat)
            {
                compare = Float.compare(baseline.floatValue(), current.floatValue());
            }
            else
            {
                compare = Integer.compare(baseline.intValue(), current.intValue());
            }
            change = compare == 0 ? Change.UNMODIFIED : Change.MODIFIED;
        }
        else if (baseline == null && current != null)
        {
            change = Change.ADDED;
        }
        else if (baseline != null && current == null)
        {
            change = Change.REMOVED;
        }
        else
        {
            // When both values are null the change stays null and no child is added; the assert
            // only fires when assertions are enabled.
            assert false : "Unexpected baseline, current: " + baseline + ", " + current;
            change = null;
        }

        if (change != null)
        {
            thresholdDiff.addChild(new MetricThresholdValueDiff(thresholdDiff, isUpper, baseline, current, change));
        }
    }

    /**
     * Used for both sides despite the parameter name. Each line is split at its first colon and
     * both parts are trimmed, so "a : b:c" gives key "a" and value "b:c". A line with no colon
     * becomes a key with value "". If a key repeats, the later line overwrites the earlier one.
     */
    private Map<String, String> extractKeyValuePairsFromStringList(List<String> baselineConfigurationStrings)
    {
        final Map<String, String> baselineConfigurationMap = new HashMap<>();

        for (String nextConfig : baselineConfigurationStrings)
        {
            final int indexOfColon = nextConfig.indexOf(':');
            final String key;
            final String value;
            if (indexOfColon == -1)
            {
                key = nextConfig.trim();
                value = "";
                // Key-only lines are kept rather than skipped, and are logged at info level.
                LOGGER.info("Treating configuration line '" + nextConfig + "' as key-only, because it does not contain ':'");
            }
            else
            {
                key = nextConfig.substring(0, indexOfColon).trim();
                value = nextConfig.substring(indexOfColon + 1, nextConfig.length()).trim();
            }
            baselineConfigurationMap.put(key, value);
        }

        return baselineConfigurationMap;
    }
}
