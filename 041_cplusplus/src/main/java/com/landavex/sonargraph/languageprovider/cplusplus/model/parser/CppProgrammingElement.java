/*
 * Named element of the parsed C++ model, with a kind, line number, optional namespace and flag
 * bitmask, all persisted after the base attributes. getFullName builds a "::"-joined name from the
 * parent's full name or the namespace, and getKey adds the line number to it. isExternal and
 * getSource walk up to the enclosing source file, and external elements keep only DECLARES
 * dependencies.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;

public class CppProgrammingElement extends CppElement implements IHasFullName
{
    /**
     * Name prefix for unnamed elements; getPresentationName shortens any name starting with it to
     * exactly this text.
     */
    public static final String ANONYMOUS_ELEMENT = "[anonymous]";
    public static final String NAMESPACE_SEP = "::";

    private final static String FLAGS = "flags";
    private final static String NAMESPACE = "namespace";
    private final static String LINE_NO = "lineNo";
    private final static String TYPE = "type";

    private CppElementType m_type;
    private int m_lineNo;
    private String m_namespace;
    /**
     * Bitmask with bit n set for the CppFlags constant whose ordinal is n; because it is persisted
     * as a plain int, reordering CppFlags changes the meaning of stored values.
     */
    private int m_flags;

    public CppProgrammingElement()
    {
        super();
    }

    public CppProgrammingElement(CppElement parent, CppElementType type, String name, int lineNo)
    {
        super(parent, name);
        assert type != null : "Parameter 'type' of method 'CppProgrammingElement' must not be null";
        // A parent is required because getSource, isExternal and getFullName all walk up from it.
        assert parent != null : "Parameter 'parent' of method 'CppProgrammingElement' must not be null";
        m_type = type;
        m_lineNo = lineNo;
    }

    @Override
    public void addDependency(CppElement to, CppDependencyType type, int lineNo)
    {
        // Any other type on an external element is dropped without logging.
        if (!isExternal() || type == CppDependencyType.DECLARES) // external elements only keep declarations
        {
            super.addDependency(to, type, lineNo);
        }
    }

    @Override
    public boolean isFunction()
    {
        return m_type.isFunction();
    }

    @Override
    public CppSourceFileElement getSource()
    {
        // The nearest ancestor source file, or null if there is none above this element;
        // isExternal depends on it being present.
        return getParent(CppSourceFileElement.class);
    }

    @Override
    public boolean isExternal()
    {
        return getSource().isExternal();
    }

    public boolean isRelevantDefinition()
    {
        // Only macros are excluded; every other kind counts as a relevant definition.
        if (m_type != CppElementType.MACRO)
        {
            return true;
        }
        return false;
    }

    public boolean isDefinition()
    {
        return hasFlag(CppFlags.DEFINITION);
    }

    public boolean isDeclaration()
    {
        return hasFlag(CppFlags.DECLARATION);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeEnumConstant(TYPE, m_type);
        writer.writeInt(LINE_NO, m_lineNo);
        writer.writeString(NAMESPACE, m_namespace);
        writer.writeInt(FLAGS, m_flags);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_type = reader.readEnumConstant(TYPE, CppElementType.class);
        m_lineNo = reader.readInt(LINE_NO);
        m_namespace = reader.readString(NAMESPACE);
        m_flags = reader.readInt(FLAGS);
    }

    @Override
    public int getLineNo()
    {
        return m_lineNo;
    }

    public void addFlag(CppFlags flag)
    {
        assert flag != null : "Parameter 'flag' of method 'addFlag' must not be null";
        // The bit is 1 << ordinal; for example, PUBLIC has ordinal 2 and sets bit value 4, and
        // adding a flag twice leaves the mask unchanged.
        m_flags |= 1 << flag.ordinal();
    }

    public boolean hasFlag(CppFlags flag)
    {
        assert flag != null : "Parameter 'flag' of method 'addFlag' must not be null";
        if ((m_flags & 1 << flag.ordinal()) != 0)
        {
            return true;
        }
        return false;
    }

    public void removeFlag(CppFlags flag)
    {
        assert flag != null : "Parameter 'flag' of method 'addFlag' must not be null";
        // Clears only that bit; removing a flag that is not set has no effect.
        m_flags &= ~(1 << flag.ordinal());
    }

    public CppElementType getType()
    {
        return m_type;
    }

    @Override
    public String getNamespace()
    {
        return m_namespace;
    }

    public void setNamespace(String namespace, boolean anonymous)
    {
        m_namespace = namespace;
        // Passing false never clears a flag that was set earlier.
        if (anonymous)
        {
            addFlag(CppFlags.IN_ANONYMOUS_NAMESPACE);
        }
    }

    @Override
    public String getFullName()
    {
        final CppElement parent = getParent();
        final String name = getPresentationName();

        // A parent with a full name wins over the stored namespace: a parent "ns::A" and the name
        // "f" give "ns::A::f"; otherwise the namespace "ns" gives "ns::f", and with neither the
        // result is just "f".
        if (parent instanceof IHasFullName)
        {
            return ((IHasFullName) parent).getFullName() + NAMESPACE_SEP + name;
        }
        if (m_namespace != null)
        {
            return m_namespace + NAMESPACE_SEP + name;
        }
        return name;
    }

    @Override
    public String getPresentationName()
    {
        String name = getName();
        // Any name starting with the anonymous marker, for example "[anonymous]3", is shown as
        // "[anonymous]", so the full name and key use the shortened form.
        if (name.startsWith(ANONYMOUS_ELEMENT))
        {
            name = ANONYMOUS_ELEMENT;
        }
        return name;
    }

    @Override
    public String getKey()
    {
        return getFullName() + ":" + m_lineNo;
    }

    @Override
    public void accept(Visitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCppProgrammingElement(CppProgrammingElement element);
    }
}
