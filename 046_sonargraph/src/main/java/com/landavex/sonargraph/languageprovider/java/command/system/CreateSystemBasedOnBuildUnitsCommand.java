/*
 * Creates a new software system and then adds modules and root directories to it from candidates
 * that the interaction supplies. internalRun first runs a CreateSoftwareSystemCommand as a
 * prerequisite, using the same interaction object. It then asks that interaction to fill a Data
 * object with module candidates and hands them to the Java modules extension in system-creation
 * mode. The extension's result goes back to the interaction. The run stops early if the create
 * command is disabled or cancelled, if no system exists afterwards, or if collect returns false.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaModulesExtension;

import java.util.Set;

public final class CreateSystemBasedOnBuildUnitsCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Extends the base interaction so that one object can drive both the nested create command and
     * this command's candidate selection. collect returns false to abort, and
     * processModuleCreationResult receives the outcome of module creation.
     */
    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        boolean collect(Data data);

        void processModuleCreationResult(OperationResult operationResult);
    }

    public static final class Data implements ICommandInteractionData
    {
        /**
         * Stays null until setCandidates is called, and getCandidates asserts that it was set, so
         * collect must fill it before returning true.
         */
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

    private final IInteraction m_interaction;

    public CreateSystemBasedOnBuildUnitsCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider);

        assert interaction != null : "Parameter 'interaction' of method 'CreateSystemBasedOnBuildUnitsCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.CREATE_SOFTWARE_SYSTEM_BASED_ON_BUILD_UNITS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final ISoftwareSystemController controller = getController();

        final CreateSoftwareSystemCommand createCmd = new CreateSoftwareSystemCommand(controller, m_interaction);
        // When the nested create command is not enabled, nothing is created and the interaction is
        // never asked for candidates.
        if (!createCmd.isEnabled().isSuccess())
        {
            return;
        }

        // The create command runs as a prerequisite so that the system exists before modules are
        // added to it.
        runPrerequisiteCommand(createCmd, workerContext);
        // A cancelled creation, or a run that leaves the controller without a system, ends here;
        // without this check, the later getSoftwareSystem call would have no system to add modules
        // to.
        if (createCmd.canceled() || !controller.hasSoftwareSystem())
        {
            return;
        }

        final Data data = new Data();
        if (!m_interaction.collect(data))
        {
            return;
        }

        final IJavaModulesExtension extension = controller.getInstallation().getExtension(IJavaModulesExtension.class);
        final SoftwareSystem system = controller.getSoftwareSystem();
        assert system != null : "No system available";
        final OperationResult moduleCreationResult = extension.createAdditionalModulesAndRootDirectories(workerContext, data.getCandidates(),
                "from build unit(s)", system, IJavaModulesExtension.Mode.SYSTEM_CREATION);
        // The result is handed to the interaction whether it reports success or failure; this
        // method does not inspect it.
        m_interaction.processModuleCreationResult(moduleCreationResult);
    }
}
