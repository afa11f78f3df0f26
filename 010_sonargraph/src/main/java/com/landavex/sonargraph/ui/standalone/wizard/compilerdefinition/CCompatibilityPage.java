/*
 * Wizard page for the C language standards of a compiler definition. Each checkbox writes its flag
 * into the shared model, and then every box is redrawn from the model. The standard checkboxes can
 * be used only while "Compiler supports C" is set. The page is skipped whenever the model says .c
 * files are parsed as C++.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;

import org.eclipse.swt.widgets.Composite;

public final class CCompatibilityPage extends CompilerDefinitionWizardPage
{
    private CustomCheckbox m_allowCButton;
    private CustomCheckbox m_c89;
    private CustomCheckbox m_c99;
    private CustomCheckbox m_c11;

    public CCompatibilityPage(String pageName, CompilerDefinitionModel model)
    {
        super(pageName, "Select supported C standards", model);
    }

    @Override
    protected boolean skip()
    {
        //skip this page if the standard .c files are to be parsed as C++ or allCpp checkbox has been checked;
        //this method only returns false if m_model.isAllCpp() returns false
        //and the superclass implementation returns false
        if (m_model.isAllCpp() || super.skip())
        {
            return true;
        }

        return false;
    }

    protected void createContent(Composite parent)
    {
        // Each callback first writes its flag into the model and then calls modelChanged, so all
        // four boxes show the model's state rather than just the box that was clicked.
        m_allowCButton = new CustomCheckbox(parent, "Compiler supports C:", true, enabled -> {
            m_model.setAllowC(enabled);
            modelChanged();
        });
        m_c89 = new CustomCheckbox(parent, "Enable C 89 language standard:", true, enabled -> {
            m_model.setC89(enabled);
            modelChanged();
        });
        m_c99 = new CustomCheckbox(parent, "Enable C 99 language standard:", true, enabled -> {
            m_model.setC99(enabled);
            modelChanged();
        });
        m_c11 = new CustomCheckbox(parent, "Enable C 2011 language standard:", true, enabled -> {
            m_model.setC11(enabled);
            modelChanged();
        });
    }

    /**
     * Copies every flag from the model into its checkbox. It then enables or disables the three
     * standard boxes according to allowC; for example, clearing "Compiler supports C" greys out C
     * 89/99/2011 but keeps their stored values. Finally the wizard buttons are refreshed.
     */
    private void modelChanged()
    {
        final boolean enabled = m_model.isAllowC();

        m_allowCButton.setSelection(enabled);
        m_c89.setSelection(m_model.isC89());
        m_c99.setSelection(m_model.isC99());
        m_c11.setSelection(m_model.isC11());

        m_c89.setEnabled(enabled);
        m_c99.setEnabled(enabled);
        m_c11.setEnabled(enabled);

        getContainer().updateButtons();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The model is shared with the other pages, so the boxes are rebuilt from it every
            // time this page appears.
            modelChanged();
        }
        super.setVisible(visible);
    }
}
