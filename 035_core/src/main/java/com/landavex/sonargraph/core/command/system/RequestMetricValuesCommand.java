/*
 * Asks the installation's metrics extension for the given metric values of a root element in the
 * current system on behalf of an originator, passing the rootOnly flag through unchanged. All
 * inputs are held as fields, and equality and hashing are defined over them plus the base state,
 * so two requests with the same metrics, root, scope and originator compare equal. The command
 * reports itself disabled once its root element is no longer valid.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.DynamicCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IMetricsExtension;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RequestMetricValuesCommand extends DynamicCommand
{
    private final Set<IMetricDescriptor> m_metricDescriptors;
    private final NamedElement m_root;
    private final boolean m_rootOnly;
    private final IOriginator m_originator;

    public RequestMetricValuesCommand(ISoftwareSystemProvider provider, Set<IMetricDescriptor> metricDescriptors, NamedElement root,
            boolean rootOnly, IOriginator originator)
    {
        super(provider);
        assert metricDescriptors != null && !metricDescriptors.isEmpty() : "Parameter 'metricDescriptors' of method 'RequestMetricValuesCommand' must not be empty";
        assert root != null : "Parameter 'root' of method 'RequestMetricValuesCommand' must not be null";
        assert originator != null : "Parameter 'originator' of method 'RequestMetricValuesCommand' must not be null";

        // The copy keeps insertion order and stops later changes by the caller from altering this
        // request or its hash code.
        m_metricDescriptors = new LinkedHashSet<>(metricDescriptors);
        m_root = root;
        m_rootOnly = rootOnly;
        m_originator = originator;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.REQUEST_METRIC_VALUES;
    }

    @Override
    public Result isEnabled()
    {
        // Root validity is checked only when the base class already allows running, so at most one
        // extra error is added.
        final Result result = super.isEnabled();
        if (result.isSuccess())
        {
            if (!m_root.isValid())
            {
                result.addErrorMessage("Root no longer valid");
            }
        }
        return result;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The metrics extension comes from the installation, while the software system is passed
        // in as an argument.
        getController().getInstallation().getExtension(IMetricsExtension.class).requestMetricValues(getSoftwareSystem(), m_metricDescriptors,
                m_root, m_rootOnly, m_originator);
    }

    @Override
    public int hashCode()
    {
        // Combines the base hash and each field compared in equals with multiplier 31, so equal
        // commands hash alike.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + m_metricDescriptors.hashCode();
        result = prime * result + m_root.hashCode();
        result = prime * result + Boolean.hashCode(m_rootOnly);
        result = prime * result + m_originator.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The cast below runs only after super.equals accepted obj, so that check must reject
        // objects of other types.
        if (!super.equals(obj))
        {
            return false;
        }
        final RequestMetricValuesCommand other = (RequestMetricValuesCommand) obj;
        // Set equality ignores order, so the same descriptors given in a different order match.
        if (!m_metricDescriptors.equals(other.m_metricDescriptors))
        {
            return false;
        }
        if (!m_root.equals(other.m_root))
        {
            return false;
        }
        if (m_rootOnly != other.m_rootOnly)
        {
            return false;
        }
        if (!m_originator.equals(other.m_originator))
        {
            return false;
        }
        return true;
    }
}
