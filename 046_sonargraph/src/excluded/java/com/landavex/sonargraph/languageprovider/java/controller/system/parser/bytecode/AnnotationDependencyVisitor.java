/*
 * Walks the values of an annotation in a class file and turns them into dependencies of the
 * current element. Class literals become ANNOTATION_VALUE dependencies, nested annotations become
 * NESTED_ANNOTATION_VALUE dependencies, and enum constants become field dependencies on the enum
 * type that the root resolver processes. Arrays and nested annotations are walked by the same
 * instance, so everything inside them shares one dependency context. A caller can reuse one
 * instance for several annotations by calling update first.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeFieldDependency;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class AnnotationDependencyVisitor extends AnnotationVisitor
{
    final private ParserContext context;
    /**
     * Not final so that update can retarget the visitor to another context.
     */
    private JavaDependencyContext dependencyContext;
    /**
     * Stays 0 until update is called. Only enum constants use it, since the other dependencies are
     * added with -1.
     */
    private int lineNumber;

    AnnotationDependencyVisitor(ParserContext classFileParserContext, JavaDependencyContext dependencyContext)
    {
        super(Opcodes.ASM9);
        assert classFileParserContext != null : "Parameter 'context' of method 'AnnotationVisitorImpl' must not be null";
        context = classFileParserContext;
        this.dependencyContext = dependencyContext;
    }

    void update(JavaDependencyContext dependencyContext, int lineNumber)
    {
        this.dependencyContext = dependencyContext;
        this.lineNumber = lineNumber;
    }

    @Override
    public AnnotationVisitor visitArray(final String name)
    {
        // Returning this sends each array element back to visit, visitEnum or visitAnnotation with
        // the same context.
        return this;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String name, String desc)
    {
        context.addDependency(Type.getType(desc), -1, dependencyContext, JavaDependencyType.NESTED_ANNOTATION_VALUE);
        return this;
    }

    @Override
    public void visit(String name, Object value)
    {
        // Only class literals arrive as ASM Type values. Strings, primitives and their arrays add
        // nothing.
        if (value instanceof Type)
        {
            context.addDependency((Type) value, -1, dependencyContext, JavaDependencyType.ANNOTATION_VALUE);
        }
    }

    @Override
    public void visitEnum(String name, String desc, String value)
    {
        assert desc != null : "Parameter 'desc' of method 'visitEnum' must not be null";
        assert value != null : "Parameter 'value' of method 'visitEnum' must not be null";

        // Synthetic field names are filtered out, so they never reach the ignore checks or the
        // resolver.
        if (SyntheticMemberDetector.isSyntheticFieldName(value))
        {
            return;
        }

        final JavaDependencyType dependencyType = JavaDependencyType.ANNOTATION_ENUMERATION_VALUE;
        // The descriptor is turned into a dotted class name before the context converts it, e.g.
        // Lp/Color; becomes p.Color.
        final String convertedOwnerFqName = context.convertName(Type.getType(desc).getClassName());

        final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();
        // A type-level or a field-level ignore rule is enough to drop the dependency. The check
        // comes before the resolver object is built.
        if (ignoreAccess.ignoreTypeAccess(dependencyContext, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreFieldAccess(dependencyContext, dependencyType, convertedOwnerFqName, value))
        {
            return;
        }
        // Records a dependency on the constant named by value inside the enum type, at the stored
        // line number.
        final DependencyResolver dependencyProcessor = new TypeFieldDependency(context.getElement(), lineNumber, dependencyContext,
                dependencyType, context.getModule(), convertedOwnerFqName, value);
        context.getRootResolver().process(dependencyProcessor);
    }

    @Override
    public void visitEnd()
    {
    }
}
