/*
 * Walks a tree of modules, files and programming elements to fill a JavaTypeRegistry. Every
 * visited type is added, inlineable fields inside a module are recorded, and files belonging to
 * elements with certain issues are queued for another parse. visitJavaModule sets the current
 * module for its subtree only. visitJavaType saves and restores the current type, so after a
 * nested type the enclosing one is current again. Queuing and inline-field recording happen only
 * while a module is current, but types outside any module are still added with a null module.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaIssueId;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

final class JavaTypeVisitor extends NamedElementVisitor
        implements JavaModule.IVisitor, JavaSourceFile.IVisitor, JavaType.IVisitor, JavaMethod.IVisitor, JavaField.IVisitor
{
    private final JavaTypeRegistry m_typeRegistry;
    /**
     * Null outside visitJavaModule, which makes the reparse and inline-field steps skip elements
     * not under a module.
     */
    private JavaModule m_currentModule;
    /**
     * Holds the innermost type being visited; methods and fields use it to find the class file to
     * queue.
     */
    private JavaType m_currentType;

    JavaTypeVisitor(final JavaTypeRegistry typeRegistry)
    {
        assert typeRegistry != null : "Parameter 'typeRegistry' of method 'JavaTypeVisitor' must not be null";

        m_typeRegistry = typeRegistry;
    }

    @Override
    public void visitJavaModule(final JavaModule element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";

        m_currentModule = element;
        visitChildrenOf(element);
        // Reset after the subtree so elements visited later outside a module are not attributed to
        // this one.
        m_currentModule = null;
    }

    @Override
    public void visitJavaSourceFile(final JavaSourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaSourceFile' must not be null";

        // A source file with any issue is queued as a whole.
        if (m_currentModule != null && element.hasIssues())
        {
            m_typeRegistry.addFileToReparse(m_currentModule, element);
        }
    }

    @Override
    public void visitJavaType(final JavaType element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";

        // Saved so the enclosing type becomes current again after this nested type is done.
        final JavaType lastType = m_currentType;
        m_currentType = element;

        // Registered before the module check, so types outside a module are still indexed with a
        // null module.
        m_typeRegistry.addType(m_currentModule, element);

        if (m_currentModule != null)
        {
            // For an ambiguous target type the type's first class file is queued, and the
            // assertion expects such a file to exist.
            if (element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
            {
                final JavaClassFile nextClassFile = m_currentType.getFirstChild(JavaClassFile.class);
                assert nextClassFile != null : "'nextClassFile' of method 'visitJavaType' must not be null";
                m_typeRegistry.addFileToReparse(m_currentModule, nextClassFile);
            }

            // When a Groovy, AspectJ or Scala source lacks its class file, every file under the
            // enclosing compilation unit is queued; without such a parent nothing is queued.
            if (element.hasIssues(JavaIssueId.GROOVY_FILE_CORRESPONDING_CLASS_FILE_MISSING, JavaIssueId.ASPECTJ_FILE_CORRESPONDING_CLASS_FILE_MISSING,
                    JavaIssueId.SCALA_FILE_CORRESPONDING_CLASS_FILE_MISSING))
            {
                final JavaInternalCompilationUnit compilationUnit = element.getParent(JavaInternalCompilationUnit.class);
                if (compilationUnit != null)
                {
                    for (final JavaFile nextFile : compilationUnit.getChildrenRecursively(JavaFile.class))
                    {
                        m_typeRegistry.addFileToReparse(m_currentModule, nextFile);
                    }
                }
            }
        }

        // Children are visited while this type is current, so its methods, fields and nested types
        // see it as their owner.
        visitChildrenOf(element);

        m_currentType = lastType;
    }

    @Override
    public void visitJavaMethod(final JavaMethod element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaMethod' must not be null";

        // The queued file is the class file of the enclosing type, not of the method itself.
        if (m_currentModule != null && element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
        {
            assert m_currentType != null : "'m_currentType' of method 'visitJavaMethod' must not be null";
            final JavaClassFile nextClassFile = m_currentType.getFirstChild(JavaClassFile.class);
            assert nextClassFile != null : "'nextClassFile' of method 'visitJavaMethod' must not be null";
            m_typeRegistry.addFileToReparse(m_currentModule, nextClassFile);
        }

        visitChildrenOf(element);
    }

    @Override
    public void visitJavaField(final JavaField element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaField' must not be null";

        if (m_currentModule != null)
        {
            // Inlineable fields are recorded so getInlineFields can find them later by short name.
            if (element.hasFlag(JavaElementFlag.INLINEABLE))
            {
                m_typeRegistry.addPotentialInlineField(element);
            }

            // As with methods, the enclosing type's first class file is queued, so m_currentType
            // must be set here.
            if (element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
            {
                assert m_currentType != null : "'m_currentType' of method 'visitJavaField' must not be null";
                final JavaClassFile nextClassFile = m_currentType.getFirstChild(JavaClassFile.class);
                assert nextClassFile != null : "'nextClassFile' of method 'visitJavaField' must not be null";
                m_typeRegistry.addFileToReparse(m_currentModule, nextClassFile);
            }
        }

        visitChildrenOf(element);
    }
}
