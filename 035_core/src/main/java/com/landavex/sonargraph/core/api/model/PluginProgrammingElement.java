/*
 * A model element that a plugin contributes, carrying the plugin id, an element type string, an
 * image resource name and a map of named Any values. It is written to snapshots and read back
 * through store and retrieve, which must read the fields in the same order they were written. For
 * display, the property map is turned into a text summary. Visitors that implement the nested
 * IVisitor get a dedicated callback; all others fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class PluginProgrammingElement extends ProgrammingElementWithChildren
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitPluginProgrammingElement(PluginProgrammingElement pluginProgrammingElement);
    }

    /**
     * These fields are set either by the full constructor or by retrieve; after the one-argument
     * constructor they stay null until retrieve runs.
     */
    private String m_pluginId;
    private String m_type;
    private String m_imageResourceName;
    private Map<String, Any> m_properties;

    /**
     * Builds an empty shell whose fields are all filled in later by retrieve.
     */
    public PluginProgrammingElement(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The asserts require non-empty strings and a non-null map; they only run when assertions are
     * enabled.
     */
    public PluginProgrammingElement(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber, String pluginId, String type,
            String imageResourceName, Map<String, Any> properties)
    {
        super(msp, parent, shortName, lineNumber);

        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'PluginProgrammingElement' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'PluginProgrammingElement' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'PluginProgrammingElement' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'PluginProgrammingElement' must not be null";

        m_pluginId = pluginId;
        m_type = type;
        m_imageResourceName = imageResourceName;
        // The incoming map is copied, so later changes to the caller's map do not reach this
        // element.
        m_properties = new THashMap<>(properties);
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode processingMode)
    {
        return true;
    }

    @Override
    public final boolean isMember()
    {
        return false;
    }

    @Override
    public final void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_pluginId);
        writer.writeString(m_type);
        writer.writeString(m_imageResourceName);

        writer.writeInt(m_properties.size());
        for (Map.Entry<String, Any> entry : m_properties.entrySet())
        {
            writer.writeString(entry.getKey());
            writer.writeAny(entry.getValue());
        }
    }

    @Override
    public final void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_pluginId = reader.readString();
        m_type = reader.readString();
        m_imageResourceName = reader.readString();

        int entryCount = reader.readInt();
        // The count read here sizes the new map and sets how many key/value pairs are read next.
        m_properties = new THashMap<>(entryCount);
        for (int i = 0; i < entryCount; i++)
        {
            String key = reader.readString();
            Any value = reader.readAny();
            m_properties.put(key, value);
        }
    }

    @Property
    public final String getPluginId()
    {
        return m_pluginId;
    }

    @Override
    public final String getImageResourceName()
    {
        return m_imageResourceName;
    }

    @Property
    public final String getPluginElementType()
    {
        return m_type;
    }

    @Property
    public final String getPluginInfo()
    {
        if (m_properties.isEmpty())
        {
            return null;
        }

        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, Any>> iter = m_properties.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry<String, Any> next = iter.next();
            result.append(StringUtility.capitalize(next.getKey())).append(": ").append(next.getValue().toString()).append("\n");
        }

        // Drops the final trailing newline; this is only reached when the map is non-empty, so at
        // least one character is present.
        result.delete(result.length() - 1, result.length());
        return result.toString();
    }

    public final Any getProperty(String property)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'getProperty' must not be empty";

        return m_properties.get(property);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPluginProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
