/*
 * Models a pointer to a member as the class that owns the member plus the type being pointed to.
 * EncodedSignaturePrinter reads both parts to print it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.TypeVisitor;

public class PointerToMemberType extends Type
{
    private final EDG.TypeClassStructUnion memberOf;
    private final Type type;

    PointerToMemberType(final EDG.Type memberOf, final Type type)
    {
        // The cast throws ClassCastException if the given parser type is not a class, struct or
        // union.
        this.memberOf = (EDG.TypeClassStructUnion)memberOf;
        this.type = type;
    }

    public EDG.TypeClassStructUnion getMemberOf()
    {
        return this.memberOf;
    }

    public Type getType()
    {
        return this.type;
    }

    /**
     * Casts the visitor, so a visitor that does not implement PointerToMemberTypeVisitor throws
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor v)
    {
        ((PointerToMemberTypeVisitor)v).visitPointerToMember2(this);
    }

    public interface PointerToMemberTypeVisitor
    {
        void visitPointerToMember2(PointerToMemberType p);
    }
}
