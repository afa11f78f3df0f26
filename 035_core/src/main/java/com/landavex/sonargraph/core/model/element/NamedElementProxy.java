/*
 * Stands in for another named element at a different place in the tree. It has its own parent but
 * forwards name, kind, image, description, line number, language and external status to the
 * wrapped element. Its domain comes from the wrapped element's nearest IDomainRoot ancestor, not
 * from the proxy's own parent. Children are wrapped on each getChildren call, so the proxy tree
 * mirrors the wrapped subtree without copying it. Both persistence paths write the wrapped element
 * after the superclass data.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedElementProxy extends NamedElement
{
    private static final String ELEMENT = "element";
    /**
     * Set by the two-argument constructor or by restoring. The one-argument constructor leaves it
     * null, so the forwarding calls depend on it being restored first.
     */
    private NamedElement m_element;

    public NamedElementProxy(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);

        writer.writeObjectReference(ELEMENT, m_element);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);

        reader.readObjectReference(ELEMENT, NamedElement.class, e -> m_element = e);
    }

    public NamedElementProxy(NamedElement parent, NamedElement element)
    {
        super(parent);

        assert element != null : "Parameter 'element' of method 'NamedElementProxy' must not be null";
        m_element = element;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // Looks up the domain root from the wrapped element, so a proxy placed under another
        // domain still reports the wrapped element's domain, or null when there is no IDomainRoot
        // ancestor.
        final IDomainRoot domainRoot = m_element.getParent(IDomainRoot.class);
        return domainRoot != null ? domainRoot.getDomain() : null;
    }

    @Override
    public String getPresentationKind()
    {
        return m_element.getPresentationKind();
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public String getName()
    {
        return m_element.getName();
    }

    @Override
    public String getShortName()
    {
        return m_element.getShortName();
    }

    @Override
    public boolean isExternal()
    {
        return m_element.isExternal();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_element.getFullyQualifiedNamePart();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_element.getPresentationName(parentIsPresented);
    }

    @Override
    public List<NamedElement> getChildren()
    {
        // Each call builds new proxies parented to this proxy, one per wrapped child. Those
        // proxies in turn wrap their own children on request, so descending works to any depth.
        // Because fresh objects are returned every time, two calls never return the same child
        // instances.
        final List<NamedElement> result = new ArrayList<>();

        for (NamedElement element : m_element.getChildren())
        {
            result.add(new NamedElementProxy(this, element));
        }

        return Collections.unmodifiableList(result);
    }

    @Override
    public String getDescription()
    {
        return m_element.getDescription();
    }

    @Override
    public NamedElement getElement()
    {
        // Exposes the wrapped element, giving callers a way past the proxy to the real element.
        return m_element;
    }

    @Override
    public int getLineNumber()
    {
        return m_element.getLineNumber();
    }

    @Override
    public final Language getLanguage()
    {
        return m_element.getLanguage();
    }

    /*
     *  Store and retrieve
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data; retrieve must read it back at the same position.
        writer.write(m_element);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_element = reader.read(NamedElement.class);
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNamedElementProxy(NamedElementProxy namedElementProxy);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A matching visitor gets only the proxy callback; super.accept is not called in that
        // case.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNamedElementProxy(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
