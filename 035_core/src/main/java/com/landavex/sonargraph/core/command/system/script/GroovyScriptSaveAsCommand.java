/*
 * Saves a copy of a Groovy script under a new name, directory and description. A run creates a
 * SaveAsGroovyScriptData and has the interaction fill it through collect, stopping if collect
 * returns false. Otherwise it passes the collected values to the Groovy extension's saveScriptAs
 * and gives the outcome to processSaveAsResult. Static helpers return the extension's validators
 * for a script name within a parent directory and for directory paths. The command counts as
 * enabled only while a software system is loaded.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

public final class GroovyScriptSaveAsCommand extends SonargraphCommand
{
    /**
     * Set once in the constructor. The base constructor used here takes only the provider, so the
     * command keeps its own reference to the interaction.
     */
    private final IInteraction m_interaction;

    /**
     * Holder the interaction fills before the save. Script, name and directory start unset. The
     * description starts as an empty string, so a caller that never sets it passes an empty
     * description.
     */
    public final static class SaveAsGroovyScriptData implements ICommandInteractionData
    {
        private GroovyScript m_originalScript;
        private String m_modifiedName;
        private String m_modifiedDescription = ""; //$NON-NLS-1$
        private TFile m_directory;

        public GroovyScript getOriginalScript()
        {
            return m_originalScript;
        }

        public void setOriginalScript(GroovyScript originalScript)
        {
            m_originalScript = originalScript;
        }

        public String getModifiedName()
        {
            return m_modifiedName;
        }

        public void setModifiedName(String modifiedName)
        {
            m_modifiedName = modifiedName;
        }

        public String getModifiedDescription()
        {
            return m_modifiedDescription;
        }

        public void setModifiedDescription(String modifiedDescription)
        {
            m_modifiedDescription = modifiedDescription;
        }

        /**
         * Asserts that the directory was set. With assertions on, collect must call setDirectory
         * before returning true, or the run fails when it reads the directory.
         */
        public TFile getDirectory()
        {
            assert m_directory != null : "'m_baseDirectory' of method 'getDirectory' must not be null";
            return m_directory;
        }

        public void setDirectory(TFile directory)
        {
            assert directory != null : "Parameter 'directory' of method 'setDirectory' must not be null";
            m_directory = directory;
        }
    }

    public static interface IInteraction extends ICommandInteraction
    {
        boolean collect(SaveAsGroovyScriptData saveAsGroovyScriptData);

        void processSaveAsResult(OperationResultWithOutcome<GroovyScript> result);
    }

    /**
     * Needs a loaded system, because the provider's system is read without a check. The validator
     * is scoped to the given parent directory.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider provider, DirectoryPath parentDirectoryPath)
    {
        return provider.getSoftwareSystem().getExtension(IGroovyExtension.class).getScriptNameValidator(parentDirectoryPath);
    }

    /**
     * Also needs a loaded system: only the provider is asserted, and getSoftwareSystem is called
     * with no check.
     */
    public static IPathValidator getPathValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";

        final IGroovyExtension extension = provider.getSoftwareSystem().getExtension(IGroovyExtension.class);
        return extension.getDirectoryPathValidator();
    }

    public GroovyScriptSaveAsCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller);

        assert interaction != null : "Parameter 'interaction' of method 'SaveGroovyScriptAsCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SAVE_GROOVY_SCRIPT_AS;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert false : "Not yet implemented - see SGNG-1014";

        // Each run gets a fresh holder, so values from an earlier run never carry over.
        final SaveAsGroovyScriptData saveAsGroovyScriptData = new SaveAsGroovyScriptData();
        // A false from collect means nothing is saved and processSaveAsResult is not called.
        if (!m_interaction.collect(saveAsGroovyScriptData))
        {
            return;
        }

        final IGroovyExtension extension = getController().getSoftwareSystem().getExtension(IGroovyExtension.class);
        // The collected values are passed in this order: original script, new name, target
        // directory, description.
        final OperationResultWithOutcome<GroovyScript> result = extension.saveScriptAs(saveAsGroovyScriptData.getOriginalScript(),
                saveAsGroovyScriptData.getModifiedName(), saveAsGroovyScriptData.getDirectory(),
                saveAsGroovyScriptData.getModifiedDescription());

        m_interaction.processSaveAsResult(result);
    }

    @Override
    public Result isEnabled()
    {
        // An empty Result means the command is enabled. Without a system, an error message is
        // added and the result is returned at once.
        final Result result = new Result();
        if (!getController().hasSoftwareSystem())
        {
            result.addErrorMessage("No system avaliable");
            return result;
        }
        return result;
    }
}
