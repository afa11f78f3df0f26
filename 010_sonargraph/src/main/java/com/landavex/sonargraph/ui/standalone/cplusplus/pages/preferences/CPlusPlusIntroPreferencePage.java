/*
 * Defines the top-level C/C++ preference page, which holds only a single label telling the user to
 * expand the tree to reach the C/C++ specific pages. The page has no settings of its own, so it
 * suppresses the Default and Apply buttons.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.ui.standalone.base.preferencepage.ISonargraphPreferencePage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class CPlusPlusIntroPreferencePage extends PreferencePage implements ISonargraphPreferencePage
{

    @Override
    protected Control createContents(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);
        container.setSize(600, 400);
        container.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());

        final Label editInfoLabel = new Label(container, SWT.NONE);
        editInfoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        editInfoLabel.setText("Expand the tree to edit C,C++ specific preferences.");
        // JFace adds the Default and Apply buttons after createContents returns, so calling this
        // here still suppresses them.
        noDefaultAndApplyButton();
        return container;
    }

}
