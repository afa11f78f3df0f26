/*
 * Reports whether the application is running and gives access to its software system provider.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public interface IExceptionHandlingSupport
{
    boolean isRunning();

    ISoftwareSystemProvider getSoftwareSystemProvider();
}
