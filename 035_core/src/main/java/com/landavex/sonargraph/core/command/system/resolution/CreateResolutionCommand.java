/*
 * Shared base for commands that create issue resolutions. It extends the interaction contract with
 * consumeMatchedIssuesInfo, supplies an abstract data holder for the issues and comment, and gates
 * enablement on the model. Subclasses create their own CreateResolutionData subtype, let the
 * interaction fill it, and read it back through the package-private getters. isEnabled is final,
 * so every subclass is disabled with the message shown when the current model of the software
 * system is not modifiable.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

public abstract class CreateResolutionCommand<T extends CreateResolutionCommand.ICreateResolutionInteraction>
        extends SoftwareSystemBasedCommand<T>
{
    public interface ICreateResolutionInteraction extends ICommandInteraction
    {
        /**
         * Receives the issues matched by the resolution creation
         */
        void consumeMatchedIssuesInfo(List<Issue> issues);
    }

    /**
     * The package-private constructor and getters mean only classes in this package can create the
     * data and read it back, while interactions can only call the public setters.
     */
    public static abstract class CreateResolutionData implements ICommandInteractionData
    {
        // IN INTERACTION and OUT COMMAND
        private List<Issue> m_issues;

        // IN - default value has to be set
        private String m_comment = "";

        CreateResolutionData()
        {
        }

        public final void setIssues(final List<Issue> issues)
        {
            // Assertions reject null and empty lists, so with assertions enabled every resolution
            // names at least one issue.
            assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'setIssues' must not be empty";
            m_issues = issues;
        }

        final List<Issue> getIssues()
        {
            assert m_issues != null && !m_issues.isEmpty() : "'m_issues' of method 'getIssues' must not be empty";
            return m_issues;
        }

        public final void setComment(final String comment)
        {
            assert comment != null : "'comment' of method 'setComment' must not be null";
            m_comment = comment;
        }

        final String getComment()
        {
            assert m_comment != null : "'m_comment' of method 'getComment' must not be null";
            return m_comment;
        }
    }

    protected CreateResolutionCommand(final ISoftwareSystemProvider softwareSystemProvider, final T interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final Result isEnabled()
    {
        final Result isEnabled = super.isEnabled();
        // The model check runs only after the base checks pass, so a base failure is returned
        // without querying the model.
        if (isEnabled.isSuccess())
        {
            if (!getController().getSoftwareSystem().getCurrentModel().isModifiable())
            {
                isEnabled.addErrorMessage("Virtual model not modifiable");
            }
        }
        return isEnabled;
    }
}
