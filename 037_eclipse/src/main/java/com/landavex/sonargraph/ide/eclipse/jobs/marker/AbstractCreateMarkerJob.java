/*
 * Turns analyzer issues and their resolutions into Eclipse problem markers and task markers, and
 * keeps an issue-to-marker map in step so later runs can delete the markers they replace. A run
 * first deletes the markers of issues to remove. It then has the subclass convert issues and
 * resolutions into DTOs, creates problem markers from the issue DTOs and task markers from the
 * resolution DTOs, and hands the error and warning totals to the subclass's finished-event hook.
 * One constructor serves incremental runs with explicit add and remove sets; the other leaves both
 * sets null, and the run method treats that as a full run. Cancellation is checked after every
 * phase, and a cancelled run returns before any event is posted.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.marker;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphCompleteMarkerJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphCompleteModelModifyingJob;
import com.landavex.sonargraph.ide.eclipse.jobs.SonargraphToEclipseResourceConverter;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.AbstractIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.AbstractIssueDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.CycleGroupIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.CycleGroupIssueDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateCodeBlockOccurrenceDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateCodeBlockOccurrenceDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateIssueDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.RefactoringDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.ResolutionDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.StandardIssueDto;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaIssueId;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job creating eclipse markers for Sonargraph issues. 
 * Tasks and Problems are supported. Subclasses determine which kind of issues have to be processed.
 */
