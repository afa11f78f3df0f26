/*
 * A C++ module created by importing a Visual Studio project file. It always reports the Visual
 * Studio import module type. Its header set merges the headers named by the project file in its
 * module settings with those the base module supplies. Both constructors only pass their arguments
 * to the base class.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.Set;

/**
 * A module which is created from importing a visual studio project file.
 * This is a fixed descendant of <code>CPlusPlusModule</code>.
 */
public class CPlusPlusVsProjectFileBasedModule extends CPlusPlusModule implements IFixedNameElement, IImportedModule
{

    public CPlusPlusVsProjectFileBasedModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusVsProjectFileBasedModule(NamedElement parent, String name, String moduleId)
    {
        super(parent, name, moduleId);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT;
    }

    @Override
    public Set<TFile> getAssociatedHeaders()
    {
        ModuleSettings moduleSettings = getUniqueChild(ModuleSettings.class);
        Set<TFile> result = new HashSet<>();
        // The project file child is optional; without it only the base headers are returned.
        // Collecting into a HashSet means a header named by both sources appears once in the
        // result.
        if (moduleSettings.hasChildren(false, VisualStudioProjectFile.class))
        {
            VisualStudioProjectFile projectFile = moduleSettings.getUniqueExistingChild(VisualStudioProjectFile.class);
            result.addAll(projectFile.getAssociatedHeaders());
        }
        result.addAll(super.getAssociatedHeaders());
        return result;
    }
}
