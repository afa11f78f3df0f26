/*
 * Builds a readable, multi-line description of a Java element for diagnostic messages. It gives
 * the element's class and fully qualified name, then its enclosing type and that type's first
 * class file, then its source compilation unit, and skips any part that cannot be found.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

final class ElementInfo
{
    private ElementInfo()
    {
    }

    static String describe(final JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'getInfo' must not be null";
        final StringBuilder sb = new StringBuilder();
        sb.append("Java element [").append(element.getClass().getName()).append("] FQName '").append(element.getFullyQualifiedName()).append("'\n");
        // SELF_OR_FIRST_PARENT returns the element itself when it is a type, so a type is
        // described through its own class files.
        final JavaType type = element.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (type != null)
        {
            // When the element is itself the type, this line is skipped so the same name is not
            // printed twice.
            if (type != element)
            {
                sb.append("Defined in type [").append(type.getClass().getName()).append("] FQName '").append(type.getFullyQualifiedName()).append("'\n");
            }
            final List<JavaClassFile> classFiles = type.getChildren(JavaClassFile.class);
            // If a type has several class files, only the first is reported.
            if (!classFiles.isEmpty())
            {
                final JavaClassFile cf = classFiles.get(0);
                sb.append("Defined in class file '").append(cf.getAbsolutePath()).append("'\n");
            }
        }
        // The compilation unit is looked up apart from the type, so a source path can still appear
        // when no enclosing type is found.
        final JavaCompilationUnit compilationUnit = element.getParent(JavaCompilationUnit.class, IRecursiveElement.class);
        if (compilationUnit != null)
        {
            sb.append("Defined in source file '").append(compilationUnit.getAbsolutePath()).append("'");
        }
        // For a method whose type has a class file and a source unit, the result has four lines,
        // and the last one has no trailing newline.
        return sb.toString();
    }
}
