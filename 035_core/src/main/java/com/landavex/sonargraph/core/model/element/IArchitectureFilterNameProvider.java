/*
 * Splits one architecture filter name into two properties by domain. The logical getter returns it
 * only for logical domains and the physical getter only for physical ones; both return an empty
 * string otherwise, or when the domain is null.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;

public interface IArchitectureFilterNameProvider extends IFilterNameProvider
{
    public String ASSIGNABLE_PHYSICAL = "Component"; //$NON-NLS-1$
    public String ASSIGNABLE_LOGICAL = "Top-Level Programming Element"; //$NON-NLS-1$
    public static final String ARCHITECTURE_FILTER_NAME_LOGICAL = "Architecture Filter Name Logical";
    public static final String ARCHITECTURE_FILTER_NAME_PHYSICAL = "Architecture Filter Name Physical";

    /**
     * Empty unless overridden, in which case both domain-specific getters also return an empty
     * string.
     */
    default String getArchitectureFilterName()
    {
        return ""; //$NON-NLS-1$
    }

    IDomainRoot.Domain getDomain();

    @Property
    default String getArchitectureFilterNameLogical()
    {
        final IDomainRoot.Domain domain = getDomain();
        return domain != null && domain.isLogical() ? getArchitectureFilterName() : ""; //$NON-NLS-1$
    }

    @Property
    default String getArchitectureFilterNamePhysical()
    {
        final IDomainRoot.Domain domain = getDomain();
        return domain != null && domain.isPhysical() ? getArchitectureFilterName() : ""; //$NON-NLS-1$
    }

}
