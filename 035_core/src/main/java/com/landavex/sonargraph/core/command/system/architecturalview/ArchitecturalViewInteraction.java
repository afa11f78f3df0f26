package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandInteraction;

public interface ArchitecturalViewInteraction extends CommandInteraction
{
    /**
     * Returns null unless an implementation overrides it with a help topic.
     */
    default String getHelpTopic()
    {
        return null;
    }
}
