/*
 * Imports and exports a software system's quality model files by handing each step to every
 * IQualityModelProvider extension registered on the system. Export gathers the providers'
 * available files as candidates. It then writes each included candidate into a directory tree
 * below a target directory, which is wiped first. Import first lets every provider check for
 * out-of-sync state and stops on failure. It then discards, imports and finishes files across the
 * providers, and a non-null modification set adds an analyzer reset before and model finishing and
 * automated analyzers after. Messages from all steps gather in one OperationResult that is passed
 * through the providers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExportExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Builds on QualityModelImportExtension, whose inherited extractDescription and collectCandidates
 * fill the export and import models.
 */
public final class QualityModelImportExportExtension extends QualityModelImportExtension implements IQualityModelImportExportExtension
{
    /**
     * Used only on import, and only when a modification set is supplied.
     */
    private final IFinishModelProcessor m_finishModelProcessor;
    /**
     * Source of the quality model providers and of the analyzer execution controller.
     */
    private final SoftwareSystem m_softwareSystem;

    public QualityModelImportExportExtension(final LanguageProviderAccessor languageProviderAccessor, final SoftwareSystem softwareSystem,
            final IFinishModelProcessor finishModelProcessor)
    {
        super(languageProviderAccessor);

        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'QualityModelExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'QualityModelExtension' must not be null";

        m_finishModelProcessor = finishModelProcessor;
        m_softwareSystem = softwareSystem;
    }

    @Override
    public IPathValidator getExportQualityModelValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // The constructor receives whether the new input differs from the current one;
                // errors added below are kept apart from that flag.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // A null input skips both branches and ends in "Invalid path", as does a path that
                // does not exist, so the export directory must already exist.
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
        final List<IModifiableFile> availableFiles = new ArrayList<>();

        // Files from all providers go into one list, in provider order.
        for (final IQualityModelProvider nextProvider : m_softwareSystem.getExtensions(IQualityModelProvider.class))
        {
            availableFiles.addAll(nextProvider.getAvailableFiles());
        }

        final ExportQualityModel model = new ExportQualityModel(availableFiles);

        for (final IModifiableFile next : availableFiles)
        {
            // Each available file becomes an export candidate, described from its file and file
            // type.
            model.addCandidate(next, extractDescription(next.getFile(), next.getFileType()));
        }

