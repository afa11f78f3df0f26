/*
 * Base for C,C++ modules that fixes the language, presentation kind, structure item and root
 * directory path type, leaving the concrete module type to subclasses. It keeps a mutable set of
 * manually associated header files, which callers add to, remove from or clear, and read back as
 * an unmodifiable view. Source files are gathered recursively as CppSource children. Per-file
 * compiler options are looked up in the module settings or, when those hold no source file
 * settings, in the settings of the file's root directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettings;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CPlusPlusModule extends Module
{
    public interface IVisitor
    {
        public void visitCPlusPlusModule(CPlusPlusModule element);
    }

    /**
     * Headers assigned by hand; since this is a HashSet, adding the same file twice keeps one
     * entry, as judged by TFile equality.
     */
    private final Set<TFile> m_associatedHeaders = new HashSet<>();

    public CPlusPlusModule(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public final String getRootDirectoryPathFileTypePresentationKind(boolean lowerCase)
    {
        return (lowerCase) ? "C,C++ source" : "C,C++ Source";
    }

    /**
     * The returned view is read-only but reflects later assign, remove and clear calls.
     */
    public Set<TFile> getManuallyAssociatedHeaders()
    {
        return Collections.unmodifiableSet(m_associatedHeaders);
    }

    /**
     * Returns only the manual headers here; the method is not final, so a subclass can widen the
     * result.
     */
    public Set<TFile> getAssociatedHeaders()
    {
        return getManuallyAssociatedHeaders();
    }

    public void clearAssociatedHeaders()
    {
        m_associatedHeaders.clear();
    }

    public void assignAssociatedHeader(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'assignAssociatedHeader' must not be null";
        m_associatedHeaders.add(file);
    }

    public void removeAssociatedHeader(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'removeAssociatedHeader' must not be null";
        m_associatedHeaders.remove(file);
    }

    @Override
    public final String getPresentationKind()
    {
        return "C,C++ Module";
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    /**
     * Factory that makes every root directory of a C,C++ module a CppRootDirectoryPath, matching
     * the class returned by getRootDirectoryPathClass.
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

    @SuppressWarnings("hiding")
    @Override
    public abstract CPlusPlusModuleType getType();

    @Override
    public final List<? extends ISnapshotSourceFilePath> getSourceFiles()
    {
        return getChildrenRecursively(CppSource.class, ProgrammingElement.class);
    }

    /**
     * Returns a source file's compiler options, or null when none are recorded. Module-level
     * source file settings take precedence, and root directory settings are searched only when the
     * module has no SourceFileSettings child.
     */
    public CompilerOptions getSourceFileOptions(SourceFile sourceFile)
    {
        // A ModuleSettings child must exist, because the result is dereferenced directly.
        final ModuleSettings moduleSettings = getUniqueChild(ModuleSettings.class);

        final SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);
        if (sourceFileSettings != null)
        {
            // Looks up options with a name filter built from the file's identifying path, so
            // entries are keyed by path rather than bare file name; there is no fallback to root
            // directory settings from this branch.
            return sourceFileSettings.getUniqueChild(new NameFilter(FileUtility.getIdentifyingPath(sourceFile.getFile())), SourceFileCompilerOptions.class);
        }
        else
        {
            // Fallback path: the source file must sit under a root directory path, as asserted
            // below.
            final RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
            assert root != null;
            final RootDirectorySettings settings = root.getUniqueChild(RootDirectorySettings.class);
            if (settings == null)
            {
                return null;
            }

            // Scans the nodes in order and returns the options of the first whose path equals the
            // file's name; for example, a file named a.cpp matches a node with path a.cpp but not
            // one with src/a.cpp.
            for (SourceFileNode node : settings.getChildren(SourceFileNode.class))
            {
                if (node.getPath().equals(sourceFile.getName()))
                {
                    return node.getCompilerOptions();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("hiding")
    @Override
    public void accept(INamedElementVisitor visitor)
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
}
