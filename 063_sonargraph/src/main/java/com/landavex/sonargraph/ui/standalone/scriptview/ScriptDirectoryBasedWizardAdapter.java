/*
 * Base for script wizards that work on a Groovy script directory. `getDirectoryPath` uses the
 * selection when it is exactly one directory the `IGroovyProvider` reports as a script directory,
 * and otherwise falls back to the system's `Files` Groovy scripts directory. `isEnabled` relies on
 * that lookup; `showInContextMenu` applies its own, stricter selection test limited to the Files
 * view.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public abstract class ScriptDirectoryBasedWizardAdapter extends ScriptBasedWizardAdapter
{
    /**
     * Worked cases: one selected script directory returns that directory, while an empty
     * selection, two elements or one non-directory element all return the default Groovy scripts
     * directory.
     */
    protected final DirectoryPath getDirectoryPath(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'getDirectoryPath' must not be null";
        assert selected != null : "Parameter 'selected' of method 'getDirectoryPath' must not be null";

        if (selected.size() == 1)
        {
            final Element element = selected.get(0);
            if (element instanceof DirectoryPath)
            {
                final IGroovyProvider groovyProvider = provider.getSoftwareSystem().getExtension(IGroovyProvider.class);
                final DirectoryPath directory = (DirectoryPath) element;
                if (groovyProvider.isScriptDirectory(directory))
                {
                    return directory;
                }
            }
        }

        final Files files = provider.getSoftwareSystem().getUniqueExistingChild(Files.class);
        return files.getGroovyScripts();
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // The directory is resolved only after availability and an opened software system are
        // confirmed, since the lookup reads the software system.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final DirectoryPath directoryPath = getDirectoryPath(provider, selected);
            return directoryPath != null;
        }
        return false;
    }

    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // The entry appears only in the Files view.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            // With nothing selected the entry is shown, and `getDirectoryPath` then supplies the
            // default scripts directory.
            if (selected.isEmpty())
            {
                return true;
            }

            // Unlike `getDirectoryPath`, a single selection that is not a script directory hides
            // the entry rather than falling back, and so does any selection of two or more
            // elements.
            if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                if (element instanceof DirectoryPath)
                {
                    final IGroovyProvider groovyProvider = provider.getSoftwareSystem().getExtension(IGroovyProvider.class);
                    final DirectoryPath directory = (DirectoryPath) element;
                    return groovyProvider.isScriptDirectory(directory);
                }
            }
        }

        return false;
    }
}
