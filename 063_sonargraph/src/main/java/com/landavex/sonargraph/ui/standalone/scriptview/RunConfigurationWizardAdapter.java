/*
 * Offers the run-configuration wizard as a script-based action. It is enabled only when the
 * create-run-configuration command is available, a software system is open and exactly one Groovy
 * script is selected. It appears in the context menu only of the files view. create hands the
 * selected script to the wizard's create-mode constructor, so this adapter never opens the wizard
 * in edit mode.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class RunConfigurationWizardAdapter extends ScriptBasedWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Script Run Configuration";
    }

    @Override
    public String getImageResource()
    {
        return "NewRunConfiguration";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability depends only on the create command's id, and isEnabled repeats this check
        // before looking at the selection.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_GROOVY_SCRIPT_RUN_CONFIGURATION);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // This can be null if create is reached with a selection that isEnabled would reject; the
        // wizard constructor asserts the script is non-null.
        final GroovyScript groovyScript = getGroovyScript(provider, selected);
        return new RunConfigurationWizard(groovyScript);
    }

    /**
     * Returns the selection's only element when it is a GroovyScript; an empty list, two or more
     * elements, or a single non-script element all give null.
     */
    private GroovyScript getGroovyScript(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'getGroovyScript' must not be null";
        assert selected != null : "Parameter 'selected' of method 'getGroovyScript' must not be null";

        if (selected.size() == 1)
        {
            final Element element = selected.get(0);
            if (element instanceof GroovyScript)
            {
                return (GroovyScript) element;
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // Both the command availability and an opened software system are required before the
        // selection is examined; failing either returns false.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final GroovyScript groovyScript = getGroovyScript(provider, selected);
            if (groovyScript != null)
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

        // Only the view decides this; provider and selection are used only in the assertions, so
        // the entry appears in the files view even when isEnabled would return false.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            return true;
        }
        return false;
    }
}
