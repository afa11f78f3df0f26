/*
 * Reports each Java file reached during a visit as created. The base JavaFileVisitor supplies the
 * listener and the enclosing Java module and calls the hook below.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

final class JavaFileCreationVisitor extends JavaFileVisitor
{
    JavaFileCreationVisitor(IFilePathListener listener)
    {
        super(listener);
    }

    @Override
    protected void visitJavaFile(IFilePathListener listener, JavaModule module, JavaFile file)
    {
        assert listener != null : "Parameter 'listener' of method 'visitJavaFile' must not be null";
        assert module != null : "Parameter 'module' of method 'visitJavaFile' must not be null";
        assert file != null : "Parameter 'file' of method 'visitJavaFile' must not be null";

        // Module and file are passed unchanged to filePathCreated. This is the only difference
        // from JavaFilePresentVisitor.
        listener.filePathCreated(module, file);
    }
}
