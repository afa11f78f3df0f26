/*
 * Extends the generic delta detector so that a change to a C/C++ file spreads to the files that
 * depend on it. After the base directory scan, and unless only the first modification is wanted,
 * visitModifications walks the delta's modified and deleted files. A changed include file recurses
 * into the sources that include or reference it. Unchanged non-include sources of the current
 * module reached this way are added to the delta as modified, and changed include files are then
 * taken out of it. aboutToScanRoot keeps the current module, which also selects the extensions
 * accepts uses to classify files.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.DeltaDetector;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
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

class CPlusPlusDeltaDetector extends DeltaDetector
{
    /**
     * Unchanged non-include sources of the current module that depend on a changed file; they are
     * added to the delta as modified once the visit pass ends.
     */
    private final Set<CppSource> m_sourceFilesToParse = new LinkedHashSet<>();

    /**
     * Modified include files; they are removed from the modified set of the delta after the visit.
     */
    private final Set<CppSource> m_modifiedIncludeFiles = new LinkedHashSet<>();

    private CPlusPlusModule m_currentModule;
    private CppSourceFileExtensions m_fileExtensions;
    /**
     * Stops markAffectedFilesAsModified from handling a file twice, which also ends recursion on
     * include cycles; it is cleared after each visit pass.
     */
    private final Set<FilePath> m_visitedFiles = new LinkedHashSet<>();

    /**
     * When true, scanning stops at the first detected modification and dependency propagation is
     * skipped.
     */
    protected final boolean m_firstModificationOnly;

    final class Visitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            markAffectedFilesAsModified(delta, filePath);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            markAffectedFilesAsModified(delta, filePath);
        }

        /**
         * An added file has no recorded dependents yet, so there is nothing to propagate.
         */
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            //Nothing to do
        }
    }

    CPlusPlusDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module,
            List<String> ignoreDirectories, boolean firstModificationOnly)
    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
        m_firstModificationOnly = firstModificationOnly;
    }

    /**
     * Empty override, so the base synchronize step does not run for this detector.
     */
    @Override
    public void synchronize(OperationResult result)
    {
    }

    private void markAffectedFilesAsModified(ModuleDelta delta, FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'markAffectedFilesAsModified' must not be null";

        // Set.add returns false for a file already seen; for example, a header reached from two
        // changed files is processed only once.
        if (!m_visitedFiles.add(sourceFile))
        {
            return;
        }
        // Every file path reached here must be a CppSource, or the cast throws.
        final CppSource source = (CppSource) sourceFile;

        // Dependents come from the source's own list plus the containing file of every incoming
        // dependency's origin, for any element nested inside the source. Self-references are
        // skipped. The list is copied so that additions do not touch the source.
        final Set<CppSource> sourcesDependingOnMe = new LinkedHashSet<>(source.getSourcesDependingOnMe());
        source.getChildrenRecursively(ProgrammingElement.class).forEach(
                pe -> pe.getIncomingDependencies().forEach(dep -> {
                    final CppSource src = dep.getFrom().getParent(CppSource.class);
                    if (src != source)
                    {
                        sourcesDependingOnMe.add(src);
                    }
                }));

        final boolean isModified = delta.isModified(source);
        final boolean isDeleted = delta.isDeleted(source);

        //Make file candidate for parsing
        if (!isDeleted)
        {
            source.setTimestamp(1);
        }

        // Only include files propagate further; a non-include source is an endpoint.
        if (source.isIncludeFile())
        {
            if (isModified)
            {
                m_modifiedIncludeFiles.add(source);
            }

            for (CppSource includingFile : sourcesDependingOnMe)
            {
                // Dependents already modified or deleted in the delta are skipped here, because
                // the visitor reaches them itself.
                if (!delta.isModified(includingFile) && !delta.isDeleted(includingFile))
                {
                    markAffectedFilesAsModified(delta, includingFile);
                }
            }
        }
        else
        {
            // Changed non-include sources are already in the delta, so only unchanged ones are
            // queued, and only those in the current module.
            if (!isModified && !isDeleted)
            {
                final CPlusPlusModule sourceModule = source.getParent(CPlusPlusModule.class);

                if (sourceModule != null && sourceModule == m_currentModule)
                {
                    m_sourceFilesToParse.add(source);
                }
            }
        }
    }

    /**
     * Steps run in order: both visits first, then the queued sources are marked modified, and only
     * then are modified include files removed, so the visitor still sees them during the walk.
     */
    protected void visitModifications()
    {
        if (scanningIsDone())
        {
            return;
        }

        final Visitor visitor = new Visitor();
        m_delta.visitModified(visitor);
        m_delta.visitDeleted(visitor);

        m_visitedFiles.clear();

        for (CppSource source : m_sourceFilesToParse)
        {
            m_delta.modified(source);
        }

        //Modified include files themselves are taken out of the modified set
        for (CppSource affectedIncludeFile : m_modifiedIncludeFiles)
        {
            m_delta.removeFromModified(affectedIncludeFile);
        }
    }

    @Override
    protected void scanRootDirectory(RootDirectoryPath root)
    {
        if (scanningIsDone())
        {
            return;
        }
        super.scanRootDirectory(root);
    }

    @Override
    protected void scanDirectories(OperationResult result)
    {
        super.scanDirectories(result);
        // Propagation runs only when a delta exists and full detection is wanted.
        if (m_delta != null && !m_firstModificationOnly)
        {
            visitModifications();
        }
    }

    @Override
    protected void aboutToScanRoot(RootDirectoryPath root)
    {
        // The module is taken from the root's ancestors, and the extensions are reloaded only when
        // it differs from the current one.
        final CPlusPlusModule module = root.getParent(CPlusPlusModule.class);
        if (module != m_currentModule)
        {
            setCurrentModule(module);
        }
    }

    /**
     * Extensions are looked up in the module settings, then in the system settings of the module's
     * parent, then fall back to defaults. A null module clears them, after which accepts fails its
     * assertion.
     */
    protected void setCurrentModule(CPlusPlusModule module)
    {
        m_currentModule = module;
        if (m_currentModule != null)
        {
            final ModuleSettings settings = m_currentModule.getUniqueChild(ModuleSettings.class);
            assert settings != null : "Child 'settings' in method 'accepts' must not be null";

            m_fileExtensions = settings.getUniqueChild(CppSourceFileExtensions.class);

            if (m_fileExtensions == null)
            {
                final CPlusPlusSystemSettings systemSettings = m_currentModule.getParent()
                        .getUniqueExistingChild(CPlusPlusSystemSettings.class);
                m_fileExtensions = systemSettings.getUniqueChild(CppSourceFileExtensions.class);

                if (m_fileExtensions == null)

                {
                    //No file extensions configured in module settings - so we use the defaults!
                    m_fileExtensions = new CppSourceFileExtensions(null);
                }
            }
        }
        else
        {
            m_fileExtensions = null;
        }
    }

    protected boolean scanningIsDone()
    {
        // No delta gives true; a delta in full mode gives false; first-only mode with an empty
        // delta gives false; first-only mode with a non-empty delta gives true.
        if (m_delta != null && (!m_firstModificationOnly || m_delta.isEmpty()))
        {
            return false;
        }
        return true;
    }

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";

        final String extension = FileUtility.getExtension(file);

        assert m_fileExtensions != null : "Child 'fileExtensions' in method 'accepts' must not be null";
        assert !m_fileExtensions.getSourceFileExtensions().isEmpty() : "source file extensions must not be empty.";

        // C extensions always come from the defaults, not from settings. The C++ set is checked
        // first, so an extension in both gives CPP_SOURCE, and one in neither gives null.
        final CSourceFileExtensions cFileExtensions = new CSourceFileExtensions(null);

        if (m_fileExtensions.getSourceFileExtensions().contains(extension))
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
