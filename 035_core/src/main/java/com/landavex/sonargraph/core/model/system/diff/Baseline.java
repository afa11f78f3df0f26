/*
 * Represents a stored baseline file as a modifiable file element of the software system
 * definition, with a description and creation date fixed at construction. The extra information
 * text is not stored. Each getInformation call asks the supplied IInfoProvider for the text of the
 * file the base class currently holds, so the result can change along with that file. The creation
 * date is exposed through a property method as an ISO 8601 date-and-time string.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;

public final class Baseline extends ModifiableFile implements ISoftwareSystemDefinitionElement
    {
    /**
     * Callback that produces information text for a given baseline file, supplied by whoever
     * creates the element.
     */
    public interface IInfoProvider
        {
        String getInformation(TFile file);
        }

    private final IInfoProvider m_infoProvider;
    private final String m_description;
    private final Date m_creationDate;

    /**
     * infoProvider, description and creationDate must all be non-null. Only assertions check this,
     * so with assertions off a null infoProvider surfaces later as a NullPointerException in
     * getInformation.
     */
    public Baseline(NamedElement parent, TFile file, IModifiablePathListener listener, IInfoProvider infoProvider, Date creationDate, String description)
        {
        super(parent, file, listener);
        assert infoProvider != null : "Parameter 'infoProvider' of method 'Baseline' must not be null";
        assert description != null : "Parameter 'description' of method 'Baseline' must not be null";
        assert creationDate != null : "Parameter 'creationDate' of method 'Baseline' must not be null";
        m_infoProvider = infoProvider;
        m_description = description;
        m_creationDate = creationDate;
        }

    @Override
    public IFileType getFileType()
        {
        return CoreFileType.BASELINE;
        }

    @Override
    public String getImageResourceName()
        {
        return "Baseline";
        }

    @Override
    @Property
    public String getDescription()
        {
        return m_description;
        }

    @Override
    public String getInformation()
        {
        // Delegates on every call instead of caching, passing the file currently held by the base
        // class.
        return m_infoProvider.getInformation(getFile());
        }

    @Property
    public String creationDate()
        {
        // Formats the stored date anew on each call.
        return Iso8601DateFormat.formatDateAndTime(m_creationDate);
        }
    }
