/*
 * Exposes the "New Model" wizard in the model category. It decides when the wizard is enabled,
 * shows it in the files view's context menu, and creates it with a base model derived from the
 * selection. getBasedOn is the shared resolver: a single selected virtual model is used as is, and
 * a selected software system maps to its parser model. In all other cases it falls back to the
 * open system's parser model, unless selectionBasedOnly is set.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.VirtualModels;
import com.landavex.sonargraph.core.model.system.IFiles;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class ModifiableModelWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODEL;
    }

    /**
     * Both callers here pass false, so the parser-model fallback always applies. For example, one
     * selected system resolves to its parser model, while two selected elements, or one element
     * that is neither kind, resolve to the open system's parser model.
     */
    private VirtualModel getBasedOn(final ISoftwareSystemProvider provider, final List<Element> selected,
            final boolean selectionBasedOnly)
    {
        assert provider != null : "Parameter 'provider' of method 'getBasedOn' must not be null";
        assert selected != null : "Parameter 'selected' of method 'getBasedOn' must not be null";
        if (selected.size() == 1)
        {
            Element element = selected.get(0);
            if (element instanceof SoftwareSystem)
            {
                // A selected system is replaced by its parser model, which the instanceof check
                // below then accepts if it is a VirtualModel.
                element = ((SoftwareSystem) element).getUniqueExistingChild(IFiles.class).getParserModel();
            }

            if (element instanceof VirtualModel)
            {
                return (VirtualModel) element;
            }
        }

        if (!selectionBasedOnly && provider.hasSoftwareSystem())
        {
            return provider.getSoftwareSystem().getUniqueExistingChild(IFiles.class).getParserModel();
        }

        // Reached only when the selection does not resolve and either selectionBasedOnly is set or
        // no system is open.
        return null;
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";
        // Needs both the create command to be available and a software system to be opened.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            if (getBasedOn(provider, selected, false) != null)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";
        boolean result = false;
        // The context menu entry appears only in the files view, for an empty selection or a
        // single VirtualModel or VirtualModels element.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            if (selected.isEmpty())
            {
                result = true;
            }
            else if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                // The Object cast lets the instanceof compile however VirtualModels relates to
                // Element. A selected VirtualModels node does not resolve in getBasedOn, so it
                // leads to the parser-model fallback.
                if (element instanceof VirtualModel || (Object) element instanceof VirtualModels)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public String getName()
    {
        return "New Model";
    }

    @Override
    public String getImageResource()
    {
        return "NewModifiableModel";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the create-modifiable-model command, which the wizard runs on
        // finish.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_MODIFIABLE_MODEL);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";
        // With a system present and selectionBasedOnly false, getBasedOn returns a parser model,
        // which satisfies the wizard constructor's non-null assertion.
        return new ModifiableModelWizard(getBasedOn(provider, selected, false));
    }
}
