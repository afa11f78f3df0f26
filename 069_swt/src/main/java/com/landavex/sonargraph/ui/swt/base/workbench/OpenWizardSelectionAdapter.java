/*
 * Context menu action that opens a wizard on a fixed selection. On selection, the wizard adapter
 * creates a wizard for the system provider and the elements captured at construction. The wizard
 * is shown in a dialog parented to the main application window's shell, and afterwards the
 * interaction listener is told that the interaction is finished.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionEvent;

final class OpenWizardSelectionAdapter implements IContextMenuSelectionAdapter
{
    private final IContextMenuInteractionListener m_listener;
    private final SonargraphWizardAdapter m_wizardAdapter;
    private final ISoftwareSystemProvider m_provider;
    /**
     * The caller's list is stored by reference, so changes made to it before the menu item is
     * selected reach the wizard.
     */
    private final List<Element> m_selected;

    OpenWizardSelectionAdapter(final IContextMenuInteractionListener listener, final SonargraphWizardAdapter wizardAdapter,
            final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert listener != null : "Parameter 'listener' of method 'OpenWizardSelectionAdapter' must not be null";
        assert wizardAdapter != null : "Parameter 'wizardAdapter' of method 'OpenWizardSelectionAdapter' must not be null";
        assert provider != null : "Parameter 'provider' of method 'OpenWizardSelectionAdapter' must not be null";
        assert selected != null : "Parameter 'selected' of method 'OpenWizardSelectionAdapter' must not be null";

        m_listener = listener;
        m_wizardAdapter = wizardAdapter;
        m_provider = provider;
        m_selected = selected;
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        final SonargraphWizard wizard = m_wizardAdapter.create(m_provider, m_selected);
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard);
        wizardDialog.open();
        // Called after open() whatever the dialog's return code, so the listener is notified for
        // both finish and cancel.
        m_listener.interactionFinished();
    }
}
