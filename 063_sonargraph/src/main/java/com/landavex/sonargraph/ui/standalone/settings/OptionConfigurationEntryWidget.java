/*
 * Composite that shows one option-valued analyzer setting as a titled group holding an explanatory
 * label and a read-only drop-down of the descriptor's options. The title and the explanation come
 * from splitting the descriptor's presentation name at its colon. When the user picks an entry,
 * the listener given to the constructor receives the combo text. getValue and setValue read and
 * write that same text, and setEnabled affects only the drop-down.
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public final class OptionConfigurationEntryWidget extends Composite
{
    private final AnalyzerConfiguration.IOptionConfigurationEntryDescriptor m_property;
    private final IValueListener m_listener;

    private final Combo m_combo;

    /**
     * Callback for user selections in the combo, implemented by the page hosting the widget.
     */
    public interface IValueListener
    {
        void valueChanged(OptionConfigurationEntryWidget source, String value);
    }

    public OptionConfigurationEntryWidget(Composite parent, AnalyzerConfiguration.IOptionConfigurationEntryDescriptor property,
            String value, IValueListener listener)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'OptionConfigurationEntryWidget' must not be null";
        assert property != null : "Parameter 'property' of method 'OptionConfigurationEntryWidget' must not be null";
        assert listener != null : "Parameter 'listener' of method 'OptionConfigurationEntryWidget' must not be null";

        m_property = property;
        m_listener = listener;

        // The presentation name must hold exactly one colon. For example, "Mode: How cycles are
        // searched" gives the title "Mode" and the explanation " How cycles are searched", which
        // is trimmed for the label. A second colon yields three parts, and a trailing colon yields
        // one part because split drops trailing empty strings; both trip the assertion.
        final String[] strings = property.getPresentationName().split(":");
        assert strings.length == 2 : "Expected 2:" + property.getPresentationName();

        final String propertyTitle = strings[0];
        assert propertyTitle != null && propertyTitle.length() > 0 : "'propertyTitle' of method 'OptionConfigurationEntryWidget' must not be empty";

        final String propertyExplanation = strings[1];
        assert propertyExplanation != null && propertyExplanation.length() > 0 : "'propertyExplanation' of method 'OptionConfigurationEntryWidget' must not be empty";

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final Group group = new Group(this, SWT.FILL);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.widthHint = 600;
        group.setLayoutData(gridData);
        group.setText(propertyTitle);
        group.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final Label label = new Label(group, SWT.WRAP);
        label.setText(propertyExplanation.trim());
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // READ_ONLY limits the combo to choosing among the descriptor's options; the initial value
        // is shown through setText.
        m_combo = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
        m_combo.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_combo.setItems(m_property.getOptions());
        m_combo.setText(value);
        final GridData spinnerLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        // The width hint is taken from the combo's preferred size after the items are set, so the
        // combo fits its longest option instead of stretching across the group.
        final Point computedSize = m_combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        spinnerLayoutData.widthHint = computedSize.x;
        m_combo.setLayoutData(spinnerLayoutData);

        // Only user selections reach the listener; setValue changes the text without calling the
        // listener itself.
        m_combo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_listener.valueChanged(OptionConfigurationEntryWidget.this, m_combo.getText());
            }
        });
    }

    public String getValue()
    {
        return m_combo.getText();
    }

    public void setValue(String value)
    {
        m_combo.setText(value);
    }

    /**
     * Only the combo is enabled or disabled; the composite itself, with its group and label, stays
     * as it is.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        m_combo.setEnabled(enabled);
    }
}
