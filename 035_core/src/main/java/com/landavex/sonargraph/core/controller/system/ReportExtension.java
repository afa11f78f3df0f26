/*
 * Builds an analysis report for a software system and writes it as XML and/or HTML files,
 * optionally followed by a system-diff report against a baseline XML report, and exports metric
 * and issue metadata. createReport drives the sequence. internCreateReportObject waits for the
 * analyzers, then fills a Report with analyzer, plugin, architecture, quality gate, metric, issue,
 * ranking and resolution data before running performCalculations. Target files are then created
 * and the XML and HTML writers are called. One OperationResult is passed through the writing
 * steps, and once it reports failure the later writing steps are skipped. Cancellation through the
 * IWorkerContext is checked between phases and ends either in a null report or in removal of the
 * files already written.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.report.ModuleReportFilter;
import com.landavex.sonargraph.core.controller.system.report.QualityGateElementCollector;
import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IThresholdExtension;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.analysis.QualityGateCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.plugin.IPluginConfigurationProvider;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IBasicReport;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.report.ModuleReport;
import com.landavex.sonargraph.core.model.report.Report;
import com.landavex.sonargraph.core.model.report.SystemReport;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateIssueId;
import com.landavex.sonargraph.core.model.system.ranking.IIssueRankingProvider;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.persistence.report.ExportMetaDataXmlWriter;
import com.landavex.sonargraph.core.persistence.report.ReportHtmlWriter;
import com.landavex.sonargraph.core.persistence.report.ReportXmlWriter;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginConfiguration;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report extension bound to one installation and one software system. Each report it builds gets
 * copies of the feature sets captured at construction, and every data-gathering step reads its
 * inputs from extensions of the system or the installation.
 */
public final class ReportExtension extends Extension implements IReportExtension
{
    /**
     * Cap on how many issue rankings go into a report; the same cap is passed to the per-module
     * filter. For example, 250 rankings from the provider leave only the first 100 in the report.
     */
    private static final int ISSUE_RANK_LIMIT = 100;

    /**
     * Supplies the version stamped into each report and XML file, the plugin extension, and the
     * available issue ids and provider ids.
     */
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Passed to each Report; addAnalyzerInfo later reads it back through the report to decide
     * whether script runner data is included.
     */
    private final Set<SonargraphFeature> m_unavailableFeatures;
    /**
     * Copied into a new list for every Report; it also gates addQualityGateInfo, which does
     * nothing unless ARCHITECTURE is in this set.
     */
    private final Set<SonargraphFeature> m_availableFeatures;

    public enum MessageCause implements OperationResult.IMessageCause
    {
        WRONG_SYSTEM_STATE,
        FAILED_TO_LOAD_XML_REPORT,
        FAILED_TO_LOAD_BASELINE_SYSTEM_XML_REPORT,
        FAILED_TO_LOAD_CURRENT_SYSTEM_XML_REPORT,
        NO_PREVIOUS_SYSTEM_REPORT_FOUND,
        UNSUPPORTED_VERSION;

        /**
         * Derives the standard name from the enum constant's own name through StringUtility, so
         * renaming a constant changes this value.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(ReportExtension.class);

    /**
     * Package-private constructor. It requires a non-empty set of available features, which the
     * asserts enforce. The sets are stored as given, and each report later receives list copies
     * made at the time that report is created.
     */
    ReportExtension(Installation installation, SoftwareSystem softwareSystem, Set<SonargraphFeature> availableFeatures,
            Set<SonargraphFeature> unavailableFeatures)
    {
        assert installation != null : "Parameter 'installation' of method 'ReportExtension' must not be null"; //$NON-NLS-1$
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ReportExtension' must not be null"; //$NON-NLS-1$
        assert availableFeatures != null && availableFeatures.size() > 0 : "Parameter 'availableFeatures' of method 'ReportExtension' must not be empty"; //$NON-NLS-1$
        assert unavailableFeatures != null : "Parameter 'unavailableFeatures' of method 'ReportExtension' must not be null"; //$NON-NLS-1$

        m_softwareSystem = softwareSystem;
        m_installation = installation;
        m_availableFeatures = availableFeatures;
        m_unavailableFeatures = unavailableFeatures;
    }

    @Override
    public OperationResultWithOutcome<CreateReportResult> createReport(IWorkerContext workerContext, CreateReportRequest request)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createReport' must not be null";
        assert request != null : "Parameter 'request' of method 'createReport' must not be null";

        final OperationResultWithOutcome<CreateReportResult> result = new OperationResultWithOutcome<>("Create report for system");

        // A model that is not loaded is only logged; report creation continues and relies on
        // whatever state the system currently has.
        if (m_softwareSystem.getState() != SoftwareSystemState.MODEL_LOADED)
        {
            LOGGER.warn("Model of software system is currently not loaded! Current state: " + m_softwareSystem.getState());
        }

        final List<IMetricLevel> metricLevels = request.getMetricLevels();
        final Set<IReport.Format> formats = request.getReportFormats();

        // Progress weights for the subtasks that follow. Both arrays sum to 100. With one format
        // the single writing step gets 40, while with two formats that share is split into 20 and
        // 20 and the array has one more entry.
        if (formats.size() == 1)
        {
            workerContext.setNumberOfSteps(6, new int[] { 20, 10, 5, 5, 40, 20 });
        }
        else
        {
            workerContext.setNumberOfSteps(7, new int[] { 20, 10, 5, 5, 20, 20, 20 });
        }

        // One timestamp serves the report, the main file name and the diff file name, so files
        // from the same run carry the same time.
        final Date timestamp = request.getTimestamp() != null ? request.getTimestamp() : new Date();
        // Returns null when cancelled at any checkpoint, which is why the cancellation check must
        // come before the report is used.
        final Report report = internCreateReportObject(workerContext, metricLevels, request.getReportDescription(), timestamp.getTime());

