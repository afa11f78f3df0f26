/*
 * Common base for commands that detect module candidates for import. Its type parameter ties every
 * subclass to an interaction that can take a set of ImportModuleCandidate through
 * processDetectModulesResult. It also supplies DetectImportCandidatesData, which holds the
 * include-test flag that subclass data extends. Construction passes straight to
 * InstallationBasedCommand.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.Set;

public abstract class DetectImportCandidatesCommand<T extends DetectImportCandidatesCommand.IDetectImportCandidatesInteraction> extends
        InstallationBasedCommand<T>
{
    public interface IDetectImportCandidatesInteraction extends ICommandInteraction
    {
        public void processDetectModulesResult(OperationResultWithOutcome<Set<ImportModuleCandidate>> detectResult);
    }

    public static class DetectImportCandidatesData implements ICommandInteractionData
    {
        /**
         * False when the no-argument constructor is used; every Bazel detect command passes this
         * value on to the provider.
         */
        private boolean m_includeTest;

        public DetectImportCandidatesData()
        {
        }

        public DetectImportCandidatesData(boolean includeTest)
        {
            m_includeTest = includeTest;
        }

        public boolean isIncludeTest()
        {
            return m_includeTest;
        }

        public void setIncludeTest(boolean includeTest)
        {
            m_includeTest = includeTest;
        }
    }

    public DetectImportCandidatesCommand(ISoftwareSystemProvider systemProvider, T interaction)
    {
        super(systemProvider, interaction);
    }
}
