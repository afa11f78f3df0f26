/*
 * Adds a "New Treemap" entry to the standalone wizard framework. Separate methods decide whether
 * the entry shows in a context menu, whether it is enabled, and which wizard it opens. Enabling
 * needs the create-tree-map command to be available and the workbench to report a clearable
 * software system. Creation seeds a TreeMapWizard with the current system's default treemap
 * properties.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class NewTreeMapWizardAdapter extends StandaloneWizardAdapter
{
    public NewTreeMapWizardAdapter()
    {
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.OTHER;
    }

    /**
     * Offered only from the files view. An empty selection qualifies, a single element qualifies
     * only if it is a TreeMapsDirectory, and two or more elements fall through to false.
     */
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            if (selected.isEmpty())
            {
                return true;
            }

            // Example: one selected TreeMapsDirectory gives true, but the same directory plus any
            // second element gives false.
            if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                return element instanceof TreeMapsDirectory;
            }
        }

        return false;
    }

    @Override
    public String getName()
    {
        return "New Treemap";
    }

    @Override
    public String getImageResource()
    {
        return "TreeMapView";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_TREE_MAP);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Both checks must hold, and the provider and selection arguments play no part in the
        // result.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE))
        {
            return true;
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // The system comes from the workbench registry, not from the provider argument. The
        // assertion catches a missing system only when assertions are enabled.
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        assert softwareSystem != null : "No system available";
        // The wizard starts from the treemap extension's default properties, never from the
        // selection.
        return new TreeMapWizard(softwareSystem.getExtension(ITreeMapProvider.class).getDefaultProperties());
    }
}
