/*
 * Adds elements chosen through the interaction to the script runner of the current system. Each
 * run creates a fresh AddData and lets the interaction's collect call fill it. Only if collect
 * returns true are the gathered elements passed to the Groovy extension's addToScriptRunner. The
 * operation result then goes back through processAddResult. If collect returns false, the system
 * is not changed and nothing is reported.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class AddScriptConfigToScriptRunnerCommand extends SoftwareSystemBasedCommand<AddScriptConfigToScriptRunnerCommand.IAddInteraction>
{
    /**
     * The command calls these in a fixed order: collect first, then processAddResult, and the
     * second only when collect returned true.
     */
    public interface IAddInteraction extends ICommandInteraction
    {
        boolean collect(AddData data);

        void processAddResult(OperationResult result);
    }

    public static final class AddData implements ICommandInteractionData
    {
        /**
         * Grows through repeated addElements calls. Duplicates are not filtered, so an element
         * added twice is passed on twice.
         */
        private final List<Element> m_elements = new ArrayList<>();

        public void addElements(List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";
            m_elements.addAll(elements);
        }

        /**
         * Package-private, so code in this package such as internalRun reads the gathered
         * elements. It returns the live list, not a copy.
         */
        List<Element> getElements()
        {
            return m_elements;
        }

    }

    public AddScriptConfigToScriptRunnerCommand(final ISoftwareSystemProvider systemProvider, final IAddInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ADD_SCRIPT_CONFIG_TO_SCRIPT_RUNNER;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final AddData data = new AddData();
        if (getInteraction().collect(data))
        {
            // AddData starts empty, and only addElements asserts on its input. If collect returns
            // true without adding anything, an empty list is passed to the extension.
            final OperationResult result = getController().getSoftwareSystem().getExtension(IGroovyExtension.class).addToScriptRunner(workerContext, data.getElements());
            getInteraction().processAddResult(result);
        }
    }
}
