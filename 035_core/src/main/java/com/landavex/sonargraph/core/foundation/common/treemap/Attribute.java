package com.landavex.sonargraph.core.foundation.common.treemap;

/**
 * An attribute associates a backing data type with a type defining the properties of the data.
 * {@link Attribute} must be implemented by any type whose values can be displayed in the leafs of a {@link TreeMap}.
 */
public abstract class Attribute
{
    private final String m_name;

    /**
     * The name is the identity: equals and hashCode use only the name and the concrete class.
     */
    public Attribute(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Attribute' must not be empty";
        m_name = name;
    }

    /**
     * @return the name of this {@link Attribute}. It will be chosen as the name of the respective aggregation column in the
     *         {@link TreeMap} and must be unique.
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * @return `true` if aggregation should happen top-down, `false` for bottom-up.
     */
    protected abstract boolean isRecursive();

    /**
     * Throws an {@link IllegalStateException} if the actual type of the {@link IDataEntry} is not compatible to the {@link Attribute}.
     *
     * @param dataEntry (required) a data entry
     */
    protected abstract void checkDataEntry(final IDataEntry dataEntry);

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_name.hashCode();
        return result;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The check uses getClass, not instanceof, so two subclasses with the same name are never
        // equal.
        if (obj == null || (getClass() != obj.getClass()))
        {
            return false;
        }
        final Attribute other = (Attribute) obj;
        return this.m_name.equals(other.m_name);
    }

    @Override
    public final String toString()
    {
        return "[" + this.getClass().getSimpleName() + "] '" + getName() + "'" + (isRecursive() ? " <recursive>" : "");
    }
}
