package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeReferenceProcessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.ArrayDeque;
import java.util.Deque;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for ASM signature visitors that turn class types in a generic signature into type-reference
 * dependencies. The current dependency type decides what kind of dependency a class type gives.
 * While that type is null, class names are still remembered but no dependency is recorded.
 */
abstract class SignatureDependencyVisitor extends SignatureVisitor
{
    private static final Logger logger = LoggerFactory.getLogger(SignatureDependencyVisitor.class);

    private final ParserContext parserContext;
    private final JavaDependencyContext dependencyContext;
    private JavaDependencyType dependencyType;
    private String lastClassName;
    private final Deque<String> enclosingClassNames = new ArrayDeque<>();

    SignatureDependencyVisitor(ParserContext classFileParserContext, JavaDependencyContext dependencyContext,
            JavaDependencyType dependencyType)
    {
        // Sets the ASM API level this visitor is written against.
        super(Opcodes.ASM9);
        assert classFileParserContext != null : "Parameter 'classFileParserContext' of method 'SignatureVisitorImpl' must not be null";
        parserContext = classFileParserContext;
        this.dependencyContext = dependencyContext;
        this.dependencyType = dependencyType;
    }

    protected final ParserContext getParserContext()
    {
        return parserContext;
    }

    protected final JavaDependencyContext getDependencyContext()
    {
        return dependencyContext;
    }

    /**
     * The new kind stays in force for every following class type until the next call. A class type
     * visited after a wildcard argument is therefore still recorded under that wildcard kind.
     */
    protected final void startType(JavaDependencyType dependencyType)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'startType' must not be null";
        this.dependencyType = dependencyType;
    }

    protected final JavaDependencyType getDependencyType()
    {
        return dependencyType;
    }

    /**
     * -1 means the dependency belongs to no method parameter. Subclasses may override this to
     * attach dependencies to a parameter position.
     */
    protected int getParameterIndex()
    {
        return -1;
    }

    //
    // Begin SignatureVisitor methods
    //
    @Override
    public final void visitFormalTypeParameter(String name)
    {
        // Nothing to do
    }

    @Override
    public final void visitTypeVariable(String name)
    {
        // Nothing to do
    }

    @Override
    public final void visitTypeArgument()
    {
        // Nothing to do
    }

    @Override
    public final SignatureVisitor visitClassBound()
    {
        // Returns this visitor, so the bound's class type arrives here and is recorded as a class
        // bound.
        startType(JavaDependencyType.CLASS_BOUND);
        return this;
    }

    @Override
    public final SignatureVisitor visitInterfaceBound()
    {
        startType(JavaDependencyType.INTERFACE_BOUND);
        return this;
    }

    /**
     * Any tag other than '+' or '-', including '=', gives a plain type argument.
     */
    @Override
    public final SignatureVisitor visitTypeArgument(char tag)
    {
        /*
         * Wildcard indicator "+" (extends), "-" (super) or "=".
         */
        if (tag == '+')
        {
            startType(JavaDependencyType.TYPE_ARGUMENT_EXTENDS);
        }
        else if (tag == '-')
        {
            startType(JavaDependencyType.TYPE_ARGUMENT_SUPER);
        }
        else
        {
            startType(JavaDependencyType.TYPE_ARGUMENT);
        }
        return this;
    }

    @Override
    public final void visitBaseType(char descriptor)
    {
        /*
         * char value is V|Z|C|B|S|I|F|J|D
         */
        // Dependencies to primitive types are not tracked.
    }

    /**
     * The descriptor of the array type is returned in the last call to
     * visitClassType or visitInnerClassType (after the call to visitArrayType).
     */
    @Override
    public final SignatureVisitor visitArrayType()
    {
        // Returning this means the element type of the array arrives in visitClassType here. An
        // array therefore depends on its element type under the current kind.
        return this;
    }

    @Override
    public abstract SignatureVisitor visitSuperclass();

    @Override
    public abstract SignatureVisitor visitInterface();

    @Override
    public abstract SignatureVisitor visitParameterType();

    @Override
    public abstract SignatureVisitor visitReturnType();

    @Override
    public abstract SignatureVisitor visitExceptionType();
    //
    // End SignatureVisitor methods
    //

    private void addDependency(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addDependency' must not be empty";
        assert dependencyType != null : "'m_CurrentDependencyType' of method 'addDependency' must not be null";

        // The dependency is not created here. A TypeReferenceProcessor is queued with the root
        // resolver, and the name is resolved by that processor.
        parserContext.getRootResolver().addDependencyProcessor(new TypeReferenceProcessor(parserContext.getElement(),
                getParameterIndex(), dependencyContext, dependencyType, parserContext.getModule(), fqName));
    }

    /**
     * Can be overridden by clients to exclude certain type dependencies
     * @param dependencyContext
     * @param dependencyType
     * @param convertedFqName
     * @return true if type access is allowed, false if it is ignored e.g. by an ignoreTypes - setting
     */
    protected boolean isTypeAccessAllowed(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String convertedFqName)
    {
        // Filters by this visitor's own context and type fields.
        return !parserContext.getRootResolver().getIgnoreAccess().ignoreTypeAccess(this.dependencyContext, this.dependencyType,
                convertedFqName);
    }

    @Override
    public final void visitClassType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitClassType' must not be empty";
        // Stored even when no dependency is recorded, because a following visitInnerClassType
        // builds its name from this outer class. A class type inside type arguments keeps the
        // enclosing one for visitEnd.
        if (lastClassName != null)
        {
            enclosingClassNames.push(lastClassName);
        }
        lastClassName = name;

        // A null type records nothing. ClassSignatureVisitor starts every visitor this way.
        if (dependencyType != null)
        {
            String convertedFqName = parserContext.convertName(name);
            if (isTypeAccessAllowed(dependencyContext, dependencyType, convertedFqName))
            {
                addDependency(convertedFqName);
            }
        }
    }

    @Override
    public final void visitInnerClassType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitInnerClassType' must not be empty";
        if (dependencyType != null)
        {
            // When no outer class was seen in this signature, falls back to the type being parsed.
            String outerClassName = lastClassName;
            if (outerClassName == null || outerClassName.length() == 0)
            {
                JavaType javaType = parserContext.getType();
                if (javaType != null)
                {
                    outerClassName = javaType.getFqName();
                }
            }

            if ((outerClassName == null || outerClassName.length() == 0))
            {
                // Only warns; the inner class dependency is dropped.
                logger.warn("Unable to determine outer class for '" + name + "' in: " + parserContext.getFile());
            }
            else
            {
                // Joins outer and inner with '$', e.g. "a/B" and "C" give "a/B$C", which is then
                // converted.
                String innerClassFqName = outerClassName + '$' + name;
                lastClassName = innerClassFqName;
                String convertedInnerClassName = parserContext.convertName(innerClassFqName);
                if (isTypeAccessAllowed(dependencyContext, dependencyType, convertedInnerClassName))
                {
                    addDependency(convertedInnerClassName);
                }
            }
        }
    }

    @Override
    public final void visitEnd()
    {
        // Goes back to the class type whose type arguments ended here, or to null at the top, so
        // that an inner class in a later signature part cannot attach to a stale outer class.
        lastClassName = enclosingClassNames.pollFirst();
    }
}
