/*
 * Completes the visitor by adding empty handlers for pointer-to-member and user-type nodes, on top
 * of the traversal in CppSignatureVisitorBase. CppSignatureBase.accept and CppSignaturePrinter
 * take this type, so their visitors can receive the '@', ':' and '`' nodes that the parser creates
 * without a ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class CppSignatureVisitor extends CppSignatureVisitorBase implements PointerToMember.IVisitor, UserType.IVisitor
{
    /**
     * The member type is not visited, unlike the other pointer wrappers in the base class.
     */
    @Override
    public void visitPointerToMember(PointerToMember type)
    {
        // intentionally empty
    }

    @Override
    public void visitUserType(UserType type)
    {
        // intentionally empty
    }
}
