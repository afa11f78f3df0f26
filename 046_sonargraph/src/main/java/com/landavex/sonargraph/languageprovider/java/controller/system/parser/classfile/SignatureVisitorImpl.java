/*
 * Records type dependencies found in generic signatures of class files while ASM walks them with
 * this visitor. Subclasses supply the entry points for superclass, interface, parameter, return
 * and exception types. Bound and type-argument callbacks switch the current dependency type. Each
 * class or inner class type name is converted to a fully qualified name and, unless the global
 * model's ignore-access setting filters it, queued as a DependencyToTypeProcessor. A stack of
 * enclosing type names lets nested type arguments return to their outer type so later inner class
 * names are built correctly.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToTypeProcessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.ArrayDeque;
import java.util.Deque;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class SignatureVisitorImpl extends SignatureVisitor
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SignatureVisitorImpl.class);

    private final IClassFileParserContext m_classFileParserContext;

    private final JavaDependencyContext m_dependencyContext;
    /**
     * May be null from the constructor; while null, class types only update name tracking and
     * record no dependency. A value set here stays in effect for later visits until the next
     * setter call.
     */
    private JavaDependencyType m_currentDependencyType;
    /**
     * Holds the last outer class name for building inner class names. In visitEnd it is set back to
     * the enclosing class type's name, or cleared if there is none.
     */
    private String m_currentTypeName;
    /**
     * Names of enclosing class types whose type arguments are being visited.
     */
    private final Deque<String> m_enclosingTypeNames = new ArrayDeque<>();

    SignatureVisitorImpl(IClassFileParserContext classFileParserContext, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType)
    {
        // Fixes the ASM API level that this visitor is written against.
        super(Opcodes.ASM9);
        assert classFileParserContext != null : "Parameter 'classFileParserContext' of method 'SignatureVisitorImpl' must not be null";
        m_classFileParserContext = classFileParserContext;
        m_dependencyContext = dependencyContext;
        m_currentDependencyType = dependencyType;
    }

    protected final IClassFileParserContext getClassFileParserContext()
    {
        return m_classFileParserContext;
    }

    protected final JavaDependencyContext getDependencyContext()
    {
        return m_dependencyContext;
    }

    protected final void setCurrentDependencyType(JavaDependencyType dependencyType)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'startType' must not be null";
        m_currentDependencyType = dependencyType;
    }

    protected final JavaDependencyType getCurrentDependencyType()
    {
        return m_currentDependencyType;
    }

    /**
     * Subclasses may override this to report a line; the default -1 is passed to every
     * DependencyToTypeProcessor created here.
     */
    protected int getLine()
    {
        return -1;
    }

    @Override
    public final void visitFormalTypeParameter(String name)
    {
        //ignore; we don't care
    }

    @Override
    public final void visitTypeVariable(String name)
    {
        //ignore; we don't care
    }

    @Override
    public final void visitTypeArgument()
    {
        //ignore; we don't care
    }

    @Override
    public final SignatureVisitor visitClassBound()
    {
        // The class type visited next is then recorded as a class bound of a formal type
        // parameter.
        setCurrentDependencyType(JavaDependencyType.CLASS_BOUND);
        return this;
    }

    @Override
    public final SignatureVisitor visitInterfaceBound()
    {
        setCurrentDependencyType(JavaDependencyType.INTERFACE_BOUND);
        return this;
    }

    @Override
    public final SignatureVisitor visitTypeArgument(char tag)
    {
        // ASM passes '+' for extends wildcards, '-' for super wildcards and '=' for exact
        // arguments, which fall to the else branch.
        if (tag == SignatureVisitor.EXTENDS)
        {
            setCurrentDependencyType(JavaDependencyType.TYPE_ARGUMENT_EXTENDS);
        }
        else if (tag == SignatureVisitor.SUPER)
        {
            setCurrentDependencyType(JavaDependencyType.TYPE_ARGUMENT_SUPER);
        }
        else
        {
            setCurrentDependencyType(JavaDependencyType.TYPE_ARGUMENT);
        }
        return this;
    }

    @Override
    public final void visitBaseType(char descriptor)
    {
        //ignore; we don't care
    }

    @Override
    public final SignatureVisitor visitArrayType()
    {
        // The element type is reported through this same visitor, so it keeps the dependency type
        // already in effect.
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

    /**
     * Only queues a processor in the global model, tagged with the current Java element, module,
     * line and dependency type; it is not resolved at this point.
     */
    private void addDependency(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addDependency' must not be empty";
        assert m_currentDependencyType != null : "'m_CurrentDependencyType' of method 'addDependency' must not be null";

        m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                new DependencyToTypeProcessor(m_classFileParserContext.getCurrentJavaElement(), getLine(), m_dependencyContext, m_currentDependencyType,
                        m_classFileParserContext.getCurrentModule(), fqName));
    }

    /**
     * Returns true unless the ignore-access setting filters the access built from the current
     * dependency context and type; subclasses may override it.
     */
    protected boolean addDependency(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String convertedFqName)
    {
        return !m_classFileParserContext.getGlobalModel().getIgnoreAccess().ignoreTypeAccess(m_dependencyContext, m_currentDependencyType, convertedFqName);
    }

    @Override
    public final void visitClassType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitClassType' must not be empty";
        if (m_currentTypeName != null)
        {
            // A class type inside a type argument starts while its outer type is still open, so
            // the outer name is saved to be restored in visitEnd.
            m_enclosingTypeNames.push(m_currentTypeName);
        }
        m_currentTypeName = name;
        if (m_currentDependencyType != null)
        {
            String convertedFqName = m_classFileParserContext.convertToFqName(name);
            if (addDependency(m_dependencyContext, m_currentDependencyType, convertedFqName))
            {
                addDependency(convertedFqName);
            }
        }
    }

    @Override
    public final void visitInnerClassType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitInnerClassType' must not be empty";
        if (m_currentDependencyType != null)
        {
            String outerClassName = m_currentTypeName;
            // With no tracked outer name, the type currently being parsed serves as the outer
            // class.
            if (outerClassName == null || outerClassName.length() == 0)
            {
                final JavaType javaType = m_classFileParserContext.getCurrentJavaType();
                if (javaType != null)
                {
                    outerClassName = javaType.getFqName();
                }
            }
            if (outerClassName != null && outerClassName.length() > 0)
            {
                // Example: outer "java/util/Map" and name "Entry" give "java/util/Map$Entry",
                // which is also kept as the outer name for any deeper inner class.
                final String innerClassFqName = outerClassName + "$" + name;
                m_currentTypeName = innerClassFqName;
                final String convertedInnerClassName = m_classFileParserContext.convertToFqName(innerClassFqName);
                if (addDependency(m_dependencyContext, m_currentDependencyType, convertedInnerClassName))
                {
                    addDependency(convertedInnerClassName);
                }
            }
            else
            {
                SignatureVisitorImpl.LOGGER.warn("Unable to determine outer class for '" + name + "' in: "
                        + m_classFileParserContext.getCurrentClassFile());
            }
        }
        else if (m_currentTypeName != null)
        {
            // With no dependency type, the name is still extended so that a later inner class is
            // built from the right outer name.
            m_currentTypeName = m_currentTypeName + "$" + name;
        }
    }

    @Override
    public final void visitEnd()
    {
        // For Map<+Number>.Entry the flow is: Map is current; Number pushes Map; Number's end
        // restores Map; Entry makes Map$Entry; the final end finds the deque empty and pollFirst
        // returns null, clearing the name.
        m_currentTypeName = m_enclosingTypeNames.pollFirst();
    }
}
