/*
 * Sets the analyzer execution level of the current software system, using a level supplied by an
 * interaction. internalRun creates an empty data object and hands it to the interaction's collect
 * method to be filled. Only if collect returns true is the collected level passed to the
 * controller. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class SetAnalyzerExecutionLevelCommand extends SonargraphCommand
{
    /**
     * Carries the level chosen by the interaction into internalRun. setLevel must be called inside
     * collect before geLevel reads it, because geLevel asserts that the field is no longer null.
     */
    public final static class SetAnalyzerExecutionLevelData implements ICommandInteractionData
    {
        private AnalyzerExecutionLevel m_level;

        SetAnalyzerExecutionLevelData()
        {
            //Instances are only created within this package
        }

        public void setLevel(AnalyzerExecutionLevel level)
        {
            assert level != null : "Parameter 'level' of method 'setLevel' must not be null";
            m_level = level;
        }

        AnalyzerExecutionLevel geLevel()
        {
            assert m_level != null : "'m_level' of method 'geLevel' must not be null";
            return m_level;
        }
    }

    public interface ISetAnalyzerExecutionLevelInteraction extends ICommandInteraction
    {
        /**
         * Fills the data with a level and returns true to go on; returning false cancels the
         * command without changing anything.
         */
        boolean collect(SetAnalyzerExecutionLevelData data);
    }

    private final ISetAnalyzerExecutionLevelInteraction m_interaction;

    public SetAnalyzerExecutionLevelCommand(ISoftwareSystemProvider model, ISetAnalyzerExecutionLevelInteraction interaction)
    {
        super(model);
        assert interaction != null : "Parameter 'interaction' of method 'SetAnalyzerExecutionLevelCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SET_ANALYZER_EXECUTION_LEVEL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SetAnalyzerExecutionLevelData data = new SetAnalyzerExecutionLevelData();
        // A false result means the interaction was cancelled, so the controller is never called
        // and the level stays as it was.
        if (!m_interaction.collect(data))
        {
            return;
        }

        getController().setAnalyzerExecutionLevel(data.geLevel());
    }
}
