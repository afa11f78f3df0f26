/*
 * Manages baseline reports for a software system and computes the difference between the current
 * analysis and a chosen baseline. The effective diff configuration is derived lazily from two
 * sources: the system diff analyzer configuration (system baseline path and enabled flag) and the
 * local baseline info held by the persistent info handler. It is cached in m_diffConfiguration
 * until a change clears it. computeSystemDiff loads the active baseline XML report through an
 * integration access controller, keeps the loaded system in m_lastBaselineSystem keyed by file and
 * modification time, and passes it to DiffProcess. Lifecycle callbacks re-check baseline
 * accessibility and record issues on the analyzer configuration file, while setBaseline,
 * enableBaseline, deactivateBaseline and deleteBaselines edit a copy of the configuration and
 * apply it through AnalyzerExtension.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.diff.DiffProcess;
import com.landavex.sonargraph.core.controller.system.diff.PersistentDiffInfoHandler;
import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.BaselinesDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffComputationFailed;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffLocalBaselineNotAccessible;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffSystemBaselineNotAccessible;
import com.landavex.sonargraph.core.persistence.diff.BaselineReader;
import com.landavex.sonargraph.core.persistence.diff.SystemDiffHtmlWriter;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.controller.ControllerFactory;
import com.landavex.sonargraph.integration.access.controller.ISonargraphSystemController;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes itself as the info provider when creating Baseline objects and returns itself as the
 * delta key for its modifiable files. It registers itself as a listener in the constructor, so one
 * instance serves as baseline controller, file tracker and lifecycle listener at the same time.
 */
