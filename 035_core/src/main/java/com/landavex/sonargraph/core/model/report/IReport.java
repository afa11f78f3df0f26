/*
 * Full report contract on top of IBasicReport, adding system-wide data. This covers metrics at
 * system, module and element level; issues split into all and unresolved; resolutions; filters;
 * analyzer, plugin and script runner configuration; licensing; quality gates; and issue rankings.
 * Two default methods work out the issue type of a resolution; all other members are left to the
 * implementer.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IReport extends IBasicReport
{
    /**
     * Output formats; CreateReportResult keys its files by these and sizes its maps from
     * values().length, so adding a constant adds a possible file per result.
     */
    public enum Format
    {
        HTML, XML
    }

    /**
     * Delegates to getIssueId and returns that id's presentation name, so both defaults share the
     * same lookup.
     */
    default String getIssueType(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueType' must not be null";
        return getIssueId(resolution).getPresentationName();
    }

    default IIssueId getIssueId(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueId' must not be null";
        // Takes the issue id from the resolution's IssueType child, fetched through
        // getUniqueChild.
        return resolution.getUniqueChild(IssueType.class).getIssueId();
    }

    String getQualityModelPath();

    /**
     * A raw long value, next to the inherited getTimestampString.
     */
    long getTimestamp();

    /**
     * Turns any given Date into a String; the format is left to the implementer.
     */
    String getDate(Date date);

    Version getVersion();

    AnalyzerExecutionLevel getAnalyzerExecutionLevel();

    List<Language> getUsedLanguages();

    List<IMetricId> getMetricIds();

    Map<IMetricId, List<IMetricLevel>> getMetricIdsAsMap();

    /**
     * Nested as category, then metric descriptor, then a single value.
     */
    Map<IMetricCategory, Map<IMetricDescriptor, IMetricValue>> getSystemLevelMetrics();

    /**
     * Nested as level, then category, then descriptor, with a list of values at the innermost
     * level.
     */
    Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> getSystemElementMetrics();

    SoftwareSystem getSoftwareSystem();

    List<StrictPair<ArchitectureFile, String>> getCheckedArchitectureFiles();

    String getSystemDirectoryPath();

    String getReportContextInfo();

    List<WildcardPattern> getWorkspaceFilters();

    List<WildcardPattern> getProductionCodeFilters();

    List<WildcardPattern> getIssueFilters();

    /**
     * The same nesting as getSystemElementMetrics, with Module as one more outer key.
     */
    Map<Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> getModuleMetrics();

    /**
     * Same level, category and descriptor keys, but each leaf holds MetricRow collections and the
     * call takes a listSizeThreshold.
     */
    Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> getElementMetricsForPrint(int listSizeThreshold);

    Set<NamedElement> getSystemElements();

    /**
     * Element sets are grouped per Module, and the external variants below are grouped per
     * External at system or module scope.
     */
    Map<Module, Set<NamedElement>> getModuleElements();

    Map<External, Set<NamedElement>> getExternalSystemScopeElements();

    Map<External, Set<NamedElement>> getExternalModuleScopeElements();

    List<Issue> getUnresolvedIssues();

    List<NamedElementIssue> getNamedElementIssues();

    /**
     * Both cycle issue maps are keyed by analyzer id; the unresolved map is the narrower variant.
     */
    Map<IAnalyzerId, List<CycleGroupIssue>> getCycleIssues();

    Map<IAnalyzerId, List<CycleGroupIssue>> getUnresolvedCycleIssues();

    Set<IProviderId> getIssueProviderIds();

    Set<IssueCategory> getIssueCategories();

    Set<IIssueId> getIssueIds();

    List<DependencyIssue> getDependencyIssues();

    List<Resolution> getResolutions();

    List<Module> getModules();

    List<Module> getModulesSorted();

    List<External> getExternal();

    List<String> getDuplicateCodeConfigurationEntries();

    List<String> getArchitectureCheckConfigurationEntries();

    List<CycleAnalyzerConfiguration> getCycleGroupAnalyzerConfigurations();

    List<String> getScriptRunnerConfigurationEntries();

    ScriptRunnerConfiguration getScriptRunnerConfiguration();

    List<ScriptRunnerData> getAutomatedScriptConfigurations();

    String getElementOrFrom(Issue issue);

    String getTo(Issue issue);

    LastScriptRunnerExecutionStatus getScriptRunnerStatus();

    /**
     * Duplicate code issues also come as both an unresolved list and a full list.
     */
    List<DuplicateCodeBlockIssue> getUnresolvedDuplicateIssues();

    List<DuplicateCodeBlockIssue> getDuplicateIssues();

    List<SonargraphFeature> getUnavailableFeatures();

    /**
     * Analyzers are split into unlicensed and licensed lists, next to the unavailable features
     * above.
     */
    List<IAnalyzerId> getUnlicensedAnalyzers();

    List<IAnalyzerId> getLicensedAnalyzers();

    List<Pair<SonargraphPlugin, IAnalyzerId>> getAnalyzerPlugins();

    List<SonargraphPlugin> getModelPlugins();

    /**
     * Each plugin maps to a pair of its configuration file and a list of attribute and String
     * value pairs.
     */
    Map<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> getPluginConfigurations();

    List<IMetricThreshold> getThresholds();

    Map<IMetricThreshold, List<ThresholdViolationIssue>> getThresholdViolationIssues();

    List<IBasicReport> getModuleReports();

    /**
     * The flag selects whether the analyzer list comes back sorted.
     */
    List<IAnalyzerId> getAnalyzers(boolean sorted);

    boolean isExecuted(AnalyzerExecutionLevel level);

    String getBaseline();

    List<String> getQualityGateCheckConfigurationEntries();

    Map<QualityGate, QualityGateResult> getQualityGateToResultMap();

    /**
     * Returned as a long, unlike the int counters elsewhere in the report.
     */
    long getNumberOfFailedQualityGates();

    /**
     * Quality gate predicates: whether an issue or a metric value affects the gates, and whether
     * the check is active at all.
     */
    boolean issueAffectingQualityGates(Issue issue);

    boolean isQualityGateCheckActive();

    boolean metricValueAffectingQualityGates(IMetricValue metricValue);

    List<IssueRank> getIssueRankings();
}
