/*
 * Names the interface attribute that applies to classes and interfaces alike. The collection is
 * inherited unchanged from AbstractInterfaceAttribute, and unlike ImplementsInterfaceAttribute
 * this class does not override collectFor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;

public final class ExtendsImplementsInterfaceAttribute extends AbstractInterfaceAttribute
{
    public ExtendsImplementsInterfaceAttribute()
    {
        super();
    }

    @Override
    public String getName()
    {
        return "JavaExtendsImplementsInterface";
    }

    @Override
    public String getShortName()
    {
        return "ExtendsImplementsInterface";
    }

    /**
     * The description covers both the implementing-class case and the extending-interface case,
     * which the inherited walk over extends and implements dependencies handles in one pass.
     */
    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified Java name of any interface implemented by a class or extended by an interface.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends/implements interface";
    }
}
