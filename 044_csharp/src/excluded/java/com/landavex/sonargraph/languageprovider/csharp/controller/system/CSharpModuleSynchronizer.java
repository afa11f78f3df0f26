/*
 * Extends the core module synchronizer so that a change to a C# source file also marks as modified
 * the files of this module that depend on it. It also lets project-file-based modules take their
 * root directory and source list from the imported project profile. computeDelta lets the base
 * class build currentDelta and adds files with parser issues. It then walks modified and deleted
 * files through DeltaVisitor, which collects dependents into dependentFiles, and finally marks
 * those as modified. accepts treats every .cs file as source while sourceFiles is empty, and only
 * listed files once synchronize has loaded a non-empty list.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.ModuleSynchronizer;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpProjectFileDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CSharpModuleSynchronizer extends ModuleSynchronizer
{
    /**
     * Added files start no dependency walk; deletions and modifications both do.
     */
    private class DeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            markDependentFilesModified(delta, filePath);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            markDependentFilesModified(delta, filePath);
        }
    }

    /**
     * Empty means no project source list is known, in which case accepts falls back to the .cs
     * extension; synchronize replaces the whole list.
     */
    private List<TFile> sourceFiles = new ArrayList<>();
    /**
     * Files of this module found to depend on a changed or deleted file, kept in discovery order
     * so computeDelta marks them modified in that order.
     */
    private final Set<FilePath> dependentFiles = new LinkedHashSet<>();
    /**
     * Files whose incoming dependencies have already been walked, shared by all
     * markDependentFilesModified calls on this instance, so each file is expanded at most once.
     */
    private final Set<FilePath> visitedFiles = new HashSet<>();
    /**
     * Set by requestReparse, so computeDelta re-marks files with parser issues even when the base
     * delta is empty.
     */
    private boolean reparseRequested = false;

    public CSharpModuleSynchronizer(IWorkerContext workerContext, ILanguageProvider languageProvider, WorkspaceFilter filter, Module module,
            List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
    }

    protected void requestReparse()
    {
        this.reparseRequested = true;
    }

    @Override
    protected void computeDelta(OperationResult result)
    {
        final DeltaVisitor visitor = new DeltaVisitor();

        // The base class computes currentDelta; a null delta means nothing to synchronize, so no
        // C#-specific entries are added.
        super.computeDelta(result);
        if (currentDelta == null)
        {
            return;
        }

        // Files with parser issues or errors are re-marked only when something else changed or a
        // reparse was requested, so an unchanged module with broken files is left alone.
        if (!currentDelta.isEmpty() || reparseRequested)
        {
            final Module module = getModule();
            for (FilePath source : module.getChildrenRecursively(CSharpSourceFile.class, CSharpSourceFile.class))
            {
                /**
                 * mark all files with parse issues as dirty as well as they will be reparsed.
                 */
                if (!currentDelta.isDeleted(source) && source.hasIssues(CSharpIssueId.PARSER_ISSUE, CSharpIssueId.PARSER_ERROR))
                {
                    currentDelta.modified(source);
                }
            }
        }

        // Running after the parser-issue step means dependents of those files are collected too.
        // Modified files are visited before deleted ones and both share visitedFiles, so a file
        // already reached from a modification is not walked again for a deletion.
        currentDelta.visitModified(visitor);
        currentDelta.visitDeleted(visitor);

        // Only after both visits are the collected files of this module turned into modified
        // entries. Entries collected by earlier calls on the same instance are added again.
        for (FilePath source : dependentFiles)
        {
            currentDelta.modified(source);
        }
    }

    /**
     * Adjusts the root directory and source file list of project file based modules.
     */
    public void synchronize(OperationResult result)
    {
        // Only project-file imports are adjusted; for other module types sourceFiles keeps
        // whatever it held before.
        if (currentModule.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            assert (currentModule != null && currentModule instanceof CSharpProjectFileBasedModule) : "Unexpected class in method 'synchronize': "
                    + currentModule;

            // The profile comes from the module's settings child; adjustRootDirectory reads the
            // same source list from it again.
            final VsProjectImportModuleProfile profile = ((ModuleSettings) currentModule.getUniqueChild(ModuleSettings.class))
                    .getUniqueChild(VsProjectImportModuleProfile.class);
            adjustRootDirectory(profile, (CSharpProjectFileBasedModule) currentModule, result);

            // This assignment happens even when adjustRootDirectory reported that no common root
            // exists, and an empty list leaves accepts in its extension-based mode.
            sourceFiles = profile.getCSharpSourceFiles();
        }
    }

    /**
     * compute file names in this module which depend on file changed in other modules and should therefore be added to the modified list
     */
    private void markDependentFilesModified(ModuleDelta moduleDelta, FilePath sourceFile)
    {
        // Breadth-first walk over incoming parser dependencies, where delta is the current
        // frontier, starting with the changed file. Example: if B uses A and C uses B, changing A
        // puts B into the second frontier and C into the third. The loop ends when a frontier
        // comes out empty.
        Set<FilePath> delta = new LinkedHashSet<>();
        delta.add(sourceFile);

        do
        {
            final Set<FilePath> affected = new LinkedHashSet<>();

            for (FilePath source : delta)
            {
                // Skipping already expanded files keeps cycles, such as A using B and B using A,
                // from looping forever.
                if (visitedFiles.contains(source))
                {
                    continue;
                }
                visitedFiles.add(source);

                // Every programming element inside the file contributes its incoming dependencies,
                // so a use of any nested member counts as a dependency on the file.
                for (ProgrammingElement pe : source.getChildrenRecursively(ProgrammingElement.class))
                {
                    for (Iterator<ParserDependency> iterator = pe.getIncomingDependencyIterator(); iterator.hasNext();)
                    {
                        final ParserDependency dep = iterator.next();
                        final ProgrammingElement from = (ProgrammingElement) dep.getFrom();
                        final CSharpSourceFile fromSource = (CSharpSourceFile) from.getParent(CSharpSourceFile.class);
                        assert fromSource != null;

                        // Files already modified or deleted in the delta are neither collected nor
                        // walked further, and affected.add drops duplicates within one frontier.
                        // Files of other modules still join the next frontier, so a chain can pass
                        // through another module and come back into this one.
                        if (!moduleDelta.isModified(fromSource) && !moduleDelta.isDeleted(fromSource) && affected.add(fromSource))
                        {
                            final Module fromModule = (Module) fromSource.getParent(CSharpModule.class);
                            // Only files of the module being synchronized are recorded, compared
                            // by identity.
                            if (fromModule == currentModule)
                            {
                                dependentFiles.add(fromSource);
                            }
                        }
                    }
                }
                source.setTimestamp(1);
            }
            delta = affected;
        }
        while (delta.size() > 0);
    }

    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";

        final String fileName = file.getName();
        final int lastDot = fileName.lastIndexOf('.');
        // The extension keeps its dot: 'Foo.cs' gives '.cs' and 'Makefile' gives ''. The
        // comparison below is case-sensitive, so 'Foo.CS' is not matched by extension.
        final String extension = lastDot < 0 ? "" : fileName.substring(lastDot);

        if (sourceFiles.isEmpty() && extension.equals(".cs"))
        {
            return CSharpFileType.SOURCE_FILE;
        }

        // With a project list, membership decides regardless of extension, and contains relies on
        // TFile equality with the listed files.
        if (sourceFiles.contains(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }

        return null;
    }

    /**
     * Compute new root directory and adjust if exists.
     */
    private void adjustRootDirectory(VsProjectImportModuleProfile profile, CSharpModule module, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'adjustRootDirectory' must not be null";
        assert module != null : "Parameter 'module' of method 'adjustRootDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'adjustRootDirectory' must not be null";

        final ModuleSettings settings = (ModuleSettings) module.getUniqueExistingChild(ModuleSettings.class);
        final CSharpProjectFile projectFile = (CSharpProjectFile) settings.getUniqueExistingChild(CSharpProjectFile.class);

        final List<TFile> projectSourceFiles = profile.getCSharpSourceFiles();
        final TFile rootDir;
        // A project without source files is rooted at the directory holding its project file.
        if (projectSourceFiles.isEmpty())
        {
            rootDir = projectFile.getFile().getParentFile();
        }
        else
        {
            // Otherwise the root comes from the common base directory of all source files. When
            // none is found, an error is reported and the existing root and file placement are
            // left unchanged.
            rootDir = FileUtility.findCommonBaseDirectory(projectSourceFiles);
            if (rootDir == null)
            {
                result.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY,
                        "Source files of module '" + module.getName() + "' don't have a common root directory.", new Object[0]);
                return;
            }
        }

        final CSharpProjectFileDirectoryPath previousRootDir = (CSharpProjectFileDirectoryPath) module.getUniqueChild(CSharpProjectFileDirectoryPath.class);
        // A new root path is built only when there is none yet or the computed directory differs
        // from the current one.
        if (previousRootDir == null || !FileUtility.areEqual(rootDir, previousRootDir.getFile()))
        {
            final SoftwareSystem softwareSystem = (SoftwareSystem) module.getParent(SoftwareSystem.class);
            // The new root is stored relative to the software system's directory.
            final TFile newRootDir = new TFile(FileUtility.calculateRelativePath(rootDir, softwareSystem.getDirectoryFile()));
            final CSharpProjectFileDirectoryPath rootDirectoryPath = new CSharpProjectFileDirectoryPath(softwareSystem, module, newRootDir);

            // For a first root there is nothing to move. When a root is replaced, each source file
            // is re-parented under the directory fragment for its location relative to the new
            // root, created as a CSharpDirectoryFragment if missing.
            if (previousRootDir != null)
            {
                for (SourceFile sf : module.getChildrenRecursively(SourceFile.class, ProgrammingElement.class))
                {
                    final String relPath = FileUtility.calculateRelativePath(sf.getFile().getParentFile(), rootDirectoryPath.getDirectoryFile());
                    final IDirectoryPath dir = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(softwareSystem, rootDirectoryPath, relPath,
                            new DirectoryFragment.IDirectoryFragmentCreator()
                            {
                                @Override
                                public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                                {
                                    return new CSharpDirectoryFragment(msp, parent, name);
                                }
                            });
                    // The file is detached from the old parent, then given and attached to the new
                    // one, so it ends up under only the new directory.
                    sf.getParent().removeChild(sf);
                    sf.setParent(dir.getNamedElement());
                    dir.getNamedElement().addChild(sf);
                }

                // The old root path is removed only after its source files have been moved out of
                // it.
                module.removeChildren(CSharpProjectFileDirectoryPath.class);
            }
            module.addChild(rootDirectoryPath);
        }
    }
}
