/*
 * Hands the generic module editing adapter the C++ manual module type, so its editing applies to
 * those modules.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.ui.standalone.commandhandler.EditModuleCommandAdapter;

public final class EditCPlusPlusManualModuleCommandAdapter extends EditModuleCommandAdapter<CPlusPlusManualModule>
{
    public EditCPlusPlusManualModuleCommandAdapter()
    {
        // The class literal tells the base adapter which module type it handles.
        super(CPlusPlusManualModule.class);
    }
}
