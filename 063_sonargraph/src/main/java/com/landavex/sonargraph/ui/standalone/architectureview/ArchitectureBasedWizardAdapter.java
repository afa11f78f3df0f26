/*
 * Decides when the architecture wizards may run and appear in context menus, and which directory
 * they target, for every wizard that extends this base. isEnabled and showInContextMenu both gate
 * on the size of the selection. getDirectoryPath then picks the target: a single selected
 * directory that the system's IArchitectureProvider accepts as an architecture file directory, or
 * otherwise the architecture directory of the system's unique Files child. Enabling additionally
 * needs isAvailable() and an opened software system, while context menu visibility depends only on
 * the view and the selection.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public abstract class ArchitectureBasedWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ARCHITECTURE;
    }

    /**
     * Resolves the target directory for a wizard from the selection; subclasses call it for the
     * directory they create into.
     */
    protected final DirectoryPath getDirectoryPath(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'getDirectoryPath' must not be null";
        assert selected != null : "Parameter 'selected' of method 'getDirectoryPath' must not be null";

        // Only a selection of exactly one element can override the target; empty or multi-element
        // selections go straight to the fallback below.
        if (selected.size() == 1)
        {
            final Element element = selected.get(0);
            if (element instanceof DirectoryPath)
            {
                // A directory that the architecture extension does not recognise, for example a
                // source folder, is ignored rather than rejected.
                if (provider.getSoftwareSystem().getExtension(IArchitectureProvider.class)
                        .isArchitectureFileDirectory((DirectoryPath) element))
                {
                    return (DirectoryPath) element;
                }
            }
        }
        // Fallback: the architecture directory of the system's single Files child, used for an
        // empty selection, for two or more elements, or for a non-architecture element.
        return provider.getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture();
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // Requires at most one selected element, although getDirectoryPath would also resolve
        // larger selections. A single element that is not an architecture directory still enables the
        // wizard through the root fallback.
        if (isAvailable()
                && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && selected.size() <= 1)
        {
            // This only returns false when the fallback yields null, since a single architecture
            // directory is itself non-null.
            final DirectoryPath useDirectoryPath = getDirectoryPath(provider, selected);
            if (useDirectoryPath != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Controls visibility only; availability and system state are checked separately in isEnabled.
     */
    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Only the files view and the architecture view can show the entry; any other view returns
        // false.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            // An empty selection shows the entry, which then targets the root architecture
            // directory.
            if (selected.isEmpty())
            {
                return true;
            }
            // Unlike isEnabled, a single element that is not an architecture directory hides the
            // entry here instead of falling back.
            if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                if (element instanceof DirectoryPath)
                {
                    if (provider.getSoftwareSystem().getExtension(IArchitectureProvider.class)
                            .isArchitectureFileDirectory((DirectoryPath) element))
                    {
                        return true;
                    }
                }
            }
        }
        else if (workbenchView.getViewId() == ViewId.ARCHITECTURE_VIEW)
        {
            // Same rules as the files view branch: an empty selection or one architecture file
            // directory.
            if (selected.isEmpty())
            {
                return true;
            }
            if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                if (element instanceof DirectoryPath)
                {
                    if (provider.getSoftwareSystem().getExtension(IArchitectureProvider.class)
                            .isArchitectureFileDirectory((DirectoryPath) element))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
