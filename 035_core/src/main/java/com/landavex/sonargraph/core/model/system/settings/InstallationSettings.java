/*
 * Holds per-language settings under an Installation and keeps them out of snapshots: persist
 * returns false for every mode, and store and retrieve only contain failing assertions. The short
 * name joins a fixed prefix with the language's presentation name.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.Installation;

import java.io.IOException;

public abstract class InstallationSettings extends NamedElementContainer
{
    private static final String NAME_PREFIX = "Installation configuration for ";
    /**
     * Not null-checked; a null language makes getShortName throw a NullPointerException.
     */
    private final Language m_language;

    public InstallationSettings(final Installation parent, final Language language)
    {
        super(parent);

        m_language = language;
    }

    @Override
    public String getShortName()
    {
        // A language presented as "Java" gives "Installation configuration for Java".
        return NAME_PREFIX + m_language.getPresentationName();
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode machineOnly)
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return InstallationSettings.class.getSimpleName();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        // Fails only when assertions are enabled; otherwise it writes nothing. retrieve behaves
        // the same way.
        assert false : "Store not supported";
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert false : "Retrieve not supported";
    }
}
