/*
 * Modal dialog that edits a name and, optionally, a description through validating text widgets
 * laid out on a three-column grid. The description row exists only when the initial description is
 * non-null, and the constructors choose between null and an empty string to switch it on or off.
 * Each widget's consumer callback stores the latest text and its modified flag in the shared
 * fields, then calls validate. Validate recomputes m_hasValidData and enables OK only when the
 * data is valid and something has changed. Subclasses extend the dialog through the before and
 * after widget hooks, the modification callbacks and the two additional-widget checks, and read
 * results with getName and getDescription once the data is valid.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NameAndDescriptionDialog extends StandardDialog
{
    private final ITextValidator m_nameValidator;
    private final String m_nameFieldLabel;
    /**
     * Fixed at construction: true exactly when the initial description was non-null, so validate
     * requires a description only when its widget exists.
     */
    private final boolean m_showDescriptionWidget;

    private String m_currentName;
    private String m_currentDescription;
    /**
     * These flags come from the widget consumers; validate enables OK only if one of them, or
     * additionalWidgetsModified, is true, so an untouched dialog cannot be confirmed.
     */
    private boolean m_nameModified;
    private boolean m_descriptionModified;
    private boolean m_hasValidData;
    private ValidatingTextWidget m_validatingNameTextWidget;
    private ValidatingTextWidget m_validatingDescriptionTextWidget;

    /**
     * When false, fillDialogArea disables the name widget and moves focus to the description
     * widget, if there is one.
     */
    private boolean m_isNameEditable = true;

    public NameAndDescriptionDialog(Shell parentShell, String title, String nameFieldLabel, ITextValidator nameValidator, String name,
            String description)
    {
        super(parentShell, title);
        assert parentShell != null : "Parameter 'parentShell' of method 'NameAndDescriptionDialog' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'NameAndDescriptionDialog' must not be empty";
        assert nameFieldLabel != null && nameFieldLabel.length() > 0 : "Parameter 'nameFieldLabel' of method 'NameAndDescriptionDialog' must not be empty";
        assert nameValidator != null : "Parameter 'nameValidator' of method 'NameAndDescriptionDialog' must not be null";
        assert name != null : "Parameter 'name' of method 'NameAndDescriptionDialog' must not be null";

        m_nameValidator = nameValidator;
        m_nameFieldLabel = nameFieldLabel;
        m_currentName = name;
        m_currentDescription = description;
        m_showDescriptionWidget = description != null;
    }

    public NameAndDescriptionDialog(Shell parentShell, String title, ITextValidator nameValidator, String name, String description,
            boolean isNameEditable)
    {
        // The editable flag is set after delegation, which still takes effect because the flag is
        // read only in fillDialogArea, not in the constructor chain.
        this(parentShell, title, nameValidator, name, description);
        m_isNameEditable = isNameEditable;
    }

    public NameAndDescriptionDialog(Shell parentShell, String title, ITextValidator nameValidator, String name, String description)
    {
        this(parentShell, title, "Name", nameValidator, name, description);
    }

    public NameAndDescriptionDialog(Shell parentShell, String title, ITextValidator nameValidator)
    {
        // Empty strings rather than null for name and description, so the description row is
        // shown.
        this(parentShell, title, "Name", nameValidator, "", "");
    }

    public NameAndDescriptionDialog(Shell parentShell, String title, String nameFieldLabel, ITextValidator nameValidator, boolean showDescription)
    {
        // Maps showDescription onto the null or empty-string convention: false passes null and
        // suppresses the description row.
        this(parentShell, title, nameFieldLabel, nameValidator, "", showDescription ? "" : null);
    }

    public final boolean hasValidData()
    {
        // Holds the result of the last validate call; it stays false until a widget consumer or a
        // subclass triggers validation.
        return m_hasValidData;
    }

    /**
     * Runs at the start of fillDialogArea so subclasses can add rows above the name row; the grid
     * has three columns.
     */
    protected void addWidgetsToDialogAreaBefore(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";
    }

    /**
     * Runs after the name and description rows and before focus is set, so rows added here appear
     * below them.
     */
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 3;
    }

    /**
     * Called from the name consumer after validate, and only with non-null text; the base version
     * only checks that.
     */
    protected void nameModified(String name)
    {
        assert name != null : "Parameter 'name' of method 'nameModified' must not be null";
    }

    protected void descriptionModified(String description)
    {
        assert description != null : "Parameter 'description' of method 'descriptionModified' must not be null";
    }

    @Override
    protected final void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        addWidgetsToDialogAreaBefore(composite);

        final Label nameLabel = new Label(composite, SWT.NONE);
        // The colon is appended here, so the label is passed without one.
        nameLabel.setText(m_nameFieldLabel + ":");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_validatingNameTextWidget = new ValidatingTextWidget(composite, m_nameValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                // The name is stored before validate so that the validity check and the OK button
                // state use the new text.
                m_currentName = text;
                m_nameModified = inputModified;
                validate();

                // When the widget reports null, the subclass callback is skipped, and validate has
                // already marked the data invalid because the name is null.
                if (m_currentName != null)
                {
                    nameModified(m_currentName);
                }
            }
        }, m_currentName, SWT.NONE);
        // The field spans the two remaining columns of the three-column grid; the width hint of
        // 280 sets its preferred width.
        final GridData gridDataText = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
        gridDataText.widthHint = 280;
        m_validatingNameTextWidget.setLayoutData(gridDataText);

        if (m_currentDescription != null)
        {
            final Label descriptionLabel = new Label(composite, SWT.NONE);
            descriptionLabel.setText("Description:");
            // On Windows the label aligns to the top of the taller description field; elsewhere it
            // is vertically centred.
            descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, (Platform.isWindows()) ? SWT.TOP : SWT.CENTER, false, false));

            final ITextValidator descriptionValidator = new ITextValidator()
            {
                @Override
                public ValidationResult isValid(String currentInput, String newValue)
                {
                    // Passes true to ValidationResult exactly when newValue differs from
                    // currentInput, as compared by StringUtility.areEqual.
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
                    validate();

                    if (m_currentDescription != null)
                    {
                        descriptionModified(m_currentDescription);
                    }
                }
            }, m_currentDescription, true, true, SWT.NONE);
            // Fills both directions and grabs extra space, with a 50-pixel height hint, so the
            // description grows with the dialog.
            final GridData gridDataDescription = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
            gridDataDescription.heightHint = 50;
            m_validatingDescriptionTextWidget.setLayoutData(gridDataDescription);
        }

        addWidgetsToDialogAreaAfter(composite);

        // Focus goes to the name when it is editable; otherwise the name is disabled and focus
        // goes to the description, but only if that row was created.
        if (m_isNameEditable)
        {
            m_validatingNameTextWidget.setFocus();
        }
        else
        {
            m_validatingNameTextWidget.setEnabled(false);
            if (m_validatingDescriptionTextWidget != null)
            {
                m_validatingDescriptionTextWidget.setFocus();
            }
        }
    }

    /**
     * This subclass hook is ANDed into m_hasValidData, so returning false keeps OK disabled
     * whatever the name is.
     */
    protected boolean validateAdditionalWidgets()
    {
        return true;
    }

    /**
     * This subclass hook lets changes in extra widgets count as a modification when OK is enabled.
     */
    protected boolean additionalWidgetsModified()
    {
        return false;
    }

    protected final ValidatingTextWidget getTextWidget()
    {
        return m_validatingNameTextWidget;
    }

    protected final void validate()
    {
        // Example: with name "a", no description widget and the additional check true, the data is
        // valid, and OK is then enabled only if the name was modified.
        m_hasValidData = m_currentName != null && (!m_showDescriptionWidget || m_currentDescription != null) && validateAdditionalWidgets();
        getButton(IDialogConstants.OK_ID).setEnabled(m_hasValidData && (m_nameModified || m_descriptionModified || additionalWidgetsModified()));
    }

    public final String getName()
    {
        // Callers should check hasValidData first; with assertions enabled, reading in an invalid
        // state throws here.
        assert m_hasValidData : "Not valid";
        return m_currentName;
    }

    public final String getDescription()
    {
        assert m_hasValidData : "Not valid";
        return m_currentDescription;
    }
}
