/*
 * Cycle group for the namespaces of one language. That language supplies the words in the
 * description and presentation kind, and it is persisted with the group under the "language" key.
 * The parent-only constructor leaves the language unset until readAttributes fills it.
 * getDescription and getPresentationKind dereference the language, so they need it set first.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class LogicalNamespaceCycleGroup extends AnalyzerCycleGroup
{
    private static final String LANGUAGE = "language";

    public final static IIssueId ISSUE_ID = CoreIssueId.NAMESPACE_CYCLE_GROUP;

    private Language m_language;

    public LogicalNamespaceCycleGroup(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        // The language is written after the base attributes, and readAttributes reads it in the
        // same order.
        writer.writeOther(LANGUAGE, m_language);
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // The callback assigns the language only when the reader supplies a value for this key.
        reader.readOther(LANGUAGE, Language.class, l -> m_language = l);
    }

    public LogicalNamespaceCycleGroup(final NamedElement parent, final NamedElement scope, final Language language, final boolean isCritical)
    {
        super(parent, scope, isCritical);
        assert language != null : "Parameter 'language' of method 'NamespaceCycleGroup' must not be null";
        m_language = language;
    }

    @Override
    public String getDescription()
    {
        // Example: 4 cyclic elements with the namespace presentation name "Package" give "4 cyclic
        // packages".
        return getNumberOfCyclicElements() + " cyclic " + m_language.getNamespacePresentationName().toLowerCase() + "s";
    }

    @Override
    public String getPresentationKind()
    {
        return m_language.getNamespacePresentationName() + " cycle group";
    }

    @Override
    public IIssueId getCycleGroupIssueId()
    {
        return ISSUE_ID;
    }

    @Override
    public CycleGroupKind getKind()
    {
        // The kind is the same PACKAGE_OR_NAMESPACE_CYCLES for every language.
        return CycleGroupKind.PACKAGE_OR_NAMESPACE_CYCLES;
    }
}
