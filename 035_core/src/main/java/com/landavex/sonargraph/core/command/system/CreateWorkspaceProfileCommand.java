/*
 * Creates a workspace profile from a name, description, pattern list and filter modification
 * supplied through the interaction. isEnabled adds one condition to the base enablement check: the
 * system's workspace profile provider must allow creation. internalRun fills a fresh CreateData
 * via collect and stops if that returns false. Otherwise it passes the collected values to the
 * workspace profile extension and hands the outcome to processCreateResult. The static
 * getWorkspaceFilterValidator needs no command instance; it supplies a text validator for patterns
 * of a given production code filter from an opened system.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceProfileExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.ArrayList;
import java.util.List;

public class CreateWorkspaceProfileCommand extends SoftwareSystemBasedCommand<CreateWorkspaceProfileCommand.ICreateInteraction>
{
    /**
     * internalRun calls these in order. collect fills the data and returns false to cancel.
     * processCreateResult receives the creation outcome and is called only when collect returned
     * true.
     */
    public interface ICreateInteraction extends ICommandInteraction
    {
        boolean collect(CreateData data);

        void processCreateResult(OperationResult result);
    }

    /**
     * Holds what collect gathers. The name and the filter modification are null until their
     * setters run, the description starts as an empty string, and the pattern list starts empty.
     */
    public static final class CreateData implements ICommandInteractionData
    {
        private String m_name;
        private String m_description = "";
        /**
         * The list instance never changes. setPatterns replaces its contents, and getPatterns
         * returns this live list, so a caller may also add to it directly.
         */
        private final List<IWorkspaceProfilePattern> m_patterns = new ArrayList<>();
        private FilterModification m_filterModification;

        public void setName(String profileName)
        {
            assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'setName' must not be empty"; //$NON-NLS-1$
            m_name = profileName;
        }

        public String getName()
        {
            return m_name;
        }

        public String getDescription()
        {
            return m_description;
        }

        public void setDescription(String description)
        {
            m_description = description;
        }

        public List<IWorkspaceProfilePattern> getPatterns()
        {
            return m_patterns;
        }

        public void setPatterns(List<IWorkspaceProfilePattern> patterns)
        {
            assert patterns != null : "Parameter 'patterns' of method 'setPatterns' must not be null"; //$NON-NLS-1$
            // Clearing first makes the call a replacement, not an append: with [a, b] stored,
            // setPatterns([c]) leaves [c]. Because the elements are copied in, later changes to
            // the caller's list do not reach this data.
            m_patterns.clear();
            m_patterns.addAll(patterns);
        }

        public void setFilters(FilterModification filterModification)
        {
            assert filterModification != null : "Parameter 'filterModification' of method 'setFilters' must not be null"; //$NON-NLS-1$
            m_filterModification = filterModification;
        }

        public FilterModification getFilters()
        {
            return m_filterModification;
        }
    }

    public CreateWorkspaceProfileCommand(ISoftwareSystemProvider provider, ICreateInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_WORKSPACE_PROFILE_PATTERN_BASED;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = super.isEnabled();

        //Need at least one module supporting workspace profiles
        if (result.isSuccess())
        {
            // The provider lookup is reached only when the base check succeeded, so a failing base
            // result is returned with its own messages alone.
            if (!getController().getSoftwareSystem().getExtension(IWorkspaceProfileProvider.class).isCreationPossible())
            {
                result.addErrorMessage("No modules supporting workspace profiles exist.");
            }
        }
        return result;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ICreateInteraction interaction = getInteraction();
        final CreateData data = new CreateData();

        // When collect returns false, nothing is created and processCreateResult is not called.
        if (!interaction.collect(data))
        {
            return; //User canceled
        }

        // The values are passed exactly as collected. The outcome carrying the new
        // WorkspaceProfile is handed to the interaction as an OperationResult.
        final OperationResultWithOutcome<WorkspaceProfile> result = getController().getSoftwareSystem()
                .getExtension(IWorkspaceProfileExtension.class).create(workerContext, data.getName(), data.getDescription(),
                        data.getPatterns(), data.getFilters());
        interaction.processCreateResult(result);
    }

    public static ITextValidator getWorkspaceFilterValidator(ISoftwareSystemProvider provider, ProductionCodeFilter filter)
    {
        assert provider != null : "Parameter 'provider' of method 'getWorkspaceFilterValidator' must not be null"; //$NON-NLS-1$
        assert provider.hasSoftwareSystem() : "Software system must be opened"; //$NON-NLS-1$
        assert filter != null : "Parameter 'filter' of method 'getWorkspaceFilterValidator' must not be null"; //$NON-NLS-1$

        return provider.getSoftwareSystem().getExtension(IWorkspaceProvider.class).getPatternValidator(filter);
    }
}
