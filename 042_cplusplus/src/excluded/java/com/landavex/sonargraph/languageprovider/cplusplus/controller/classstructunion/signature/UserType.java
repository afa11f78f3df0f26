/*
 * Models a user-defined type as a position in the parser-type array shared with EncodedSignature.
 * The position is resolved only when getReferencedType is called, and EncodedSignaturePrinter
 * prints the result as a qualified name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.TypeVisitor;

public class UserType extends Type
{
    private final EDG.Type[] referencedTypes;
    private final int index;

    UserType(final EDG.Type[] referencedTypes, int index)
    {
        this.referencedTypes = referencedTypes;
        this.index = index;
    }

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException, and a null array throws
     * NullPointerException.
     */
    public EDG.Type getReferencedType()
    {
        return this.referencedTypes[this.index];
    }

    /**
     * Casts the visitor, so a visitor that does not implement UserTypeVisitor throws
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor v)
    {
        ((UserTypeVisitor)v).visitUserType2(this);
    }

    public interface UserTypeVisitor
    {
        void visitUserType2(UserType t);
    }
}
