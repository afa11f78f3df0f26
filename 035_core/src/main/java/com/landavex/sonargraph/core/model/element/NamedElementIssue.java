/*
 * Base for issues bound to one named element. Exclusion, validity, ignoring of issues, line number
 * and element name are all taken from that element's representative. store and
 * getPropertiesManager use the stored element directly instead. Persistence has two paths,
 * attribute writing with an object reference under "affectedElement" and sequential snapshot store
 * and retrieve, and each calls the superclass first.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;

/**
 * Base class for issues that affect a single named element.
 */
public abstract class NamedElementIssue extends Issue
{
    private static final String AFFECTED_ELEMENT = "affectedElement";
    private NamedElement m_affectedElement;

    /**
     * The no-argument form leaves the element null until readAttributes or retrieve fills it.
     * getAffectedElement asserts that it has been set.
     */
    protected NamedElementIssue()
    {
    }

    protected NamedElementIssue(NamedElement affectedElement)
    {
        assert affectedElement != null : "Parameter 'affectedElement' of method 'NamedElementBasedIssue' must not be null";
        m_affectedElement = affectedElement;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);

        writer.writeObjectReference(AFFECTED_ELEMENT, m_affectedElement);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);

        // The element is assigned through a callback handed to the reader, not from a return
        // value.
        reader.readObjectReference(AFFECTED_ELEMENT, NamedElement.class, e -> m_affectedElement = e);
    }

    @Override
    public NamedElement getAffectedElement()
    {
        assert m_affectedElement != null : "'m_affectedElement' of method 'getAffectedElements' must not be null";

        // Returns the representative rather than the stored element, so every delegating query
        // below sees the element it stands for.
        return m_affectedElement.getRepresentative();
    }

    @Override
    public boolean isExcluded()
    {
        return getAffectedElement().isExcluded();
    }

    @Override
    public boolean ignoreIssues()
    {
        return getAffectedElement().ignoreIssues();
    }

    @Override
    public boolean isValid()
    {
        return getAffectedElement().isValid();
    }

    @Property
    public String getElementName()
    {
        return getAffectedElement().getPresentationName(false);
    }

    @Override
    public int getLineNumber()
    {
        return getAffectedElement().getLineNumber();
    }

    /*
     * Store and retrieve
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert m_affectedElement != null : "'m_affectedElement' of method 'store' must not be null";
        super.store(writer);
        // Writes the stored element itself, not its representative. retrieve reads it back at the
        // same position, after the superclass data.
        writer.write(m_affectedElement);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_affectedElement = reader.read(NamedElement.class);
    }

    @Override
    public final IPropertiesManager getPropertiesManager()
    {
        assert m_affectedElement != null : "'m_affectedElement' of method 'getPropertiesManager' must not be null";
        // Goes to the stored element, not its representative as getAffectedElement does.
        return m_affectedElement.getPropertiesManager();
    }
}
