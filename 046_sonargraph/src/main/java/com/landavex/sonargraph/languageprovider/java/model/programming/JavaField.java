/*
 * Models a Java field as a member of an enclosing type. Its name is qualified by the nearest IType
 * ancestor as "Type.field". It falls back to the bare short name only when no such ancestor
 * exists, which the assertion ties to the element no longer being valid. Fields not defined in the
 * enclosing element get a separate image resource and report true through a @Property accessor.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public final class JavaField extends JavaMember implements IField
{
    public JavaField(NamedElement parent)
    {
        super(parent);
    }

    public JavaField(IModelServiceProvider msp, NamedElement parent, String fieldName)
    {
        super(msp, parent, fieldName);
    }

    @Override
    public String getName()
    {
        // Example: a field "count" under a type named "Foo" yields "Foo.count".
        final IType type = JavaField.this.getParent(IType.class);
        if (type != null)
        {
            return type.getName() + "." + getShortName();
        }
        assert !isValid() : "Is still valid and has not type parent: " + getShortName();
        return getShortName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Appends the IField descriptor suffix to whatever the superclass builds for this member.
        return super.getFullyQualifiedNamePart() + IField.DESCRIPTOR_NAME_PART_SUFFIX;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        // When the enclosing type is already shown, the short name avoids repeating it; otherwise
        // the type-qualified name is used.
        return parentIsPresented ? getShortName() : getName();
    }

    @Override
    public String getImageResourceName()
    {
        if (isDefinedInEnclosingElement())
        {
            return super.getImageResourceName();
        }
        // A field that is not defined in the enclosing element gets the base image name with
        // "FromSuperType" appended, for example "X" becomes "XFromSuperType".
        return super.getImageResourceName() + "FromSuperType";
    }

    @Property
    public boolean isFieldDefinedInSuperType()
    {
        return !isDefinedInEnclosingElement();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof JavaField.IVisitor)
        {
            ((JavaField.IVisitor) visitor).visitJavaField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitJavaField(JavaField elementTo);
    }
}
