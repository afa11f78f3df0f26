/*
 * Scans a module's source roots for C and C++ files and, after a rescan, turns the module delta
 * into the set of files to reparse. Both the constructor and consume turn on compiler integration
 * once any C++ source, as opposed to a C source, is present. When the base scan finishes with a
 * delta, modified and then deleted files pass through DeltaVisitor into
 * markAffectedFilesAsModified. That method strips each file's parsed content and issues and, for
 * include files, follows the sources that include them. Unchanged sources of the current module
 * reached this way are then marked modified in the delta, and changed include files are taken out
 * of it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.parser.SourceFileScanner;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class AbstractSourceScanner extends SourceFileScanner
{
    /**
     * Module whose settings accepts reads and whose unchanged sources are queued. The constructor
     * does not set it, so setCurrentModule or updateModuleFromRoot must run before accepts
     * dereferences it.
     */
    protected CPlusPlusModule module;
    protected Set<CppSource> unmodifiedSources = new LinkedHashSet<CppSource>(); //unmodified sources that include modified or deleted headers
    /**
     * Include files that were themselves in the delta's modified set; processModifiedFiles removes
     * them from that set after the propagation.
     */
    protected Set<CppSource> modifiedIncludeFiles = new LinkedHashSet<CppSource>();
    protected CPlusPlusLanguageProviderExtension languageProvider;

    AbstractSourceScanner(IWorkerContext context, CPlusPlusLanguageProviderExtension languageProvider, Module module,
            List<String> ignoredDirectories)
    {
        super(context, languageProvider, module, ignoredDirectories);

        this.languageProvider = languageProvider;

        //Check whether the module already contains C++ source files
        for (final FilePath s : getSourceFiles())
        {
            // Every source file of this scanner is treated as a CppSource; one C++ source is
            // enough, hence the break below.
            final CppSource source = (CppSource) s;
            if (source.getFileType() == CPlusPlusFileType.CPP_SOURCE)
            {
                languageProvider.setCompilerIntegrationEnabled(true);
                break;
            }
        }
    }

    public void onParsingFinished(OperationResult opResult)
    {
        //nothing to do
    }

    protected CPlusPlusLanguageProviderExtension getLanguageProvider()
    {
        return languageProvider;
    }

    /**
     * Example: h.h is modified, a.cpp includes h.h, b.h includes h.h and c.cpp includes b.h, with
     * none of the others changed. h.h goes into modifiedIncludeFiles and is removed, b.h is
     * reached through recursion and removed, and a.cpp and c.cpp land in unmodifiedSources.
     */
    private void markAffectedFilesAsModified(ModuleDelta moduleDelta, FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'markAffectedFilesAsModified' must not be null";

        final CppSource source = (CppSource) sourceFile;
        // The dependants are read before the children and their dependencies are dropped below,
        // because the loop at the end still needs them. Dependencies of type BY_NAME do not count
        // here.
        final Collection<CppSource> sourcesDependingOnMe = source.getSourcesdependingOnMe(e -> e.getDependencyType() != CppDependencyType.BY_NAME);

        for (ProgrammingElement el : source.getChildrenRecursively(ProgrammingElement.class))
        {
            el.removeDependencies(false);
        }

        source.discardChildren();

        scannedModule.getIssueManager().removeElementIssues(source);
        source.setTimestamp(1);

        final boolean isModified = moduleDelta.isModified(source);
        final boolean isDeleted = moduleDelta.isDeleted(source);

        // Include files are never queued themselves; the change is pushed to their includers
        // instead.
        if (source.isIncludeFile())
        {
            if (isModified)
            {
                modifiedIncludeFiles.add(source);
            }

            // a deleted include file is removed by the visitor itself
            if (!isDeleted)
            {
                source.remove();
            }

            for (CppSource incl : sourcesDependingOnMe)
            {
                // Includers that are already modified or deleted are skipped, since the visitor
                // reaches them directly from the delta.
                if (!(moduleDelta.isModified(incl) || moduleDelta.isDeleted(incl)))
                {
                    markAffectedFilesAsModified(moduleDelta, incl);
                }
            }
        }
        else if (!isModified && !isDeleted)
        {
            // This is a non-include source outside the delta, reached only through a changed
            // header. It is queued only if it belongs to the module currently being scanned.
            final CPlusPlusModule sourceModule = (CPlusPlusModule) source.getParent(CPlusPlusModule.class);

            if (sourceModule == module)
            {
                unmodifiedSources.add(source);
            }
        }
    }

    protected void processModifiedFiles()
    {
        final DeltaVisitor deltaVisitor = new DeltaVisitor();
        // Modified files are visited before deleted ones, so that both kinds have filled the two
        // sets before those sets are applied below.
        delta.visitModified(deltaVisitor);
        delta.visitDeleted(deltaVisitor);
        for (final CppSource source : unmodifiedSources)
        {
            delta.modified(source);
            // The source's children were discarded in markAffectedFilesAsModified, so it must be
            // empty by the time it is re-added.
            assert source.getChildren().isEmpty();
        }
        for (final CppSource incHeader : modifiedIncludeFiles)
        {
            // Changed headers leave the modified set, so that only the sources that include them
            // are reparsed.
            delta.removeFromModified(incHeader);
        }
    }

    @Override
    protected void finishScan(OperationResult opResult)
    {
        super.finishScan(opResult);

        // Without a delta there are no changed files whose effects need to be spread.
        if (delta == null)
        {
            return;
        }
        processModifiedFiles();
    }

    protected void updateModuleFromRoot(RootDirectoryPath root)
    {
        // The module is switched to the one that owns the given root, so that accepts and the
        // queuing of sources follow that root's settings.
        final CPlusPlusModule currentModule = (CPlusPlusModule) root.getParent(CPlusPlusModule.class);
        if (currentModule != module)
        {
            module = currentModule;
        }
    }

    protected void setCurrentModule(CPlusPlusModule currentModule)
    {
        this.module = currentModule;
    }

    @Override
    public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
    {
        if (fileType == CPlusPlusFileType.CPP_SOURCE)
        {
            languageProvider.setCompilerIntegrationEnabled(true);
        }

        super.consume(rootPathBeingScanned, file, fileType);
    }

    public IFileType accepts(TFile file)
    {
        // C++ extensions are checked before C extensions, so an extension listed in both is typed
        // as CPP_SOURCE. An extension in neither list returns null. The C extension child is
        // assumed present and is not asserted.
        assert file != null : "'file' must not be null";

        final String extension = FileUtility.getExtension(file);
        final ModuleSettings settings = (ModuleSettings) module.getUniqueChild(ModuleSettings.class);
        assert settings != null : "Child 'settings' in method 'accepts' must not be null";

        final CppSourceFileExtensions fileExtensions = (CppSourceFileExtensions) settings.getUniqueChild(CppSourceFileExtensions.class);
        assert fileExtensions != null : "Child 'fileExtensions' in method 'accepts' must not be null";
        assert !fileExtensions.getSourceFileExtensions().isEmpty() : "source file extensions must not be empty.";

        final CSourceFileExtensions cFileExtensions = (CSourceFileExtensions) settings.getUniqueChild(CSourceFileExtensions.class);

        if (fileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }

        if (cFileExtensions.getSourceFileExtensions().contains(extension))
        {
            return CPlusPlusFileType.C_SOURCE;
        }

        return null;
    }

    protected class DeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(ModuleDelta moduleDelta, FilePath filePath)
        {
            markAffectedFilesAsModified(moduleDelta, filePath);
            // since the file no longer exists, it should no longer be in the model
            filePath.remove();
        }

        @Override
        public void modified(ModuleDelta moduleDelta, FilePath filePath)
        {
            markAffectedFilesAsModified(moduleDelta, filePath);
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            //not needed
        }
    }
}
