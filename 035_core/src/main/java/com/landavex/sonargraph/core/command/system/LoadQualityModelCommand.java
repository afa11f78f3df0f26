/*
 * Builds an ImportQualityModel from a user-chosen file without importing anything. The flag given
 * at construction picks the source. During system creation the installation's import extension
 * builds it; otherwise the open software system's import/export extension does. The result is kept
 * in a field that callers read through getImportQualityModel after the run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExportExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExtension;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

public final class LoadQualityModelCommand extends SonargraphCommand
{
    private final TFile m_userInput;
    /**
     * True means no software system is consulted; false requires an open system, because that
     * branch calls getSoftwareSystem.
     */
    private final boolean m_isSystemCreation;
    private ImportQualityModel m_importQualityModel;

    public LoadQualityModelCommand(ISoftwareSystemProvider controller, TFile userInput, boolean isSystemCreation)
    {
        super(controller);
        assert userInput != null : "Parameter 'userInput' of method 'LoadQualityModelImportCandidatesCommand' must not be null";
        m_userInput = userInput;
        m_isSystemCreation = isSystemCreation;
    }

    @Override
    public ICommandId getId()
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
        // For example, with isSystemCreation true the installation extension's createQualityModel
        // is called and getSoftwareSystem is never touched; with false the system extension's
        // createQualityModel handles the same file.
        m_importQualityModel = m_isSystemCreation
                ? getController().getInstallation().getExtension(IQualityModelImportExtension.class).createQualityModel(m_userInput)
                : getController().getSoftwareSystem().getExtension(IQualityModelImportExportExtension.class).createQualityModel(m_userInput);
    }

    /**
     * Returns null until internalRun has completed, so callers must read it only after the command
     * has run.
     */
    public ImportQualityModel getImportQualityModel()
    {
        return m_importQualityModel;
    }
}
