/*
 * Adds elements to the quality gate check. The interaction fills an AddData with elements, and if
 * collect returns true the list goes, with the worker context, to addToCheck on the software
 * system's IQualityGateExtension. The resulting OperationResult is then passed to
 * processAddResult. Elements build up in one list across addElements calls.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class AddQualityGateToCheckCommand extends SoftwareSystemBasedCommand<AddQualityGateToCheckCommand.IAddInteraction>
{
    public static interface IAddInteraction extends ICommandInteraction
    {
        boolean collect(AddData data);

        void processAddResult(OperationResult result);
    }

    public static final class AddData implements ICommandInteractionData
    {
        /**
         * Final and created empty, so getElements never returns null; if collect adds nothing, the
         * list stays empty.
         */
        private final List<Element> m_elements = new ArrayList<>();

        /**
         * Appends rather than replaces: calls with [a] and then [b] give [a, b], and duplicates
         * are kept. The assert rejects null or empty input.
         */
        public void addElements(List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";
            m_elements.addAll(elements);
        }

        /**
         * Returns the live list, not a copy.
         */
        List<Element> getElements()
        {
            return m_elements;
        }
    }

    public AddQualityGateToCheckCommand(ISoftwareSystemProvider controller, IAddInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ADD_QUALITY_GATE_TO_CHECK;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final AddData data = new AddData();

        // On false, addToCheck is not called and processAddResult is skipped.
        if (getInteraction().collect(data))
        {
            final OperationResult result = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class).addToCheck(workerContext,
                    data.getElements());
            getInteraction().processAddResult(result);
        }
    }

}
