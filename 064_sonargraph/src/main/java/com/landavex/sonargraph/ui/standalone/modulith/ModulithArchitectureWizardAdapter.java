/*
 * Plugs the Modulith architecture wizard into the wizard framework: it gives the name, the
 * architecture category and the icon resource, and makes the wizard available only while the
 * CREATE_MODULITH_ARCHITECTURE command is available. isEnabled and the files-view branch of
 * showInContextMenu accept the same selections: an empty one, or exactly one Architecture or
 * ArchitectureSubDirectory. The context menu also shows the entry in the architecture view
 * whatever is selected, and in no other view. create gives the new wizard the selected directory,
 * or the system's architecture directory when nothing is selected.
 */
package com.landavex.sonargraph.ui.standalone.modulith;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureSubDirectory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.standalone.workspaceview.JavaWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class ModulithArchitectureWizardAdapter extends JavaWizardAdapter
{
    @Override
    public String getName()
    {
        return ModulithArchitectureWizard.NAME;
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ARCHITECTURE;
    }

    @Override
    public String getImageResource()
    {
        return "ArchitectureFile";
    }

    @Override
    public boolean isAvailable()
    {
        // isEnabled checks this first, so a missing command disables the wizard even when the
        // selection fits.
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_MODULITH_ARCHITECTURE);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Enabled only when a clearable system is present and at most one element is selected.
        // A selected element must be an Architecture or an ArchitectureSubDirectory, so it is enabled
        // with an empty selection but not with several.
        if (isAvailable() && provider.hasSoftwareSystem() && provider.getSoftwareSystem().isClearable() && selected.size() <= 1)
        {
            if (selected.isEmpty())
            {
                return true;
            }
            // Past the empty check, the size test above leaves exactly one element here.
            Element selection = selected.get(0);
            if (selection instanceof Architecture || selection instanceof ArchitectureSubDirectory)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            // Trace: an empty list skips this and returns true; two elements make size != 1 true
            // and return false; a single Architecture makes both negated tests false and returns
            // true; a single element of any other type returns false.
            if (!selected.isEmpty() && (selected.size() != 1 || !(selected.get(0) instanceof Architecture)
                    && !(selected.get(0) instanceof ArchitectureSubDirectory)))
            {
                return false;
            }
            return true;
        }
        else if (workbenchView.getViewId() == ViewId.ARCHITECTURE_VIEW)
        {
            // The architecture view skips the selection check, so any selection shows the entry.
            return true;
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        DirectoryPath parentDir = selected.size() == 0 ? null : ((DirectoryPath) selected.get(0));
        // With no selection, the directory comes from the system's unique Files child, which needs
        // a software system on the provider. Otherwise the first selected element is cast to
        // DirectoryPath, and that cast throws ClassCastException for an element of another type.
        DirectoryPath architecture = selected.size() == 0 ? provider.getSoftwareSystem()
                .getUniqueExistingChild(Files.class).getArchitecture() : ((DirectoryPath) selected.get(0));
        // The wizard receives only the chosen architecture directory and nothing else from the
        // selection.
        final ModulithArchitectureWizard result = new ModulithArchitectureWizard(architecture);
        return result;
    }
}
