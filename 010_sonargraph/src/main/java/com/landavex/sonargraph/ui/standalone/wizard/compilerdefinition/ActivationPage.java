/*
 * Wizard page with one checkbox that asks whether the new compiler definition should be activated.
 * Ticking it writes straight into the shared model's activate flag, and showing the page sets the
 * checkbox from that flag again.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;

import org.eclipse.swt.widgets.Composite;

final class ActivationPage extends CompilerDefinitionWizardPage
{
    private static final String LABEL = "Activate new compiler definition:";

    private CustomCheckbox m_activateButton;

    ActivationPage(String pageName, CompilerDefinitionModel model)
    {
        super(pageName, "Do you want to activate the new compiler definition?", model);
    }

    protected void createContent(Composite composite)
    {
        // The setter reference means each toggle updates the model at once; there is no separate
        // apply step.
        m_activateButton = new CustomCheckbox(composite, LABEL, true, m_model::setActivate);
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Resyncs the checkbox from the model on every display, so changes made to the shared
            // model elsewhere show up here.
            m_activateButton.setSelection(m_model.isActivate());
        }

        super.setVisible(visible);
    }
}
