/*
 * Shows auto-completion proposals in a small tool shell at a given point and blocks the caller
 * until the user picks one or dismisses the list. getProposal builds a fresh viewer for each
 * request and calls open. open fills the table, sizes and places the shell, then runs a nested
 * event loop while the shell is visible. Click, Enter, Escape, Backspace and loss of focus all
 * hide the shell. A flag stored as shell data separates a deliberate pick from a dismissal, and
 * open reads the table selection afterwards before disposing the shell.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public final class AutoCompletionProposalViewer
{
    /**
     * Key for shell data that is set to TRUE when the user confirms an entry. While it is absent,
     * losing focus clears the selection, so no proposal is returned.
     */
    private static final String USER_SELECTED_ENTRY = "UserSelectedEntry"; //$NON-NLS-1$

    private final Shell m_shell;
    private final TableViewer m_proposalsViewer;

    private AutoCompletionProposalViewer(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'ProposalViewer' must not be null";

        // Child of the given shell, resizable and in tool style. It is disposed at the end of
        // open, so each instance serves a single request.
        m_shell = new Shell(shell, SWT.RESIZE | SWT.TOOL);
        m_shell.setLayout(new FillLayout());
        m_proposalsViewer = new TableViewer(m_shell);

        m_shell.addListener(SWT.Deactivate, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Deactivation without a prior click or Enter counts as a cancel: the selection is
                // emptied so open returns null.
                if (m_shell.getData(USER_SELECTED_ENTRY) == null)
                {
                    m_proposalsViewer.setSelection(new StructuredSelection());
                }
                m_shell.setVisible(false);
            }
        });

        m_proposalsViewer.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent event)
            {
                assert event != null : "Parameter 'eventy' of method 'mouseUp' must not be null";
                // A mouse release confirms the row it selected, and hiding the shell ends the
                // event loop in open.
                m_shell.setData(USER_SELECTED_ENTRY, Boolean.TRUE);
                m_shell.setVisible(false);
            }
        });

        m_proposalsViewer.getTable().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent event)
            {
                assert event != null : "Parameter 'event' of method 'keyPressed' must not be null";
                if (event.character == SWT.CR)
                {
                    m_shell.setData(USER_SELECTED_ENTRY, Boolean.TRUE);
                    m_shell.setVisible(false);
                }
                else if (event.character == SWT.ESC || event.character == SWT.BS)
                {
                    // Escape and Backspace hide the list without setting the confirm flag.
                    m_shell.setVisible(false);
                }
            }
        });

        // The input is the proposal collection itself. Every element must be an
        // AutoCompletionProposal, shown with its image resource and presentation text.
        m_proposalsViewer.setContentProvider(ArrayContentProvider.getInstance());
        m_proposalsViewer.setLabelProvider(new LabelProvider()
        {
            @Override
            public Image getImage(Object obj)
            {
                assert obj != null && obj instanceof AutoCompletionProposal : "Unexpected class in method 'getImage': " + obj;
                return UiResourceManager.getInstance().getImage(((AutoCompletionProposal) obj).getImageResourceName());
            }

            @Override
            public String getText(Object obj)
            {
                assert obj != null && obj instanceof AutoCompletionProposal : "Unexpected class in method 'getText': " + obj;
                return ((AutoCompletionProposal) obj).getPresentationProposal();
            }
        });
    }

    private AutoCompletionProposal open(Point location, Collection<? extends AutoCompletionProposal> proposals)
    {
        assert location != null : "Parameter 'location' of method 'open' must not be null";
        assert proposals != null && !proposals.isEmpty() : "Parameter 'proposals' of method 'open' must not be empty";

        m_proposalsViewer.setInput(proposals);

        m_proposalsViewer.getTable().pack();

        final Point fullSize = m_proposalsViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The table's preferred size is capped at 400 pixels in each direction. For example, a 600
        // by 250 list gets a 400 by 250 shell at the given location, which is then shifted to fit
        // the monitor.
        final Rectangle rectangle = new Rectangle(location.x, location.y, Math.min(400, fullSize.x), Math.min(400, fullSize.y));

        SwtUtility.adjustToMonitorBounds(rectangle, m_shell);

        // Show proposals selector
        m_shell.setBounds(rectangle);

        m_proposalsViewer.getTable().setFocus();
        // Preselects the first proposal so that pressing Enter at once picks it. The non-empty
        // precondition makes index 0 valid.
        m_proposalsViewer.getTable().select(0);

        m_shell.open();

        final Display display = m_shell.getDisplay();
        // Nested event loop: open does not return until a listener hides the shell or the shell is
        // disposed.
        while (!m_shell.isDisposed() && m_shell.isVisible())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }

        if (!m_shell.isDisposed())
        {
            // The selection is read before dispose, because the table no longer holds it
            // afterwards. Anything other than a proposal, such as an empty selection, yields null.
            final Object firstSelected = m_proposalsViewer.getStructuredSelection().getFirstElement();
            m_shell.dispose();
            return firstSelected instanceof AutoCompletionProposal
                    ? (AutoCompletionProposal) firstSelected
                    : null;
        }
        return null;
    }

    /**
     * Runs on the UI thread and blocks until the popup closes. Returns the chosen proposal, or
     * null if the list was dismissed.
     */
    public static AutoCompletionProposal getProposal(Shell shell, Point location, Collection<AutoCompletionProposal> proposals)
    {
        assert shell != null : "Parameter 'shell' of method 'open' must not be null";
        assert location != null : "Parameter 'location' of method 'open' must not be null";
        assert proposals != null && !proposals.isEmpty() : "Parameter 'proposals' of method 'open' must not be empty";

        return new AutoCompletionProposalViewer(shell).open(location, proposals);
    }
}
