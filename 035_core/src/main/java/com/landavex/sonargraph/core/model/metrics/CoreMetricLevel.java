/*
 * Defines the fixed metric levels, from the whole system down to single programming elements. Each
 * constant binds a model class, an optional predicate and an order number. The order numbers rise
 * in declaration order from 0 for SYSTEM to 90 for ELEMENT, with gaps between them. ROUTINE is the
 * only constant with a predicate, so getPredicate returns null for every other level. The standard
 * and presentation names are both derived from the constant name through StringUtility.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.function.Predicate;

public enum CoreMetricLevel implements IMetricLevel
{
    SYSTEM(SoftwareSystem.class, 0),
    MODULE(com.landavex.sonargraph.core.model.workspace.Module.class, 10),
    DIRECTORY(DirectoryPath.class, 30),
    DIRECTORY_FRAGMENT(DirectoryFragment.class, 35),
    NAMESPACE_FRAGMENT(NamespaceFragment.class, 45),
    COMPONENT(IComponent.class, 50),
    SOURCE_FILE(SourceFile.class, 60),
    LOGICAL_PROGRAMMING_ELEMENT(LogicalProgrammingElement.class, 65),
    TYPE(IType.class, 70),
    /**
     * The predicate casts its argument to IRoutine without a check, so it may only be applied to
     * objects of the associated class; any other object throws ClassCastException. It accepts only
     * routines whose foundInSource() is true.
     */
    ROUTINE(IRoutine.class, c -> ((IRoutine) c).foundInSource(), 80),
    ELEMENT(ProgrammingElement.class, 90);

    private final Class<?> m_class;
    /**
     * Null for every level except ROUTINE.
     */
    private final Predicate<Object> m_predicate;
    /**
     * Ascends with declaration order but is not contiguous, for example 30, 35, then 45.
     */
    private final int m_orderNumber;

    /**
     * Leaves the predicate null, which getPredicate then hands back unchanged.
     */
    private CoreMetricLevel(final Class<?> clazz, final int orderNumber)
    {
        assert clazz != null : "Parameter 'clazz' of method 'CoreMetricLevel' must not be null";
        m_class = clazz;
        m_orderNumber = orderNumber;
        m_predicate = null;
    }

    private CoreMetricLevel(final Class<?> clazz, final Predicate<Object> predicate, final int orderNumber)
    {
        assert clazz != null : "Parameter 'clazz' of method 'CoreMetricLevel' must not be null";
        m_class = clazz;
        m_orderNumber = orderNumber;
        m_predicate = predicate;
    }

    @Override
    public Class<?> getAssociatedClass()
    {
        return m_class;
    }

    @Override
    public Predicate<Object> getPredicate()
    {
        return m_predicate;
    }

    @Override
    public String getStandardName()
    {
        // Computed from name() on each call, for example from DIRECTORY_FRAGMENT, so renaming a
        // constant changes both of the derived names.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public int getOrderNumber()
    {
        return m_orderNumber;
    }
}
