/*
 * Shows one checkbox per C++ language option of the compiler definition model and keeps the
 * checkboxes in step with the model. Each checkbox writes its flag into the model, and most then
 * call modelChanged. modelChanged reads every flag back into the checkboxes, greys out the dialect
 * boxes when C++ support is off, and refreshes the wizard buttons. The same resync runs each time
 * the page becomes visible, so the boxes show the model's current state.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;

import org.eclipse.swt.widgets.Composite;

public final class CPlusPlusCompatibilityPage extends CompilerDefinitionWizardPage
{
    private CustomCheckbox m_allowCpp;
    private CustomCheckbox m_allCpp;
    private CustomCheckbox m_cpp03;
    private CustomCheckbox m_cpp11;
    private CustomCheckbox m_cpp14;
    private CustomCheckbox m_cpp17;
    private CustomCheckbox m_cpp20;
    private CustomCheckbox m_cfront21;
    private CustomCheckbox m_cfront30;
    private CustomCheckbox m_isEnabledExceptionHandling;

    public CPlusPlusCompatibilityPage(String pageName, CompilerDefinitionModel model)
    {
        super(pageName, "Select supported C++ standards", model);
    }

    protected void createContent(Composite parent)
    {
        m_allowCpp = new CustomCheckbox(parent, "Compiler supports C++:", true, enabled -> {
            // Turning C++ support off goes through modelChanged, which disables the dependent
            // dialect boxes while their stored values stay in the model.
            m_model.setAllowCpp(enabled);
            modelChanged();
        });
        m_allCpp = new CustomCheckbox(parent, "Parse .c files as C++:", true, enabled -> {
            // Unlike the other boxes, this one skips modelChanged and only refreshes the wizard
            // buttons, so no other checkbox is re-read after it changes.
            m_model.setAllCpp(enabled);
            getWizard().getContainer().updateButtons();
        });
        m_cpp03 = new CustomCheckbox(parent, "Enable C++ 03 compatibility:", true, enabled -> {
            m_model.setCpp03(enabled);
            modelChanged();
        });
        m_cpp11 = new CustomCheckbox(parent, "Enable C++ 11 features:", true, enabled -> {
            m_model.setCpp11(enabled);
            modelChanged();
        });
        m_cpp14 = new CustomCheckbox(parent, "Enable C++ 14 features:", true, enabled -> {
            m_model.setCpp14(enabled);
            modelChanged();
        });
        m_cpp17 = new CustomCheckbox(parent, "Enable C++ 17 features:", true, enabled -> {
            m_model.setCpp17(enabled);
            modelChanged();
        });
        m_cpp20 = new CustomCheckbox(parent, "Enable C++ 20 features:", true, enabled -> {
            m_model.setCpp20(enabled);
            modelChanged();
        });
        m_cfront21 = new CustomCheckbox(parent, "Enable CFront 2.1 compatibility:", true, enabled -> {
            m_model.setCfront21(enabled);
            modelChanged();
        });
        m_cfront30 = new CustomCheckbox(parent, "Enable CFront 3.0 compatibility:", true, enabled -> {
            m_model.setCfront30(enabled);
            modelChanged();
        });
        m_isEnabledExceptionHandling = new CustomCheckbox(parent, "Exception handling enabled:", true, enabled -> {
            m_model.setEnableExceptionHandling(enabled);
            modelChanged();
        });
    }

    private void modelChanged()
    {
        // Every selection is re-read from the model rather than kept from the widget, so any value
        // the model holds after a setter shows up here.
        final boolean enabled = m_model.isAllowCpp();

        m_allowCpp.setSelection(enabled);
        m_allCpp.setSelection(m_model.isAllCpp());
        m_cpp03.setSelection(m_model.isCpp03());
        m_cpp11.setSelection(m_model.isCpp11());
        m_cpp14.setSelection(m_model.isCpp14());
        m_cpp17.setSelection(m_model.isCpp17());
        m_cpp20.setSelection(m_model.isCpp20());
        m_cfront21.setSelection(m_model.isCfront21());
        m_cfront30.setSelection(m_model.isCfront30());
        m_isEnabledExceptionHandling.setSelection(m_model.isEnableExceptionHandling());

        // Only the dialect and compatibility boxes follow the C++ switch. The switch itself and
        // exception handling stay enabled, so with C++ off the exception box can still be toggled.
        m_allCpp.setEnabled(enabled);
        m_cpp03.setEnabled(enabled);
        m_cpp11.setEnabled(enabled);
        m_cpp14.setEnabled(enabled);
        m_cpp17.setEnabled(enabled);
        m_cpp20.setEnabled(enabled);
        m_cfront21.setEnabled(enabled);
        m_cfront30.setEnabled(enabled);

        // The container asks the pages for their state again, so the wizard's navigation buttons
        // reflect the new model.
        getContainer().updateButtons();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            modelChanged();
        }
        super.setVisible(visible);
    }
}
