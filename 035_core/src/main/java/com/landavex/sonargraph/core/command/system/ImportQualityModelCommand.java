/*
 * Imports a quality model, described by the ImportQualityModel given at construction, into the
 * open software system. internalRun calls the system's import/export extension with the worker
 * context and that model. It hands the resulting OperationResult to the simple interaction's
 * process method, whatever the outcome. The static validator helper uses the installation-level
 * import extension rather than the software system. The command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExportExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ImportQualityModelCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Describes what to import; it is fixed at construction and passed unchanged to
     * importQualityModel.
     */
    private final ImportQualityModel m_qualityModel;

    /**
     * Static, so callers can validate an import path before any command or software system exists;
     * the controller only supplies its installation.
     */
    public static IPathValidator getImportQualityModelValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return controller.getInstallation().getExtension(IQualityModelImportExtension.class).getImportQualityModelValidator();
    }

    public ImportQualityModelCommand(ISoftwareSystemProvider controller, ISimpleCommandInteraction interaction,
            ImportQualityModel importQualityModel)
    {
        super(controller, interaction);
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'ImportQualityModelCommand' must not be null";
        m_qualityModel = importQualityModel;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.IMPORT_QUALITY_MODEL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final OperationResult result = getSoftwareSystem().getExtension(IQualityModelImportExportExtension.class)
                .importQualityModel(workerContext, m_qualityModel);

        // process receives the result both on success and on failure; the command itself does not
        // inspect it.
        getInteraction().process(result);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }
}
