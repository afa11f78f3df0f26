/*
 * Restricts the inherited interface collection to non-interface types through collectFor. A class
 * gets the names of interfaces reached through its extends and implements dependencies, as
 * collected by AbstractInterfaceAttribute.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public final class ImplementsInterfaceAttribute extends AbstractInterfaceAttribute
{
    public ImplementsInterfaceAttribute()
    {
        super();
    }

    @Override
    public String getName()
    {
        return "JavaImplementsInterface";
    }

    @Override
    public String getShortName()
    {
        return "ImplementsInterface";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified Java name of any interface implemented by a non-interface type.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Implements interface";
    }

    /**
     * This is the only behaviour the class adds, and it is what sets it apart from
     * ExtendsImplementsInterfaceAttribute, which keeps the inherited collectFor.
     */
    @Override
    protected boolean collectFor(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        return !type.isInterface();
    }
}
