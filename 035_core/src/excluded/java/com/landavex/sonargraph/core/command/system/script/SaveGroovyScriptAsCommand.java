/*
 * Saves an existing Groovy script under a new name, description and target directory by passing
 * these to the system's GroovyScriptProvider import. The interaction collects the values into a
 * data holder, and the import outcome, typed with the resulting GroovyScript, goes back to the
 * interaction through showResult. Unlike the directory command, this one stores its own
 * interaction and passes only the provider to its base class. Static helpers expose the
 * extension's script-name and directory-path validators to the UI. createResult reports an error
 * when no software system is loaded.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

public final class SaveGroovyScriptAsCommand extends SonargraphCommand
{
    @SuppressWarnings("nls")
    public static final class SaveGroovyScriptAsData implements CommandData
    {
        private GroovyScript script;
        private String name;
        private String description;
        private TFile directory;

        public SaveGroovyScriptAsData()
        {
            // Description defaults to an empty string so the import receives non-null text if the
            // user enters none. The script, name and directory stay null until they are set.
            description = "";
        }

        public GroovyScript getScript()
        {
            return script;
        }

        public void setScript(GroovyScript originalScript)
        {
            script = originalScript;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String modifiedName)
        {
            name = modifiedName;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String modifiedDescription)
        {
            description = modifiedDescription;
        }

        public TFile getDirectory()
        {
            assert directory != null : "'m_baseDirectory' of method 'getDirectory' must not be null";
            return directory;
        }

        public void setDirectory(TFile directory)
        {
            assert directory != null : "Parameter 'directory' of method 'setDirectory' must not be null";
            this.directory = directory;
        }
    }

    public interface SaveGroovyScriptAsInteraction extends CommandInteraction
    {
        boolean collectData(SaveGroovyScriptAsData data);

        void showResult(OperationResultWithOutcome<GroovyScript> operationResult);
    }

    /**
     * Unlike getPathValidator, this helper neither asserts the provider nor checks that a system
     * exists before calling getSoftwareSystem.
     */
    public static ITextValidator getScriptNameValidator(ISoftwareSystemProvider provider, DirectoryPath parentDirectoryPath)
    {
        final GroovyScriptProvider extension = provider.getSoftwareSystem().getExtension(GroovyScriptProvider.class);
        return extension.getScriptNameValidator(parentDirectoryPath);
    }

    /**
     * Returns the extension's directory-path validator, which, unlike the name validator, takes no
     * parent directory.
     */
    public static IPathValidator getPathValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";

        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final GroovyScriptProvider extension = softwareSystem.getExtension(GroovyScriptProvider.class);
        return extension.getDirectoryPathValidator();
    }

    /**
     * Kept here because the SonargraphCommand constructor receives only the provider.
     */
    private final SaveGroovyScriptAsInteraction interaction;

    public SaveGroovyScriptAsCommand(ISoftwareSystemProvider provider, SaveGroovyScriptAsInteraction interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'SaveGroovyScriptAsCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.SAVE_GROOVY_SCRIPT_AS;
    }

    @SuppressWarnings("nls")
    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert false : "Not yet implemented - see SGNG-1014";

        final SaveGroovyScriptAsData saveAsGroovyScriptData = new SaveGroovyScriptAsData();

        // When the user cancels, collectData returns false and the command returns without
        // importing and without showing a result.
        if (!interaction.collectData(saveAsGroovyScriptData))
        {
            return;
        }

        final GroovyScriptProvider extension = getProvider().getSoftwareSystem().getExtension(GroovyScriptProvider.class);
        // Forwards the original script, new name, target directory and description in that order.
        // The result is passed to showResult in every case, whatever its outcome.
        final OperationResultWithOutcome<GroovyScript> result = extension.importGroovyScript(saveAsGroovyScriptData.getScript(),
                saveAsGroovyScriptData.getName(), saveAsGroovyScriptData.getDirectory(), saveAsGroovyScriptData.getDescription());
        interaction.showResult(result);
    }

    @Override
    public Result createResult()
    {
        // Starts from an empty Result. The only check adds an error when the provider has no
        // software system; otherwise the empty result is returned unchanged.
        final Result result = new Result();

        if (!getProvider().hasSoftwareSystem())
        {
            result.addErrorMessage("No system avaliable");
            return result;
        }

        return result;
    }

    /**
     * The save-as import is never recorded for undo.
     */
    @Override
    protected boolean isUndoable()
    {
        return false;
    }
}
