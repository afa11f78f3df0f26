/*
 * Base for every kind of C++ module. It fixes the presentation strings, the structure item and the
 * root directory path class, CppRootDirectoryPath, and leaves only getType to subclasses. A source
 * file's compiler options come from one of two places: the module-wide SourceFileSettings keyed by
 * the file's normalized absolute path when those settings exist, otherwise the SourceFileNode
 * children of the file's root directory settings, matched by file name. Visitors implementing
 * IVisitor receive the module through a typed callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettings;

import de.schlichtherle.truezip.file.TFile;

public abstract class CPlusPlusModule extends Module
{

    public CPlusPlusModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public final String getRootDirectoryPathFileTypePresentationKind()
    {
        return "C++ Source";
    }

    @Override
    public final String getPresentationKind()
    {
        return "C/C++ Module";
    }

    @Override
    public final IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.MODULE;
    }

    /**
     * This method and getRootDirectoryPathClass are both final and both use CppRootDirectoryPath,
     * so every root a C++ module creates is of the class it reports.
     */
    @Override
    public final RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        return new CppRootDirectoryPath(parent, msp, file);
    }

    @Override
    public final Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
    {
        return CppRootDirectoryPath.class;
    }

    @Override
    public abstract CPlusPlusModuleType getType();

    /**
     * A visitor implementing IVisitor gets visitCPlusPlusModule and the generic superclass accept
     * is skipped; all other visitors get the inherited handling.
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCPlusPlusModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Walks the child roots in getChildren order and returns the first one that is not weak.
     * Returns null when there are no roots or when all of them are weak.
     */
    public RootDirectoryPath getFirstNonWeakRootDirectory()
    {
        for (RootDirectoryPath root : getChildren(RootDirectoryPath.class))
        {
            if (!root.isWeak())
            {
                return root;
            }
        }
        return null;
    }

    public CompilerOptions getSourceFileOptions(SourceFile sourceFile)
    {
        // The result is used without a null check, so a ModuleSettings child must exist before
        // this is called.
        final ModuleSettings moduleSettings = getUniqueChild(ModuleSettings.class);
        final SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);

        // When module-level source file settings exist, their answer is final: a missing entry
        // returns null, and the root directory nodes below are never consulted.
        if (sourceFileSettings != null)
        {
            // This branch keys on the normalized absolute path, whereas the fallback below matches
            // on the bare file name.
            return sourceFileSettings.getUniqueChild(new NameFilter(sourceFile.getFile().getNormalizedAbsolutePath()),
                    SourceFileCompilerOptions.class);
        }

        // Fallback source: the settings of the root that contains the file. The assert expects
        // every source file to sit under a root directory.
        RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
        assert root != null;
        final RootDirectorySettings settings = root.getUniqueChild(RootDirectorySettings.class);
        // A root without settings gives null rather than an error.
        if (settings == null)
        {
            return null;
        }
        // Exact equality between the node path and the file name; the first match wins, and null
        // is returned when nothing matches.
        for (final SourceFileNode node : settings.getChildren(SourceFileNode.class))
        {
            if (node.getPath().equals(sourceFile.getName()))
            {
                return node.getCompilerOptions();
            }
        }
        return null;
    }

    /**
     * Unlike CPlusPlusExternal.IVisitor, this does not extend INamedElementVisitor, so accept only
     * reaches it for visitors that implement both interfaces.
     */
    public interface IVisitor
    {
        void visitCPlusPlusModule(CPlusPlusModule module);
    }
}
