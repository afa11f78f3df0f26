/*
 * Wraps Java parser dependency types as script-facing dependency kinds, so scripts can filter
 * parsed dependencies by kind. Each constant holds one JavaDependencyType, which matches compares
 * against a dependency's type and getType exposes. getGenericDependencyKind converts a kind to its
 * language-neutral counterpart through DependencyKind.map, and the static map looks up the
 * constant for a parser type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DependencyKind;
import com.landavex.sonargraph.core.controller.system.script.IDependencyKind;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

public enum JavaDependencyKind implements IDependencyKind
{
    EXTENDS(JavaDependencyType.EXTENDS),
    IMPLEMENTS(JavaDependencyType.IMPLEMENTS),
    FIELD(JavaDependencyType.FIELD),
    PARAMETER(JavaDependencyType.PARAMETER),
    RETURNS(JavaDependencyType.RETURNS),
    THROWS(JavaDependencyType.THROWS),
    LOCAL_VARIABLE(JavaDependencyType.LOCAL_VARIABLE),
    CLASS_ACCESS_INLINE(JavaDependencyType.CLASS_ACCESS_INLINE),
    CLASS_BOUND(JavaDependencyType.CLASS_BOUND),
    INTERFACE_BOUND(JavaDependencyType.INTERFACE_BOUND),
    TYPE_ARGUMENT(JavaDependencyType.TYPE_ARGUMENT),
    TYPE_ARGUMENT_EXTENDS(JavaDependencyType.TYPE_ARGUMENT_EXTENDS),
    TYPE_ARGUMENT_SUPER(JavaDependencyType.TYPE_ARGUMENT_SUPER),
    HAS_ANNOTATION(JavaDependencyType.HAS_ANNOTATION),
    ANNOTATION_ENUMERATION_VALUE(JavaDependencyType.ANNOTATION_ENUMERATION_VALUE),
    ANNOTATION_VALUE(JavaDependencyType.ANNOTATION_VALUE),
    NESTED_ANNOTATION_VALUE(JavaDependencyType.NESTED_ANNOTATION_VALUE),
    READ_FIELD(JavaDependencyType.READ_FIELD),
    READ_FIELD_INLINE(JavaDependencyType.READ_FIELD_INLINE),
    WRITE_FIELD(JavaDependencyType.WRITE_FIELD),
    VIRTUAL_METHOD_CALL(JavaDependencyType.VIRTUAL_METHOD_CALL),
    STATIC_METHOD_CALL(JavaDependencyType.STATIC_METHOD_CALL),
    CONSTRUCTOR_CALL(JavaDependencyType.CONSTRUCTOR_CALL),
    SUPER_METHOD_CALL(JavaDependencyType.SUPER_METHOD_CALL),
    PRIVATE_METHOD_CALL(JavaDependencyType.PRIVATE_METHOD_CALL),
    INTERFACE_METHOD_CALL(JavaDependencyType.INTERFACE_METHOD_CALL),
    DYNAMIC_METHOD_CALL(JavaDependencyType.DYNAMIC_METHOD_CALL),
    CATCH(JavaDependencyType.CATCH),
    NEW(JavaDependencyType.NEW),
    NEW_ARRAY(JavaDependencyType.NEW_ARRAY),
    CAST(JavaDependencyType.CAST),
    INSTANCE_OF(JavaDependencyType.INSTANCE_OF),
    OVERRIDES(JavaDependencyType.OVERRIDES),
    /**
     * The name differs from the wrapped type: VIA_SUBTYPE selects dependencies whose type is
     * DEFINITION_PROVIDED_BY.
     */
    VIA_SUBTYPE(JavaDependencyType.DEFINITION_PROVIDED_BY),
    USES(JavaDependencyType.USES);

    private final JavaDependencyType m_type;

    private JavaDependencyKind(JavaDependencyType type)
    {
        m_type = type;
    }

    public boolean matches(ParserDependency dep)
    {
        // Reference comparison, so only a dependency carrying this kind's own type instance
        // matches, with no fallback to the generic type.
        if (dep.getDependencyType() == m_type)
        {
            return true;
        }
        return false;
    }

    public IParserDependencyType getType()
    {
        return m_type;
    }

    public IDependencyKind getGenericDependencyKind()
    {
        // Goes through the wrapped type's generic type, not this constant; for FIELD, the result
        // is whatever DependencyKind.map gives for FIELD's generic type.
        return DependencyKind.map(m_type.getGenericDependencyType());
    }

    /**
     * Scans the constants in declaration order and returns the first that wraps the given type. If
     * no constant wraps it, the assertion fails when assertions are enabled; otherwise the method
     * returns null.
     */
    static JavaDependencyKind map(IParserDependencyType type)
    {
        for (JavaDependencyKind kind : values())
        {
            if (kind.getType() == type)
            {
                return kind;
            }
        }
        assert false : "Invalid dependency type: " + type.getStandardName();
        return null;
    }
}
