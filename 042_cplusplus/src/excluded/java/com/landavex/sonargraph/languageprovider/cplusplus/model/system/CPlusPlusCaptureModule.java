/*
 * A C++ module that only reports the CAPTURE type; construction, root directory handling and
 * option lookup come unchanged from CPlusPlusModule.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CPlusPlusCaptureModule extends CPlusPlusModule
{
    public CPlusPlusCaptureModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusCaptureModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.CAPTURE;
    }
}
