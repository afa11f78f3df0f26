/*
 * A C++ module of the CMAKE_JSON kind that looks up a source file's compiler options only in the
 * SourceFileNode children of the file's root directory settings. Unlike the base class, it never
 * consults module-level source file settings.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;

public final class CPlusPlusCMakeJsonModule extends CPlusPlusModule
{
    public CPlusPlusCMakeJsonModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusCMakeJsonModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.CMAKE_JSON;
    }

    @Override
    public CompilerOptions getSourceFileOptions(SourceFile sourceFile)
    {
        // Neither the root nor its settings are checked for null, so both must exist before this
        // is called.
        RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
        RootDirectorySettings settings = root.getUniqueChild(RootDirectorySettings.class);

        for (final SourceFileNode node : settings.getChildren(SourceFileNode.class))
        {
            // The node path is compared with the file's name by exact string equality, and the
            // first matching node wins; null means no node lists the file.
            if (node.getPath().equals(sourceFile.getName()))
            {
                return node.getCompilerOptions();
            }
        }

        return null;

    }
}