public abstract class AbstractCreateMarkerJob extends AbstractSonargraphEclipseJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCreateMarkerJob.class);

    /**
     * Matched in belongsTo with a reference comparison, so the caller must pass this constant
     * itself, not an equal string built elsewhere.
     */
    public static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.createMarkers";

    /**
     * Issues whose id category is in this set are dropped by isIssueToBeIgnored during conversion,
     * so they never get a marker or a task.
     */
    protected static final Set<IssueCategory> IGNORED_ISSUE_CATEGORIES = EnumSet.of(IssueCategory.INSTALLATION_CONFIGURATION,
            IssueCategory.SYSTEM_CONFIGURATION, IssueCategory.WORKSPACE, IssueCategory.ARCHITECTURE_CONSISTENCY, IssueCategory.ARCHITECTURE_DEFINITION,
            IssueCategory.SCRIPT_DEFINITION, IssueCategory.ARCHITECTURAL_VIEW);

    /**
     * Returned to the base job as the job interfaces whose presence makes a pending run of this
     * job obsolete.
     */
    private static final List<Class<?>> JOBS_THAT_MAKE_THIS_OBSOLETE = Arrays.asList(ISonargraphCompleteMarkerJob.class, ISonargraphCompleteModelModifyingJob.class);

    /**
     * Shared with subclasses; it accepts an issue unless its id is one of the two Java file parse
     * problem ids.
     */
    protected static final Predicate<? super Issue> VALID_ISSUE_TYPES = i -> !i.getId().equals(JavaIssueId.JAVA_FILE_UNPARSEABLE)
            && !i.getId().equals(JavaIssueId.JAVA_FILE_PARSE_ERROR);

    /**
     * Records which markers were created for each issue. removeIssues and addMarkersToMap update
     * it, and in incremental runs it also supplies the overall error and warning totals.
     */
    private final IIssueToMarkerMap m_issueToMarkerMap;
    /**
     * Null when built with the four-argument constructor; runInWorkspaceInternal reads null here
     * as a full run and skips removal.
     */
    private final Set<Issue> m_issuesToRemove;
    /**
     * Null when built with the four-argument constructor. It is then handed as null to both
     * convertIssues and convertResolutions, and its nullness chooses which counts are reported at
     * the end.
     */
    private final Set<Issue> m_issuesToAdd;

    /**
     * Incremental-run constructor; all three collections must be non-null, which the assertions
     * check only when assertions are enabled.
     */
    public AbstractCreateMarkerJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String name, IIssueToMarkerMap issueToMarkerMap,
            Set<Issue> issuesToAdd, Set<Issue> issuesToRemove)
    {
        super(eventBroker, provider, name, JobType.BACKGROUND, 50, Scheduling.SEQUENTIALLY);

        assert issueToMarkerMap != null : "Parameter 'cache' of method 'CreateMarkerJob' must not be null";
        assert issuesToAdd != null : "Parameter 'issuesToAdd' of method 'AbstractCreateMarkerJob' must not be null";
        assert issuesToRemove != null : "Parameter 'issuesToRemove' of method 'AbstractCreateMarkerJob' must not be null";

        m_issueToMarkerMap = issueToMarkerMap;
        m_issuesToAdd = issuesToAdd;
        m_issuesToRemove = issuesToRemove;
    }

    /**
     * Full-run constructor; both issue sets stay null, so the run relies on the subclass
     * conversion methods to handle a null collection.
     */
    public AbstractCreateMarkerJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String name, IIssueToMarkerMap cache)
    {
        super(eventBroker, provider, name, JobType.BACKGROUND, 50, Scheduling.SEQUENTIALLY);
        m_issueToMarkerMap = cache;
        m_issuesToRemove = null;
        m_issuesToAdd = null;
    }

    @Override
    protected List<Class<?>> getJobClassesThatMakeThisObsolete()
    {
        return JOBS_THAT_MAKE_THIS_OBSOLETE;
    }

    /**
     * Runs the phases in a fixed order: remove, convert, create problem markers, create task
     * markers, post the event. Removal must come first so that re-added issues no longer have
     * entries in the marker map when their new markers are registered.
     */
    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor)
    {
        assert monitor != null : "Parameter 'monitor' of method 'runInWorkspaceInternal' must not be null";
        // Without a loaded system there is nothing to convert, so the job ends with a cancel
        // status and posts no event.
        if (!getProvider().hasSoftwareSystem())
        {
            return statusCancel("No software system");
        }

        final long start = System.currentTimeMillis();

        // An empty remove set is skipped, which also keeps full runs (null set) out of
        // removeIssues.
        if (m_issuesToRemove != null && !m_issuesToRemove.isEmpty())
        {
            removeIssues(m_issuesToRemove, m_issueToMarkerMap);
        }

        // In a full run this passes null and the subclass decides what to convert.
        final List<AbstractIssueDto> issueDtos = convertIssues(m_issuesToAdd, monitor);

        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        final List<ResolutionDto> resolutionDtos;
        if (m_issuesToAdd != null)
        {
            // Only issues carrying a resolution can yield task markers, so the rest are filtered
            // out before conversion. For example, 10 added issues of which 3 have resolutions pass
            // just those 3.
            final Set<Issue> issuesWithResolution = m_issuesToAdd.stream().filter(i -> i.getResolution() != null).collect(Collectors.toSet());
            resolutionDtos = convertResolutions(issuesWithResolution, monitor);
        }
        else
        {
            resolutionDtos = convertResolutions(null, monitor);
        }

        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Time needed to convert issues and resolutions: {} ms", System.currentTimeMillis() - start);
        }

        // The pair holds errors first and warnings second; it is (-1, -1) if the monitor was
        // cancelled during creation, but the cancel check below returns before that pair is used.
        final StrictPair<Integer, Integer> issueCount = createMarkersForIssues(monitor, issueDtos);
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        // Counts only task markers actually created; it is used for logging only.
        final int taskCount = createMarkersForResolutions(monitor, resolutionDtos);
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Added {} problem markers, {} task markers in {} ms", issueCount, taskCount, System.currentTimeMillis() - start);
        }
        final Map<String, Object> eventData = new THashMap<>();

        StrictPair<Integer, Integer> totalIssueCount;
        // In a full run the counts of this run already cover every issue. In an incremental run
        // they only cover the added issues, so the totals are read back from the marker map
        // instead.
        if (this.m_issuesToAdd == null)
        {
            eventData.put(ISonargraphStatusProvider.Property.ERROR_WARNING_COUNT.name(), issueCount);
            totalIssueCount = issueCount;
        }
        else
        {
            totalIssueCount = new StrictPair<>(m_issueToMarkerMap.getNumberOfErrors(), m_issueToMarkerMap.getNumberOfWarnings());
            eventData.put(ISonargraphStatusProvider.Property.ERROR_WARNING_COUNT.name(), totalIssueCount);
        }
        // Subclasses decide what event to post; the map already holds the error/warning pair under
        // the status provider's property name.
        postFinishedEvent(eventData, totalIssueCount.getFirst(), totalIssueCount.getSecond());
        return Status.OK_STATUS;
    }

    /**
     * For each removed issue the map hands back its recorded markers, and each marker is deleted.
     * A failed delete is logged and the loop goes on, so one bad marker does not stop the
     * remaining deletions.
     */
    private void removeIssues(Collection<Issue> issuesRemoved, IIssueToMarkerMap processedIssueCache)
    {
        assert issuesRemoved != null : "Parameter 'issuesRemoved' of method 'removeIssues' must not be null";
        assert processedIssueCache != null : "Parameter 'processedIssueCache' of method 'removeIssues' must not be null";

        for (Issue next : issuesRemoved)
        {
            final List<IMarker> markers = processedIssueCache.removed(next);
            for (IMarker marker : markers)
            {
                try
                {
                    marker.delete();
                }
                catch (CoreException e)
                {
                    LOGGER.error("Exception occurred for deleting markers of issue '" + next + "'", e);
                }
            }
        }
    }

    protected abstract void postFinishedEvent(Map<String, Object> eventData, int errorCount, int warningCount);

    /**
     * Returns null when the issue is invalid, in an ignored category, a cycle group without scope,
     * or on an external or excluded element; otherwise one of three DTO kinds. Cycle groups and
     * duplicate code blocks get dedicated DTOs, and every other issue becomes a StandardIssueDto.
     * Callers must handle the null result.
     */
    protected final AbstractIssueDto convertIssue(IIssueProvider issueProvider, Issue issue)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'convertIssue' must not be null";
        assert issue != null : "Parameter 'issue' of method 'convertIssue' must not be null";

        if (!issue.isValid())
        {
            return null;
        }

        final IssueCategory issueCategory = issue.getId().getCategory();

        if (isIssueToBeIgnored(issue))
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Ignoring issue with id '{}' of category '{}'.", issue.getId().getStandardName(), issueCategory.getStandardName());
            }
            return null;
        }

        final AbstractIssueDto dto;

        // Cycle group issues are keyed to the resource of the group's scope but carry the group's
        // name, so markers land on the scope's resource while the message names the cycle.
        if (issueCategory == IssueCategory.CYCLE_GROUP)
        {
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) issue.getAffectedElement();

            final NamedElement scope = cycleGroup.getScope();
            // A cycle group with no scope has no resource to put a marker on, so it is dropped.
            if (scope == null)
            {
                return null;
            }

            final ResourceInfo scopeInfo = SonargraphToEclipseResourceConverter.convert(scope);
            final ResourceInfo info = new ResourceInfo(scopeInfo.getResource(), cycleGroup.getName(), false, scopeInfo.isPartOfActiveWorkspace());
            // Only component cycle groups carry source files; createMarkersForIssues then puts one
            // marker on each file. Other cycle groups get an empty list and end up with a single
            // marker on the scope resource.
            if (issue.getId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
            {
                dto = new CycleGroupIssueDto((CycleGroupIssue) issue, info, createDescriptionForProblem(issue, cycleGroup.getName(), false),
                        getSourceFiles(issueProvider, issue));
            }
            else
            {
                dto = new CycleGroupIssueDto((CycleGroupIssue) issue, info, createDescriptionForProblem(issue, cycleGroup.getName(), false),
                        Collections.<TFile> emptyList());
            }

        }
        else if (issue.getId() == CoreIssueId.DUPLICATE_CODE_BLOCK)
        {
            // A duplicate code issue becomes one occurrence DTO per duplicated block, each with
            // its file, block begin and end, size and tolerance, all sharing the issue's resource
            // info.
            final List<DuplicateCodeBlockOccurrenceDto> occurrences = new ArrayList<>();
            final DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) issue;
            final ResourceInfo info = SonargraphToEclipseResourceConverter.convert(issue.getAffectedElement());
            for (DuplicateCodeBlockOccurrence next : duplicateIssue.getAffectedElement().getChildren(DuplicateCodeBlockOccurrence.class))
            {
                final DuplicateCodeBlockOccurrenceDto occurrenceDto = new DuplicateCodeBlockOccurrenceDto(info, next.getSourceFile().getFile(), next.getBlockBegin(),
                        next.getBlockEnd(), next.getBlockSize(), next.getToleranceAsInt());

                occurrences.add(occurrenceDto);
            }
            dto = new DuplicateIssueDto(duplicateIssue, info, createDescriptionForProblem(issue, info.getSonargraphElementName(), info.isResourceTrueElement()),
                    occurrences);
        }
        else
        {
            // Any other issue is attached to its affected element, unless that element is external
            // or excluded, in which case dto stays null and the issue is silently dropped.
            final Element affectedElement = issue.getAffectedElement();
            if (affectedElement.isExternal())
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Omitting issue for external element '{}'", affectedElement.getName());
                }
                dto = null;
            }
            else if (affectedElement.isExcluded())
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Omitting issue for excluded element '{}'", affectedElement.getName());
                }
                dto = null;
            }
            else
            {
                final ResourceInfo info;
                // For an ElementWithIssues the resource is resolved from its original element, not
                // from the wrapper itself.
                if (affectedElement instanceof ElementWithIssues)
                {
                    info = SonargraphToEclipseResourceConverter.convert(((ElementWithIssues) affectedElement).getOriginal());
                }
                else
                {
                    info = SonargraphToEclipseResourceConverter.convert(affectedElement);
                }

                dto = new StandardIssueDto(issue, info, createDescriptionForProblem(issue, info.getSonargraphElementName(), info.isResourceTrueElement()),
                        getSourceFiles(issueProvider, issue));
            }
        }
        return dto;
    }

    /**
     * Maps the provider's affected file paths to their files. A single path takes a shortcut that
     * returns a singleton list; more paths are copied into a new list, and no paths give an empty
     * list.
     */
    private List<TFile> getSourceFiles(IIssueProvider issueProvider, Issue issue)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'getSourceFiles' must not be null";
        assert issue != null : "Parameter 'issue' of method 'getSourceFiles' must not be null";

        final List<FilePath> affectedPhysicalSourceFiles = issueProvider.getAffectedPhysicalSourceFiles(issue);
        if (affectedPhysicalSourceFiles.size() == 1)
        {
            return Collections.singletonList(affectedPhysicalSourceFiles.get(0).getFile());
        }

        final List<TFile> files = new ArrayList<>(affectedPhysicalSourceFiles.size());
        for (FilePath path : affectedPhysicalSourceFiles)
        {
            files.add(path.getFile());
        }
        return files;

    }

    /**
     * Returns null when the resolution is invalid, matches no elements, or none of its associated
     * issues converts to a valid DTO. Otherwise it wraps the surviving issue DTOs, using
     * RefactoringDto for refactoring definitions.
     */
    protected final ResolutionDto convertResolution(IIssueProvider issueProvider, Resolution resolution)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'convertResolution' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'convertResolution' must not be null";

        if (!resolution.isValid() || resolution.getMatchingElementsCount() == 0)
        {
            return null;
        }

        // The associated issues are copied into a local list before iterating.
        final List<IIssue> associatedIssues = new ArrayList<>(resolution.getAssociatedIssues());
        final List<AbstractIssueDto> issueDtos = new ArrayList<>();

        for (IIssue accessor : associatedIssues)
        {
            // Only concrete Issue objects can be converted; other IIssue implementations are
            // skipped.
            if (!(accessor instanceof Issue))
            {
                continue;
            }
            final Issue issue = (Issue) accessor;
            if (!issue.isValid())
            {
                continue;
            }
            final AbstractIssueDto issueDto = convertIssue(issueProvider, issue);
            // A DTO that exists but reports itself invalid is dropped too, and is logged at trace
            // level only.
            if (issueDto != null && issueDto.isValid())
            {
                issueDtos.add(issueDto);
            }
            else
            {
                if (issueDto != null && LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Omitting issue '{}' for resource '{}'", issueDto.getDebugInfo(), issueDto.getResourceInfo());
                }
            }
        }
        // A resolution whose issues were all filtered out would produce no task markers, so no DTO
        // is made for it.
        if (issueDtos.isEmpty())
        {
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Ignoring resolution '{}' because it does not contain any valid issues.", resolution.getDebugInfo());
            }
            return null;
        }

        final ResolutionDto dto;
        if (resolution instanceof RefactoringDefinition)
        {
            dto = new RefactoringDto((RefactoringDefinition) resolution, issueDtos);
        }
        else
        {
            dto = new ResolutionDto(resolution, issueDtos);
        }
        return dto;
    }

    /**
     * Decides purely on the category of the issue id; severity and element play no part.
     */
    protected static boolean isIssueToBeIgnored(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'isIssueToBeIgnored' must not be null";
        return IGNORED_ISSUE_CATEGORIES.contains(issue.getId().getCategory());
    }

    /**
     * True when the family is any AbstractCreateMarkerJob instance, when the base class claims it,
     * or when it is the FAMILY constant. Being final keeps all subclasses in the same family.
     */
    @Override
    public final boolean belongsTo(Object family)
    {
        if (family instanceof AbstractCreateMarkerJob || super.belongsTo(family) || family == AbstractCreateMarkerJob.FAMILY)
        {
            return true;
        }
        return false;
    }

    /**
     * Maps HIGH, MEDIUM and LOW to the Eclipse high, normal and low priorities; any other value
     * falls back to normal.
     */
    protected final int convertPriority(Priority priority)
    {
        assert priority != null : "Parameter 'priority' of method 'determinePriority' must not be null";
        final int eclipsePrio;

        switch (priority)
        {
        case HIGH:
            eclipsePrio = IMarker.PRIORITY_HIGH;
            break;

        case MEDIUM:
            eclipsePrio = IMarker.PRIORITY_NORMAL;
            break;

        case LOW:
            eclipsePrio = IMarker.PRIORITY_LOW;
            break;

        default:
            eclipsePrio = IMarker.PRIORITY_NORMAL;
            break;
        }
        return eclipsePrio;
    }

    /**
     * Convert a severity from the core library to an eclipse marker severity.
     *
     * @param severity A Sonargraph severity
     *
     * @return Either IMarker.SEVERITY_ERROR, IMarker.SEVERITY_WARNING or IMarker.SEVERITY_INFO
     */
    protected final int convertSeverity(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'determineSeverity' must not be null";

        final int severityCode;
        switch (severity)
        {
        case ERROR:
            severityCode = IMarker.SEVERITY_ERROR;
            break;

        case WARNING:
            severityCode = IMarker.SEVERITY_WARNING;
            break;

        default:
            severityCode = IMarker.SEVERITY_INFO;
            break;
        }
        return severityCode;
    }

    protected String createDescriptionForProblem(Issue issue, String elementName, boolean isResourceTrueElement)
    {
        assert issue != null : "Parameter 'issue' of method 'createDescriptionForProblem(Issue)' must not be null";

        final StringBuilder description = new StringBuilder();

        if (issue.getId() == CoreIssueId.DUPLICATE_CODE_BLOCK || issue.getId().getCategory() == IssueCategory.CYCLE_GROUP)
        {
            final NamedElementIssue namedElementIssue = (NamedElementIssue) issue;
            description.append(namedElementIssue.getAffectedElement().getShortName()).append(": ");
        }
        else if (issue.getId() != CoreIssueId.TODO)
        {
            description.append(issue.getName()).append(": ");
        }
        description.append(issue.getDescription());
        return description.toString();
    }

    /**
     * Creates problem markers for each issue DTO in one of three ways: cycle groups, duplicate
     * code, and all other issues. Every issue's marker list is registered in the map, even when
     * empty. It returns (errors, warnings), or (-1, -1) as soon as the monitor is cancelled.
     */
    protected StrictPair<Integer, Integer> createMarkersForIssues(IProgressMonitor monitor, List<AbstractIssueDto> issues)
    {
        assert monitor != null : "Parameter 'monitor' of method 'createMarkersForIssues' must not be null";
        assert issues != null : "Parameter 'issues' of method 'createMarkersForIssues' must not be null";

        final Counter errors = new Counter();
        final Counter warnings = new Counter();

        for (AbstractIssueDto issueDto : issues)
        {
            if (monitor.isCanceled())
            {
                return new StrictPair<>(-1, -1);
            }

            // An issue may have become invalid since conversion, so it is checked again here and
            // skipped without touching the map.
            if (!issueDto.getIssue().isValid())
            {
                continue;
            }

            final List<IMarker> markers = new ArrayList<>();

            // Component cycle groups get one marker per affected source file; other cycle groups
            // get a single marker on the scope resource set during conversion.
            if (issueDto.getId().getCategory() == IssueCategory.CYCLE_GROUP)
            {
                if (issueDto.getId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
                {
                    for (TFile nextCyclicElement : issueDto.getAffectedPhysicalSourceFiles())
                    {
                        final IMarker cyclicMarker = addProblemMarkerForCyclicElement(nextCyclicElement, issueDto, errors, warnings);
                        if (cyclicMarker != null)
                        {
                            markers.add(cyclicMarker);
                        }
                    }
                }
                else
                {
                    final IMarker marker = addProblemMarker(null, issueDto.getResourceInfo().getResource(), issueDto, errors, warnings);
                    if (marker != null)
                    {
                        markers.add(marker);
                    }
                }
                addMarkersToMap(issueDto.getIssue(), markers);
                continue;
            }

            // Each duplicated block gets its own marker, placed in its own file at its start line.
            if (issueDto.getId().getCategory() == IssueCategory.DUPLICATE_CODE)
            {
                // In case of duplicates, add individual markers for duplicate block occurrence
                final List<DuplicateCodeBlockOccurrenceDto> occurrences;
                if (issueDto instanceof DuplicateIssueDiffDto)
                {
                    occurrences = ((DuplicateIssueDiffDto) issueDto).getOccurrences();
                }
                else if (issueDto instanceof DuplicateIssueDto)
                {
                    occurrences = ((DuplicateIssueDto) issueDto).getOccurrences();
                }
                else
                {
                    // Reaching this branch means a duplicate-category DTO of an unexpected class;
                    // with assertions off it simply produces no markers.
                    assert false : "Unsupported issueDto " + issueDto.getClass().getCanonicalName();
                    occurrences = Collections.emptyList();
                }

                for (DuplicateCodeBlockOccurrenceDto occurrence : occurrences)
                {
                    final IMarker marker = addProblemMarkerForDuplicate(issueDto, occurrence, errors, warnings);
                    if (marker != null)
                    {
                        markers.add(marker);
                    }
                }
                addMarkersToMap(issueDto.getIssue(), markers);
                continue;
            }

            // One marker goes on each source file that maps to a file in the workspace; files
            // outside it are skipped. With no source files at all, the marker goes on the resource
            // from the DTO's resource info and uses the plain issue description.
            final Collection<TFile> sourceFiles = issueDto.getAffectedPhysicalSourceFiles();
            if (!sourceFiles.isEmpty())
            {
                for (TFile sourceFile : sourceFiles)
                {
                    assert sourceFile != null : "source file received must not be null";
                    final Optional<IFile> eclipseSourceFile = EclipseWorkspaceUtils.getLocationForFile(sourceFile);
                    if (eclipseSourceFile.isPresent())
                    {
                        final IMarker marker = addProblemMarker(sourceFile, eclipseSourceFile.get(), issueDto, errors, warnings);

                        if (marker != null)
                        {
                            markers.add(marker);
                        }
                    }
                }
            }
            else
            {
                final IMarker marker = addProblemMarker(null, issueDto.getResourceInfo().getResource(), issueDto, errors, warnings);

                if (marker != null)
                {
                    markers.add(marker);
                }
            }
            addMarkersToMap(issueDto.getIssue(), markers);
        }

        return new StrictPair<>(errors.getCount(), warnings.getCount());
    }

    /**
     * Resolves the cyclic file to a workspace file, or returns null if it is not in the workspace.
     * For diff DTOs, files whose change is REMOVED or RESOLUTION_ADDED get no marker, and
     * UNMODIFIED files are shown as info, so they do not add to the error or warning counts. The
     * cast assumes every diff DTO arriving here is a cycle group diff.
     */
    private IMarker addProblemMarkerForCyclicElement(TFile cyclicElement, AbstractIssueDto issueDto, Counter errors, Counter warnings)
    {
        assert cyclicElement != null : "Parameter 'cyclicElement' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert issueDto != null : "Parameter 'issue' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert errors != null : "Parameter 'errors' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert warnings != null : "Parameter 'warnings' of method 'addProblemMarkerForCyclicElement' must not be null";

        final boolean isDiff = issueDto instanceof AbstractIssueDiffDto;

        final Optional<IFile> locationForFile = EclipseWorkspaceUtils.getLocationForFile(cyclicElement);
        if (!locationForFile.isPresent())
        {
            return null;
        }

        final IResource resource = locationForFile.get();

        if (isDiff)
        {
            final CycleGroupIssueDiffDto diffDto = (CycleGroupIssueDiffDto) issueDto;
            final IDiffElement.Change change = diffDto.getChange(cyclicElement);
            if (change == IDiffElement.Change.REMOVED || change == IDiffElement.Change.RESOLUTION_ADDED)
            {
                return null;
            }
            final String issueDescription = issueDto.getIssueDescription(cyclicElement);
            final Severity severity;
            if (change == IDiffElement.Change.UNMODIFIED)
            {
                severity = Severity.INFO;
            }
            else
            {
                severity = issueDto.getSeverity();
            }
            return addProblemMarkerForCyclicElement(resource, issueDto, issueDescription, severity, errors, warnings);
        }
        else
        {
            final String issueDescription = issueDto.getIssueDescription(cyclicElement);
            final Severity severity = issueDto.getSeverity();
            return addProblemMarkerForCyclicElement(resource, issueDto, issueDescription, severity, errors, warnings);
        }
    }

    /**
     * Creates the cycle marker with the given message and severity and counts it unless
     * excludeIssueFromCount says otherwise. A CoreException is logged and yields null, so the
     * caller simply records fewer markers.
     */
    private IMarker addProblemMarkerForCyclicElement(IResource resource, AbstractIssueDto issueDto, String issueDescription, Severity severity, Counter errors,
            Counter warnings)
    {
        assert resource != null : "Parameter 'resource' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert issueDto != null : "Parameter 'issue' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert errors != null : "Parameter 'errors' of method 'addProblemMarkerForCyclicElement' must not be null";
        assert warnings != null : "Parameter 'warnings' of method 'addProblemMarkerForCyclicElement' must not be null";

        final int severityCode = convertSeverity(severity);
        try
        {
            final IMarker marker = createProblemMarkerType(resource, issueDto);
            marker.setAttribute(IMarker.MESSAGE, issueDescription);
            marker.setAttribute(IMarker.SEVERITY, severityCode);
            marker.setAttribute(IMarker.LINE_NUMBER, 1);
            if (!excludeIssueFromCount(issueDto))
            {
                if (severityCode == IMarker.SEVERITY_ERROR)
                {
                    errors.increment();
                }
                else if (severityCode == IMarker.SEVERITY_WARNING)
                {
                    warnings.increment();
                }
            }
            return marker;
        }
        catch (CoreException e)
        {
            LOGGER.error("Failed to create marker for resource " + resource.getFullPath(), e);
            return null;
        }
    }

    /**
     * Creates task markers for every valid issue whose current resolution is the very object held
     * by the DTO. It uses the same three placement paths as problem markers, and returns the
     * number of markers created, including a partial count when cancelled.
     */
    protected int createMarkersForResolutions(IProgressMonitor monitor, List<ResolutionDto> resolutions)
    {
        assert monitor != null : "Parameter 'monitor' of method 'createMarkersForTasks' must not be null";

        int markerCount = 0;
        int resolutionCount = 0;
        for (ResolutionDto resolutionDto : resolutions)
        {
            // Incremented before the cancel check, so the first resolution is numbered 1; that
            // number prefixes the duplicate task messages.
            resolutionCount++;
            if (monitor.isCanceled())
            {
                return markerCount;
            }

            for (AbstractIssueDto issueDto : resolutionDto.getAssociatedIssues())
            {
                final Issue issue = issueDto.getIssue();

                if (!issue.isValid())
                {
                    continue;
                }

                final Resolution issueResolution = issue.getResolution(Resolution.class);
                // An identity check: an issue that now points at a different resolution, or none,
                // is skipped so stale tasks are not created.
                if (issueResolution == null || issueResolution != resolutionDto.getResolution())
                {
                    continue;
                }

                final List<IMarker> markers = new ArrayList<>();

                // Non-component cycle groups get one task on the scope resource, and the map is
                // updated only if that marker was created.
                if (issueDto.getId().getCategory() == IssueCategory.CYCLE_GROUP && issueDto.getId() != CoreIssueId.COMPONENT_CYCLE_GROUP)
                {
                    final CycleGroupIssueDto cycleGroupIssue = (CycleGroupIssueDto) issueDto;
                    final IMarker marker = addTaskMarker(cycleGroupIssue.getResourceInfo().getResource(), resolutionDto, cycleGroupIssue);
                    if (marker != null)
                    {
                        markers.add(marker);
                        markerCount++;
                        addMarkersToMap(issue, markers);
                    }
                    continue;
                }

                // The cast assumes that every DUPLICATE_CODE_BLOCK DTO in a resolution is a
                // DuplicateIssueDto.
                if (issueDto.getId() == CoreIssueId.DUPLICATE_CODE_BLOCK)
                {
                    final DuplicateIssueDto duplicate = (DuplicateIssueDto) issueDto;
                    for (DuplicateCodeBlockOccurrenceDto occurrence : duplicate.getOccurrences())
                    {
                        final IMarker marker = addTaskMarkerForDuplicate(resolutionDto, duplicate, occurrence, resolutionCount);
                        if (marker != null)
                        {
                            markers.add(marker);
                            markerCount++;
                        }
                    }
                    addMarkersToMap(duplicate.getIssue(), markers);
                    continue;
                }

                final Collection<TFile> physicalSourceFiles = issueDto.getAffectedPhysicalSourceFiles();
                if (!physicalSourceFiles.isEmpty())
                {
                    for (TFile sourceFile : physicalSourceFiles)
                    {
                        // This runtime check also holds when assertions are disabled: a null file
                        // is logged and skipped rather than passed on.
                        if (sourceFile == null)
                        {
                            LOGGER.error("Received 'null' instead of source file for issue '{}'", issueDto.getDebugInfo());
                            continue;
                        }

                        assert sourceFile != null : "source file received must not be null";
                        final Optional<IFile> eclipseSourceFile = EclipseWorkspaceUtils.getLocationForFile(sourceFile);
                        if (eclipseSourceFile.isPresent())
                        {
                            final IMarker marker = addTaskMarker(eclipseSourceFile.get(), resolutionDto, issueDto);

                            if (marker != null)
                            {
                                markerCount++;
                                markers.add(marker);
                            }
                        }
                    }
                }
                else
                {
                    final IMarker marker = addTaskMarker(issueDto.getResourceInfo().getResource(), resolutionDto, issueDto);

                    if (marker != null)
                    {
                        markerCount++;
                        markers.add(marker);
                    }
                }
                addMarkersToMap(issue, markers);
            }
        }
        return markerCount;
    }

    /**
     * Registers the markers for the issue in the shared map. If the map returns markers already
     * held for that issue, they are deleted so that a single set remains attached; delete failures
     * are ignored.
     */
    private void addMarkersToMap(Issue issue, List<IMarker> markers)
    {
        assert issue != null : "Parameter 'issue' of method 'addMarkersToMap' must not be null";
        assert markers != null : "Parameter 'markers' of method 'addMarkersToMap' must not be null";

        final List<IMarker> previous = m_issueToMarkerMap.added(issue, markers);

        if (previous != null)
        {
            LOGGER.warn("Deleting {} previous markers for issue {} that should not exist", previous.size(), issue);
            previous.forEach(m -> {
                try
                {
                    m.delete();
                }
                catch (CoreException e)
                {
                    // Errors don't matter
                }
            });
        }
    }

    /**
     * Builds a task marker whose message comes from createDescriptionForTask with the issue
     * description appended. It also sets the priority mapped from the resolution and stores the
     * issue id's standard name under "issueId".
     */
    private IMarker addTaskMarker(IResource resource, ResolutionDto resolution, AbstractIssueDto issue)
    {
        assert resource != null : "Parameter 'resource' of method 'addTaskMarker' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addTaskMarker' must not be null";
        assert issue != null : "Parameter 'issue' of method 'addTaskMarker' must not be null";

        final int priority = convertPriority(resolution.getPriority());
        final StringBuilder description = new StringBuilder();
        description.append(createDescriptionForTask(resolution, issue, true));

        final int lineNumber = issue.getLineNumber();

        try
        {
            final IMarker marker = createTaskMarkerType(resource, resolution.getKind(), issue);
            marker.setAttribute(IMarker.MESSAGE, description.toString());
            marker.setAttribute(IMarker.PRIORITY, priority);
            marker.setAttribute("issueId", issue.getId().getStandardName());

            if (resource instanceof IFile)
            {
                marker.setAttribute(IMarker.LINE_NUMBER, lineNumber < 1 ? 1 : lineNumber);
            }
            return marker;
        }
        catch (CoreException e)
        {
            // Failure yields null, and the callers then leave that marker out of the map and the
            // count.
            LOGGER.error("Failed to create marker for resource '{}'", resource.getFullPath());
            return null;
        }
    }

    /**
     * Creates one task per duplicated block, located in the block's file at its start line; it
     * returns null when that file is not in the workspace.
     */
    private IMarker addTaskMarkerForDuplicate(ResolutionDto resolution, DuplicateIssueDto duplicate, DuplicateCodeBlockOccurrenceDto occurrence, int resolutionCount)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addTaskMarker' must not be null";
        assert duplicate != null : "Parameter 'duplicate' of method 'addTaskMarkerForDuplicate' must not be null";
        assert occurrence != null : "Parameter 'occurrence' of method 'addTaskMarkerForDuplicate' must not be null";

        final int priority = convertPriority(resolution.getPriority());
        final StringBuilder description = new StringBuilder();
        // For resolution number 2 the message reads "2. <task text>, <element name> <occurrence
        // name>"; the issue description is left out so the occurrence itself identifies the block.
        description.append(resolutionCount).append(". ").append(createDescriptionForTask(resolution, duplicate, false)).append(", ")
                .append(duplicate.getResourceInfo().getSonargraphElementName()).append(" ").append(occurrence.getPresentationName());
        try
        {
            final Optional<IFile> fileOpt = EclipseWorkspaceUtils.getLocationForFile(occurrence.getSourceFile());
            if (!fileOpt.isPresent())
            {
                return null;
            }

            final IMarker marker = createTaskMarkerType(fileOpt.get(), resolution.getKind(), duplicate);

            marker.setAttribute(IMarker.MESSAGE, description.toString());
            marker.setAttribute(IMarker.PRIORITY, priority);
            marker.setAttribute("issueId", duplicate.getId().getStandardName());
            marker.setAttribute(IMarker.LINE_NUMBER, occurrence.getStartLine());
            return marker;
        }
        catch (CoreException e)
        {
            LOGGER.error("Failed to create marker for file '{}'", occurrence.getSourceFile().getAbsolutePath());
            return null;
        }
    }

    /**
     * Produces "<date> [change] [kind] [assignee] <text>". The change tag appears only when set
     * and the assignee only when not blank. For example, a FIX resolution with description "split
     * class" and assignee "dev" gives "<date> [<Fix name>] [dev] split class", followed by the
     * issue description when the flag is set.
     */
    private String createDescriptionForTask(ResolutionDto resolutionDto, AbstractIssueDto issueDto, boolean addIssueDescription)
    {
        assert resolutionDto != null : "Parameter 'resolution' of method 'createDescriptionForTask' must not be null";
        assert issueDto != null : "Parameter 'issue' of method 'createDescriptionForTask' must not be null";

        final StringBuilder description = new StringBuilder();
        description.append(Iso8601DateFormat.formatDateAndTime(resolutionDto.getResolution().getDate())).append(" ");
        if (resolutionDto.getChange() != null)
        {
            description.append("[").append(resolutionDto.getChange().getPresentationName()).append("] ");
        }
        description.append("[").append(resolutionDto.getKind().getPresentationName()).append("]");

        final String assignee = resolutionDto.getAssignee();
        if (!assignee.trim().isEmpty())
        {
            description.append(" [").append(resolutionDto.getAssignee()).append("]");
        }

        //The issue explains the todo resolution
        if (resolutionDto.getKind() == ResolutionKind.TODO)
        {
            description.append(" ").append(issueDto.getIssueDescription());
        }
        else
        {
            final String desc = resolutionDto.getDescription();
            if (!desc.trim().isEmpty())
            {
                description.append(" ").append(resolutionDto.getDescription());
            }
            if (addIssueDescription)
            {
                description.append(" ").append(issueDto.getIssueDescription());
            }
        }
        return description.toString();
    }

    /**
     * Creates a problem marker for the DTO on the resource. The message uses the file-specific
     * description when a source file is given, and the line is set only when positive. Errors and
     * warnings are counted unless excludeIssueFromCount says otherwise; info markers are never
     * counted.
     */
    private IMarker addProblemMarker(TFile sourceFile, IResource resource, AbstractIssueDto issueDto, Counter errors, Counter warnings)
    {
        assert resource != null : "Parameter 'resource' of method 'addProblemMarker' must not be null";
        assert issueDto != null : "Parameter 'issue' of method 'addProblemMarker' must not be null";
        assert errors != null : "Parameter 'errors' of method 'addProblemMarker' must not be null";
        assert warnings != null : "Parameter 'warnings' of method 'addProblemMarker' must not be null";

        final int severity = convertSeverity(issueDto.getSeverity());
        try
        {
            final IMarker marker = createProblemMarkerType(resource, issueDto);

            final String message = (sourceFile == null) ? issueDto.getIssueDescription() : issueDto.getIssueDescription(sourceFile);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.SEVERITY, severity);

            final int lineNumber = issueDto.getLineNumber();
            if (lineNumber > 0)
            {
                marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            }
            if (!excludeIssueFromCount(issueDto))
            {
                if (severity == IMarker.SEVERITY_ERROR)
                {
                    errors.increment();
                }
                else if (severity == IMarker.SEVERITY_WARNING)
                {
                    warnings.increment();
                }
            }
            return marker;
        }
        catch (CoreException e)
        {
            LOGGER.error("Failed to create marker for resource " + resource.getFullPath(), e);
            return null;
        }
    }

    /**
     * Hook for subclasses: returning true still creates the marker but leaves it out of the error
     * and warning counts. The default counts everything.
     */
    protected boolean excludeIssueFromCount(AbstractIssueDto issueDto)
    {
        return false;
    }

    /**
     * Creates the problem marker for one duplicated block, or returns null when the block's file
     * is not in the workspace. Diff occurrences get "[Change] name (description)", where the
     * change description replaces the presentation name when it is not blank. Unmodified diff
     * blocks are downgraded to info and so are not counted.
     */
    private IMarker addProblemMarkerForDuplicate(AbstractIssueDto duplicate, DuplicateCodeBlockOccurrenceDto occurrence, Counter errors, Counter warnings)
    {
        assert duplicate != null : "Parameter 'duplicate' of method 'addProblemMarkerForDuplicate' must not be null";
        assert occurrence != null : "Parameter 'occurrence' of method 'addProblemMarkerForDuplicate' must not be null";
        assert errors != null : "Parameter 'errors' of method 'addProblemMarkerForDuplicate' must not be null";
        assert warnings != null : "Parameter 'warnings' of method 'addProblemMarkerForDuplicate' must not be null";

        int severity = convertSeverity(duplicate.getSeverity());
        try
        {
            Optional<IFile> fileOpt = EclipseWorkspaceUtils.getLocationForFile(occurrence.getSourceFile());

            if (!fileOpt.isPresent())
            {
                return null;
            }

            final IMarker marker = createProblemMarkerType(fileOpt.get(), duplicate);

            final StringBuilder message = new StringBuilder();
            if (occurrence instanceof DuplicateCodeBlockOccurrenceDiffDto)
            {
                final DuplicateCodeBlockOccurrenceDiffDto diff = (DuplicateCodeBlockOccurrenceDiffDto) occurrence;

                message.append("[").append(diff.getChange().getPresentationName()).append("] ");
                message.append(duplicate.getResourceInfo().getSonargraphElementName());
                message.append(" (");
                // A null or whitespace-only change description falls back to the occurrence's
                // presentation name.
                if (diff.getChangeDescription() != null && diff.getChangeDescription().trim().length() != 0)
                {
                    message.append(diff.getChangeDescription());
                }
                else
                {
                    message.append(diff.getPresentationName());
                }
                message.append(")");
                if (diff.getChange() == IDiffElement.Change.UNMODIFIED)
                {
                    severity = IMarker.SEVERITY_INFO;
                }
            }
            else
            {
                message.append(duplicate.getResourceInfo().getSonargraphElementName()).append(" (").append(occurrence.getPresentationName()).append(")");
            }

            marker.setAttribute(IMarker.MESSAGE, message.toString());
            marker.setAttribute(IMarker.SEVERITY, severity);
            marker.setAttribute(IMarker.LINE_NUMBER, occurrence.getStartLine());

            // Unlike addProblemMarker, this tally does not consult excludeIssueFromCount.
            if (severity == IMarker.SEVERITY_ERROR)
            {
                errors.increment();
            }
            else if (severity == IMarker.SEVERITY_WARNING)
            {
                warnings.increment();
            }
            return marker;
        }
        catch (CoreException e)
        {
            LOGGER.error("Failed to create marker for file '{}'", occurrence.getSourceFile().getAbsolutePath());
            return null;
        }
    }

    private IMarker createTaskMarkerType(IResource resource, ResolutionKind resolutionKind, AbstractIssueDto issue) throws CoreException
    {
        assert resource != null : "Parameter 'resource' of method 'createMarkerType' must not be null";
        assert resolutionKind != null : "Parameter 'resolutionKind' of method 'createProblemMarkerType' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createMarkerType' must not be null";

        final IMarker marker;
        final IssueCategory category = issue.getId().getCategory();

        if (resolutionKind == ResolutionKind.REFACTORING)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.task.refactoring");
            marker.setAttribute("issueKey", issue.getKey() + issue.getIssueDescription());
        }
        else if (resolutionKind == ResolutionKind.FIX)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.task.fix");
        }
        else if (resolutionKind == ResolutionKind.TODO)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.task.todo");
        }
        else
        {
            //Should never come here
            LOGGER.error("Unsupported ResolutionKind '{}'. Using Todo marker type.", resolutionKind.getStandardName());
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.task.todo");
        }

        if (category == IssueCategory.CYCLE_GROUP)
        {
            marker.setAttribute("cycleName", issue.getResourceInfo().getSonargraphElementName());
        }
        return marker;
    }

    /**
     * Picks the problem marker type from the issue category, using the generic type for any
     * category not listed. Cycle group markers also store the cycle name under "cycleName".
     */
    private IMarker createProblemMarkerType(IResource resource, AbstractIssueDto issue) throws CoreException
    {
        assert resource != null : "Parameter 'resource' of method 'createMarkerType' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createMarkerType' must not be null";

        final IMarker marker;
        final IssueCategory category = issue.getId().getCategory();

        if (category == IssueCategory.DUPLICATE_CODE)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.duplicate");
        }
        else if (category == IssueCategory.ARCHITECTURE_VIOLATION)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.architecture");
        }
        else if (category == IssueCategory.SCRIPT_BASED)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.script");
        }
        else if (category == IssueCategory.THRESHOLD_VIOLATION)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.threshold");
        }
        else if (category == IssueCategory.CYCLE_GROUP)
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.cycle");
            marker.setAttribute("cycleName", issue.getResourceInfo().getSonargraphElementName());
        }
        else
        {
            marker = resource.createMarker("com.landavex.sonargraph.ide.eclipse.marker.issue.generic");
        }
        return marker;
    }

    /**
     * Receives null in a full run; it should return the issue DTOs to mark, and the result must
     * not be null because createMarkersForIssues iterates it.
     */
    protected abstract List<AbstractIssueDto> convertIssues(Collection<Issue> issuesToConvert, IProgressMonitor monitor);

    /**
     * Receives only issues that have a resolution, or null in a full run; it returns the
     * resolution DTOs that become task markers.
     */
    protected abstract List<ResolutionDto> convertResolutions(Collection<Issue> issuesToConvert, IProgressMonitor monitor);

    /**
     * A mutable tally passed into the marker helpers so they can raise the shared error and
     * warning counts, which a plain int argument could not do.
     */
    private static final class Counter
    {
        private int count = 0;

        public void increment()
        {
            count++;
        }

        public int getCount()
        {
            return count;
        }
    }
}
