/*
 * Refreshes the software system's parser model from module deltas, asking an interaction for the
 * input first. internalRun creates an empty data holder and hands it to the interaction's collect
 * method, which fills in deltas, refresh options and an optional file path listener. Only if
 * collect returns true are those three values passed to the controller's refresh call. The
 * resulting OperationResult goes back to the same interaction through processRefreshResult. The
 * command reports progress, runs modal and cancelable, and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RefreshSoftwareSystemParserModelWithDeltaCommand
        extends SoftwareSystemBasedCommand<RefreshSoftwareSystemParserModelWithDeltaCommand.IRefreshSoftwareSystemParserModelWithDeltaInteraction>
{
    /**
     * Mutable holder that the interaction fills during collect; its getters are package-private,
     * so only code in this package reads the values back.
     */
    public static final class RefreshSoftwareSystemParserModelWithDeltaData implements ICommandInteractionData
    {
        private final List<ModuleDelta> m_moduleDeltas;
        /**
         * Held as a set, so an option added more than once is kept only once.
         */
        private final Set<ISoftwareSystemProvider.IRefreshOption> m_flags;
        /**
         * Stays null unless the interaction calls setListener; internalRun passes it to refresh
         * either way.
         */
        private IFilePathListener m_listener;

        public RefreshSoftwareSystemParserModelWithDeltaData()
        {
            m_moduleDeltas = new ArrayList<>();
            m_flags = new HashSet<>();
        }

        public void addModuleDeltas(List<ModuleDelta> moduleDeltas)
        {
            // A null or empty list fails here when assertions are enabled. Repeated calls append,
            // so deltas from several calls are all passed on in the order they were added.
            assert moduleDeltas != null && moduleDeltas.size() > 0 : "Parameter 'moduleDeltas' of method 'addModuleDeltas' must not be empty";
            m_moduleDeltas.addAll(moduleDeltas);
        }

        public void addOptions(ISoftwareSystemProvider.RefreshOption... option)
        {
            assert option != null : "Parameter 'option' of method 'setFlags' must not be null";
            // Accepts zero or more options, and with no arguments the set is left unchanged. The
            // parameter type is RefreshOption while the set holds IRefreshOption.
            m_flags.addAll(Arrays.asList(option));
        }

        public void setListener(IFilePathListener listener)
        {
            m_listener = listener;
        }

        Set<ISoftwareSystemProvider.IRefreshOption> getOptions()
        {
            // Read-only view, so the options cannot be changed through what is handed to refresh.
            return Collections.unmodifiableSet(m_flags);
        }

        List<ModuleDelta> getModuleDeltas()
        {
            // Returns the backing list itself rather than a read-only view, unlike getOptions.
            return m_moduleDeltas;
        }

        IFilePathListener getListener()
        {
            return m_listener;
        }
    }

    public interface IRefreshSoftwareSystemParserModelWithDeltaInteraction extends AbstractOpenCommand.IOpenInteraction
    {
        /**
         * @return true if input was collected successfully
         */
        boolean collect(RefreshSoftwareSystemParserModelWithDeltaData data);

        void processRefreshResult(OperationResult result);
    }

    public RefreshSoftwareSystemParserModelWithDeltaCommand(ISoftwareSystemProvider provider,
            IRefreshSoftwareSystemParserModelWithDeltaInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM_PARSER_MODEL_WITH_DELTA;
    }

    @Override
    public boolean providesProgress()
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
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final RefreshSoftwareSystemParserModelWithDeltaData refreshData = new RefreshSoftwareSystemParserModelWithDeltaData();
        // When collect returns false, nothing is refreshed and no result is reported.
        if (getInteraction().collect(refreshData))
        {
            final OperationResult result = getController().refresh(workerContext, refreshData.getModuleDeltas(), refreshData.getOptions(),
                    refreshData.getListener());
            getInteraction().processRefreshResult(result);
        }
    }
}
