/*
 * Workbench view that is told when the open software system's data changes.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface ISoftwareSystemView extends IWorkbenchView
{
    void softwareSystemOpenDataModified();
}
