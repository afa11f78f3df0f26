/*
 * Holds a flat type signature together with the array of parser types that the signature refers to
 * by position. Wherever the string has a type-reference or pointer-to-member marker, the next
 * character is an index into that array. toString expands those pairs into type names. The
 * overridden create hooks build model types that resolve through the same array.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureBase;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

import java.util.List;

/**
 * Signature that references edg nodes by index in the referencedTypes array
 */
public class EncodedSignature extends CppSignatureBase
{
    /**
     * Is null when the encoder recorded no user types, because TypeEncoder.toTypeArray returns
     * null for an empty list.
     */
    private final EDG.Type[] referencedTypes;

    public EncodedSignature(String signature, EDG.Type[] referencedTypes)
    {
        super(signature);
        this.referencedTypes = referencedTypes;
    }

    public boolean hasReferencedTypes()
    {
        if (this.referencedTypes != null)
        {
            return true;
        }
        return false;
    }

    public EDG.Type[] getReferencedTypes()
    {
        if (this.referencedTypes == null)
        {
            // Returns a fresh empty array instead of null, so callers can iterate without a null
            // check.
            return new EDG.Type[0];
        }

        return this.referencedTypes;
    }

    @Override
    public String toString()
    {
        final StringBuffer result = new StringBuffer(80);
        boolean expectReferencedType = false;

        // Each marker consumes the character after it as an array index and prints the name of
        // that type instead. For example, '*', '@', then the char value 1 gives "*" followed by
        // the name of referencedTypes[1].
        for (char c : m_signature.toCharArray())
        {
            if (expectReferencedType)
            {
                result.append(referencedTypes[c].sourceCorresp().name());
                expectReferencedType = false;
            }
            else if (c == TypeEncoder.TYPE_REFERENCE)
            {
                expectReferencedType = true;
            }
            else if (c == TypeEncoder.POINTER_TO_MEMBER)
            {
                // The pointer-to-member marker is handled like a type reference: the class name is
                // printed and the ':' itself is dropped.
                expectReferencedType = true;
            }
            else
            {
                result.append(c);
            }
        }

        return result.toString();
    }

    @Override
    protected Type createTemplateType(final Type template, final List<Type> parameters)
    {
        return new TemplateInstanceType((UserType)template, parameters);
    }

    @Override
    protected Type createPointerToMember(int index, final Type type)
    {
        // The index comes from the character after the pointer-to-member marker and selects the
        // class that the member belongs to.
        return new PointerToMemberType(referencedTypes[index], type);
    }

    @Override
    protected Type createUserType(int index)
    {
        // Passes the whole array and the index, so the type is resolved only when it is asked for.
        return new UserType(referencedTypes, index);
    }
}
