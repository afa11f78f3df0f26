/*
 * Builds quality models from the modifiable files that every ModifiableFileExtension registered on
 * the software system contributes, then exports them into a directory or imports them back. Export
 * writes each included candidate through the first provider that contains it, under a subdirectory
 * named by that provider's file pattern. Import checks every provider's consistency first,
 * optionally clears current content, applies the import, runs after-modification hooks, then
 * finishes the model. Providers are fetched from the software system on each call, so the only
 * state kept is the system and the finishing controller.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.TrueZipFacade;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.QualityModelController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class QualityModelExtension extends QualityModelImportExtension implements QualityModelController
{
    /**
     * Receives the software system and the modification set after an import, so the model is
     * completed once providers have changed their files.
     */
    private final SoftwareSystemController finishModelProcessor;
    private final SoftwareSystem softwareSystem;

    public QualityModelExtension(final LanguageProviderAccessor languageProviderAccessor, final SoftwareSystem softwareSystem,
            final SoftwareSystemController finishModelProcessor)
    {
        super(languageProviderAccessor);
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'QualityModelExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'QualityModelExtension' must not be null";

        this.finishModelProcessor = finishModelProcessor;
        this.softwareSystem = softwareSystem;
    }

    @Override
    public IPathValidator getExportPathValidator()
    {
        // Accepts only a directory that already exists and is writable, so a path that does not
        // exist yet, or a null input, ends in the "Invalid path" error.
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // The result starts from whether the new input differs from the current one, as
                // judged by FileUtility.areEqual; errors are added on top of that.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                // The empty-path check comes before the exists check, so an empty path gets its
                // own message rather than "Invalid path".
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    if (!newInput.isDirectory())
                    {
                        result.addError("Is not a directory");
                    }
                    else if (!newInput.canWrite())
                    {
                        result.addError("No write permission");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }
                return result;
            }

            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }
        };
    }

    @Override
    public ExportQualityModel getExportQualityModel()
    {
        // Every file of every provider becomes a candidate, each with a description taken from
        // determineDescription for its file and file type.
        final List<IModifiableFile> availableFiles = new ArrayList<>();
        for (final ModifiableFileExtension nextProvider : softwareSystem.getExtensions(ModifiableFileExtension.class))
        {
            availableFiles.addAll(nextProvider.getModifiableFiles());
        }
        final ExportQualityModel model = new ExportQualityModel(availableFiles);
        for (final IModifiableFile next : availableFiles)
        {
            model.addCandidate(next, determineDescription(next.getFile(), next.getFileType()));
        }

        return model;
    }

    /**
     * A null modifications set makes the import skip path synchronization, model finishing and
     * analyzer preparation; the public overload passes an empty set instead, so those steps still
     * run there.
     */
    OperationResult importQualityModel(final IWorkerContext context, final ImportQualityModel importModel, final EnumSet<Modification> modifications)
    {
        assert context != null : "Parameter 'context' of method 'importQualityModel' must not be null";
        assert importModel != null : "Parameter 'importModel' of method 'enclosing_method' must not be null";

        final OperationResult result = new OperationResult("Import quality model");

        final List<ModifiableFileExtension> providers = softwareSystem.getExtensions(ModifiableFileExtension.class);
        // All providers are checked before anything changes, so a single inconsistent provider
        // stops the import with no files touched.
        for (final ModifiableFileExtension nextProvider : providers)
        {
            nextProvider.checkConsistency(result);
        }
        if (result.isFailure())
        {
            return result;
        }

        if (modifications != null)
        {
            softwareSystem.getExtension(AnalyzerExtension.class).getAnalyzerIdsToReset(ResetMode.ALL);
        }

        // Existing content is removed by every provider before any import starts, so imported
        // files do not mix with old ones.
        if (importModel.discardCurrentContent())
        {
            context.working("Remove existing system files", true);
            for (final ModifiableFileExtension nextProvider : providers)
            {
                nextProvider.applyModifications(context, modifications, result);
            }
        }

        // Every provider finishes its import before any after-modification hook runs, so each hook
        // sees the complete imported state.
        context.working("Import system files", true);
        for (final ModifiableFileExtension nextProvider : providers)
        {
            nextProvider.applyImportQuality(context, importModel, modifications, result);
        }

        for (final ModifiableFileExtension nextProvider : providers)
        {
            nextProvider.afterModifications(context, modifications, result);
        }

        if (modifications != null)
        {
            // Paths are resynchronized only when the modification set records a change to the
            // workspace or to its setup.
            if (modifications.contains(Modification.WORKSPACE_MODIFIED) || modifications.contains(Modification.WORKSPACE_SETUP_MODIFIED))
            {
                ModelPathSynchronizer.synchronize(softwareSystem, result);
            }

            // Finishing runs after the hooks and before the analyzers are prepared, so the
            // analyzers work on the finished model.
            finishModelProcessor.finishModel(context, softwareSystem, modifications, result);

            softwareSystem.getExtension(AnalyzerExtension.class).prepareAnalyzers(context);
        }

        return result;
    }

    @Override
    public OperationResult importQualityModel(final IWorkerContext context, final ImportQualityModel importModel)
    {
        // Passes an empty set rather than null, which keeps the finishing steps of the
        // package-level overload active.
        return importQualityModel(context, importModel, EnumSet.noneOf(Modification.class));
    }

    @Override
    public OperationResult exportQualityModel(final ExportQualityModel exportModel)
    {
        assert exportModel != null && exportModel.isValid() : "Parameter 'exportModel' of method 'exportQualityModel' must not be null and must contain some elements to export";

        final OperationResult result = new OperationResult("Export quality model");
        try
        {
            // An existing target is removed recursively first, so the export replaces earlier
            // content instead of merging into it.
            final TFile qualityModelFile = new TFile(exportModel.getFilePath()).getCanonicalFile();
            if (qualityModelFile.exists())
            {
                qualityModelFile.rm_r();
            }

            // Candidates that are not included are skipped; an included file that no provider
            // contains is not written.
            for (final ExportQualityModel.ExportQualityModelCandidate nextCandidate : exportModel.getCandidates())
            {
                if (nextCandidate.isIncluded())
                {
                    for (final ModifiableFileExtension nextProvider : softwareSystem.getExtensions(ModifiableFileExtension.class))
                    {
                        final IModifiableFile nextModifiableFile = nextCandidate.getModifiableFile();
                        // The first provider that contains the file handles it and the break stops
                        // the search. For example, a pattern P and an identifying path a/b.xml
                        // give the normalized file target/P/a/b.xml.
                        if (nextProvider.containsFile(nextModifiableFile))
                        {
                            final TFile nextExportFile = new TFile(qualityModelFile, nextProvider.getFilePattern() + "/" + nextModifiableFile
                                    .getIdentifyingPath()).getNormalizedFile();
                            // Creates the missing parent directories so that processFile can write
                            // the file at its nested path.
                            nextExportFile.getParentFile().mkdirs();
                            nextProvider.processFile(nextCandidate.getModifiableFile(), nextExportFile, result);
                            break;
                        }
                    }
                }
            }

            // Called once, after every candidate has been written into the target.
            TrueZipFacade.clear(qualityModelFile);

            result.addInfo(QualityModelMessageCause.QUALITY_MODEL_EXPORTED_TO_FILE,
                    "File: " + FileUtility.getIdentifyingPath(qualityModelFile));

        }
        catch (final IOException ex)
        {
            // The I/O failure is recorded in the result rather than rethrown, and files written
            // before it are left in place.
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }

        return result;
    }

    @Override
    public ImportQualityModel createQualityModel(final TFile filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'createQualityModel' must not be null";

        // Collects the available files in the same way as getExportQualityModel; collectCandidates
        // then fills in the candidates from the given path.
        final List<IModifiableFile> availableFiles = new ArrayList<>();
        for (final ModifiableFileExtension nextProvider : softwareSystem.getExtensions(ModifiableFileExtension.class))
        {
            availableFiles.addAll(nextProvider.getModifiableFiles());
        }
        final ImportQualityModel importQualityModel = new ImportQualityModel(availableFiles);
        collectCandidates(filePath, importQualityModel);

        return importQualityModel;
    }

    @Override
    public boolean isExportPossible()
    {
        // Returns true as soon as any provider has at least one modifiable file, and false when
        // there are no providers at all.
        for (final ModifiableFileExtension nextProvider : softwareSystem.getExtensions(ModifiableFileExtension.class))
        {
            if (!nextProvider.getModifiableFiles().isEmpty())
            {
                return true;
            }
        }

        return false;
    }
}
