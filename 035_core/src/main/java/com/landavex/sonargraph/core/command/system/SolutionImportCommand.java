/*
 * Defines the shared pieces for importing a Visual Studio solution. VisualStudioImportData carries
 * the chosen solution file, its SolutionFileInfo, a configuration-and-platform pair and a selected
 * project. VisualStudioImportInteraction receives that data in confirmImport and gets the outcome
 * in processImportResult. The abstract command only passes the provider on to SonargraphCommand
 * and defines no run logic of its own.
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

public abstract class SolutionImportCommand extends SonargraphCommand
{

    /**
     * A static nested class, so it can be created without an instance of the command.
     */
    public static class VisualStudioImportData implements ICommandInteractionData
    {
        /**
         * Each of these four fields stays null until its setter is called, and no check ties them
         * to one another.
         */
        private TFile solutionFile;
        private SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform;
        private IVisualStudioProjectReferenceInfo selectedProject;
        private SolutionFileInfo solutionFileInfo;

        public TFile getSolutionFile()
        {
            return solutionFile;
        }

        public void setSolutionFile(final TFile solutionFile)
        {
            this.solutionFile = solutionFile;
        }

        public SolutionFileInfo.ConfigurationAndPlatform getConfigurationAndPlatform()
        {
            return configurationAndPlatform;
        }

        public void setConfigurationAndPlatform(final SolutionFileInfo.ConfigurationAndPlatform platform)
        {
            this.configurationAndPlatform = platform;
        }

        public IVisualStudioProjectReferenceInfo getSelectedProject()
        {
            return selectedProject;
        }

        public void setSelectedProject(final IVisualStudioProjectReferenceInfo selectedProjectForImportShared)
        {
            this.selectedProject = selectedProjectForImportShared;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return solutionFileInfo;
        }

        public void setSolutionFileInfo(final SolutionFileInfo solutionFileInfo)
        {
            this.solutionFileInfo = solutionFileInfo;
        }
    }

    public interface VisualStudioImportInteraction extends NavigationStateProvider
    {
        /**
         * Receives the data object itself, so the interaction can fill in its fields before
         * answering with a boolean.
         */
        boolean confirmImport(VisualStudioImportData data);

        /**
         * The result is typed with a SolutionFileInfo outcome, so the parsed solution information
         * can be carried back along with the operation status.
         */
        void processImportResult(OperationResultWithOutcome<SolutionFileInfo> result);
    }

    /**
     * A protected constructor, so only subclasses can create the command, each passing the system
     * provider up to SonargraphCommand.
     */
    protected SolutionImportCommand(final ISoftwareSystemProvider provider)
    {
        super(provider);
    }
}
