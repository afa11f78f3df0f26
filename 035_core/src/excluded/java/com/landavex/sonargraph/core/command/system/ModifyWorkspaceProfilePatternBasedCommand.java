/*
 * Updates a workspace profile from pattern-based data gathered through an interaction. internalRun
 * hands an empty PatternBasedProfileData to collectData for the interaction to fill. A false
 * return ends the command with nothing changed. Otherwise the profile, name, description, patterns
 * and filters go unchanged to WorkspaceProfileController.updateWorkspaceProfile. The resulting
 * OperationResult is passed back through reportResult on the same interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceProfileController;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;

import java.util.ArrayList;
import java.util.List;

public final class ModifyWorkspaceProfilePatternBasedCommand extends
        SoftwareSystemBasedCommand<ModifyWorkspaceProfilePatternBasedCommand.PatternBasedInteraction>
{
    /**
     * Mutable holder filled in by the interaction. Description starts as an empty string and
     * patterns as an empty list. Profile, name and filters stay null until their setters are
     * called. The setters check their arguments only through assertions, so with assertions
     * disabled null or empty values pass through.
     */
    public static final class PatternBasedProfileData implements CommandData
    {
        private WorkspaceProfile profile;
        private String name;
        private String description;
        /**
         * The reference never changes; setPatterns replaces the contents, so a list obtained from
         * getPatterns reflects later setPatterns calls.
         */
        private final List<IWorkspaceProfilePattern> patterns;
        private FilterModification filters;

        public PatternBasedProfileData()
        {
            description = "";
            patterns = new ArrayList<>();
        }

        public void setProfile(WorkspaceProfile profileToModify)
        {
            assert profileToModify != null : "Parameter 'profile' of method 'setProfile' must not be null";
            this.profile = profileToModify;
        }

        public WorkspaceProfile getProfile()
        {
            return profile;
        }

        public List<IWorkspaceProfilePattern> getPatterns()
        {
            return patterns;
        }

        public void setPatterns(List<IWorkspaceProfilePattern> patternsToSet)
        {
            assert patternsToSet != null : "Parameter 'patterns' of method 'setPatterns' must not be null";
            // Copies the entries, so later changes to the caller's list do not reach this data.
            patterns.clear();
            patterns.addAll(patternsToSet);
        }

        public void setFilters(FilterModification filtersToSet)
        {
            assert filtersToSet != null : "Parameter 'filters' of method 'setFilters' must not be null";
            filters = filtersToSet;
        }

        public FilterModification getFilters()
        {
            return filters;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String nameToSet)
        {
            // Unlike the other setters, this one also rejects an empty string, for example "".
            assert nameToSet != null && nameToSet.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            name = nameToSet;
        }

        public void setDescription(String descriptionToSet)
        {
            assert descriptionToSet != null : "Parameter 'description' of method 'setDescription' must not be null";
            description = descriptionToSet;
        }

        public String getDescription()
        {
            return description;
        }
    }

    public interface PatternBasedInteraction extends CommandInteraction
    {
        /**
         * Returns false to cancel; true means the data object has been filled and the update
         * should proceed.
         */
        boolean collectData(PatternBasedProfileData patternableProfileData);

        void reportResult(OperationResult result);
    }

    public static final CommandId COMMAND_ID = CoreCommandId.MODIFY_WORKSPACE_PROFILE_PATTERN_BASED;

    public ModifyWorkspaceProfilePatternBasedCommand(ISoftwareSystemProvider provider, PatternBasedInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return COMMAND_ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final PatternBasedInteraction interaction = getInteraction();

        final PatternBasedProfileData data = new PatternBasedProfileData();
        // On cancel the controller is never reached and reportResult is not called.
        if (!interaction.collectData(data))
        {
            return;
        }

        final WorkspaceProfileController controller = getProvider().getSoftwareSystem().getExtension(
                WorkspaceProfileController.class);
        // Any field the interaction left unset reaches the controller as its default: null for
        // profile, name and filters, "" for description and an empty pattern list.
        final OperationResult result = controller.updateWorkspaceProfile(workerContext, data.getProfile(), data.getName(),
                data.getDescription(), data.getPatterns(), data.getFilters());
        interaction.reportResult(result);
    }

}
