/*
 * Updates the software system's authors and their aliases with values gathered by an interaction.
 * internalRun lets collect fill a data object, then passes the alias map and the author collection
 * to the authors extension together with a fresh OperationResult named for the update. The
 * interaction hears back only when that result is a failure; a successful update reports nothing.
 * The command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IAuthorsExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.Map;

public final class UpdateAuthorsCommand extends SoftwareSystemBasedCommand<UpdateAuthorsCommand.IInteraction>
{
    /**
     * setData stores both arguments as given, by reference. It must be called in collect before
     * internalRun reads them, since the private getters assert that both are set.
     */
    public final static class UpdateAuthorsData implements ICommandInteractionData
    {
        private Collection<String> m_authors;
        private Map<String, String> m_aliasesMap;

        public void setData(Map<String, String> aliases, Collection<String> authors)
        {
            assert aliases != null : "Parameter 'aliases' of method 'setData' must not be  null";
            assert authors != null : "Parameter 'authors' of method 'setData' must not be null";
            m_aliasesMap = aliases;
            m_authors = authors;
        }

        private Map<String, String> getAliasesMap()
        {
            assert m_aliasesMap != null;
            return m_aliasesMap;
        }

        private Collection<String> getAuthors()
        {
            assert m_authors != null;
            return m_authors;
        }
    }

    public interface IInteraction extends ICommandInteractionWithResult
    {
        /**
         * Fills the data with aliases and authors and returns true; false cancels the command
         * before the extension is touched.
         */
        boolean collect(UpdateAuthorsData data);
    }

    public UpdateAuthorsCommand(ISoftwareSystemProvider model, IInteraction interaction)
    {
        super(model, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.UPDATE_AUTHORS;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final UpdateAuthorsData data = new UpdateAuthorsData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final OperationResult result = new OperationResult("Updating Authors");
        getController().getSoftwareSystem().getExtension(IAuthorsExtension.class).updateAuthorsAndAliases(result,
                data.getAliasesMap(), data.getAuthors());
        // Only failures reach processResult, so a successful update gives the interaction no
        // callback at all.
        if (result.isFailure())
        {
            getInteraction().processResult(result);
        }
    }
}
