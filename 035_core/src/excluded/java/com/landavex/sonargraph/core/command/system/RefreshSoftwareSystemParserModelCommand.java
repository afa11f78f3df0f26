/*
 * Runs a silent, modal and cancelable refresh of the parser model from module deltas. runInContext
 * creates an empty RefreshData and lets the interaction fill it with deltas, refresh options and
 * an optional file path listener. Only if the interaction returns true are those three values
 * handed to the provider's applyModuleDeltas, and the resulting OperationResult is then passed to
 * reportResult. When collection returns false, the provider is not called and no result is
 * reported. The command declares itself not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InteractiveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RefreshSoftwareSystemParserModelCommand
        extends InteractiveSoftwareSystemCommand<RefreshSoftwareSystemParserModelCommand.RefreshInteraction>
{
    public static final class RefreshData implements CommandData
    {
        /**
         * Deltas are appended in call order and duplicates are kept; the getter hands out this
         * same list rather than a copy.
         */
        private final List<ModuleDelta> moduleDeltas = new ArrayList<>();
        /**
         * A set, so an option passed in more than one setFlags call is stored once.
         */
        private final Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions = new HashSet<>();
        /**
         * Stays null unless setFilePathListener is called, and is then passed to the provider as
         * null.
         */
        private IFilePathListener filePathListener;

        public void addModuleDeltas(List<ModuleDelta> moduleDeltas)
        {
            // Null or empty lists are rejected only when assertions are enabled; otherwise a null
            // list fails in addAll and an empty one adds nothing.
            assert moduleDeltas != null && moduleDeltas.size() > 0 : "Parameter 'moduleDeltas' of method 'addModuleDeltas' must not be empty";
            this.moduleDeltas.addAll(moduleDeltas);
        }

        /**
         * Each call adds to the options already set rather than replacing them: setFlags(A)
         * followed by setFlags(A, B) leaves {A, B}.
         */
        public void setFlags(ISoftwareSystemProvider.RefreshOption... option)
        {
            assert option != null : "Parameter 'option' of method 'setFlags' must not be null";
            refreshOptions.addAll(Arrays.asList(option));
        }

        public void setFilePathListener(IFilePathListener listener)
        {
            this.filePathListener = listener;
        }

        /**
         * Read-only view for runInContext: callers cannot change the options through it, but later
         * setFlags calls still show through.
         */
        Set<ISoftwareSystemProvider.IRefreshOption> getRefreshOptions()
        {
            return Collections.unmodifiableSet(refreshOptions);
        }

        List<ModuleDelta> getModuleDeltas()
        {
            return this.moduleDeltas;
        }

        IFilePathListener getFilePathListener()
        {
            return this.filePathListener;
        }
    }

    public static interface RefreshInteraction extends AbstractOpenCommand.OpenCommandInteraction
    {
        /**
         * Fills the given data and returns whether the refresh should go ahead; false ends the run
         * without any provider call.
         */
        boolean collectRefreshData(RefreshData data);

        /**
         * Called only after applyModuleDeltas has run, with its result.
         */
        void reportResult(OperationResult result);

    }

    public RefreshSoftwareSystemParserModelCommand(ISoftwareSystemProvider provider, RefreshInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM_PARSER_MODEL_WITH_DELTA;
    }

    @Override
    public boolean isSilent()
    {
        return true;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // A new RefreshData for every run, so nothing collected in an earlier run carries over.
        final RefreshData refreshData = new RefreshData();
        if (getInteraction().collectRefreshData(refreshData))
        {
            // Passes the live delta list, the read-only option view and the listener, which may be
            // null.
            final OperationResult result = getProvider().applyModuleDeltas(workerContext, refreshData.getModuleDeltas(),
                    refreshData.getRefreshOptions(), refreshData.getFilePathListener());
            getInteraction().reportResult(result);
        }
    }
}
