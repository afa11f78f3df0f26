/*
 * Offers every TypescriptCommandId constant as this provider's command set, so a constant added to
 * the enum is included without changing this class.
 */
package com.landavex.sonargraph.languageprovider.typescript.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;

import java.util.EnumSet;
import java.util.Set;

public final class TypescriptCommandProvider implements ICommandProvider
{
    @Override
    public Set<? extends ICommandId> getCommandIds()
    {
        return EnumSet.allOf(TypescriptCommandId.class);
    }
}
