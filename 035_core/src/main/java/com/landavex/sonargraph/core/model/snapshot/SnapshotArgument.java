package com.landavex.sonargraph.core.model.snapshot;

/**
 * One constructor argument handed to a retrievable that is created while a snapshot is read: the
 * parameter type the constructor declares and the value passed for it.
 */
public final class SnapshotArgument
{
    private final Class<?> m_clazz;
    private final Object m_object;

    public SnapshotArgument(final Class<?> clazz, final Object object)
    {
        assert clazz != null : "Parameter 'clazz' of method 'SnapshotArgument' must not be null";
        assert object == null || clazz.isInstance(object) : "Object '" + object + "' is not of type " + clazz.getName();
        m_clazz = clazz;
        m_object = object;
    }

    public static Class<?>[] getClazzes(final SnapshotArgument[] arguments)
    {
        if (arguments == null)
        {
            return new Class<?>[0];
        }
        final Class<?>[] clazzes = new Class<?>[arguments.length];
        for (int i = 0; i < arguments.length; i++)
        {
            clazzes[i] = arguments[i].m_clazz;
        }
        return clazzes;
    }

    public static Object[] getObjects(final SnapshotArgument[] arguments)
    {
        if (arguments == null)
        {
            return new Object[0];
        }
        final Object[] objects = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++)
        {
            objects[i] = arguments[i].m_object;
        }
        return objects;
    }
}
