/*
 * Builds multi-line text describing where a Java element is defined: its runtime class and fully
 * qualified name, then its enclosing type if that differs from the element. Next come the first
 * class file below the type and the compilation unit above the element. Each part after the first
 * is appended only when found, so an element without these parents yields a single line.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

final class JavaElementInfoDump
{
    private JavaElementInfoDump()
    {
    }

    static String getInfo(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'getInfo' must not be null";
        final StringBuilder sb = new StringBuilder();
        sb.append("Java element [").append(element.getClass().getName()).append("] FQName '").append(element.getFullyQualifiedName())
                .append("'\n");
        // With SELF_OR_FIRST_PARENT, a JavaType element finds itself, and the identity check below
        // then skips repeating it.
        final JavaType type = element.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (type != null)
        {
            if (type != element)
            {
                sb.append("Defined in type [").append(type.getClass().getName()).append("] FQName '").append(type.getFullyQualifiedName())
                        .append("'\n");
            }

            final List<JavaClassFile> classFiles = type.getChildren(JavaClassFile.class);
            if (!classFiles.isEmpty()) {
                // Only the first class file child is reported, even when there are several.
                sb.append("Defined in class file '").append(classFiles.get(0).getAbsolutePath()).append("'\n");
            }
            
        }
        final JavaCompilationUnit cu = element.getParent(JavaCompilationUnit.class, new Class<?>[]
        { IRecursiveElement.class });
        if (cu != null)
        {
            // Unlike the earlier lines, the last part has no trailing newline.
            sb.append("Defined in source file '").append(cu.getAbsolutePath()).append("'");
        }
        return sb.toString();
    }
}
