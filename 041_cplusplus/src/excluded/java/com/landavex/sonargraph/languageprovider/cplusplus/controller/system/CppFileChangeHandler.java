/*
 * Scans C and C++ files of a module, typing each by extension, and after the scan widens the
 * module delta by following changes through include files. Each modified or deleted file is
 * visited through ModuleDeltaVisitor. Its including sources and the sources whose elements depend
 * on its elements (except BY_NAME) are followed on through include files. Unchanged non-include
 * sources of the current module reached this way are added to the modified set, and modified
 * include files are then taken out of it. updateModuleForRoot must set the current module before
 * accepts runs, since accepts reads the extensions it loads.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.ModuleFileScanner;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CppFileChangeHandler extends ModuleFileScanner
{
    /**
     * Unchanged, undeleted non-include sources of the current module that a change reached; they
     * are added to the delta's modified set once the visit ends.
     */
    private final Set<CppSource> affectedSources = new LinkedHashSet<CppSource>();
    /**
     * Include files the delta reported as modified; they are removed from its modified set after
     * their dependents have been collected.
     */
    private final Set<CppSource> modifiedIncludeFiles = new LinkedHashSet<CppSource>();
    private CPlusPlusModule currentModule;
    /**
     * Set with currentModule by setCurrentModule and null when there is no module; accepts asserts
     * that it is set.
     */
    private CppSourceFileExtensions fileExtensions;

    //evade infinite recursion of markAffectedSourcesAsModified
    private final Set<FilePath> visitedFiles = new LinkedHashSet<FilePath>();

    CppFileChangeHandler(final IWorkerContext workerContext, final ILanguageProvider languageProvider, final WorkspaceFilter filter,
            final Module module, final List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
    }

    @Override
    public void prepare(final OperationResult result)
    {
    }

    //Marks the sources affected by a change of the given file; changes of include files propagate to their including sources.
    private void markAffectedSourcesAsModified(final ModuleDelta delta, final FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'markAffectedFilesAsModified' must not be null";

        // Set.add returns false for a file already seen, so each file is handled at most once per
        // pass, even if headers include each other.
        if (!visitedFiles.add(sourceFile))
        {
            return;
        }

        // Assumes every path in the delta is a CppSource; any other FilePath would fail with a
        // ClassCastException here.
        final CppSource source = (CppSource)sourceFile;

        // A copy, so adding the element dependents below does not alter the collection the source
        // itself returns.
        final Set<CppSource> sourcesDependingOnMe = new LinkedHashSet<CppSource>(source.getSourcesDependingOnMe());

        //make sure that if this source is an included file, its including sources are
        //marked as modified too. If something changed in this file it is obviously included by
        //some other source file.

        //Also collect the sources whose elements depend on elements of this file, ignoring BY_NAME dependencies.
        final Collection<ProgrammingElement> programmingElements = source.getChildrenRecursively(ProgrammingElement.class);
        programmingElements.forEach(pe -> pe.getIncomingDependencies().forEach(dep -> {
            final CppSource src = (CppSource)dep.getFrom().getParent(CppSource.class);
            /*
             * Check if this is the very same file to prevent from infinite recursion.
             * May happen, if there are include dependencies to this source, and elements reference
             * others (possibly of LIBRARY type) contained in this very file.
             */
            if (src != source && dep.getDependencyType() != CppDependencyType.BY_NAME)
            {
                sourcesDependingOnMe.add(src);
            }
        }));

        // Both flags are read before recursing, since the calls below work on other files of the
        // same delta.
        final boolean isModified = delta.isModified(source);
        final boolean isDeleted = delta.isDeleted(source);

        /*
         * Set the timestamp to 1 so that the file is treated as modified.
         */
        if (!isDeleted)
        {
            // This also covers files reached only through propagation, not just the ones the delta
            // reported.
            source.setTimestamp(1);
        }

        // Only include files pass a change on; a changed non-include source does not mark the
        // sources that depend on it.
        if (source.isIncludeFile())
        {
            // Beware of infinite recursion here. sourcesDependingOnMe may directly contain 'source', if the mutually include each other.
            if (isModified)
            {
                this.modifiedIncludeFiles.add(source);
            }

            for (final CppSource includingFile : sourcesDependingOnMe)
            {
                // Files already modified or deleted in the delta are skipped here, because the
                // visitor reaches them on its own. If a.h is modified and an unchanged b.cpp
                // includes it, b.cpp is recursed into and collected.
                if (!delta.isModified(includingFile) && !delta.isDeleted(includingFile))
                {
                    markAffectedSourcesAsModified(delta, includingFile);
                }
            }
        }
        else if (!isModified && !isDeleted)
        {
            // Sources of other modules still get the timestamp but are not added to this module's
            // delta.
            final CPlusPlusModule sourceModule = (CPlusPlusModule)source.getParent(CPlusPlusModule.class);
            if (sourceModule != null && sourceModule == this.currentModule)
            {
                this.affectedSources.add(source);
            }
        }
    }

    protected void processAffectedFiles()
    {
        // Cleared first so that results from an earlier call do not leak into this one.
        this.affectedSources.clear();
        this.modifiedIncludeFiles.clear();
        final ModuleDeltaVisitor visitor = new ModuleDeltaVisitor();
        // Modified files are visited before deleted ones, and both share visitedFiles, so a file
        // reached from a modified header is not handled again.
        moduleDelta.visitModified(visitor);
        moduleDelta.visitDeleted(visitor);

        // Reset after the pass so the next call starts with an empty guard.
        this.visitedFiles.clear();

        for (final CppSource source : this.affectedSources)
        {
            // The delta is only changed after both visits are over, not while they run.
            moduleDelta.modified(source);
        }

        for (final CppSource affectedIncludeFile : this.modifiedIncludeFiles)
        {
            // A modified header thus ends up represented by its including sources. For example,
            // a.h modified and b.cpp affected leaves b.cpp, not a.h, in the modified set.
            moduleDelta.removeFromModified(affectedIncludeFile);
        }
    }

    @Override
    protected void finishUpdate(final OperationResult result)
    {
        super.finishUpdate(result);
        // With no delta there is nothing to propagate, so the step is skipped.
        if (moduleDelta != null)
        {
            processAffectedFiles();
        }
    }

    @Override
    protected void updateModuleForRoot(final RootDirectoryPath root)
    {
        final CPlusPlusModule module = (CPlusPlusModule)root.getParent(CPlusPlusModule.class);
        // Settings are reloaded only when the next root belongs to a different module than the
        // previous one.
        if (module != this.currentModule)
        {
            setCurrentModule(module);
        }
    }

    protected void setCurrentModule(final CPlusPlusModule module)
    {
        this.currentModule = module;
        if (currentModule != null)
        {
            final ModuleSettings settings = (ModuleSettings)currentModule.getUniqueChild(ModuleSettings.class);
            assert settings != null : "Child 'settings' in method 'accepts' must not be null";
            // Extensions are looked up in the module settings first, then in the system-wide C++
            // settings, and last a default built with a null argument is used.
            this.fileExtensions = settings.getUniqueChild(CppSourceFileExtensions.class);

            if (this.fileExtensions == null)
            {
                final CPlusPlusSystemSettings cppSystemSettings = currentModule.getParent().getUniqueExistingChild(CPlusPlusSystemSettings.class);
                this.fileExtensions = cppSystemSettings.getUniqueChild(CppSourceFileExtensions.class);
                if (this.fileExtensions == null)
                {
                    this.fileExtensions = new CppSourceFileExtensions(null);
                }
            }
        }
        else
        {
            this.fileExtensions = null;
        }
    }

    @Override
    public IFileType accepts(final TFile file)
    {
        assert file != null : "'file' must not be null";

        final String extension = FileUtility.getExtension(file);
        assert this.fileExtensions != null : "Child 'fileExtensions' in method 'accepts' must not be null";
        assert !this.fileExtensions.getSourceFileExtensions().isEmpty() : "source file extensions must not be empty.";

        // The C extensions are always a fresh default instance and are not read from any settings.
        final CSourceFileExtensions cFileExtensions = new CSourceFileExtensions(null);

        // The C++ list is checked first, so an extension found in both lists yields CPP_SOURCE. A
        // null return means the file is not accepted.
        if (this.fileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }
        else if (cFileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        return null;
    }

    /**
     * Modified and deleted files take the same propagation path, so a deleted header also marks
     * the sources that include it.
     */
    final class ModuleDeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(final ModuleDelta delta, final FilePath filePath)
        {
            markAffectedSourcesAsModified(delta, filePath);
        }

        /**
         * Added files start no propagation.
         */
        @Override
        public void added(final RootDirectoryPath root, final IFileType fileType, final TFile file)
        {
            //nothing to do
        }

        @Override
        public void modified(final ModuleDelta delta, final FilePath filePath)
        {
            markAffectedSourcesAsModified(delta, filePath);
        }
    }
}
