/*
 * Replaces an existing filter pattern with new text through the workspace extension. Subclasses
 * only supply a command id, because internalRun is final. internalRun lets the interaction fill a
 * Data object with the original pattern and the new text. It passes both to the extension's
 * editPattern and hands the result to processEditResult. If collect returns false, the run ends
 * with nothing changed and nothing reported.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class EditFilterPatternCommand extends SoftwareSystemBasedCommand<EditFilterPatternCommand.IInteraction>
{
    public static interface IInteraction extends ICommandInteraction
    {
        boolean collect(Data data);

        void processEditResult(OperationResult result);
    }

    /**
     * Carries the interaction's choice to the command. The constructor is package-private, so only
     * this package creates instances, and the interaction can only fill them through setData.
     */
    public static final class Data implements ICommandInteractionData
    {
        Data()
        {
        }

        private Pattern m_originalPattern;
        private String m_newPattern;

        public void setData(final Pattern originalPattern, final String newPattern)
        {
            assert originalPattern != null : "Parameter 'originalPattern' of method 'setData' must not be null";
            assert newPattern != null : "Parameter 'newPattern' of method 'setData' must not be null";

            m_originalPattern = originalPattern;
            m_newPattern = newPattern;
        }

        /**
         * Package-private so that only the command reads the collected values; the assertion
         * catches a collect that returned true without calling setData.
         */
        String getNewPattern()
        {
            assert m_newPattern != null : "'m_newPattern' of method 'getNewPattern' must not be null";
            return m_newPattern;
        }

        Pattern getOriginalPattern()
        {
            assert m_originalPattern != null : "Parameter 'm_originalPattern' of method 'getOriginalPattern' must not be null";
            return m_originalPattern;
        }
    }

    public EditFilterPatternCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    protected final void internalRun(final IWorkerContext workerContext)
    {
        final Data data = new Data();
        // collect must call setData before returning true; otherwise the getters below fail their
        // assertions or return null.
        if (!getInteraction().collect(data))
        {
            return;
        }
        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IWorkspaceExtension extension = softwareSystem.getExtension(IWorkspaceExtension.class);
        final OperationResult editResult = extension.editPattern(workerContext, data.getOriginalPattern(), data.getNewPattern());
        getInteraction().processEditResult(editResult);
    }

}
