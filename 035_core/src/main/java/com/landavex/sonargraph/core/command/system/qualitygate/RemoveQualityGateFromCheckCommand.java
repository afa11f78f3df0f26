/*
 * Removes quality gate checking for a set of elements. internalRun lets collect add elements to a
 * RemoveData. When collect returns true, it passes the accumulated list to removeFromCheck on the
 * system's IQualityGateExtension and then hands the OperationResult to processRemoveResult.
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

public final class RemoveQualityGateFromCheckCommand
        extends SoftwareSystemBasedCommand<RemoveQualityGateFromCheckCommand.IRemoveInteraction>
{
    /**
     * Holds the elements in one list created up front, so the list is never null and starts empty.
     */
    public static final class RemoveData implements ICommandInteractionData
    {
        private final List<Element> m_elements;

        public RemoveData()
        {
            m_elements = new ArrayList<>();
        }

        /**
         * Each call appends the whole argument, and repeated calls keep adding, so an element
         * given twice appears twice. The assertion rejects a null or empty argument only when
         * assertions are enabled.
         */
        public void addElements(List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addElements' must not be empty";
            m_elements.addAll(elements);
        }

        /**
         * Package-private, so only code in this package, such as internalRun, can read the list.
         * It returns the backing list itself, not a copy.
         */
        List<Element> getElements()
        {
            return m_elements;
        }
    }

    public interface IRemoveInteraction extends ICommandInteraction
    {
        boolean collect(RemoveData data);

        void processRemoveResult(OperationResult result);
    }

    public RemoveQualityGateFromCheckCommand(ISoftwareSystemProvider softwareSystemProvider, IRemoveInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REMOVE_QUALITY_GATE_FROM_CHECK;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final RemoveData data = new RemoveData();
        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            final OperationResult result = extension.removeFromCheck(workerContext, data.getElements());
            getInteraction().processRemoveResult(result);
        }
    }
}
