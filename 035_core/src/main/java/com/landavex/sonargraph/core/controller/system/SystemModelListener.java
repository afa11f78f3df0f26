/*
 * Callback contract with one notification for a created and one for a removed VirtualModel.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.system.VirtualModel;

public interface SystemModelListener
{
    void onModelCreated(VirtualModel model);

    void onModelRemoved(VirtualModel model);

}