        return model;
    }

    /**
     * A null modification set skips the analyzer reset, the reparse flag, model finishing and
     * automated analyzers; an empty set still runs them all because only null is tested.
     */
    OperationResult importQualityModel(final IWorkerContext workerContext, final ImportQualityModel importModel,
            final EnumSet<Modification> modifications)
    {
        assert workerContext != null : "Parameter 'context' of method 'importQualityModel' must not be null";
        assert importModel != null : "Parameter 'importModel' of method 'enclosing_method' must not be null";

        final OperationResult result = new OperationResult("Import quality model");

        final List<IQualityModelProvider> providers = m_softwareSystem.getExtensions(IQualityModelProvider.class);

        for (final IQualityModelProvider nextProvider : providers)
        {
            // Every provider is checked before anything changes, so a failure returns with no
            // files discarded or imported.
            nextProvider.checkOutOfSync(result);
        }

        if (result.isFailure())
        {
            return result;
        }

        if (modifications != null)
        {
            // Analyzers are cancelled and reset before the files under analysis are replaced.
            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        // All providers discard their files before any provider imports, so an import is never
        // removed by a later discard.
        if (importModel.discardCurrentContent())
        {
            workerContext.working("Remove existing system files", true);

            for (final IQualityModelProvider nextProvider : providers)
            {
                nextProvider.discardFiles(workerContext, modifications, result);
            }
        }

        workerContext.working("Import system files", true);

        for (final IQualityModelProvider nextProvider : providers)
        {
            nextProvider.importFiles(workerContext, importModel, modifications, result);
        }

        // importFinished runs only after every provider has run importFiles.
        for (final IQualityModelProvider nextProvider : providers)
        {
            nextProvider.importFinished(workerContext, modifications, result);
        }

        if (modifications != null)
        {
            // Providers may add these flags during import; either one marks the workspace for
            // reparsing.
            if (modifications.contains(Modification.WORKSPACE_MODIFIED) || modifications.contains(Modification.WORKSPACE_SETUP_MODIFIED))
            {
                WorkspaceExtension.setNeedsReparse(m_softwareSystem, result);
            }

            // The model is finished before automated analyzers run, so they see the imported
            // state.
            m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);

            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
        }
        return result;
    }

    @Override
    public OperationResult importQualityModel(final IWorkerContext context, final ImportQualityModel importModel)
    {
        // A fresh, empty, mutable set lets providers record their modifications and turns on the
        // full post-import path.
        return importQualityModel(context, importModel, EnumSet.noneOf(Modification.class));
    }

    @Override
    public OperationResult exportQualityModel(final ExportQualityModel exportModel)
    {
        assert exportModel != null && exportModel.isValid() : "Parameter 'exportModel' of method 'exportQualityModel' must not be null and must contain some elements to export";

        final OperationResult result = new OperationResult("Export quality model");

        try
        {
            // The canonical target is removed recursively if present, so files from an earlier
            // export do not remain.
            final TFile qualityModelFile = new TFile(exportModel.getFilePath()).getCanonicalFile();
            if (qualityModelFile.exists())
            {
                qualityModelFile.rm_r();
            }

            for (final ExportQualityModel.ExportQualityModelCandidate nextCandidate : exportModel.getCandidates())
            {
                if (nextCandidate.isIncluded())
                {
                    // The first provider whose exports() accepts the file writes it; the break
                    // stops later providers from writing it again.
                    for (final IQualityModelProvider nextProvider : m_softwareSystem.getExtensions(IQualityModelProvider.class))
                    {
                        final IModifiableFile nextModifiableFile = nextCandidate.getModifiableFile();

                        if (nextProvider.exports(nextModifiableFile))
                        {
                            // The file lands at target/base/identifying path, e.g. base "B" and
                            // identifying path "x/y.txt" give target/B/x/y.txt, normalized.
                            final TFile nextExportFile = new TFile(qualityModelFile,
                                    nextProvider.getExportBaseDirectory() + "/" + nextModifiableFile.getIdentifyingPath()).getNormalizedFile();
                            // Parent directories are created before the provider writes the file.
                            nextExportFile.getParentFile().mkdirs();
                            nextProvider.exportFile(nextCandidate.getModifiableFile(), nextExportFile, result);

                            break;
                        }
                    }
                }
            }
            // TrueZip's state for the target is cleared after all writes, before the success
            // message is recorded.
            TrueZipFacade.clear(qualityModelFile);
            result.addInfo(QualityModelMessageCause.QUALITY_MODEL_EXPORTED_TO_FILE, "File: " + FileUtility.getIdentifyingPath(qualityModelFile));
        }
        catch (final IOException ex)
        {
            // An IOException from canonicalizing, removing or clearing the target ends the export
            // with an error, and the success message is skipped; providers report their own write
            // problems into the result.
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }

        return result;
    }

    @Override
    public ImportQualityModel createQualityModel(final TFile filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'createQualityModel' must not be null";

        final List<IModifiableFile> availableFiles = new ArrayList<>();

        for (final IQualityModelProvider nextProvider : m_softwareSystem.getExtensions(IQualityModelProvider.class))
        {
            availableFiles.addAll(nextProvider.getAvailableFiles());
        }

        // The import model starts from the files the providers currently have, then
        // collectCandidates adds what is found under filePath.
        final ImportQualityModel importQualityModel = new ImportQualityModel(availableFiles);
        collectCandidates(filePath, importQualityModel);
        return importQualityModel;
    }

    @Override
    public boolean isExportPossible()
    {
        // Export is possible as soon as one provider has at least one available file; with no
        // providers the result is false.
        for (final IQualityModelProvider nextProvider : m_softwareSystem.getExtensions(IQualityModelProvider.class))
        {
            if (!nextProvider.getAvailableFiles().isEmpty())
            {
                return true;
            }
        }
        return false;
    }
}
