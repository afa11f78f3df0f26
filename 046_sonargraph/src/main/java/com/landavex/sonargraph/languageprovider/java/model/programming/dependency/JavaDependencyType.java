/*
 * Lists the Java-specific dependency types. Each constant pairs a language-neutral parser type
 * (extends, implements, uses, read, write, call or new) with a Java dependency kind and a
 * description. Core code can therefore treat many Java types as one generic type: for example, all
 * seven method-call constants report CALL from getGenericDependencyType. The presentation name and
 * the standard name are derived from the constant name on every call, so renaming a constant
 * changes the names that are shown and stored.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The comment groups above each block only loosely match the generic type. Several constants in
 * the "other classes" and "other dependencies" groups map to USES, while NEW maps to NEW.
 */
public enum JavaDependencyType implements IParserDependencyType, IJavaDependencyType, IStandardEnumeration
{
    // Dependencies to superclasses and interfaces
    EXTENDS(CoreParserDependencyType.EXTENDS, JavaDependencyKind.EXTENDS),
    IMPLEMENTS(CoreParserDependencyType.IMPLEMENTS, JavaDependencyKind.IMPLEMENTS),

    // Dependencies to other classes
    FIELD(CoreParserDependencyType.USES, JavaDependencyKind.FIELD),
    PARAMETER(CoreParserDependencyType.USES, JavaDependencyKind.PARAMETER),
    RETURNS(CoreParserDependencyType.USES, JavaDependencyKind.RETURNS),
    PERMITS(CoreParserDependencyType.USES, JavaDependencyKind.PERMITS),
    THROWS(CoreParserDependencyType.USES, JavaDependencyKind.THROWS),
    LOCAL_VARIABLE(CoreParserDependencyType.USES, JavaDependencyKind.LOCAL_VARIABLE),
    CLASS_ACCESS_INLINE(CoreParserDependencyType.USES, JavaDependencyKind.CLASS_ACCESS_INLINE),
    CLASS_BOUND(CoreParserDependencyType.USES, JavaDependencyKind.CLASS_BOUND),
    INTERFACE_BOUND(CoreParserDependencyType.USES, JavaDependencyKind.INTERFACE_BOUND),
    TYPE_ARGUMENT(CoreParserDependencyType.USES, JavaDependencyKind.TYPE_ARGUMENT),
    TYPE_ARGUMENT_EXTENDS(CoreParserDependencyType.USES, JavaDependencyKind.TYPE_ARGUMENT_EXTENDS),
    TYPE_ARGUMENT_SUPER(CoreParserDependencyType.USES, JavaDependencyKind.TYPE_ARGUMENT_SUPER),

    HAS_ANNOTATION(CoreParserDependencyType.USES, JavaDependencyKind.HAS_ANNOTATION),
    HAS_TYPE_ANNOTATION(CoreParserDependencyType.USES, JavaDependencyKind.HAS_TYPE_ANNOTATION),
    ANNOTATION_ENUMERATION_VALUE(CoreParserDependencyType.USES, JavaDependencyKind.ANNOTATION_ENUMERATION_VALUE),
    ANNOTATION_VALUE(CoreParserDependencyType.USES, JavaDependencyKind.ANNOTATION_VALUE),
    NESTED_ANNOTATION_VALUE(CoreParserDependencyType.USES, JavaDependencyKind.NESTED_ANNOTATION_VALUE),

    // Dependencies caused by field access
    READ_FIELD(CoreParserDependencyType.READ, JavaDependencyKind.READ_FIELD),
    READ_FIELD_INLINE(CoreParserDependencyType.READ, JavaDependencyKind.READ_FIELD_INLINE),
    WRITE_FIELD(CoreParserDependencyType.WRITE, JavaDependencyKind.WRITE_FIELD),

    // Dependencies caused by method call
    VIRTUAL_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.VIRTUAL_METHOD_CALL),
    STATIC_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.STATIC_METHOD_CALL),
    SUPER_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.SUPER_METHOD_CALL),
    CONSTRUCTOR_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.CONSTRUCTOR_CALL),
    PRIVATE_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.PRIVATE_METHOD_CALL),
    INTERFACE_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.INTERFACE_METHOD_CALL),
    DYNAMIC_METHOD_CALL(CoreParserDependencyType.CALL, JavaDependencyKind.DYNAMIC_METHOD_CALL),

    // Other dependencies not associated with a call, field access or generic inheritance
    CATCH(CoreParserDependencyType.USES, JavaDependencyKind.CATCH),
    /**
     * NEW uses the NEW generic type, while NEW_ARRAY, listed right after it, falls back to USES.
     */
    NEW(CoreParserDependencyType.NEW, JavaDependencyKind.NEW),
    NEW_ARRAY(CoreParserDependencyType.USES, JavaDependencyKind.NEW_ARRAY),
    CAST(CoreParserDependencyType.USES, JavaDependencyKind.CAST),
    INSTANCE_OF(CoreParserDependencyType.USES, JavaDependencyKind.INSTANCE_OF),
    OVERRIDES(CoreParserDependencyType.USES, JavaDependencyKind.OVERRIDES),
    /**
     * This is the only constant given its own description; every other constant goes through the
     * two-argument constructor and gets an empty string.
     */
    MEMBER_DEFINITION_PROVIDED_BY(CoreParserDependencyType.USES, JavaDependencyKind.MEMBER_DEFINITION_PROVIDED_BY,
            "'From' member has incoming dependencies to the member defined in the 'to' super type"),
    USES(CoreParserDependencyType.USES, JavaDependencyKind.USES);

    /**
     * The language-neutral type that groups this Java type with others, such as USES or CALL.
     */
    private final IParserDependencyType m_genericType;
    /**
     * Never null: the constructor asserts it, and the short constructor supplies "".
     */
    private final String m_description;
    /**
     * The only one of the three fields that the constructor does not assert; it is stored as
     * passed.
     */
    private final IDependencyKind m_kind;

    /**
     * The asserts only run with assertions enabled. Without them, a null genericType or
     * description would be stored and handed back by the getters.
     */
    private JavaDependencyType(final IParserDependencyType genericType, final IDependencyKind kind, final String description)
    {
        assert genericType != null : "Parameter 'genericType' of method 'JavaDependencyType' must not be null";
        assert description != null : "Parameter 'description' of method 'JavaDependencyType' must not be null";

        m_genericType = genericType;
        m_description = description;
        m_kind = kind;
    }

    /**
     * Supplies "" as the description, so getDescription returns an empty string rather than null
     * for these constants.
     */
    private JavaDependencyType(final IParserDependencyType genericType, final IDependencyKind kind)
    {
        this(genericType, kind, "");
    }

    public IDependencyKind getKind()
    {
        return m_kind;
    }

    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String getPresentationName()
    {
        // Built from name(), so it follows the constant's identifier rather than any stored field.
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }

    public String getStandardName()
    {
        // Like the presentation name, this is derived from name(), so renaming a constant changes
        // the standard name as well.
        return StringUtility.convertConstantNameToStandardName(name());
    }
}
