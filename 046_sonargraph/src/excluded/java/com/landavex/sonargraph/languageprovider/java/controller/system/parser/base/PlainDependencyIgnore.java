/*
 * Ignore rule matched on dependency context, dependency type and type name only, with no member
 * part. isIgnoredTypeDependency delegates to the inherited checkIgnore and maps its Result to a
 * boolean.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class PlainDependencyIgnore extends ContextTypeIgnore
{
    public PlainDependencyIgnore(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String typeName)
    {
        super(dependencyContext, dependencyType, typeName);
    }

    public boolean isIgnoredTypeDependency(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType,
            final String typeName)
    {
        // Only IGNORED maps to true. Any other Result, including NOT_CHECKED, gives false.
        final Result result = super.checkIgnore(dependencyContext, dependencyType, typeName);
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }
}
