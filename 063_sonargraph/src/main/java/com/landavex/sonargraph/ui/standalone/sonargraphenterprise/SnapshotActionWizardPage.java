/*
 * Lets the user pick what to do with a snapshot file through three radio buttons: open a system
 * from it, attach it, or do nothing and keep it for later. The owning code first calls
 * setTargetFile, which alone decides whether the page is complete. After createContent has built
 * the buttons, it may call enableAttachSnapshotAction to enable or disable attaching and to
 * preselect an action, and it reads the result through getSelectedAction. User clicks and that
 * preselection both write the single shared m_selectedAction field.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class SnapshotActionWizardPage extends StandardWizardPage
{
    private static final IDialogId ID = CoreDialogId.SNAPSHOT_ACTION_PAGE;
    private Button m_openSnapshot;
    private Button m_attachSnapshot;
    private Button m_doNothing;
    /**
     * Stays null until a radio button is chosen or enableAttachSnapshotAction sets a preferred
     * action, so getSelectedAction can return null.
     */
    private SnapshotAction m_selectedAction;
    /**
     * The snapshot the chosen action applies to; its presence is the only thing isPageComplete
     * checks.
     */
    private TFile m_snapshot;

    SnapshotActionWizardPage()
    {
        super(ID.getStandardName(), ID.getPresentationName());
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    public boolean isPageComplete()
    {
        // Completion ignores the radio choice, so the page counts as complete once setTargetFile
        // has run, even while m_selectedAction is still null.
        if (m_snapshot != null)
        {
            return true;
        }
        return false;
    }

    protected void createContent(Composite parent)
    {
        assert parent != null : "Parameter 'composite' of method 'createContent' must not be null";

        final SelectionAdapter selectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // An SWT radio click fires selection events both on the button losing its
                // selection and on the one gaining it; returning on the deselected one keeps it
                // from overwriting the action just chosen.
                if (!((Button) event.getSource()).getSelection())
                {
                    return;
                }
                if (event.getSource() == m_openSnapshot)
                {
                    m_selectedAction = SnapshotAction.OPEN_FROM_SNAPSHOT;
                }
                else if (event.getSource() == m_attachSnapshot)
                {
                    m_selectedAction = SnapshotAction.ATTACH_SNAPSHOT;
                }
                else if (event.getSource() == m_doNothing)
                {
                    m_selectedAction = SnapshotAction.DO_NOTHING;
                }
                else
                {
                    assert false : "Unexpected source: " + event.getSource();
                }
                // Recomputes completion after each choice so the wizard refreshes its navigation
                // buttons.
                setPageComplete(isPageComplete());
            }
        };

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));
        // All three radio buttons share this parent, so SWT treats them as one mutually exclusive
        // group, stacked in a single column.
        composite.setLayout(new FillLayout(SWT.VERTICAL));

        m_openSnapshot = new Button(composite, SWT.RADIO);
        m_openSnapshot.setText("Open System From Snapshot");
        m_openSnapshot.addSelectionListener(selectionAdapter);

        m_attachSnapshot = new Button(composite, SWT.RADIO);
        m_attachSnapshot.setText("Attach Snapshot");
        m_attachSnapshot.addSelectionListener(selectionAdapter);
        // Attaching starts disabled and is enabled only through enableAttachSnapshotAction.
        m_attachSnapshot.setEnabled(false);

        m_doNothing = new Button(composite, SWT.RADIO);
        m_doNothing.setText("Nothing (Snapshot saved for later use.)");
        m_doNothing.addSelectionListener(selectionAdapter);
    }

    void setTargetFile(TFile snapshot)
    {
        assert snapshot != null : "Parameter 'snapshot' of method 'setTargetFile' must not be null";
        m_snapshot = snapshot;
    }

    SnapshotAction getSelectedAction()
    {
        return m_selectedAction;
    }

    /**
     * Must run after createContent, because it dereferences the buttons. A programmatic
     * setSelection does not fire the selection listener, so the action is stored here directly.
     * For example, (false, DO_NOTHING) leaves "Attach Snapshot" greyed out, checks "Nothing" and
     * makes getSelectedAction return DO_NOTHING.
     */
    void enableAttachSnapshotAction(boolean enableAttach, SnapshotAction preferredAction)
    {
        assert preferredAction != null : "Parameter 'preferredAction' of method 'enableAttachSnapshotAction' must not be null";
        m_attachSnapshot.setEnabled(enableAttach);
        m_selectedAction = preferredAction;
        switch (m_selectedAction)
        {
        case OPEN_FROM_SNAPSHOT:
            m_openSnapshot.setSelection(true);
            break;
        case ATTACH_SNAPSHOT:
            // Preselecting attach while attaching is disabled would show a checked button that the
            // user cannot select.
            assert enableAttach : "Attach snapshot cannot be set if attaching is disabled";
            m_attachSnapshot.setSelection(true);
            break;
        case DO_NOTHING:
            m_doNothing.setSelection(true);
            break;
        default:
            assert false : "Unsupported action " + m_selectedAction;
            break;
        }
    }

    enum SnapshotAction implements IStandardEnumeration
    {
        OPEN_FROM_SNAPSHOT,
        ATTACH_SNAPSHOT,
        DO_NOTHING;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        /**
         * Scans every constant and compares standard names; returns null when no constant matches,
         * including for a null argument.
         */
        public static SnapshotAction fromStandardName(String standardName)
        {
            for (SnapshotAction next : values())
            {
                if (next.getStandardName().equals(standardName))
                {
                    return next;
                }
            }
            return null;
        }
    }
}
