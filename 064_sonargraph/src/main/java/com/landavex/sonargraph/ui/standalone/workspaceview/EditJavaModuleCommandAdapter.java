/*
 * Binds the generic module-editing command adapter to JavaModule by passing JavaModule.class to
 * its constructor.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.standalone.commandhandler.EditModuleCommandAdapter;

public final class EditJavaModuleCommandAdapter extends EditModuleCommandAdapter<JavaModule>
{
    public EditJavaModuleCommandAdapter()
    {
        super(JavaModule.class);
    }
}
