/*
 * Command handler that asks the open script view to offer auto-completion. Enablement requires
 * that creating a Groovy script is allowed in the workbench's command context and that a script
 * view is registered. Execution then looks up that same view and forwards the request to it.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommandPermissions;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public final class RequestScriptAutoCompletionHandler extends CommandHandler
{

    @Override
    public boolean isScriptCreationEnabled()
    {
        return SystemCommandPermissions.isCommandAllowed(CoreCommandId.CREATE_GROOVY_SCRIPT, WorkbenchRegistry.getInstance().getCommandContext());
    }

    @CanExecute
    public boolean canRequestAutoCompletion()
    {
        // Permission is checked before the view lookup, so denied script creation disables the
        // command even while a script view is open.
        if (!isScriptCreationEnabled())
        {
            return false;
        }

        final ScriptView scriptView = (ScriptView) WorkbenchRegistry.getInstance().getView(ScriptView.class);
        if (scriptView != null)
        {
            return true;
        }
        return false;
    }

    @Execute
    public void executeAutoCompletion()
    {
        final ScriptView scriptView = (ScriptView) WorkbenchRegistry.getInstance().getView(ScriptView.class);
        assert scriptView != null : "'scriptView' of method 'execute' must not be null";

        scriptView.requestAutoCompletion();
    }
}
