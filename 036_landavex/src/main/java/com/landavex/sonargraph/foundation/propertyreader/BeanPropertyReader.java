package com.landavex.sonargraph.foundation.propertyreader;

/**
* Reads bean type properties from another object. This is required to read bean properties from objects that do not
* provide bean properties. One use case is TFile, which just offers a few getXXX() methods to read data from the underlying
* file system.
*/
public class BeanPropertyReader<T> implements IPropertyReader<T>
{
    private final ReflectionBasedPropertyReader m_beanMap;
    private final BeanAdapter<T> m_beanAdapter;

    /**
     * The adapter's public no-argument getX and isX methods define the readable properties, not
     * the methods of T.
     */
    public static abstract class BeanAdapter<T>
    {
        protected abstract void setAdaptedObject(T adaptedObject);
    }

    public BeanPropertyReader(BeanAdapter<T> adapter)
    {
        assert adapter != null : "'adapter' must not be null";
        m_beanMap = new ReflectionBasedPropertyReader(adapter.getClass());
        m_beanAdapter = adapter;
    }

    @SuppressWarnings("hiding")
    @Override
    public Object readProperty(T obj, String propertyName)
    {
        // The single adapter instance is shared state: it is set, read and cleared again. Calls
        // must not overlap, and the adapter holds null between reads.
        m_beanAdapter.setAdaptedObject(obj);
        final Object object = m_beanMap.readProperty(m_beanAdapter, propertyName);
        m_beanAdapter.setAdaptedObject(null);
        return object;
    }

    @Override
    public boolean hasProperty(String name)
    {
        return m_beanMap.hasProperty(name);
    }
}
