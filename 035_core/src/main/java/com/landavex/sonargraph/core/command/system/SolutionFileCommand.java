/*
 * Base for commands that work with a Visual Studio solution file. SolutionFileInteraction fills a
 * SolutionFileData and later shows an OperationResultWithOutcome carrying a SolutionFileInfo.
 * SolutionFileData is a mutable holder whose fields start null and are set with no checks.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;

import de.schlichtherle.truezip.file.TFile;

/**
 * Adds no behaviour of its own beyond passing the provider to SonargraphCommand.
 */
public abstract class SolutionFileCommand extends SonargraphCommand
{
    protected SolutionFileCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    /**
     * Subclasses decide how to act on the boolean that collectSolutionData returns.
     */
    public interface SolutionFileInteraction extends NavigationStateProvider
    {
        boolean collectSolutionData(SolutionFileData data);

        /**
         * The result's outcome type is SolutionFileInfo, the same type the data holder can carry.
         */
        void showResult(OperationResultWithOutcome<SolutionFileInfo> result);
    }

    /**
     * Non-final, unlike ConfigurationData, so it can be subclassed.
     */
    public static class SolutionFileData implements ICommandInteractionData
    {
        /**
         * Set through the matching setter; null stays valid since no setter here rejects it.
         */
        private TFile solutionFile;
        private SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform;
        /**
         * The stored name differs from the setter parameter, selectedProjectForImportShared, but
         * both refer to the same value.
         */
        private IVisualStudioProjectReferenceInfo selectedProject;
        private SolutionFileInfo solutionFileInfo;

        public TFile getSolutionFile()
        {
            return solutionFile;
        }

        public void setSolutionFile(TFile solutionFile)
        {
            this.solutionFile = solutionFile;
        }

        public SolutionFileInfo.ConfigurationAndPlatform getConfigurationAndPlatform()
        {
            return configurationAndPlatform;
        }

        public void setConfigurationAndPlatform(SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform)
        {
            this.configurationAndPlatform = configurationAndPlatform;
        }

        public IVisualStudioProjectReferenceInfo getSelectedProject()
        {
            return selectedProject;
        }

        public void setSelectedProject(IVisualStudioProjectReferenceInfo selectedProjectForImportShared)
        {
            this.selectedProject = selectedProjectForImportShared;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return solutionFileInfo;
        }

        public void setSolutionFileInfo(SolutionFileInfo solutionFileInfo)
        {
            this.solutionFileInfo = solutionFileInfo;
        }
    }
}
