/*
 * Wraps an external element for scripts, reporting it at the module metric level and giving its
 * language by presentation name.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.External;

public class ExternalAccess extends ElementAccess<External> implements IExternalAccess
{
    public ExternalAccess(final External element)
    {
        super(element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.MODULE;
    }

    public String getLanguage()
    {
        // Returns the language's presentation name, not the language object.
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that implement the external visitor get visitExternalAccess; any other visitor
        // falls back to the base class handling.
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
