/*
 * Creates or edits a pattern-based ignore filter for cycles on the current software system.
 * internalRun lets the interaction fill a fresh PatternBasedCycleIgnoreFilterData and returns
 * early if collectData reports false. Otherwise it passes the worker context, the data's ignore
 * definition and the data object itself to the issue extension, then hands the result to process.
 * Unlike the resolution commands, this class adds no enablement check of its own.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

/**
 * Declared non-final, unlike the other commands here, so it can be subclassed.
 */
public class CreateOrEditPatternBasedCycleIgnoreFilterCommand
        extends SoftwareSystemBasedCommand<CreateOrEditPatternBasedCycleIgnoreFilterCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collectData(PatternBasedCycleIgnoreFilterData data);

        void process(final OperationResult result);
    }

    public CreateOrEditPatternBasedCycleIgnoreFilterCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_OR_EDIT_PATTERN_BASED_CYCLE_IGNORE_FILTER;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final PatternBasedCycleIgnoreFilterData ignoreData = new PatternBasedCycleIgnoreFilterData();

        // On false the run ends before the extension is looked up, and process is never called.
        if (!getInteraction().collectData(ignoreData))
        {
            return;
        }

        final IIssueExtension issueExtension = getController().getSoftwareSystem().getExtension(IIssueExtension.class);
        // The ignore definition is passed both on its own and inside ignoreData; whether a filter
        // is created or edited is decided by the extension, not here.
        final OperationResult result = issueExtension.createOrEditPatternBasedCycleIgnoreFilter(context,
                ignoreData.getIgnoreDefinition(), ignoreData);
        getInteraction().process(result);
    }
}
