/*
 * Adds an optional signature string to a programming element, persisted after the superclass
 * attributes under "signature". The getter replaces an unset value with CppSignature.UNDEFINED,
 * and visitors implementing its IVisitor receive it directly.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.io.IOException;

public class CppElementWithSignature extends CppProgrammingElement
{
    /**
     * Null until setSignature is called; the raw value, null included, is what gets persisted, so
     * the placeholder is never written.
     */
    private String m_signature;

    public CppElementWithSignature()
    {
        super();
    }

    public CppElementWithSignature(CppElement parent, CppElementType type, String name, int lineNo)
    {
        super(parent, type, name, lineNo);
    }

    public String getSignature()
    {
        // Returns the CppSignature.UNDEFINED constant itself, not a copy, which subclasses rely on
        // when they compare by identity.
        return (m_signature == null ? CppSignature.UNDEFINED : m_signature);
    }

    public void setSignature(String signature)
    {
        m_signature = signature;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // readAttributes must read in the same order: superclass attributes first, then the
        // signature.
        super.writeAttributes(writer);
        writer.writeString("signature", m_signature);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_signature = reader.readString("signature");
    }

    @Override
    public void accept(Visitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppElementWithSignature(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCppElementWithSignature(CppElementWithSignature element);
    }
}
