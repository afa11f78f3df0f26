/*
 * Stands for a method group reached through a parent type. It keeps the candidate IMethodSet,
 * whether instance and static members are allowed, any explicit type arguments, and optional
 * extension method candidates. match hands the choice of one method for a delegate type to the
 * IMethodSet, adding the parent's generic parameters. getSignatureOf reports a member's signature
 * with the parent's bindings applied. The class has no real encoding of its own and acts as a
 * function type, returning whatever anonymous type the caller supplies.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IMethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.List;

/**
 * Used as an intermediate type for method groups
 */
public final class MethodSet extends SignatureType
{
    private final ISignatureType m_parentType;
    private final IMethodSet m_methods;
    private final boolean m_allowsInstanceMembers;
    private final boolean m_allowsStaticMembers;
    private final ISignatureType[] m_typeArguments;
    /**
     * Null until setExtensions stores a list, which that method asserts is non-null and non-empty.
     */
    private List<? extends IExtensionMethod> m_extensions = null;

    public MethodSet(final ISignatureType parentType, final IMethodSet methods, final boolean instanceMembers,
            final boolean staticMembers, final ISignatureType[] typeArgs)
    {
        m_parentType = parentType;
        m_methods = methods;
        m_allowsInstanceMembers = instanceMembers;
        m_allowsStaticMembers = staticMembers;
        m_typeArguments = typeArgs;
    }

    public ProgrammingElement match(final IRegistry registry, final ISignatureType delegateType)
    {
        return m_methods.match(registry, delegateType, m_allowsInstanceMembers, m_allowsStaticMembers, m_typeArguments,
                m_parentType.getGenericParameters());
    }

    public final ISignatureType[] getTypeArguments()
    {
        return m_typeArguments;
    }

    public final IMethodSet getMethods()
    {
        return m_methods;
    }

    public void setExtensions(final List<? extends IExtensionMethod> extensions)
    {
        assert extensions != null : "Parameter 'extensions' of method 'setExtensions' must not be null";
        assert extensions.size() > 0 : "Parameter 'extensions' of method 'setExtensions' must not be empty";
        m_extensions = extensions;
    }

    public PotentialExtensionMethod getExtensions()
    {
        // Builds a new PotentialExtensionMethod on each call from the parent type and the stored
        // list, or returns null when no list was set.
        return m_extensions == null ? null : new PotentialExtensionMethod(m_parentType, m_extensions);
    }

    @Override
    public ISignatureType getFunctionType(final IRegistry registry, final ISignatureType anonType)
    {
        return anonType;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    public final boolean isAllowsInstanceMembers()
    {
        return m_allowsInstanceMembers;
    }

    @Override
    public ISignatureType getSignatureOf(final ProgrammingElement pe)
    {
        // Takes the parent type's signature for pe, wraps it with the parent's generic parameters
        // when that signature still holds unbound parameters, then normalizes it; normalization
        // rebuilds the result only if a context was actually created.
        final ISignatureType result = InstantiationContext.getContext(m_parentType.getSignatureOf(pe), m_parentType.getGenericParameters());
        return NormalizationVisitor.normalize(result);
    }

    public final boolean isAllowsStaticMembers()
    {
        return m_allowsStaticMembers;
    }

    @Override
    public String getEncoding()
    {
        // A fixed string containing no '!', so InstantiationContext.getContext never wraps a
        // method set.
        return "/NO-ENCODING/";
    }

    public interface IVisitor
    {
        void visitMethodSet(MethodSet type);
    }

    @Override
    public void accept(final TypeVisitor host)
    {
        ((IVisitor) host).visitMethodSet(this);
    }
}
