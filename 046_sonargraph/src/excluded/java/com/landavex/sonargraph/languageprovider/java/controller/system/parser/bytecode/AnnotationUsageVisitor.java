/*
 * Records what annotation values on a class file use, without any dependency context and with line
 * -1. Top-level class literals become USES dependencies and enum constants become READ_FIELD
 * dependencies resolved through the root resolver. Arrays and nested annotations are not descended
 * into.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeFieldDependency;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class AnnotationUsageVisitor extends AnnotationVisitor
{
    final private ParserContext context;

    AnnotationUsageVisitor(ParserContext classFileParserContext)
    {
        super(Opcodes.ASM9);
        assert classFileParserContext != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";
        context = classFileParserContext;
    }

    @Override
    public AnnotationVisitor visitArray(final String name)
    {
        // Returning null makes ASM skip the array's elements, so class literals or enum constants
        // inside arrays are not recorded.
        return null;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String name, String desc)
    {
        // A nested annotation adds no dependency itself, and returning null means its values are
        // skipped as well.
        return null;
    }

    @Override
    public void visit(String name, Object value)
    {
        if (value instanceof Type)
        {
            // A null dependency context is passed, unlike the annotation-dependency visitor, which
            // always has one.
            context.addDependency((Type) value, -1, null, JavaDependencyType.USES);
        }
    }

    @Override
    public void visitEnum(String name, String desc, String value)
    {
        assert desc != null : "Parameter 'desc' of method 'visitEnum' must not be null";
        assert value != null : "Parameter 'value' of method 'visitEnum' must not be null";

        if (SyntheticMemberDetector.isSyntheticFieldName(value))
        {
            return;
        }

        // An enum constant counts as a plain field read here, not as ANNOTATION_ENUMERATION_VALUE.
        final JavaDependencyType dependencyType = JavaDependencyType.READ_FIELD;
        final String convertedOwnerFqName = context.convertName(Type.getType(desc).getClassName());

        final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();
        // The ignore checks also receive the null context, so only rules that accept a missing
        // context can match.
        if (ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreFieldAccess(null, dependencyType, convertedOwnerFqName, value))
        {
            return;
        }
        // The resolver gets line -1 and a null context, matching the class-literal case above.
        final DependencyResolver dependencyProcessor = new TypeFieldDependency(context.getElement(), -1, null, dependencyType, context.getModule(),
                convertedOwnerFqName, value);
        context.getRootResolver().process(dependencyProcessor);
    }

    @Override
    public void visitEnd()
    {
    }
}
