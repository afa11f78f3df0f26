/*
 * Edits the Microsoft, GNU and Clang compatibility settings of the compiler definition model, each
 * as a checkbox plus a version text field. Each checkbox stores its mode and rewrites its version
 * field from the model, and each text field stores its input in the model. Each version validator
 * applies its regex only while its own checkbox is selected. isPageComplete requires all three
 * fields to be valid, and every change pushes that result into setPageComplete. setVisible copies
 * the model into the widgets when the page is shown.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.core.foundation.common.base.RegexValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class CompilerCompatibilityPage extends CompilerDefinitionWizardPage
{
    private CustomCheckbox m_microsoftButton;
    private CustomCheckbox m_gnuButton;
    private CustomCheckbox m_clangButton;

    private ValidatingTextWidget m_microsoftVersion;
    private ValidatingTextWidget m_gnuVersion;
    private ValidatingTextWidget m_clangVersion;

    public CompilerCompatibilityPage(String pageName, CompilerDefinitionModel model)
    {
        super(pageName, "Compiler Compatibility", model);
    }

    protected void createContent(Composite composite)
    {
        m_microsoftButton = new CustomCheckbox(composite, "Enable Microsoft compatibility:", true, b -> {
            m_model.setMicrosoftMode(b);
            // The version text is set again after the mode flip, so the field is refilled from the
            // model while its validator now sees the new checkbox state.
            m_microsoftVersion.setText(m_model.getMicrosoftVersion());
            // Completion is pushed explicitly because isPageComplete is a computed check across
            // all three fields, not a stored flag.
            setPageComplete(isPageComplete());
        });
        final Label microsoftLabel = new Label(composite, SWT.NONE);
        microsoftLabel.setText("Value of _MSC_VER:");
        // The pattern describes three or four digits with no leading zero, e.g. '1920' or '191'.
        m_microsoftVersion = new ValidatingTextWidget(composite, new RegexValidator("[1-9][0-9][0-9][0-9]?") {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // With Microsoft mode off the regex is skipped, and the result depends only on
                // whether the new text differs from the current text.
                if (!m_microsoftButton.getSelection())
                {
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                }
                return super.isValid(currentInput, newInput);
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Every edit updates the model and then recomputes completion across all three
                // fields.
                m_model.setMicrosoftVersion(input);
                setPageComplete(isPageComplete());
            }
        });

        m_gnuButton = new CustomCheckbox(composite, "Enable Gnu compatibility:", true, b -> {
            m_model.setGnuMode(b);
            m_gnuVersion.setText(m_model.getGnuVersion());
            setPageComplete(isPageComplete());
        });
        final Label gnuLabel = new Label(composite, SWT.NONE);
        gnuLabel.setText("Gcc version (e.g. '3.8.1'):");
        // Three dot-separated numbers such as '3.8.1', where the first number has no leading
        // zero.
        m_gnuVersion = new ValidatingTextWidget(composite, new RegexValidator("[1-9][0-9]*\\.[0-9]+\\.[0-9]+") {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The check reads the live checkbox, so toggling GNU mode changes which rule
                // applies the next time this field is validated.
                if (!m_gnuButton.getSelection())
                {
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                }
                return super.isValid(currentInput, newInput);
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                m_model.setGnuVersion(input);
                setPageComplete(isPageComplete());
            }
        });

        m_clangButton = new CustomCheckbox(composite, "Enable CLang compatibility:", true, b -> {
            m_model.setClangMode(b);
            m_clangVersion.setText(m_model.getClangVersion());
            setPageComplete(isPageComplete());
        });
        final Label clangLabel = new Label(composite, SWT.NONE);
        clangLabel.setText("CLang version (e.g. '7.0.1'):");
        // Same three-part version pattern as the gcc field, e.g. '7.0.1'.
        m_clangVersion = new ValidatingTextWidget(composite, new RegexValidator("[1-9][0-9]*\\.[0-9]+\\.[0-9]+") {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                if (!m_clangButton.getSelection())
                {
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                }
                return super.isValid(currentInput, newInput);
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                m_model.setClangVersion(input);
                setPageComplete(isPageComplete());
            }
        });
    }

    public boolean isPageComplete()
    {
        // All three fields must pass. For a mode that is off, validity comes from the
        // checkbox-aware validator above rather than from the regex.
        if (!m_microsoftVersion.isValid() || !m_gnuVersion.isValid() || !m_clangVersion.isValid())
        {
            return false;
        }
        return true;
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Each checkbox is set before its text, so the validator already sees the model's mode
            // when the text is applied.
            m_microsoftButton.setSelection(m_model.isMicrosoftMode());
            m_microsoftVersion.setText(m_model.getMicrosoftVersion());
            m_gnuButton.setSelection(m_model.isGnuMode());
            m_gnuVersion.setText(m_model.getGnuVersion());
            m_clangButton.setSelection(m_model.isClangMode());
            m_clangVersion.setText(m_model.getClangVersion());
            setPageComplete(isPageComplete());
        }
        super.setVisible(visible);
    }
}
