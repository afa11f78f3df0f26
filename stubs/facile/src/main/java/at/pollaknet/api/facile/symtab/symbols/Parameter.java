/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Parameter of the Facile .NET metadata
 * library, which no registry serves: either a method parameter (Param table row and the type the
 * method signature gives it) or a generic parameter (GenericParam table row with its owner and
 * constraints).
 */
package at.pollaknet.api.facile.symtab.symbols;

import at.pollaknet.api.facile.symtab.symbols.aggregation.TypeOrMethodDef;
import at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute;

import java.util.ArrayList;
import java.util.List;

public class Parameter
{
    private final String m_name;
    private final int m_number;
    private final int m_flags;
    private final TypeRef m_typeRef;
    private final TypeOrMethodDef m_owner;
    private final List<TypeRef> m_constraints = new ArrayList<>();
    private final List<CustomAttribute> m_customAttributes = new ArrayList<>();

    private Parameter(final String name, final int number, final int flags, final TypeRef typeRef, final TypeOrMethodDef owner)
    {
        m_name = name;
        m_number = number;
        m_flags = flags;
        m_typeRef = typeRef;
        m_owner = owner;
    }

    public static Parameter methodParameter(final String name, final int sequence, final int flags, final TypeRef typeRef)
    {
        return new Parameter(name, sequence, flags, typeRef, null);
    }

    public static Parameter genericParameter(final String name, final int number, final int flags, final TypeOrMethodDef owner)
    {
        assert owner != null : "Parameter 'owner' of method 'genericParameter' must not be null";
        return new Parameter(name, number, flags, null, owner);
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * The position: the sequence number of a method parameter (0 is the return value), the number
     * of a generic parameter.
     */
    public int getNumber()
    {
        return m_number;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public TypeRef getTypeRef()
    {
        return m_typeRef;
    }

    public boolean isGeneric()
    {
        return m_owner != null;
    }

    public TypeOrMethodDef getOwner()
    {
        return m_owner;
    }

    public TypeRef[] getConstraints()
    {
        return m_constraints.toArray(new TypeRef[m_constraints.size()]);
    }

    public void addConstraint(final TypeRef constraint)
    {
        m_constraints.add(constraint);
    }

    public CustomAttribute[] getCustomAttributes()
    {
        return m_customAttributes.toArray(new CustomAttribute[m_customAttributes.size()]);
    }

    public void addCustomAttribute(final CustomAttribute attribute)
    {
        m_customAttributes.add(attribute);
    }
}
