/*
 * Title bar widget made of a horizontal line, the title text and a second line, all on one row.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.ui.standalone.architecturalview.LayoutCreator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class TitleComposite extends Composite
{
    TitleComposite(Composite parent, String title)
    {
        // The SWT superclass constructor has to run first, so the argument checks come after it.
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'TitleComposite' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'TitleComposite' must not be empty";

        // Three columns place separator, label and separator side by side.
        final GridLayout layout = LayoutCreator.createCompositeGridLayout(3);
        setLayout(layout);

        Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Both separators fill and share the spare width equally, which keeps the label centred at
        // its own natural width.
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label text = new Label(this, SWT.NONE);
        text.setText(title);
        text.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

        separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
}
