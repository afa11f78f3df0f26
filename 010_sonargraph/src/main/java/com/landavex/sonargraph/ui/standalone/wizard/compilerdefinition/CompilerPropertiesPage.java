/*
 * Wizard page that collects a compiler definition's name, description, sizes of long, void* and
 * wchar_t, char signedness and variable-length-array support. Each change is written straight into
 * the shared CompilerDefinitionModel inherited as m_model. createContent builds the widgets once
 * and gives each one a callback that updates one model property. The name and description
 * callbacks also rerun validate to decide whether the page may be left. setVisible works the other
 * way: each time the page is shown, it copies the current model values back into the widgets, so
 * values set on earlier pages or earlier visits appear here.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Only the name and the description decide whether the page is complete; the combos and checkboxes
 * never block it.
 */
public final class CompilerPropertiesPage extends CompilerDefinitionWizardPage
{
    /**
     * Supplies the C/C++ installation extension that provides the validator for definition names;
     * it must not be null.
     */
    private final Installation m_installation;
    private ValidatingTextWidget m_name;
    private ValidatingTextWidget m_description;
    /**
     * These combos are read-only, so once a selection exists their text is always one of the
     * listed items, and the Integer.parseInt calls in the listeners never see free text.
     */
    private Combo m_pointerSizeCombo, m_longSizeCombo, m_wcharSizeCombo;
    private CustomCheckbox m_charIsUnsignedButton, m_vlaButton;

    public CompilerPropertiesPage(final String pageName, final Installation installation, final CompilerDefinitionModel model)
    {
        super(pageName, "Enter Basic Compiler Properties", model);
        assert installation != null : "Parameter 'installation' of method 'CompilerPropertiesPage' must not be null";
        m_installation = installation;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        // The extension is looked up on every call and is used here only to obtain the name
        // validator.
        final ICPlusPlusInstallationProvider ext = m_installation.getExtension(ICPlusPlusInstallationProvider.class);

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Compiler Definition Name:");
        // The validator reports problems inside the widget, while the consumer below pushes each
        // new text into the model.
        m_name = new ValidatingTextWidget(composite, ext.getDefinitionNameValidator(),
                new ValidatingTextOrComboWidget.IConsumer()
                {
                    @Override
                    public void setText(final ValidatingTextOrComboWidget source, final String text, final boolean inputModified)
                    {
                        m_model.setName(text);
                        // Rerun after every change so the page's completion state follows the name
                        // as it is typed.
                        validate();
                    }
                },

                null, SWT.NONE);
        m_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        final Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Description:");
        // Inline validator whose only rule is that the description must not be empty.
        m_description = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String text)
            {
                // The constructor flag is true when the new text differs from the current input,
                // as StringUtility.areEqual decides.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, text));
                // Null and empty are treated alike, so clearing the field yields the error below.
                if (text == null || text.isEmpty())
                {
                    result.addError("Description cannot be empty");
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String text, final boolean inputModified)
            {
                m_model.setDescription(text);
                // As with the name, this keeps page completion in step with the description.
                validate();
            }
        }, null, SWT.NONE);

        m_description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        final Label longSizeLabel = new Label(composite, SWT.NONE);
        longSizeLabel.setText("sizeof(long) in bytes:");
        // Byte counts offered for sizeof(long); the pointer combo below reuses the same array.
        final String[] longSizes =
        { "4", "8" };
        m_longSizeCombo = new Combo(composite, SWT.READ_ONLY);
        m_longSizeCombo.setItems(longSizes);
        m_longSizeCombo.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // widgetSelected and widgetDefaultSelected do the same thing, so a plain selection
                // and a default selection both reach the model; for example, picking "8" stores 8
                // as the long size.
                m_model.setLongSize(Integer.parseInt(m_longSizeCombo.getText()));
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                m_model.setLongSize(Integer.parseInt(m_longSizeCombo.getText()));
            }
        });

        final Label pointerSizeLabel = new Label(composite, SWT.NONE);
        pointerSizeLabel.setText("sizeof(void*) in bytes:");
        m_pointerSizeCombo = new Combo(composite, SWT.READ_ONLY);
        m_pointerSizeCombo.setItems(longSizes);
        m_pointerSizeCombo.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_model.setPointerSize(Integer.parseInt(m_pointerSizeCombo.getText()));
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                m_model.setPointerSize(Integer.parseInt(m_pointerSizeCombo.getText()));
            }
        });

        // wchar_t can be 2 or 4 bytes wide.
        final String[] intSizes =
        { "2", "4" };

        final Label wcharSizeLabel = new Label(composite, SWT.NONE);
        wcharSizeLabel.setText("sizeof(wchar_t) in bytes:");
        m_wcharSizeCombo = new Combo(composite, SWT.READ_ONLY);
        m_wcharSizeCombo.setItems(intSizes);
        m_wcharSizeCombo.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_model.setWcharSize(Integer.parseInt(m_wcharSizeCombo.getText()));
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                m_model.setWcharSize(Integer.parseInt(m_wcharSizeCombo.getText()));
            }
        });

        // The method reference is the checkbox callback, so toggling the box writes the new state
        // straight into the model's unsigned-char flag.
        m_charIsUnsignedButton = new CustomCheckbox(composite, "char is unsigned:", true, m_model::setUnsignedCharacters);

        m_vlaButton = new CustomCheckbox(composite, "Variable length arrays are supported:", true, m_model::setVla);
    }

    private void validate()
    {
        // The page is complete only when both the name and the description held by the model are
        // non-empty; for example, name "gcc" with an empty description keeps it incomplete.
        setPageComplete(m_model.getName().length() > 0 && m_model.getDescription().length() > 0);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        if (visible)
        {
            // The widgets are refilled from the model before super.setVisible, so the page shows
            // current model values when it appears.
            m_name.setText(m_model.getName());
            m_description.setText(m_model.getDescription());

            // Sizes are turned into decimal text to match the combo items; for example, a pointer
            // size of 8 selects "8".
            m_pointerSizeCombo.setText(Integer.toString(m_model.getPointerSize()));
            m_longSizeCombo.setText(Integer.toString(m_model.getLongSize()));
            m_wcharSizeCombo.setText(Integer.toString(m_model.getWcharSize()));

            m_charIsUnsignedButton.setSelection(m_model.isUnsignedCharacters());
            m_vlaButton.setSelection(m_model.isVla());
        }
        super.setVisible(visible);
    }
}
