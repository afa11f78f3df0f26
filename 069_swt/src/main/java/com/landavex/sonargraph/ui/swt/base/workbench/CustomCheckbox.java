/*
 * Wraps an SWT check button with a label. The label is placed either as a separate Label before
 * the box or as the button's own text. An optional consumer receives the new checked state each
 * time the user toggles the box.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class CustomCheckbox
{
    private final Button m_button;

    public CustomCheckbox(Composite parent, String label, boolean labelBeforeCheckbox, Consumer<Boolean> action)
    {
        assert parent != null : "Parameter 'parent' of method 'CustomCheckbox' must not be null";
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'CustomCheckbox' must not be empty";

        // With the label in front, two widgets are added to the parent, so the parent's layout
        // places them as separate children.
        if (labelBeforeCheckbox)
        {
            final Label buttonText = new Label(parent, SWT.NONE);
            buttonText.setText(label);
        }

        m_button = new Button(parent, SWT.CHECK);
        if (!labelBeforeCheckbox)
        {
            m_button.setText(label);
        }

        // A null action registers no listener, so toggling then has no side effect beyond the
        // button state.
        if (action != null)
        {
            m_button.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Only user clicks reach this listener; SWT's Button.setSelection, used by
                    // setSelection below, sends no selection event.
                    action.accept(m_button.getSelection());
                }
            });
        }
    }

    public Button getButton()
    {
        return m_button;
    }

    public boolean getSelection()
    {
        return m_button.getSelection();
    }

    public void setSelection(boolean selected)
    {
        m_button.setSelection(selected);
    }

    public void setEnabled(boolean enabled)
    {
        m_button.setEnabled(enabled);
    }
}
