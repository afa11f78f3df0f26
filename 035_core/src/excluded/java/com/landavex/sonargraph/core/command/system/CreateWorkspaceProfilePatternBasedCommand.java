/*
 * Creates a workspace profile from patterns and filters in the open software system. The
 * interaction fills a ProfileData object. If it confirms, the data goes straight to
 * WorkspaceProfileController.createWorkspaceProfile, and the outcome returns to the interaction
 * through handleResult. createResult blocks the command when the system's
 * IWorkspaceProfileProvider reports that creation is not possible. A static helper exposes the
 * pattern validator for a production code filter.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceProfileController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;

import java.util.ArrayList;
import java.util.List;

public class CreateWorkspaceProfilePatternBasedCommand extends SoftwareSystemBasedCommand<CreateWorkspaceProfilePatternBasedCommand.Interaction>
{
    /**
     * Callbacks used by internalRun in order: prepareProfileData comes first, and a false return
     * skips creation, so handleResult is then never called.
     */
    public interface Interaction extends CommandInteraction
    {
        public boolean prepareProfileData(ProfileData data);

        public void handleResult(OperationResult result);
    }

    /**
     * Mutable carrier filled by the interaction; name and filters start as null and description as
     * an empty string, and all are passed to profile creation exactly as they stand.
     */
    public final static class ProfileData implements CommandData
    {
        private String name;
        private String description = "";
        private final List<IWorkspaceProfilePattern> patterns = new ArrayList<IWorkspaceProfilePattern>();
        private FilterModification filters;

        public void setName(String profileName)
        {
            // With assertions enabled, rejects null and empty names; whitespace-only names pass.
            assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'setName' must not be empty";
            this.name = profileName;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        /**
         * Returns the owned list itself, so callers can add patterns directly without setPatterns.
         */
        public List<IWorkspaceProfilePattern> getPatterns()
        {
            return patterns;
        }

        /**
         * Copies the given entries into the owned list rather than keeping the caller's list, so
         * later changes to the argument do not reach the profile data. Passing the list returned
         * by getPatterns clears it before copying and leaves it empty.
         */
        public void setPatterns(List<IWorkspaceProfilePattern> patterns)
        {
            assert patterns != null : "Parameter 'patterns' of method 'setPatterns' must not be null";
            this.patterns.clear();
            this.patterns.addAll(patterns);

        }

        public void setFilters(FilterModification filterModification)
        {
            assert filterModification != null : "Parameter 'filterModification' of method 'setFilters' must not be null";
            this.filters = filterModification;
        }

        public FilterModification getFilters()
        {
            return filters;
        }
    }

    public CreateWorkspaceProfilePatternBasedCommand(ISoftwareSystemProvider provider, Interaction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_WORKSPACE_PROFILE_PATTERN_BASED;
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        // The profile provider is consulted only after the inherited checks succeed, so its
        // extension is looked up only when those pass.
        if (result.isSuccess() && !getProvider().getSoftwareSystem().getExtension(IWorkspaceProfileProvider.class).isCreationPossible())
        {
            result.addErrorMessage("No modules supporting workspace profiles exist."); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final Interaction interaction = getInteraction();
        final ProfileData data = new ProfileData();
        if (interaction.prepareProfileData(data))
        {
            // The outcome, which carries the created WorkspaceProfile, is passed to handleResult
            // as a plain OperationResult; this command keeps no reference to the profile.
            final OperationResultWithOutcome<WorkspaceProfile> result = getProvider().getSoftwareSystem().getExtension(WorkspaceProfileController.class)
                    .createWorkspaceProfile(context, data.getName(), data.getDescription(), data.getPatterns(), data.getFilters());

            interaction.handleResult(result);
        }
    }

    /**
     * With assertions enabled, requires a provider with an open system and a non-null filter; the
     * validator comes from the system's IWorkspaceProvider extension for that filter.
     */
    public static ITextValidator getWorkspaceFilterValidator(ISoftwareSystemProvider provider, ProductionCodeFilter filter)
    {
        assert provider != null : "Parameter 'provider' of method 'getWorkspaceFilterValidator' must not be null";
        assert provider.hasSoftwareSystem() : "Software system must be opened";
        assert filter != null : "Parameter 'filter' of method 'getWorkspaceFilterValidator' must not be null";
        return provider.getSoftwareSystem().getExtension(IWorkspaceProvider.class).getPatternValidator(filter);
    }
}
