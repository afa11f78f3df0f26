/*
 * Walks a Java module's element tree as a visitor, registering each type it visits with the shared
 * registry and queuing files for reparse when elements carry certain issues. visitJavaModule sets
 * the current module only while its children are traversed, and every other visit queues files or
 * records fields only while that module is set. The current type is saved and restored around each
 * type, so methods and fields report the class file of their innermost enclosing type. Queued
 * files include source files with any issue and the class file behind an unresolved ambiguous
 * target type. For a type missing its Groovy, AspectJ or Scala class file, every file of its
 * compilation unit is queued.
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

/**
 * Internal class that traverses the module, collects issues, e.g. for files to reparse.
 */
final class ModuleIssueCollector extends NamedElementVisitor implements JavaSourceFile.IVisitor, JavaField.IVisitor, JavaMethod.IVisitor, JavaType.IVisitor, JavaModule.IVisitor
{
    /**
     * Collects types, files to reparse and inlineable fields across the whole traversal.
     */
    private final JavaTypeRegistry typeRegistry;
    /**
     * Null outside visitJavaModule, which turns off all collection except addType.
     */
    private JavaModule currentModule;
    /**
     * Innermost type around the element being visited; null when no type encloses it.
     */
    private JavaType currentType;

    ModuleIssueCollector(final JavaTypeRegistry typeRegistry)
    {
        assert typeRegistry != null : "Parameter 'typeRegistry' of method 'JavaTypeVisitor' must not be null";
        this.typeRegistry = typeRegistry;
    }

    @Override
    public void visitJavaModule(final JavaModule element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";
        currentModule = element;
        visitChildrenOf(element);
        // Cleared so elements visited after this module are not attributed to it.
        currentModule = null;
    }

    @Override
    public void visitJavaSourceFile(final JavaSourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaSourceFile' must not be null";
        /*
         * Attention: only source files here!!
         */
        if (currentModule != null && element.hasIssues())
        {
            // hasIssues() without arguments, so any issue on the source file queues it.
            typeRegistry.addFileToReparse(currentModule, element);
        }
    }

    @Override
    public void visitJavaType(final JavaType element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";

        // Kept so that after this type's children, including nested types, the outer type is
        // current again for the remaining members.
        final JavaType lastType = currentType;
        currentType = element;
        // Runs before the module check, so a type is registered even when currentModule is null.
        typeRegistry.addType(currentModule, element);

        if (currentModule != null)
        {
            if (element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
            {
                // currentType is this element here, so the type's own class file is queued.
                final JavaClassFile nextClassFile = currentType.getUniqueChild(JavaClassFile.class);
                assert nextClassFile != null : "'nextClassFile' of method 'visitJavaType' must not be null";
                typeRegistry.addFileToReparse(currentModule, nextClassFile);
            }

            /*
             * If there are associated class files available - add all files of the compilation unit to files to reparse.
             */
            if (element.hasIssues(JavaIssueId.GROOVY_FILE_CORRESPONDING_CLASS_FILE_MISSING, JavaIssueId.ASPECTJ_FILE_CORRESPONDING_CLASS_FILE_MISSING,
                    JavaIssueId.SCALA_FILE_CORRESPONDING_CLASS_FILE_MISSING))
            {
                final JavaInternalCompilationUnit compilationUnit = element.getParent(JavaInternalCompilationUnit.class);
                // A type outside any compilation unit queues nothing for the missing class file
                // issues.
                if (compilationUnit != null)
                {
                    // Takes every file under the unit recursively, not only the class file of this
                    // type.
                    for (final JavaFile nextFile : compilationUnit.getChildrenRecursively(JavaFile.class))
                    {
                        typeRegistry.addFileToReparse(currentModule, nextFile);
                    }
                }
            }
        }

        // Children are visited after currentType is set, so methods and fields see this type.
        visitChildrenOf(element);
        currentType = lastType;
    }

    @Override
    public void visitJavaMethod(final JavaMethod element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaMethod' must not be null";
        if (currentModule != null && element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
        {
            assert currentType != null : "'m_currentType' of method 'visitJavaMethod' must not be null";
            // The class file comes from the enclosing type, since a method has none of its own.
            final JavaClassFile nextClassFile = currentType.getUniqueChild(JavaClassFile.class);
            assert nextClassFile != null : "'nextClassFile' of method 'visitJavaMethod' must not be null";
            typeRegistry.addFileToReparse(currentModule, nextClassFile);
        }

        visitChildrenOf(element);
    }

    @Override
    public void visitJavaField(final JavaField element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaField' must not be null";
        if (currentModule != null)
        {
            // Inlineable fields are recorded whether or not they have issues.
            if (element.hasFlag(JavaElementFlag.INLINEABLE))
            {
                typeRegistry.addPotentialInlineField(element);
            }

            if (element.hasIssues(JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE))
            {
                assert currentType != null : "'m_currentType' of method 'visitJavaField' must not be null";
                final JavaClassFile nextClassFile = currentType.getUniqueChild(JavaClassFile.class);
                assert nextClassFile != null : "'nextClassFile' of method 'visitJavaField' must not be null";
                typeRegistry.addFileToReparse(currentModule, nextClassFile);
            }
        }

        visitChildrenOf(element);
    }
}
