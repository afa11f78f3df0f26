/*
 * Offers an edit action for a single selected Groovy script, or for a default run configuration
 * that stands for its script. applicable resolves the selection through getScript and builds the
 * action label. apply resolves the selection the same way and opens a ScriptWizard for that script
 * in a dialog on the main window shell. apply relies on applicable having returned non-null for
 * the same selection.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.DefaultRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.scriptview.ScriptWizard;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class EditGroovyScriptCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.MODIFY_GROOVY_SCRIPT_CONFIGURATION;
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    /**
     * Returns null unless exactly one element is selected. A selected GroovyScript is used
     * directly, a DefaultRunConfiguration is mapped to its GroovyScript parent, and any other
     * single element yields null. Both applicable and apply go through here, so they agree on
     * which script is meant.
     */
    private GroovyScript getScript(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getScript' must not be null";

        if (elements.size() == 1)
        {
            GroovyScript script = CommandHandler.getSingleSelection(GroovyScript.class, elements, false);
            if (script == null)
            {
                // A selected default run configuration stands for its owning script
                final DefaultRunConfiguration config = CommandHandler.getSingleSelection(DefaultRunConfiguration.class, elements, false);
                if (config != null)
                {
                    script = config.getParent(GroovyScript.class);
                }
            }
            return script;
        }
        return null;
    }

    @Override
    public
    Applicable applicable(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'applicable' must not be null";

        GroovyScript script = getScript(selectedElements);
        if (script != null)
        {
            // The label joins the kind and the path, e.g. kind "Groovy Script" and path
            // "Scripts/report.groovy" give "Groovy Script [Scripts/report.groovy]". The kind alone
            // is passed as the second argument.
            return new Applicable(script.getPresentationKind() + " [" + script.getIdentifyingPath() + "]", script.getPresentationKind());
        }
        // Null marks the action as not available for this selection.
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'apply' must not be null";

        GroovyScript script = getScript(selectedElements);
        // Checked only when assertions are enabled; otherwise a null script would be passed on to
        // the ScriptWizard constructor.
        assert script != null : "Parameter 'script' of method 'apply' must not be null";

        final ScriptWizard wizard = new ScriptWizard(script);
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard).open();
    }
}
