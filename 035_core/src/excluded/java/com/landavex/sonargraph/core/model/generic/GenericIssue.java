/*
 * Base for parser issues raised for a generic language; the language supplies the provider id and
 * is written by name after the inherited issue data. When read back, the name is looked up in the
 * GenericLanguage registry, so a language with that name must already exist, otherwise the field
 * stays null.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescriptionAndLine;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class GenericIssue extends IssueWithDescriptionAndLine
{
    private GenericLanguage m_language;

    /**
     * Leaves the language unset for retrieve to fill.
     */
    public GenericIssue()
    {
    }

    public GenericIssue(GenericLanguage language, NamedElement element, String description, int line)
    {
        super(element, description, line);
        assert language != null : "Parameter 'language' of method 'GenericIssue' must not be null";
        m_language = language;
    }

    /**
     * Returns null while the language has no provider id set.
     */
    @Override
    public IIssueProviderId getProvider()
    {
        return m_language.getProviderId();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_language.getStandardName());
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);
        final String lang = reader.readString();
        m_language = GenericLanguage.get(lang);
        assert m_language != null;
    }
}
