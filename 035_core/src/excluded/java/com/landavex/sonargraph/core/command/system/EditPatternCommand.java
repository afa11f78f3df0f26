/*
 * Command that replaces the text of an existing filter pattern. A fresh data holder goes to the
 * interaction, which supplies the original Pattern and the new text. If the interaction reports no
 * data, the run ends without output; otherwise the current system's workspace controller updates
 * the pattern and the interaction shows the OperationResult. internalRun is final, so subclasses
 * cannot change this sequence.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class EditPatternCommand extends SoftwareSystemBasedCommand<EditPatternCommand.Interaction>
{
    public interface Interaction extends CommandInteraction
    {
        boolean requestData(EditPatternData data);

        void showResult(OperationResult result);
    }

    public final static class EditPatternData implements CommandData
    {
        private Pattern originalPattern;
        private String newPattern;

        /**
         * The constructor is package-private, so only this package creates holders; the
         * interaction fills them through setPatterns.
         */
        EditPatternData()
        {
        }

        /**
         * Both values are set in one call, so a filled holder always pairs the new text with the
         * pattern it replaces.
         */
        public void setPatterns(Pattern originalPattern, String newPattern)
        {
            assert originalPattern != null : "Parameter 'originalPattern' of method 'setData' must not be null";
            assert newPattern != null : "Parameter 'newPattern' of method 'setData' must not be null";
            this.originalPattern = originalPattern;
            this.newPattern = newPattern;
        }

        String getNewPattern()
        {
            assert newPattern != null : "'m_newPattern' of method 'getNewPattern' must not be null";
            return newPattern;
        }

        Pattern getOriginalPattern()
        {
            assert originalPattern != null : "Parameter 'm_originalPattern' of method 'getOriginalPattern' must not be null";
            return originalPattern;
        }
    }

    public EditPatternCommand(ISoftwareSystemProvider provider, EditPatternCommand.Interaction interaction)
    {
        super(provider, interaction);
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        final EditPatternData data = new EditPatternData();

        // A false return leaves the workspace untouched and shows no result.
        boolean hasData = getInteraction().requestData(data);
        if (!hasData)
        {
            return;
        }

        // The controller is looked up on every run rather than cached, and the worker context of
        // this run is passed on to updatePattern.
        final WorkspaceController workspaceController = getProvider().getSoftwareSystem().getExtension(WorkspaceController.class);
        final OperationResult result = workspaceController.updatePattern(workerContext, data.getOriginalPattern(), data.getNewPattern());
        getInteraction().showResult(result);
    }
}
