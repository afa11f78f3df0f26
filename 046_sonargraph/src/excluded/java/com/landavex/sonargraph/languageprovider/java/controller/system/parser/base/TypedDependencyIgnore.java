/*
 * Adds a type-name condition to a ContextTypeIgnore whose inherited name criterion holds a member
 * name. ignoreChain first runs the inherited check on the member, and a result other than
 * NOT_CHECKED or IGNORED is final. A rule without a type name returns the member result unchanged.
 * Otherwise the type name alone decides between IGNORED and NOT_IGNORED.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

abstract class TypedDependencyIgnore extends ContextTypeIgnore
{
    private final String typeName;

    protected TypedDependencyIgnore(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String typeName,
            final String memberName)
    {
        // The superclass receives memberName in the name position that PlainDependencyIgnore fills
        // with a type name. checkIgnore therefore compares member names here, while this class
        // keeps the type name.
        super(dependencyContext, dependencyType, memberName);
        this.typeName = typeName;
    }

    protected final Result ignoreChain(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String typeName,
            final String memberName)
    {
        assert typeName != null && typeName.length() > 0 : "Parameter 'typeName' of method 'ignoreChain' must not be empty";

        final Result result = super.checkIgnore(dependencyContext, dependencyType, memberName);
        // A NOT_IGNORED verdict from the member check ends the chain, so the type name cannot
        // override it.
        if (result != Result.NOT_CHECKED && result != Result.IGNORED)
        {
            return result;
        }
        if (this.typeName == null)
        {
            return result;
        }
        //the empty string instance serves as a marker that matches any type
        else if ("" == this.typeName || this.typeName.equals(typeName))
        {
            return Result.IGNORED;
        }
        else
        {
            return Result.NOT_IGNORED;
        }

    }
}
