/*
 * Changes the name and content of an existing Groovy script. A run fills a
 * ModifyGroovyScriptConfigurationData through collect, then asks the Groovy extension whether the
 * edit needs a save. If it does, the interaction must confirm. A false collect or a declined save
 * ends the run with nothing changed. Otherwise the extension applies the change and the result
 * goes to the interaction's process method.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ModifyGroovyScriptConfigurationCommand
        extends SoftwareSystemBasedCommand<ModifyGroovyScriptConfigurationCommand.IModifyGroovyScriptConfigurationInteraction>
{
    /**
     * Holder filled by collect. The setters reject null, but any field that collect never sets
     * stays null and is passed to the extension as null.
     */
    public static final class ModifyGroovyScriptConfigurationData implements ICommandInteractionData
    {
        private GroovyScript m_script;
        private String m_name;
        private ScriptContent m_content;

        public void setName(String modifiedName)
        {
            assert modifiedName != null : "Parameter 'modifiedName' of method 'setModifiedName' must not be null";
            m_name = modifiedName;
        }

        public String getName()
        {
            return m_name;
        }

        public void setScriptContent(ScriptContent content)
        {
            assert content != null : "Parameter 'content' of method 'setContent' must not be null";
            m_content = content;
        }

        public ScriptContent getScriptContent()
        {
            return m_content;
        }

        public GroovyScript getScript()
        {
            return m_script;
        }

        public void setScript(GroovyScript script)
        {
            assert script != null : "Parameter 'script' of method 'setScript' must not be null";
            m_script = script;
        }
    }

    public static interface IModifyGroovyScriptConfigurationInteraction extends ICommandInteraction
    {
        boolean collect(ModifyGroovyScriptConfigurationData modifyData);

        boolean confirmSaveOnEdit();

        void process(OperationResult result);
    }

    public ModifyGroovyScriptConfigurationCommand(ISoftwareSystemProvider controller, IModifyGroovyScriptConfigurationInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.MODIFY_GROOVY_SCRIPT_CONFIGURATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Each run gets a fresh holder, so nothing from an earlier run is reused.
        final ModifyGroovyScriptConfigurationData modifyData = new ModifyGroovyScriptConfigurationData();
        // If collect returns false, the run stops before the extension is reached, and process is
        // not called.
        if (!getInteraction().collect(modifyData))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IGroovyExtension scriptExtension = softwareSystem.getExtension(IGroovyExtension.class);
        // Only the script and the new name go into this check; the new content does not.
        final boolean scriptChanged = scriptExtension.editRequiresSave(modifyData.getScript(), modifyData.getName());
        if (scriptChanged)
        {
            // If the user declines the save, the run ends without modifying anything and without
            // calling process.
            if (!getInteraction().confirmSaveOnEdit())
            {
                return;
            }
        }

        // This point is reached either when no save was needed or when the save was confirmed. The
        // extension gets the script, the name and the content together.
        final OperationResult result = scriptExtension.modifyScriptConfiguration(workerContext, modifyData.getScript(), modifyData.getName(),
                modifyData.getScriptContent());
        getInteraction().process(result);
    }
}
