/*
 * External element for a language known only by its name; the name is written to snapshots, and a
 * GenericLanguage is rebuilt from it when the element is read back. Reading back creates a fresh
 * GenericLanguage, which registers itself under that name, so GenericIssue.retrieve can later find
 * it through GenericLanguage.get. Visitors implementing the nested IVisitor get a dedicated
 * callback, and all other visitors go through the inherited handling.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.workspace.External;

import java.io.IOException;

public class GenericExternal extends External
{
    private Language m_language;

    /**
     * Leaves the language null, so retrieve must run before getLanguage or store is relied on.
     */
    public GenericExternal(NamedElement parent)
    {
        super(parent);
    }

    public GenericExternal(NamedElement parent, String language)
    {
        super(parent);
        assert language != null && language.length() > 0 : "Parameter 'language' of method 'GenericExternal' must not be empty";
        m_language = new GenericLanguage(language);
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    /**
     * When its last child is removed, the external removes itself as well, so no empty external is
     * left behind.
     */
    @Override
    protected void lastChildRemoved()
    {
        super.lastChildRemoved();
        remove();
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
        m_language = new GenericLanguage(lang);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitGenericExternal(GenericExternal genericExternal);
    }
}
