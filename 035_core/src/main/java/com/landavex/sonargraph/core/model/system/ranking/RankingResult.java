/*
 * Abstract container for ranking output whose short name is a non-empty string fixed at
 * construction.
 */
package com.landavex.sonargraph.core.model.system.ranking;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public abstract class RankingResult extends NamedElementContainer
{
    private final String m_shortName;

    public RankingResult(final NamedElement parent, final String shortName)
    {
        super(parent);

        // Null and the empty string are both rejected when assertions are enabled.
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'EisenhowerResult' must not be empty";

        m_shortName = shortName;
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }
}
