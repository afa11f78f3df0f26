/*
 * Builds a status line holding a single label and registers with UserInterfaceAdapter a progress
 * monitor that shows task and subtask names in that label. The framework calls createWidget after
 * injection and dispose before destruction; dispose unregisters the monitor by passing null.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class StatusLineWidget implements ISonargraphUIContribution
{
    private Label m_info;

    @PostConstruct
    public void createWidget(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createWidget' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        // Horizontal margin only; zero vertical margin and spacing let the label fill the status
        // line's height.
        gridLayout.marginWidth = 8;
        composite.setLayout(gridLayout);

        // The label is created before the monitor is registered, so monitor callbacks never find
        // m_info unset.
        m_info = new Label(composite, SWT.NONE);
        final GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
        // Gives the label a preferred width of 400 pixels instead of sizing it to its empty
        // initial text.
        gridData.widthHint = 400;
        m_info.setLayoutData(gridData);
        m_info.setText("");

        // This monitor only shows text: amounts of work are ignored, setCanceled has no effect and
        // isCanceled always returns false.
        UserInterfaceAdapter.getInstance().setStatusLineProgressMonitor(new IProgressMonitor()
        {
            @Override
            public void worked(int work)
            {
            }

            @Override
            public void subTask(String name)
            {
                m_info.setText(name);
            }

            @Override
            public void setTaskName(String name)
            {
                m_info.setText(name);
            }

            @Override
            public void setCanceled(boolean value)
            {
            }

            @Override
            public boolean isCanceled()
            {
                return false;
            }

            @Override
            public void internalWorked(double work)
            {

            }

            @Override
            public void done()
            {
                // Clears the label when a task finishes, so the status line goes back to blank.
                m_info.setText("");
            }

            @Override
            public void beginTask(String name, int totalWork)
            {
                m_info.setText(name);
            }
        });
    }

    @PreDestroy
    public void dispose()
    {
        UserInterfaceAdapter.getInstance().setStatusLineProgressMonitor(null);
    }
}
