/*
 * A C++ module created from Makefile processing that reports the MAKEFILE_IMPORT type. It also
 * implements IImportedModule without adding members, and takes all other behavior from
 * CPlusPlusModule.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CPlusPlusMakefileBasedModule extends CPlusPlusModule implements IImportedModule
{
    public CPlusPlusMakefileBasedModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusMakefileBasedModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.MAKEFILE_IMPORT;
    }
}
