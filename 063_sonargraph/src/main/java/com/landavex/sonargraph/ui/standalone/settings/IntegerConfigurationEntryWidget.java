/*
 * A composite that edits one integer analyzer setting: a titled group, a wrapping explanation
 * label and a spinner limited to the descriptor's minimum and maximum. The descriptor's
 * presentation name is split on ':' into the group title and the explanation. Spinner selection
 * events are passed to the listener together with the new value. getValue, setValue and setEnabled
 * all act directly on the spinner.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public final class IntegerConfigurationEntryWidget extends Composite
{
    /**
     * Callback that receives the widget and the spinner's new value.
     */
    public interface IValueListener
    {
        void valueChanged(IntegerConfigurationEntryWidget source, int newValue);
    }

    private final AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor m_property;
    private final IValueListener m_listener;
    private final Spinner m_spinner;

    public IntegerConfigurationEntryWidget(final Composite parent, final AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor property,
            final int value, final IValueListener listener)
    {
        super(parent, SWT.NONE);

        assert parent != null : "Parameter 'parent' of method 'IntegerConfigurationEntryWidget' must not be null";
        assert property != null : "Parameter 'property' of method 'IntegerConfigurationEntryWidget' must not be null";
        assert listener != null : "Parameter 'listener' of method 'IntegerConfigurationEntryWidget' must not be null";

        m_property = property;
        m_listener = listener;

        // The presentation name must contain exactly one colon. Example: "Threshold: Maximum
        // count" gives title "Threshold" and explanation " Maximum count", which is trimmed later.
        // A second colon produces three parts and fails the assertion when assertions are enabled.
        final String[] strings = property.getPresentationName().split(":");
        assert strings.length == 2 : "Expected 2:" + property.getPresentationName();

        final String propertyTitle = strings[0];
        assert propertyTitle != null && propertyTitle.length() > 0 : "'propertyTitle' of method 'IntegerConfigurationEntryWidget' must not be empty";

        final String propertyExplanation = strings[1];
        assert propertyExplanation != null && propertyExplanation.length() > 0 : "'propertyExplanation' of method 'IntegerConfigurationEntryWidget' must not be empty";

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        final Group group = new Group(this, SWT.SHADOW_ETCHED_IN);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // A fixed preferred width gives the wrapping label a width to break its explanation text
        // at.
        gridData.widthHint = 600;
        group.setLayoutData(gridData);
        group.setText(propertyTitle);
        group.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        final Label label = new Label(group, SWT.WRAP);
        label.setText(propertyExplanation.trim());
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_spinner = new Spinner(group, SWT.BORDER);
        m_spinner.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        //select the maximum first, then the actual value
        m_spinner.setMinimum(m_property.getMinValue());
        m_spinner.setMaximum(m_property.getMaxValue());
        m_spinner.setSelection(m_property.getMaxValue());
        m_spinner.setSelection(value);

        final GridData spinnerLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        final Point computedSize = m_spinner.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The hint is the spinner's natural width, so the spinner does not stretch across the
        // group.
        spinnerLayoutData.widthHint = computedSize.x;
        m_spinner.setLayoutData(spinnerLayoutData);

        m_spinner.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Reports the spinner's current selection, which already lies within the
                // descriptor's bounds.
                m_listener.valueChanged(IntegerConfigurationEntryWidget.this, m_spinner.getSelection());
            }
        });
    }

    public int getValue()
    {
        return m_spinner.getSelection();
    }

    public void setValue(final int value)
    {
        m_spinner.setSelection(value);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        m_spinner.setEnabled(enabled);
    }
}
