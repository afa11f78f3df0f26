/*
 * Reports which Python commands exist by returning every constant of the PythonCommandId enum as
 * the command set.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandRegistry;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;

import java.util.EnumSet;
import java.util.Set;

/**
 * Registry implementation for all Python command ids.
 */
public final class PythonCommandRegistry implements ICommandRegistry
{
    public PythonCommandRegistry()
    {
    }

    @Override
    public Set<? extends ICommandId> getCommands()
    {
        // EnumSet.allOf builds a new set with each enum constant, so constants added later show up
        // without changes here.
        return EnumSet.allOf(PythonCommandId.class);
    }
}
