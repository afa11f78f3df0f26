/*
 * Wraps a ProgressMonitorDialog as a progress monitor. The constructor opens the dialog at once
 * and sets the message as task name, and done closes it, so each instance serves one activity.
 * Calls are forwarded to the dialog's monitor; without progress support, beginTask reports unknown
 * total work and worked is dropped, which leaves an indeterminate bar. internalWorked is forwarded
 * either way.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress monitor of a modal activity: a progress dialog over the given shell that is open from
 * creation until done, with a cancel button only for cancelable activities.
 */
final class ModalDialog implements IProgressMonitor
{
    private final ProgressMonitorDialog m_dialog;
    private final IProgressMonitor m_monitor;
    private final boolean m_providesProgress;

    ModalDialog(final Shell parent, final String message, final boolean providesProgress, final boolean cancelable)
    {
        assert message != null : "Parameter 'message' of method 'ModalDialog' must not be null";

        m_providesProgress = providesProgress;
        m_dialog = new ProgressMonitorDialog(parent);
        m_dialog.setCancelable(cancelable);
        m_dialog.open();
        m_monitor = m_dialog.getProgressMonitor();
        m_monitor.setTaskName(message);
    }

    @Override
    public void beginTask(final String name, final int totalWork)
    {
        // With providesProgress false, beginTask("x", 100) starts with IProgressMonitor.UNKNOWN.
        m_monitor.beginTask(name, m_providesProgress ? totalWork : IProgressMonitor.UNKNOWN);
    }

    @Override
    public void done()
    {
        m_monitor.done();
        // The monitor finishes before the dialog is closed.
        m_dialog.close();
    }

    @Override
    public void internalWorked(final double work)
    {
        m_monitor.internalWorked(work);
    }

    @Override
    public boolean isCanceled()
    {
        return m_monitor.isCanceled();
    }

    @Override
    public void setCanceled(final boolean value)
    {
        m_monitor.setCanceled(value);
    }

    @Override
    public void setTaskName(final String name)
    {
        m_monitor.setTaskName(name);
    }

    @Override
    public void subTask(final String name)
    {
        m_monitor.subTask(name);
    }

    @Override
    public void worked(final int work)
    {
        if (m_providesProgress)
        {
            m_monitor.worked(work);
        }
    }
}
