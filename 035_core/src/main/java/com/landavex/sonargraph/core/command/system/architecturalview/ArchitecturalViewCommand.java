/*
 * Base for the architectural view commands: modal by default, with undo support decided by each
 * subclass and a display name built from the interaction's owner info.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;

public abstract class ArchitecturalViewCommand<T extends IArchitecturalViewCommandInteraction> extends SoftwareSystemBasedCommand<T>
        implements IArchitecturalViewCommand
{

    protected ArchitecturalViewCommand(ISoftwareSystemProvider softwareSystemProvider, T interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    abstract protected boolean isUndoable();

    @Override
    public String getPresentationName()
    {
        // Combines the name as "name: owner" only when both the owner info and getCommandName are
        // non-null; a command name "Collapse" with owner "View A" gives "Collapse: View A",
        // otherwise the inherited name is used.
        final T interaction = getInteraction();
        final String ownerInfo = interaction.getOwnerInfo();
        if (ownerInfo != null)
        {
            final String commandName = getCommandName();
            if (commandName != null)
            {
                return commandName + ": " + ownerInfo;
            }

        }
        return super.getPresentationName();
    }

    /**
     * Returns null by default, so subclasses that don't override it keep the inherited
     * presentation name.
     */
    protected String getCommandName()
    {
        return null;
    }
}
