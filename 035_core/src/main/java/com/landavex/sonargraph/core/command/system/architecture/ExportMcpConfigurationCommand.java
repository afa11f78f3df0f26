/*
 * Defines a non-undoable, modal and cancelable command that exports MCP server configuration for
 * the current software system. isEnabled disables it when the system's language is unsupported or
 * no project root can be guessed. When run, the interaction first fills an
 * ExportMcpConfigurationData with the project root and config directories. The McpServerExtension
 * then performs the export, calling back through a module selector so the user can pick modules,
 * and collects messages in one OperationResult that is handed back to the interaction.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controller.system.McpServerExtension;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.IMcpServerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

public final class ExportMcpConfigurationCommand extends SoftwareSystemBasedCommand<ExportMcpConfigurationCommand.IConfigureInteraction>
{
    /**
     * UI-side callbacks used in run order: collect first, then selectModules zero or more times
     * during the export, then processResult at most once.
     */
    public interface IConfigureInteraction extends ICommandInteraction
    {
        /**
         * Returning false aborts the run before anything is exported; returning true implies both
         * directories were set on data.
         */
        boolean collect(ExportMcpConfigurationData data);

        Set<String> selectModules(List<McpModuleCandidate> discovered, Set<String> preselected);

        void processResult(OperationResult result);
    }

    /**
     * Holds the user's choices between collect and the export; a new instance is created for every
     * run.
     */
    public static final class ExportMcpConfigurationData implements ICommandInteractionData
    {
        private TFile m_projectRootDirectory;
        private TFile m_configDirectory;

        public void setProjectRootDirectory(TFile projectRootDirectory)
        {
            assert projectRootDirectory != null : "Parameter 'projectRootDirectory' of method 'setProjectRootDirectory' must not be null";
            m_projectRootDirectory = projectRootDirectory;
        }

        /**
         * Package-private getters assert the field was set, so reading before collect has filled
         * it fails when assertions are enabled.
         */
        TFile getProjectRootDirectory()
        {
            assert m_projectRootDirectory != null : "'m_projectRootDirectory' of method 'getProjectRootDirectory' must not be null";
            return m_projectRootDirectory;
        }

        public void setConfigDirectory(TFile configDirectory)
        {
            assert configDirectory != null : "Parameter 'configDirectory' of method 'setConfigDirectory' must not be null";
            m_configDirectory = configDirectory;
        }

        TFile getConfigDirectory()
        {
            assert m_configDirectory != null : "'m_configDirectory' of method 'getConfigDirectory' must not be null";
            return m_configDirectory;
        }
    }

    public ExportMcpConfigurationCommand(ISoftwareSystemProvider controller, IConfigureInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPORT_MCP_DATA;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    /**
     * Starts from the base class's result and appends only error messages, so base checks are
     * kept.
     */
    @Override
    public Result isEnabled()
    {
        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IMcpServerProvider ext = softwareSystem.getExtension(McpServerExtension.class);
        final Result result = super.isEnabled();
        // Returns early so that an unsupported language yields just one message and the
        // project-root guess is not attempted.
        if (!ext.isLanguageSupported())
        {
            result.addErrorMessage("Language '" + softwareSystem.getLanguage().getPresentationName() + "' is not (yet) supported by Zügel");
            return result;
        }

        // A null guess means there is no default root to offer, so the command is reported as not
        // enabled.
        if (ext.guessProjectRoot() == null)
        {
            result.addErrorMessage("Cannot determine project root directory");
        }
        return result;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ExportMcpConfigurationData data = new ExportMcpConfigurationData();
        final IConfigureInteraction interaction = getInteraction();
        if (!interaction.collect(data))
        {
            return;
        }

        final McpServerExtension ext = getController().getSoftwareSystem().getExtension(McpServerExtension.class);
        final OperationResult result = new OperationResult("Exporting Zügel configuration");
        // Invoked by the extension with the discovered candidates; the preselection is read from
        // the chosen config directory, and its problems go into the same result as the export.
        final IMcpModuleSelector selector = (discovered) -> {
            final Set<String> preSelected = ext.getPreselectedModules(data.getConfigDirectory(), discovered, result);
            return getInteraction().selectModules(discovered, preSelected);
        };
        ext.exportMcpServerInformation(data.getProjectRootDirectory(), data.getConfigDirectory(), workerContext, selector, result);
        // Nothing is shown when the export recorded no messages or the user canceled the activity.
        if (!result.isEmpty() && !workerContext.hasBeenCanceled())
        {
            getInteraction().processResult(result);
        }
    }
}
