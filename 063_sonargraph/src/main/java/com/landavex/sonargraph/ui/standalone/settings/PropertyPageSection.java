/*
 * Shows one duplicate code configuration entry as a titled group holding a wrapping explanatory
 * label and a spinner. The entry's presentation name supplies both texts, and the entry's bounds
 * limit the spinner. getValue reads the current spinner selection back for the caller.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeAnalyzerConfiguration;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public final class PropertyPageSection extends Composite
{
    private final DuplicateCodeAnalyzerConfiguration.ConfigurationEntryDescriptor m_property;
    private final Spinner m_spinner;

    public PropertyPageSection(final Composite parent, final DuplicateCodeAnalyzerConfiguration.ConfigurationEntryDescriptor property,
            final int value)
    {
        super(parent, SWT.NONE);
        assert property != null : "Parameter 'property' of method 'PropertyPageSection' must not be null";

        m_property = property;

        // split the presentation name in title and explanation:
        final String[] strings = property.getPresentationName().split(":");
        // For example, "Size: Minimum block length" yields the title "Size" and the explanation "
        // Minimum block length", which is trimmed when set on the label. A name without a colon
        // makes strings[1] throw ArrayIndexOutOfBoundsException. A name with more than one colon
        // fails the assertion only when assertions are enabled.
        assert strings.length == 2 : "Expected 2:" + property.getPresentationName();

        final String propertyTitle = strings[0];
        assert propertyTitle != null && propertyTitle.length() > 0 : "'propertyTitle' of method 'PropertyPageSection' must not be empty";

        final String propertyExplanation = strings[1];
        assert propertyExplanation != null && propertyExplanation.length() > 0 : "'propertyExplanation' of method 'PropertyPageSection' must not be empty";

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final Group group = new Group(this, SWT.SHADOW_IN);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The 600 pixel width hint gives the wrapping label a width to break lines against instead
        // of laying out one long line.
        gridData.widthHint = 600;
        group.setLayoutData(gridData);
        group.setText(propertyTitle);
        group.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final Label label = new Label(group, SWT.WRAP);
        label.setText(propertyExplanation.trim());
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_spinner = new Spinner(group, SWT.BORDER);
        m_spinner.setMinimum(m_property.getMinValue());
        m_spinner.setMaximum(m_property.getMaxValue());
        // The selection is set after the bounds, so SWT adjusts an out of range value to fit
        // within them.
        m_spinner.setSelection(value);
        m_spinner.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
    }

    int getValue()
    {
        return m_spinner.getSelection();
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Only the spinner is toggled; the group and label keep their enabled state.
        m_spinner.setEnabled(enabled);
    }
}
