/*
 * Maps a generic dependency kind to a core parser dependency type by scanning
 * CoreParserDependencyType constants in declaration order and returning the first whose kind is
 * the same object.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;

public class ParserDependencyTypeMapper
{
    public static IParserDependencyType map(IDependencyKind genericKind)
    {
        assert genericKind != null : "Parameter 'genericKind' of method 'adapt' must not be null";
        IParserDependencyType genericType = null;

        for (CoreParserDependencyType type : CoreParserDependencyType.values())
        {
            if (type.getKind() == genericKind)
            {
                genericType = type;
                break;
            }
        }

        // With assertions disabled, a kind that no constant matches makes the method return null
        // instead of failing.
        assert genericType != null;
        return genericType;
    }
}
