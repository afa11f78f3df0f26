/*
 * Adds modules to the current software system from Eclipse workspace import candidates picked
 * through the interaction. internalRun gives an empty ImportData to collect. When collect returns
 * true, the candidates go to the Java workspace extension of the software system in
 * module-addition mode and the OperationResult is reported through processModuleCreationResult. If
 * collect returns false, the run returns at once, creating nothing and making no callback.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractImportModulesCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class CreateJavaModulesFromEclipseWorkspaceCommand
    extends
    AbstractImportModulesCommand<CreateJavaModulesFromEclipseWorkspaceCommand.IInteraction>
{
    /**
     * getCandidates asserts that setCandidates was called, so collect must set the candidates
     * before returning true; an empty set still passes the assertion.
     */
    public static final class ImportData implements ICommandInteractionData
    {
        private Set<ImportModuleCandidate> m_moduleCandidates;

        public void setCandidates(Set<ImportModuleCandidate> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            m_moduleCandidates = candidates;
        }

        public Set<ImportModuleCandidate> getCandidates()
        {
            assert m_moduleCandidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return m_moduleCandidates;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(ImportData data);

        void processModuleCreationResult(OperationResult result);
    }

    public CreateJavaModulesFromEclipseWorkspaceCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(interaction, controller);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.IMPORT_ECLIPSE_MODULES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ImportData importData = new ImportData();
        if (!getInteraction().collect(importData))
        {
            return;
        }
        final IJavaWorkspaceExtension javaWorkspaceExtension = getController().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
        // CreateNewEclipseWorkspaceBasedSystemCommand calls this same extension method, but with
        // SYSTEM_CREATION and only after it has built the system.
        final OperationResult createModulesResult = javaWorkspaceExtension.createModulesFromEclipseWorkspace(workerContext, importData.getCandidates(),
                IJavaWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);

        getInteraction().processModuleCreationResult(createModulesResult);
    }
}
