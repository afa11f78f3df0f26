/*
 * Wraps an External workspace element for scripts. It reports metrics at module level, exposes the
 * presentation name of the element's language, and sends visitors to a callback made for externals
 * when they support one.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.plugin.api.IExternalAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public class ExternalAccess extends ElementAccess<External> implements IExternalAccess
{
    protected ExternalAccess(External element)
    {
        super(element);
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.MODULE;
    }

    public String getLanguage()
    {
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that implement the external-specific interface get visitExternalAccess. Any
        // other visitor falls through to the inherited dispatch, so general visitors still reach
        // this element.
        if (visitor instanceof IExternalAccess.IVisitor)
        {
            ((IExternalAccess.IVisitor) visitor).visitExternalAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
