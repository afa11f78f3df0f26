/*
 * Reports the interfaces implemented by a class, directly or through its base classes and
 * super-interfaces, using the inherited interface walk. It differs from the extends/implements
 * variant only in its names, its description and the collectFor override.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public final class JavaImplementsInterfaceRetriever extends JavaInterfaceRetriever
{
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
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the fully qualified Java name of any interface implemented by a non-interface type.\n\n"
                + GENERAL_DESCRIPTION;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Implements interface";
    }

    @Override
    protected boolean collectFor(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";
        // Interfaces get a null attribute here, but the walk still descends into interfaces
        // through getData, which never consults collectFor, so super-interfaces of implemented
        // interfaces are included.
        return !type.isInterface();
    }
}
