/*
 * Runnable that closes the software system held by the workbench's provider by building a
 * CloseSoftwareSystemCommand and handing it to the user interface adapter's
 * runWaitingForCompletion.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

class UpdateSupport$2 implements Runnable {
    @Override
    public void run() {
        CloseSoftwareSystemCommand cmd = new CloseSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new UpdateSupport$2$1(this, true));
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
    }
}
