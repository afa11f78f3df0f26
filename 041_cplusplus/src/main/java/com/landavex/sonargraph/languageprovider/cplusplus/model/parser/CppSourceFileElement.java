/*
 * Holds one parsed C++ source file as a CppElement node that tracks three flags: external, header,
 * and whether it has been marked as C++. It saves and restores these flags after the base
 * attributes, and sends visitors that implement its IVisitor to a type-specific callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public class CppSourceFileElement extends CppElement
{
    public static interface IVisitor
    {
        void visitCppSourceFileElement(CppSourceFileElement element);
    }

    /**
     * Attribute keys shared by writeAttributes and readAttributes, so a written element reads back
     * into the same fields.
     */
    private static final String IS_CPP = "isCpp";
    private static final String IS_EXTERNAL = "isExternal";
    private static final String IS_HEADER = "isHeader";

    /**
     * Only markAsCpp or readAttributes can set this flag; neither constructor touches it.
     */
    private boolean m_isCpp = false;
    private boolean m_isExternal;
    private boolean m_isHeader = false;

    /**
     * Leaves every flag false until readAttributes fills them in.
     */
    public CppSourceFileElement()
    {

    }

    public CppSourceFileElement(CppElement parent, String fileName, boolean isExternal, boolean isHeader)
    {
        super(parent, fileName);
        m_isExternal = isExternal;
        m_isHeader = isHeader;
    }

    public boolean isHeader()
    {
        return m_isHeader;
    }

    @Override
    public boolean isExternal()
    {
        return m_isExternal;
    }

    @Override
    public CppElement getSource()
    {
        // The file element is its own source.
        return this;
    }

    @Override
    public String getKey()
    {
        // Must not be called on a file element; with assertions disabled it returns null.
        assert false : "getKey() should never be called on CppSourceFileElement";
        return null;
    }

    public void markAsCpp()
    {
        m_isCpp = true;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // Base attributes come first, then the flags in a fixed order that readAttributes mirrors;
        // change both methods together.
        super.writeAttributes(writer);
        writer.writeBoolean(IS_EXTERNAL, m_isExternal);
        writer.writeBoolean(IS_CPP, m_isCpp);
        writer.writeBoolean(IS_HEADER, m_isHeader);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_isExternal = reader.readBoolean(IS_EXTERNAL);
        m_isCpp = reader.readBoolean(IS_CPP);
        m_isHeader = reader.readBoolean(IS_HEADER);
    }

    @Override
    public void accept(Visitor visitor)
    {
        // Visitors implementing IVisitor get the file-specific callback; any other visitor falls
        // back to the base dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppSourceFileElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
