/*
 * Builds an issue, attached to a named element, that lists example declarations together with the
 * header each one comes from. Entries are collected through addHeaderName and joined with commas
 * in the description. They are persisted as a run of strings ending in a null string, which
 * retrieve reads back until it meets that null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IIssueId;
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
    private final List<String> m_headerNames = new ArrayList<>();

    public MultipleHeaderFileIssue()
    {
    }

    public MultipleHeaderFileIssue(NamedElement element)
    {
        super(element);
    }

    public void addHeaderName(String headerName, ProgrammingElement exampleDecl)
    {
        assert exampleDecl != null : "Parameter 'exampleDecl' of method 'addHeaderName' must not be null";
        // Each entry reads as the presentation name, then " declared in ", then the header name.
        // Because it is built by concatenation, it is never null, so it cannot cut the stored run
        // short.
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

    @Override
    public String getDescription()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Example declarations: ");
        // The description reads the first entry directly, so it expects at least one entry to have
        // been added.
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
        // This null string marks the end of the entries for retrieve.
        writer.writeString(null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        String name;
        // Entries are appended to the existing list until the null marker is read.
        while ((name = reader.readString()) != null)
        {
            m_headerNames.add(name);
        }
    }
}
