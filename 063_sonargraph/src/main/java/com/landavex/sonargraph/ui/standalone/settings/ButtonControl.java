/*
 * Creates a child composite in the given container, fills it with SWT push buttons and blank
 * spacer labels in the order they are added, and records each button under its text so that
 * setEnabled can switch it on or off later.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ButtonControl
{
    public interface Handler
    {
        void doIt();
    }

    /**
     * Keyed by button text, so a second button with the same name replaces the entry and
     * setEnabled reaches only the newer one.
     */
    private final Map<String, Button> m_buttons = new HashMap<>();
    private final Composite m_buttonGroupOptions;

    public ButtonControl(final Composite container)
    {
        m_buttonGroupOptions = new Composite(container, SWT.NONE);
        // Neither grab flag is set, so the group keeps its preferred size rather than stretching
        // with the container.
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        m_buttonGroupOptions.setLayoutData(gridData);
        m_buttonGroupOptions.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
    }

    public void addButton(final String name, final Handler handler, final boolean enabled)
    {
        // The handler runs only on widgetSelected; default selection does nothing.
        addButton(name, new SelectionAdapter()
        {

            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                handler.doIt();
            }
        }, enabled);
    }

    public void addButton(final String name, final SelectionListener listener, final boolean enabled)
    {
        final Button button = new Button(m_buttonGroupOptions, SWT.NONE);
        button.setText(name);
        button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        button.addSelectionListener(listener);
        button.setEnabled(enabled);
        m_buttons.put(name, button);
    }

    public void addPlaceholder()
    {
        final Label placeHolder = new Label(m_buttonGroupOptions, SWT.NONE);
        // Four spaces reserve a gap between buttons; the label is not stored in the map.
        placeHolder.setText("    ");
    }

    public void setEnabled(final String name, final boolean enabled)
    {
        final Button button = m_buttons.get(name);
        // Names never added are ignored silently.
        if (button != null)
        {
            button.setEnabled(enabled);
        }
    }
}
