/*
 * Binds the generic module-editing command adapter to Python modules by passing PythonModule.class
 * as the handled type.
 */
package com.landavex.sonargraph.ui.standalone.python.commandhandler;

import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;
import com.landavex.sonargraph.ui.standalone.commandhandler.EditModuleCommandAdapter;

public final class EditPythonModuleCommandAdapter extends EditModuleCommandAdapter<PythonModule>
{
    public EditPythonModuleCommandAdapter()
    {
        super(PythonModule.class);
    }
}
