/*
 * Models a workspace profile file of the software system. It is a modifiable file carrying a
 * description, a flag for overriding the workspace filter, and an ordered set of string-to-string
 * resolution mappings. The setters replace the stored values, getResolutionMappings exposes the
 * mappings read-only, and getDebugInfo adds the mappings to the inherited debug text.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WorkspaceProfile extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    /**
     * Insertion-ordered, so getResolutionMappings and getDebugInfo list entries in the order
     * setResolutionMappings put them.
     */
    private final Map<String, String> m_resolutionMappings = new LinkedHashMap<>();
    private boolean m_overrideWorkspaceFilter;
    /**
     * Starts as an empty string rather than null, and setDescription asserts that it receives a
     * non-null value.
     */
    private String m_description = ""; //$NON-NLS-1$

    public WorkspaceProfile(NamedElement parent, TFile file, IModifiablePathListener listener)
    {
        super(parent, file, listener);
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.WORKSPACE_PROFILE;
    }

    public void setOverrideWorkspaceFilter(boolean overrideWorkspaceFilter)
    {
        m_overrideWorkspaceFilter = overrideWorkspaceFilter;
    }

    public boolean overrideWorkspaceFilter()
    {
        return m_overrideWorkspaceFilter;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public final String getImageResourceName()
    {
        return "WorkspaceProfile"; //$NON-NLS-1$
    }

    @Override
    public String getPresentationKind()
    {
        return "Workspace Profile";
    }

    /**
     * Replaces all stored resolution mappings with the given ones.
     */
    public void setResolutionMappings(Map<String, String> mappings)
    {
        assert mappings != null : "Parameter 'mappings' of method 'setResolutionMappings' must not be null";

        // Clears, then copies: later changes to the caller's map are not seen here, and passing an
        // empty map removes all mappings.
        m_resolutionMappings.clear();
        m_resolutionMappings.putAll(mappings);
    }

    /**
     * @return An unmodifiable non-null map of resolution mappings.
     */
    public Map<String, String> getResolutionMappings()
    {
        // A read-only view rather than a snapshot, so it reflects later setResolutionMappings
        // calls.
        return Collections.unmodifiableMap(m_resolutionMappings);
    }

    @Override
    public String getDebugInfo()
    {
        // With no mappings, the inherited text is returned unchanged. Otherwise a line separator
        // follows it, then one line per entry; for example, a mapping a to b adds the line
        // "Mapping: a=>b".
        if (!m_resolutionMappings.isEmpty())
        {
            final StringBuilder builder = new StringBuilder(super.getDebugInfo());
            builder.append(StringUtility.LINE_SEPARATOR);
            for (final Map.Entry<String, String> nextEntry : m_resolutionMappings.entrySet())
            {
                builder.append("Mapping: ").append(nextEntry.getKey()).append("=>").append(nextEntry.getValue())
                        .append(StringUtility.LINE_SEPARATOR);
            }
            return builder.toString();
        }
        return super.getDebugInfo();
    }
}
