/*
 * A context-menu selection handler that runs an Eclipse 4 command by its id. On selection, it
 * creates a parameterless command through the command service and executes it through the handler
 * service. It then tells the listener that the menu interaction has finished.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuSelectionAdapter;

import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.swt.events.SelectionEvent;

final class CommandExecutionSelectionAdapter implements IContextMenuSelectionAdapter
{
    private final IContextMenuInteractionListener m_listener;
    private final ECommandService m_commandService;
    private final EHandlerService m_handlerService;
    private final String m_commandId;

    /**
     * All services and the listener are required, and the command id must be non-empty.
     */
    CommandExecutionSelectionAdapter(IContextMenuInteractionListener listener, ECommandService commandService,
            EHandlerService handlerService, String commandId)
    {
        assert listener != null : "Parameter 'listener' of method 'CommandExecutionSelectionAdapter' must not be null";
        assert commandService != null : "Parameter 'commandService' of method 'CommandExecutionAction' must not be null";
        assert handlerService != null : "Parameter 'handlerService' of method 'CommandExecutionAction' must not be null";
        assert commandId != null && commandId.length() > 0 : "Parameter 'commandId' of method 'CommandExecutionAction' must not be empty";

        m_listener = listener;
        m_commandService = commandService;
        m_handlerService = handlerService;
        m_commandId = commandId;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // Emptymap means the command is created with no parameters; a null result, such as for an
        // unknown id, skips execution.
        final ParameterizedCommand command = m_commandService.createCommand(m_commandId, Collections.emptyMap());
        if (command != null)
        {
            m_handlerService.executeHandler(command);
        }
        // Called whether or not a command was executed, so the listener always learns the
        // interaction ended.
        m_listener.interactionFinished();
    }
}
