/*
 * Lists the places in Java code where a dependency can arise. Each constant is tied to a generic
 * CoreParserDependencyContext, a display name and an optional description. Several constants share
 * one generic context; for example, EXTENDS and IMPLEMENTS both map to INHERITANCE, and THROWS and
 * TRY_CATCH both map to EXCEPTION, so the generic view merges them. The two-argument constructor
 * leaves the description empty, while the three-argument one requires a non-empty description.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * DependencyCreator takes these values as its optional dependencyContext argument.
 */
public enum JavaDependencyContext implements IParserDependencyContext, IJavaDependencyContext
{
    // @formatter:off
    EXTENDS(CoreParserDependencyContext.INHERITANCE, "In Extends"),
    IMPLEMENTS(CoreParserDependencyContext.INHERITANCE, "In Implements"),
    PARAMETER(CoreParserDependencyContext.PARAMETER, "On Parameter"),
    RETURN(CoreParserDependencyContext.RETURN, "In Return"),
    THROWS(CoreParserDependencyContext.EXCEPTION, "In Throws"),
    TRY_CATCH(CoreParserDependencyContext.EXCEPTION, "In Try/catch"),
    TYPE(CoreParserDependencyContext.TYPE, "On Type"),
    FIELD(CoreParserDependencyContext.FIELD, "On Field"),
    METHOD(CoreParserDependencyContext.METHOD, "On Method"),
    LOCAL_VARIABLE(CoreParserDependencyContext.VARIABLE, "On Local Variable"),
    INSTRUCTION(CoreParserDependencyContext.INSTRUCTION, "On Instruction"),
    /**
     * The two via-subtype constants differ only in whether the incoming dependencies come from the
     * member itself, and both map to the same generic VIA_SUBTYPE context.
     */
    VIA_SUBTYPE(CoreParserDependencyContext.VIA_SUBTYPE, "Via Subtype", "'From' member has incoming dependencies to member defined in a super type - 'to' is the next super type for the lookup"),
    VIA_SUBTYPE_SELF(CoreParserDependencyContext.VIA_SUBTYPE, "Via Subtype Self", "'From' member has incoming dependencies (from self) to member defined in a super type - 'to' is the next super type for the lookup"),
    ;
    // @formatter:on

    private final CoreParserDependencyContext m_context;
    /**
     * Always non-empty, as both constructors assert.
     */
    private final String m_presentationName;
    /**
     * Never null: it is an empty string for constants built with two arguments.
     */
    private final String m_description;

    JavaDependencyContext(CoreParserDependencyContext context, String presentationName)
    {
        assert context != null : "Parameter 'context' of method 'JavaDependencyContext' must not be null";
        assert presentationName != null : "'presentationName' must not be null";
        assert presentationName.length() > 0 : "'presentationName' must not be empty";

        m_context = context;
        m_presentationName = presentationName;
        // An empty string rather than null keeps getDescription non-null for every constant.
        m_description = "";
    }

    /**
     * Only the two via-subtype constants use this form, and here the description must be
     * non-empty.
     */
    JavaDependencyContext(CoreParserDependencyContext context, String presentationName, String description)
    {
        assert context != null : "Parameter 'context' of method 'JavaDependencyContext' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'JavaDependencyContext' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'JavaDependencyContext' must not be empty";

        m_context = context;
        m_presentationName = presentationName;
        m_description = description;
    }

    /**
     * Returns the shared core context, so distinct Java contexts can collapse to one generic
     * value.
     */
    public IParserDependencyContext getGenericDependencyContext()
    {
        return m_context;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getStandardName()
    {
        // Derived from the enum constant name rather than from m_presentationName, so renaming a
        // constant changes this value while the presentation name stays the same.
        return StringUtility.convertConstantNameToStandardName(name());
    }
}
