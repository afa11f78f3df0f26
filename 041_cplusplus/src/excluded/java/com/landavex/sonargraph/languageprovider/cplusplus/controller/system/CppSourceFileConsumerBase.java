/*
 * Base consumer for C and C++ module files. It classifies files by extension and, once consumption
 * finishes, widens the module delta so that changes reach dependent sources. Each root directory
 * can switch the current module and reload its extension settings. When a delta exists, its
 * modified and deleted files are walked, and changes in include files propagate recursively to the
 * sources depending on them. Unchanged dependent non-include sources of the current module are
 * added as modified, and the modified include files are then taken off the modified list.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.ModuleFileConsumer;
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
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CppSourceFileConsumerBase extends ModuleFileConsumer
{
    /**
     * Non-include sources found to depend on a changed file; they are added to the delta as
     * modified after the walk.
     */
    private final Set<CppSource> sourcesToModify = new LinkedHashSet<>();
    /**
     * Include files the delta reports as modified; they are removed from the modified list after
     * the walk.
     */
    private final Set<CppSource> modifiedIncludeFiles = new LinkedHashSet<>();

    private CPlusPlusModule module;
    private CppSourceFileExtensions fileExtensions;
    /**
     * Guards the recursive walk so each file is handled once per run, which also stops cycles
     * among include files.
     */
    private final Set<FilePath> processedFiles = new LinkedHashSet<>();

    /**
     * Sends both deleted and modified delta entries into the same marking walk, while added files
     * trigger nothing.
     */
    final class ModuleDeltaVisitor implements ModuleDelta.IVisitor
    {

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            markAffectedFile(delta, filePath);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            markAffectedFile(delta, filePath);
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
        }
    }

    CppSourceFileConsumerBase(IWorkerContext workerContext, ILanguageProvider languageProvider, WorkspaceFilter filter, Module localModule,
            List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, filter, localModule, ignoreDirectories);
    }

    @SuppressWarnings("unused")
    @Override
    public void onStart(OperationResult result)
    {
    }

    private void markAffectedFile(ModuleDelta delta, FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'markAffectedFilesAsModified' must not be null";

        if (!processedFiles.add(sourceFile))
        {
            return;
        }

        final CppSource source = (CppSource) sourceFile;
        // Dependents are the sources recorded as depending on this one, plus the source of any
        // incoming dependency on any element inside it, excluding this file itself.
        Set<CppSource> sourcesDependingOnMe = new LinkedHashSet<>(source.getSourcesDependingOnMe());

        /*
         * done: we need to check incoming dependencies of elements comes
         * from elsewhere, not directly from sourcesDependingOnMe
         */

        source.getChildrenRecursively(ProgrammingElement.class).forEach(element -> element.getIncomingDependencies()
                .forEach(dependency -> {
                    CppSource dependingSource = dependency.getFrom().getParent(CppSource.class);
                    if (dependingSource != source)
                    {
                        sourcesDependingOnMe.add(dependingSource);
                    }
                }));

        final boolean isModified = delta.isModified(source);
        final boolean isDeleted = delta.isDeleted(source);

        if (!isDeleted)
        {
            // Every file that still exists gets timestamp 1, including dependents that did not
            // change themselves.
            source.setTimestamp(1);
        }

        // An include file is never put into sourcesToModify. Instead, the walk recurses into each
        // dependent that the delta does not already list as modified or deleted, so a chain from
        // header to header to source reaches the final source.
        if (source.isIncludeFile())
        {
            if (isModified)
            {
                modifiedIncludeFiles.add(source);
            }

            for (CppSource cppSource : sourcesDependingOnMe)
            {
                if (!delta.isModified(cppSource) && !delta.isDeleted(cppSource))
                {
                    markAffectedFile(delta, cppSource);
                }
            }
            return;
        }

        // Non-include files that are already modified or deleted are already in the delta, so only
        // unchanged dependents need adding.
        if (isModified || isDeleted)
        {
            return;
        }

        final CPlusPlusModule sourceFileModule = source.getParent(CPlusPlusModule.class);
        // Only sources of the module currently held in the field are added; dependents in another
        // module or in none are left alone.
        if (sourceFileModule == null || sourceFileModule != module)
        {
            return;
        }
        sourcesToModify.add(source);
    }

    protected void markAffectedFiles()
    {
        final ModuleDeltaVisitor visitor = new ModuleDeltaVisitor();
        // Modified files are visited before deleted ones, and processedFiles spans both visits, so
        // a file reached in the first visit is not walked again.
        moduleDelta.visitModified(visitor);
        moduleDelta.visitDeleted(visitor);

        // Cleared so that a later walk starts fresh; the two result sets are not cleared here.
        processedFiles.clear();

        //Mark affected files as modified
        for (final CppSource affectedFile : sourcesToModify)
        {
            // sourcesToModify holds only non-include files, so the removal loop below never undoes
            // these additions.
            moduleDelta.modified(affectedFile);
        }

        //Remove modified include files from the modified list again
        for (final CppSource affectedIncludeFile : modifiedIncludeFiles)
        {
            // Done last, so modified include files leave the modified list even though they drove
            // the propagation.
            moduleDelta.removeFromModified(affectedIncludeFile);
        }
    }

    @Override
    protected void onFinished(final OperationResult result)
    {
        super.onFinished(result);

        //NOTE: moduleDelta can be null
        if (moduleDelta != null)
        {
            markAffectedFiles();
        }
    }

    @Override
    protected void onRootDirectory(RootDirectoryPath root)
    {
        final CPlusPlusModule newModule = root.getParent(CPlusPlusModule.class);
        // Settings are reloaded only when the root belongs to a different module than the one
        // currently held.
        if (newModule != module)
        {
            updateModuleSettings(newModule);
        }
    }

    protected void updateModuleSettings(CPlusPlusModule newModule)
    {
        module = newModule;
        if (module != null)
        {
            ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            assert settings != null : "Child 'settings' in method 'accepts' must not be null";

            // Lookup order: the module's own settings, then the parent's C++ system settings
            // (which must exist), then a fresh default set.
            fileExtensions = settings.getUniqueChild(CppSourceFileExtensions.class);
            if (fileExtensions == null)
            {
                final CPlusPlusSystemSettings systemSettings = module.getParent().getUniqueExistingChild(CPlusPlusSystemSettings.class);
                fileExtensions = systemSettings.getUniqueChild(CppSourceFileExtensions.class);

                if (fileExtensions == null)
                {
                    //fall back to the default extensions
                    fileExtensions = new CppSourceFileExtensions(null);
                }
            }
        }
        else
        {
            // With no module, the extensions are cleared, so accepts must not be called until a
            // root of a C++ module has been seen; its assertion fails when assertions are enabled.
            fileExtensions = null;
        }
    }

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";

        final String extension = FileUtility.getExtension(file);

        assert fileExtensions != null : "Child 'fileExtensions' in method 'accepts' must not be null";
        assert !fileExtensions.getSourceFileExtensions().isEmpty() : "source file extensions must not be empty.";

        // The C extensions always come from the defaults, never from module or system settings.
        final CSourceFileExtensions cFileExtensions = new CSourceFileExtensions(null);
        // Configured C++ extensions are checked first, so an extension found in both lists yields
        // CPP_SOURCE; an extension in neither list returns null.
        if (fileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }
        else if (cFileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        return null;
    }
}
