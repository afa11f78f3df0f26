/*
 * Command interaction that passes each command's OperationResult to the shared
 * UserInterfaceAdapter for processing and inherits all other interaction behaviour from
 * StandardCommandInteraction.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

public class StandardCommandInteractionWithResult extends StandardCommandInteraction implements ICommandInteractionWithResult
{
    @Override
    public void processResult(OperationResult result)
    {
        // A null result is rejected only when assertions are enabled.
        assert result != null : "Parameter 'result' of method 'processResult' must not be null";

        UserInterfaceAdapter.getInstance().process(result);
    }
}
