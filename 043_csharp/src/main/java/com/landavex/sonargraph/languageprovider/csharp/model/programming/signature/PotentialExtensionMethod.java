/*
 * Represents a member access that may resolve to one of several extension methods on a target
 * type. It holds the target and the candidate list for later resolution. It reports itself as a
 * function type, but returns the caller's default when asked for a concrete function type.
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

    public PotentialExtensionMethod(ISignatureType targetType, List<? extends IExtensionMethod> extensions)
        {
        m_targetType = targetType;
        m_extensions = extensions;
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
        // No single function type can be chosen from several candidates, so the caller's fallback
        // is returned unchanged.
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
        // The encoding is fixed, so through SignatureType all instances compare equal and share
        // one hash code, whatever their target or candidates.
        return "/NO-ENCODING/";
        }

    @Override
    public void accept(TypeVisitor visitor)
        {
        ((IVisitor)visitor).visitPotentialExtensionMethod(this);
        }

    public interface IVisitor
        {
        public void visitPotentialExtensionMethod(PotentialExtensionMethod pet);
        }
    }
