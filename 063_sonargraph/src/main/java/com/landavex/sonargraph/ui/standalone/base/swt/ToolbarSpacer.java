/*
 * When post-construction runs, adds one empty composite with a default grid layout to the given
 * parent, giving the contribution a widget that holds nothing and only takes up room.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;

import jakarta.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class ToolbarSpacer implements ISonargraphUIContribution
{
    @PostConstruct
    public void postConstruct(final Composite parent)
    {
        final Composite body = new Composite(parent, SWT.NONE);
        body.setLayout(new GridLayout());
    }
}
