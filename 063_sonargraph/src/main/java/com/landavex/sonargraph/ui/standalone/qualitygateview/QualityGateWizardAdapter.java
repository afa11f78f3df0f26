/*
 * Describes the "New Quality Gate" entry to the wizard framework. Its availability follows the
 * CREATE_QUALITY_GATE command. It is enabled when that command is available and a software system
 * is opened. It appears in the context menu only in the files view, with an empty selection or a
 * single QualityGates element. create returns a fresh QualityGateWizard in create mode and ignores
 * the provider and selection it receives.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class QualityGateWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public boolean isAvailable()
    {
        // Availability is tied to the create command, so the wizard is unavailable wherever that
        // command is.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_QUALITY_GATE);
    }

    @Override
    public String getName()
    {
        return "New Quality Gate";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.QualityGate;
    }

    @Override
    public String getImageResource()
    {
        return "QualityGate";
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // provider and selected are not consulted; enablement rests only on command availability
        // and the opened-system state, which QualityGateWizard.addPages asserts.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selection != null : "Parameter 'selection' of method 'showInContextMenu' must not be null";

        // In any view other than the files view, the entry is hidden regardless of the selection.
        if (workbenchView.getViewId() != ViewId.FILES_VIEW)
        {
            return false;
        }

        // An empty selection shows the entry, as does exactly one QualityGates element; one
        // element of any other type, or two or more elements, hides it.
        if (selection.isEmpty())
        {
            return true;
        }

        if (selection.size() == 1)
        {
            final Element element = selection.get(0);
            if (element instanceof QualityGates)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // The no-argument constructor selects create mode, so the page starts with an empty name
        // and description whatever was selected.
        return new QualityGateWizard();
    }
}
