/*
 * Single-page wizard that creates a modifiable model. addPages builds the page from the open
 * system's virtual models and its name validator, preselecting the base model given to the
 * constructor. performFinish runs a CreateModifiableModelCommand whose interaction, when it
 * collects data, copies the name, description, set-as-current flag and base model from that page.
 * addPages must therefore run before finish, because collect reads m_page.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CreateModifiableModelCommand;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IVirtualModelProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class ModifiableModelWizard extends NonLazySonargraphWizard
{
    private final VirtualModel m_basedOn;
    /**
     * Null until addPages runs.
     */
    private CreateModifiableModelWizardPage m_page;

    /**
     * Inner (non-static) class so that collect can read the enclosing wizard's page.
     */
    final class CreateModifiableModelInteraction extends StandardCommandInteraction implements CreateModifiableModelCommand.ICreateInteraction
    {
        @Override
        public void processCreateResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateResult' must not be null";
            UserInterfaceAdapter.getInstance().process(result);
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public boolean collect(final CreateModifiableModelCommand.CreateModifiableModelData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // The page exists once addPages has run, which happens before the wizard can finish.
            assert m_page != null : "Parameter 'm_page' of method 'collect' must not be null";

            data.setModelName(m_page.getElementName());
            data.setDescription(m_page.getElementDescription());
            // setModel returns the "Set as current model" checkbox state.
            data.setModel(m_page.setModel());
            // The page stays incomplete while this is null, since its completion check requires a
            // base model.
            data.setBasedOn(m_page.getBasedOn());
            return true;
        }

    }

    public ModifiableModelWizard(final VirtualModel basedOn)
    {
        super("New Model");
        assert basedOn != null : "Parameter 'basedOn' of method 'ModifiableModelWizard' must not be null";

        m_basedOn = basedOn;
    }

    @Override
    public int getPreferredWidth()
    {
        return 150;
    }

    @Override
    public int getPreferredHeight()
    {
        return 300;
    }

    @Override
    public int getMinimumWidth()
    {
        return 150;
    }

    @Override
    public int getMinimumHeight()
    {
        return 100;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Requires an opened system; the page needs that system's virtual models and name
        // validator.
        assert provider.hasSoftwareSystem() : "No system available";
        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();

        final IVirtualModelProvider virtualModelProvider = softwareSystem.getExtension(IVirtualModelProvider.class);

        m_page = new CreateModifiableModelWizardPage(virtualModelProvider.getModifiableModelNameValidator(),
                softwareSystem.getUniqueExistingChild(Files.class).getVirtualModels(), m_basedOn);
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final CreateModifiableModelCommand createCommand = new CreateModifiableModelCommand(provider,
                    new CreateModifiableModelInteraction());
            // The command's outcome reaches the user through the interaction's
            // processCreateResult, not through this method's return value.
            UserInterfaceAdapter.getInstance().run(createCommand, new CommandResultConsumer()
            {
                @Override
                public void consume(final CommandException exception)
                {
                    super.consume(exception);
                }
            });
            // Returns true once the command has been handed off, whatever its outcome; false keeps
            // the wizard open.
            return true;
        }
        return false;
    }
}
