/*
 * A modifiable file in the element tree that holds the system settings for one language. The
 * language is fixed at construction and shows in the presentation text, and the file type is
 * always the software system settings type.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public final class SoftwareSystemSettingsFile extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    private final Language m_language;

    public SoftwareSystemSettingsFile(NamedElement parent, TFile file, IModifiablePathListener listener, Language language)
    {
        super(parent, file, listener);
        assert language != null : "Parameter 'language' of method 'SoftwareSystemSettingsFile' must not be null";
        m_language = language;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.SOFTWARE_SYSTEM_SETTINGS;
    }

    @Override
    public String getPresentationKind()
    {
        // For a language whose presentation name is Java this gives "System Settings [Java]".
        return "System Settings [" + m_language.getPresentationName() + "]";
    }
}
