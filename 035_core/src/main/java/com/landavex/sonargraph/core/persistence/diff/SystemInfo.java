/*
 * Supplies an HTML diff page with the data it needs to show how one software system changed
 * against a baseline report. Each query starts from the system diff held by the base class and
 * takes its BasicSystemInfoDiff child. It then picks the sub-diff for features, analyzers,
 * thresholds, plugins or quality gates and passes that sub-diff's children through the inherited
 * removeUnmodifiedChildrenFromList. A missing optional sub-diff yields an empty list rather than
 * null. Container diffs returned by one query are the arguments of the matching element query, for
 * example a quality gate for the condition queries and a condition for the property query.
 */
package com.landavex.sonargraph.core.persistence.diff;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BasicSystemInfoDiff;
import com.landavex.sonargraph.core.model.system.diff.FeaturesDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;
import com.landavex.sonargraph.core.model.system.diff.SimplePropertyDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.AnalyzersConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.AnalyzersDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricLevelThresholdConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.MetricThresholdConfigurationDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginConfigurationsDiff;
import com.landavex.sonargraph.core.model.system.diff.analyzer.PluginsDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateBaselineConditionsDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateCurrentConditionsDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateElementDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGatesDiff;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class SystemInfo extends AbstractHtmlInfo
{
    /**
     * Joins the metric level name, threshold configuration name and value name into one label in
     * getMetricThresholdDiffs.
     */
    private static final String SEPARATOR = " | ";
    /**
     * Not set by the constructor, so getTargetFile returns null until setTargetFile has been
     * called.
     */
    private TFile m_targetFile;
    private final SoftwareSystem m_softwareSystem;

    public SystemInfo(final SoftwareSystem softwareSystem, final SoftwareSystemDiff softwareSystemDiff)
    {
        super(softwareSystemDiff);
        // This check only runs when assertions are enabled; otherwise a null system fails later in
        // getTitle or getSystemDirectoryPath.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'BasicInfo' must not be null";
        m_softwareSystem = softwareSystem;
    }

    @Override
    public String getTitle()
    {
        return m_softwareSystem.getName();
    }

    @Override
    public boolean hasChanges()
    {
        // Looks only at the change state of the BasicSystemInfoDiff node itself, whereas
        // isSystemInfoChanged inspects that node's direct children.
        final BasicSystemInfoDiff systemInfoDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class);
        if (systemInfoDiff.getChange() != IDiffElement.Change.UNMODIFIED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setTargetFile(final TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'setTargetFile' must not be null";
        m_targetFile = targetFile;
    }

    public TFile getTargetFile()
    {
        return m_targetFile;
    }

    public String getSystemDirectoryPath()
    {
        return m_softwareSystem.getSystemDirectoryFile().getNormalizedAbsolutePath();
    }

    public SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    public String getDiffCreationTimeStamp()
    {
        // The stored value is used as epoch milliseconds and formatted for the universal timezone,
        // unlike getBaselineReportTimestamp, which uses plain formatDateAndTime.
        return Iso8601DateFormat.formatDateAndTimeForUniversalTimezone(new Date(getSoftwareSystemDiff().getTimeStampOfDeltaCreation()));
    }

    public String getBaselineReportPath()
    {
        return getSoftwareSystemDiff().getBaselineReport().getNormalizedAbsolutePath();
    }

    public String getBaselineReportTimestamp()
    {
        return Iso8601DateFormat.formatDateAndTime(new Date(getSoftwareSystemDiff().getBaselineTimestamp()));
    }

    public String getBaselineContextInfo()
    {
        return getSoftwareSystemDiff().getBaselineContextInfo();
    }

    public List<SimpleDiff> getSimplePropertyDiffs()
    {
        // Children are collected as SimpleDiff, so nested containers such as the features or
        // analyzers sub-diffs are returned by their own queries.
        return removeUnmodifiedChildrenFromList(getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getChildren(
                SimpleDiff.class));
    }

    public boolean isSystemInfoChanged()
    {
        // True as soon as any direct child, of any diff type, is not UNMODIFIED; a node without
        // children gives false.
        return getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getChildren(IDiffElement.class).stream()
                .anyMatch(diff -> diff.getChange() != IDiffElement.Change.UNMODIFIED);
    }

    public List<SimpleDiff> getFeatureDiffs()
    {
        final FeaturesDiff featuresDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getUniqueChild(
                FeaturesDiff.class);
        // If the system diff has no features sub-diff, the caller gets the immutable shared empty
        // list, so it must not add to the result.
        return featuresDiff != null ? removeUnmodifiedChildrenFromList(featuresDiff.getChildren(SimpleDiff.class)) : Collections.emptyList();
    }

    public List<SimpleDiff> getAnalyzerDiffs()
    {
        final AnalyzersDiff analyzersDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getUniqueChild(
                AnalyzersDiff.class);
        if (analyzersDiff == null)
            return Collections.emptyList();

        final List<SimpleDiff> analyzerDiffs = removeUnmodifiedChildrenFromList(analyzersDiff.getChildren(SimpleDiff.class));
        // Sorts in place, so this relies on the filtered list being modifiable. String.compareTo
        // is case sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(analyzerDiffs, new Comparator<SimpleDiff>()
        {

            @Override
            public int compare(SimpleDiff a1, SimpleDiff a2)
            {
                return a1.getPresentationName(true).compareTo(a2.getPresentationName(true));
            }
        });
        return analyzerDiffs;
    }

    public List<StructureContainerDiff> getAnalyzerConfigurationDiffs()
    {
        final AnalyzersConfigurationDiff analyzersConfigurationDiff = getSoftwareSystemDiff().getUniqueExistingChild(
                BasicSystemInfoDiff.class).getUniqueChild(AnalyzersConfigurationDiff.class);
        if (analyzersConfigurationDiff == null)
            return Collections.emptyList();

        // Same lookup, filter and case-sensitive name sort as getAnalyzerDiffs, but applied to the
        // configuration containers rather than to simple entries.
        final List<StructureContainerDiff> analyzerConfigurationDiffs = removeUnmodifiedChildrenFromList(analyzersConfigurationDiff
                .getChildren(StructureContainerDiff.class));
        Collections.sort(analyzerConfigurationDiffs, new Comparator<StructureContainerDiff>()
        {

            @Override
            public int compare(StructureContainerDiff o1, StructureContainerDiff o2)
            {
                return o1.getPresentationName(true).compareTo(o2.getPresentationName(true));
            }
        });
        return analyzerConfigurationDiffs;
    }

    public List<SimpleDiff> getAnalyzerConfigurationElementDiffs(final StructureContainerDiff analyzerConfigurationDiff)
    {
        assert analyzerConfigurationDiff != null : "Parameter 'analyzerConfigurationDiff' of method 'getAnalyzerConfigurationElementDiffs' must not be null";
        // Filters only the direct SimpleDiff children of the given configuration, with no sorting,
        // so the order is the child order of the diff.
        return removeUnmodifiedChildrenFromList(analyzerConfigurationDiff.getChildren(SimpleDiff.class));
    }

    public List<StrictPair<String, SimpleDiff>> getMetricThresholdDiffs(final StructureContainerDiff thresholdAnalyzerDiff)
    {
        assert thresholdAnalyzerDiff != null : "Parameter 'thresholdAnalyzerDiff' of method 'getMetricThresholdDiffs' must not be null";

        //First pair element of the list is the presentation name of the metric diff, second part is the diff itself.
        final List<StrictPair<String, SimpleDiff>> result = new ArrayList<>();

        // Walks three nested levels (metric level, threshold configuration, value) and filters
        // each level separately. A level with no changed thresholds adds nothing, and the output
        // keeps child order rather than sorting.
        final List<MetricLevelThresholdConfigurationDiff> metricLevelConfigurationDiffs = removeUnmodifiedChildrenFromList(thresholdAnalyzerDiff
                .getChildren(MetricLevelThresholdConfigurationDiff.class));

        for (final MetricLevelThresholdConfigurationDiff nextMetricLevelDiff : metricLevelConfigurationDiffs)
        {
            final String metricLevelName = nextMetricLevelDiff.getPresentationName(true);
            for (final MetricThresholdConfigurationDiff nextThresholdConfigDiff : removeUnmodifiedChildrenFromList(nextMetricLevelDiff
                    .getChildren(MetricThresholdConfigurationDiff.class)))
            {
                final String thresholdConfigName = metricLevelName + SEPARATOR + nextThresholdConfigDiff.getPresentationName(true);

                for (final SimpleDiff valueDiff : removeUnmodifiedChildrenFromList(nextThresholdConfigDiff.getChildren(SimpleDiff.class)))
                {
                    // For a level "Level", a configuration "Config" and a value "Value", the label
                    // becomes "Level | Config | Value".
                    final String valueName = thresholdConfigName + SEPARATOR + valueDiff.getPresentationName(true);
                    result.add(new StrictPair<String, SimpleDiff>(valueName, valueDiff));
                }
            }
        }
        return result;
    }

    public List<SimpleDiff> getPluginDiffs()
    {
        // Plugins are returned in child order, unlike analyzers, which are sorted by presentation
        // name.
        final PluginsDiff pluginsDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getUniqueChild(PluginsDiff.class);
        return pluginsDiff != null ? removeUnmodifiedChildrenFromList(pluginsDiff.getChildren(SimpleDiff.class)) : Collections.emptyList();
    }

    public List<StructureContainerDiff> getPluginConfigurationDiffs()
    {
        final PluginConfigurationsDiff configurationsDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getUniqueChild(
                PluginConfigurationsDiff.class);
        if (configurationsDiff == null)
            return Collections.emptyList();

        // Configuration containers are not sorted here; their entries come from
        // getPluginConfigurationElementDiffs.
        return removeUnmodifiedChildrenFromList(configurationsDiff.getChildren(StructureContainerDiff.class));
    }

    public List<SimpleDiff> getPluginConfigurationElementDiffs(final StructureContainerDiff pluginConfigurationDiff)
    {
        assert pluginConfigurationDiff != null : "Parameter 'pluginConfigurationDiff' of method 'getPluginConfigurationElementDiffs' must not be null";
        // Copies the filtered entries into a fresh ArrayList, so the caller always receives a
        // modifiable list of its own.
        final List<SimpleDiff> result = new ArrayList<>();
        for (final SimpleDiff nextConfigEntryDiff : removeUnmodifiedChildrenFromList(pluginConfigurationDiff.getChildren(SimpleDiff.class)))
        {
            result.add(nextConfigEntryDiff);
        }
        return result;
    }

    public List<QualityGateDiff> getQualityGateDiffs()
    {
        final QualityGatesDiff qualityGatesDiff = getSoftwareSystemDiff().getUniqueExistingChild(BasicSystemInfoDiff.class).getUniqueChild(
                QualityGatesDiff.class);
        // Yields one entry per remaining quality gate diff; each one can be passed to
        // getCurrentSystemConditionDiffs and getBaselineConditionDiffs.
        return qualityGatesDiff != null ? removeUnmodifiedChildrenFromList(qualityGatesDiff.getChildren(QualityGateDiff.class))
                : Collections.emptyList();
    }

    public List<QualityGateElementDiff> getCurrentSystemConditionDiffs(final QualityGateDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getCurrentSystemConditionDiffs' must not be null";
        // A gate diff may lack a current-conditions child, in which case the result is the
        // immutable empty list.
        final QualityGateCurrentConditionsDiff currentConditionsDiff = diff.getUniqueChild(QualityGateCurrentConditionsDiff.class);
        return currentConditionsDiff != null ? removeUnmodifiedChildrenFromList(currentConditionsDiff.getChildren(QualityGateElementDiff.class))
                : Collections.emptyList();
    }

    public List<QualityGateElementDiff> getBaselineConditionDiffs(final QualityGateDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getBaselineConditionDiffs' must not be null";
        // Mirrors getCurrentSystemConditionDiffs but reads the baseline-conditions child, so the
        // two lists can be shown side by side for one gate.
        final QualityGateBaselineConditionsDiff baselineConditionsDiff = diff.getUniqueChild(QualityGateBaselineConditionsDiff.class);
        return baselineConditionsDiff != null ? removeUnmodifiedChildrenFromList(baselineConditionsDiff.getChildren(QualityGateElementDiff.class))
                : Collections.emptyList();
    }

    public List<SimplePropertyDiff> getQualityGateElementPropertyDiffs(final QualityGateElementDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getQualityGateElementPropertyDiffs' must not be null";
        // Returns the filtered property diffs of one condition taken from either condition query,
        // in child order.
        return removeUnmodifiedChildrenFromList(diff.getChildren(SimplePropertyDiff.class));
    }
}
