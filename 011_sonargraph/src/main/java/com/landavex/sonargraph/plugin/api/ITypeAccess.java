package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Provides access to types of the software system.
 */
public interface ITypeAccess extends IProgrammingElementAccess
{
    /**
     * @return true if this type is a derivation of the given type.
     */
    boolean typeOf(final String fullQualifiedName);

    /**
     * @return a list of fields which are defined in the type.
     */
    List<? extends IFieldAccess> getFields();

    /**
     * @return a list of methods which are defined in the type.
     */
    List<? extends IMethodAccess> getMethods();

    /**
     * Metrics are typed Number, so convert with intValue or doubleValue instead of casting to
     * Integer.
     */
    Number getLCOM4Metric();

    Number getSourceElementCountMetric();

    Number getNumberOfStatementsMetric();

    boolean isClass();

    boolean isInterface();

    boolean isNested();

    /**
     * Aggregator.TYPE includes anonymous types, but NAMED_TYPE does not.
     */
    boolean isAnonymous();

    boolean isAbstract();

    public interface IVisitor
    {
        void visitTypeAccess(ITypeAccess typeAccess);
    }
}
