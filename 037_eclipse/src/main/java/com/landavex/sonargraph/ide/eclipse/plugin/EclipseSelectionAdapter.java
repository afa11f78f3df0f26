/*
 * A dependency-injected singleton whose selectionChanged runs again whenever the active selection
 * or part changes. It remembers the last selected object. With a structured selection, that object
 * is the selection's first element. Without one, it is the Java file of the active editor part. A
 * SelectionChangedJob for that object is scheduled when a plugin is present, the workbench is
 * running and a software system is loaded. Otherwise the default selection is applied.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.ide.eclipse.foundation.common.MPartUtility;
import com.landavex.sonargraph.ide.eclipse.jobs.SelectionChangedJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.inject.Singleton;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.IStructuredSelection;

@Creatable
@Singleton
public final class EclipseSelectionAdapter
{
    /**
     * Holds either the first element of a structured selection or the Java file of the active
     * editor. It is null when neither applies.
     */
    private Object m_lastSelection = null;

    @Inject
    public void selectionChanged(IEclipseContext eclipseContext, @Optional ISonargraphEclipsePlugin plugin,
            @Named(IServiceConstants.ACTIVE_SELECTION) @Optional IStructuredSelection selection,
            @Named(IServiceConstants.ACTIVE_PART) MPart part)
    {
        if (selection == null)
        {
            if (part == null)
            {
                return;
            }

            Object selected = MPartUtility.getJavaFileOfEditor(part);
            if (selected == null)
            {
                // With no Java file in the editor, the state is cleared and the method returns
                // without scheduling a job or selecting the default.
                m_lastSelection = null;
                return;
            }

            if (selected instanceof IJavaElement)
            {
                // Java elements that have no Java project are treated like no selection.
                if (((IJavaElement) selected).getJavaProject() == null)
                {
                    m_lastSelection = null;
                    return;
                }
            }

            m_lastSelection = selected;
        }
        else
        {
            if (selection == m_lastSelection)
            {
                return;
            }

            // An empty selection yields null, which leads to the default selection below.
            m_lastSelection = selection.size() > 0 ? selection.getFirstElement() : null;
        }

        if (m_lastSelection != null && plugin != null && WorkbenchRegistry.isRunning()
                && WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            Job job = new SelectionChangedJob(plugin, eclipseContext, m_lastSelection);
            // Earlier selection jobs are cancelled before the new job is scheduled, so the newest
            // selection is the one processed.
            SelectionChangedJob.cancelAll();
            job.schedule();
        }
        else
        {
            SelectionChangedJob.selectDefault(eclipseContext);
        }
    }
}
