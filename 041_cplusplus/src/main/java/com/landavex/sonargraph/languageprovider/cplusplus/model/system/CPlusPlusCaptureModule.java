/*
 * A module of the CAPTURE type. It inherits the CMake JSON module's lookup of per-file compiler
 * options from root-directory settings and differs only in the type it reports.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CPlusPlusCaptureModule extends CPlusPlusCMakeJsonModule
{
    public CPlusPlusCaptureModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusCaptureModule(NamedElement parent, String name, String location)
    {
        super(parent, name, location);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.CAPTURE;
    }
}
