/*
 * Ignore rule for a dependency on a member of a named type. isIgnoredDependency passes context,
 * dependency type, type name and member name to the inherited ignoreChain and turns the Result
 * into a boolean.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class DependencyIgnore2 extends TypedDependencyIgnore
{

    public DependencyIgnore2(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String typeName,
            final String methodName)
    {
        super(dependencyContext, dependencyType, typeName, methodName);
    }

    public boolean isIgnoredDependency(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType,
            final String typeName, final String methodName)
    {
        final Result result = super.ignoreChain(dependencyContext, dependencyType, typeName, methodName);
        // Only IGNORED gives true. NOT_IGNORED and NOT_CHECKED both give false.
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }

}
