/*
 * Visitor that gathers every JavaSourceFile it is dispatched to into a list, in the order visited.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;

import java.util.ArrayList;
import java.util.List;

final class JavaSourceFileCollector extends NamedElementVisitor implements JavaSourceFile.IVisitor
{
    /**
     * Grows with each visit and is never cleared, so reusing the same collector accumulates files
     * from all traversals.
     */
    private final List<JavaSourceFile> sourceFiles = new ArrayList<>();

    JavaSourceFileCollector()
    {
    }

    @Override
    public void visitJavaSourceFile(final JavaSourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaSourceFile' must not be null";
        sourceFiles.add(element);
    }

    List<JavaSourceFile> getSourceFiles()
    {
        // The field itself is returned, so changes made by the caller alter the collector's
        // contents.
        return sourceFiles;
    }
}
