/*
 * Turns ASM annotation callbacks into dependencies of the element that the parser context
 * currently holds. Enum constants become DependencyToFieldProcessor objects handed to the global
 * model, while class literals and nested annotation types are added at once through the context.
 * setDependencyContext swaps the dependency context and line number, so one instance can serve
 * several annotations. Nested annotations and arrays return this and so share those settings.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToFieldProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class AnnotationVisitorImpl extends AnnotationVisitor
{
    private final IClassFileParserContext m_classFileParserContext;
    /**
     * Can be null, since the constructor does not check it; it is replaced together with
     * m_lineNumber by setDependencyContext.
     */
    private JavaDependencyContext m_dependencyContext;
    /**
     * Stays 0 until setDependencyContext is called, and only enum value dependencies use it.
     */
    private int m_lineNumber;

    AnnotationVisitorImpl(IClassFileParserContext classFileParserContext, JavaDependencyContext dependencyContext)
    {
        super(Opcodes.ASM9);

        assert classFileParserContext != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";

        m_classFileParserContext = classFileParserContext;
        m_dependencyContext = dependencyContext;
    }

    void setDependencyContext(JavaDependencyContext dependencyContext, int lineNumber)
    {
        m_dependencyContext = dependencyContext;
        m_lineNumber = lineNumber;
    }

    @Override
    public void visitEnum(String name, String desc, String value)
    {
        assert desc != null : "Parameter 'desc' of method 'visitEnum' must not be null";
        assert value != null : "Parameter 'value' of method 'visitEnum' must not be null";

        // Synthetic constant names such as ENUM$VALUES or $assertionsDisabled produce no
        // dependency.
        if (SyntheticsHelper.isFieldSynthetic(value))
        {
            return;
        }
        final JavaDependencyType dependencyType = JavaDependencyType.ANNOTATION_ENUMERATION_VALUE;
        // desc is the enum's type descriptor, e.g. Lp/Color;, which Type turns into p.Color before
        // the context converts it.
        final String convertedOwnerFqName = m_classFileParserContext.convertToFqName(Type.getType(desc).getClassName());
        JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();
        // An ignore rule on the whole enum type or on the single constant is enough to drop the
        // dependency.
        if (ignoreAccess.ignoreTypeAccess(m_dependencyContext, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreFieldAccess(m_dependencyContext, dependencyType, convertedOwnerFqName, value))
        {
            return;
        }
        final DependencyProcessor dependencyProcessor = new DependencyToFieldProcessor(m_classFileParserContext.getCurrentJavaElement(),
                m_lineNumber, m_dependencyContext, dependencyType, m_classFileParserContext.getCurrentModule(), convertedOwnerFqName,
                value);
        m_classFileParserContext.getGlobalModel().addDependencyProcessor(dependencyProcessor);
    }

    @Override
    public void visit(String name, Object value)
    {
        // Only class literals are recorded, with line -1; strings, numbers and other constant
        // values are ignored.
        if (value instanceof Type)
        {
            m_classFileParserContext.addDependencyToType((Type) value, -1, m_dependencyContext,
                    JavaDependencyType.ANNOTATION_VALUE);
        }
    }

    @Override
    public AnnotationVisitor visitAnnotation(String name, String desc)
    {
        // The nested annotation's own type becomes a dependency, and returning this reports its
        // members with the same context.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), -1, m_dependencyContext,
                JavaDependencyType.NESTED_ANNOTATION_VALUE);
        return this;
    }

    @Override
    public AnnotationVisitor visitArray(String name)
    { //parameters annotation meta information?
        // Returning this makes ASM report each array element through visit, visitEnum or
        // visitAnnotation above.
        return this;
    }

    @Override
    public void visitEnd()
    {
    }
}
