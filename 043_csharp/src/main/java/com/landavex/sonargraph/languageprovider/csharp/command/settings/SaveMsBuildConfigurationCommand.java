/*
 * Saves an MSBuild configuration through a callback, in three steps. internalRun hands an empty
 * SaveData to collectData and stops if that returns false. Otherwise it passes the collected
 * configuration to the C# settings extension and reports the resulting OperationResult back
 * through process. The callback is the command's only channel for input and output.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpSystemSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ModifiableMsBuildConfigurationInfo;

/**
 * Stores an edited MSBuild configuration and marks the affected modules for reparse.
 */
public final class SaveMsBuildConfigurationCommand extends SonargraphCommand
{
    /**
     * Carrier the callback fills; m_configuration stays null until setConfiguration is called.
     */
    public static final class SaveData implements ICommandInteractionData
    {
        private ModifiableMsBuildConfigurationInfo m_configuration;

        public void setConfiguration(final ModifiableMsBuildConfigurationInfo configuration)
        {
            // Null is rejected here, but only when assertions are enabled; a callback that returns
            // true without calling this leaves the field null.
            assert configuration != null : "Parameter 'configuration' of method 'setConfiguration' must not be null";
            m_configuration = configuration;
        }

        public ModifiableMsBuildConfigurationInfo getConfiguration()
        {
            // Read by internalRun right after collectData returns true, with no check of its own.
            return m_configuration;
        }
    }

    /**
     * collectData returns false to cancel; process receives the result of the save.
     */
    public interface SaveCallback extends ICommandInteraction
    {
        boolean collectData(SaveData data);

        void process(OperationResult result);
    }

    /**
     * Set once in the constructor and used twice per run: first to collect, then to report.
     */
    private final SaveCallback m_callback;

    public SaveMsBuildConfigurationCommand(final ISoftwareSystemProvider provider, final SaveCallback callback)
    {
        super(provider);
        assert callback != null : "Parameter 'callback' of method 'SaveMsBuildConfigurationCommand' must not be null";
        m_callback = callback;
    }

    @Override
    public ICommandId getId()
    {
        return MsBuildConfigurationCommands.COMMAND_ID;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext context)
    {
        final SaveData data = new SaveData();
        // A false from collectData ends the run before the extension is looked up, so nothing is
        // saved and process is not called.
        if (!m_callback.collectData(data))
        {
            return;
        }
        // Looked up at run time from the controller's current system, not captured at
        // construction.
        final CSharpSystemSettingsExtension extension = getController().getSoftwareSystem().getExtension(CSharpSystemSettingsExtension.class);
        // Whatever saveMsBuildConfiguration returns, success or failure, is handed to process
        // unchanged.
        m_callback.process(extension.saveMsBuildConfiguration(context, data.getConfiguration()));
    }
}
