/*
 * A C++ module imported from a Visual Studio C++ project file that reports
 * VISUAL_STUDIO_PROJECT_FILE_IMPORT. Unlike the other module kinds it is not final, and it
 * implements IFixedNameElement and IImportedModule without adding members.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class CPlusPlusVsProjectFileBasedModule extends CPlusPlusModule implements IFixedNameElement, IImportedModule
{
    public CPlusPlusVsProjectFileBasedModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusVsProjectFileBasedModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT;
    }
}
