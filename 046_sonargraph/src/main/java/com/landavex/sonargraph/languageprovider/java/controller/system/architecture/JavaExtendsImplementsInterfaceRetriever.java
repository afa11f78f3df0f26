/*
 * Uses the inherited interface walk unchanged under its own names. Because collectFor keeps its
 * default, classes and interfaces alike are filtered, and the result is the set of interfaces
 * reachable through extends and implements dependencies.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;

public final class JavaExtendsImplementsInterfaceRetriever extends JavaInterfaceRetriever
{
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

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the fully qualified Java name of any interface implemented by a class or extended by an interface.\n\n"
                + GENERAL_DESCRIPTION;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends/implements interface";
    }
}
