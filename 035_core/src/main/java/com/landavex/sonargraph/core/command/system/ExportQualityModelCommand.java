/*
 * Exports the open software system's quality model after user confirmation. internalRun gets an
 * ExportQualityModel from the system's import/export extension and asks the interaction to confirm
 * it. It then checks the model's file path and asks for overwrite confirmation only when that file
 * already exists. It then calls exportQualityModel and reports the OperationResult through
 * processExportResult. Declining either confirmation returns without exporting and without calling
 * processExportResult. The static validator helper takes its path validator from the
 * installation-level extension, not from the software system.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExportExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class ExportQualityModelCommand extends SoftwareSystemBasedCommand<ExportQualityModelCommand.IInteraction>
{
    /**
     * Static, so a path validator is available without creating a command; the controller is used
     * only to reach its installation.
     */
    public static IPathValidator getExportQualityModelValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return controller.getInstallation().getExtension(IQualityModelImportExportExtension.class).getExportQualityModelValidator();
    }

    public ExportQualityModelCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPORT_QUALITY_MODEL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ExportQualityModel exportQualityModel = getController().getSoftwareSystem()
                .getExtension(IQualityModelImportExportExtension.class).getExportQualityModel();
        if (!getInteraction().confirm(exportQualityModel))
        {
            return;
        }

        // The path is read after confirm returns, so the existence check uses whatever path the
        // model holds at that point.
        final String fileName = exportQualityModel.getFilePath();
        TFile tFile = new TFile(fileName);

        // A new target file skips the second prompt; only an existing file needs confirmOverwrite
        // to return true before export.
        if (tFile.exists())
        {
            if (!getInteraction().confirmOverwrite())
            {
                return;
            }
        }

        // The extension is looked up again here instead of reusing the earlier instance; both
        // lookups go through the same software system.
        OperationResult result = getController().getSoftwareSystem().getExtension(IQualityModelImportExportExtension.class)
                .exportQualityModel(exportQualityModel);

        getInteraction().processExportResult(result);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    public static interface IInteraction extends ICommandInteraction
    {
        boolean confirm(ExportQualityModel exportQualityModel);

        boolean confirmOverwrite();

        void processExportResult(OperationResult result);
    }
}
