/*
 * Extends the name-and-description dialog with one labelled text field per KnownMetaDataKeys
 * constant. The fields edit a private copy of the given metadata, keyed by each constant's name().
 * Each change writes the value into that map, sets the modified flag when the widget reports a
 * modification, and re-runs validate(). additionalWidgetsModified hands the flag to the base
 * class, and getMetaData reads values back.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem.KnownMetaDataKeys;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget.IConsumer;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class EditSystemDialog extends NameAndDescriptionDialog
{
    /**
     * Filled from the constructor argument, so edits do not reach the caller's map; entries whose
     * keys match no constant are kept but get no field.
     */
    private final Map<String, String> m_currentMetaData = new HashMap<>();
    /**
     * Never reset to false once set, so reverting a field to its old text still counts as a
     * change.
     */
    private boolean m_modified = false;

    public EditSystemDialog(final Shell parentShell, final String title, final ITextValidator nameValidator, final String name,
            final String description, final Map<String, String> metaData)
    {
        super(parentShell, title, nameValidator, name, description);
        assert metaData != null : "Parameter 'metaData' of method 'EditSystemDialog' must not be null";

        for (final Entry<String, String> entry : metaData.entrySet())
        {
            m_currentMetaData.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        for (final KnownMetaDataKeys key : KnownMetaDataKeys.values())
        {
            final Label label = new Label(composite, SWT.NONE);
            label.setText(key.getLabel() + ":");
            label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            final ValidatingTextWidget textWidget = new ValidatingTextWidget(composite, new ITextValidator()
            {
                @Override
                public ValidationResult isValid(final String currentInput, final String newInput)
                {
                    // Builds the result from whether the new input differs from the current input,
                    // compared with StringUtility.areEqual.
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                }
            }, new IConsumer()
            {
                @Override
                public void setText(final ValidatingTextOrComboWidget sourceWidget, final String value, final boolean modified)
                {
                    // Every reported value is stored, whether or not it counts as modified.
                    m_currentMetaData.put(key.name(), value);
                    if (modified)
                    {
                        m_modified = true;
                    }
                    // Re-checks the dialog after each field change.
                    validate();
                }
            }, m_currentMetaData.getOrDefault(key.name(), ""), SWT.NONE);

            // Spans 2 columns beside the label, grabbing extra horizontal space.
            final GridData gridDataDescription = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
            textWidget.setLayoutData(gridDataDescription);
        }
    }

    @Override
    protected boolean additionalWidgetsModified()
    {
        return m_modified;
    }

    public String getMetaData(final KnownMetaDataKeys key)
    {
        // Returns null when the map holds no entry under the key's name.
        return m_currentMetaData.get(key.name());
    }
}
