/*
 * Checks that SignatureVisitorImpl, when ASM's SignatureReader walks a generic class type
 * signature, reports each inner class qualified by its outer classes with '$'. The nested
 * RecordingVisitor stores each converted name in the shared m_dependencies list instead of
 * creating a dependency. Its parser context is a dynamic proxy that answers convertToFqName by
 * turning '/' into '.' and returns null for every other method. The visit overrides hand back the
 * visitor itself, so the nested parts of a signature are recorded by the same object.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

public final class SignatureVisitorImplTest
{
    /**
     * Both signatures in the test are read into this one list, so its order is the order of visits
     * across both readers.
     */
    private final List<String> m_dependencies = new ArrayList<>();

    /**
     * Records the type names that would become dependencies, with a parser context that only converts names.
     */
    private final class RecordingVisitor extends SignatureVisitorImpl
    {
        RecordingVisitor()
        {
            // The proxy converts a name such as "java/lang/String" to "java.lang.String". The
            // FIELD context and type only reach addDependency, which ignores them here.
            super((IClassFileParserContext) Proxy.newProxyInstance(IClassFileParserContext.class.getClassLoader(),
                    new Class<?>[] { IClassFileParserContext.class },
                    (proxy, method, args) -> "convertToFqName".equals(method.getName()) ? ((String) args[0]).replace('/', '.') : null),
                    JavaDependencyContext.FIELD, JavaDependencyType.FIELD);
        }

        @Override
        protected boolean addDependency(final JavaDependencyContext dependencyContext, final JavaDependencyType dependencyType,
                final String convertedFqName)
        {
            // Records the name in visit order; the context and type arguments are dropped.
            m_dependencies.add(convertedFqName);
            return false;
        }

        @Override
        public SignatureVisitor visitSuperclass()
        {
            // Returning this, here and in the four overrides below, keeps superclass, interface,
            // parameter, return and exception parts on this recording visitor.
            return this;
        }

        @Override
        public SignatureVisitor visitInterface()
        {
            return this;
        }

        @Override
        public SignatureVisitor visitParameterType()
        {
            return this;
        }

        @Override
        public SignatureVisitor visitReturnType()
        {
            return this;
        }

        @Override
        public SignatureVisitor visitExceptionType()
        {
            return this;
        }
    }

    @Test
    public void innerClassTypesAreQualifiedByTheirOuterClassTypes()
    {
        // Trace: the outer class gives p.Outer, its type argument gives java.lang.String, and the
        // ".Inner" suffix then gives p.Outer$Inner.
        new SignatureReader("Lp/Outer<Ljava/lang/String;>.Inner;").acceptType(new RecordingVisitor());
        // The type variable T records nothing, so this signature adds only p.Outer, p.Outer$Middle
        // and p.Outer$Middle$Inner. Each level builds on the qualified name of the level before
        // it.
        new SignatureReader("Lp/Outer<TT;>.Middle<TT;>.Inner;").acceptType(new RecordingVisitor());
        assertEquals("[p.Outer, java.lang.String, p.Outer$Inner, p.Outer, p.Outer$Middle, p.Outer$Middle$Inner]", m_dependencies.toString());
    }
}
