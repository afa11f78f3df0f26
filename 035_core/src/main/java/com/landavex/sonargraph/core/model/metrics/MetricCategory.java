/*
 * Lists the fixed metric categories, each with a presentation string and an order number. The
 * order numbers run 0 to 13 in declaration order. The standard name is derived from the constant
 * name, while the presentation name is the explicit string.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum MetricCategory implements IMetricCategory
{
    ARCHITECTURE("Architecture", 0),
    CODE_ANALYSIS("Code Analysis", 1),
    CYCLE("Cycle", 2),
    COHESION_AND_COUPLING("Cohesion/Coupling", 3),
    DEPENDENCY("Dependency", 4),
    SIZE("Size", 5),
    TASK_FILTER("Task & Filter", 6),
    JOHN_LAKOS("John Lakos", 7),
    CRAIG_LARMAN("Craig Larman", 8),
    ROBERT_MARTIN("Robert C. Martin", 9),
    THOMAS_MCCABE("Thomas J. McCabe", 10),
    MAC_CORMACK("MacCormack, Rusnak, Baldwin", 11),
    CHANGE_HISTORY("Change History", 12),
    COMPLEXITY("Complexity", 13);

    /**
     * Holds text that a constant name cannot, such as "/", "&" or commas.
     */
    private final String m_presentationName;
    private final int m_orderNumber;

    private MetricCategory(final String presentationName, final int orderNumber)
    {
        m_presentationName = presentationName;
        m_orderNumber = orderNumber;
    }

    @Override
    public String getStandardName()
    {
        // Derived from name() only, so it does not depend on the presentation string.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public int getOrderNumber()
    {
        return m_orderNumber;
    }
}
