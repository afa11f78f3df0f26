/*
 * Edits the software system's name, description and metadata. internalRun lets the interaction
 * fill an EditData, then asks the controller whether the edit requires a save first. If it does,
 * it gets the user's confirmation and runs a SaveSoftwareSystemCommand as a prerequisite. It then
 * calls editSoftwareSystem and reports the result. The interaction doubles as the save interaction
 * so one object can drive both steps, and the command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.HashMap;
import java.util.Map;

public final class EditSoftwareSystemCommand extends SoftwareSystemBasedCommand<EditSoftwareSystemCommand.IInteraction>
{
    /**
     * Extends the save interaction so that internalRun can hand this same object to the nested
     * SaveSoftwareSystemCommand.
     */
    public static interface IInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        boolean collect(EditData data);

        boolean confirmSaveOnEdit();

        void processEditResult(OperationResult operationResult);
    }

    /**
     * Name and description start as null and the metadata map starts empty; collect is expected to
     * set name and description before returning true.
     */
    public static final class EditData implements ICommandInteractionData
    {
        private String m_name;
        private String m_description;
        private final Map<String, String> m_metaData = new HashMap<>();

        public String getName()
        {
            return m_name;
        }

        public void setName(final String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";

            m_name = name;
        }

        public String getDescription()
        {
            return m_description;
        }

        public void setDescription(final String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";

            m_description = description;
        }

        public void setMetaData(final String key, final String value)
        {
            assert key != null && key.length() > 0 : "Parameter 'key' of method 'setMetaData' must not be empty";
            assert value != null && value.length() > 0 : "Parameter 'value' of method 'setMetaData' must not be empty";

            // Setting an existing key again replaces its earlier value.
            m_metaData.put(key, value);
        }

        public Map<String, String> getMetaData()
        {
            // Returns the live map rather than a copy, so changes made by the caller reach what
            // internalRun passes to the controller.
            return m_metaData;
        }
    }

    /**
     * Static, so a caller can validate a name before creating the command. The provider is cast to
     * ISoftwareSystemController, so a provider of any other type throws ClassCastException.
     */
    public static ITextValidator getNameValidator(final ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null";
        return ((ISoftwareSystemController)controller).getSoftwareSystemNameValidator();
    }

    public EditSoftwareSystemCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.EDIT_SOFTWARE_SYSTEM;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final EditData data = new EditData();
        if (!getInteraction().collect(data))
        {
            return;
        }
        // Only the name and description decide whether a save is needed; the metadata plays no
        // part in that decision.
        final boolean requiresSave = getController().editRequiresSave(data.getName(), data.getDescription());
        // Declining the save confirmation ends the run with no save and no edit.
        if (requiresSave && !getInteraction().confirmSaveOnEdit())
        {
            return;
        }

        if (requiresSave)
        {
            final SaveSoftwareSystemCommand saveSoftwareSystemCommand = new SaveSoftwareSystemCommand(getController(), getInteraction());
            // If the save command is not enabled, the save is skipped and the edit proceeds
            // anyway.
            if (saveSoftwareSystemCommand.isEnabled().isSuccess())
            {
                runPrerequisiteCommand(saveSoftwareSystemCommand, workerContext);

                // A cancelled save stops the edit; a save that completes lets the edit continue.
                if (saveSoftwareSystemCommand.canceled())
                {
                    return;
                }
            }
        }

        // The metadata map is passed exactly as collect filled it, empty if no entries were set.
        final OperationResult opResult = getController().editSoftwareSystem(workerContext, data.getName(), data.getDescription(), data.getMetaData());

        getInteraction().processEditResult(opResult);
    }
}
