/*
 * Creates Java modules from IntelliJ import candidates as a command typed on its own interaction
 * interface. internalRun gives the interaction an empty IntelliJImportData to fill and confirm,
 * and stops if the import is declined. Otherwise it passes the candidates to the Java workspace
 * extension in module-addition mode and reports the resulting OperationResult back through the
 * interaction. No success flag is kept, so the outcome reaches callers only through reportResult.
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

/**
 * The generic parameter ties the superclass to IntelliJImportInteraction.
 */
public final class CreateJavaModulesFromIntelliJCommand extends AbstractImportModulesCommand<CreateJavaModulesFromIntelliJCommand.IntelliJImportInteraction>
{
    public static final class IntelliJImportData implements ICommandInteractionData
    {
        /**
         * Null until setCandidates is called; getCandidates asserts that it was set.
         */
        private Set<ImportModuleCandidate> candidates;

        public void setCandidates(final Set<ImportModuleCandidate> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            this.candidates = candidates;
        }

        public Set<ImportModuleCandidate> getCandidates()
        {
            assert candidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return candidates;
        }
    }

    public static interface IntelliJImportInteraction extends ICommandInteraction
    {
        boolean confirmImport(IntelliJImportData importData);

        void reportResult(OperationResult result);
    }

    public static final ICommandId commandId = JavaCommandId.IMPORT_INTELLIJ_MODULES;

    private final IntelliJImportInteraction interaction;

    public CreateJavaModulesFromIntelliJCommand(final ISoftwareSystemProvider prov, final IntelliJImportInteraction interaction)
    {
        super(interaction, prov);
        // Runs after super, which has already received the interaction, so this check only guards
        // this class's own field.
        assert interaction != null : "Parameter 'interaction' of method 'CreateJavaModulesFromIntelliJCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public final ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final IntelliJImportData importData = new IntelliJImportData();
        // A false answer ends the run without touching the workspace or calling reportResult.
        if (interaction.confirmImport(importData) == false)
        {
            return;
        }

        // The extension is fetched from the controller's current software system on each run.
        final IJavaWorkspaceExtension javaWorkspaceExtension = getController().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);

        final OperationResult createModulesResult = javaWorkspaceExtension.createModulesFromEclipseWorkspace(workerContext, importData.getCandidates(),
                IJavaWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);
        interaction.reportResult(createModulesResult);
    }
}
