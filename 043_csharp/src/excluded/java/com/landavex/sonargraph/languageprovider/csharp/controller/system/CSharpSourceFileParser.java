/*
 * Decides which files of a C# module count as source files and, on each parse, widens the change
 * set so that files depending on changed or deleted sources are parsed again. executeParse lets
 * the base parser build moduleDelta and re-marks sources that still carry parser issues. It then
 * walks the modified and deleted entries through ModuleDeltaVisitor, whose calls to
 * invalidateDependents strip the affected files and collect same-module dependents, and finally
 * marks those dependents modified. accepts uses the sourceFiles list, which only
 * syncModuleSettings fills from the project profile.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.parser.ModuleParser;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CSharpSourceFileParser extends ModuleParser
{
    /**
     * Source files listed by the project-file profile, replaced on each syncModuleSettings call;
     * while it is empty, accepts falls back to the .cs extension.
     */
    private List<TFile> sourceFiles = new ArrayList<>();
    /**
     * Files of this module found during one executeParse call to depend on a changed or deleted
     * file, kept in insertion order.
     */
    private final Set<FilePath> changedSourceFiles = new LinkedHashSet<>();

    /**
     * Set by markForReparse; when true, executeParse re-marks sources with parser issues even if
     * the delta is empty.
     */
    private boolean forceReparse = false;

    public CSharpSourceFileParser(final IWorkerContext workerContext, final ILanguageProvider languageProvider, final Module module,
            final List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, module, ignoreDirectories);
    }

    protected void markForReparse()
    {
        forceReparse = true;
    }

    @Override
    protected void executeParse(final OperationResult result)
    {
        final ModuleDeltaVisitor visitor = new ModuleDeltaVisitor();
        // Cleared before the base parse, so only dependents found in this run are marked modified
        // at the end.
        changedSourceFiles.clear();

        super.executeParse(result);
        if (moduleDelta == null)
        {
            return;
        }

        if (!moduleDelta.isEmpty() || forceReparse)
        {
            final Module module = getModule();
            // Sources that still carry a parser issue are parsed again whenever anything changed,
            // unless they are being deleted, so their issues are recomputed along with the changed
            // files.
            for (final FilePath source : module.getChildrenRecursively(CSharpSourceFile.class, CSharpSourceFile.class))
            {
                if (!moduleDelta.isDeleted(source) && source.hasIssues(CSharpIssueId.PARSER_ISSUE))
                {
                    moduleDelta.modified(source);
                }
            }
        }

        // Modified entries, including those just re-marked, are visited before deleted ones; each
        // visit invalidates the file's dependents, and a deleted file is also removed from the
        // model.
        moduleDelta.visitModified(visitor);
        moduleDelta.visitDeleted(visitor);

        // Dependents join the delta only after both visits end, so they are parsed but not visited
        // again; invalidateDependents has already followed their dependents and forgotten their
        // children, as the assertion checks.
        for (final FilePath source : changedSourceFiles)
        {
            moduleDelta.modified(source);
            assert source.getChildren().isEmpty();
        }
    }

    public void synchronizeWithProjectFile(final OperationResult result)
    {
        // Only modules imported from a project file are synchronized; for others, result is left
        // untouched.
        if (currentModule.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            OperationResult syncResult = new OperationResult("Synchronizing with C# project file");
            // References are refreshed only when the sync found no settings change and the owning
            // system is not clearable; the sync messages are passed on in every case.
            if (!syncModuleSettings((CSharpProjectFileBasedModule) currentModule, syncResult)
                    && !currentModule.getParent(SoftwareSystem.class).isClearable())
            {
                final SoftwareSystem softwareSystem = currentModule.getParent(SoftwareSystem.class);

                final CSharpWorkspaceExtensionImpl workspaceExtension = (CSharpWorkspaceExtensionImpl) softwareSystem
                        .getExtension(CSharpWorkspaceExtensionImpl.class);

                workspaceExtension.refreshReferences((CSharpModule) currentModule, false);
            }
            result.addMessagesFrom(syncResult);
        }

    }

    /**
     * Walks incoming dependencies outward from sf, level by level, until a round finds no new
     * dependent file. Example: A uses B, B uses C, and C changed. Round one finds B, round two
     * finds A, and round three finds nothing and stops, leaving B and A in changedSourceFiles if
     * they belong to currentModule.
     */
    private void invalidateDependents(final ModuleDelta delta, final FilePath sf)
    {
        Set<FilePath> candidates = new LinkedHashSet<>();
        candidates.add(sf);

        do
        {
            final Set<FilePath> dependents = new LinkedHashSet<>();
            for (final FilePath session : candidates)
            {
                final List<ProgrammingElement> elements = session.getChildrenRecursively(ProgrammingElement.class);
                for (final ProgrammingElement pe : elements)
                {
                    final Iterator<ParserDependency> iterator = pe.getIncomingDependencyIterator();

                    while (iterator.hasNext())
                    {
                        final ParserDependency dep = iterator.next();
                        final ProgrammingElement from = dep.getFrom();
                        final CSharpSourceFile fromSource = from.getParent(CSharpSourceFile.class);
                        assert fromSource != null;
                        // Files already modified or deleted in the delta get their own visit and
                        // are skipped here, and dependents.add rejects a file already seen in this
                        // round. Files of other modules are still followed further, but only those
                        // of currentModule are recorded.
                        if (!delta.isModified(fromSource) && !delta.isDeleted(fromSource) && dependents.add(fromSource))
                        {
                            final Module fromModule = fromSource.getParent(CSharpModule.class);

                            if (fromModule == currentModule)
                            {
                                changedSourceFiles.add(fromSource);
                            }
                        }
                    }
                    pe.removeDependencies(false);
                }
                // Once its children are forgotten, a file reached again in a later round yields no
                // elements, which ends the walk through cycles between files.
                session.forgetChildren();
                // invalidate the timestamp so the file is treated as changed
                session.setTimestamp(1L);
            }
            candidates = dependents;
        }
        while (candidates.size() > 0);
    }

    @Override
    public IFileType accepts(final TFile file)
    {
        assert file != null : "'file' must not be null";

        final String fileName = file.getName();
        // The extension keeps its dot: 'Program.cs' gives '.cs', and a name without a dot gives an
        // empty extension.
        final int lastDot = fileName.lastIndexOf('.');
        String extension = "";
        if (lastDot >= 0)
        {
            extension = fileName.substring(lastDot);
        }

        // With no project file list loaded, any '.cs' file is accepted; once the list exists, only
        // its members are, whatever their extension, so 'Program.cs' is rejected if the project
        // does not list it.
        if (sourceFiles.isEmpty() && extension.equals(".cs"))
        {
            return CSharpFileType.SOURCE_FILE;
        }
        else if (sourceFiles.contains(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }
        else
        {
            return null;
        }
    }

    private boolean syncModuleSettings(final CSharpProjectFileBasedModule module, final OperationResult result)
    {
        final SoftwareSystem softwareSystem = module.getParent(SoftwareSystem.class);
        final CSharpSystemSettingsExtension settingsProvider = (CSharpSystemSettingsExtension) softwareSystem
                .getExtension(CSharpSystemSettingsExtension.class);

        final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> synchronizationResult = settingsProvider
                .synchronizeModuleSettings(module, false, true, true);
        result.addMessagesFrom(synchronizationResult);

        VsProjectImportModuleProfileDelta delta = synchronizationResult.getOutcome();
        final boolean isModified = delta.isModified();
        if (synchronizationResult.isSuccess() && isModified)
        {
            settingsProvider.applyModuleProfileDelta(delta, true);
        }

        final ModuleSettings moduleSettings = currentModule.getUniqueChild(ModuleSettings.class);
        final VsProjectImportModuleProfile profile = moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
        // Reloads the source list from the current module's profile, so accepts follows the
        // project's file list from now on.
        sourceFiles = profile.getCSharpSourceFiles();

        // Reports whether a change was found, even when the sync failed and nothing was applied.
        return isModified;
    }

    private class ModuleDeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(final ModuleDelta delta, final FilePath filePath)
        {
            // Invalidation runs first because it reads this file's elements and their incoming
            // dependencies.
            invalidateDependents(delta, filePath);
            filePath.remove();
        }

        @Override
        public void modified(final ModuleDelta delta, final FilePath filePath)
        {
            invalidateDependents(delta, filePath);
        }

        @Override
        public void added(final RootDirectoryPath root, final IFileType fileType, final TFile file)
        {
            //nothing to do
        }
    }
}
