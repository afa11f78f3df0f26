/*
 * Wizard that builds a new C/C++ compiler definition. One CompilerDefinitionModel is created per
 * wizard and shared by every page, so each page reads values left by earlier ones. Pages are added
 * in a fixed order, and the C++ and C include and options pages get predicates that skip them
 * based on the model's language flags. Finishing requires both the pages and the model to be
 * complete; performFinish then runs a CreateCompilerDefinitionCommand whose Interaction hands it
 * the model and passes on its result.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateCompilerDefinitionCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

final class NewCPlusPlusCompilerDefinitionWizard extends NonLazySonargraphWizard
{
    private final CompilerDefinitionModel m_model = new CompilerDefinitionModel();

    private final ISoftwareSystemProvider m_softwareSystemProvider;

    NewCPlusPlusCompilerDefinitionWizard(final ISoftwareSystemProvider provider)
    {
        super("Create New Compiler Definition");
        assert provider != null : "Parameter 'provider' of method 'NewCPlusPlusCompilerDefinitionWizard' must not be null";
        m_softwareSystemProvider = provider;
    }

    @Override
    public void addPages()
    {
        final Installation installation = m_softwareSystemProvider.getInstallation();

        addPage(new SelectCxxConfigFilePage("PAGE_1", installation, m_model));
        addPage(new CompilerPropertiesPage("PAGE_2", installation, m_model));
        addPage(new CompilerCompatibilityPage("PAGE_3", m_model));
        addPage(new CPlusPlusCompatibilityPage("PAGE_4", m_model));
        addPage(new CCompatibilityPage("PAGE_5", m_model));
        // The C++ include and options pages are skipped when C++ is not allowed.
        addPage(new IncludePage("CPP_INCUDES", "Define C++ specific implicit system include directories", m_model, m_model.getCppModel(),
                m -> !m.isAllowCpp()));
        addPage(new OptionsPage("CPP_OPTION", "Define C++ specific options and predefined macros", m_model, m_model.getCppModel(),
                m -> !m.isAllowCpp()));
        // The C pages are skipped when isAllCpp holds or C is not allowed; with both languages
        // allowed and isAllCpp false, all four pages are shown.
        addPage(new IncludePage("C_INCLUDES", "Define C specific implicit system include directories", m_model, m_model.getcModel(),
                m -> m.isAllCpp() || !m.isAllowC()));
        addPage(new OptionsPage("C_OPTION", "Define C specific options and predefined macros", m_model, m_model.getcModel(),
                m -> m.isAllCpp() || !m.isAllowC()));
        addPage(new ActivationPage("ACTIVATION", m_model));
    }

    @Override
    public boolean canFinish()
    {
        // Both conditions must hold, so pages that report complete are not enough on their own.
        final boolean canFinish = super.canFinish() && m_model.isComplete();
        return canFinish;
    }

    /**
     * Callback that the command uses to get its input and to report its result.
     */
    private class Interaction implements CreateCompilerDefinitionCommand.IInteraction
    {
        @Override
        public void processOperationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public void collect(final CreateCompilerDefinitionCommand.CreateCompilerDefinitionData data)
        {
            // Hands over the shared model itself, as the pages filled it in.
            data.setModel(m_model);
        }
    }

    @Override
    public boolean performFinish()
    {
        assert m_model.isComplete() : "compiler definition model is incomplete";
        final Command cmd = new CreateCompilerDefinitionCommand(m_softwareSystemProvider, new Interaction());
        UserInterfaceAdapter.getInstance().run(cmd);
        // Returning true right after handing the command to UserInterfaceAdapter.run closes the
        // wizard; the command's result goes on through processOperationResult.
        return true;
    }
}