        if (workerContext.hasBeenCanceled())
        {
            return result;
        }

        assert report != null : "report object must not be null, if workerContext has not been cancelled";

        // When splitting by module, HTML output is written through the SystemReport wrapper. The
        // XML file is always written from the plain report.
        final IReport mainReport = request.isSplitByModule() ? new SystemReport(report) : report;

        final CreateReportResult createReportResult = new CreateReportResult(mainReport);
        final TFile targetDirectory = request.getReportDirectory();
        // Captured before createTargetFile can create the directory, so that cleanup after a
        // cancel knows whether to delete the whole directory or only selected files.
        final boolean targetDirectoryAlreadyExists = targetDirectory.exists();

        // Collects the file types actually requested so the diff step can produce its output in
        // the same formats.
        final Set<IFileType> requestedFileTypes = new HashSet<>();
        final String mainReportFileName = createMainReportFileName(request.getReportFileName(), timestamp);
        // A diff file name exists only when a baseline is given and system diff is licensed.
        // Otherwise it stays null, and the HTML writer then gets no diff name.
        final String diffReportFileName = request.getBaselineXmlReportFile() != null && request.isSystemDiffLicensed()
                ? m_softwareSystem.getExtension(ISystemDiffExtension.class).createDiffFileName(request.getReportFileName(), timestamp)
                : null;

        if (formats.contains(IReport.Format.XML))
        {
            requestedFileTypes.add(CoreFileType.REPORT_XML);
            workerContext.beginSubTask("Writing XML report file");
            // createTargetFile creates the directory if needed and sets the report's target file.
            // It returns null and records an error when the directory cannot be created, hence the
            // success check below.
            final TFile xmlTargetFile = createTargetFile(targetDirectory, mainReportFileName, report, result, CoreFileType.REPORT_XML,
                    timestamp);

            if (result.isSuccess())
            {
                assert xmlTargetFile != null : "'xmlTargetFile' of method 'createReport' must not be null";
                createReportResult.addTargetFile(IReport.Format.XML, xmlTargetFile);
                new ReportXmlWriter(m_installation.getVersion(), report).storeReportToFile(workerContext, xmlTargetFile, result);
            }
            workerContext.endSubTask();
        }

        if (formats.contains(IReport.Format.HTML))
        {
            requestedFileTypes.add(CoreFileType.REPORT_HTML);
            workerContext.beginSubTask("Writing HTML report files");
            // The HTML main file uses the same base name as the XML file and differs only in the
            // default extension of its file type.
            final TFile mainHtmlTargetFile = createTargetFile(targetDirectory, mainReportFileName, mainReport, result,
                    CoreFileType.REPORT_HTML, timestamp);
            if (result.isSuccess())
            {
                assert mainHtmlTargetFile != null : "'mainHtmlTargetFile' of method 'createReport' must not be null";
                createReportResult.addTargetFile(IReport.Format.HTML, mainHtmlTargetFile);
                // createTargetFile set the file on mainReport; this line also sets it on the plain
                // report, which is a different object when splitting by module. Without splitting
                // it replaces the XML file set earlier with the HTML file.
                report.setTargetFile(mainHtmlTargetFile);
                if (request.isSplitByModule())
                {
                    final SystemReport systemReport = (SystemReport) mainReport;
                    final List<com.landavex.sonargraph.core.model.workspace.Module> modules = mainReport.getModules();
                    // One work item per module plus one for the system report written below. The
                    // non-split branch registers only that single item.
                    workerContext.beginBlockOfWork(modules.size() + 1);
                    for (com.landavex.sonargraph.core.model.workspace.Module module : modules)
                    {
                        workerContext.working("Writing report for module '" + module.getName() + "'", true);
                        // After any failed module write, the remaining modules are skipped but
                        // still tick the progress counter, so the block completes.
                        if (result.isSuccess())
                        {
                            // Each module report is derived from the full report, limited to the
                            // same ranking cap, and calculated before it is written.
                            final ModuleReport moduleReport = ModuleReportFilter.filterByModule(report, module, ISSUE_RANK_LIMIT);
                            moduleReport.performCalculations();

                            // Module pages receive no diff report name; only the system report
                            // links to a diff.
                            saveHtmlReport(workerContext, moduleReport, request, null, result);
                            systemReport.addModuleReport(moduleReport);
                        }
                        workerContext.workItemCompleted();
                    }
                }
                else
                {
                    workerContext.beginBlockOfWork(1);
                }
            }

            // The system report is written last and only if every earlier write succeeded, so its
            // pages can refer to module reports that have been written.
            if (result.isSuccess())
            {
                workerContext.working("Writing system report", true);
                saveHtmlReport(workerContext, mainReport, request, diffReportFileName, result);
                workerContext.workItemCompleted();
            }

            workerContext.endSubTask();
        }

        TrueZipFacade.clear(targetDirectory);

