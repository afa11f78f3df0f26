/*
 * A generic programming element that hands its naming, description, image and member status to a
 * plugin meta class, and keeps a map from string keys to Any values. In a snapshot it writes the
 * superclass state, then the meta class, then each key and value pair, and ends with a null
 * string. retrieve reads these back in the same order. A visitor that implements IVisitor gets its
 * own callback; any other visitor gets the superclass handling.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.foundation.collections.LightMap;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.PluginResourceNotFoundException;
import com.landavex.sonargraph.plugin.api.IGenericElement;
import com.landavex.sonargraph.plugin.api.IMetaClass;
import com.landavex.sonargraph.plugin.api.any.Any;

import java.io.IOException;
import java.util.Map;

public class GenericProgrammingElement extends ProgrammingElementWithChildren implements IGenericElement
{
    /**
     * Null after the parent-only constructor until retrieve sets it, so every method that hands
     * work to the meta class throws NullPointerException before then.
     */
    private IMetaClass m_metaClass;
    /**
     * The asserts in the setters keep keys non-empty and values non-null, but only when assertions
     * are enabled.
     */
    private final Map<String, Any> m_properties = new LightMap<String, Any>();

    //************************************************************************
    // Constructors
    //************************************************************************

    //Needed for constructing a snapshot's proxy model.
    public GenericProgrammingElement(NamedElement parent)
    {
        // The meta class and properties stay unset here; retrieve supplies them.
        super(parent);
    }

    public GenericProgrammingElement(IModelServiceProvider msp, IMetaClass cls, NamedElement parent, String name)
    {
        super(msp, parent, name);
        assert cls != null : "Parameter 'cls' of method 'GenericProgrammingElement' must not be null";
        m_metaClass = cls;
    }

    public GenericProgrammingElement(IModelServiceProvider msp, IMetaClass cls, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
        assert cls != null : "Parameter 'cls' of method 'GenericProgrammingElement' must not be null";
        m_metaClass = cls;
    }

    //************************************************************************
    // NamedElement implementation
    //************************************************************************

    public IMetaClass getMetaClass()
    {
        return m_metaClass;
    }

    @Override
    public boolean isMember()
    {
        // Member status belongs to the meta class, so every element of one meta class gives the
        // same answer.
        return m_metaClass.isMember();
    }

    /**
     * Marked as external if the parent is external.
     */
    @Override
    public boolean isExternal()
    {
        // Calls getParent() without a null check, so an element with no parent throws here.
        return getParent().isExternal();
    }

    /**
     * Returns the name given to the constructor, whereas getName() is computed by the meta class.
     */
    public String getElementName()
    {
        return super.getName();
    }

    @Override
    public String getName()
    {
        // The stored constructor name is still available through getElementName for the meta class
        // to use.
        return m_metaClass.getElementName(this);
    }

    @Override
    public String getShortName()
    {
        return m_metaClass.getElementShortName(this);
    }

    @Override
    public String getPresentationName(boolean shortName)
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

    @Override
    public <T> T getProperty(final String property, final Class<T> cls)
    {
        // Only delegates to the superclass. The one-argument overload below reads only
        // m_properties.
        return super.getProperty(property, cls);
    }

    //************************************************************************
    // Generic properties
    //************************************************************************

    public Any getProperty(String property)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'getProperty' must not be empty";
        // Returns null when the key was never set or has been removed.
        return m_properties.get(property);
    }

    public void setProperty(String property, Any value)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'setProperty' must not be empty";
        assert value != null : "Parameter 'value' of method 'setProperty' must not be null";
        // A duplicate key replaces the earlier value.
        m_properties.put(property, value);
    }

    public void removeProperty(String property)
    {
        assert property != null && property.length() > 0 : "Parameter 'property' of method 'removeProperty' must not be empty";
        // Does nothing if the key is absent.
        m_properties.remove(property);
    }

    //************************************************************************
    // Snapshot implementation
    //************************************************************************

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeMetaClass(m_metaClass);
        // Pairs are written in the map's iteration order. For keys a and b the stream holds the
        // superclass data, the meta class, "a", its Any, "b", its Any, then null.
        for (String prop : m_properties.keySet())
        {
            writer.writeString(prop);
            writer.writeAny(m_properties.get(prop));
        }
        // The null string is the end marker that stops the retrieve loop. This is why a property
        // key can never be null.
        writer.writeString(null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);
        // Must mirror store: superclass data, then the meta class, then pairs until the null key.
        m_metaClass = reader.readMetaClass();
        String key;
        while ((key = reader.readString()) != null)
        {
            // Each pair is put into the existing map, so any entries already present stay unless a
            // key repeats.
            m_properties.put(key, reader.readAny());
        }
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    //************************************************************************
    // Nested classes
    //************************************************************************

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitGenericProgrammingElement(final GenericProgrammingElement element);
    }

}
