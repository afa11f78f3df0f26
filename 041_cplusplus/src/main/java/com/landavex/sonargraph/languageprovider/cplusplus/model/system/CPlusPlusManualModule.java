/*
 * A C++ module of the MANUAL type that adds nothing to CPlusPlusModule beyond its two constructors
 * and reporting that type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CPlusPlusManualModule extends CPlusPlusModule
{
    public CPlusPlusManualModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusManualModule(NamedElement parent, String name, String location)
    {
        super(parent, name, location);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.MANUAL;
    }
}
