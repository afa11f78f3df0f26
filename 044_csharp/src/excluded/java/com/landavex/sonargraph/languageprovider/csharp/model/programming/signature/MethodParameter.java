/*
 * Describes one method parameter as a name, a type that can be replaced, and a Kind. It is
 * serialized as the kind's code character, the name, a ';' and the type's encoding.
 * getKindFromEncoding maps such a code character back to its Kind, and isOptional treats
 * default-valued and params parameters as ones that can be omitted.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class MethodParameter extends SignatureType
{
    /**
     * Each constant carries the single character that getEncoding writes first and
     * getKindFromEncoding reads back, so the characters must stay distinct.
     */
    public enum Kind
    {
        //@formatter:off
        NORMAL      ('n'),
        REF         ('r'),
        OUT         ('o'),
        DEFAULT     ('d'),
        PARAMS      ('p'),
        THIS        ('t'),
        IN          ('i');
        
        //@formatter:on

        private final char m_encodedAs;

        private Kind(char encodedAs)
        {
            this.m_encodedAs = encodedAs;
        }

        public char getEncodedAs()
        {
            return this.m_encodedAs;
        }
    }

    private final String m_name;
    private ISignatureType m_type;
    private final Kind m_kind;

    public interface IVisitor
    {
        public void visitMethodParameter(MethodParameter methodParameter);
    }

    public MethodParameter(String name, ISignatureType type, MethodParameter.Kind kind)
    {
        this.m_name = name;
        this.m_kind = kind;
        this.m_type = type;
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        // For example a REF parameter named x yields "rx;" followed by the type's encoding.
        sb.append(m_kind.getEncodedAs()).append(m_name).append(';');
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    public static Kind getKindFromEncoding(char c)
    {
        // A linear search over all kinds; a character no kind uses trips the assertion when
        // assertions are enabled and otherwise returns null.
        for (Kind k : Kind.values())
        {
            if (k.getEncodedAs() == c)
            {
                return k;
            }
        }
        assert (false);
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

    /**
     * The type is the only field that can change, so an encoding taken before a setType call does
     * not reflect the new type.
     */
    public final void setType(ISignatureType type)
    {
        this.m_type = type;
    }

    public Kind getKind()
    {
        return m_kind;
    }

    public boolean isOptional()
    {
        if (m_kind == Kind.DEFAULT || m_kind == Kind.PARAMS)
        {
            return true;
        }
        return false;
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement IVisitor are ignored.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitMethodParameter(this);
        }
    }
}
