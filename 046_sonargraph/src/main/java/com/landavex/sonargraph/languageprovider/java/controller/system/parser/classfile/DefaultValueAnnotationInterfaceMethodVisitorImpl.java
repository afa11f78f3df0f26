/*
 * Records dependencies found in the default value of an annotation interface method. An enum
 * constant becomes a READ_FIELD dependency queued as a DependencyToFieldProcessor in the global
 * model. A class literal becomes a USES dependency added through the context. Both carry a null
 * dependency context and line -1, and returning null for nested annotations and arrays skips their
 * contents.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToFieldProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class DefaultValueAnnotationInterfaceMethodVisitorImpl extends AnnotationVisitor
{
    private final IClassFileParserContext m_classFileParserContext;

    DefaultValueAnnotationInterfaceMethodVisitorImpl(IClassFileParserContext classFileParserContext)
    {
        super(Opcodes.ASM9);

        assert classFileParserContext != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";

        m_classFileParserContext = classFileParserContext;
    }

    @Override
    public void visitEnum(String name, String desc, String value)
    {
        assert desc != null : "Parameter 'desc' of method 'visitEnum' must not be null";
        assert value != null : "Parameter 'value' of method 'visitEnum' must not be null";

        // Synthetic constant names are skipped, as in AnnotationVisitorImpl.
        if (SyntheticsHelper.isFieldSynthetic(value))
        {
            return;
        }
        final JavaDependencyType dependencyType = JavaDependencyType.READ_FIELD;
        final String convertedOwnerFqName = m_classFileParserContext.convertToFqName(Type.getType(desc).getClassName());
        JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();
        // The ignore rules are consulted with a null context, matching the null passed to the
        // processor below.
        if (ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreFieldAccess(null, dependencyType, convertedOwnerFqName, value))
        {
            return;
        }

        final DependencyProcessor dependencyProcessor = new DependencyToFieldProcessor(m_classFileParserContext.getCurrentJavaElement(),
                -1, null, dependencyType, m_classFileParserContext.getCurrentModule(),
                convertedOwnerFqName, value);
        m_classFileParserContext.getGlobalModel().addDependencyProcessor(dependencyProcessor);
    }

    @Override
    public void visit(String name, Object value)
    {
        if (value instanceof Type)
        {
            // Only class literals count; other constant values are ignored.
            m_classFileParserContext.addDependencyToType((Type) value, -1, null,
                    JavaDependencyType.USES);
        }
    }

    @Override
    public AnnotationVisitor visitAnnotation(String name, String desc)
    { //nested annotations in default values are not visited
        return null;
    }

    @Override
    public AnnotationVisitor visitArray(String name)
    { //arrays in default values are not visited
        // Returning null tells ASM not to visit the elements, so a default such as {A.class,
        // B.class} adds no dependency.
        return null;
    }

    @Override
    public void visitEnd()
    {
    }
}
