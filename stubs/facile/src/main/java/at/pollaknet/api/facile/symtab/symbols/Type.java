/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Type of the Facile .NET metadata library,
 * which no registry serves: a TypeDef table row with its base type, interfaces, generic
 * parameters, fields, methods, properties and events.
 */
package at.pollaknet.api.facile.symtab.symbols;

import java.util.ArrayList;
import java.util.List;

/**
 * A type definition that returns itself from getType(), so isInheritedFrom can walk setExtends
 * links by full name, checking at most 64 bases and stopping at a base with no definition;
 * isValueType adds the interface flag test. Members keep the order they were added in and come
 * back as new arrays.
 */
public class Type extends TypeRef
{
    private static final long INTERFACE_FLAG = 0x20L;

    private final long m_flags;
    private TypeRef m_extends;
    private final List<TypeRef> m_interfaces = new ArrayList<>();
    private final List<Parameter> m_genericParameters = new ArrayList<>();
    private final List<Field> m_fields = new ArrayList<>();
    private final List<Method> m_methods = new ArrayList<>();
    private final List<Property> m_properties = new ArrayList<>();
    private final List<Event> m_events = new ArrayList<>();

    public Type(final String namespace, final String name, final Type enclosing, final long flags)
    {
        super(namespace, name, enclosing, null);
        m_flags = flags;
    }

    @Override
    public Type getType()
    {
        return this;
    }

    public long getFlags()
    {
        return m_flags;
    }

    public boolean isInterface()
    {
        return (m_flags & INTERFACE_FLAG) != 0;
    }

    public boolean isValueType()
    {
        return !isInterface() && (isInheritedFrom("System.ValueType") || isInheritedFrom("System.Enum"));
    }

    /**
     * Follows the base types as far as they are defined in the module that was read.
     */
    public boolean isInheritedFrom(final String fullQualifiedName)
    {
        assert fullQualifiedName != null : "Parameter 'fullQualifiedName' of method 'isInheritedFrom' must not be null";
        TypeRef base = m_extends;
        int depth = 0;
        while (base != null && depth++ < 64)
        {
            if (base.getFullQualifiedName().equals(fullQualifiedName))
            {
                return true;
            }
            final Type baseType = base.getType();
            base = baseType != null ? baseType.getExtends() : null;
        }
        return false;
    }

    public TypeRef getExtends()
    {
        return m_extends;
    }

    public void setExtends(final TypeRef extendsType)
    {
        m_extends = extendsType;
    }

    public TypeRef[] getInterfaces()
    {
        return m_interfaces.toArray(new TypeRef[m_interfaces.size()]);
    }

    public void addInterface(final TypeRef anInterface)
    {
        m_interfaces.add(anInterface);
    }

    public Parameter[] getGenericParameters()
    {
        return m_genericParameters.toArray(new Parameter[m_genericParameters.size()]);
    }

    public void addGenericParameter(final Parameter parameter)
    {
        m_genericParameters.add(parameter);
    }

    public Field[] getFields()
    {
        return m_fields.toArray(new Field[m_fields.size()]);
    }

    public void addField(final Field field)
    {
        m_fields.add(field);
    }

    public Method[] getMethods()
    {
        return m_methods.toArray(new Method[m_methods.size()]);
    }

    public void addMethod(final Method method)
    {
        m_methods.add(method);
    }

    public Property[] getProperties()
    {
        return m_properties.toArray(new Property[m_properties.size()]);
    }

    public void addProperty(final Property property)
    {
        m_properties.add(property);
    }

    public Event[] getEvents()
    {
        return m_events.toArray(new Event[m_events.size()]);
    }

    public void addEvent(final Event event)
    {
        m_events.add(event);
    }
}
