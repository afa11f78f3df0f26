/*
 * Adds further modules and root directories to an existing software system from a set of import
 * candidates chosen through the interaction. internalRun gives an empty Data to collect. When
 * collect returns true, the candidates, a context string and the target software system are read
 * back and passed to the Java modules extension taken from the installation, in
 * system-modification mode. The OperationResult then goes to processModuleCreationResult. A false
 * collect ends the run with no callback.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractImportModulesCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaModulesExtension;

import java.util.Set;

public final class CreateAdditionalModulesAndRootDirectoriesModulesCommand
        extends
        AbstractImportModulesCommand<CreateAdditionalModulesAndRootDirectoriesModulesCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(Data data);

        void processModuleCreationResult(OperationResult result);
    }

    /**
     * Carries what the interaction chose; the getters are package-private and assert that setData
     * ran, so collect must call setData before returning true.
     */
    public static final class Data implements ICommandInteractionData
    {

        private SoftwareSystem m_softwareSystem;
        private Set<ImportModuleCandidate> m_moduleCandidates;
        private String m_contextInfo;

        /**
         * All three values are set together; the assertions require a non-null system, at least
         * one candidate and a context string of one or more characters.
         */
        public void setData(SoftwareSystem softwareSystem, Set<ImportModuleCandidate> candidates, String contextInfo)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setData' must not be null";
            assert candidates != null && !candidates.isEmpty() : "Parameter 'candidates' of method 'setData' must not be empty";
            assert contextInfo != null && contextInfo.length() > 0 : "Parameter 'contextInfo' of method 'setData' must not be empty";
            m_softwareSystem = softwareSystem;
            m_moduleCandidates = candidates;
            m_contextInfo = contextInfo;
        }

        SoftwareSystem getSoftwareSystem()
        {
            assert m_softwareSystem != null : "'m_softwareSystem' of method 'getSoftwareSystem' must not be null";
            return m_softwareSystem;
        }

        Set<ImportModuleCandidate> getCandidates()
        {
            assert m_moduleCandidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return m_moduleCandidates;
        }

        String getContextInfo()
        {
            assert m_contextInfo != null : "'m_contextInfo' of method 'getContextInfo' must not be null";
            return m_contextInfo;
        }
    }

    public CreateAdditionalModulesAndRootDirectoriesModulesCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        // The superclass constructor takes the interaction first and the controller second, the
        // reverse of this constructor's parameter order.
        super(interaction, controller);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.CREATE_ADDITIONAL_MODULES_AND_ROOT_DIRECTORIES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final Data importData = new Data();
        if (!getInteraction().collect(importData))
        {
            return;
        }

        // The extension comes from the installation rather than from the software system, and the
        // system to modify is the one the interaction put into Data.
        final IJavaModulesExtension extension = getController().getInstallation().getExtension(IJavaModulesExtension.class);
        final OperationResult createModulesResult = extension.createAdditionalModulesAndRootDirectories(workerContext, importData.getCandidates(),
                importData.getContextInfo(), importData.getSoftwareSystem(), IJavaModulesExtension.Mode.SYSTEM_MODIFICATION);

        getInteraction().processModuleCreationResult(createModulesResult);
    }
}
