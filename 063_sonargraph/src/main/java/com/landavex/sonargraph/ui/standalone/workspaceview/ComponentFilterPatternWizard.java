/*
 * Supplies the component-filter flavour of the workspace filter pattern wizard. The base wizard
 * does the page work; this subclass forwards its two constructor forms and, through the two
 * createCommand overloads, picks the component-specific create and edit commands built on the
 * provider and interaction it is given.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.CreateComponentFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.CreateFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.EditComponentFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.EditFilterPatternCommand;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ComponentFilterPatternWizard extends WorkspaceFilterPatternWizard
{

    /**
     * Takes the pattern type and the filter the new pattern belongs to, both passed unchanged to
     * the base wizard.
     */
    public ComponentFilterPatternWizard(final PatternType patternType, final Filter filter)
    {
        super(patternType, filter);
    }

    /**
     * Takes an existing wildcard pattern; EditComponentFilterPatternCommandAdapter builds the
     * wizard this way.
     */
    public ComponentFilterPatternWizard(final WildcardPattern browsedPattern)
    {
        super(browsedPattern);
    }

    /**
     * Overload picked by the create interaction's type; returns a component create command on the
     * same provider and interaction.
     */
    @Override
    protected CreateFilterPatternCommand createCommand(final ISoftwareSystemProvider provider,
            final com.landavex.sonargraph.core.command.system.CreateFilterPatternCommand.IInteraction interaction)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";
        return new CreateComponentFilterPatternCommand(provider, interaction);
    }

    /**
     * Edit counterpart with the same arguments, returning the component edit command.
     */
    @Override
    protected EditFilterPatternCommand createCommand(final ISoftwareSystemProvider provider,
            final com.landavex.sonargraph.core.command.system.EditFilterPatternCommand.IInteraction interaction)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";

        return new EditComponentFilterPatternCommand(provider, interaction);
    }
}
