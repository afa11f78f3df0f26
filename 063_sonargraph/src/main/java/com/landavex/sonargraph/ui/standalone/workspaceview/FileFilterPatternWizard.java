/*
 * Specialises the workspace filter pattern wizard for file filters by supplying the core command
 * for each interaction type: a CreateFileFilterPatternCommand for a CreateFilterPatternCommand
 * interaction and an EditFileFilterPatternCommand for an EditFilterPatternCommand interaction.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.CreateFileFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.CreateFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.EditFileFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.EditFilterPatternCommand;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class FileFilterPatternWizard extends WorkspaceFilterPatternWizard
{
    /**
     * Used for a new pattern of the given type in the given filter, as
     * FileFilterIncludePatternWizardAdapter does with the workspace's file filter.
     */
    public FileFilterPatternWizard(final PatternType type, final Filter filter)
    {
        super(type, filter);
    }

    /**
     * Used to edit an existing pattern; EditFileFilterPatternCommandAdapter builds the wizard this
     * way.
     */
    public FileFilterPatternWizard(final WildcardPattern pattern)
    {
        super(pattern);
    }

    @Override
    protected CreateFilterPatternCommand createCommand(final ISoftwareSystemProvider provider, final CreateFilterPatternCommand.IInteraction interaction)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";

        return new CreateFileFilterPatternCommand(provider, interaction);
    }

    /**
     * The two createCommand overloads differ only in the interaction parameter type, so Java picks
     * the overload from the interaction's static type.
     */
    @Override
    protected EditFilterPatternCommand createCommand(final ISoftwareSystemProvider provider, final EditFilterPatternCommand.IInteraction interaction)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";

        return new EditFileFilterPatternCommand(provider, interaction);
    }
}
