/*
 * Converts a delta of analysis issues, and their resolutions, into DTO lists for the base marker
 * job to consume. convertIssues keeps only issues that are unresolved, not generated, not in an
 * ignored category and accepted by VALID_ISSUE_TYPES, and converts each one through the system's
 * issue provider. convertResolutions collects the distinct resolutions whose kind is not IGNORE.
 * Both loops check the progress monitor on each step. The finished event reports ANALYZING, and a
 * subclass can override it to report another status.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.marker;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphSetBaselineJob;
import com.landavex.sonargraph.ide.eclipse.model.IIssueToMarkerMap;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.AbstractIssueDto;
import com.landavex.sonargraph.ide.eclipse.model.wrapper.ResolutionDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;

/**
 * This job can be used by all clients that have to create markers for the found issues.
 */
public class CreateMarkerJob extends AbstractCreateMarkerJob
{
    /**
     * Public constructor for delta runs, which uses a fixed job name.
     */
    public CreateMarkerJob(IEventBroker eventbroker, ISoftwareSystemProvider systemProvider, IIssueToMarkerMap cache, Set<Issue> issuesToAdd,
            Set<Issue> issuesToRemove)
    {
        super(eventbroker, systemProvider, "Create Markers for Sonargraph Issues (Delta)", cache, issuesToAdd, issuesToRemove);
    }

    /**
     * Lets subclasses supply their own job name while keeping the same add and remove sets.
     */
    protected CreateMarkerJob(IEventBroker eventbroker, ISoftwareSystemProvider systemProvider, String name, IIssueToMarkerMap cache,
            Set<Issue> issuesToAdd, Set<Issue> issuesToRemove)
    {
        super(eventbroker, systemProvider, name, cache, issuesToAdd, issuesToRemove);
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected void postFinishedEvent(Map<String, Object> eventData, int numberOfErrors, int numberOfWarnings)
    {
        // Posts ANALYZING whatever the counts are, so a delta run does not report a final results
        // status.
        postStatusEvent(ISonargraphStatusProvider.SonargraphStatus.ANALYZING, eventData);
    }

    @Override
    protected List<Class<?>> getJobClassesThatMakeThisObsolete()
    {
        // Copies the parent's list into a new list, so the baseline job class can be added without
        // changing the list the parent returned.
        final List<Class<?>> clazzes = new ArrayList<>(super.getJobClassesThatMakeThisObsolete());
        clazzes.add(ISonargraphSetBaselineJob.class);
        return clazzes;
    }

    @Override
    protected List<AbstractIssueDto> convertIssues(Collection<Issue> issues, IProgressMonitor monitor)
    {
        assert issues != null : "Parameter 'issues' of method 'convertIssues' must not be null";

        // Any issue that has a resolution is left out here, and only its resolution can reach the
        // markers, through convertResolutions. An issue resolved with IGNORE therefore ends up in
        // neither list.
        final List<Issue> filteredIssues = issues.stream().filter(i -> (i.getResolution() == null))
                .filter(i -> !i.getId().getCategory().isGenerated() && !IGNORED_ISSUE_CATEGORIES.contains(i.getId().getCategory()))
                .filter(VALID_ISSUE_TYPES).collect(Collectors.toList());

        // The issue provider is looked up once, before the loop, and shared by every conversion.
        final IIssueProvider issueProvider = getProvider().getSoftwareSystem().getExtension(IIssueProvider.class);
        final List<AbstractIssueDto> issueDtos = new ArrayList<>();
        for (final Issue issue : filteredIssues)
        {
            // On cancellation the DTOs converted so far are discarded and an empty list is
            // returned, rather than a partial one.
            if (monitor.isCanceled())
            {
                return Collections.emptyList();
            }
            final AbstractIssueDto dto = convertIssue(issueProvider, issue);
            // Drops conversions that return null or a DTO that reports itself as not valid.
            if (dto != null && dto.isValid())
            {
                issueDtos.add(dto);
            }
        }

        return issueDtos;
    }

    @Override
    protected List<ResolutionDto> convertResolutions(Collection<Issue> issues, IProgressMonitor monitor)
    {
        assert issues != null : "Parameter 'issues' of method 'convertResolutions' must not be null";

        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        final IIssueProvider issueProvider = softwareSystem.getExtension(IIssueProvider.class);
        // distinct() makes a resolution shared by several issues convert only once. IGNORE
        // resolutions are excluded, so they produce no marker.
        final List<Resolution> resolutions = issues.stream().map(i -> i.getResolution()).filter(r -> (r != null && r instanceof Resolution))
                .map(r -> (Resolution) r).filter(r -> r.getKind() != ResolutionKind.IGNORE).distinct()
                .collect(Collectors.toList());
        final List<ResolutionDto> resolutionDtos = new ArrayList<>();
        for (final Resolution resolution : resolutions)
        {
            if (monitor.isCanceled())
            {
                // As in convertIssues, cancelling returns an empty list instead of the resolutions
                // converted so far.
                return Collections.emptyList();
            }
            final ResolutionDto dto = convertResolution(issueProvider, resolution);
            // Resolutions that cannot be converted are skipped without affecting the rest.
            if (dto != null)
            {
                resolutionDtos.add(dto);
            }
        }
        return resolutionDtos;
    }
}
