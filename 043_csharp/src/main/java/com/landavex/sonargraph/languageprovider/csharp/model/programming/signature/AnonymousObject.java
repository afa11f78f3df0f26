/*
 * Signature type of an anonymous object, built by adding named, typed properties in order.
 * Property types are found by name, or by position through getItemTypeAt. Member lookup goes to
 * the registry's object type instead of the properties, so only members of that type resolve. The
 * encoding lists each property's name and encoded type between braces.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.ArrayList;
import java.util.List;

public class AnonymousObject extends SignatureType
    {
    private static class AnonymousMember
        {
        final String m_name;
        final ISignatureType m_type;

        AnonymousMember(String name, ISignatureType type)
            {
            this.m_name = name;
            this.m_type = type;
            }
        }

    /**
     * Insertion order fixes both the indexes used by getItemTypeAt and the encoding. Duplicate
     * names are not rejected, and getPropertyType returns the first match.
     */
    private final List<AnonymousMember> m_properties = new ArrayList<>();

    public void addProperty(String name, ISignatureType type)
        {
        m_properties.add(new AnonymousMember(name, type));
        }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] typeArgs)
        {
        // Properties are not searched here. The object type is queried with a null anchor, and a
        // hit is wrapped with this type as its context.
        final NamedElement element = registry.getObjectLogicalType().lookupElement(registry, name, null);
        if (element != null)
            {
            return new TypedElement(element, this, typeArgs);
            }

        return null;
        }

    @Override
    public ISignatureType getPropertyType(String name)
        {
        for (final AnonymousMember prop : m_properties)
            {
            if (prop.m_name.equals(name))
                {
                return prop.m_type;
                }
            }

        return null;
        }

    @Override
    public String getEncoding()
        {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (final AnonymousMember prop : m_properties)
            {
            // No separator follows the type. For properties a:int and b:string the result is '{',
            // 'a;', int's encoding, 'b;', string's encoding, '}'.
            sb.append(prop.m_name).append(';');
            sb.append(prop.m_type.getEncoding());
            }
        sb.append('}');
        return sb.toString();
        }

    interface IVisitor
        {
        void visitAnonymousObject(AnonymousObject obj);
        }

    @Override
    public void accept(TypeVisitor visitor)
        {
        ((IVisitor)visitor).visitAnonymousObject(this);
        }
    

    public ISignatureType getItemTypeAt(int index)
    {
        // An out-of-range index, negative or at least the property count, gives null instead of an
        // exception.
        if (index < 0 || index >= m_properties.size())
        {
            return null;
        }
        return m_properties.get(index).m_type;
    }
}
