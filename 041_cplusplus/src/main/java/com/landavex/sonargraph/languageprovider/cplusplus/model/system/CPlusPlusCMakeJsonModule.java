/*
 * Reports the CMake JSON module type and resolves per-file compiler options by matching a source
 * file against the source file nodes stored in its root directory's settings.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;

public class CPlusPlusCMakeJsonModule extends CPlusPlusModule
{
    public CPlusPlusCMakeJsonModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusCMakeJsonModule(NamedElement parent, String name, String location)
    {
        super(parent, name, location);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.CMAKE_JSON;
    }

    @Override
    public CompilerOptions getSourceFileOptions(SourceFile sourceFile)
    {
        // The options live in the settings of the root directory that contains the file, so the
        // lookup starts from that ancestor.
        final RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
        final RootDirectorySettings settings = root.getUniqueChild(RootDirectorySettings.class);

        for (SourceFileNode next : settings.getChildren(SourceFileNode.class))
        {
            // Compares the node's path with the file's name, and the first matching node wins.
            if (next.getPath().equals(sourceFile.getName()))
            {
                return next.getCompilerOptions();
            }
        }
        // Null means no node in these settings matched this file.
        return null;
    }

}
