/*
 * Builds a diff of the software system against a baseline system and attaches it to the analyzer
 * result. createDiff runs differ and processor objects one after another: basic system info,
 * metrics, workspace, then six kinds of issues, then resolutions if the virtual-models feature is
 * available. Each stage adds its own summary node under one SoftwareSystemDiff. Progress is
 * reported through the worker context, and cancellation is checked after each stage. The static
 * findDiffFor methods then look up the diff node that belongs to a given current model element.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controllerinterface.system.ReportController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.MetricsDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceDiff;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Holds the current system and the feature set, which decide the optional stages (duplicate code,
 * resolutions); one instance can run createDiff several times.
 */
public final class DiffProcessingExecution
{
    private final SoftwareSystem system;
    /**
     * Asserted non-empty in the constructor; createDiff only checks it for DUPLICATE_CODE and
     * VIRTUAL_MODELS.
     */
    private final Set<SonargraphFeature> availableFeatures;

    public DiffProcessingExecution(SoftwareSystem softwareSystem, Set<SonargraphFeature> availableFeatures)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DiffProcessingExecution' must not be null";
        assert availableFeatures != null && !availableFeatures.isEmpty() : "Parameter 'availableFeatures' of method 'DiffProcessingExecution' must not be empty";

        this.system = softwareSystem;
        this.availableFeatures = availableFeatures;
    }

    /**
     * Each stage can return early when the worker context reports cancellation. Because systemDiff
     * is added to analyzerResult only at the very end, a canceled run leaves the analyzer result
     * without any diff.
     */
    public void createDiff(IWorkerContext workerContext, AnalyzerResult analyzerResult, ISoftwareSystem baselineSystem,
            SystemInfoProcessor baselineSystemInfoProcessor, BaselineType baselineType, TFile baselineReport)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'execute' must not be null";
        assert analyzerResult != null : "Parameter 'analyzerResult' of method 'execute' must not be null";
        assert baselineSystem != null : "Parameter 'baselineSystem' of method 'execute' must not be null";
        assert baselineSystemInfoProcessor != null : "Parameter 'baselineSystemInfoProcessor' of method 'execute' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'execute' must not be null";
        assert baselineReport != null : "Parameter 'baselineReport' of method 'execute' must not be null";

        // The current system's report is built once and shared by the basic and metric processors,
        // so both compare against the same snapshot.
        final ReportController reportExtension = system.getExtension(ReportController.class);
        final IReport currentSystemReport = reportExtension.buildReport(workerContext);

        // Basic, metric and workspace diffs run as a single progress step, closed by the endStep
        // call below.
        workerContext.working("Create basic system diff", true);
        // The root diff keeps the baseline's timestamp, context info and type, plus the baseline
        // report file.
        final SoftwareSystemDiff systemDiff = new SoftwareSystemDiff(analyzerResult, baselineReport, baselineSystem.getTimestamp(),
                baselineSystem.getContextInfo(), baselineType);
        final BasicSystemInfoDiffProcessor basicDiffProcessor = new BasicSystemInfoDiffProcessor(baselineSystem, baselineSystemInfoProcessor, system,
                currentSystemReport);
        basicDiffProcessor.createDiffs(systemDiff);
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        /* create summary structure for metric diffs */
        final MetricsDiff metricDiff = new MetricsDiff(systemDiff);
        // The MetricsDiff node is attached to the root before the processor fills it, so the
        // metric diffs are created under a node that is already in the tree.
        systemDiff.addChild(metricDiff);

        /* create and process metric diffs */
        final MetricDiffProcessor metricDiffProcessor = new MetricDiffProcessor(baselineSystem, baselineSystemInfoProcessor, system,
                currentSystemReport);
        metricDiffProcessor.createDiffs(metricDiff);
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // The workspace diff wraps the current system's single Workspace child; the workspace
        // processor fills it below.
        final WorkspaceDiff workspaceDiff = new WorkspaceDiff(systemDiff, system.getUniqueExistingChild(Workspace.class));
        systemDiff.addChild(workspaceDiff);

        /* create and process workspace diffs */
        final WorkspaceDiffProcessor workspaceDiffProcessor = new WorkspaceDiffProcessor(baselineSystem, baselineSystemInfoProcessor, system);
        workspaceDiffProcessor.createDiffs(workspaceDiff);

        // The step is ended before the cancel check, so the progress step is closed even when the
        // run stops here.
        workerContext.endStep();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        workerContext.working("Create issues diff", true);
        // The six work items match the six issue stages below. The duplicate-code item is
        // completed even when that stage is skipped, so the block always adds up.
        workerContext.beginBlockOfWork(6);
        final IssuesDiff issuesDiff = new IssuesDiff(systemDiff);
        systemDiff.addChild(issuesDiff);

        // A single cache is shared by all six issue differs, so a fully qualified name worked out
        // for an element by one differ can be reused by the later ones.
        final Map<NamedElement, String> namedElementToFqNameCache = new THashMap<>();
        // LinkedHashSet drops duplicate issues but keeps the model's order. All issue differs
        // receive these same two set instances.
        final Set<Issue> allCurrentIssues = new LinkedHashSet<>(system.getCurrentModel().getIssueList(new IssueFilter()).getIssues());
        // The cast picks the Predicate overload of getIssues.
        final Set<IIssue> allBaselineIssues = new LinkedHashSet<>(baselineSystemInfoProcessor.getIssues((Predicate<IIssue>) null));

        // Line-based issues are diffed first; the named-element, dependency, threshold,
        // cycle-group and duplicate-code differs follow in this fixed order, each into the same
        // IssuesDiff.
        final LineIssueDiffProcessor lineBasedIssueDiffProcessor = new LineIssueDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                allBaselineIssues, system, allCurrentIssues, namedElementToFqNameCache);
        lineBasedIssueDiffProcessor.createDiffs(issuesDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final NonLineIssueDiffProcessor namedElementIssueDiffProcessor = new NonLineIssueDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                allBaselineIssues, system, allCurrentIssues, namedElementToFqNameCache);
        namedElementIssueDiffProcessor.createDiffs(issuesDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final DependencyIssueDiffProcessor dependencyIssueDiffProcessor = new DependencyIssueDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, allBaselineIssues, system, allCurrentIssues, namedElementToFqNameCache);
        dependencyIssueDiffProcessor.createDiffs(issuesDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final ThresholdViolationIssueDiffer thresholdDiffProcessor = new ThresholdViolationIssueDiffer(baselineSystem, baselineSystemInfoProcessor,
                allBaselineIssues, system, allCurrentIssues, namedElementToFqNameCache);
        thresholdDiffProcessor.createDiffs(issuesDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final CycleGroupIssueDiffer cycleGroupIssueDiffProcessor = new CycleGroupIssueDiffer(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues,
                system, allCurrentIssues, namedElementToFqNameCache);
        cycleGroupIssueDiffProcessor.createDiffs(issuesDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Duplicate code blocks are only diffed when the feature is licensed or available;
        // otherwise the IssuesDiff holds no DuplicateCodeBlockIssueDiff children.
        if (availableFeatures.contains(SonargraphFeature.DUPLICATE_CODE))
        {
            final DuplicateCodeBlockDiffer duplicateIssueDiffProcessor = new DuplicateCodeBlockDiffer(baselineSystem, baselineSystemInfoProcessor,
                    allBaselineIssues, system, allCurrentIssues, namedElementToFqNameCache);
            duplicateIssueDiffProcessor.createDiffs(issuesDiff);
        }
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }
        workerContext.endStep();

        // The resolutions step is opened and ended even when VIRTUAL_MODELS is missing, so the
        // progress steps stay the same for both cases.
        workerContext.working("Create resolutions diff", true);
        if (availableFeatures.contains(SonargraphFeature.VIRTUAL_MODELS))
        {
            // A cancel inside processResolutionsDiff only returns from that method, so the check
            // here is what stops createDiff.
            processResolutionsDiff(workerContext, baselineSystem, baselineSystemInfoProcessor, systemDiff);
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
        }
        workerContext.endStep();

        // Only reached when no stage was canceled; this is the single point where the finished
        // diff becomes visible in the analyzer result.
        analyzerResult.addChild(systemDiff);
    }

    /**
     * Runs seven resolution differs into one ResolutionsDiff: ignore, fix and to-do definitions,
     * then delete, move, rename and move-rename refactorings. Each differ completes one of the
     * seven work items.
     */
    private void processResolutionsDiff(IWorkerContext workerContext, ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystemDiff systemDiff)
    {
        workerContext.beginBlockOfWork(7);

        final ResolutionsDiff resolutionsDiff = new ResolutionsDiff(systemDiff);
        // Attached before any differ runs, so even a canceled run leaves a ResolutionsDiff node,
        // possibly partly filled, in systemDiff.
        systemDiff.addChild(resolutionsDiff);

        final IgnoreDefinitionDiffer ignoreResolutionProcessor = new IgnoreDefinitionDiffer(baselineSystem, baselineSystemInfoProcessor, system);
        ignoreResolutionProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final FixDefinitionDiffer fixResolutionProcessor = new FixDefinitionDiffer(baselineSystem, baselineSystemInfoProcessor, system);
        fixResolutionProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final ToDoDefinitionDiffer todoResolutionProcessor = new ToDoDefinitionDiffer(baselineSystem, baselineSystemInfoProcessor, system);
        todoResolutionProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final DeleteRefactoringDiffProcessor deleteRefactoringProcessor = new DeleteRefactoringDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                system);
        deleteRefactoringProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final MoveRefactoringDiffProcessor moveRefactoringProcessor = new MoveRefactoringDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                system);
        moveRefactoringProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final RenameRefactoringDiffs renameRefactoringProcessor = new RenameRefactoringDiffs(baselineSystem, baselineSystemInfoProcessor, system);
        renameRefactoringProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final MoveRenameRefactoringDiffProcessor moveRenameRefactoringProcessor = new MoveRenameRefactoringDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, system);
        moveRenameRefactoringProcessor.createDiffs(resolutionsDiff);
        workerContext.workItemCompleted();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }
    }

    /**
     * Given a current element, find its corresponding diff
     * or null if it cannot be found.
     */
    public static IDiffElement findDiffFor(SoftwareSystemDiff diff, Element element)
    {
        // Lookup is by object identity (==) on current-model elements, so an equal but distinct
        // instance is not found. The first matching instanceof branch wins; any other element type
        // gives null.
        assert diff != null : "Parameter 'diff' of method 'findDiffFor' must not be null";
        assert element != null : "Parameter 'element' of method 'findDiffFor' must not be null";

        // Modules and root directory paths are both found by searching the workspace diff subtree.
        if ((element instanceof com.landavex.sonargraph.core.model.workspace.Module) || (element instanceof RootDirectoryPath))
        {
            return findWorkspaceDiff(diff, element);
        }
        else if (element instanceof Issue)
        {
            return findIssueDiff(diff, element);
        }
        else if (element instanceof DuplicateCodeBlockOccurrence)
        {
            return findOccurrenceDiff(diff, element);
        }
        else if (element instanceof DuplicateCodeBlock)
        {
            return findDuplicateCodeBlockDiff(diff, element);
        }
        else if (element instanceof Resolution)
        {
            return findResolutionDiff(diff, element);
        }
        else if (element instanceof CycleGroup)
        {
            return findCycleGroupDiff(diff, element);
        }
        else if (element instanceof NamedElementProxy)
        {
            // A proxy is matched through the element it wraps, against the cyclic-element diffs.
            return findCyclicElementDiff(diff, element);
        }

        return null;
    }

    /**
     * Finds the duplicate-code issue diff whose current issue affects this block. Diffs without a
     * current side, which exist only in the baseline, are skipped before the cast.
     */
    private static IDiffElement findDuplicateCodeBlockDiff(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (final DuplicateCodeBlockIssueDiff dupIssueDiff : issuesDiff.getChildren(DuplicateCodeBlockIssueDiff.class))
        {
            if (dupIssueDiff.getCurrent() != null && ((DuplicateCodeBlockIssue) dupIssueDiff.getCurrent()).getAffectedElement() == element)
            {
                return dupIssueDiff;
            }
        }
        return null;
    }

    /**
     * Compares each resolution definition diff's current side to the element, with no null check
     * needed since == with null simply fails.
     */
    private static IDiffElement findResolutionDiff(SoftwareSystemDiff diff, Element element)
    {
        final ResolutionsDiff resolutionsDiff = diff.getUniqueExistingChild(ResolutionsDiff.class);
        for (final ResolutionDefinitionDiff resolutionDiff : resolutionsDiff.getChildren(ResolutionDefinitionDiff.class))
        {
            if (resolutionDiff.getCurrent() == element)
            {
                return resolutionDiff;
            }
        }
        return null;
    }

    /**
     * Same as the duplicate-block search, but over cycle-group issue diffs and their affected
     * CycleGroup.
     */
    private static IDiffElement findCycleGroupDiff(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (final CycleGroupIssueDiff cycleIssuDiff : issuesDiff.getChildren(CycleGroupIssueDiff.class))
        {
            if (cycleIssuDiff.getCurrent() != null && ((CycleGroupIssue) cycleIssuDiff.getCurrent()).getAffectedElement() == element)
            {
                return cycleIssuDiff;
            }
        }
        return null;
    }

    private static IDiffElement findCyclicElementDiff(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        // The wrapped element is pulled out once, before the loops, and compared by identity with
        // each CyclicElementDiff's current element in every cycle-group issue diff.
        final Element proxiedElement = ((NamedElementProxy) element).getElement();
        for (final CycleGroupIssueDiff cycleIssueDiff : issuesDiff.getChildren(CycleGroupIssueDiff.class))
        {
            for (final CyclicElementDiff cycleElement : cycleIssueDiff.getChildren(CyclicElementDiff.class))
            {
                if (cycleElement.getCurrent() == proxiedElement)
                {
                    return cycleElement;
                }
            }
        }
        return null;
    }

    /**
     * Two-level search: first the issue diff whose affected block is the occurrence's parent, then
     * that diff's occurrence children. If no child matches, the outer loop keeps going to later
     * issue diffs.
     */
    private static IDiffElement findOccurrenceDiff(SoftwareSystemDiff diff, Element element)
    {
        final DuplicateCodeBlockOccurrence occ = (DuplicateCodeBlockOccurrence) element;

        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);

        for (final DuplicateCodeBlockIssueDiff dupIssueDiff : issuesDiff.getChildren(DuplicateCodeBlockIssueDiff.class))
        {
            if (dupIssueDiff.getCurrent() != null && ((DuplicateCodeBlockIssue) dupIssueDiff.getCurrent()).getAffectedElement() == occ.getParent())
            {
                for (final DuplicateCodeBlockOccurrenceDiff dupOccurrenceDiff : dupIssueDiff.getChildren(DuplicateCodeBlockOccurrenceDiff.class))
                {
                    if (dupOccurrenceDiff.getCurrent() == element)
                    {
                        return dupOccurrenceDiff;
                    }
                }
            }
        }
        return null;
    }

    private static IDiffElement findWorkspaceDiff(SoftwareSystemDiff diff, Element element)
    {
        final WorkspaceDiff workspaceDiff = diff.getUniqueExistingChild(WorkspaceDiff.class);
        // Searches all descendants, not only direct children, so modules and root directory paths
        // at any depth of the workspace diff are found.
        for (final IDiffElement wd : workspaceDiff.getChildrenRecursively(IDiffElement.class))
        {
            if (wd.getCurrentElement() == element)
            {
                return wd;
            }
        }
        return null;
    }

    private static IDiffElement findIssueDiff(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        // Only direct children of IssuesDiff are checked; cyclic elements and occurrences nested
        // lower down are handled by their own branches above.
        for (final IIssueDiff irDiff : issuesDiff.getChildren(IIssueDiff.class))
        {
            if (irDiff.getCurrent() == element)
            {
                return irDiff;
            }
        }
        return null;
    }
}
