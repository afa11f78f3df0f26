/*
 * Records dependencies from a field to the annotations on it and then lets a shared annotation
 * visitor walk each annotation's content. visitAnnotation and visitTypeAnnotation each add one
 * dependency to the annotation type in the FIELD context, as HAS_ANNOTATION or
 * HAS_TYPE_ANNOTATION, through the parser context. Both return the same AnnotationVisitorImpl.
 * Attributes and the end callback are deliberately ignored.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;

final class FieldVisitorImpl extends FieldVisitor
{
    private final IClassFileParserContext m_classFileParserContext;
    private final AnnotationVisitorImpl m_annotationVisitor;

    FieldVisitorImpl(IClassFileParserContext context)
    {
        super(Opcodes.ASM9);
        assert context != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";

        m_classFileParserContext = context;
        // Created once per field visitor and returned from both annotation callbacks, so every
        // annotation on this field is read by the same instance in the FIELD context.
        m_annotationVisitor = new AnnotationVisitorImpl(m_classFileParserContext, JavaDependencyContext.FIELD);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
        // Type.getType parses a descriptor such as "Ljava/lang/Deprecated;" into an ASM Type; -1
        // is passed as the line.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), -1, JavaDependencyContext.FIELD,
                JavaDependencyType.HAS_ANNOTATION);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        m_classFileParserContext.addDependencyToType(Type.getType(desc), -1, JavaDependencyContext.FIELD,
                JavaDependencyType.HAS_TYPE_ANNOTATION);
        return m_annotationVisitor;
    }

    @Override
    public void visitAttribute(Attribute attr)
    {
        //ignore attributes
    }

    @Override
    public void visitEnd()
    {
        //Ignore end
    }
}
