/*
 * Collects each Java source file element that the visitor reaches into a list, in call order, for
 * reading afterwards.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;

import java.util.ArrayList;
import java.util.List;

final class SourceFileCollector extends NamedElementVisitor implements JavaSourceFile.IVisitor
{

    private final List<JavaSourceFile> sourceFiles = new ArrayList<>();

    @Override
    public void visitJavaSourceFile(JavaSourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaSourceFile' must not be null";
        // Duplicates are kept, so a file visited twice appears twice.
        sourceFiles.add(element);
    }

    List<JavaSourceFile> getSourceFiles()
    {
        // Returns the internal list itself, so later visits show through.
        return sourceFiles;
    }
}