        // After a cancel, the written output is removed and the result is forced to failure. No
        // outcome is set, so the caller gets no file list.
        if (workerContext.hasBeenCanceled())
        {
            cleanUpTargetDirectory(mainReport, targetDirectory, result, targetDirectoryAlreadyExists);
            result.setIsSuccess(false);
        }
        else if (result.isSuccess())
        {
            final TFile baselineXmlReportFile = request.getBaselineXmlReportFile();
            workerContext.working("Create system diff report", true);
            // Without a baseline the diff step is skipped entirely, and the outcome is still set
            // below.
            if (baselineXmlReportFile != null)
            {
                if (request.isSystemDiffLicensed())
                {
                    final OperationResultWithOutcome<Map<IFileType, TFile>> diffReportResult = m_softwareSystem
                            .getExtension(ISystemDiffExtension.class).createSystemDiffReport(workerContext, report,
                                    request.getReportDirectory(), diffReportFileName, requestedFileTypes, baselineXmlReportFile,
                                    mainReportFileName);

                    // Diff messages are merged into the main result before its success is checked,
                    // so a failed diff suppresses registering any diff files.
                    result.addMessagesFrom(diffReportResult);
                    if (result.isSuccess() && diffReportResult.getOutcome() != null)
                    {
                        for (Map.Entry<IFileType, TFile> nextDiffFileEntry : diffReportResult.getOutcome().entrySet())
                        {
                            final IFileType fileType = nextDiffFileEntry.getKey();
                            final TFile diffReport = nextDiffFileEntry.getValue();
                            // Only HTML and XML entries are mapped into the result; any other file
                            // type returned by the diff extension is ignored.
                            if (fileType == CoreFileType.REPORT_HTML)
                            {
                                createReportResult.addSystemDiffReport(IReport.Format.HTML, diffReport);
                            }
                            else if (fileType == CoreFileType.REPORT_XML)
                            {
                                createReportResult.addSystemDiffReport(IReport.Format.XML, diffReport);
                            }
                        }
                    }
                }
                // Whatever the diff step added, the overall result is marked successful here. This
                // also happens when system diff is not licensed, so the main report outcome is
                // still delivered.
                result.setIsSuccess(true);
            }

            // The outcome is set only on the non-cancelled, successful path.
            result.setOutcome(createReportResult);
        }

        return result;
    }

    /**
     * Builds a lighter report from the current state. It does not wait for analyzers, uses the
     * current time and no context info, and includes only system-level metrics, with no issues,
     * rankings, resolutions or performCalculations.
     */
    @Override
    public IReport createReportObjectForBasicSystemInfo(IWorkerContext workerContext)
    {
        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);

        // A cancel before construction yields null; after that point the report is always
        // returned, even if addMetrics stopped early because of a cancel.
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        final AnalyzerExecutionLevel analyzerExecutionLevel = analyzerController.getAnalyzerExecutionLevel();

        final Report report = new Report(m_installation.getVersion(), m_softwareSystem, new ArrayList<>(m_availableFeatures),
                new ArrayList<>(m_unavailableFeatures), analyzerExecutionLevel, null, System.currentTimeMillis());

        LOGGER.debug("Creating report with active analyzer execution level " + analyzerExecutionLevel.getPresentationName());

