/*
 * Builds a SoftwareSystemDiff that compares the analysed SoftwareSystem with a baseline system. It
 * also offers lookups that find the diff node for a current model element. execute runs a fixed
 * chain of processors: basic system info, then metrics, then workspace, then six issue processors,
 * then, if the feature is available, seven resolution processors. Each processor fills a child
 * node that is added to the diff before it runs. The issue processors share one pair of issue sets
 * and one name cache. The finished diff is attached to the AnalyzerResult only when no
 * cancellation check fired. The static findDiffFor family then maps a current model element to its
 * diff node by reference identity.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssueFilter;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.report.IReport;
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class for creating and populate a SoftwareSystemDiff that contains both old and new issues.
 */
public final class DiffProcess
{
    /**
     * The current side of every comparison; each processor receives it alongside the baseline
     * system.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Gates the duplicate-code issue diff and the whole resolutions diff; the constructor asserts
     * the set is non-empty.
     */
    private final Set<SonargraphFeature> m_availableFeatures;

    /**
     * Both checks are Java assertions, so they only run when assertions are enabled; with them
     * off, a null system fails later, inside execute.
     */
    public DiffProcess(SoftwareSystem softwareSystem, Set<SonargraphFeature> availableFeatures)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DiffProcessingExecution' must not be null";
        assert availableFeatures != null && !availableFeatures.isEmpty() : "Parameter 'availableFeatures' of method 'DiffProcessingExecution' must not be empty";
        m_softwareSystem = softwareSystem;
        m_availableFeatures = availableFeatures;
    }

    /**
     * Progress runs in three steps: basic diff, issues diff, resolutions diff. Between processors
     * the worker context is polled for cancellation. A cancelled run returns before the last line,
     * so analyzerResult never gets the partly built systemDiff and stays as it was.
     */
    public void execute(IWorkerContext workerContext, AnalyzerResult analyzerResult, ISoftwareSystem baselineSystem,
            ISystemInfoProcessor baselineSystemInfoProcessor, BaselineType baselineType, TFile baselineReport)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'execute' must not be null";
        assert analyzerResult != null : "Parameter 'analyzerResult' of method 'execute' must not be null";
        assert baselineSystem != null : "Parameter 'baselineSystem' of method 'execute' must not be null";
        assert baselineSystemInfoProcessor != null : "Parameter 'baselineSystemInfoProcessor' of method 'execute' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'execute' must not be null";
        assert baselineReport != null : "Parameter 'baselineReport' of method 'execute' must not be null";

        // The report built here is the current-side input for both the basic-info and the metric
        // processors; the workspace and issue processors read m_softwareSystem directly instead.
        final IReportExtension reportExtension = m_softwareSystem.getExtension(IReportExtension.class);
        final IReport currentSystemReport = reportExtension.createReportObjectForBasicSystemInfo(workerContext);

        workerContext.working("Create basic system diff", true);
        // The diff root records the baseline report file, plus the baseline's timestamp and
        // context info, so the result shows what it was compared against.
        final SoftwareSystemDiff systemDiff = new SoftwareSystemDiff(analyzerResult, baselineReport, baselineSystem.getTimestamp(),
                baselineSystem.getContextInfo(), baselineType);
        final BasicSystemInfoDiffProcessor basicDiffProcessor = new BasicSystemInfoDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                m_softwareSystem, currentSystemReport);
        // Unlike the later processors, this one fills the root systemDiff itself rather than a
        // child node.
        basicDiffProcessor.process(systemDiff);

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // The metrics node is added to the root before processing, so it is already in the tree
        // while the processor fills it.
        final MetricsDiff metricDiff = new MetricsDiff(systemDiff);
        systemDiff.addChild(metricDiff);

        final MetricDiffProcessor metricDiffProcessor = new MetricDiffProcessor(baselineSystem, baselineSystemInfoProcessor, m_softwareSystem,
                currentSystemReport);
        metricDiffProcessor.process(metricDiff);

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // The workspace node wraps the system's single Workspace child; handleRootOrModule later
        // searches this subtree for modules and root directories.
        final WorkspaceDiff workspaceDiff = new WorkspaceDiff(systemDiff, m_softwareSystem.getUniqueExistingChild(Workspace.class));
        systemDiff.addChild(workspaceDiff);
        final WorkspaceDiffProcessor workspaceDiffProcessor = new WorkspaceDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                m_softwareSystem);
        workspaceDiffProcessor.process(workspaceDiff);

        // Closes the "Create basic system diff" step before the issues step begins.
        workerContext.endStep();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        workerContext.working("Create issues diff", true);
        // Six work items, one per issue processor. The duplicate-code item is completed even when
        // that feature is missing, so the count always reaches six.
        workerContext.beginBlockOfWork(6);

        final IssuesDiff issuesDiff = new IssuesDiff(systemDiff);
        systemDiff.addChild(issuesDiff);

        // One cache shared by all six issue processors, so a name stored by one is available to
        // the processors that run after it.
        final Map<NamedElement, String> namedElementToFqNameCache = new THashMap<>();

        // Removes issues of kind QUALITY_GATE_NOT_CHECKED_AGAINST_BASELINE from the current side,
        // matching by issue id.
        final IIssueFilter issueFilter = new IIssueFilter()
        {
            @Override
            public boolean accept(Issue issue)
            {
                assert issue != null : "Parameter 'issue' of method 'accept' must not be null";
                return !CoreIssueId.QUALITY_GATE_NOT_CHECKED_AGAINST_BASELINE.equals(issue.getId());
            }
        };

        // LinkedHashSet drops duplicates and keeps the model's order. The same two set instances,
        // not copies, go to every issue processor, so any change one processor makes to them is
        // seen by the ones after it.
        final Set<Issue> allCurrentIssues = new LinkedHashSet<>(m_softwareSystem.getCurrentModel().getIssueList(issueFilter).getIssues());
        // Baseline issues expose only a name, so the same issue kind is dropped here by comparing
        // against its standard name. Filtering both sides keeps this kind out of the diff as
        // either added or removed.
        final Set<IIssue> allBaselineIssues = new LinkedHashSet<>(baselineSystemInfoProcessor
                .getIssues(issue -> !CoreIssueId.QUALITY_GATE_NOT_CHECKED_AGAINST_BASELINE.getStandardName().equals(issue.getName())));

        // First of the issue processors; all six receive identical arguments and write into the
        // same issuesDiff.
        final LinedBasedIssueDiffProcessor lineBasedIssueDiffProcessor = new LinedBasedIssueDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
        lineBasedIssueDiffProcessor.process(issuesDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Runs after the line-based processor.
        final NamedElementIssueDiffProcessor namedElementIssueDiffProcessor = new NamedElementIssueDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
        namedElementIssueDiffProcessor.process(issuesDiff);
        workerContext.workItemCompleted();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes dependency issues; the order of these calls decides which processor sees the
        // shared sets and cache first.
        final DependencyIssueDiffProcessor dependencyIssueDiffProcessor = new DependencyIssueDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
        dependencyIssueDiffProcessor.process(issuesDiff);
        workerContext.workItemCompleted();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes threshold issues with the same shared inputs.
        final ThresholdIssueDiffProcessor thresholdDiffProcessor = new ThresholdIssueDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
        thresholdDiffProcessor.process(issuesDiff);
        workerContext.workItemCompleted();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Builds the CycleGroupIssueDiff nodes, with CyclicElementDiff children, that
        // handleCycleGroup and handleCyclicElement search later.
        final CycleGroupIssueDiffProcessor cycleGroupIssueDiffProcessor = new CycleGroupIssueDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
        cycleGroupIssueDiffProcessor.process(issuesDiff);
        workerContext.workItemCompleted();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Without the DUPLICATE_CODE feature no DuplicateCodeBlockIssueDiff is created, so the
        // duplicate-code lookups below find nothing and return null.
        if (m_availableFeatures.contains(SonargraphFeature.DUPLICATE_CODE))
        {
            final DuplicateCodeBlockIssueDiffProcessor duplicateIssueDiffProcessor = new DuplicateCodeBlockIssueDiffProcessor(baselineSystem,
                    baselineSystemInfoProcessor, allBaselineIssues, m_softwareSystem, allCurrentIssues, namedElementToFqNameCache);
            duplicateIssueDiffProcessor.process(issuesDiff);
        }
        // Completed outside the feature check so the progress block of six still finishes.
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // The resolutions step is begun and ended even when VIRTUAL_MODELS is missing, which keeps
        // the step sequence the same either way.
        workerContext.endStep();
        workerContext.working("Create resolutions diff", true);
        if (m_availableFeatures.contains(SonargraphFeature.VIRTUAL_MODELS))
        {
            createResolutionsDiff(workerContext, baselineSystem, baselineSystemInfoProcessor, systemDiff);

            //check for cancelation
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
        }
        workerContext.endStep();

        // Reached only when every cancellation check passed; this is the single point where the
        // diff becomes visible through analyzerResult.
        analyzerResult.addChild(systemDiff);
    }

    /**
     * Adds a ResolutionsDiff to the root and runs seven processors on it in turn: ignore, fix,
     * to-do, then delete, move, rename and move-rename refactorings. The block of seven matches
     * the seven workItemCompleted calls. On cancellation it stops midway and leaves the caller to
     * notice.
     */
    private void createResolutionsDiff(IWorkerContext workerContext, ISoftwareSystem baselineSystem,
            ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystemDiff systemDiff)
    {
        workerContext.beginBlockOfWork(7);

        // Added before any processor runs; handleResolution looks up this node by type.
        final ResolutionsDiff resolutionsDiff = new ResolutionsDiff(systemDiff);
        systemDiff.addChild(resolutionsDiff);

        // The resolution processors take no issue sets or name cache; each gets only the two
        // systems and the baseline info processor.
        final IgnoreResolutionDiffProcessor ignoreResolutionProcessor = new IgnoreResolutionDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, m_softwareSystem);
        ignoreResolutionProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes fix resolutions after the ignore resolutions.
        final FixResolutionDiffProcessor fixResolutionProcessor = new FixResolutionDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                m_softwareSystem);
        fixResolutionProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes to-do resolutions.
        final ToDoResolutionDiffProcessor todoResolutionProcessor = new ToDoResolutionDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                m_softwareSystem);
        todoResolutionProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes delete refactorings.
        final DeleteRefactoringDiffProcessor deleteRefactoringProcessor = new DeleteRefactoringDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, m_softwareSystem);
        deleteRefactoringProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes move refactorings.
        final MoveRefactoringDiffProcessor moveRefactoringProcessor = new MoveRefactoringDiffProcessor(baselineSystem, baselineSystemInfoProcessor,
                m_softwareSystem);
        moveRefactoringProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Processes rename refactorings.
        final RenameRefactoringDiffProcessor renameRefactoringProcessor = new RenameRefactoringDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, m_softwareSystem);
        renameRefactoringProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();

        //check for cancelation
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Last processor; there is no cancellation check after it because execute checks right
        // after this method returns.
        final MoveRenameRefactoringDiffProcessor moveRenameRefactoringProcessor = new MoveRenameRefactoringDiffProcessor(baselineSystem,
                baselineSystemInfoProcessor, m_softwareSystem);
        moveRenameRefactoringProcessor.process(resolutionsDiff);
        workerContext.workItemCompleted();
    }

    /**
     * Returns the diff node whose current side is the given element, or null when the type is not
     * handled or no node matches. The branches are tested in order and the first matching
     * instanceof wins. Matching uses ==, so only the element objects of the model the diff was
     * built from are found; an equal element from another model returns null.
     */
    public static IDiffElement findDiffFor(SoftwareSystemDiff diff, Element element)
    {
        assert diff != null : "Parameter 'diff' of method 'findDiffFor' must not be null";
        assert element != null : "Parameter 'element' of method 'findDiffFor' must not be null";

        if (element instanceof Module || element instanceof RootDirectoryPath)
        {
            return handleRootOrModule(diff, element);
        }
        else if (element instanceof Issue)
        {
            return handleIssue(diff, element);
        }
        else if (element instanceof DuplicateCodeBlockOccurrence)
        {
            return handleDuplicateCodeBlockOccurrence(diff, element);
        }
        else if (element instanceof DuplicateCodeBlock)
        {
            return handleDuplicateCodeBlock(diff, element);
        }
        else if (element instanceof Resolution)
        {
            return handleResolution(diff, element);
        }
        else if (element instanceof CycleGroup)
        {
            return handleCycleGroup(diff, element);
        }
        else if (element instanceof NamedElementProxy)
        {
            return handleCyclicElement(diff, element);
        }

        return null;
    }

    /**
     * Matches a DuplicateCodeBlockIssueDiff whose current issue's affected element is this block.
     * Diffs with a null current side are skipped, since calling getAffectedElement on them would
     * throw.
     */
    private static IDiffElement handleDuplicateCodeBlock(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (DuplicateCodeBlockIssueDiff next : issuesDiff.getChildren(DuplicateCodeBlockIssueDiff.class))
        {
            if (next.getCurrent() != null && next.getCurrent().getAffectedElement() == element)
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Resolutions are compared directly with the diff's current resolution, and only direct
     * ResolutionDefinitionDiff children are searched.
     */
    private static IDiffElement handleResolution(SoftwareSystemDiff diff, Element element)
    {
        final ResolutionsDiff resolutionsDiff = diff.getUniqueExistingChild(ResolutionsDiff.class);
        for (ResolutionDefinitionDiff next : resolutionsDiff.getChildren(ResolutionDefinitionDiff.class))
        {
            if (next.getCurrent() == element)
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Same null-guarded pattern as duplicate blocks, but over CycleGroupIssueDiff children.
     */
    private static IDiffElement handleCycleGroup(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (CycleGroupIssueDiff next : issuesDiff.getChildren(CycleGroupIssueDiff.class))
        {
            if (next.getCurrent() != null && next.getCurrent().getAffectedElement() == element)
            {
                return next;
            }
        }
        return null;
    }

    /**
     * The proxy itself is never stored in a CyclicElementDiff, so it is unwrapped and its proxied
     * element is searched for. This takes two levels: every cycle group diff, then each of its
     * cyclic element diffs. The first match wins.
     */
    private static IDiffElement handleCyclicElement(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        final NamedElementProxy namedElementProxy = (NamedElementProxy) element;
        final Element proxiedElement = namedElementProxy.getElement();
        for (CycleGroupIssueDiff next : issuesDiff.getChildren(CycleGroupIssueDiff.class))
        {
            for (CyclicElementDiff nextCyclicDiff : next.getChildren(CyclicElementDiff.class))
            {
                if (nextCyclicDiff.getCurrent() == proxiedElement)
                {
                    return nextCyclicDiff;
                }
            }
        }
        return null;
    }

    /**
     * Two-level search. The first level keeps only the block diff whose current affected element
     * is this occurrence's parent block. The second level scans that diff's occurrence children
     * for the occurrence itself. An occurrence whose parent block has no current-side diff returns
     * null.
     */
    private static IDiffElement handleDuplicateCodeBlockOccurrence(SoftwareSystemDiff diff, Element element)
    {
        final DuplicateCodeBlockOccurrence occ = (DuplicateCodeBlockOccurrence) element;
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (DuplicateCodeBlockIssueDiff next : issuesDiff.getChildren(DuplicateCodeBlockIssueDiff.class))
        {
            if (next.getCurrent() != null && next.getCurrent().getAffectedElement() == occ.getParent())
            {
                for (DuplicateCodeBlockOccurrenceDiff occDiff : next.getChildren(DuplicateCodeBlockOccurrenceDiff.class))
                {
                    if (occDiff.getCurrent() == element)
                    {
                        return occDiff;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the whole workspace subtree, not just its direct children, because modules and root
     * directories sit at different depths. It compares getCurrentElement rather than getCurrent
     * and returns the first match in getChildrenRecursively order.
     */
    private static IDiffElement handleRootOrModule(SoftwareSystemDiff diff, Element element)
    {
        final WorkspaceDiff workspaceDiff = diff.getUniqueExistingChild(WorkspaceDiff.class);
        for (IDiffElement iDiffElement : workspaceDiff.getChildrenRecursively(IDiffElement.class))
        {
            if (iDiffElement.getCurrentElement() == element)
            {
                return iDiffElement;
            }
        }
        return null;
    }

    /**
     * Only direct IIssueDiff children of the issues node are checked; a diff with a null current
     * side never matches because element is non-null.
     */
    private static IDiffElement handleIssue(SoftwareSystemDiff diff, Element element)
    {
        final IssuesDiff issuesDiff = diff.getUniqueExistingChild(IssuesDiff.class);
        for (IIssueDiff next : issuesDiff.getChildren(IIssueDiff.class))
        {
            if (next.getCurrent() == element)
            {
                return next;
            }
        }
        return null;
    }
}
