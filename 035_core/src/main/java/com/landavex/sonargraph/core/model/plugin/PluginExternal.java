/*
 * External module contributed by a plugin for one language and named by an identifier. It reports
 * for every snapshot mode that it is not persisted, contains no physical elements and presents
 * itself as a module.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public final class PluginExternal extends External
{
    private final String m_identifier;
    private final Language m_language;

    public PluginExternal(NamedElement parent, String identifier, Language language)
    {
        super(parent);
        assert identifier != null : "Parameter 'identifier' of method 'PluginExternal' must not be null";
        assert language != null : "Parameter 'language' of method 'PluginExternal' must not be null";

        m_identifier = identifier;
        m_language = language;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so snapshot processing is told not to persist this
        // external.
        return false;
    }

    @Override
    public String getIdentifier()
    {
        return m_identifier;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    @Override
    @Property
    public String getDomainInfo()
    {
        // Uses the domain's presentation name, while getShortName uses the language's; with
        // presentation name X and identifier lib the short name reads External [X] [lib].
        return "External [" + getDomain().getPresentationName() + " " + m_identifier + "]";
    }

    @Override
    public String getShortName()
    {
        return "External [" + m_language.getPresentationName() + "] [" + m_identifier + "]";
    }

    @Override
    public boolean containsPhysicalElements()
    {
        return false;
    }
}
