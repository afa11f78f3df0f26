package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * A type declared in source. Its metrics are typed as Number, so callers should convert them with
 * intValue or doubleValue instead of casting. Aggregator TYPE, NAMED_TYPE and TOPLEVEL_TYPE decide
 * whether inner and nested types are rolled up into it.
 */
public interface ITypeAccess extends IProgrammingElementAccess
{
    /**
    *
    * @param typeName the name we compare with.
    * @return true if element is of the given type false else.
    */
    boolean typeOf(String typeName);

    /**
     * The wildcard return type means callers cannot add fields to this list, only read them.
     */
    List<? extends IFieldAccess> getFields();

    /**
     * The wildcard return type means callers cannot add methods to this list, only read them.
     */
    List<? extends IMethodAccess> getMethods();

    /**
     * @return lack of cohesion of methods
     */
    public Number getLCOM4Metric();

    /**
     * @return the source element count metric
     */
    public Number getSourceElementCountMetric();

    /**
     * @return the number of statements metric
     */
    public Number getNumberOfStatementsMetric();

    /**
     * @return the max nesting metric
     */
    public Number getMaxNestingMetric();

    /**
     * @return the average complexity metric
     */
    public Number getAverageComplexityMetric();

    /**
     * @return the average nesting metric
     */
    public Number getAverageNestingMetric();

    /**
     * @return whether this has kind class
     */
    public boolean isClass();

    /**
     * @return whether this has kind interface
     */
    public boolean isInterface();

    /**
     * @return whether this is a nested type
     */
    public boolean isNested();

    /**
     * @return whether this is anonymous
     */
    public boolean isAnonymous();

    /**
     * @return whether this is abstract
     */
    public boolean isAbstract();

    /**
     * Visitor interface that can be used to visit a {@code ITypeAccess}
     */
    interface IVisitor
    {
        /**
         * @param type the request element access to visit
         */
        void visitTypeAccess(ITypeAccess type);
    }
}
