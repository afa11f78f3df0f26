/*
 * Abstract base for the settings element of one language in the workspace. Its short name is built
 * from the language's standard name. persist returns false and store and retrieve do nothing, so
 * this class writes nothing to snapshots. accept sends visitors that implement IVisitor to
 * visitSystemSettings and all others to the container's accept.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.workspace.IWorkspaceSettingsElement;

import java.io.IOException;

public abstract class SystemSettings extends NamedElementContainer implements IWorkspaceSettingsElement
{
    private final Language m_language;

    public SystemSettings(NamedElement parent, Language language)
    {
        super(parent);
        assert language != null : "Parameter 'language' of method 'SystemSettings' must not be null";
        m_language = language;

    }

    @Override
    public final String getShortName()
    {
        // A language with standard name X gives "XSystemSettings".
        return m_language.getStandardName() + "SystemSettings";
    }

    @Override
    public final Language getLanguage()
    {
        return m_language;
    }

    @Override
    public final String getImageResourceName()
    {
        return "SoftwareSystemConfiguration";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Always false, matching the empty store and retrieve below.
        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {

    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {

    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // An IVisitor gets only visitSystemSettings and not the container's accept, so this method
        // does not visit the children for it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitSystemSettings(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitSystemSettings(SystemSettings object);
    }

}
