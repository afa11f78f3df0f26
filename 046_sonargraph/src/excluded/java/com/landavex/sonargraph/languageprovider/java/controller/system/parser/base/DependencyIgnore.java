/*
 * Exposes the inherited ignoreChain check for a dependency between two named types as a plain
 * yes-or-no answer.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class DependencyIgnore extends TypedDependencyIgnore
{
    public DependencyIgnore(IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String toTypeToIgnore,
            String fromTypeToIgnore)
    {
        super(dependencyContext, dependencyType, toTypeToIgnore, fromTypeToIgnore);
    }

    public boolean isIgnored(IJavaDependencyContext context, IJavaDependencyType type, String toType, String fromType)
    {
        final Result result = super.ignoreChain(context, type, toType, fromType);

        // Only IGNORED counts; NOT_IGNORED and NOT_CHECKED both give false, so a rule that checked
        // nothing does not suppress the dependency here.
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }
}
