/*
 * Offers the Go module wizard to the workbench. It reports the label, icon and MODULE category,
 * ties availability to the ADD_GO_MODULES command, and builds a new GoModuleWizard on each create
 * call. isEnabled requires a loaded Go system. The context-menu check requires the navigation
 * view, an empty selection and any loaded system.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandId;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class GoModuleWizardAdapter extends GoWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Go Module(s)";
    }

    @Override
    public final String getImageResource()
    {
        return "NewModule";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODULE;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(GoCommandId.ADD_GO_MODULES);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // Command availability is checked first, so an unavailable command disables the wizard
        // even when a Go system is loaded.
        if (!isAvailable())
        {
            return false;
        }
        // hasSoftwareSystem is tested before getSoftwareSystem, so the language lookup runs only
        // when a system exists. A system in another language disables the wizard.
        if (!provider.hasSoftwareSystem() || !provider.getSoftwareSystem().getLanguage().equals(GoLanguage.INSTANCE))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Only a click in the navigation view with no element selected qualifies; any selection or
        // any other view rejects it.
        if (workbenchView.getViewId() != ViewId.NAVIGATION_VIEW || !selected.isEmpty())
        {
            return false;
        }
        // Unlike isEnabled, this check does not look at the system's language.
        return provider.hasSoftwareSystem();
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // The provider and selection are not used here.
        return new GoModuleWizard();
    }
}
