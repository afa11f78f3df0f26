/*
 * Describes one method parameter by name, type and kind, and encodes it as the kind character, the
 * name and ';', followed by the type's encoding; an OUT parameter x whose type encodes as "I"
 * becomes "ox;I". Besides the kinds in the class comment, PARAMS and THIS encode as 'p' and 't'.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

/**
 * Encoded syntax for method parameters is:
 * n<name>; - normal parameter
 * o<name>; - out parameter
 * r<name>; - ref parameter
 * d<name>; - default parameter
 */
public final class MethodParameter extends SignatureType
{
    public interface IVisitor
    {
        void visitMethodParameter(MethodParameter type);
    }

    public static enum Kind
    {
        NORMAL('n'), REF('r'), OUT('o'), DEFAULT('d'), PARAMS('p'), THIS('t');

        private final char m_encodedAs;

        private Kind(final char encodedAs)
        {
            m_encodedAs = encodedAs;
        }

        public char getEncodedAs()
        {
            return m_encodedAs;
        }
    }

    private final String m_name;
    /**
     * The type can be changed through setType, while the name and kind stay fixed.
     */
    private ISignatureType m_type;
    private final Kind m_kind;

    public MethodParameter(final String name, final ISignatureType type, final Kind kind)
    {
        m_name = name;
        m_kind = kind;
        m_type = type;
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(m_kind.getEncodedAs()).append(m_name).append(';');
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    public static Kind getKindFromEncoding(final char kindChar)
    {
        // Linear scan over the six kinds; an unknown character trips the assertion, and with
        // assertions disabled the method returns null.
        for (final Kind k : Kind.values())
        {
            if (k.getEncodedAs() == kindChar)
            {
                return k;
            }
        }
        assert false;
        return null;
    }

    public String getName()
    {
        return m_name;
    }

    public ISignatureType getType()
    {
        return m_type;
    }

    public final void setType(final ISignatureType type)
    {
        m_type = type;
    }

    public Kind getKind()
    {
        return m_kind;
    }

    public boolean isOptional()
    {
        // Only DEFAULT and PARAMS count as optional; every other kind is required.
        if (m_kind == Kind.DEFAULT || m_kind == Kind.PARAMS)
        {
            return true;
        }
        return false;
    }

    /**
     * Casts the host to this class's IVisitor, so a visitor without that interface causes
     * ClassCastException.
     */
    @Override
    public void accept(final TypeVisitor host)
    {
        ((IVisitor) host).visitMethodParameter(this);
    }
}
