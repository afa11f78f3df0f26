/*
 * Registers the Python commands by returning every PythonCommandId constant. Because of
 * EnumSet.allOf, a constant added to the enum is registered without any change here.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;

import java.util.EnumSet;
import java.util.Set;

public final class PythonCommandProvider implements ICommandProvider
{

    @Override
    public Set<? extends ICommandId> getCommandIds()
    {
        return EnumSet.allOf(PythonCommandId.class);
    }
}
