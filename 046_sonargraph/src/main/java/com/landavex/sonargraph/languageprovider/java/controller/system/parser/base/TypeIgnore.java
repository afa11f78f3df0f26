/*
 * Ignore rule for classes and interfaces built only on FlagIgnore's flag and name check.
 * isIgnoredType returns true only when checkElementFlags reports IGNORED.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

import java.util.List;

public final class TypeIgnore extends FlagIgnore
{

    public TypeIgnore(final JavaElementFlag[] ignoreWithElementFlags, final String name)
    {
        super(ignoreWithElementFlags, name);
    }

    /**
     * For classes and interfaces.
     * @return <code>true</code> if the type must be ignored.
     */
    public boolean isIgnoredType(final List<JavaElementFlag> elementFlags, final String typeName)
    {
        final Result result = super.checkElementFlags(elementFlags, typeName);
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }

}
