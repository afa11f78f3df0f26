/*
 * Issue of id SOURCE_HAS_MULTIPLE_HEADERS that collects one "declaration declared in header" text
 * per example. Callers add entries, getDescription joins them, store writes them after the base
 * data, and retrieve reads them back in the same order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MultipleHeaderFileIssue extends CPlusPlusIssue
{
    /**
     * Holds preformatted texts, not bare header names, and keeps any duplicates.
     */
    private final List<String> m_headerNames = new ArrayList<>();

    public MultipleHeaderFileIssue()
    {
        super();
    }

    public MultipleHeaderFileIssue(NamedElement element)
    {
        super(element);
    }

    /**
     * Example: a declaration presented as "Foo" with header "a.h" adds "Foo declared in a.h".
     */
    public void addHeaderName(String headerName, ProgrammingElement exampleDecl)
    {
        assert exampleDecl != null : "Parameter 'exampleDecl' of method 'addHeaderName' must not be null";

        m_headerNames.add(exampleDecl.getPresentationName(true) + " declared in " + headerName);
    }

    public IIssueId getId()
    {
        return CPlusPlusIssueId.SOURCE_HAS_MULTIPLE_HEADERS;
    }

    public int getLineNumber()
    {
        return 1;
    }

    /**
     * Needs at least one entry, because the first is read unconditionally. Two entries give
     * "Example declarations: A, B".
     */
    @Override
    public String getDescription()
    {
        StringBuilder builder = new StringBuilder("Example declarations: ");
        builder.append(m_headerNames.get(0));
        for (int i = 1; i < m_headerNames.size(); i++)
        {
            builder.append(", ");
            builder.append(m_headerNames.get(i));
        }
        return builder.toString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        for (String headerName : m_headerNames)
        {
            writer.writeString(headerName);
        }
        // A null string ends the list, which tells retrieve where to stop.
        writer.writeString(null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        String name;
        // Appends to whatever the list already holds.
        while ((name = reader.readString()) != null)
        {
            m_headerNames.add(name);
        }
    }
}