public final class SystemDiffExtension extends SystemDiffProvider
        implements ISystemDiffExtension, Baseline.IInfoProvider, IModifiableFileProvider, IModifiableFileDeltaKey, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemDiffExtension.class);
    /**
     * computeSystemDiff rejects any baseline report whose recorded version is before this one and
     * records a computation-failed issue for it. For example, a report with version 9.12.5 is
     * refused, while 9.13.0 itself or any later version is accepted.
     */
    private static final Version MINIMUM_BASELINE_REPORT_VERSION = Version.create("9.13.0");

    /**
     * Shared with the rest of the system. It registers this listener, finishes model modifications
     * with BASELINE_MODIFIED, and supplies the license provider whose features are handed to
     * DiffProcess.
     */
    private final IFinishModelProcessor m_finishModelProcessor;
    /**
     * Source of the local baseline path, its enabled flag and the recently used baselines. The
     * system baseline, by contrast, is read from and written to the system diff analyzer
     * configuration.
     */
    private final PersistentDiffInfoHandler m_persistentInfoHandler;

    /**
     * Lazily built cache filled by getSystemDiffConfiguration. Every method that changes a
     * baseline path or enabled state sets it to null, so the next read rebuilds it from the
     * analyzer configuration and the persistent handler.
     */
    private SystemDiffConfiguration m_diffConfiguration;
    /**
     * The last successfully processed baseline report, reused by computeSystemDiff while the
     * active file and its modification time are unchanged. It is set to null on load failure and
     * on every baseline change, so a stale system is never reused.
     */
    private LastBaselineReportProcessing m_lastBaselineSystem;

    SystemDiffExtension(SoftwareSystem softwareSystem, IAnalyzerController analyzerController, IFinishModelProcessor finishModelProcessor,
            SonargraphProduct product)
    {
        super(softwareSystem, analyzerController);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'SystemDiffExtension' must not be null";
        assert product != null : "Parameter 'product' of method 'SystemDiffExtension' must not be null";

        m_persistentInfoHandler = new PersistentDiffInfoHandler(softwareSystem, product);

        m_finishModelProcessor = finishModelProcessor;
        // Registers this instance with the finish-model processor so that the lifecycle methods
        // below (initialized, aboutToRefresh, analyzerConfigurationChanged, savedAs) are delivered
        // to it.
        m_finishModelProcessor.addListener(this);
    }

    /**
     * Immutable snapshot of one loaded baseline report. It holds the file, the file's modification
     * time at the moment of creation, the loaded system, its info processor and the baseline type,
     * and is used as the reuse key in computeSystemDiff.
     */
    private static final class LastBaselineReportProcessing
    {
        private final TFile m_reportFile;
        private final long m_reportFileLastModified;
        private final ISoftwareSystem m_baselineSystem;
        private final ISystemInfoProcessor m_systemInfoProcessor;
        private final BaselineType m_baselineType;

        public LastBaselineReportProcessing(TFile reportFile, ISoftwareSystem baselineSystem, ISystemInfoProcessor systemInfoProcessor,
                BaselineType type)
        {
            assert reportFile != null : "Parameter 'reportFile' of method 'LastBaselineReportProcessing' must not be null";
            assert baselineSystem != null : "Parameter 'baselineSystem' of method 'LastBaselineReportProcessing' must not be null";
            assert systemInfoProcessor != null : "Parameter 'systemInfoProcessor' of method 'LastBaselineReportProcessing' must not be null";
            assert type != null : "Parameter 'type' of method 'LastBaselineReportProcessing' must not be null";

            m_reportFile = reportFile;
            // Captured once at construction. computeSystemDiff compares it with the file's current
            // lastModified, so a baseline report rewritten under the same name gets a new time and
            // forces a reload.
            m_reportFileLastModified = reportFile.lastModified();
            m_baselineSystem = baselineSystem;
            m_systemInfoProcessor = systemInfoProcessor;
            m_baselineType = type;
        }

        TFile getReportFile()
        {
            return m_reportFile;
        }

        long getReportFileLastModified()
        {
            return m_reportFileLastModified;
        }

        ISoftwareSystem getSystem()
        {
            return m_baselineSystem;
        }

        ISystemInfoProcessor getSystemInfoProcessor()
        {
            return m_systemInfoProcessor;
        }

        BaselineType getBaselineType()
        {
            return m_baselineType;
        }
    }

    /**
     * Resolves a configured baseline path and adds an accessibility issue to the configuration
     * file when the file is missing or unreadable; nothing is added for a readable file. A
     * relative path is resolved against the system directory, e.g. "baselines/b.xml" becomes a
     * child of the system directory, while an absolute path is used unchanged.
     */
    private void checkBaselineIssues(AnalyzerConfigurationFile configurationFile, String baselinePath, BaselineType baselineType)
    {
        assert isLicensed() : "Not licensed";
        assert configurationFile != null : "Parameter 'configurationFile' of method 'checkBaselineIssues' must not be null";
        assert baselinePath != null && baselinePath.length() > 0 : "Parameter 'baselinePath' of method 'checkBaselineIssues' must not be empty";
        assert baselineType != null : "Parameter 'baselineType' of method 'checkBaselineIssues' must not be null";

        final TFile baseline;
        if (FileUtility.isRelativePath(baselinePath))
        {
            baseline = new TFile(getSoftwareSystem().getSystemDirectoryFile(), baselinePath);
        }
        else
        {
            baseline = new TFile(baselinePath);
        }

        // The two cases differ only in the issue class created, system versus local baseline not
        // accessible, which callers later remove separately by their issue ids.
        switch (baselineType)
        {
        case SYSTEM:
            // The not-found check runs first, so a missing file yields only a "not found" issue
            // and never an additional "cannot be read" issue.
            if (!baseline.exists())
            {
                configurationFile.addIssue(new SystemDiffSystemBaselineNotAccessible(configurationFile,
                        baselineType.getPresentationName() + " baseline '" + FileUtility.getCanonicalFilePath(baseline) + "' not found"));
            }
            else if (!baseline.canRead())
            {
                configurationFile.addIssue(new SystemDiffSystemBaselineNotAccessible(configurationFile,
                        baselineType.getPresentationName() + " baseline '" + FileUtility.getCanonicalFilePath(baseline) + "' cannot be read"));
            }
            break;
        case LOCAL:
            if (!baseline.exists())
            {
                configurationFile.addIssue(new SystemDiffLocalBaselineNotAccessible(configurationFile,
                        baselineType.getPresentationName() + " baseline '" + FileUtility.getCanonicalFilePath(baseline) + "' not found"));
            }
            else if (!baseline.canRead())
            {
                configurationFile.addIssue(new SystemDiffLocalBaselineNotAccessible(configurationFile,
                        baselineType.getPresentationName() + " baseline '" + FileUtility.getCanonicalFilePath(baseline) + "' cannot be read"));
            }
            break;
        default:
            assert false : "Unhandled baseline type: " + baselineType;
            break;

        }
    }

    /**
     * Returns "Active, " followed by the active baseline type's presentation name when the given
     * file is the active baseline, otherwise the empty string. When unlicensed or when no baseline
     * is active, the result is always the empty string.
     */
    @Override
    public String getInformation(TFile tFile)
    {
        assert tFile != null : "Parameter 'file' of method 'getInformation' must not be null";

        if (isLicensed())
        {
            final SystemDiffConfiguration diffConfiguration = getSystemDiffConfiguration();
            final TFile activeBaselineFile = diffConfiguration.getActiveBaselineFile();

            if (activeBaselineFile != null && FileUtility.refersToSameFile(activeBaselineFile, tFile))
            {
                return "Active, " + diffConfiguration.getBaselineType().getPresentationName();
            }
        }
        return "";
    }

    /**
     * On initialization only the local baseline issues are cleared and recomputed; system baseline
     * issues are left untouched here. A null or empty local path means no local baseline is
     * configured, so no check runs and no issue is added.
     */
    @Override
    public void initialized(IWorkerContext noWorkerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        if (isLicensed())
        {
            final AnalyzerConfigurationFile systemDiffAnalyzerConfigurationFile = getSystemDiffAnalyzerConfigurationFile();
            systemDiffAnalyzerConfigurationFile.removeIssues(CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE);

            final String localBaselinePath = m_persistentInfoHandler.getLocalBaselinePath();
            if (localBaselinePath != null && !localBaselinePath.isEmpty())
            {
                checkBaselineIssues(systemDiffAnalyzerConfigurationFile, localBaselinePath, BaselineType.LOCAL);
            }
        }
    }

    /**
     * Re-checks both baselines before a refresh and adds BASELINE_MODIFIED only when the set of
     * accessibility issues differs from the set before. For example, a local baseline file deleted
     * since the last check yields a new not-found issue, and thus a modification.
     */
    @Override
    public void aboutToRefresh(IWorkerContext noWorkerContext, SoftwareSystem noSoftwareSystem, EnumSet<Modification> modifications)
    {
        assert noWorkerContext != null : "Parameter 'workerContext' of method 'aboutToRefresh' must not be null";
        assert noSoftwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToRefresh' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'aboutToRefresh' must not be null";

        if (isLicensed())
        {
            final AnalyzerConfigurationFile systemDiffAnalyzerConfigurationFile = getSystemDiffAnalyzerConfigurationFile();

            // The previous issues are copied into a new set before removal, so removeIssues cannot
            // affect the comparison at the end. The comparison relies on Issue equality.
            final Set<Issue> hadIssues = new THashSet<>(
                    systemDiffAnalyzerConfigurationFile.getIssues(CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE,
                            CoreIssueId.SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE));
            systemDiffAnalyzerConfigurationFile.removeIssues(CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE,
                    CoreIssueId.SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE);

            final String systemBaselinePath = getSystemDiffAnalyzerConfiguration().getBaselinePath();
            if (systemBaselinePath != null && !systemBaselinePath.isEmpty())
            {
                checkBaselineIssues(systemDiffAnalyzerConfigurationFile, systemBaselinePath, BaselineType.SYSTEM);
            }

            final String localBaselinePath = m_persistentInfoHandler.getLocalBaselinePath();
            if (localBaselinePath != null && !localBaselinePath.isEmpty())
            {
                checkBaselineIssues(systemDiffAnalyzerConfigurationFile, localBaselinePath, BaselineType.LOCAL);
            }

            final Set<Issue> hasIssues = new THashSet<>(
                    systemDiffAnalyzerConfigurationFile.getIssues(CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE,
                            CoreIssueId.SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE));

            // When the issue sets are equal, modifications is left alone, so a refresh with
            // unchanged baseline accessibility does not report a baseline change.
            if (!hadIssues.equals(hasIssues))
            {
                modifications.add(Modification.BASELINE_MODIFIED);
            }
        }
    }

    /**
     * Reacts only to the system diff analyzer configuration; every other configuration type passes
     * through without effect.
     */
    @Override
    public void analyzerConfigurationChanged(IWorkerContext noWorkerContext, AnalyzerConfigurationChangeMode noMode,
            AnalyzerConfiguration configuration, EnumSet<Modification> modifications, OperationResult result)
    {
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";

        if (configuration instanceof SystemDiffAnalyzerConfiguration)
        {
            assert isLicensed() : "Not licensed";

            /* Clear this because baseline or enabled state might have changed. */
            m_diffConfiguration = null;
            // Dropping the loaded baseline forces computeSystemDiff to reload the report on its
            // next run, even when the report file itself has not changed.
            m_lastBaselineSystem = null;

            final SystemDiffAnalyzerConfiguration systemDiffAnalyzerConfiguration = getSystemDiffAnalyzerConfiguration();
            final AnalyzerConfigurationFile systemDiffAnalyzerConfigurationFile = getSystemDiffAnalyzerConfigurationFile();
            // Computation-failed issues are cleared here as well, because they were raised for the
            // previous baseline settings.
            systemDiffAnalyzerConfigurationFile.removeIssues(CoreIssueId.SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE,
                    CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE, CoreIssueId.SYSTEM_DIFF_COMPUTATION_FAILED);

            final String systemBaselinePath = systemDiffAnalyzerConfiguration.getBaselinePath();
            if (systemBaselinePath != null && !systemBaselinePath.isEmpty())
            {
                checkBaselineIssues(systemDiffAnalyzerConfigurationFile, systemBaselinePath, BaselineType.SYSTEM);
            }
            else if (systemDiffAnalyzerConfiguration.isEnabled())
            {
                systemDiffAnalyzerConfigurationFile
                        .addIssue(new SystemDiffSystemBaselineNotAccessible(systemDiffAnalyzerConfigurationFile, "System baseline enabled but no baseline specified"));
            }

            final String localBaselinePath = m_persistentInfoHandler.getLocalBaselinePath();
            if (localBaselinePath != null && !localBaselinePath.isEmpty())
            {
                checkBaselineIssues(systemDiffAnalyzerConfigurationFile, localBaselinePath, BaselineType.LOCAL);
            }

            // modifications may be null. In that case only the issue update happens and no
            // modification is signalled.
            if (modifications != null)
            {
                modifications.add(Modification.BASELINE_MODIFIED);
            }
        }
    }

    /**
     * Returns early, without changing any issue, when no baseline type is active. Otherwise the
     * baseline system is loaded or reused, and then the diff process runs against the analyzer
     * result.
     */
    @Override
    public void computeSystemDiff(IWorkerContext workerContext, AnalyzerResult analyzerResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeSystemDiff' must not be null";
        assert analyzerResult != null : "Parameter 'analyzerResult' of method 'computeSystemDiff' must not be null";
        assert isLicensed() : "No licensed";

        final SystemDiffConfiguration diffConfiguration = getSystemDiffConfiguration();
        final BaselineType baselineType = diffConfiguration.getBaselineType();
        if (baselineType == null)
        {
            LOGGER.info("Baseline inactive");
            return;
        }

        final long start = System.currentTimeMillis();

        // The first argument matches the count of weights that follow: 40+10+25+25 = 100. Only the
        // first, loading step is ended in this method, before the worker context is handed to
        // DiffProcess.execute.
        workerContext.setNumberOfSteps(4, 40, 10, 25, 25);
        workerContext.working("Compute system diff", true);

        /* Load base line report only if required */
        final TFile baselineReport = diffConfiguration.getActiveBaselineFile();
        LOGGER.info("Compute diff using " + StringUtility.firstCharacterCase(baselineType.getPresentationName(), true) + " baseline: "
                + FileUtility.getCanonicalFilePath(baselineReport));

        final ISoftwareSystem baselineSystem;
        final ISystemInfoProcessor baselineSystemInfoProcessor;

        // Reloads when nothing is cached, when the modification time differs, or when the file
        // differs. For example, switching from system baseline A to local baseline B reloads even
        // if both files share the same modification time.
        if (m_lastBaselineSystem == null || baselineReport.lastModified() != m_lastBaselineSystem.getReportFileLastModified()
                || !FileUtility.areEqual(baselineReport, m_lastBaselineSystem.getReportFile()))
        {
            LOGGER.info("Create baseline system");
            // A new controller is created for each load. The loaded system and the info processor
            // taken from it below belong to this controller.
            final ISonargraphSystemController controller = ControllerFactory.createController();

            final AnalyzerConfigurationFile systemDiffAnalyzerConfigurationFile = getSystemDiffAnalyzerConfigurationFile();
            // Computation-failed issues are cleared only when a reload is attempted. On the cached
            // path any existing ones remain.
            systemDiffAnalyzerConfigurationFile.removeIssues(CoreIssueId.SYSTEM_DIFF_COMPUTATION_FAILED);
            try (InputStream in = new TFileInputStream(baselineReport))
            {
                // A failure result from reading the report stream becomes a computation-failed
                // issue, and the method returns before any diff is computed.
                final Result loadBaselineSystemResult = controller.loadSystemReport(in, getSoftwareSystem().getDirectoryFile());
                if (loadBaselineSystemResult.isFailure())
                {
                    // Clearing the cache on each failure path means the next call attempts the
                    // load again instead of reusing an older system.
                    m_lastBaselineSystem = null;
                    LOGGER.error("Failed to read baseline report '" + baselineReport.getAbsolutePath() + "': " + loadBaselineSystemResult.toString());
                    systemDiffAnalyzerConfigurationFile
                            .addIssue(new SystemDiffComputationFailed(systemDiffAnalyzerConfigurationFile, "Failed to read baseline report"));
                    return;
                }
            }
            catch (final IOException e)
            {
                m_lastBaselineSystem = null;
                LOGGER.error("Failed to read baseline report: ", e);
                final String description = "Failed to read baseline report '" + baselineReport.getAbsolutePath() + "': " + e.getMessage();
                systemDiffAnalyzerConfigurationFile.addIssue(new SystemDiffComputationFailed(systemDiffAnalyzerConfigurationFile, description));
                return;
            }

            baselineSystem = controller.getSoftwareSystem();
            // The version recorded in the loaded report is compared with the minimum, and reports
            // from older versions are refused before any diff work begins.
            final Version baselineReportVersion = Version.create(baselineSystem.getVersion());
            if (baselineReportVersion.isBefore(MINIMUM_BASELINE_REPORT_VERSION))
            {
                m_lastBaselineSystem = null;
                final String description = "Baseline report has been created with version '" + baselineReportVersion
                        + "' which is not suitable for system diff - at least version '" + MINIMUM_BASELINE_REPORT_VERSION.toString(3) + "' is required";
                systemDiffAnalyzerConfigurationFile.addIssue(new SystemDiffComputationFailed(systemDiffAnalyzerConfigurationFile, description));
                return;
            }
            baselineSystemInfoProcessor = controller.createSystemInfoProcessor();

            LOGGER.debug("Needed {} ms to load baseline report", (System.currentTimeMillis() - start));
        }
        else
        {
            LOGGER.info("Use already created baseline system");
            // Reuse requires the same baseline type. setBaseline and configuration changes clear
            // the cache, so a different type is not expected to reach this branch.
            assert baselineType.equals(m_lastBaselineSystem.getBaselineType()) : "Baseline type does not match";

            baselineSystem = m_lastBaselineSystem.getSystem();
            baselineSystemInfoProcessor = m_lastBaselineSystem.getSystemInfoProcessor();
        }
        workerContext.endStep();

        // A cancel after loading returns before the cache update below, so a freshly loaded system
        // is not kept and is loaded again next time.
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // A new DiffProcess is created for every computation with the license provider's available
        // features.
        final DiffProcess diffProcess = new DiffProcess(getSoftwareSystem(), m_finishModelProcessor.getLicenseProvider().getAvailableFeatures());

        diffProcess.execute(workerContext, analyzerResult, baselineSystem, baselineSystemInfoProcessor, baselineType, baselineReport);

        // The cache is updated only after execute returns, recording the report's modification
        // time at that moment.
        m_lastBaselineSystem = new LastBaselineReportProcessing(baselineReport, baselineSystem, baselineSystemInfoProcessor, baselineType);
        LOGGER.info("Compute diff using " + StringUtility.firstCharacterCase(baselineType.getPresentationName(), true) + " baseline: "
                + FileUtility.getCanonicalFilePath(baselineReport) + " - done (" + (System.currentTimeMillis() - start) + " ms)");
    }

    /**
     * Removes only computation-failed issues; accessibility issues stay, since they describe the
     * baseline files rather than the last computation.
     */
    @Override
    public void systemDiffCleared()
    {
        assert isLicensed() : "No licensed";
        getSystemDiffAnalyzerConfigurationFile().removeIssues(CoreIssueId.SYSTEM_DIFF_COMPUTATION_FAILED);
    }

    /**
     * Produces an outcome only when a diff exists, HTML is among the requested types and writing
     * succeeds. In every other case the result carries only messages and no outcome map.
     */
    @Override
    public OperationResultWithOutcome<Map<IFileType, TFile>> createSystemDiffReport(IWorkerContext workerContext, IReport report, TFile targetDirectory,
            String targetFileName, Set<IFileType> requestedFileTypes, TFile baselineXmlReport, String mainReportName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createSystemDiffReports' must not be null";
        assert report != null : "Parameter 'report' of method 'createSystemDiffReports' must not be null";
        assert isLicensed() : "No licensed";

        final OperationResultWithOutcome<Map<IFileType, TFile>> result = new OperationResultWithOutcome<>("Create system diff report");

        workerContext.beginSubTask("Create system diff report");
        // Uses the same four-step weighting as computeSystemDiff, totalling 100.
        workerContext.setNumberOfSteps(4, 40, 10, 25, 25);

        final SoftwareSystemDiff systemDiff = getSoftwareSystemDiff();
        if (systemDiff != null && requestedFileTypes.contains(CoreFileType.REPORT_HTML))
        {
            final SystemDiffHtmlWriter htmlWriter = new SystemDiffHtmlWriter(systemDiff, report);

            // Target file names come from the requested types and the target file name. The
            // report's timestamp is passed along as a Date.
            final Map<CoreFileType, TFile> targetFiles = createSystemDiffTargetFiles(targetDirectory, targetFileName, requestedFileTypes,
                    new Date(report.getTimestamp()));
            final OperationResultWithOutcome<TFile> htmlReportResult = htmlWriter.writeReport(targetFiles.get(CoreFileType.REPORT_HTML), mainReportName);
            result.addMessagesFrom(htmlReportResult);

            if (htmlReportResult.isSuccess())
            {
                final Map<IFileType, TFile> outcome = new HashMap<>();
                outcome.put(CoreFileType.REPORT_HTML, htmlReportResult.getOutcome());
                result.setOutcome(outcome);
            }
        }

        workerContext.endSubTask();
        return result;
    }

    /**
     * Maps each requested type among HTML and XML to a file in the target directory named
     * reportFileName plus that type's default extension. Any other requested type gets no entry,
     * so the map can hold zero, one or two files.
     */
    private Map<CoreFileType, TFile> createSystemDiffTargetFiles(TFile targetDirectory, String reportFileName, Set<IFileType> requestedFileTypes,
            Date timestamp)
    {
        assert targetDirectory != null && targetDirectory.isDirectory()
                && targetDirectory.exists() : "Parameter 'targetDirectory' of method 'createSystemDiffTargetFiles' must be an existing directory";
        assert reportFileName != null : "Parameter 'reportFileName' of method 'createSystemDiffTargetFiles' must not be null";
        assert requestedFileTypes != null && !requestedFileTypes.isEmpty() : "Parameter 'reportFormats' of method 'createSystemDiffTargetFiles' must not be empty";
        assert timestamp != null : "Parameter 'timestamp' of method 'createSystemDiffTargetFiles' must not be null";

        final Map<CoreFileType, TFile> targetFiles = new HashMap<>(requestedFileTypes.size());
        addTargetSystemDiffFile(targetDirectory, requestedFileTypes, reportFileName, targetFiles, CoreFileType.REPORT_HTML);
        addTargetSystemDiffFile(targetDirectory, requestedFileTypes, reportFileName, targetFiles, CoreFileType.REPORT_XML);

        return targetFiles;
    }

    private void addTargetSystemDiffFile(TFile targetDirectory, Set<IFileType> requestedFileTypes, String reportFileName,
            Map<CoreFileType, TFile> targetFiles, CoreFileType fileType)
    {
        if (requestedFileTypes.contains(fileType))
        {
            final TFile targetFile = new TFile(targetDirectory, reportFileName + fileType.getDefaultExtension());
            targetFiles.put(fileType, targetFile);
        }
    }

    @Override
    public List<BaselineInfo> getRecentlyUsedBaselineReports(BaselineType type)
    {
        assert type != null : "Parameter 'type' of method 'getRecentlyUsedBaselineReports' must not be null";
        // Delegates to the persistent handler, which keeps a separate recently used list per
        // baseline type.
        return m_persistentInfoHandler.getRecentlyUsedBaselineReports(type);
    }

    @Override
    public TFile getHiddenBaselinesDirectory()
    {
        return m_persistentInfoHandler.getHiddenBaselinesDirectory();
    }

    /**
     * Waits for the analyzers, then refuses to write when computation-failed issues exist, joining
     * their descriptions with single spaces into one error. On cancellation it returns null
     * instead of a result, so callers must handle null.
     */
    @Override
    public OperationResultWithOutcome<Map<IReport.Format, TFile>> createSystemDiffReport(IWorkerContext workerContext, TFile outputDirectory,
            Set<IReport.Format> reportFormats, String targetFileName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createReport' must not be null";
        assert outputDirectory != null : "Parameter 'outputDirectory' of method 'createReport' must not be null";
        assert reportFormats != null && !reportFormats.isEmpty() : "Parameter 'reportFormats' of method 'createReport' must not be empty";

        // Without a given name, a default name is derived from the current time.
        if (targetFileName == null)
        {
            targetFileName = createDefaultDiffFileName(new Date());
        }

        // Six weights following the count: 10+20+10+25+25+10 = 100. The first sub-task spends its
        // share waiting for the analyzers.
        workerContext.setNumberOfSteps(6, 10, 20, 10, 25, 25, 10);

        workerContext.beginSubTask("Waiting for analyzers to complete");
        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        analyzerExtension.waitForAnalyzersToComplete(workerContext);
        workerContext.endSubTask();

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        final IReportExtension reportExtension = getSoftwareSystem().getExtension(IReportExtension.class);
        // The current side of the diff is a report object with basic system info. The HTML writer
        // combines it with the computed SoftwareSystemDiff.
        final IReport currentReport = reportExtension.createReportObjectForBasicSystemInfo(workerContext);

        final OperationResultWithOutcome<Map<IReport.Format, TFile>> createReportResult = new OperationResultWithOutcome<>(
                "Creating report for system diff");

        final List<Issue> issues = getSystemDiffComputationErrorIssues();
        if (!issues.isEmpty())
        {
            final String message = issues.stream().map(i -> i.getDescription()).collect(Collectors.joining(" "));
            createReportResult.addError(ReportExtension.MessageCause.FAILED_TO_LOAD_BASELINE_SYSTEM_XML_REPORT, message);
            return createReportResult;
        }

        final SoftwareSystemDiff softwareSystemDiff = getSoftwareSystemDiff();
        // Once no computation-failed issue is present, a computed diff is expected to exist.
        assert softwareSystemDiff != null : "Missing systemDiff";

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        final Map<IReport.Format, TFile> outputFiles = new HashMap<>(2);

        if (reportFormats.contains(IReport.Format.HTML))
        {
            final SystemDiffHtmlWriter htmlWriter = new SystemDiffHtmlWriter(softwareSystemDiff, currentReport);

            final OperationResultWithOutcome<TFile> htmlReportResult = htmlWriter
                    .writeReport(new TFile(outputDirectory, targetFileName + CoreFileType.REPORT_HTML.getDefaultExtension()), null);
            createReportResult.addMessagesFrom(htmlReportResult);
            final TFile outcome = htmlReportResult.getOutcome();
            outputFiles.put(IReport.Format.HTML, outcome);
            // The outcome map is set only inside this branch, so a request with no HTML format
            // returns a result without an outcome.
            createReportResult.setOutcome(outputFiles);
        }

        return createReportResult;
    }

    /**
     * Turns off the local baseline and the system baseline while keeping a configured system
     * baseline path. The cached loaded baseline is dropped and the edited configuration is applied
     * through AnalyzerExtension.
     */
    @Override
    public OperationResult deactivateBaseline(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deactivateBaseline' must not be null";
        assert isLicensed() : "No licensed";

        final SystemDiffConfiguration diffConfiguration = getSystemDiffConfiguration();
        assert diffConfiguration.getBaselineType() != null : "No baseline active";

        final OperationResult result = new OperationResult("Deactivate Baseline");
        m_lastBaselineSystem = null;

        m_persistentInfoHandler.setLocalBaselineEnabled(result, false);

        // Works on a copy, so the live configuration changes only through
        // applyEditedConfiguration.
        final SystemDiffAnalyzerConfiguration diffAnalyzerConfiguration = getSystemDiffAnalyzerConfiguration().copy();
        final String systemBaselinePath = diffAnalyzerConfiguration.getBaselinePath();
        if (systemBaselinePath != null && !systemBaselinePath.isEmpty())
        {
            // Re-setting the same path with false keeps the path but disables the system baseline.
            diffAnalyzerConfiguration.setBaselinePath(systemBaselinePath, false);
        }
        else
        {
            // An enabled configuration without a path is disabled with an empty path. A disabled
            // configuration without a path is left unchanged.
            if (diffAnalyzerConfiguration.isEnabled())
            {
                diffAnalyzerConfiguration.setBaselinePath("", false);
            }
        }
        getSoftwareSystem().getExtension(AnalyzerExtension.class).applyEditedConfiguration(workerContext, diffAnalyzerConfiguration, true);
        return result;
    }

    /**
     * Creates an XML report with standard metric levels to serve as a new baseline. If it was
     * written into the baselines directory, it is registered as a Baseline child, replacing any
     * child for the same file. It is then made the active baseline of the given type, and the
     * modification is finished.
     */
    @Override
    public OperationResultWithOutcome<TFile> computeAndSetBaseline(IWorkerContext workerContext, String fileName, TFile baselineDirectory,
            String baselineDescription, BaselineType baselineType)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateDelta' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'computeAndSetBaseline' must not be empty";
        assert baselineDirectory != null : "Parameter 'baselineDirectory' of method 'computeDiff' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'computeAndSetBaseline' must not be null";
        assert isLicensed() : "No licensed";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>(
                "Creating baseline report and trigger computation of system diff");

        final IReportExtension reportExtension = getSoftwareSystem().getExtension(IReportExtension.class);
        final IReportExtension.CreateReportRequest createReportRequest = new IReportExtension.CreateReportRequest();
        createReportRequest.setReportFileName(fileName);
        createReportRequest.setReportDirectory(baselineDirectory);
        createReportRequest.setReportFormats(EnumSet.of(IReport.Format.XML));

        if (baselineDescription != null)
        {
            createReportRequest.setReportDescription(baselineDescription);
        }
        createReportRequest.setMetricLevels(IReportExtension.CreateReportRequest.STANDARD_METRIC_LEVELS);
        workerContext.working("Create baseline report", true);
        final OperationResultWithOutcome<CreateReportResult> createReportResult = reportExtension.createReport(workerContext, createReportRequest);
        result.addMessagesFrom(createReportResult);

        // If report creation fails, the cache is cleared and the method returns without setting
        // any baseline.
        if (result.isFailure())
        {
            m_lastBaselineSystem = null;
            return result;
        }

        final TFile baselineReport = createReportResult.getOutcome().getTargetFile(IReport.Format.XML);
        assert baselineReport != null : "baselineReport must not be null!";
        result.setOutcome(baselineReport);

        // Only reports written into the system's baselines directory are mirrored as model
        // children. Reports written elsewhere are just set as the baseline.
        if (FileUtility.refersToSameFile(baselineDirectory, getBaselinesDirectory().getFile()))
        {
            final BaselinesDirectory baselinesDirectory = getBaselinesDirectory();
            final Baseline existingBaseline = baselinesDirectory.getUniqueChild(namedElement -> {
                if (namedElement instanceof Baseline)
                {
                    return FileUtility.areEqual(baselineReport, ((Baseline) namedElement).getFile());
                }
                return false;
            }, Baseline.class);

            // The child for the same file is removed first, so that directory keeps a single
            // Baseline for this report.
            if (existingBaseline != null)
            {
                existingBaseline.remove();
            }
            try
            {
                final BaselineReader reader = new BaselineReader();
                final OperationResultWithOutcome<BaselineInfo> infoResult = reader.read(baselineReport);
                // A failed header read returns before setBaseline, so the new report exists on
                // disk but is not activated.
                if (infoResult.isFailure())
                {
                    result.addMessagesFrom(infoResult);
                    return result;
                }
                // The creation time comes from the report's own header info. A null description
                // becomes the empty string.
                final Baseline baseline = new Baseline(baselinesDirectory, baselineReport,
                        getSoftwareSystem().getUniqueExistingChild(Files.class), this, infoResult.getOutcome().getCreationTime(),
                        baselineDescription != null ? baselineDescription : "");
                baselinesDirectory.addChild(baseline);
            }
            catch (final Exception e)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, "Failed to process report file '" + baselineReport + "'", e);
            }
        }
        setBaseline(workerContext, baselineType, baselineReport);

        // Finishing with BASELINE_MODIFIED lets the rest of the system react to the new baseline
        // child and the new active baseline.
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.BASELINE_MODIFIED), result);
        return result;
    }

    @Override
    public List<Issue> getSystemDiffComputationErrorIssues()
    {
        // Returns an empty list when unlicensed, so callers need no separate license check. The
        // same holds for the two accessibility getters below.
        return isLicensed() ? getSystemDiffAnalyzerConfigurationFile().getIssues(CoreIssueId.SYSTEM_DIFF_COMPUTATION_FAILED) : Collections.emptyList();
    }

    @Override
    public List<Issue> getSystemBaselineNotAccessibleIssues()
    {
        return isLicensed() ? getSystemDiffAnalyzerConfigurationFile().getIssues(CoreIssueId.SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE)
                : Collections.emptyList();
    }

    @Override
    public List<Issue> getLocalBaselineNotAccessibleIssues()
    {
        return isLicensed() ? getSystemDiffAnalyzerConfigurationFile().getIssues(CoreIssueId.SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE)
                : Collections.emptyList();
    }

    /**
     * Message cause for the warning from addBaseline. Both the standard and the presentation names
     * are derived from the constant name.
     */
    private enum BaselineMessageCause implements OperationResult.IMessageCause
    {
        NO_CHILD_OF_BASELINES_DIRECTORY;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Errors for a missing or unreadable file are recorded, but the method continues: it stores
     * the path, updates the recently used list and applies the configuration. The path is stored
     * relative to the system directory, either in the analyzer configuration (system) or in the
     * persistent handler (local).
     */
    @Override
    public OperationResult setBaseline(IWorkerContext workerContext, BaselineType baselineType, TFile baseline)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setBaseline' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'setBaseline' must not be null";
        assert baseline != null : "Parameter 'baselinet' of method 'setBaseline' must not be null";
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'setBaseline' must not be null";

        LOGGER.info("Set " + StringUtility.firstCharacterCase(baselineType.getPresentationName(), true) + " baseline: "
                + FileUtility.getCanonicalFilePath(baseline));

        final OperationResult result = new OperationResult("Set " + baselineType.getPresentationName() + " baseline");
        // No early return here, so a missing file still becomes the configured baseline with the
        // error in the result. checkBaselineIssues later reports it as an issue on the
        // configuration file.
        if (!baseline.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND,
                    baselineType.getPresentationName() + " baseline '" + baseline.getNormalizedAbsolutePath() + "' not found.");
        }
        else if (!baseline.canRead())
        {
            result.addError(IOMessageCause.NO_PERMISSION,
                    "No permission to read " + baselineType.getPresentationName() + " baseline '" + baseline.getNormalizedAbsolutePath() + "'.");
        }

        final String baselinePath = FileUtility.calculateRelativePath(baseline, softwareSystem.getSystemDirectoryFile());
        LOGGER.info("Use baseline path: " + baselinePath);

        final SystemDiffAnalyzerConfiguration diffConfiguration = getSystemDiffAnalyzerConfiguration().copy();

        // Both caches are cleared before the switch, so the next diff rebuilds the configuration
        // and reloads the report.
        m_lastBaselineSystem = null;
        m_diffConfiguration = null;
        switch (baselineType)
        {
        case SYSTEM:
            // Choosing a system baseline turns off the local baseline and enables the system path
            // in the edited copy.
            m_persistentInfoHandler.setLocalBaselineEnabled(result, false);
            diffConfiguration.setBaselinePath(baselinePath, true);
            break;
        case LOCAL:
            // For a local baseline the analyzer configuration copy is applied unchanged, so the
            // system baseline path and flag stay as they were.
            m_persistentInfoHandler.setLocalBaseline(baseline, baselinePath, true, result);
            break;
        default:
            assert false : "Unhandled baseline type: " + baselineType;
            break;
        }

        // Baselines of both types are added to the recently used list, which is kept per type.
        m_persistentInfoHandler.addLastRecentlyUsed(baseline, baselineType);

        softwareSystem.getExtension(AnalyzerExtension.class).applyEditedConfiguration(workerContext, diffConfiguration, true);
        return result;
    }

    /**
     * For SYSTEM, the enabled flag is toggled on a copy, which is then applied. For LOCAL, the
     * persisted flag is toggled and an unchanged copy is applied, so the change still goes through
     * AnalyzerExtension. The assertions require the baseline to be configured and, for SYSTEM, the
     * state to actually change.
     */
    @Override
    public OperationResult enableBaseline(IWorkerContext workerContext, BaselineType baselineType, boolean enable)
    {
        assert isLicensed() : "Not licensed";
        assert workerContext != null : "Parameter 'workerContext' of method 'enableBaseline' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'enableBaseline' must not be null";

        final OperationResult result = new OperationResult((enable ? "Enable " : "Disable ") + baselineType.getPresentationName() + " baseline");
        final SystemDiffConfiguration systemDiffConfiguration = getSystemDiffConfiguration();
        final SystemDiffAnalyzerConfiguration originalSystemDiffAnalyzerConfiguration = getSystemDiffAnalyzerConfiguration();
        final SystemDiffAnalyzerConfiguration editedSystemDiffAnalyzerConfiguration = originalSystemDiffAnalyzerConfiguration.copy();

        // Only the configuration cache is cleared here; m_lastBaselineSystem is left as is, and
        // computeSystemDiff's file and time check decides on reuse.
        m_diffConfiguration = null;
        switch (baselineType)
        {
        case SYSTEM:
            assert systemDiffConfiguration.getSystemBaseline() != null : "Method 'enableBaseline': No system baseline configured";
            assert editedSystemDiffAnalyzerConfiguration.isEnabled() != enable : "System baseline already " + (enable ? "enabled" : "disabled");

            editedSystemDiffAnalyzerConfiguration.setEnabled(enable);
            result.addMessagesFromAndSetOutcome(getSoftwareSystem().getExtension(AnalyzerExtension.class)
                    .applyEditedConfiguration(workerContext, editedSystemDiffAnalyzerConfiguration, true));
            break;
        case LOCAL:
            assert systemDiffConfiguration.getLocalBaseline() != null : "Method 'enableBaseline': No local baseline configured";
            m_persistentInfoHandler.setLocalBaselineEnabled(result, enable);
            result.addMessagesFromAndSetOutcome(getSoftwareSystem().getExtension(AnalyzerExtension.class)
                    .applyEditedConfiguration(workerContext, editedSystemDiffAnalyzerConfiguration, true));
            break;
        default:
            assert false : "Unhandled baseline type: " + baselineType;
            break;
        }

        return result;
    }

    /**
     * Removes the local baseline entry from the persistent handler, then reapplies an unchanged
     * copy of the analyzer configuration. This drops the cached configuration and lets the change
     * pass through AnalyzerExtension.
     */
    @Override
    public OperationResult deleteLocalBaselineConfiguration(IWorkerContext workerContext)
    {
        assert isLicensed() : "Not licensed";
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteLocalBaselineConfiguration' must not be null";

        final OperationResult result = new OperationResult("Delete local baseline configuration");

        final SystemDiffConfiguration systemDiffConfiguration = getSystemDiffConfiguration();
        m_diffConfiguration = null;
        assert systemDiffConfiguration.getLocalBaseline() != null : "Method 'enableBaseline': No local baseline configured";
        m_persistentInfoHandler.deleteLocalBaselineEntry(result);

        result.addMessagesFromAndSetOutcome(getSoftwareSystem().getExtension(AnalyzerExtension.class)
                .applyEditedConfiguration(workerContext, getSystemDiffAnalyzerConfiguration().copy(), true));
        return result;
    }

    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";

        // The directory existence is checked before the delta detector compares files, so
        // detection works with a current directory state.
        getBaselinesDirectory().checkExistence();

        // Registers the baselines directory with the detector, so files of type BASELINE there are
        // compared with the model. Every Baseline counts as existing, and changes are reported
        // back under this extension's key.
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return SystemDiffExtension.this;
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exists' must not be null";
                return modifiableFile instanceof Baseline;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return getBaselinesDirectory();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.BASELINE);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                return "Baseline";
            }
        });
    }

    /**
     * Applies detected changes. Modified files reload their Baseline, deleted ones are removed
     * from the model, and added ones are read and added. Only additions put messages into result.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return SystemDiffExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof Baseline : "Unexpected class in method 'visitModified': " + modified;
                // Passing the existing Baseline makes addBaseline reload it with the file's
                // current modification time instead of creating a new child.
                addBaseline(modified.getFile(), (Baseline) modified);
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof Baseline : "Unexpected class in method 'visitDeleted': " + deleted;
                final Baseline toBeRemoved = (Baseline) deleted;
                toBeRemoved.remove();
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                // Passing null makes addBaseline read the file's header and create a new child. A
                // file that cannot be read is skipped without a message.
                result.addMessagesFrom(addBaseline(file, null));
            }
        }, true);
    }

    /**
     * Accepts only files whose parent directory is the baselines directory. Others get a warning
     * and are not added. The finally block runs finishModification on every path, including that
     * early warning return.
     */
    @Override
    public OperationResultWithOutcome<Baseline> addBaseline(IWorkerContext workerContext, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addBaseline' must not be null";
        assert file != null : "Parameter 'file' of method 'addBaseline' must not be null";
        assert isLicensed() : "No licensed";

        final OperationResultWithOutcome<Baseline> result = new OperationResultWithOutcome<>("Adding file as baseline");

        final BaselinesDirectory baselines = getBaselinesDirectory();
        try
        {
            if (!FileUtility.areEqual(baselines.getFile(), file.getParentFile()))
            {
                result.addWarning(BaselineMessageCause.NO_CHILD_OF_BASELINES_DIRECTORY, "Baseline has not been added to 'Baselines' directory.");
                return result;
            }

            // An existing child for the same file is reused, so adding a file again reloads it
            // rather than creating a duplicate Baseline.
            final Baseline existing = baselines.getChildren(Baseline.class).stream().filter(b -> FileUtility.areEqual(file, b.getFile())).findFirst()
                    .orElse(null);
            result.addMessagesFrom(addBaseline(file, existing));

            return result;
        }
        finally
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.BASELINE_MODIFIED), result);
        }
    }

    /**
     * With a null baseline, the file header is read and a new child is created. Any read failure
     * or exception returns an empty result without messages, so the file is silently left out.
     * With an existing baseline, it is marked reloaded with the file's current modification time.
     */
    private OperationResult addBaseline(TFile file, Baseline baseline)
    {
        assert file != null : "Parameter 'contentFile' of method 'addBaseline' must not be null";

        final OperationResultWithOutcome<Baseline> loadResult = new OperationResultWithOutcome<>("Adding baseline to model");

        final BaselinesDirectory baselinesDirectory = getBaselinesDirectory();

        if (baseline == null)
        {
            try
            {
                final OperationResultWithOutcome<BaselineInfo> infoResult = new BaselineReader().read(file);
                if (!infoResult.isSuccess())
                {
                    return loadResult;
                }
                final BaselineInfo info = infoResult.getOutcome();

                baseline = new Baseline(baselinesDirectory, file, getSoftwareSystem().getUniqueExistingChild(Files.class), this, info.getCreationTime(),
                        info.getDescription());
                baselinesDirectory.addChild(baseline);
            }
            catch (final Exception intentionallyIgnored)
            {
                // The baseline is not added.
                return loadResult;
            }
        }
        else
        {
            baseline.reloaded(file.lastModified(), false);
        }

        // Both paths mark the baseline as present on disk and reset its timestamp before returning
        // it as the outcome.
        baseline.setExistsOnDisk(true);
        baseline.resetTimestamp();
        TrueZipFacade.clear(file);

        loadResult.setOutcome(baseline);
        return loadResult;
    }

    /**
     * Built on first use and cached until a change method sets the field to null. When unlicensed,
     * the result has no baselines and both flags are false.
     */
    @Override
    public SystemDiffConfiguration getSystemDiffConfiguration()
    {
        if (m_diffConfiguration == null)
        {
            if (isLicensed())
            {
                final SystemDiffAnalyzerConfiguration analyzerConfiguration = getSystemDiffAnalyzerConfiguration();

                final String systemBaselinePath = analyzerConfiguration.getBaselinePath();
                boolean isSystemBaselineEnabled = analyzerConfiguration.isEnabled();

                TFile systemBaseline = null;
                if (systemBaselinePath != null && !systemBaselinePath.isEmpty())
                {
                    if (FileUtility.isRelativePath(systemBaselinePath))
                    {
                        // A relative stored path is resolved against the system directory, the
                        // same rule used by checkBaselineIssues.
                        systemBaseline = new TFile(getSoftwareSystem().getSystemDirectoryFile(), systemBaselinePath);
                    }
                    else
                    {
                        systemBaseline = new TFile(systemBaselinePath);
                    }
                }
                else if (isSystemBaselineEnabled)
                {
                    // An enabled system baseline without a path is treated as disabled: an empty
                    // path with enabled true yields a null system file and a false flag.
                    LOGGER.warn("Disable system baseline usage because no system baseline specified.");
                    isSystemBaselineEnabled = false;
                }
                // A null local info means no local baseline, giving a null file and a false local
                // flag.
                final StrictPair<TFile, Boolean> localBaselineInfo = m_persistentInfoHandler
                        .getLocalBaselineInfo(getSoftwareSystem().getSystemDirectoryFile());
                m_diffConfiguration = new SystemDiffConfiguration(systemBaseline, isSystemBaselineEnabled,
                        localBaselineInfo != null ? localBaselineInfo.getFirst() : null, localBaselineInfo != null ? localBaselineInfo.getSecond() : false);
            }
            else
            {
                m_diffConfiguration = new SystemDiffConfiguration(null, false, null, false);
            }
        }
        return m_diffConfiguration;
    }

    /**
     * Rebases the stored baseline paths after the system was saved to a new location. A relative
     * path such as "baselines/b.xml" is resolved against the old system directory, and the
     * resulting file is then made relative to the new one. Both caches are cleared, and
     * BASELINE_MODIFIED is signalled.
     */
    @Override
    public void savedAs(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, EnumSet<Modification> modifications,
            TFile oldSystemDirectory, OperationResult result, boolean baseDirectoryChanged)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'savedAs' must not be null";
        assert oldSystemDirectory != null : "Parameter 'oldSystemDirectory' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";

        if (isLicensed())
        {
            final SystemDiffAnalyzerConfiguration systemDiffAnalyzerConfiguration = getSystemDiffAnalyzerConfiguration();
            final String systemBaselinePath = systemDiffAnalyzerConfiguration.getBaselinePath();

            if (systemBaselinePath != null && !systemBaselinePath.isEmpty())
            {
                // Relative stored baseline paths are resolved against the old system directory
                // first. The result is then made relative to the new directory.
                final TFile systemBaseline = FileUtility.isRelativePath(systemBaselinePath) ? new TFile(oldSystemDirectory, systemBaselinePath)
                        : new TFile(systemBaselinePath);
                final String newSystemBaselinePath = FileUtility.calculateRelativePath(systemBaseline, getSoftwareSystem().getSystemDirectoryFile());

                // This updates the live configuration, not a copy, and keeps the current enabled
                // flag.
                systemDiffAnalyzerConfiguration.setBaselinePath(newSystemBaselinePath, systemDiffAnalyzerConfiguration.isEnabled());
            }

            final String localBaselinePath = m_persistentInfoHandler.getLocalBaselinePath();
            if (localBaselinePath != null && !localBaselinePath.isEmpty())
            {
                final TFile localBaseline = FileUtility.isRelativePath(localBaselinePath) ? new TFile(oldSystemDirectory, localBaselinePath)
                        : new TFile(localBaselinePath);
                final String newLocalBaselinePath = FileUtility.calculateRelativePath(localBaseline, getSoftwareSystem().getSystemDirectoryFile());
                // The local baseline keeps its enabled state while its stored path is rewritten.
                m_persistentInfoHandler.setLocalBaseline(localBaseline, newLocalBaselinePath, m_persistentInfoHandler.isLocalBaselineEnabled(), result);
            }

            m_diffConfiguration = null;
            m_lastBaselineSystem = null;
            modifications.add(Modification.BASELINE_MODIFIED);
        }
    }

    /**
     * The first pass checks whether the configured system or local baseline is among the baselines
     * to delete. The second deletes each file, its persistent entry and its model child. If a
     * configured baseline was hit, the caches are cleared and the configuration is reapplied;
     * otherwise only finishModification runs.
     */
    @Override
    public OperationResult deleteBaselines(IWorkerContext workerContext, List<Baseline> baselines)
    {
        assert isLicensed() : "No licensed";
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteBaselines' must not be null";
        assert baselines != null && !baselines.isEmpty() : "Parameter 'baselines' of method 'deleteBaselines' must not be empty";

        final OperationResult result = new OperationResult("Delete baseline(s)");

        final SystemDiffConfiguration diffConfiguration = getSystemDiffConfiguration();
        final TFile systemBaselineFile = diffConfiguration.getSystemBaseline();
        final TFile localBaselineFile = diffConfiguration.getLocalBaseline();

        boolean deletedSystemBaseline = false;
        boolean deletedLocalBaseline = false;

        // When neither baseline is configured, the detection pass is skipped and both flags stay
        // false.
        if (systemBaselineFile != null || localBaselineFile != null)
        {
            for (final Baseline nextBaseline : baselines)
            {
                // Each flag stops its comparison once set, since a single match is enough.
                if (!deletedSystemBaseline)
                {
                    if (FileUtility.refersToSameFile(systemBaselineFile, nextBaseline.getFile()))
                    {
                        deletedSystemBaseline = true;
                    }
                }

                if (!deletedLocalBaseline)
                {
                    if (FileUtility.refersToSameFile(localBaselineFile, nextBaseline.getFile()))
                    {
                        deletedLocalBaseline = true;
                    }
                }
            }
        }

        for (final Baseline nextBaseline : baselines)
        {
            // The persistent handler is told about every deleted file before the file and the
            // model child are removed.
            m_persistentInfoHandler.deleted(nextBaseline.getFile(), result);
            SoftwareSystemFilesDirectory.removeFile(nextBaseline.getFile(), false, result);
            nextBaseline.remove();
        }

        if (deletedSystemBaseline || deletedLocalBaseline)
        {
            m_diffConfiguration = null;
            m_lastBaselineSystem = null;
            final SystemDiffAnalyzerConfiguration diffAnalyzerConfiguration = getSystemDiffAnalyzerConfiguration().copy();

            // Only the system baseline path is cleared and disabled here. For a deleted local
            // baseline, the configuration copy is reapplied unchanged.
            if (deletedSystemBaseline)
            {
                diffAnalyzerConfiguration.setBaselinePath("", false);
            }
            getSoftwareSystem().getExtension(AnalyzerExtension.class).applyEditedConfiguration(workerContext, diffAnalyzerConfiguration, true);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.BASELINE_MODIFIED), result);
        }
        return result;
    }

}
