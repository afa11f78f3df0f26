/*
 * Abstract base for Java elements that are class members: it always reports itself as a member,
 * derives the access level from element flags, and hands visitors that implement the nested
 * IVisitor to a member-specific callback instead of the generic path.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Base class for Java members.
 */
public abstract class JavaMember extends JavaElement implements IJavaMember
{
    protected static final String FROM_SUPER_TYPE = "FromSuperType";

    public JavaMember(NamedElement parent)
    {
        super(parent);
    }

    public JavaMember(IModelServiceProvider modelServiceProvider, NamedElement parent, String shortName)
    {
        super(modelServiceProvider, parent, shortName);
    }

    @Override
    public final boolean isMember()
    {
        return true;
    }

    @Override
    public final AccessSpecifier getAccessSpecifier()
    {
        // Flags are tested in the order PUBLIC, PROTECTED, PRIVATE and the first hit wins, so an
        // element flagged both PUBLIC and PRIVATE reports PUBLIC; with none set the result is
        // DEFAULT.
        if (hasFlag(JavaElementFlag.PUBLIC))
        {
            return AccessSpecifier.PUBLIC;
        }

        if (hasFlag(JavaElementFlag.PROTECTED))
        {
            return AccessSpecifier.PROTECTED;
        }
        if (hasFlag(JavaElementFlag.PRIVATE))
        {
            return AccessSpecifier.PRIVATE;
        }
        return AccessSpecifier.DEFAULT;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // An IVisitor gets only visitJavaMember, since the return skips super.accept; every other
        // visitor goes to the inherited handling.
        if (visitor instanceof JavaMember.IVisitor)
        {
            ((JavaMember.IVisitor) visitor).visitJavaMember(this);
            return;
        }
        super.accept(visitor);
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitJavaMember(JavaMember member);
    }
}
