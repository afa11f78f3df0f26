/*
 * Reads a quality model from the file the user gave and keeps the resulting ImportQualityModel for
 * the caller to fetch after the run. During system creation the read goes through the
 * installation's QualityModelExtension; otherwise it goes through the open software system's
 * QualityModelController. The command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.QualityModelController;
import com.landavex.sonargraph.core.controllerinterface.system.QualityModelExtension;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public final class LoadQualityModelImportCandidatesCommand extends SonargraphCommand
{
    private final TFile userInput;
    private final boolean isSystemCreation;
    /**
     * Stays null until internalRun has run; getImportQualityModel just returns whatever the chosen
     * reader produced.
     */
    private ImportQualityModel importQualityModel;

    public LoadQualityModelImportCandidatesCommand(ISoftwareSystemProvider provider, TFile userInput, boolean isSystemCreation)
    {
        super(provider);

        assert userInput != null : "Parameter 'userInput' of method 'LoadQualityModelImportCandidatesCommand' must not be null";
        this.userInput = userInput;
        this.isSystemCreation = isSystemCreation;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.LOAD_QUALITY_MODEL_IMPORT_CANDIDATES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The flag fixed at construction picks the reader: the installation-level extension when
        // true, the current software system's controller when false.
        if (isSystemCreation)
        {
            importQualityModel = getProvider().getInstallation().getExtension(QualityModelExtension.class).readQualityModel(
                    userInput);
        }
        else
        {
            importQualityModel = getProvider().getSoftwareSystem().getExtension(QualityModelController.class).readQualityModel(
                    userInput);
        }
    }

    public ImportQualityModel getImportQualityModel()
    {
        return importQualityModel;
    }
}
