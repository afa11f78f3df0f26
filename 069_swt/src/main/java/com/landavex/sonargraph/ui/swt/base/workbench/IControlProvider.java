/*
 * Exposes the SWT control behind a component.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.swt.widgets.Control;

public interface IControlProvider
{
    Control getControl();
}
