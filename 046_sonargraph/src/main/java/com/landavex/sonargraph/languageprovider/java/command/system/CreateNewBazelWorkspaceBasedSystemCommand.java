/*
 * Creates a new software system and then fills it with modules from a Bazel workspace, as one
 * command. internalRun builds a CreateSoftwareSystemCommand on the same controller and interaction
 * and runs it as a prerequisite. If that was not canceled and a system now exists, it asks the
 * interaction for Bazel candidates and hands them to the new system's Java workspace extension in
 * system-creation mode. The two flags read through hasBeenFinishedSuccessfully and canceled record
 * how the run ended and are meaningful only after internalRun.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class CreateNewBazelWorkspaceBasedSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Extends the system-creation interaction so that one object can serve both the nested
     * CreateSoftwareSystemCommand and the Bazel candidate collection.
     */
    static public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        boolean collect(BazelImportData data);

        void processModuleCreationResult(OperationResult result);
    }

    static public final class BazelImportData implements ICommandInteractionData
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

    public static final ICommandId ID = JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_BAZEL_WORKSPACE;

    private final IInteraction m_interaction;
    /**
     * Set only after module creation, from its OperationResult; it stays false on every early
     * return.
     */
    private boolean m_finishedSuccessFully;
    /**
     * Set when the prerequisite was canceled, when no system exists after it, or when collect
     * returns false; it is not set when the prerequisite is disabled.
     */
    private boolean m_canceled;

    public CreateNewBazelWorkspaceBasedSystemCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewBazelWorkspaceBasedSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(this.getController(), m_interaction);

        // If the system-creation command is not enabled, the run returns without touching either
        // flag, so both report false.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }

        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);

        // Both checks are needed: the prerequisite may have been canceled, and getSoftwareSystem
        // below is reached only when a system is present.
        if (!createSoftwareSystemCommand.canceled() && getController().hasSoftwareSystem())
        {
            final BazelImportData importDataBazel = new BazelImportData();
            if (!m_interaction.collect(importDataBazel))
            {
                m_canceled = true;
                return;
            }

            final IJavaWorkspaceExtension javaWorkspaceExtension = getController().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
            final OperationResult createModulesResult = javaWorkspaceExtension.createModulesFromBazel(workerContext, importDataBazel.getCandidates(),
                    IJavaWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);

            m_interaction.processModuleCreationResult(createModulesResult);
            // Success is taken from the module creation result alone; the interaction receives the
            // result before the flag is set.
            m_finishedSuccessFully = createModulesResult.isSuccess();
        }
        else
        {
            m_canceled = true;
        }
    }

    public boolean hasBeenFinishedSuccessfully()
    {
        return m_finishedSuccessFully;
    }

    public boolean canceled()
    {
        return m_canceled;
    }
}
