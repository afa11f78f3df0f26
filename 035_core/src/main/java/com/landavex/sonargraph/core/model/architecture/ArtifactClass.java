/*
 * Models a named architecture class with a name, defining file and line number fixed at
 * construction, plus growable lists of interface and connector names. The copy constructor
 * rebuilds such a class under a new parent. The domain is taken from the nearest enclosing
 * IDomainRoot. Visitors that implement IVisitor get a class-specific callback, and all others fall
 * back to NamedElement's handling.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArtifactClass extends NamedElement implements IArchitectureElement
{
    /**
     * Extends the generic visitor so accept can choose the more specific callback when a visitor
     * supports it.
     */
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitArtifactClass(ArtifactClass artifactClass);
    }

    private final String m_name;
    private final FilePath m_definingFile;
    private final int m_lineNumber;
    /**
     * Lists keep insertion order and accept duplicates; only addInterface and addConnector change
     * them after construction.
     */
    private List<String> m_interfaces = new ArrayList<>();
    private List<String> m_connectors = new ArrayList<>();

    public ArtifactClass(final NamedElement parent, final String name, final FilePath definingFile, final int lineNumber)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArtifactClass' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ArtifactClass' must not be empty";
        assert definingFile != null : "Parameter 'definingFile' of method 'ArtifactClass' must not be null";
        // Line numbers start at one, so zero or negative values fail when assertions are enabled.
        assert lineNumber > 0;

        m_name = name;
        m_definingFile = definingFile;
        m_lineNumber = lineNumber;
    }

    /**
     * Package-private: it reuses other's name, file and line number but attaches the new instance
     * to the given parent.
     */
    ArtifactClass(final NamedElement parent, final ArtifactClass other)
    {
        super(parent);
        assert other != null : "Parameter 'other' of method 'ArtifactClass' must not be null";
        m_name = other.m_name;
        m_definingFile = other.m_definingFile;
        m_lineNumber = other.m_lineNumber;
        // The name lists are copied from other, so adding to either class does not show in the
        // other.
        m_interfaces = new ArrayList<>(other.m_interfaces);
        m_connectors = new ArrayList<>(other.m_connectors);
    }

    @Override
    public String getImageResourceName()
    {
        return "Class";
    }

    public void addInterface(final String name)
    {
        assert name != null : "Parameter 'name' of method 'addInterface' must not be null";
        m_interfaces.add(name);
    }

    public void addConnector(final String name)
    {
        assert name != null : "Parameter 'name' of method 'addConnector' must not be null";
        m_connectors.add(name);
    }

    /**
     * Returns a read-only view, so later addInterface calls show through it while callers cannot
     * change the list.
     */
    public List<String> getInterfaces()
    {
        return Collections.unmodifiableList(m_interfaces);
    }

    public List<String> getConnectors()
    {
        return Collections.unmodifiableList(m_connectors);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public FilePath getDefiningFile()
    {
        return m_definingFile;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // Nothing is stored here: the domain comes from the first IDomainRoot found among the
        // parents.
        return getParent(IDomainRoot.class).getDomain();
    }

    @Override
    public final void accept(final NamedElement.INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // A plain INamedElementVisitor skips visitArtifactClass and is handled as for any
        // NamedElement.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArtifactClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
