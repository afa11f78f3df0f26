/*
 * Presents a shared Report at system level, and nearly every query is forwarded to the wrapped
 * Report unchanged. It differs from the wrapped report in a few places. The focus is fixed at
 * system level. Module-scoped queries answer with empty maps. The target file is held locally.
 * Callers attach module reports through addModuleReport, and getModuleReports exposes them
 * read-only in the order they were added. Printable element metrics are also narrowed, first to
 * the levels present in the system element metrics and then to rows whose associated element is a
 * system element, with any branch left empty pruned away.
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

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * System-scoped IReport that holds one Report for all delegated data, plus its own target file and
 * list of module reports.
 */
public final class SystemReport implements IReport
{
    /**
     * Source of every forwarded value, assigned once in the constructor and never replaced.
     */
    private final Report m_report;
    /**
     * Kept apart from m_report, so getTargetFile returns only what setTargetFile stored here; it
     * stays null until that call.
     */
    private TFile m_targetFile;
    /**
     * Module reports in the order addModuleReport received them; nothing is deduplicated, so
     * adding the same report twice lists it twice.
     */
    private final List<IBasicReport> m_moduleReports = new ArrayList<>();

    /**
     * The null check is an assert, so it only runs when assertions are enabled; otherwise a null
     * report is stored and the first delegated call fails with a NullPointerException.
     */
    public SystemReport(Report report)
    {
        assert report != null : "Parameter 'report' of method 'SystemReport' must not be null";
        m_report = report;
    }

    /**
     * Appends without checking for an existing entry; as in the constructor, the null guard only
     * applies with assertions enabled.
     */
    public void addModuleReport(IBasicReport report)
    {
        assert report != null : "Parameter 'report' of method 'addModuleReport' must not be null";

        m_moduleReports.add(report);
    }

    @Override
    public Focus getFocus()
    {
        // Constant regardless of the wrapped report, which lets callers tell a system-level report
        // apart by focus alone.
        return Focus.SYSTEM_LEVEL;
    }

    @Override
    public String getTitle()
    {
        return m_report.getTitle();
    }

    @Override
    public String getElementName()
    {
        return m_report.getElementName();
    }

    @Override
    public String getQualityModelPath()
    {
        return m_report.getQualityModelPath();
    }

    @Override
    public long getTimestamp()
    {
        return m_report.getTimestamp();
    }

    @Override
    public List<Language> getUsedLanguages()
    {
        return m_report.getUsedLanguages();
    }

    @Override
    public Version getVersion()
    {
        return m_report.getVersion();
    }

