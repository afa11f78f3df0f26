/*
 * Maps a non-empty list of objects selected in Eclipse to Sonargraph elements and sends a
 * selection request for them through a command on the opened system. runInWorkspaceInternal
 * converts each object with getSonargraphElement and drops those without a match. If none remain,
 * it shows an information dialog and ends without sending anything. Otherwise it runs the command
 * synchronously on the job's progress monitor and rethrows any exception the result consumer
 * captured.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.system.remoting.RemoteSelectionRequestCommand;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ElementMapper;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the elements selected in Eclipse to Sonargraph elements and sends a selection request for
 * them to the standalone Sonargraph.
 */
public final class SelectInSonargraphArchitectJob extends AbstractSonargraphEclipseJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SelectInSonargraphArchitectJob.class);

    private final ISonargraphEclipsePlugin m_plugin;
    private final List<Object> m_selected;

    public SelectInSonargraphArchitectJob(final ISonargraphEclipsePlugin plugin, final List<Object> selected)
    {
        // The plugin is dereferenced in this super call, before any assertion, so it must not be
        // null; the assertion below covers only the selection.
        super(plugin.getSoftwareSystemProvider(), "Send Selection Request to Sonargraph", JobType.BACKGROUND, 10);
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'SelectInSonargraphArchitectJob' must not be empty";
        m_plugin = plugin;
        // The list is stored as passed, not copied, so changes the caller makes before the job
        // runs are seen here.
        m_selected = selected;
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected IStatus runInWorkspaceInternal(final IProgressMonitor monitor) throws Exception
    {
        final List<NamedElement> elements = new ArrayList<>();
        for (final Object next : m_selected)
        {
            // Objects without a match are logged at debug level and skipped, so a partial mapping
            // still sends the elements that did map.
            final NamedElement element = getSonargraphElement(next);
            if (element != null)
            {
                elements.add(element);
            }
            else
            {
                LOGGER.debug("No Sonargraph element for selected {}", next);
            }
        }

        if (elements.isEmpty())
        {
            // With nothing mapped, the user is told, and the job still returns OK, so this case is
            // not reported as a failure.
            UserInterfaceAdapter.getInstance().information("Missing Selection",
                    "Selected elements could not be mapped to elements of the Sonargraph system.");
            return Status.OK_STATUS;
        }

        final RemoteSelectionRequestCommand command = new RemoteSelectionRequestCommand(getProvider(),
                new RemoteSelectionRequestCommand.IInteraction()
                {
                    @Override
                    public boolean collect(final RemoteSelectionRequestCommand.InteractionData data)
                    {
                        // Hands the mapped list over; returning true lets the command continue
                        // with it.
                        data.setElement(elements);
                        return true;
                    }

                    @Override
                    public void processResult(final OperationResult result)
                    {
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });

        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        // The Eclipse monitor is wrapped as the worker context, so the command reports progress
        // and sees cancellation through it. Failures are collected by the consumer instead of
        // thrown, which is why they are rethrown below to fail the job.
        command.runSynchronously(new EclipseWorkerContext(monitor), consumer);
        if (consumer.getException().isPresent())
        {
            throw consumer.getException().get();
        }

        return Status.OK_STATUS;
    }

    private NamedElement getSonargraphElement(final Object selected)
    {
        assert selected != null : "Parameter 'selected' of method 'getSonargraphElement' must not be null";

        // A marker is replaced by its resource first, so a marker on a project takes the project
        // path and a marker on a file continues as that file.
        Object element = selected;
        if (element instanceof IMarker)
        {
            element = ((IMarker) element).getResource();
        }
        if (element instanceof IProject)
        {
            final IJavaProject javaProject = EclipseWorkspaceUtils.getJavaProject((IProject) element);
            // A project without a Java project maps to nothing.
            return javaProject != null ? ElementMapper.getSonargraphElement(javaProject, m_plugin) : null;
        }
        if (element instanceof IResource)
        {
            element = JavaCore.create((IResource) element);
        }
        else if (!(element instanceof IJavaElement) && element instanceof IAdaptable)
        {
            // Only objects that are neither resources nor Java elements are asked for an adapter;
            // a null adapter falls through to the final null.
            element = ((IAdaptable) element).getAdapter(IJavaElement.class);
        }

        // Java projects and package fragment roots are also Java elements, so they are tested
        // before the general case to reach their own mapping overloads.
        if (element instanceof IJavaProject)
        {
            return ElementMapper.getSonargraphElement((IJavaProject) element, m_plugin);
        }
        if (element instanceof IPackageFragmentRoot)
        {
            return ElementMapper.getSonargraphElement((IPackageFragmentRoot) element, m_plugin);
        }
        if (element instanceof IJavaElement)
        {
            return ElementMapper.getSonargraphElement((IJavaElement) element, m_plugin);
        }
        return null;
    }
}
