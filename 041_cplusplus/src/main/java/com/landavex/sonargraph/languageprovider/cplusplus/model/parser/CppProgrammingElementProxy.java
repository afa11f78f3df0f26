/*
 * Represents a CppProgrammingElement placed under another CppElement: its name is copied from the
 * target at construction, while key, full name and namespace are read from the target on each
 * call. When stored, the target is written as an object reference rather than inline, and on
 * reading it comes back through a callback that assigns m_element. Visitors that implement
 * IVisitor get their own callback; any other visitor goes to the base class handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public class CppProgrammingElementProxy extends CppElement implements IHasFullName
{
    private CppProgrammingElement m_element;

    /**
     * Leaves m_element null, and getKey, getFullName and getNamespace all dereference it, so
     * readAttributes must have restored it before those are called.
     */
    public CppProgrammingElementProxy()
    {
    }

    public CppProgrammingElementProxy(CppElement parent, CppProgrammingElement element)
    {
        super(parent, element.getName());
        assert element != null : "Parameter 'element' of method 'CppProgrammingElementProxy' must not be null";
        m_element = element;
    }

    @Override
    public CppSourceFileElement getSource()
    {
        // The source file is not stored; it is looked up among the parents by type.
        return getParent(CppSourceFileElement.class);
    }

    public CppProgrammingElement getElement()
    {
        return m_element;
    }

    @Override
    public String getKey()
    {
        // The key is the target's full name, so two proxies for the same element get equal keys.
        return m_element.getFullName();
    }

    @Override
    public String getFullName()
    {
        return m_element.getFullName();
    }

    @Override
    public String getNamespace()
    {
        return m_element.getNamespace();
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference("element", m_element);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // m_element is assigned inside the callback passed to the reader, not from a return value.
        reader.readObjectReference("element", CppProgrammingElement.class, (element) -> m_element = element);
    }

    @Override
    public void accept(Visitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppProgrammingElementProxy(this);
        } else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        void visitCppProgrammingElementProxy(CppProgrammingElementProxy cppProgrammingElementProxy);
    }
}
