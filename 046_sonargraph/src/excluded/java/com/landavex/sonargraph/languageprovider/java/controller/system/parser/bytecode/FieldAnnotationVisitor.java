package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;

/**
 * Records each annotation and type annotation on a field as a FIELD-context dependency. It then
 * hands that annotation's values to one AnnotationDependencyVisitor, so class literals, nested
 * annotations and enum constants inside it are recorded too. Attributes and the end of the field
 * are ignored.
 */
final class FieldAnnotationVisitor extends FieldVisitor
{
    private final ParserContext context;
    private final AnnotationDependencyVisitor annotationVisitor;

    FieldAnnotationVisitor(ParserContext context)
    {
        super(Opcodes.ASM9);
        assert context != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";
        this.context = context;
        // One value visitor serves every annotation of this field. Its update method is never
        // called here, so enum constants are recorded with its initial line number 0.
        annotationVisitor = new AnnotationDependencyVisitor(this.context, JavaDependencyContext.FIELD);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
        // The visible flag is not checked, so both runtime-visible and invisible annotations
        // count.
        context.addDependency(Type.getType(desc), -1, JavaDependencyContext.FIELD, JavaDependencyType.HAS_ANNOTATION);
        return annotationVisitor;
    }

    @Override
    public void visitEnd()
    {
        //Do nothing
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        // typeRef and typePath are ignored. Only the annotation type itself becomes a
        // HAS_TYPE_ANNOTATION dependency.
        context.addDependency(Type.getType(desc), -1, JavaDependencyContext.FIELD, JavaDependencyType.HAS_TYPE_ANNOTATION);
        return annotationVisitor;
    }

    @Override
    public void visitAttribute(Attribute attr)
    {
        //Do nothing
    }
}
