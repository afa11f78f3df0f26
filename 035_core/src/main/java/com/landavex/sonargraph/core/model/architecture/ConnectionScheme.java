/*
 * Defines a named scheme, with its defining file and line, made of connections that each lead from
 * one identifier to a list of identifiers, with a flag called any. It also stores a from and a to
 * class name, which are only returned as given. Its domain comes from the nearest IDomainRoot
 * ancestor, and the copy constructor places the same definition under a new parent.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConnectionScheme extends NamedElement implements IArchitectureElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitConnectionScheme(ConnectionScheme connectionScheme);
    }

    private final String m_name;
    private final FilePath m_definingFile;
    private final int m_lineNumber;
    /**
     * Only addConnection changes this list; callers of getConnections get a read-only view.
     */
    private List<ConnectionSchemeConnection> m_connections = new ArrayList<>();
    private final String m_fromClassName;
    private final String m_toClassName;

    public ConnectionScheme(NamedElement parent, String name, FilePath definingFile, int line, String fromClassName, String toClassName)
    {
        super(parent);
        m_name = name;
        m_definingFile = definingFile;
        m_lineNumber = line;
        m_connections = new ArrayList<>();
        m_fromClassName = fromClassName;
        m_toClassName = toClassName;
    }

    /**
     * The copy shares the connection list with the source, so addConnection on either scheme shows
     * up in both.
     */
    public ConnectionScheme(NamedElement parent, ConnectionScheme copyFrom)
    {
        super(parent);

        m_name = copyFrom.m_name;
        m_definingFile = copyFrom.m_definingFile;
        m_lineNumber = copyFrom.m_lineNumber;
        m_connections = copyFrom.m_connections;
        m_fromClassName = copyFrom.m_fromClassName;
        m_toClassName = copyFrom.m_toClassName;
    }

    public String getFromClassName()
    {
        return m_fromClassName;
    }

    public String getToClassName()
    {
        return m_toClassName;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // An IDomainRoot ancestor is required; without one this throws NullPointerException.
        return getParent(IDomainRoot.class).getDomain();
    }

    @Override
    public FilePath getDefiningFile()
    {
        return m_definingFile;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @SuppressWarnings("nls")
    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, a scheme named "layers" has the name part "scheme layers".
        return "scheme " + getShortName();
    }

    public void addConnection(Identifier from, List<Identifier> to, boolean any)
    {
        // Connections keep the order they were added in; duplicates are not filtered.
        m_connections.add(new ConnectionSchemeConnection(from, to, any));
    }

    public List<ConnectionSchemeConnection> getConnections()
    {
        return Collections.unmodifiableList(m_connections);
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // A ConnectionScheme.IVisitor gets visitConnectionScheme; any other visitor falls back to
        // the superclass handling.
        if (visitor instanceof ConnectionScheme.IVisitor)
        {
            ((IVisitor)visitor).visitConnectionScheme(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
