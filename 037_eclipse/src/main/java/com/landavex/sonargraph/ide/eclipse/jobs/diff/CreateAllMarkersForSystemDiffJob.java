package com.landavex.sonargraph.ide.eclipse.jobs.diff;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphCompleteMarkerJob;
import com.landavex.sonargraph.ide.eclipse.jobs.SonargraphToEclipseResourceConverter;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.AbstractCreateMarkerJob;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.AbstractIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.AbstractIssueDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.CycleGroupIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateCodeBlockOccurrenceDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateCodeBlockOccurrenceDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.DuplicateIssueDiffDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.ResolutionDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.StandardIssueDiffDto;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaIssueId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CreateAllMarkersForSystemDiffJob extends AbstractCreateMarkerJob implements ISonargraphCompleteMarkerJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CreateAllMarkersForSystemDiffJob.class);

    public CreateAllMarkersForSystemDiffJob(final IEventBroker eventBroker, final ISoftwareSystemProvider provider, final IIssueToMarkerMap cache)
    {
        // The string is the job name handed to the base job; the provider and marker cache go to
        // AbstractCreateMarkerJob unchanged.
        super(eventBroker, provider, "Create Markers for Sonargraph Diff Issues", cache);
    }

    @Override
    protected AbstractSonargraphEclipseJob.Precondition getPrecondition()
    {
        // The job needs an opened software system, since every conversion below starts from
        // getProvider().getSoftwareSystem().
        return AbstractSonargraphEclipseJob.Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected List<Class<?>> getJobClassesThatMakeThisObsolete()
    {
        // The superclass list is copied before it is extended, so the inherited list is not
        // modified; adding DeactivateBaselineJob makes a pending baseline deactivation supersede
        // this job.
        final List<Class<?>> result = new ArrayList<>(super.getJobClassesThatMakeThisObsolete());
        result.add(DeactivateBaselineJob.class);
        return result;
    }

    @Override
    protected void postFinishedEvent(final Map<String, Object> eventData, final int numberOfErrors, final int numberOfWarnings)
    {
        final ISonargraphStatusProvider.SonargraphStatus status;
        // Only a run with zero errors and zero warnings reports the OK baseline status; a single
        // warning with no errors already selects the with-issues status.
        if (numberOfErrors == 0 && numberOfWarnings == 0)
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_OK_BASELINE;
        }
        else
        {
            status = ISonargraphStatusProvider.SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES_BASELINE;
        }
        postStatusEvent(status, eventData);
    }

    @Override
    protected boolean excludeIssueFromCount(final AbstractIssueDto issueDto)
    {
        assert issueDto != null : "Parameter 'issueDto' of method 'excludeIssueFromCount' must not be null";

        // Quality gate issues do not come from the diff; convertIssues appends them from the
        // current model, and they are kept out of the count here.
        if (issueDto.getId().getCategory() == IssueCategory.QUALITY_GATE)
        {
            return true;
        }
        return false;
    }

    @Override
    protected List<AbstractIssueDto> convertIssues(final Collection<Issue> issues, final IProgressMonitor monitor)
    {
        assert monitor != null : "Parameter 'monitor' of method 'convertIssues' must not be null";

        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        // With no diff available there is nothing to compare against, so no markers are produced,
        // not even quality gate ones.
        final SoftwareSystemDiff diff = getSoftwareSystemDiff(softwareSystem);
        if (diff == null)
        {
            return Collections.<AbstractIssueDto> emptyList();
        }

        final IssuesDiff issuesDiff = diff.getUniqueChild(IssuesDiff.class);
        // An absent or childless IssuesDiff also returns early, so in that case the quality gate
        // issues at the end of this method are skipped as well.
        if (issuesDiff == null || issuesDiff.getChildren().isEmpty())
        {
            return Collections.<AbstractIssueDto> emptyList();
        }
        final List<IIssueDiff> issueDiffs = new ArrayList<>();
        // EnumSet.contains only matches JavaIssueId constants, so issues with ids of any other
        // enum type, such as CoreIssueId, are never filtered out by this set.
        final Set<JavaIssueId> ignoredIssueIds = EnumSet.of(JavaIssueId.JAVA_FILE_UNPARSEABLE, JavaIssueId.JAVA_FILE_PARSE_ERROR,
                JavaIssueId.JAVA_FILE_UNPARSEABLE, JavaIssueId.JAVA_FILE_DUPLICATE, JavaIssueId.JAVA_FILE_TYPE_MATCHING_INCONSISTENT);

        //removed issues and issues that got a resolution are skipped, as are resolved and ignored ones
        for (IIssueDiff next : issuesDiff.getChildren(IIssueDiff.class))
        {
            // A cancellation discards everything gathered so far and returns an empty list instead
            // of a partial one; the same holds for each loop below.
            if (monitor.isCanceled())
            {
                return Collections.<AbstractIssueDto> emptyList();
            }

            // Only the change kinds REMOVED and RESOLUTION_ADDED are dropped; for example, ADDED
            // or unchanged diffs go on to the resolution and id checks.
            if (next.getChange() != IDiffElement.Change.REMOVED && next.getChange() != IDiffElement.Change.RESOLUTION_ADDED)
            {
                final Issue issue = next.getCurrent();
                // The issue tested here is the current side of the diff, so an issue resolved in
                // the current model is skipped even if it was unresolved in the baseline.
                if (issue.getResolution() == null)
                {
                    if (!ignoredIssueIds.contains(issue.getId()))
                    {
                        issueDiffs.add(next);
                    }
                }
            }
        }

        // One issue provider is looked up once and shared by all conversions, both for diff issues
        // and for quality gate issues.
        final IIssueProvider issueProvider = softwareSystem.getExtension(IIssueProvider.class);
        final List<AbstractIssueDto> issueDtos = new ArrayList<>();
        for (IIssueDiff issueDiff : issueDiffs)
        {
            if (monitor.isCanceled())
            {
                return Collections.<AbstractIssueDto> emptyList();
            }
            final AbstractIssueDiffDto dto = convertIssueDiff(issueProvider, issueDiff);
            // A null DTO covers the cases convertIssueDiff rejects (ignored, scopeless cycle
            // group, external or excluded element); isValid is a further check applied by the DTO
            // itself.
            if (dto != null && dto.isValid())
            {
                issueDtos.add(dto);
            }
        }

        // Quality gate issues go through the plain convertIssue, so their DTOs carry no change
        // kind or change description.
        final List<Issue> qualityGateIssues = softwareSystem.getCurrentModel().getIssueList(new IssueFilter(IssueCategory.QUALITY_GATE)).getIssues();
        for (Issue nextQualityGateIssue : qualityGateIssues)
        {
            if (monitor.isCanceled())
            {
                return Collections.<AbstractIssueDto> emptyList();
            }

            final AbstractIssueDto dto = convertIssue(issueProvider, nextQualityGateIssue);
            if (dto != null && dto.isValid())
            {
                issueDtos.add(dto);
            }
        }

        return issueDtos;
    }

    /**
     * The ISystemDiffProvider extension is used without a null check, so the system must carry
     * one; only the returned diff may be null, which both callers handle.
     */
    public SoftwareSystemDiff getSoftwareSystemDiff(final SoftwareSystem softwareSystem)
    {
        final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        return diffProvider.getSoftwareSystemDiff();
    }

    /**
     * Dispatches on the current issue: the CYCLE_GROUP category, then the DUPLICATE_CODE_BLOCK id,
     * then all other issues; each branch builds a ResourceInfo and description and passes the
     * diff's change kind and description into the DTO.
     */
    private AbstractIssueDiffDto convertIssueDiff(final IIssueProvider issueProvider, final IIssueDiff issueDiff)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'convertIssue' must not be null";
        assert issueDiff != null : "Parameter 'issueDiff' of method 'convertIssue' must not be null";

        final AbstractIssueDiffDto dto;
        final Issue currentIssue = issueDiff.getCurrent();
        final IssueCategory issueCategory = currentIssue.getId().getCategory();

        // The inherited ignore check runs first, so an ignored issue returns null before any cast
        // or resource conversion below.
        if (isIssueToBeIgnored(currentIssue))
        {
            LOGGER.debug("Ignoring issue with id '{}' of category '{}'.", currentIssue.getId().getStandardName(), issueCategory.getStandardName());
            return null;
        }

        if (issueCategory == IssueCategory.CYCLE_GROUP)
        {
            // For cycle group issues the affected element is expected to be an AnalyzerCycleGroup;
            // a cycle group without a scope yields no DTO.
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) currentIssue.getAffectedElement();
            final NamedElement scope = cycleGroup.getScope();
            if (scope == null)
            {
                return null;
            }
            final ResourceInfo scopeResourceInfo = SonargraphToEclipseResourceConverter.convert(scope);
            // The marker is attached to the scope's resource but labelled with the cycle group
            // name; the scope's workspace flag is copied, while the flag passed in third position
            // is fixed to false.
            final ResourceInfo info = new ResourceInfo(scopeResourceInfo.getResource(), cycleGroup.getName(), false, scopeResourceInfo.isPartOfActiveWorkspace());

            // Only component cycle groups get the per-file map of cyclic elements; every other
            // cycle group issue gets an empty map.
            if (currentIssue.getId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
            {
                final String description = createDescriptionForProblem(currentIssue, cycleGroup.getName(), false);
                final Map<TFile, Pair<IDiffElement.Change, String>> filesAndDescriptionOfCycleGroup = getSourceFilesAndDescriptionOfCycleGroup(issueProvider,
                        (CycleGroupIssueDiff) issueDiff);
                dto = new CycleGroupIssueDiffDto((CycleGroupIssue) currentIssue, info, description, filesAndDescriptionOfCycleGroup, issueDiff.getChange(),
                        issueDiff.getChangeDescription());
            }
            else
            {
                dto = new CycleGroupIssueDiffDto((CycleGroupIssue) currentIssue, info,
                        createDescriptionForProblem(currentIssue, cycleGroup.getName(), false), Collections
                                .<TFile, Pair<IDiffElement.Change, String>> emptyMap(), issueDiff.getChange(), issueDiff.getChangeDescription());
            }
        }
        else if (currentIssue.getId() == CoreIssueId.DUPLICATE_CODE_BLOCK)
        {
            assert issueDiff instanceof DuplicateCodeBlockIssueDiff : "Parameter 'issueDiff' of method 'convertIssueDiff' must not be null";

            DuplicateCodeBlockIssueDiff duplicateDiff = (DuplicateCodeBlockIssueDiff) issueDiff;
            final List<DuplicateCodeBlockOccurrenceDto> occurrences = new ArrayList<>();
            // One ResourceInfo, derived from the issue's affected element, is shared by every
            // occurrence DTO and by the duplicate issue DTO itself.
            final ResourceInfo info = SonargraphToEclipseResourceConverter.convert(duplicateDiff.getCurrent().getAffectedElement());
            for (DuplicateCodeBlockOccurrenceDiff nextOccurrenceDiff : duplicateDiff.getChildren(DuplicateCodeBlockOccurrenceDiff.class))
            {
                final DuplicateCodeBlockOccurrence current = nextOccurrenceDiff.getCurrent();
                // An occurrence diff without a current occurrence describes a block that is gone,
                // so it gets no occurrence DTO.
                if (current == null)
                {
                    continue;
                }
                // The occurrence's own change kind and description are kept, so each block can
                // show a different change from the enclosing duplicate issue.
                final DuplicateCodeBlockOccurrenceDiffDto occurrenceDto = new DuplicateCodeBlockOccurrenceDiffDto(info, current.getSourceFile().getFile(),
                        current.getBlockBegin(), current.getBlockEnd(), current.getBlockSize(), current.getToleranceAsInt(), nextOccurrenceDiff.getChange(),
                        nextOccurrenceDiff.getChangeDescription());
                occurrences.add(occurrenceDto);
            }

            final String description = createDescriptionForProblem(currentIssue, info.getSonargraphElementName(), info.isResourceTrueElement());
            dto = new DuplicateIssueDiffDto(duplicateDiff.getCurrent(), info, description, occurrences, issueDiff.getChange(),
                    issueDiff.getChangeDescription());
        }
        else
        {
            final Element affectedElement = currentIssue.getAffectedElement();
            // Issues on external or excluded elements produce no marker; both cases return null
            // and are dropped by convertIssues.
            if (affectedElement.isExternal())
            {
                LOGGER.trace("Omitting issue for external element '{}'", affectedElement.getName());
                dto = null;
            }
            else if (affectedElement.isExcluded())
            {
                LOGGER.trace("Omitting issue for excluded element '{}'", affectedElement.getName());
                dto = null;
            }
            else
            {
                final ResourceInfo info;
                if (affectedElement instanceof ElementWithIssues)
                {
                    // For an ElementWithIssues the original element is converted, so the marker
                    // lands on that element's resource rather than on the wrapper.
                    info = SonargraphToEclipseResourceConverter.convert(((ElementWithIssues) affectedElement).getOriginal());
                }
                else
                {
                    info = SonargraphToEclipseResourceConverter.convert(affectedElement);
                }
                final String description = createDescriptionForProblem(currentIssue, info.getSonargraphElementName(), info.isResourceTrueElement());
                // The affected source files come from getSourceFiles, which asks the issue
                // provider for the physical files of the current issue.
                dto = new StandardIssueDiffDto(currentIssue, info, description, getSourceFiles(issueProvider, issueDiff), issueDiff.getChange(),
                        issueDiff.getChangeDescription());
            }
        }
        return dto;
    }

    /**
     * Maps each physical file of a cyclic element to the change kind and change description of
     * that element's diff; if two elements share a file, the later one overwrites the earlier
     * entry.
     */
    private Map<TFile, Pair<IDiffElement.Change, String>> getSourceFilesAndDescriptionOfCycleGroup(final IIssueProvider issueProvider,
            final CycleGroupIssueDiff cycleGroupDiff)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'getSourceFiles' must not be null";

        final Map<TFile, Pair<IDiffElement.Change, String>> result = new HashMap<>();

        for (CyclicElementDiff nextCyclicDiff : cycleGroupDiff.getChildren(CyclicElementDiff.class))
        {
            if (nextCyclicDiff.getCurrent() == null)
            {
                continue; //elements removed from the cycle are ignored
            }
            final NamedElement cyclic = nextCyclicDiff.getCurrentElement();
            // A diff can have a current side but no current element; such entries are skipped like
            // removed ones.
            if (cyclic == null)
            {
                continue;
            }
            // Component cycle groups are expected to contain source files only, so the cast below
            // relies on this assertion.
            assert cyclic instanceof SourceFile : "Not a source file: " + cyclic;
            final FilePath physicalFilePath = ((SourceFile) cyclic).getPhysicalFilePath();
            if (physicalFilePath != null) // source files without a physical file are skipped
            {
                final TFile file = physicalFilePath.getFile();
                result.put(file, new Pair<>(nextCyclicDiff.getChange(), nextCyclicDiff.getChangeDescription()));
            }
        }
        return result;
    }

    @Override
    protected List<ResolutionDto> convertResolutions(final Collection<Issue> issues, final IProgressMonitor monitor)
    {
        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        final IIssueProvider issueProvider = softwareSystem.getExtension(IIssueProvider.class);
        final List<ResolutionDto> resolutionDtos = new ArrayList<>();

        final ResolutionFilter filter = new ResolutionFilter();
        filter.add(ResolutionKind.FIX);
        filter.add(ResolutionKind.TODO);
        filter.add(ResolutionKind.REFACTORING);
        final SoftwareSystemDiff softwareSystemDiff = getSoftwareSystemDiff(softwareSystem);
        if (softwareSystemDiff == null)
        {
            // The early return hands back the new, empty, mutable list rather than the shared
            // immutable empty list used for cancellation.
            return resolutionDtos;
        }
        final ResolutionsDiff resolutionsDiff = softwareSystemDiff.getUniqueChild(ResolutionsDiff.class);
        final List<ResolutionDefinitionDiff<?, ?>> resolutionDiffs = new ArrayList<>();
        for (ResolutionDefinitionDiff<?, ?> next : resolutionsDiff.getChildren(ResolutionDefinitionDiff.class))
        {
            if (monitor.isCanceled())
            {
                return Collections.<ResolutionDto> emptyList();
            }
            // Removed resolution definitions are dropped; any other change kind is kept if its
            // current resolution passes the kind filter.
            if (next.getChange() != IDiffElement.Change.REMOVED)
            {
                if (filter.accept((Resolution) next.getCurrent()))
                {
                    resolutionDiffs.add(next);
                }
            }
        }

        // Sorts ascending by resolution date, so a resolution dated earlier comes before one dated
        // later; List.sort is stable, so equal dates keep the order in which they were collected.
        resolutionDiffs.sort(new Comparator<ResolutionDefinitionDiff<?, ?>>()
        {
            @Override
            public int compare(final ResolutionDefinitionDiff<?, ?> r1, final ResolutionDefinitionDiff<?, ?> r2)
            {
                final Date timestamp1 = ((Resolution) r1.getCurrent()).getDate();
                final Date timestamp2 = ((Resolution) r2.getCurrent()).getDate();
                return timestamp1.compareTo(timestamp2);
            }
        });

        for (ResolutionDefinitionDiff<?, ?> resolutionDiff : resolutionDiffs)
        {
            if (monitor.isCanceled())
            {
                return Collections.<ResolutionDto> emptyList();
            }

            // A resolution that convertResolution cannot turn into a DTO yields null here and is
            // left out of the result.
            final ResolutionDto dto = convertResolutionDiff(issueProvider, resolutionDiff);
            if (dto != null)
            {
                resolutionDtos.add(dto);
            }
        }
        return resolutionDtos;
    }

    private ResolutionDto convertResolutionDiff(final IIssueProvider issueProvider, final ResolutionDefinitionDiff<?, ?> resolutionDiff)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'convertResolution' must not be null";
        assert resolutionDiff != null : "Parameter 'resolutionDiff' of method 'convertResolution' must not be null";

        // The inherited convertResolution builds the DTO from the current resolution, and the
        // diff's change kind and description are added afterwards only when that succeeds.
        final ResolutionDto resolutionDto = convertResolution(issueProvider, (Resolution) resolutionDiff.getCurrent());
        if (resolutionDto == null)
        {
            return null;
        }

        resolutionDto.setChangeInfo(resolutionDiff.getChange(), resolutionDiff.getChangeDescription());
        return resolutionDto;
    }

    /**
     * Maps the physical source files affected by the current issue to their TFiles, keeping the
     * provider's order; for example, three FilePaths give three TFiles in the same order.
     */
    private List<TFile> getSourceFiles(final IIssueProvider issueProvider, final IIssueDiff issueDiff)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'getSourceFiles' must not be null";
        assert issueDiff != null : "Parameter 'issueDiff' of method 'getSourceFiles' must not be null";

        final List<FilePath> affectedPhysicalSourceFiles = issueProvider.getAffectedPhysicalSourceFiles(issueDiff.getCurrent());
        if (affectedPhysicalSourceFiles.size() == 1)
        {
            // Exactly one file yields an immutable singleton list; zero or several files go to a
            // new ArrayList sized to the input, so an empty input gives an empty mutable list.
            return Collections.<TFile> singletonList(affectedPhysicalSourceFiles.get(0).getFile());
        }
        else
        {
            final List<TFile> result = new ArrayList<>(affectedPhysicalSourceFiles.size());
            for (FilePath next : affectedPhysicalSourceFiles)
            {
                result.add(next.getFile());
            }
            return result;
        }
    }
}
