/*
 * Wraps the opening of a software system in an Eclipse job. The constructor stores the system
 * directory, file registry, dynamic system info and mapping info, asserting that each is non-null.
 * runInWorkspaceInternal passes all four, with the monitor, to the inherited openSoftwareSystem
 * and returns its status unchanged.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.JobType;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.services.events.IEventBroker;

/**
 * The ISonargraphCompleteModelModifyingJob tag marks this job as one that changes the model. The
 * class is final, so the open behaviour cannot be varied by subclassing.
 */
public final class OpenSoftwareSystemJob extends AbstractOpenSoftwareSystemJob implements ISonargraphCompleteModelModifyingJob
{
    public OpenSoftwareSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, FileRegistry fileRegistry,
            TFile systemDirectory, DynamicSystemInfo dynamicSystem, SystemMappingInfo mappingInfo, JobType jobType)
    {
        // The job type comes from the caller, and 40 is passed to the superclass alongside the
        // fixed title.
        super(eventBroker, provider, "Open Software System", jobType, 40);
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'OpenSystemRefreshJob' must not be null";
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'OpenSoftwareSystemJob' must not be null";
        assert dynamicSystem != null : "Parameter 'dynamicSystem' of method 'OpenSystemRefreshJob' must not be null";
        assert mappingInfo != null : "Parameter 'mappingInfo' of method 'OpenSoftwareSystemJob' must not be null";
        m_systemDirectory = systemDirectory;
        m_fileRegistry = fileRegistry;
        m_dynamicSystem = dynamicSystem;
        m_mappingInfo = mappingInfo;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // Declares no precondition, unlike jobs that need a system already open, because this job
        // is what opens one.
        return Precondition.NONE;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        assert monitor != null : "Parameter 'monitor' of method 'runInWorkspace' must not be null";

        return super.openSoftwareSystem(monitor, m_systemDirectory, m_fileRegistry, m_dynamicSystem, m_mappingInfo);
    }

    private final TFile m_systemDirectory;
    private final DynamicSystemInfo m_dynamicSystem;
    private final SystemMappingInfo m_mappingInfo;
    private final FileRegistry m_fileRegistry;
}
