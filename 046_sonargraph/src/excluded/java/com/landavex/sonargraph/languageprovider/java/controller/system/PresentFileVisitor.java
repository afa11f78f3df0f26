/*
 * Reports each Java file handed to handleJavaFile to the listener as an existing (present) file
 * path within its module, using the listener given at construction through the superclass.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

final class PresentFileVisitor extends JavaFileVisitor
{
    PresentFileVisitor(IFilePathListener listener)
    {
        super(listener);
    }

    @Override
    protected void handleJavaFile(final IFilePathListener listener, final JavaModule module, final JavaFile file)
    {
        assert listener != null : "Parameter 'listener' of method 'visitJavaFile' must not be null";
        assert module != null : "Parameter 'module' of method 'visitJavaFile' must not be null";
        assert file != null : "Parameter 'file' of method 'visitJavaFile' must not be null";

        listener.filePathPresent(module, file);
    }
}
