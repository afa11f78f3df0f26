/*
 * Wizard page with a name widget and an optional description widget on a three-column grid; a null
 * initial description omits the description row. Widget consumers store text and modified flags in
 * shared fields, call the subclass change hooks, then call validate, which feeds page completion
 * through updatePageCompletion. Unlike NameAndDescriptionDialog, validation here also rejects an
 * empty name and re-runs the name validator, and the page revalidates each time it becomes
 * visible. Callers read the results and modified flags through getters that do not check validity.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NameAndDescriptionWizardPage extends StandardWizardPage
{
    private final String m_nameFieldLabel;
    private String m_currentName;
    private String m_currentDescription;
    /**
     * True exactly when the initial description was non-null; it decides whether validate requires
     * a description.
     */
    private final boolean m_showDescriptionWidget;
    private boolean m_hasValidData;
    private boolean m_descriptionModified;
    private boolean m_nameModified;

    private final ITextValidator m_nameValidator;

    private ValidatingTextWidget m_validatingNameTextWidget;
    private ValidatingTextWidget m_validatingDescriptionTextWidget;

    public NameAndDescriptionWizardPage(final String pageName, String title, String nameFieldLabel, ITextValidator nameValidator, String name,
            String description)
    {
        super(pageName, title);
        assert nameValidator != null : "Parameter 'nameValidator' of method 'NameAndDescriptionWizardPage' must not be null";

        m_nameValidator = nameValidator;
        m_nameFieldLabel = nameFieldLabel;
        m_currentName = name;
        m_currentDescription = description;
        m_showDescriptionWidget = description != null;
    }

    public void setEnabled(boolean enable)
    {
        m_validatingNameTextWidget.setEnabled(enable);
        // The description widget is null when no description row was created, hence the check.
        if (m_validatingDescriptionTextWidget != null)
        {
            m_validatingDescriptionTextWidget.setEnabled(enable);
        }
    }

    /**
     * Called from the name consumer before validate with the reported text, unchecked; unlike the
     * dialog, no null filter comes before it.
     */
    protected void elementNameModified(final String name)
    {
    }

    /**
     * Called from the description consumer before validate, with the new description text.
     */
    protected void descriptionModified(final String name)
    {
    }

    protected void addWidgetsToDialogAreaBefore(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaBefore' must not be null";
    }

    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";
    }

    protected final void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";
        addWidgetsToDialogAreaBefore(composite);

        Label nameLabel = new Label(composite, SWT.NONE);
        // Unlike the dialog, no colon is appended, so the label text is shown as given.
        nameLabel.setText(m_nameFieldLabel);
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));

        m_validatingNameTextWidget = new ValidatingTextWidget(composite, m_nameValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                m_currentName = text;
                m_nameModified = inputModified;
                // The hook runs before validate, so a subclass sees the new name before page
                // completion is updated.
                elementNameModified(m_currentName);
                validate();
            }
        }, m_currentName, SWT.NONE);
        // Spans the remaining two columns of the three-column grid.
        m_validatingNameTextWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));
        if (m_currentDescription != null)
        {
            final Label descriptionLabel = new Label(composite, SWT.NONE);
            descriptionLabel.setText("Description:");
            descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));

            final ITextValidator descriptionValidator = new ITextValidator()
            {
                @Override
                public ValidationResult isValid(String currentInput, String newValue)
                {
                    // Passes true exactly when newValue differs from currentInput, as compared by
                    // StringUtility.areEqual.
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newValue));
                }
            };

            m_validatingDescriptionTextWidget = new ValidatingTextWidget(composite, descriptionValidator, new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
                {
                    m_currentDescription = text;
                    m_descriptionModified = inputModified;
                    descriptionModified(m_currentDescription);
                    validate();
                }
            }, m_currentDescription, SWT.NONE);
            m_validatingDescriptionTextWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));
        }

        addWidgetsToDialogAreaAfter(composite);
        // The name gets focus only after every row, including subclass rows, exists.
        m_validatingNameTextWidget.setFocus();
    }

    protected final ValidatingTextWidget getNameTextWidget()
    {
        // Guards against calls made before createContent has built the widget.
        assert m_validatingNameTextWidget != null : "'m_validatingNameTextWidget' of method 'getNameTextWidget' must not be null";
        return m_validatingNameTextWidget;
    }

    @Override
    public final void setVisible(boolean visible)
    {
        // Revalidates before the superclass shows the page, so completion reflects state that may
        // have changed while the page was hidden.
        if (visible)
        {
            validate();
        }
        super.setVisible(visible);

        // This runs when the page is hidden as well as when it is shown.
        m_validatingNameTextWidget.setFocus();
    }

    protected final void validate()
    {
        // A disposed page always counts as invalid, without consulting the stored name.
        if (hasBeenDisposed())
        {
            m_hasValidData = false;
        }
        else
        {
            // Example: "" fails at isEmpty before the validator runs; "core" passes if the
            // validator accepts it as both current and new value, and if the description is
            // non-null whenever its row exists.
            m_hasValidData = m_currentName != null
                    && !m_currentName.isEmpty()
                    && m_nameValidator.isValid(m_currentName, m_currentName).isSuccess()
                    && (!m_showDescriptionWidget || m_currentDescription != null);
        }
        updatePageCompletion(m_hasValidData);
    }

    /**
     * Overridable so subclasses can combine validity with other conditions; the base version
     * passes it straight to setPageComplete.
     */
    protected void updatePageCompletion(final boolean hasValidData)
    {
        setPageComplete(hasValidData);
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 3;
    }

    /**
     * Returns the flag from the last consumer callback, independent of validity.
     */
    public boolean isDescriptionModified()
    {
        return m_descriptionModified;
    }

    public boolean isNameModified()
    {
        return m_nameModified;
    }

    /**
     * No validity check, unlike the dialog's getName, so the value may be null or fail validation.
     */
    public String getElementName()
    {
        return m_currentName;
    }

    public String getElementDescription()
    {
        return m_currentDescription;
    }
}
