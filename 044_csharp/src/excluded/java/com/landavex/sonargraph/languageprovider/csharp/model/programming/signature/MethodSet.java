/*
 * Stands for a group of candidate methods reached through a parent type, before one of them is
 * chosen. match hands the group to IMethodSet.match, together with the instance and static
 * filters, the explicit type arguments and the parent's generic parameters, to pick the element
 * that fits a delegate type. Extension-method candidates can be attached with setExtensions and
 * are then handed out wrapped in a PotentialExtensionMethod. Member signatures are resolved
 * against the parent's generic parameters and normalized.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IMethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.List;

public final class MethodSet extends SignatureType
{
    private final ISignatureType m_parentType;
    private final IMethodSet m_methods;
    private final boolean m_allowsInstanceMembers;
    private final boolean m_allowsStaticMembers;
    private final ISignatureType[] m_typeArguments;
    /**
     * Stays null until setExtensions is called; getExtensions reads null as meaning there are no
     * candidates.
     */
    private List<? extends IExtensionMethod> m_extensions = null;

    public interface IVisitor
    {
        public void visitMethodSet(MethodSet methodSet);
    }

    public MethodSet(ISignatureType parentType, IMethodSet methods, boolean instanceMembers, boolean staticMembers, ISignatureType[] typeArgs)
    {
        this.m_parentType = parentType;
        this.m_methods = methods;
        this.m_allowsInstanceMembers = instanceMembers;
        this.m_allowsStaticMembers = staticMembers;
        this.m_typeArguments = typeArgs;
    }

    public ProgrammingElement match(IRegistry registry, ISignatureType delegateType)
    {
        // The instance and static flags restrict which members may match, and the parent's generic
        // parameters are passed so generic members can be bound.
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

    public void setExtensions(List<? extends IExtensionMethod> extensions)
    {
        // The asserts require a non-null, non-empty list, so a null field keeps meaning that no
        // extensions were found.
        assert extensions != null : "Parameter 'extensions' of method 'setExtensions' must not be null";
        assert (extensions.size() > 0) : "Parameter 'extensions' of method 'setExtensions' must not be empty";

        m_extensions = extensions;
    }

    public PotentialExtensionMethod getExtensions()
    {
        // Each call builds a new wrapper targeting the parent type and sharing the stored list.
        return m_extensions == null ? null : new PotentialExtensionMethod(m_parentType, m_extensions);
    }

    @Override
    public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        // The set has no single function type, so the caller's default is returned unchanged.
        return defaultType;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    public final boolean isAllowsInstanceMembers()
    {
        return this.m_allowsInstanceMembers;
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        // The parent's signature for the element is placed in an instantiation context over the
        // parent's generic parameters, and normalize then resolves that context.
        final ISignatureType result = InstantiationContext.getContext(m_parentType.getSignatureOf(pe),
                m_parentType.getGenericParameters());
        return NormalizationVisitor.normalize(result);
    }

    public final boolean isAllowsStaticMembers()
    {
        return this.m_allowsStaticMembers;
    }

    @Override
    public String getEncoding()
    {
        // A method set has no encoding, so a fixed placeholder string is returned.
        return "/NO-ENCODING/";
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitMethodSet(this);
        }
    }
}