    @Override
    public AnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        return m_report.getAnalyzerExecutionLevel();
    }

    @Override
    public String getCurrentVirtualModel()
    {
        return m_report.getCurrentVirtualModel();
    }

    @Override
    public String getActiveProfile()
    {
        return m_report.getActiveProfile();
    }

    @Override
    public List<IMetricId> getMetricIds()
    {
        return m_report.getMetricIds();
    }

    @Override
    public Map<IMetricId, List<IMetricLevel>> getMetricIdsAsMap()
    {
        return m_report.getMetricIdsAsMap();
    }

    @Override
    public List<IMetricLevel> getLevels()
    {
        return m_report.getLevels();
    }

    @Override
    public Map<IMetricCategory, Map<IMetricDescriptor, IMetricValue>> getSystemLevelMetrics()
    {
        return m_report.getSystemLevelMetrics();
    }

    @Override
    public Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> getSystemElementMetrics()
    {
        return m_report.getSystemElementMetrics();
    }

    @Override
    public SoftwareSystem getSoftwareSystem()
    {
        return m_report.getSoftwareSystem();
    }

    @Override
    public String getSystemDirectoryPath()
    {
        return m_report.getSystemDirectoryPath();
    }

    @Override
    public List<WildcardPattern> getWorkspaceFilters()
    {
        return m_report.getWorkspaceFilters();
    }

    @Override
    public List<WildcardPattern> getProductionCodeFilters()
    {
        return m_report.getProductionCodeFilters();
    }

    @Override
    public List<WildcardPattern> getIssueFilters()
    {
        return m_report.getIssueFilters();
    }

    /**
     * Ignores m_report and always returns an immutable empty map, so module metric tables come out
     * empty at system focus.
     */
    @Override
    public Map<Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> getModuleMetrics()
    {
        return Collections.emptyMap();
    }

    /**
     * Builds a pruned copy of the wrapped report's printable metrics. Only levels that appear as
     * keys of getSystemElementMetrics are kept, and only rows whose associated element is in
     * getSystemElements. Descriptors, categories and levels that end up with no rows are dropped,
     * so the printed table holds no empty sections.
     */
    @Override
    public Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> getElementMetricsForPrint(
            int maxMetricValueRowCountPerMetric)
    {
        // Both filter sets are fetched once before the loops rather than per row, because they are
        // consulted for every level and every row.
        final Set<NamedElement> systemElements = getSystemElements();
        final Set<IMetricLevel> systemLevels = getSystemElementMetrics().keySet();

        //We need filter the data in order to keep the report structure and therefore the metric table. In order to
        //do so we filter based on the associated elements (that belong to the system report) and the metric level (system)
        final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> metricMap = new LinkedHashMap<>();
        // The row cap is passed to the wrapped report, which applies it before element filtering
        // happens here. For a cap of 10, a descriptor returning 10 rows of which 4 belong to
        // system elements prints 4 rows, not 10.
        final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> metrics = m_report
                .getElementMetricsForPrint(maxMetricValueRowCountPerMetric);
        // Level filter. The kept entries still point at the wrapped report's own category maps,
        // which is why the loops below build new maps instead of removing rows in place.
        metrics.entrySet().stream().filter(entry -> systemLevels.contains(entry.getKey())).forEach(entry -> {
            metricMap.put(entry.getKey(), entry.getValue()); //This is a partial copy
        });

        // Fresh LinkedHashMaps at each depth preserve the wrapped report's iteration order while
        // leaving its maps untouched.
        final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> result = new LinkedHashMap<>();
        for (final Map.Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> nextLevel : metricMap.entrySet())
        {
            final Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>> levelMap = new LinkedHashMap<>();
            for (final Map.Entry<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>> nextCat : nextLevel.getValue().entrySet())
            {
                final Map<IMetricDescriptor, Collection<MetricRow>> catMap = new LinkedHashMap<>();
                for (final Map.Entry<IMetricDescriptor, Collection<MetricRow>> nextDescriptor : nextCat.getValue().entrySet())
                {
                    // Rows are collected into a new list per descriptor; the source collection is
                    // only read.
                    final Collection<MetricRow> rows = new ArrayList<>();
                    for (final MetricRow nextRow : nextDescriptor.getValue())
                    {
                        // Membership test against the set of system elements; a row whose
                        // associated element is null is kept only if that set contains null.
                        if (systemElements.contains(nextRow.getAssociatedElement()))
                        {
                            rows.add(nextRow); //Only when both the filters are met we have a non-empty collection
                        }
                    }
                    // Pruning cascades upward. A descriptor with no surviving rows is skipped, a
                    // category whose descriptors were all skipped is skipped, and a level whose
                    // categories were all skipped is left out of the result.
                    if (!rows.isEmpty())
                    {
                        catMap.put(nextDescriptor.getKey(), rows);
                    }
                }
                if (!catMap.isEmpty())
                {
                    levelMap.put(nextCat.getKey(), catMap);
                }
            }
            if (!levelMap.isEmpty())
            {
                result.put(nextLevel.getKey(), levelMap);
            }
        }
        // Only the outermost map is wrapped as unmodifiable; the nested category maps, descriptor
        // maps and row lists are plain mutable collections.
        return Collections.unmodifiableMap(result);
    }

    @Override
    public Set<NamedElement> getSystemElements()
    {
        return m_report.getSystemElements();
    }

    /**
     * Always an immutable empty map at system focus, whatever the wrapped report holds for
     * modules.
     */
    @Override
    public Map<Module, Set<NamedElement>> getModuleElements()
    {
        return Collections.emptyMap();
    }

    /**
     * External elements in system scope are forwarded, unlike the module-scope variant further
     * down, which is always empty.
     */
    @Override
    public Map<External, Set<NamedElement>> getExternalSystemScopeElements()
    {
        return m_report.getExternalSystemScopeElements();
    }

    /**
     * Immutable empty map regardless of m_report, matching the other module-scoped queries of this
     * class.
     */
    @Override
    public Map<External, Set<NamedElement>> getExternalModuleScopeElements()
    {
        return Collections.emptyMap();
    }

    @Override
    public int getTotalNumberOfIssues()
    {
        return m_report.getTotalNumberOfIssues();
    }

    @Override
    public List<Issue> getUnresolvedIssues()
    {
        return m_report.getUnresolvedIssues();
    }

    @Override
    public List<NamedElementIssue> getNamedElementIssues()
    {
        return m_report.getNamedElementIssues();
    }

    @Override
    public Map<IAnalyzerId, List<CycleGroupIssue>> getCycleIssues()
    {
        return m_report.getCycleIssues();
    }

    @Override
    public Map<IAnalyzerId, List<CycleGroupIssue>> getUnresolvedCycleIssues()
    {
        return m_report.getUnresolvedCycleIssues();
    }

    @Override
    public Set<IProviderId> getIssueProviderIds()
    {
        return m_report.getIssueProviderIds();
    }

    @Override
    public Set<IssueCategory> getIssueCategories()
    {
        return m_report.getIssueCategories();
    }

    @Override
    public Set<IIssueId> getIssueIds()
    {
        return m_report.getIssueIds();
    }

    @Override
    public List<DependencyIssue> getDependencyIssues()
    {
        return m_report.getDependencyIssues();
    }

    @Override
    public int getNumberOfResolutions()
    {
        return m_report.getNumberOfResolutions();
    }

    @Override
    public List<Resolution> getResolutions()
    {
        return m_report.getResolutions();
    }

    /**
     * Reads the local field, not the wrapped report, so each SystemReport over the same Report can
     * carry its own target file.
     */
    @Override
    public TFile getTargetFile()
    {
        return m_targetFile;
    }

    @Override
    public String getTimestampString()
    {
        return m_report.getTimestampString();
    }

    @Override
    public List<Module> getModules()
    {
        return m_report.getModules();
    }

    @Override
    public List<Module> getModulesSorted()
    {
        return m_report.getModulesSorted();
    }

    @Override
    public List<External> getExternal()
    {
        return m_report.getExternal();
    }

    @Override
    public ScriptRunnerConfiguration getScriptRunnerConfiguration()
    {
        return m_report.getScriptRunnerConfiguration();
    }

    @Override
    public List<ScriptRunnerData> getAutomatedScriptConfigurations()
    {
        return m_report.getAutomatedScriptConfigurations();
    }

    /**
     * Date formatting is left entirely to the wrapped report, including its handling of a null
     * date.
     */
    @Override
    public String getDate(Date date)
    {
        return m_report.getDate(date);
    }

    @Override
    public int getNumberOfUnresolvedCycleGroups()
    {
        return m_report.getNumberOfUnresolvedCycleGroups();
    }

    /**
     * Forwarded, so the text shown for an issue's element or source matches what the wrapped
     * report produces.
     */
    @Override
    public String getElementOrFrom(Issue issue)
    {
        return m_report.getElementOrFrom(issue);
    }

    @Override
    public String getTo(Issue issue)
    {
        return m_report.getTo(issue);
    }

    @Override
    public LastScriptRunnerExecutionStatus getScriptRunnerStatus()
    {
        return m_report.getScriptRunnerStatus();
    }

    @Override
    public List<DuplicateCodeBlockIssue> getUnresolvedDuplicateIssues()
    {
        return m_report.getUnresolvedDuplicateIssues();
    }

    @Override
    public List<DuplicateCodeBlockIssue> getDuplicateIssues()
    {
        return m_report.getDuplicateIssues();
    }

    @Override
    public List<SonargraphFeature> getAvailableFeatures()
    {
        return m_report.getAvailableFeatures();
    }

    @Override
    public List<SonargraphFeature> getUnavailableFeatures()
    {
        return m_report.getUnavailableFeatures();
    }

    @Override
    public List<IAnalyzerId> getUnlicensedAnalyzers()
    {
        return m_report.getUnlicensedAnalyzers();
    }

    @Override
    public List<IAnalyzerId> getLicensedAnalyzers()
    {
        return m_report.getLicensedAnalyzers();
    }

    @Override
    public List<IMetricThreshold> getThresholds()
    {
        return m_report.getThresholds();
    }

    @Override
    public Map<IMetricThreshold, List<ThresholdViolationIssue>> getThresholdViolationIssues()
    {
        return m_report.getThresholdViolationIssues();
    }

    @Override
    public int getNumberOfThresholdViolations()
    {
        return m_report.getNumberOfThresholdViolations();
    }

    /**
     * Overwrites any earlier value with no null check, so passing null clears the target file
     * again.
     */
    @Override
    public void setTargetFile(TFile targetFile)
    {
        m_targetFile = targetFile;
    }

    @Override
    public int getNumberOfNamedElementIssues()
    {
        return m_report.getNumberOfNamedElementIssues();
    }

    @Override
    public int getNumberOfThresholds()
    {
        return m_report.getNumberOfThresholds();
    }

    @Override
    public int getTotalNumberOfCycleIssues()
    {
        return m_report.getTotalNumberOfCycleIssues();
    }

    /**
     * Read-only view over the live list, so module reports added after this call still show up
     * through the returned list, while callers cannot add or remove entries through it.
     */
    @Override
    public List<IBasicReport> getModuleReports()
    {
        return Collections.unmodifiableList(m_moduleReports);
    }

    @Override
    public int getNumberOfUnresolvedIssues()
    {
        return m_report.getNumberOfUnresolvedIssues();
    }

    @Override
    public List<String> getDuplicateCodeConfigurationEntries()
    {
        return m_report.getDuplicateCodeConfigurationEntries();
    }

    @Override
    public List<String> getScriptRunnerConfigurationEntries()
    {
        return m_report.getScriptRunnerConfigurationEntries();
    }

    @Override
    public List<String> getArchitectureCheckConfigurationEntries()
    {
        return m_report.getArchitectureCheckConfigurationEntries();
    }

    @Override
    public List<Pair<SonargraphPlugin, IAnalyzerId>> getAnalyzerPlugins()
    {
        return m_report.getAnalyzerPlugins();
    }

    @Override
    public List<SonargraphPlugin> getModelPlugins()
    {
        return m_report.getModelPlugins();
    }

    /**
     * The executed flag is passed through unchanged; which analyzers match each value is decided
     * by the wrapped report.
     */
    @Override
    public List<IAnalyzerId> getAnalyzers(boolean executed)
    {
        return m_report.getAnalyzers(executed);
    }

    /**
     * Forwarded, so the answer depends only on the execution level recorded in the wrapped report.
     */
    @Override
    public boolean isExecuted(AnalyzerExecutionLevel level)
    {
        return m_report.isExecuted(level);
    }

    @Override
    public List<CycleAnalyzerConfiguration> getCycleGroupAnalyzerConfigurations()
    {
        return m_report.getCycleGroupAnalyzerConfigurations();
    }

    @Override
    public Map<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> getPluginConfigurations()
    {
        return m_report.getPluginConfigurations();
    }

    @Override
    public String getReportContextInfo()
    {
        return m_report.getReportContextInfo();
    }

    @Override
    public List<StrictPair<ArchitectureFile, String>> getCheckedArchitectureFiles()
    {
        return m_report.getCheckedArchitectureFiles();
    }

    @Override
    public String getBaseline()
    {
        return m_report.getBaseline();
    }

    @Override
    public List<String> getQualityGateCheckConfigurationEntries()
    {
        return m_report.getQualityGateCheckConfigurationEntries();
    }

    @Override
    public Map<QualityGate, QualityGateResult> getQualityGateToResultMap()
    {
        return m_report.getQualityGateToResultMap();
    }

    @Override
    public long getNumberOfFailedQualityGates()
    {
        return m_report.getNumberOfFailedQualityGates();
    }

    @Override
    public boolean isQualityGateCheckActive()
    {
        return m_report.isQualityGateCheckActive();
    }

    /**
     * Quality gate impact of an issue is decided by the wrapped report, with no narrowing to
     * system elements here.
     */
    @Override
    public boolean issueAffectingQualityGates(Issue issue)
    {
        return m_report.issueAffectingQualityGates(issue);
    }

    /**
     * Forwarded like the issue variant above, so a metric value's quality gate impact is judged on
     * the full report data.
     */
    @Override
    public boolean metricValueAffectingQualityGates(IMetricValue value)
    {
        return m_report.metricValueAffectingQualityGates(value);
    }

    /**
     * Returns the wrapped report's issue rankings as they are, with no system-level filtering.
     */
    @Override
    public List<IssueRank> getIssueRankings()
    {
        return m_report.getIssueRankings();
    }
}
