/*
 * File-backed session model element that keeps a structure mode, a free-text description and an
 * optional based-on reference. Each constructor adds one SessionOperations child, and
 * getOperations reaches the session's operations through that child. The structure mode's
 * presentation name is exposed as the session's information property.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;

public final class Session extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    /**
     * Starts at the default mode unless the four-argument constructor supplies one; both that
     * constructor and setStructureMode assert that the mode is not null.
     */
    private SessionStructureMode m_mode = SessionStructureMode.getDefault();
    private String m_description = "";
    /**
     * May be null: no constructor sets it and setBasedOn accepts null.
     */
    private String m_basedOn;

    public Session(NamedElement parent, TFile file, IModifiablePathListener listener)
    {
        super(parent, file, listener);
        addChild(new SessionOperations(this));
    }

    public Session(NamedElement parent, TFile file, SessionStructureMode mode, IModifiablePathListener listener)
    {
        super(parent, file, listener);
        assert mode != null : "Parameter 'mode' of method 'Session' must not be null";

        m_mode = mode;
        addChild(new SessionOperations(this));
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.SESSION;
    }

    @Override
    @Property
    public String getInformation()
    {
        return m_mode.getPresentationName();
    }

    @Override
    @Property
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    public void setDescription(String description)
    {
        // Starts as an empty string, and null is rejected here by assertion, so getDescription
        // returns text rather than null while assertions hold.
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public SessionStructureMode getStructureMode()
    {
        return m_mode;
    }

    public void setStructureMode(SessionStructureMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setStructureMode' must not be null";
        m_mode = mode;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public String getBasedOn()
    {
        return m_basedOn;
    }

    public void setBasedOn(String basedOn)
    {
        m_basedOn = basedOn;
    }

    public Collection<? extends SessionOperation> getOperations()
    {
        // getUniqueExistingChild expects the single SessionOperations child added by the
        // constructors; only its SessionOperation children are returned.
        return getUniqueExistingChild(SessionOperations.class).getChildren(SessionOperation.class);
    }
}
