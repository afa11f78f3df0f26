/*
 * Drives incremental change detection for a C/C++ module on top of the generic DeltaDetector.
 * After the base detection fills the module delta, it walks modified and deleted files and follows
 * dependencies from include files to the sources that use them. Dependent sources of the current
 * module are added to the delta as modified, and the modified include files themselves are taken
 * out of the modified set. The module, and with it the accepted file extensions, is switched
 * whenever a root directory belongs to a different module, so accepts needs updateModuleForRoot to
 * have run first.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.DeltaDetector;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CppDeltaDetector extends DeltaDetector
{
    /**
     * Non-include sources of the current module that are reached through a changed include and are
     * not changed themselves; they are marked modified once the walk is complete.
     */
    private final Set<CppSource> affectedSources = new LinkedHashSet<>();
    /**
     * Include files that were themselves modified; they are dropped from the delta's modified set
     * after propagation.
     */
    private final Set<CppSource> modifiedIncludeFiles = new LinkedHashSet<>();
    private CPlusPlusModule module;
    private CppSourceFileExtensions fileExtensions;
    /**
     * Guards the recursive walk against include cycles and repeated visits; it is cleared after
     * each propagation pass.
     */
    private final Set<FilePath> visitedFiles = new LinkedHashSet<>();
    protected final boolean firstModificationOnly;

    /**
     * Both modifications and deletions start a propagation from the affected file, while added
     * files need none because nothing can depend on them yet.
     */
    final class ModuleDeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void modified(ModuleDelta delta, FilePath sourceFile)
        {
            markAffectedFilesAsModified(delta, sourceFile);
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath sourceFile)
        {
            markAffectedFilesAsModified(delta, sourceFile);
        }

        @Override
        public void added(RootDirectoryPath rootDirectoryPath, IFileType ft, TFile file)
        {
            //no action required
        }
    }

    CppDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageInfo, IWorkspaceFilter filter,
            com.landavex.sonargraph.core.model.workspace.Module module, List<String> ignoreDirectories, boolean isFirstRun)
    {
        super(workerContext, languageInfo, filter, module, ignoreDirectories);
        this.firstModificationOnly = isFirstRun;
    }

    @Override
    public void onResult(OperationResult result)
    {
        //nothing to do
    }

    private void markAffectedFilesAsModified(ModuleDelta delta, FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'markAffectedFilesAsModified' must not be null";

        if (!visitedFiles.add(sourceFile))
        {
            return;
        }

        final CppSource sourceElement = (CppSource) sourceFile;
        // Dependents are gathered from two sources: the sources recorded as depending on this one,
        // and the owners of every incoming dependency to any element inside it, excluding
        // dependencies from within the same source.
        final Set<CppSource> sources = new LinkedHashSet<>(sourceElement.getSourcesDependingOnMe());
        sourceElement.getChildrenRecursively(ProgrammingElement.class)
                .forEach(child -> child.getIncomingDependencies().forEach(dep ->
                {
                    final CppSource otherSource = dep.getFrom().getParent(CppSource.class);
                    if (otherSource != sourceElement)
                    {
                        sources.add(otherSource);
                    }
                }));

        final boolean isModified = delta.isModified(sourceElement);
        final boolean isDeleted = delta.isDeleted(sourceElement);

        if (!isDeleted)
        {
            // Invalidate the timestamp of the source
            sourceElement.setTimestamp(1);
        }

        if (sourceElement.isIncludeFile())
        {
            // Only include files that were modified themselves are recorded; those reached only
            // through recursion just pass the change on.
            if (isModified)
            {
                modifiedIncludeFiles.add(sourceElement);
            }
            for (final CppSource source : sources)
            {
                // Dependents that are already modified or deleted start their own propagation from
                // the visitor, so they are skipped here.
                if (!delta.isModified(source) && !delta.isDeleted(source))
                {
                    markAffectedFilesAsModified(delta, source);
                }
            }
        }
        else if (!isModified && !isDeleted)
        {
            final CPlusPlusModule tmpModule = sourceElement.getParent(CPlusPlusModule.class);
            // Sources of other modules are invalidated by their timestamp but are not added to
            // this module's delta.
            if (tmpModule != null && tmpModule == this.module)
            {
                affectedSources.add(sourceElement);
            }
        }
    }

    protected void processModifiedAndDeletedFiles()
    {
        if (shouldSkipAnalysis())
        {
            return;
        }

        final ModuleDeltaVisitor deltaVisitor = new ModuleDeltaVisitor();
        moduleDelta.visitModified(deltaVisitor);
        moduleDelta.visitDeleted(deltaVisitor);

        // The visited set is cleared so that a later pass starts without memory of this one.
        visitedFiles.clear();

        for (final CppSource source : affectedSources)
        {
            moduleDelta.modified(source);
        }

        for (final CppSource includeFile : modifiedIncludeFiles)
        {
            // This runs after the affected sources are added, so a changed header leaves only its
            // dependents in the modified set.
            moduleDelta.removeFromModified(includeFile);
        }
    }

    @Override
    protected void processRootDirectory(RootDirectoryPath rootDirectoryPath)
    {
        if (!shouldSkipAnalysis())
        {
            super.processRootDirectory(rootDirectoryPath);
        }
    }

    @Override
    protected void detectDelta(OperationResult operationResult)
    {
        super.detectDelta(operationResult);

        // Propagation is skipped on the first run after job execution, where only the direct
        // modifications are kept.
        if (moduleDelta != null && !firstModificationOnly)
        {
            processModifiedAndDeletedFiles();
        }
    }

    @Override
    protected void updateModuleForRoot(RootDirectoryPath rootDirectoryPath)
    {
        final CPlusPlusModule tmpModule = rootDirectoryPath.getParent(CPlusPlusModule.class);
        // Settings are reloaded only when the root belongs to a different module, which avoids
        // repeated lookups for roots of the same module.
        if (tmpModule != module)
        {
            updateModuleSettings(tmpModule);
        }
    }

    /**
     * C++ extensions are taken from the module settings, then from the system-wide C++ settings,
     * and otherwise from a new default instance; with no module they are cleared.
     */
    protected void updateModuleSettings(CPlusPlusModule newModule)
    {
        module = newModule;
        if (module != null)
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            assert settings != null : "Child 'settings' in method 'accepts' must not be null";

            fileExtensions = settings.getUniqueChild(CppSourceFileExtensions.class);
            if (fileExtensions == null)
            {
                fileExtensions = module.getParent().getUniqueExistingChild(CPlusPlusSystemSettings.class).getUniqueChild(CppSourceFileExtensions.class);
                if (fileExtensions == null)
                {
                    fileExtensions = new CppSourceFileExtensions(null);
                }
            }
        }
        else
        {
            fileExtensions = null;
        }
    }

    protected boolean shouldSkipAnalysis()
    {
        // Analysis is skipped when there is no module delta, or on a first run whose delta is not
        // empty. For example, a first run with an empty delta proceeds, while a later run proceeds
        // whenever a delta exists.
        return moduleDelta != null && (!firstModificationOnly || moduleDelta.isEmpty()) ? false : true;
    }

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";
        final String extension = FileUtility.getExtension(file);
        assert fileExtensions != null : "Child 'fileExtensions' in method 'accepts' must not be null";
        assert !fileExtensions.getSourceFileExtensions().isEmpty() : "source file extensions must not be empty.";
        // The C extension list always comes from a fresh default instance, so it is not
        // configurable per module here.
        final CSourceFileExtensions cFileExtensions = new CSourceFileExtensions(null);

        // C++ extensions are checked first, so an extension listed in both sets is classified as
        // C++.
        if (fileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }
        else if (cFileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        // Returning null means the file is not a source file of this module.
        return null;
    }
}
