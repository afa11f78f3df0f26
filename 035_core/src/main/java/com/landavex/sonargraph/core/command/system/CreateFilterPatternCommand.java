/*
 * Base for commands that add a pattern to a filter through the workspace extension of the current
 * software system. internalRun gives the interaction a new Data to fill with the pattern type, the
 * pattern text and the target filter. If the interaction declines, the run stops; otherwise it
 * calls createPattern and returns the operation result to processCreateResult. Activity mode and
 * run logic are final, and the file and component variants add only their command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class CreateFilterPatternCommand extends SoftwareSystemBasedCommand<CreateFilterPatternCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Returns false when cancelled; returning true requires that setData was called on the
         * data, since the getters assert non-null values.
         */
        boolean collect(Data dataToCollect);

        void processCreateResult(OperationResult result);
    }

    /**
     * setData fills all three values in one call, and the package-private getters assert that they
     * were set.
     */
    public static final class Data implements ICommandInteractionData
    {
        private PatternType m_type;
        private String m_pattern;
        private Filter m_filter;

        public void setData(PatternType type, String pattern, Filter filter)
        {
            assert type != null : "Parameter 'type' of method 'setData' must not be null";
            // An empty pattern text is rejected as well as a null one.
            assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setData' must not be empty";
            assert filter != null : "Parameter 'filter' of method 'setData' must not be null";

            m_type = type;
            m_pattern = pattern;
            m_filter = filter;
        }

        PatternType getType()
        {
            assert m_type != null : "'m_type' of method 'getType' must not be null";
            return m_type;
        }

        String getPattern()
        {
            assert m_pattern != null && m_pattern.length() > 0 : "'m_pattern' of method 'getPattern' must not be empty";
            return m_pattern;
        }

        Filter getFilter()
        {
            assert m_filter != null : "'m_filter' of method 'getFilter' must not be null";
            return m_filter;
        }
    }

    public CreateFilterPatternCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        final Data dataToCollect = new Data();
        // A declined collection skips both the workspace call and processCreateResult.
        if (!getInteraction().collect(dataToCollect))
        {
            return;
        }

        // The extension is fetched at run time from the system that is open at that moment.
        final IWorkspaceExtension workspaceExtension = getController().getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        final OperationResult createPatternResult = workspaceExtension.createPattern(workerContext, dataToCollect.getType(),
                dataToCollect.getPattern(), dataToCollect.getFilter());

        getInteraction().processCreateResult(createPatternResult);
    }
}
