/*
 * Runs the C,C++ action that attaches chosen components to a module. The interaction fills an
 * AssignUnboundComponentsData with the components and the target module. Only when its collect
 * call returns true are both handed to the IComponentAssignmentExtension of the current software
 * system. The OperationResult from that extension goes back to the same interaction, so collect
 * always comes before processOperationResult, and processOperationResult is skipped when collect
 * declines.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.IComponentAssignmentExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import java.util.List;

public final class AssignUnboundComponentsToModuleCommand extends SoftwareSystemBasedCommand<AssignUnboundComponentsToModuleCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        void processOperationResult(OperationResult result);

        /**
         * Returning false cancels the run, so internalRun then assigns nothing and reports
         * nothing.
         */
        boolean collect(AssignUnboundComponentsData data);
    }

    public final static class AssignUnboundComponentsData implements ICommandInteractionData
    {
        private List<CppComponent> m_components;
        private CPlusPlusModule m_module;

        /**
         * Package-private so only the command reads it, and the assertion requires the interaction
         * to have set a non-empty list.
         */
        List<CppComponent> getComponents()
        {
            assert m_components != null && m_components.size() > 0;
            return m_components;
        }

        public void setComponents(List<CppComponent> components)
        {
            m_components = components;
        }

        /**
         * Public check for a chosen module, needed because getModule is package-private and
         * asserts that a module is set.
         */
        public boolean hasModule()
        {
            if (m_module != null)
            {
                return true;
            }
            return false;
        }

        CPlusPlusModule getModule()
        {
            assert m_module != null;
            return m_module;
        }

        public void setModule(CPlusPlusModule module)
        {
            m_module = module;
        }
    }

    public AssignUnboundComponentsToModuleCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.ASSIGN_UNBOUND_COMPONENTS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        AssignUnboundComponentsData data = new AssignUnboundComponentsData();

        if (getInteraction().collect(data))
        {
            IComponentAssignmentExtension ext = getController().getSoftwareSystem().getExtension(IComponentAssignmentExtension.class);
            // Both getters assert, so with assertions enabled a confirmed collect that left out
            // the components or the module fails here.
            OperationResult result = ext.assignComponentsToModule(workerContext, data.getComponents(), data.getModule());
            getInteraction().processOperationResult(result);
        }
    }
}
