/*
 * Immutable record of one object-typed local variable as read from bytecode: its name, ASM type,
 * the labels that open and close its scope, and an optional generic signature. The getters return
 * these values unchanged, and toString joins the name, the type descriptor and any signature.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import org.objectweb.asm.Label;
import org.objectweb.asm.Type;

public final class LocalVariableDefinitionByteCode
{

    private final String m_name;
    private final Type m_type;
    private final Label m_start;
    private final Label m_end;
    private final String m_signature;

    public LocalVariableDefinitionByteCode(String name, Type type, Label start, Label end, String signature)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'LocalVariableDefinition' must not be empty";
        assert type != null : "Parameter 'type' of method 'LocalVariableDefinition' must not be null";
        assert start != null : "Parameter 'start' of method 'LocalVariableDefinition' must not be null";
        assert end != null : "Parameter 'end' of method 'LocalVariableDefinition' must not be null";
        // Only sort OBJECT passes, so primitives and arrays (ASM sort ARRAY) are rejected when
        // assertions are enabled.
        assert type.getSort() == Type.OBJECT : "Not an object reference: " + type;

        m_type = type;
        m_start = start;
        m_end = end;

        // Interning makes equal names share one String instance; the signature is interned only
        // when one is given.
        m_name = name.intern();
        m_signature = signature != null ? signature.intern() : null;
    }

    public String getName()
    {
        return m_name;
    }

    public Type getType()
    {
        return m_type;
    }

    public Label getStartLabel()
    {
        return m_start;
    }

    public Label getEndLabel()
    {
        return m_end;
    }

    public boolean hasSignature()
    {
        // An empty signature counts the same as none, so toString omits the bracketed part in both
        // cases.
        if (m_signature == null || m_signature.length() <= 0)
        {
            return false;
        }
        return true;
    }

    public String getSignature()
    {
        return m_signature;
    }

    @Override
    public String toString()
    {
        // Example: name list, descriptor Ljava/util/List; and signature
        // Ljava/util/List<Ljava/lang/String;>; give list, Ljava/util/List;
        // (Ljava/util/List<Ljava/lang/String;>;).
        StringBuffer buffer = new StringBuffer(m_name);
        buffer.append(", ");
        buffer.append(m_type.getDescriptor());
        if (hasSignature())
        {
            buffer.append(" (");
            buffer.append(m_signature);
            buffer.append(")");
        }
        return buffer.toString();
    }
}