        addAnalyzerInfo(report);
        addPluginInfo(report);
        addArchitectureInfo(report);
        addQualityGateInfo(report);
        addMetrics(workerContext, report, Collections.singletonList(CoreMetricLevel.SYSTEM), analyzerExecutionLevel);
        return report;
    }

    /**
     * Returns null if cancelled at any of four checkpoints: after waiting, after metrics, after
     * issues and after resolutions. A report is returned only when every phase ran to completion.
     */
    private Report internCreateReportObject(IWorkerContext workerContext, List<IMetricLevel> metricLevels, String reportContextInfo,
            long timestamp)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internCreateReportObject' must not be null";
        assert metricLevels != null : "Parameter 'metricLevels' of method 'internCreateReportObject' must not be null";

        workerContext.beginSubTask("Waiting for analyzers to complete");

        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);

        // Analyzer results must be complete before reading them; otherwise metrics and issues
        // would reflect a partial analysis.
        analyzerController.waitForAnalyzersToComplete(workerContext);
        workerContext.endSubTask();

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        // The execution level is read after waiting so it matches the results the report is about
        // to collect.
        final AnalyzerExecutionLevel analyzerExecutionLevel = analyzerController.getAnalyzerExecutionLevel();
        final Report report = new Report(m_installation.getVersion(), m_softwareSystem, new ArrayList<>(m_availableFeatures),
                new ArrayList<>(m_unavailableFeatures), analyzerExecutionLevel, reportContextInfo, timestamp);

        LOGGER.debug("Creating report with active analyzer execution level " + analyzerExecutionLevel.getPresentationName());

        // Configuration and quality gate data are added first, without progress tracking. Only the
        // metric, issue and resolution phases get their own subtasks.
        addAnalyzerInfo(report);
        addPluginInfo(report);
        addArchitectureInfo(report);
        addQualityGateInfo(report);
        workerContext.beginSubTask("Adding metrics to report");
        addMetrics(workerContext, report, metricLevels, analyzerExecutionLevel);
        workerContext.endSubTask();

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.beginSubTask("Adding issues to report");
        addIssues(workerContext, report);
        // Rankings are added in the same subtask as issues and check cancellation on their own
        // before querying the provider.
        addIssueRankings(workerContext, report);
        workerContext.endSubTask();

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.beginSubTask("Adding resolutions to report");
        addResolutions(workerContext, report);
        workerContext.endSubTask();

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        // Derived values are computed only once all data has been added; module reports built
        // later from this report run their own calculation.
        report.performCalculations();

        return report;
    }

    /**
     * Records the result of every checked quality gate and the elements that affect gate
     * conditions. An unchecked gate is left out, and a checked gate without a result element is
     * recorded with a null result.
     */
    private void addQualityGateInfo(Report report)
    {
        assert report != null : "Parameter 'report' of method 'addQualityGateInfo' must not be null";

        // Without the ARCHITECTURE feature, neither gate results nor the affected-element sets are
        // set on the report.
        if (!m_availableFeatures.contains(SonargraphFeature.ARCHITECTURE))
        {
            return;
        }

        final Set<Element> issuesAffectingQualityGateConditions = new HashSet<>();
        final Set<Element> metricValuesAffectingQualityGateConditions = new HashSet<>();
        final QualityGateExtension qualityGateExtension = m_softwareSystem.getExtension(QualityGateExtension.class);

        for (QualityGate next : qualityGateExtension.getAvailableQualityGates())
        {
            if (!next.isChecked())
            {
                continue;
            }

            if (next.getResultElement() != null)
            {
                final QualityGateResult qualityGateResult = (QualityGateResult) next.getResultElement();
                report.addQualityGateResult(next, qualityGateResult);
                // The collector adds into the two shared sets, so elements from all checked gates
                // accumulate into one union each.
                QualityGateElementCollector.collect(qualityGateResult, issuesAffectingQualityGateConditions,
                        metricValuesAffectingQualityGateConditions);
            }
            else
            {
                report.addQualityGateResult(next, null);
            }
        }

        // Set even when empty, so a report with checked gates but no affected elements carries
        // empty sets.
        report.setIssuesAffectingQualityGates(issuesAffectingQualityGateConditions);
        report.setMetricValuesAffectingQualityGates(metricValuesAffectingQualityGateConditions);
    }

    /**
     * Records every plugin from the installation: its analyzer id when it contributes an analyzer,
     * whether it contributes a model, its attribute values as strings and its configuration file.
     */
    private void addPluginInfo(Report report)
    {
        assert report != null : "Parameter 'report' of method 'addPluginInfo' must not be null";

        final PluginExtension pluginExtension = m_installation.getExtension(PluginExtension.class);
        final List<SonargraphPlugin> plugins = pluginExtension.getPlugins();
        IPluginConfigurationProvider pluginConfigurationProvider = m_softwareSystem.getExtension(IPluginConfigurationProvider.class);
        for (SonargraphPlugin next : plugins)
        {
            if (next.getAnalyzerContributor() != null)
            {
                // A null id means the plugin's analyzer is disabled for this system; it is still
                // listed, with a null id.
                final IConfigurableAnalyzerId pluginAnalyzerId = pluginExtension.getPluginAnalyzerId(m_softwareSystem, next);
                if (pluginAnalyzerId != null)
                {
                    report.addAnalyzerPlugin(next, pluginAnalyzerId);
                }
                else
                {
                    LOGGER.debug("Disabled analyzer plugin '" + next.getId() + "'");
                    report.addAnalyzerPlugin(next, null);
                }
            }

            if (next.getModelContributor() != null)
            {
                report.addModelPlugin(next);
            }

            final SonargraphPluginConfiguration nextConfiguration = next.getConfiguration();
            final List<Pair<SonargraphPluginAttribute, String>> configurationsAndValues = new ArrayList<>();

            // Each attribute is paired with the string form of its configured value, in the
            // iteration order of the attribute map.
            for (SonargraphPluginAttribute nextAttribute : nextConfiguration.getAttributes().values())
            {
                configurationsAndValues.add(new Pair<>(nextAttribute, nextConfiguration.getValue(nextAttribute).toString()));
            }

            report.addPluginConfiguration(next, pluginConfigurationProvider.getPluginConfigurationFile(next.getId()),
                    configurationsAndValues);
        }
    }

    /**
     * Adds each checked architecture file with an MD5 hex hash; unchecked files are skipped.
     */
    private void addArchitectureInfo(Report report)
    {
        assert report != null : "Parameter 'report' of method 'addArchitectureInfo' must not be null";

        for (ArchitectureFile next : m_softwareSystem.getUniqueExistingChild(Files.class).getArchitecture()
                .getChildren(ArchitectureFile.class))
        {
            if (!next.isChecked())
            {
                continue;
            }

            final String nextContent = next.getContent();
            // An empty file is hashed by its name instead of its content, so two empty files with
            // different names get hashes from different inputs.
            final String nextHash = nextContent.isEmpty() ? HashSupport.MD5.getHexString(next.getName())
                    : HashSupport.MD5.getHexString(nextContent);
            report.addCheckedArchitecture(next, nextHash);
        }
    }

    /**
     * Copies analyzer licensing and configuration details into the report: architecture check
     * paths, duplicate code settings, script runner data, the diff baseline, cycle analyzer
     * settings and quality gate check paths. Each configuration that is absent is simply left out.
     */
    private void addAnalyzerInfo(Report report)
    {
        assert report != null : "Parameter 'report' of method 'addAnalyzerInfo' must not be null";

        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);

        // The licensed set is the union of licensed and currently available analyzer ids; the
        // HashSet keeps an id that appears in both only once.
        final Set<IAnalyzerId> licensedAnalyzerIds = new HashSet<>(analyzerController.getLicensedAnalyzerIds());
        licensedAnalyzerIds.addAll(analyzerController.getCurrentlyAvailableAnalyzerIds());

        licensedAnalyzerIds.stream().forEach(id -> report.addLicensedAnalyzer(id));
        analyzerController.getUnlicensedAnalyzerIds().stream().forEach(id -> report.addUnlicensedAnalyzer(id));

        final AnalyzerConfiguration architectureConfiguration = analyzerController
                .getConfiguration(CoreAnalyzerId.ARCHITECTURE_CHECK);
        if (architectureConfiguration != null)
        {
            assert architectureConfiguration instanceof ArchitectureCheckConfiguration
                    : "Unexpected class in method 'addAnalyzerInfo': " + architectureConfiguration;
            report.setArchitectureCheckConfigurationEntries(
                    ((ArchitectureCheckConfiguration) architectureConfiguration).getIdentifyingPaths());
        }

        final AnalyzerConfiguration duplicateCodeConfiguration = analyzerController
                .getConfiguration(CoreAnalyzerId.DUPLICATE_CODE);
        if (duplicateCodeConfiguration != null)
        {
            // Each entry becomes "name:value" with an Integer value; for example, an entry whose
            // value is 50 becomes its key followed by ":50". The order follows the iteration order
            // of the value map.
            final Map<String, Object> valueMap = duplicateCodeConfiguration.getValueMap();
            if (!valueMap.isEmpty())
            {
                final List<String> duplicateCodeConfigurationEntries = new ArrayList<>(valueMap.size());
                for (Map.Entry<String, Object> nextEntry : valueMap.entrySet())
                {
                    final String nextName = nextEntry.getKey();
                    final Object nextValue = nextEntry.getValue();
                    assert nextValue != null && nextValue instanceof Integer : "Unexpected class in method 'addDuplicateCodeConfigurationToXml': "
                            + nextValue;
                    duplicateCodeConfigurationEntries.add(nextName + ":" + nextValue);
                }

                report.setDuplicateCodeConfigurationEntries(duplicateCodeConfigurationEntries);
            }
        }

        final Analyzers analyzers = m_softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers();

        // Script runner data is included unless SCRIPTS_AUTOMATED is among the report's
        // unavailable features. In that case a ScriptRunner configuration is required to exist.
        if (!report.getUnavailableFeatures().contains(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            final AnalyzerConfiguration scriptRunnerConfiguration = analyzerController.getConfiguration(CoreAnalyzerId.SCRIPT_RUNNER);
            assert scriptRunnerConfiguration != null : "ScriptRunner configuration must not be null";
            assert scriptRunnerConfiguration instanceof ScriptRunnerConfiguration
                    : "Unexpected class in method 'addAnalyzerInfo': " + scriptRunnerConfiguration;
            report.setScriptRunnerConfiguration((ScriptRunnerConfiguration) scriptRunnerConfiguration);
            // Looks up the single Analyzer child whose id is SCRIPT_RUNNER; the filter rejects any
            // child that is not an Analyzer.
            final Analyzer scriptRunner = analyzers.getUniqueChild(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement analyzer)
                {
                    if (!(analyzer instanceof Analyzer))
                    {
                        return false;
                    }

                    if (((Analyzer) analyzer).getId() == CoreAnalyzerId.SCRIPT_RUNNER)
                    {
                        return true;
                    }
                    return false;
                }
            }, Analyzer.class);

            // The execution status is added only when the analyzer exists and already has a
            // result.
            final AnalyzerResult result = scriptRunner != null ? scriptRunner.getResult() : null;
            if (result != null)
            {
                report.addScriptRunnerStatus(result.getUniqueChild(LastScriptRunnerExecutionStatus.class));
            }
        }

        final AnalyzerConfiguration systemDiffConfiguration = analyzerController.getConfiguration(CoreAnalyzerId.SYSTEM_DIFF);
        if (systemDiffConfiguration != null)
        {
            final SystemDiffAnalyzerConfiguration systemDiffAnalyzerConfig = (SystemDiffAnalyzerConfiguration) systemDiffConfiguration;
            final String baselinePath = systemDiffAnalyzerConfig.getBaselinePath();
            // A configured diff analyzer without a baseline path leaves the report's baseline
            // unset.
            if (baselinePath != null)
            {
                report.setBaseline(baselinePath);
            }
        }

        for (Analyzer analyzer : analyzers.getChildren(Analyzer.class))
        {
            final List<CycleAnalyzerConfiguration> cycleConfigs = analyzer.getChildren(CycleAnalyzerConfiguration.class);
            // Only analyzers with exactly one cycle configuration contribute; zero or several are
            // skipped.
            if (cycleConfigs.size() == 1)
            {
                report.addCycleAnalyzerConfiguration(cycleConfigs.get(0));
            }
        }

        final AnalyzerConfiguration qualityGateConfiguration = analyzerController.getConfiguration(CoreAnalyzerId.QUALITY_GATES);
        if (qualityGateConfiguration != null)
        {
            assert qualityGateConfiguration instanceof QualityGateCheckConfiguration
                    : "Unexpected class in method 'addAnalyzerInfo': " + qualityGateConfiguration;
            report.setQualityGateCheckConfigurationEntries(((QualityGateCheckConfiguration) qualityGateConfiguration).getIdentifyingPaths());
        }
    }

    /**
     * Writes one report, system or module, as HTML to the target file already set on it, passing
     * the request's split and page-size limits and the report's focus.
     */
    private void saveHtmlReport(IWorkerContext context, IReport report, CreateReportRequest request, String diffReportName,
            OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'saveReport' must not be null";
        assert report != null : "Parameter 'report' of method 'saveHtmlReport' must not be null";
        assert request != null : "Parameter 'request' of method 'saveHtmlReport' must not be null";
        assert result != null : "Parameter 'result' of method 'saveReport' must not be null";

        final ReportHtmlWriter persistence = new ReportHtmlWriter(report);
        final int maxMetricValueRowCount = request.getMaxRowCountPerMetricForHtml();
        // A non-positive row limit falls back to 25 rows per metric; for example 0 gives 25, while
        // 40 stays 40.
        final int metricValueRowCount = maxMetricValueRowCount > 0 ? maxMetricValueRowCount : 25;

        persistence.storeReportToFile(context, report.getTargetFile(), metricValueRowCount, request.getElementCountToSplitHtmlReport(),
                request.getMaxElementCountForHtmlDetailsPage(), report.getFocus(), diffReportName, result);
    }

    /**
     * Removes output after a cancel. If the directory existed beforehand, only files named after
     * each module report's base name plus any extension are deleted. Otherwise the whole directory
     * is removed recursively. A failure is recorded as an error instead of being thrown.
     */
    private void cleanUpTargetDirectory(IReport report, TFile targetDirectory, OperationResult result,
            boolean targetDirectoryAlreadyExists)
    {
        assert report != null : "Parameter 'report' of method 'cleanUpTargetDirectory' must not be null";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'cleanUpTargetDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'cleanUpTargetDirectory' must not be null";

        try
        {
            if (targetDirectoryAlreadyExists)
            {
                for (IBasicReport moduleReport : report.getModuleReports())
                {
                    // The base name without extension matches every format written for that
                    // module, for example its .html and .xml siblings.
                    final String fileName = FileUtility.getFileNameWithoutExtension(moduleReport.getTargetFile());
                    for (TFile next : FileUtility.listFilesInDir(targetDirectory, fileName + ".*"))
                    {
                        next.rm();
                    }
                }
            }
            else
            {
                targetDirectory.rm_r();
            }
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
        }
        finally
        {
            // Target files are cleared in finally, so even after a deletion error no report keeps
            // pointing at files that may be gone.
            report.setTargetFile(null);
            report.getModuleReports().forEach(r -> r.setTargetFile(null));
        }
    }

    /**
     * Ensures the directory exists, creating missing parents, then builds the file as base name
     * plus the type's default extension and records it on the report. It returns null after
     * recording an IO error when the directory cannot be created.
     */
    private TFile createTargetFile(TFile targetDirectory, String reportFileName, IReport mainReport, OperationResult result, IFileType type,
            Date timestamp)
    {
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'createTargetFile' must not be null";
        assert mainReport != null : "Parameter 'mainReport' of method 'createTargetFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createTargetFile' must not be null";
        assert type != null : "Parameter 'type' of method 'createTargetFile' must not be null";
        assert timestamp != null : "Parameter 'timestamp' of method 'createTargetFile' must not be null";

        final boolean targetDirectoryExists = targetDirectory.exists();

        if (!targetDirectoryExists)
        {
            try
            {
                targetDirectory.mkdir(true);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex);
                return null;
            }
        }

        final TFile targetFile = new TFile(targetDirectory, reportFileName + type.getDefaultExtension());
        mainReport.setTargetFile(targetFile);
        return targetFile;
    }

    private String createMainReportFileName(String targetFileName, Date timestamp)
    {
        // A null or whitespace-only name is replaced by the system name, an underscore and the
        // timestamp formatted for file names. A non-blank name is used exactly as given, without
        // trimming.
        final String reportFileName = targetFileName == null || targetFileName.trim().length() <= 0 ? m_softwareSystem.getName() + "_"
                + Iso8601DateFormat.formatDateAndTimeForFileName(timestamp) : targetFileName;
        return reportFileName;
    }

    /**
     * Returns SYSTEM followed by MODULE in an unmodifiable list, so callers must copy it before
     * changing it.
     */
    @Override
    public List<IMetricLevel> getStandardMetricLevels()
    {
        final List<IMetricLevel> metricLevels = new ArrayList<>(2);
        metricLevels.add(CoreMetricLevel.SYSTEM);
        metricLevels.add(CoreMetricLevel.MODULE);
        return Collections.unmodifiableList(metricLevels);
    }

    /**
     * Adds thresholds, then every metric value for each requested level, routing each value to the
     * system, a system element or a module. A cancel returns immediately and leaves the current
     * work block unfinished.
     */
    private void addMetrics(IWorkerContext context, Report report, List<IMetricLevel> metricLevels,
            AnalyzerExecutionLevel analyzerExecutionLevel)
    {
        assert context != null : "Parameter 'context' of method 'addMetrics' must not be null";
        assert report != null : "Parameter 'report' of method 'createReport' must not be null";
        assert metricLevels != null : "Parameter 'metricLevels' of method 'createReport' must not be null";
        assert analyzerExecutionLevel != null : "Parameter 'analyzerExecutionLevel' of method 'addMetrics' must not be null";

        final IThresholdExtension thresholdExtension = m_softwareSystem.getExtension(IThresholdExtension.class);
        // Thresholds are added before any values, from the filtered threshold list.
        thresholdExtension.getThresholds(true).forEach(th -> report.addThreshold(th));

        final MetricsExtension metricsExtension = m_softwareSystem.getExtension(ISoftwareSystemController.class).getInstallation()
                .getExtension(MetricsExtension.class);
        // One work item per requested level, completed after all of that level's values are added.
        context.beginBlockOfWork(metricLevels.size());
        for (IMetricLevel level : metricLevels)
        {
            for (IMetricDescriptor metric : metricsExtension.getAvailableMetricDescriptorsForLevel(level, true))
            {
                // The descriptor is looked up again by id and level, and metrics without a
                // descriptor at this level are skipped.
                final IMetricDescriptor descriptor = metricsExtension.findMetricByIdAndLevel(metric.getMetricId(), level);
                if (descriptor != null)
                {
                    for (IMetricValue value : metricsExtension.getMetricValues(m_softwareSystem, descriptor, true))
                    {
                        //We need to check this within the inner loop
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }

                        final NamedElement associatedElement = value.getAssociatedElement();
                        assert associatedElement != null : "Associated element must not be null";

                        // Routing order matters: SYSTEM level wins first, then elements inside the
                        // logical system namespace, then module membership. An element without a
                        // module falls back to a system element entry.
                        if (level == CoreMetricLevel.SYSTEM)
                        {
                            report.addSystemLevelMetricAndValue(descriptor, value);
                        }
                        else if (isLogicalSystemElement(associatedElement))
                        {
                            report.addSystemElementMetricAndValue(descriptor, level, value, associatedElement);
                        }
                        else
                        {
                            final com.landavex.sonargraph.core.model.workspace.Module module = getModuleOfElement(associatedElement);
                            if (associatedElement == module)
                            {
                                // A module itself may only carry MODULE-level values; any other
                                // level here breaks that assertion.
                                assert level == CoreMetricLevel.MODULE : "Unexpected level: " + level.getStandardName();
                            }

                            if (module != null)
                            {
                                report.addModuleLevelMetricAndValue(module, level, metric, value, associatedElement);
                            }
                            else
                            {
                                report.addSystemElementMetricAndValue(descriptor, level, value, associatedElement);
                            }
                        }
                    }
                }
            }

            context.workItemCompleted();
        }
    }

    /**
     * True when the element is a LogicalSystemNamespace or getParent finds one above it, so such
     * elements never reach module lookup.
     */
    private boolean isLogicalSystemElement(NamedElement associatedElement)
    {
        if (associatedElement instanceof LogicalSystemNamespace || associatedElement.getParent(LogicalSystemNamespace.class) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Resolves the module in three steps: the element itself if it is a Module, then an enclosing
     * Module, then the physical module of an enclosing ModuleBasedLogicalNamespaceRoot. It returns
     * null if none apply.
     */
    private com.landavex.sonargraph.core.model.workspace.Module getModuleOfElement(NamedElement associatedElement)
    {
        com.landavex.sonargraph.core.model.workspace.Module module = null;

        if (associatedElement instanceof com.landavex.sonargraph.core.model.workspace.Module)
        {
            module = (com.landavex.sonargraph.core.model.workspace.Module) associatedElement;
        }
        else
        {
            module = associatedElement.getParent(com.landavex.sonargraph.core.model.workspace.Module.class);
            if (module == null)
            {
                final ModuleBasedLogicalNamespaceRoot root = associatedElement.getParent(ModuleBasedLogicalNamespaceRoot.class);
                if (root != null)
                {
                    module = root.getPhysicalElement();
                }
            }
        }
        return module;
    }

    /**
     * Adds every issue of the current model, selected by a default IssueFilter, as an element
     * issue or a dependency issue. Other issue types are logged and dropped. A cancel returns
     * before the work item is completed.
     */
    private void addIssues(IWorkerContext context, Report report)
    {
        assert context != null : "Parameter 'context' of method 'addIssues' must not be null";
        assert report != null : "Parameter 'report' of method 'addIssues' must not be null";

        context.beginBlockOfWork(1);
        // Every issue category is recorded, including categories that have no issues.
        report.setIssueCategories(Arrays.asList(IssueCategory.values()));
        final VirtualModel currentModel = m_softwareSystem.getCurrentModel();

        final IssueFilter filter = new IssueFilter();
        for (Issue next : currentModel.getIssueList(filter).getIssues())
        {
            if (context.hasBeenCanceled())
            {
                return;
            }

            if (next instanceof NamedElementIssue)
            {
                report.addElementIssue((NamedElementIssue) next);
            }
            else if (next instanceof DependencyIssue)
            {
                report.addDependencyIssue((DependencyIssue) next);
            }
            else
            {
                LOGGER.error("Unsupported issue type '" + next.getClass().getName() + "'");
            }
        }
        context.workItemCompleted();
    }

    /**
     * Stores the provider's rankings, truncated to the cap. Null rankings leave the report without
     * rankings.
     */
    private void addIssueRankings(IWorkerContext context, Report report)
    {
        assert context != null : "Parameter 'context' of method 'addIssueRankings' must not be null";
        assert report != null : "Parameter 'report' of method 'addIssueRankings' must not be null";

        if (context.hasBeenCanceled())
        {
            return;
        }

        final IIssueRankingProvider rankingProvider = m_softwareSystem.getExtension(IIssueRankingProvider.class);
        final List<IssueRank> rankings = rankingProvider.getRankings();

        if (rankings != null)
        {
            if (rankings.size() > ISSUE_RANK_LIMIT)
            {
                // subList returns a view backed by the provider's list, not a copy, holding the
                // first 100 entries.
                report.setIssueRankings(rankings.subList(0, ISSUE_RANK_LIMIT));
            }
            else
            {
                report.setIssueRankings(rankings);
            }
        }
    }

    /**
     * Adds every Resolution child of the current model in child order; a cancel returns before the
     * work item is completed.
     */
    private void addResolutions(IWorkerContext context, Report report)
    {
        assert context != null : "Parameter 'context' of method 'addResolutions' must not be null";
        assert report != null : "Parameter 'report' of method 'addResolutions' must not be null";

        context.beginBlockOfWork(1);
        final VirtualModel currentModel = m_softwareSystem.getCurrentModel();
        for (Resolution next : currentModel.getChildren(Resolution.class))
        {
            if (context.hasBeenCanceled())
            {
                return;
            }

            report.addResolution(next);
        }
        context.workItemCompleted();
    }

    /**
     * Fills in installation version, the normalized absolute system directory, the system id and
     * the metric-to-level map, then delegates to the static export.
     */
    @Override
    public OperationResultWithOutcome<TFile> exportMetaData(final IWorkerContext context, final List<IMetricId> metricIds, final List<IProviderId> providerIds,
            final List<IIssueId> issueIds, final TFile targetFile)
    {
        assert context != null : "Parameter 'context' of method 'exportMetaData' must not be null";
        return exportMetaData(m_installation.getVersion(), m_softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getFile()
                .getNormalizedAbsolutePath(), m_softwareSystem.getId(), metricIds, getMetricIdToLevelMap(metricIds), providerIds, issueIds, targetFile);
    }

    /**
     * Writes the metric, issue category, provider and issue metadata as XML to the target file.
     * The target file is the outcome only on success, so a failed write leaves the outcome unset.
     */
    public static OperationResultWithOutcome<TFile> exportMetaData(Version version,
            String systemPath,
            String systemId,
            List<IMetricId> metricIds,
            Map<IMetricId, List<IMetricLevel>> metricIdToLevel,
            List<IProviderId> providerIds,
            List<IIssueId> issueIds,
            TFile targetFile)
    {
        assert version != null : "Parameter 'version' of method 'exportMetaData' must not be null";
        assert systemPath != null && systemPath.length() > 0 : "Parameter 'systemPath' of method 'exportMetaData' must not be empty";
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'exportMetaData' must not be empty";
        assert metricIds != null : "Parameter 'metricIds' of method 'exportMetaData' must not be null";
        // Provider and issue lists must be non-empty, while the metric list may be empty.
        assert providerIds != null && !providerIds.isEmpty() : "Parameter 'providerIds' of method 'exportMetaData' must not be empty";
        assert issueIds != null && !issueIds.isEmpty() : "Parameter 'issueIds' of method 'exportMetaData' must not be empty";
        assert targetFile != null : "Parameter 'targetFile' of method 'exportMetaData' must not be null";

        final ExportMetaDataXmlWriter xmlWriter = new ExportMetaDataXmlWriter(version, systemPath, systemId, metricIdToLevel,
                Arrays.asList(IssueCategory.values()), providerIds, issueIds);

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Exporting Metric Meta-Data");
        xmlWriter.writeToFile(targetFile, result);
        if (result.isSuccess())
        {
            result.setOutcome(targetFile);
        }
        return result;
    }

    /**
     * Maps each requested metric id to every element metric level where a descriptor for it is
     * available. The keys are sorted by standard name. Ids with no such descriptor are absent, and
     * the levels appear in the provider's level order.
     */
    public Map<IMetricId, List<IMetricLevel>> getMetricIdToLevelMap(List<IMetricId> relevantMetricIds)
    {
        assert relevantMetricIds != null : "Parameter 'relevantMetricIds' of method 'getMetricIdToLevelMap' must not be null";

        final Map<IMetricId, List<IMetricLevel>> metricIdToLevelMap = new TreeMap<>(Comparator.comparing(IStandardEnumeration::getStandardName));
        final IMetricsProvider metricsProvider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(IMetricsProvider.class);
        for (final IMetricLevel nextLevel : metricsProvider.getAvailableElementMetricLevels(true, true))
        {
            for (final IMetricDescriptor nextDescriptor : metricsProvider.getAvailableMetricDescriptorsForLevel(nextLevel, true))
            {
                if (!relevantMetricIds.contains(nextDescriptor.getMetricId()))
                {
                    continue;
                }

                List<IMetricLevel> levels = metricIdToLevelMap.get(nextDescriptor.getMetricId());
                // The first level found creates the list; for example, an id available at SYSTEM
                // and then MODULE ends up with both in that order.
                if (levels == null)
                {
                    levels = new ArrayList<>();
                    metricIdToLevelMap.put(nextDescriptor.getMetricId(), levels);
                }

                levels.add(nextLevel);
            }
        }

        // Only the outer map is unmodifiable; the level lists inside are plain ArrayLists.
        return Collections.unmodifiableMap(metricIdToLevelMap);
    }

    /**
     * Returns the available metric IDs grouped by their main category, both sorted.
     * 
     * @param context must not be null.
     * @return map of metric category to metric IDs
     */
    public Map<IMetricCategory, List<IMetricId>> getAvailableMetricIds(IWorkerContext context)
    {
        assert context != null : "Parameter 'context' of method 'getAvailableMetricIds' must not be null";

        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);
        // Waits for analyzers first so the available metric ids reflect completed analysis.
        analyzerController.waitForAnalyzersToComplete(context);

        final Map<IMetricCategory, Set<IMetricId>> metricIdsMap = new HashMap<>();

        for (IMetricId next : m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(IMetricsProvider.class).getAvailableMetricIds())
        {
            // The first category is used as the main category
            final IMetricCategory mainCategory = next.getCategories().get(0);
            // Ids are collected into a TreeSet per category ordered by IdComparator, which also
            // drops ids that compare as equal. Each id must have at least one category, because
            // get(0) fails on an empty list.
            final Set<IMetricId> metricsOfCategory;
            if (!metricIdsMap.containsKey(mainCategory))
            {
                metricsOfCategory = new TreeSet<>(new IMetricId.IdComparator());
                metricIdsMap.put(mainCategory, metricsOfCategory);
            }
            else
            {
                metricsOfCategory = metricIdsMap.get(mainCategory);
            }
            metricsOfCategory.add(next);
        }

        // Categories are ordered by CategoryComparator and each sorted set becomes a list in the
        // same order.
        final Map<IMetricCategory, List<IMetricId>> result = new TreeMap<>(new IMetricCategory.CategoryComparator());

        for (Map.Entry<IMetricCategory, Set<IMetricId>> next : metricIdsMap.entrySet())
        {
            result.put(next.getKey(), new ArrayList<>(next.getValue()));
        }

        return result;
    }

    /**
     * Waits for analyzers, then returns the available issue provider ids sorted by standard name.
     */
    public List<IProviderId> getIssueProviderIds(IWorkerContext context)
    {
        assert context != null : "Parameter 'context' of method 'getIssueProviderIds' must not be null";
        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);
        analyzerController.waitForAnalyzersToComplete(context);

        return m_installation.getAvailableIssueProviderIds().stream()
                .sorted((p1, p2) -> p1.getStandardName().compareTo(p2.getStandardName())).collect(Collectors.toList());
    }

    /**
     * Waits for analyzers, then returns the non-preview issue ids sorted by standard name, with
     * architecture violation and quality gate ids guaranteed present.
     */
    public List<IIssueId> getIssueIds(IWorkerContext context)
    {
        assert context != null : "Parameter 'context' of method 'getIssueIds' must not be null";

        final IAnalyzerController analyzerController = m_softwareSystem.getExtension(IAnalyzerController.class);
        analyzerController.waitForAnalyzersToComplete(context);

        final List<IIssueId> filtered = m_installation.getAvailableIssueIds().stream().filter(id -> !id.previewOnly())
                .sorted((id1, id2) -> id1.getStandardName().compareTo(id2.getStandardName()))
                .collect(Collectors.toCollection(() -> new ArrayList<IIssueId>()));
        // Added after sorting, so if missing these ids land at the end of the list instead of in
        // sorted position.
        if (!filtered.contains(ArchitectureViolationIssueId.INSTANCE))
        {
            filtered.add(ArchitectureViolationIssueId.INSTANCE);
        }

        if (!filtered.contains(QualityGateIssueId.INSTANCE))
        {
            filtered.add(QualityGateIssueId.INSTANCE);
        }

        return filtered;
    }
}
