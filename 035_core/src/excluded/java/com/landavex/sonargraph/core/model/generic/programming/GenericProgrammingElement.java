/*
 * Models a programming element whose kind comes from a plugin-supplied IMetaClass, with a map of
 * named Any properties. Naming, description, image and member status are all delegated to the meta
 * class, which is passed this element. store writes the base data, then the meta class, then each
 * property as a key and value pair, then a null key. retrieve reads the same sequence back,
 * stopping at the null key. The single-argument constructor leaves the meta class unset until
 * retrieve.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.foundation.collections.LightMap;
import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.plugin.api.IGenericElement;
import com.landavex.sonargraph.plugin.api.IMetaClass;
import com.landavex.sonargraph.plugin.api.any.Any;

import java.io.IOException;
import java.util.Map;

public class GenericProgrammingElement extends ProgrammingElementWithChildren implements IGenericProgrammingElement, IGenericElement
{
    private IMetaClass m_metaClass;
    /**
     * Holds this element's plugin properties; this map is separate from whatever the inherited
     * typed getProperty reads.
     */
    private final Map<String, Any> m_properties = new LightMap<>();

    public GenericProgrammingElement(final NamedElement parent)
    {
        // Used before snapshot loading. m_metaClass stays null, so getName, isMember and similar
        // calls fail until retrieve has run.
        super(parent);
    }

    public GenericProgrammingElement(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name)
    {
        super(msp, parent, name);

        assert cls != null : "Parameter 'cls' of method 'GenericProgrammingElement' must not be null";

        m_metaClass = cls;
    }

    public GenericProgrammingElement(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name,
            final int lineNumber)
    {
        super(msp, parent, name, lineNumber);
        assert cls != null : "Parameter 'cls' of method 'GenericProgrammingElement' must not be null";

        m_metaClass = cls;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return PROGRAMMING_ELEMENT;
    }

    public IMetaClass getMetaClass()
    {
        return m_metaClass;
    }

    @Override
    public boolean isMember()
    {
        return m_metaClass.isMember();
    }

    /**
     * Returns the name held by the base class, because getName below is overridden to go through
     * the meta class.
     */
    public String getElementName()
    {
        return super.getName();
    }

    @Override
    public String getName()
    {
        return m_metaClass.getElementName(this);
    }

    @Override
    public String getShortName()
    {
        return m_metaClass.getElementShortName(this);
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        return m_metaClass.getElementPresentationName(this, shortName);
    }

    @Override
    public String getDescription()
    {
        return m_metaClass.getDescription();
    }

    @Override
    public String getImageResourceName()
    {
        return m_metaClass.getImageResourceName();
    }

    /**
     * Reads the base class's properties only; it never looks in m_properties.
     */
    @Override
    public <T> T getProperty(final String property, final Class<T> cls)
    {
        return super.getProperty(property, cls);
    }

    /**
     * Returns null when the key is absent. setProperty replaces any earlier value under the same
     * key.
     */
    public Any getProperty(final String property)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'getProperty' must not be empty";
        return m_properties.get(property);
    }

    public void setProperty(final String property, final Any value)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'setProperty' must not be empty";
        assert value != null : "Parameter 'value' of method 'setProperty' must not be null";

        m_properties.put(property, value);
    }

    public void removeProperty(final String property)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'removeProperty' must not be empty";

        m_properties.remove(property);
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeMetaClass(m_metaClass);

        // Each entry is written as a key and then its value. The closing null string marks the
        // end; keys are asserted non-empty, so a null key never appears as a real entry.
        for (final String prop : m_properties.keySet())
        {
            writer.writeString(prop);
            writer.writeAny(m_properties.get(prop));
        }
        writer.writeString(null);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);

        m_metaClass = reader.readMetaClass();

        String key = reader.readString();
        // Keeps reading pairs until the null end marker that store writes. Entries are added to
        // whatever the map already holds.
        while (key != null)
        {
            m_properties.put(key, reader.readAny());
            key = reader.readString();
        }
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Generic-element visitors get their own callback; all others go to the base class
        // dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitGenericProgrammingElement(GenericProgrammingElement element);
    }
}
