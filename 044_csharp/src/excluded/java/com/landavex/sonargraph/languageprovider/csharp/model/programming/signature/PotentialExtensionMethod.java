/*
 * Carries a receiver type together with the extension methods that might apply to it, as produced
 * by MethodSet.getExtensions. Like a method set, it has no function type or encoding of its own,
 * and it is reported to a visitor only through its IVisitor interface.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.List;

public final class PotentialExtensionMethod extends SignatureType
{
    private final ISignatureType m_targetType;
    private final List<? extends IExtensionMethod> m_extensions;

    public interface IVisitor
    {
        public void visitPotentialExtensionMethod(PotentialExtensionMethod potentialExtensionMethod);
    }

    public PotentialExtensionMethod(ISignatureType targetType, List<? extends IExtensionMethod> extensions)
    {
        this.m_targetType = targetType;
        // The list is stored as given, without a copy, so it is shared with the MethodSet that
        // created this object.
        this.m_extensions = extensions;
    }

    public ISignatureType getTargetType()
    {
        return m_targetType;
    }

    public List<? extends IExtensionMethod> getExtensions()
    {
        return m_extensions;
    }

    @Override
    public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        // There is no single function type here, so the caller's default is returned unchanged.
        return defaultType;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    @Override
    public String getEncoding()
    {
        // A fixed placeholder string is returned, since this type has no encoding.
        return "/NO-ENCODING/";
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement IVisitor are ignored.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPotentialExtensionMethod(this);
        }
    }
}
