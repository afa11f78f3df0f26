/*
 * Shows a small tool popup that lists source view options in a table and blocks the caller until
 * the popup is hidden. open sizes and shows the shell, then runs a nested event loop until a
 * listener hides the shell or it is disposed. selectionChanged records the chosen option in the
 * shared field, which open then returns. The shell is disposed at the end of open, so each
 * instance can be opened once.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SourceViewContextOptionsViewer implements ISelectionChangedListener
{
    private final Shell m_shell;
    private final TableViewer m_contextOptionsTableViewer;
    /**
     * Stays null until a selection arrives, and then holds the last selected option.
     */
    private SourceViewContentOption m_chosenOption;

    public SourceViewContextOptionsViewer(Shell parent)
    {
        m_shell = new Shell(parent, SWT.TOOL);
        m_shell.setLayout(new FillLayout());
        m_contextOptionsTableViewer = new TableViewer(m_shell);

        m_shell.addListener(SWT.Deactivate, new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                // Losing focus only hides the shell, which ends the loop in open and cancels the
                // popup without clearing any recorded choice.
                m_shell.setVisible(false);
            }
        });

        m_contextOptionsTableViewer.getTable().addMouseListener(new MouseListener()
        {
            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
            }

            @Override
            public void mouseDown(MouseEvent e)
            {
            }

            @Override
            public void mouseUp(MouseEvent e)
            {
                // Releasing the mouse over the table ends the loop, and open returns whatever
                // selectionChanged last recorded.
                m_shell.setVisible(false);
            }
        });

        m_contextOptionsTableViewer.setContentProvider(ArrayContentProvider.getInstance());
    }

    public SourceViewContentOption open(Point location, List<SourceViewContentOption> contextOptions)
    {
        assert location != null : "Parameter 'location' of method 'open' must not be null";
        assert contextOptions != null && !contextOptions.isEmpty() : "Parameter 'contextOptions' of method 'open' must not be empty";

        m_contextOptionsTableViewer.getTable().pack();
        // The shell gets a fixed 120 by 32 pixel size at the given point.
        m_shell.setBounds(location.x, location.y, 120, 32);
        m_shell.open();
        m_contextOptionsTableViewer.getTable().setFocus();
        m_contextOptionsTableViewer.addSelectionChangedListener(this);
        m_contextOptionsTableViewer.setInput(contextOptions);

        Display display = m_shell.getDisplay();
        // Dispatching events here keeps the UI responsive while this call blocks.
        while (!m_shell.isDisposed() && m_shell.isVisible())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }

        // If the shell was disposed from elsewhere, any recorded choice is dropped and null is
        // returned.
        if (m_shell.isDisposed())
        {
            m_chosenOption = null;
        }
        m_shell.dispose();
        return m_chosenOption;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // An empty selection gives a null first element, which clears the chosen option.
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        Object selected = selection.getFirstElement();

        m_chosenOption = (SourceViewContentOption) selected;
    }
}
