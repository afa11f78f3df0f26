/*
 * Eclipse job that clears the open software system and rebuilds it from the current files of the
 * monitored workspace projects. executeFullRefresh first clears the system and the file registry,
 * when the system allows clearing. It then maps each active project to a Java module and visits
 * the project's files to build a module delta. All non-empty deltas are passed together to a
 * RefreshSoftwareSystemTask. The progress monitor is checked for cancellation before each project,
 * after each visit and before the final refresh. Jobs share a family string, which lets isRunning
 * and doCancel find them through the Eclipse job manager.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.ClearSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.model.EclipseClassRootProvider;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReparseSystemJob extends AbstractSonargraphEclipseJob implements ISonargraphCompleteModelModifyingJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ReparseSystemJob.class);
    /**
     * Family key used by isRunning and doCancel; belongsTo compares it by reference, so callers
     * must pass this constant itself.
     */
    private static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.reparse";

    private final FileRegistry m_fileRegistry;

    public ReparseSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, FileRegistry fileRegistry)
    {
        super(eventBroker, provider, "Clean and full refresh of the Sonargraph workspace", JobType.PROVIDES_PROGESS, 40);

        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'FullSoftwareSystemRefreshJob' must not be null";
        m_fileRegistry = fileRegistry;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // The job needs an opened software system before it can run.
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @SuppressWarnings({"PMD.PrematureDeclaration", "PMD.AvoidDeeplyNestedIfStmts"})
    static final IStatus executeFullRefresh(ISoftwareSystemProvider provider, FileRegistry registry, IProgressMonitor monitor) throws Exception
    {
        assert provider != null : "Parameter 'provider' of method 'executeFullRefresh' must not be null";
        assert registry != null : "Parameter 'registry' of method 'executeFullRefresh' must not be null";
        assert monitor != null : "Parameter 'monitor' of method 'run' must not be null";

        // Without a loaded system there is nothing to clear or map, so an error status is returned
        // before any work is done.
        if (!provider.hasSoftwareSystem())
        {
            return new Status(IStatus.ERROR, "com.landavex.sonargraph.ide.eclipse", "Full Refresh not possible without SoftwareSystem");
        }

        if (provider.getSoftwareSystem().isClearable())
        {
            // The interaction callback only checks that a result arrives; errors are surfaced
            // through the consumer below instead.
            final ClearSoftwareSystemCommand clear = new ClearSoftwareSystemCommand(provider,
                    new ClearSoftwareSystemCommand.IClearSoftwareSystemInteraction()
                    {
                        @Override
                        public void processClearSoftwareSystemResult(OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processClearSoftwareSystemResult' must not be null";
                        }
                    });

            final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
            // The clear runs synchronously, so the system is cleared, or has failed, before any
            // delta is computed.
            clear.runSynchronouslyAndConsumeDirectly(DefaultWorkerContext.INSTANCE, consumer);
            //Rethrow the exception captured by the JobsCommandResultConsumer
            if (consumer.getException().isPresent())
            {
                // Rethrowing stops the refresh when clearing failed, so no deltas are built and
                // the registry is not cleared.
                throw consumer.getException().get();
            }

            // The registry is emptied only after a successful clear, keeping it in step with the
            // now empty system.
            registry.clear();
        }
        else
        {
            // A system that cannot be cleared is expected to already have an empty registry; this
            // is checked only when assertions are enabled.
            assert registry.isEmpty() : "File registry not empty: " + registry;
        }

        /*
         * Calculate delta
         */
        final List<ModuleDelta> moduleDeltas = new ArrayList<>();
        final List<IProject> projects = EclipseWorkspaceUtils.getActiveSonargraphProjects();
        for (final IProject project : projects)
        {
            // Cancelling here returns CANCEL_STATUS and drops any deltas already collected, so
            // nothing is refreshed.
            if (monitor.isCanceled())
            {
                LOGGER.debug("Cancelled full refresh!");
                return Status.CANCEL_STATUS;
            }

            // Active projects not marked as Sonargraph resources are skipped.
            if (!EclipseWorkspaceUtils.isSonargraphResource(project))
            {
                LOGGER.debug("Project '{}' is not monitored by Sonargraph", project.getName());
                continue;
            }
            ModuleInfo projectInfo;
            try
            {
                projectInfo = EclipseWorkspaceUtils.convertToModuleInfo(project);
            }
            catch (final CoreException ex)
            {
                // A project whose conversion fails is logged and skipped; the remaining projects
                // are still processed.
                LOGGER.error("Failed to process project '{}'", project.getName(), ex);
                continue;
            }

            final IDynamicSystemProvider assignmentProvider = provider.getInstallation()
                    .getExtension(IDynamicSystemProvider.class);
            Optional<ModuleInfo> moduleOpt = assignmentProvider.mapModule(projectInfo, new EclipseClassRootProvider(),
                    provider.getSoftwareSystem());
            // A project that maps to no module of the system contributes no delta.
            if (!moduleOpt.isPresent())
            {
                continue;
            }

            final ModuleInfo moduleInfo = moduleOpt.get();
            // The mapped module name is looked up among the JavaModule children of the system's
            // workspace; null means no module with that name exists.
            final JavaModule module = provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new NameFilter(moduleInfo.getName()), JavaModule.class);
            if (module == null)
            {
                LOGGER.error("Failed to determine Sonargraph module '" + moduleInfo.getName() + "' for project '" + projectInfo.getName() + "'");
                continue;
            }

            final EclipseProjectFilesVisitor visitor = new EclipseProjectFilesVisitor(provider, module, monitor);
            try
            {
                // The visitor walks the project's resources and collects its files for the module
                // delta, using the same monitor.
                project.accept(visitor);
                // A cancel during the visit aborts the whole refresh rather than keeping a partial
                // delta.
                if (!monitor.isCanceled())
                {
                    final ModuleDelta delta = visitor.finishDeltaCreation();
                    // Empty deltas are dropped, so a project with no collected files does not
                    // reach the refresh task.
                    if (!delta.isEmpty())
                    {
                        moduleDeltas.add(delta);
                    }
                }
                else
                {
                    return Status.CANCEL_STATUS;
                }
            }
            catch (final CoreException ex)
            {
                // A failed visit loses only this project's delta; the loop continues with the next
                // project.
                LOGGER.error("Failed to determine files of project '{}'", project.getName(), ex);
            }
        }

        if (moduleDeltas.isEmpty())
        {
            LOGGER.warn("No delta determined");
            // This status is OK, so runInWorkspaceInternal reports it as a successful reparse.
            return new Status(IStatus.OK, "com.landavex.sonargraph.ide.eclipse", "No delta determined");
        }

        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        final RefreshSoftwareSystemTask deltaRefresh = new RefreshSoftwareSystemTask(provider, registry, moduleDeltas);
        // The returned status depends only on whether the monitor was cancelled during or before
        // the refresh.
        deltaRefresh.execute(monitor);
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final IStatus result = executeFullRefresh(getProvider(), m_fileRegistry, monitor);
        // Any OK status, including "No delta determined", is replaced by a uniform success
        // message; error and cancel statuses pass through unchanged.
        return result.isOK() ? statusOK("System reparse successful") : result;
    }

    public static boolean isRunning()
    {
        // The job manager asks each job's belongsTo whether it matches FAMILY, so this also finds
        // scheduled jobs that have not yet started.
        final Job[] jobs = Job.getJobManager().find(FAMILY);
        if (jobs.length > 0)
        {
            return true;
        }
        return false;
    }

    public static void doCancel()
    {
        // cancel only requests cancellation; a running job stops at its next monitor check in
        // executeFullRefresh.
        final Job[] jobs = Job.getJobManager().find(FAMILY);
        for (final Job job : jobs)
        {
            job.cancel();
        }
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // Matches when the family is a ReparseSystemJob instance, a family of the parent class, or
        // the identical FAMILY string object.
        if (family instanceof ReparseSystemJob || super.belongsTo(family) || family == FAMILY)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
