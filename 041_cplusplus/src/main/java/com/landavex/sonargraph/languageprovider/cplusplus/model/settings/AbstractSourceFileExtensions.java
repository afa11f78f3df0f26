/*
 * Holds a set of source file extensions as a named model element. The constructor trims each given
 * extension, and subclasses supply the default extension. In a snapshot, store writes the
 * extensions after the superclass data as a sequence of strings ended by a null, and retrieve
 * reads strings back in that same order until it meets the null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

abstract class AbstractSourceFileExtensions extends NamedElement
{
    public static final String SEPARATOR = ",";
    /**
     * A HashSet, so duplicate extensions collapse into one entry. Only the constructor trims
     * entries; retrieve adds strings exactly as they were read.
     */
    private final Set<String> m_fileExtensions = new HashSet<>();

    public AbstractSourceFileExtensions(NamedElement parent, Set<String> fileExtensions)
    {
        super(parent);
        assert fileExtensions != null : "Parameter 'fileExtensions' of method 'AbstractSourceFileExtensions' must not be null";

        for (final String extension : fileExtensions)
        {
            // Trimming makes " .c" and ".c" the same entry, so the set holds at most one of them.
            m_fileExtensions.add(extension.trim());
        }

    }

    @Property
    abstract String getDefaultSourceFileExtension();

    @Override
    public String getShortName()
    {
        return getClass().getName() + " of " + getParent().getShortName();
    }

    @Override
    public String toString()
    {
        // The order comes from HashSet iteration, so the joined text, e.g. ".c,.h", has no fixed
        // order.
        return StringUtility.concat(m_fileExtensions, SEPARATOR);
    }

    public Set<String> getSourceFileExtensions()
    {
        // Read-only view of the live set, so extensions added later by retrieve show through it.
        return Collections.unmodifiableSet(m_fileExtensions);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        for (final String currentPattern : m_fileExtensions)
        {
            writer.writeString(currentPattern);
        }
        // The null is the end marker that stops the loop in retrieve; without it, reading would
        // run into whatever data follows.
        writer.writeString(null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        String currentPattern = reader.readString();
        while (currentPattern != null)
        {
            // Adds to whatever the set already holds rather than replacing it.
            m_fileExtensions.add(currentPattern);
            currentPattern = reader.readString();
        }
    }
}
