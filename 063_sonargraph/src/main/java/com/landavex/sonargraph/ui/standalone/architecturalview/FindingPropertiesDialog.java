/*
 * Shows a dialog for editing an architectural-view finding's name, description and "ignore
 * architecture violations" flag. The base dialog gets the finding's name validator and its current
 * name and description. Each change is pushed into the properties object through its setters as
 * soon as the field or checkbox changes, not when OK is pressed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class FindingPropertiesDialog extends NameAndDescriptionDialog
{
    private final ArchitecturalViewFindingProperties m_properties;

    FindingPropertiesDialog(final Shell shell, final ArchitecturalViewFindingProperties properties)
    {
        // The super call must come first, so nulls are guarded inline with a validator of null and
        // empty text, and the assert only runs after the base dialog has been built.
        super(shell, CoreDialogId.ARCHITECTURAL_VIEW_FINDING_PROPERTIES.getPresentationName(),
                properties != null ? properties.getNameValidator() : null, properties != null ? properties.getName() : "",
                properties != null ? properties.getDescription() : "");
        assert properties != null : "Parameter 'properties' of method 'FindingPropertiesDialog' must not be null";
        m_properties = properties;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_FINDING_PROPERTIES;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        final Button ignoreViolations = new Button(composite, SWT.CHECK);
        ignoreViolations.setText("Ignore Architecture Violations");
        ignoreViolations.setSelection(m_properties.ignoreViolations());
        // Each toggle writes the checkbox state straight into the properties, so a later cancel
        // does not undo it here.
        ignoreViolations.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_properties.setIgnoreViolations(ignoreViolations.getSelection());
            }
        });
        // The checkbox spans three grid columns, sits at the right-hand end and grabs extra
        // horizontal space.
        ignoreViolations.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
    }

    @Override
    protected void nameModified(final String name)
    {
        // Expects only non-empty names, which are copied into the finding's properties.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'nameModified' must not be empty";
        m_properties.setName(name);
    }

    @Override
    protected void descriptionModified(final String description)
    {
        assert description != null : "Parameter 'description' of method 'descriptionModified' must not be null";
        m_properties.setDescription(description);
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        // Returns the preference node for the standalone qualifier without writing any values to
        // it.
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        return preferences;
    }

    @Override
    protected final Control createButtonBar(final Composite parent)
    {
        final Control ctl = super.createButtonBar(parent);

        // OK is enabled right after the buttons are created, so the dialog can be confirmed
        // without editing anything.
        final Button okButton = getButton(Window.OK);
        assert okButton != null : "'okButton' of method 'createButtonBar' must not be null";
        okButton.setEnabled(true);

        return ctl;
    }
}
