/*
 * Base for commands that import a solution file, defining the data and callbacks that such an
 * import exchanges with its interaction. SolutionImportData holds the solution file, the chosen
 * configuration and platform, a project selected for shared import and the solution file info. Its
 * setters accept null without any checks. IInteraction has collectSolutionFile to fill that data
 * and processResult to receive an outcome carrying SolutionFileInfo. Unlike the other bases here,
 * this one stores no interaction, and its constructor is protected, so only subclasses can build
 * one.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public abstract class AbstractSolutionFileImportCommand extends SonargraphCommand
{
    public static class SolutionImportData implements ICommandInteractionData
    {
        private TFile m_solutionFile;
        /**
         * Written by setConfigurationAndPlatform and read back by getPlatform, so the setter and
         * the getter have different names.
         */
        private SolutionFileInfo.ConfigurationAndPlatform m_platform;
        private IVisualStudioProjectReferenceInfo m_selectedProjectForImportShared;
        private SolutionFileInfo m_solutionFileInfo;

        public TFile getSolutionFile()
        {
            return m_solutionFile;
        }

        public void setSolutionFile(TFile solutionFile)
        {
            m_solutionFile = solutionFile;
        }

        public SolutionFileInfo.ConfigurationAndPlatform getPlatform()
        {
            return m_platform;
        }

        public void setConfigurationAndPlatform(SolutionFileInfo.ConfigurationAndPlatform platform)
        {
            m_platform = platform;
        }

        public IVisualStudioProjectReferenceInfo getSelectedProjectForImportShared()
        {
            return m_selectedProjectForImportShared;
        }

        public void setSelectedProjectForImportShared(IVisualStudioProjectReferenceInfo selectedProjectForImportShared)
        {
            m_selectedProjectForImportShared = selectedProjectForImportShared;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return m_solutionFileInfo;
        }

        public void setSolutionFileInfo(SolutionFileInfo solutionFileInfo)
        {
            m_solutionFileInfo = solutionFileInfo;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        boolean collectSolutionFile(SolutionImportData data);

        /**
         * The outcome is typed with SolutionFileInfo, the same type that SolutionImportData holds.
         */
        void processResult(OperationResultWithOutcome<SolutionFileInfo> result);
    }

    protected AbstractSolutionFileImportCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
    }
}
