/*
 * Base for commands that run against the software system and report back through a minimal
 * interaction, which supplies a navigation state and receives the command's OperationResult via
 * process. UpdateThresholdsCommand, for example, passes its update result to process.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class SimpleSoftwareSystemBasedCommand extends
        SoftwareSystemBasedCommand<SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction>{
    
    public interface ISimpleCommandInteraction extends ICommandInteraction {
        @Override
        INavigationState getNavigationState();

        void process(OperationResult result);
    }

    public SimpleSoftwareSystemBasedCommand(ISoftwareSystemProvider model, ISimpleCommandInteraction interaction) {
        super(model, interaction);
    }
}
