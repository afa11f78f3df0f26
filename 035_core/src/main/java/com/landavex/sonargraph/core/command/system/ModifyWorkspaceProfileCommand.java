/*
 * Changes a workspace profile's name, description, patterns and filters in the loaded software
 * system. internalRun hands an empty ModifyData to the interaction, which fills it in. If the
 * interaction returns true, the values go unchanged to the system's workspace profile extension,
 * and its result is passed back to the interaction for reporting. A false return from collect ends
 * the command with no change.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceProfileExtension;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class ModifyWorkspaceProfileCommand extends SoftwareSystemBasedCommand<ModifyWorkspaceProfileCommand.IModifyInteraction>
{
    /**
     * Carries the user's edits from the interaction to the extension. Every field starts unset
     * except the description, which defaults to an empty string, and the pattern list, which
     * starts empty.
     */
    public static final class ModifyData implements ICommandInteractionData
    {
        private WorkspaceProfile m_profile;
        private String m_name;
        private String m_description = "";
        private final List<IWorkspaceProfilePattern> m_patterns = new ArrayList<>();
        /**
         * Stays null unless setFilters is called.
         */
        private FilterModification m_filters;

        public void setProfile(WorkspaceProfile profile)
        {
            assert profile != null : "Parameter 'profile' of method 'setProfile' must not be null";
            m_profile = profile;
        }

        public WorkspaceProfile getProfile()
        {
            return m_profile;
        }

        /**
         * Returns the live list, so callers can add to it directly as well as through setPatterns.
         */
        public List<IWorkspaceProfilePattern> getPatterns()
        {
            return m_patterns;
        }

        public void setPatterns(List<IWorkspaceProfilePattern> patterns)
        {
            assert patterns != null : "Parameter 'patterns' of method 'setPatterns' must not be null";
            // Clearing first makes setPatterns replace the previous patterns, so passing an empty
            // list leaves none.
            m_patterns.clear();
            m_patterns.addAll(patterns);
        }

        public void setFilters(FilterModification filters)
        {
            assert filters != null : "Parameter 'filters' of method 'setFilters' must not be null";
            m_filters = filters;
        }

        public FilterModification getFilters()
        {
            return m_filters;
        }

        /**
         * Null until setModifiedName is called, and that setter asserts a non-empty name.
         */
        public String getName()
        {
            return m_name;
        }

        public void setModifiedName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }

        public void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    public static interface IModifyInteraction extends ICommandInteraction
    {
        boolean collect(ModifyData data);

        void processModificationResult(OperationResult result);
    }

    public static final ICommandId ID = CoreCommandId.MODIFY_WORKSPACE_PROFILE_PATTERN_BASED;

    public ModifyWorkspaceProfileCommand(ISoftwareSystemProvider provider, IModifyInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IModifyInteraction interaction = getInteraction();
        final ModifyData data = new ModifyData();

        if (!interaction.collect(data))
        {
            return;
        }

        // The extension is looked up on each run, so it belongs to whichever system the provider
        // holds at that moment.
        final IWorkspaceProfileExtension extension = getController().getSoftwareSystem().getExtension(IWorkspaceProfileExtension.class);
        // Profile, name, description, patterns and filters are passed in that order exactly as the
        // interaction left them, including any that are still null.
        final OperationResult operationResult = extension.modify(workerContext, data.getProfile(), data.getName(), data.getDescription(),
                data.getPatterns(), data.getFilters());

        interaction.processModificationResult(operationResult);
    }
}
