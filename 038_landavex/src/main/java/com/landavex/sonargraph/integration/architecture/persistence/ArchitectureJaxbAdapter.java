/*
 * Static factory for a JaxbAdapter bound to this package, using ObjectFactory's class loader and
 * package name so JAXB finds the registry.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;

public final class ArchitectureJaxbAdapter
{
    private ArchitectureJaxbAdapter()
    {
        // all methods static
    }

    public static JaxbAdapter<Architecture> create()
    {
        return new JaxbAdapter<>(ObjectFactory.class.getClassLoader(), ObjectFactory.class.getPackage().getName());
    }
}
