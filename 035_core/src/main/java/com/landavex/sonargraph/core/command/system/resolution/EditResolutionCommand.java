/*
 * Applies one set of edits to every resolution in a non-empty list through the issue extension's
 * edit call. The edits are a description, an assignee, a priority, named-element patterns and
 * dependency patterns. All values are fixed at construction, so each command object carries
 * exactly one edit that applies to the whole list. Enablement needs a successful base check and a
 * modifiable current model; the list itself is not checked again there.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

public final class EditResolutionCommand extends SimpleSoftwareSystemBasedCommand
{
    private final List<Resolution> m_resolutions;
    private final String m_description;
    private final String m_assignee;
    private final Priority m_priority;
    private final List<String> m_namedElementPatterns;
    /**
     * Each pair carries two strings, passed unchanged to the extension next to the named-element
     * patterns.
     */
    private final List<Pair<String, String>> m_dependencyPatterns;

    public EditResolutionCommand(final ISoftwareSystemProvider systemProvider, final ISimpleCommandInteraction interaction, final List<Resolution> resolutionsToEdit,
            final String description, final String assignee, final Priority priority, final List<String> namedElementPatterns, final List<Pair<String, String>> dependencyPatterns)
    {
        super(systemProvider, interaction);

        // This check runs only with assertions enabled. The other five values are stored without
        // any check.
        assert resolutionsToEdit != null && !resolutionsToEdit.isEmpty() : "Parameter 'resolutionsToEdit' of method 'ResolutionCommand' must not be empty";

        m_resolutions = resolutionsToEdit;
        m_description = description;
        m_assignee = assignee;
        m_priority = priority;
        m_namedElementPatterns = namedElementPatterns;
        m_dependencyPatterns = dependencyPatterns;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_RESOLUTION;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();
        // Returning early keeps a base failure unchanged. The modifiability message is only ever
        // added to an otherwise successful result.
        if (enabled.isFailure())
        {
            return enabled;
        }

        if (!getController().getSoftwareSystem().getCurrentModel().isModifiable())
        {
            enabled.addErrorMessage("Virtual model not modifiable");
        }
        return enabled;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // All six stored values are forwarded as they are, including a null description, assignee,
        // priority or pattern list. The extension's return value is not passed to the interaction.
        getSoftwareSystem().getExtension(IIssueExtension.class).edit(workerContext, m_resolutions, m_description, m_assignee, m_priority, m_namedElementPatterns, m_dependencyPatterns);
    }
}
