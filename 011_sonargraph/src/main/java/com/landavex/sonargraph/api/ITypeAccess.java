package com.landavex.sonargraph.api;

import java.util.List;

/** Represents a Java type, like a class or interface. */
public interface ITypeAccess extends IProgrammingElementAccess
{
    /**
     * Callback for types. The metric getters on this type return Number, so callers choose
     * intValue or doubleValue themselves.
     */
    interface IVisitor
    {
        void visitTypeAccess(ITypeAccess access);
    }

    /**
     * Check whether this type is of a certain type. Currently, it only takes into account, if the type is a super type.
     * 
     * @param fullyQualifiedTypeName the fully qualified name.
     * @return true, if the name matches a super type.
     */
    boolean typeOf(String fullyQualifiedTypeName);

    /**
     * @return an immutable list of the fields, where the iteration order corresponds to the order as found in the source code of this type.
     */
    List<? extends IFieldAccess> getFields();

    /**
     * @return an immutable list of the methods (also constructors), where the iteration order corresponds to the order as found in the source code of this type.
     */
    List<? extends IMethodAccess> getMethods();

    /** @return the metric "LCOM4" for this element. */
    Number getLCOM4Metric();

    /** @return the metric "Number of Statements" for this element. */
    Number getNumberOfStatementsMetric();

    /** @return the metric "Maximum Nesting" for this element. */
    Number getMaxNestingMetric();

    /** @return the metric "Average Complexity" for this element. */
    Number getAverageComplexityMetric();

    /** @return the metric "Average Nesting" for this element. */
    Number getAverageNestingMetric();

    /**
     * Kind flags of the type, queried one by one.
     */
    boolean isClass();

    boolean isInterface();

    boolean isNested();

    boolean isAnonymous();

    boolean isAbstract();
}
