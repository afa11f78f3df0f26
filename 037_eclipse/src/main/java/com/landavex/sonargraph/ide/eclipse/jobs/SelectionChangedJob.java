/*
 * Background job that turns an Eclipse workbench selection into a Sonargraph element and pushes it
 * to the active Sonargraph workbench views. runInWorkspaceInternal resolves the selected object by
 * its type through ElementMapper. It then queues UI-thread tasks that hand the element to each
 * active view, or that call selectDefault when nothing could be mapped. cancelAll and belongsTo
 * tie all instances to one family string, so pending jobs can be cancelled together.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ElementMapper;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectionChangedJob extends AbstractSonargraphEclipseJob
{
    private static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.selectionChanged";
    private static final Logger LOGGER = LoggerFactory.getLogger(SelectionChangedJob.class);

    private final ISonargraphEclipsePlugin m_plugin;
    /**
     * This can be any selected object; a type not handled below ends in the default selection.
     */
    private final Object m_element;
    private final IEclipseContext m_eclipseContext;

    public SelectionChangedJob(ISonargraphEclipsePlugin plugin, IEclipseContext eclipseContext, Object element)
    {
        super(plugin.getSoftwareSystemProvider(), "Selection Changed", JobType.BACKGROUND, 20);
        m_plugin = plugin;
        m_element = element;
        m_eclipseContext = eclipseContext;
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        Element sonargraphElement = null;
        // A plain project is first converted to its Java project; if it has none, the null result
        // leaves no element, and the default selection is sent.
        if (m_element instanceof IProject)
        {
            IJavaProject javaProject = EclipseWorkspaceUtils.getJavaProject((IProject) m_element);
            if (javaProject != null)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Single IJavaProject selected: {}", javaProject);
                }

                sonargraphElement = ElementMapper.getSonargraphElement(javaProject, m_plugin);
            }
        }
        else
        {
            // IJavaProject and IPackageFragmentRoot are both IJavaElement subtypes, so they are
            // tested before the generic IJavaElement branch, which must stay last.
            if (m_element instanceof IJavaProject)
            {
                sonargraphElement = ElementMapper.getSonargraphElement((IJavaProject) m_element, m_plugin);
            }
            else
            {
                if (m_element instanceof IPackageFragmentRoot)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Single IPackageFragmentRoot selected: {}", m_element);
                    }

                    sonargraphElement = ElementMapper.getSonargraphElement((IPackageFragmentRoot) m_element, m_plugin);
                }
                else
                {
                    if (m_element instanceof IJavaElement)
                    {
                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("Single IJavaElement selected: {}", m_element);
                        }

                        sonargraphElement = ElementMapper.getSonargraphElement((IJavaElement) m_element, m_plugin);
                    }
                }
            }
        }

        if (sonargraphElement != null)
        {
            // One UI task is queued per view, and isActive is evaluated when the task runs on the
            // UI thread, not when it is queued.
            for (final IWorkbenchView next : RcpUtility.getWorkbenchViews(m_eclipseContext))
            {
                // A fresh final copy is needed because sonargraphElement is reassigned above and
                // so cannot be captured by the lambda.
                final Element finalSonargraphElement = sonargraphElement;
                UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> {
                    if (next.isActive())
                    {
                        next.viewSelectionChanged(null, Arrays.asList(finalSonargraphElement));
                    }
                });
            }
        }
        else
        {
            // The default selection is also sent asynchronously, because views are touched only
            // from UI tasks.
            UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> {
                selectDefault(m_eclipseContext);
            });
        }
        return Status.OK_STATUS;
    }

    public static void selectDefault(IEclipseContext eclipseContext)
    {
        // Arrays.asList over a one-slot array yields a fixed-size list holding a single null
        // element, not an empty list.
        final List<Element> noSelection = Arrays.asList(new Element[1]);
        for (final IWorkbenchView next : RcpUtility.getWorkbenchViews(eclipseContext))
        {
            if (next.isActive())
            {
                next.viewSelectionChanged(null, noSelection);
            }
        }
    }

    public static void cancelAll()
    {
        // Cancels every job matched through belongsTo with this job's family key.
        cancelAllByFamily(FAMILY);
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // Family strings are compared by identity, so only the FAMILY constant itself matches,
        // alongside SelectionChangedJob instances and the families the base class accepts.
        if (family instanceof SelectionChangedJob || super.belongsTo(family) || family == FAMILY)
        {
            return true;
        }
        return false;
    }
}
