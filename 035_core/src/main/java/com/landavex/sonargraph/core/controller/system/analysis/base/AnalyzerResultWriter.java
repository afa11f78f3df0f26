/*
 * Writes an analyzer result to a file: its children plus the extra objects the caller passes in.
 * Named elements below the result are written as ordinary object references, while named elements
 * outside it and all dependencies are written as resolver descriptor strings. Languages are stored
 * by standard name and metric descriptors as "metricId:level". AnalyzerResultReader reverses each
 * of these encodings.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.ObjectWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnalyzerResultWriter extends ObjectWriter
{
    private final AnalyzerResult m_result;
    private final IAnalyzerController m_controller;

    protected AnalyzerResultWriter(AnalyzerResult result, IAnalyzerController controller)
    {
        assert result != null : "Parameter 'result' of method 'AnalyzerResultWriter' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerResultWriter' must not be null";
        m_result = result;
        m_controller = controller;
    }

    @Override
    public void storeChildrenAndAdditionalObjects(TFile target, List<? extends IPersistable> issues) throws IOException
    {
        assert target != null : "Parameter 'target' of method 'store' must not be null";
        assert issues != null : "Parameter 'issues' of method 'store' must not be null";

        // The result's children come first, then the passed objects, and this combined list is
        // what gets stored.
        final List<IPersistable> toBeStored = new ArrayList<>();
        toBeStored.addAll(m_result.getChildren());
        toBeStored.addAll(issues);
        super.storeChildrenAndAdditionalObjects(target, toBeStored);
    }

    @Override
    protected void writeObjectReference(IPersistable object) throws IOException
    {
        if (object instanceof NamedElement)
        {
            final NamedElement element = (NamedElement) object;
            // Elements below this result are in the same file and can be referenced directly; any
            // other element becomes a descriptor the reader resolves through the controller's
            // resolver.
            if (element.hasAsParent(m_result, false))
            {
                super.writeObjectReference(object);
            }
            else
            {
                writeString(m_controller.getResolver().getDescriptor(element));
            }
        }
        else if (object instanceof Dependency)
        {
            // Dependencies are always written as descriptors, whoever owns them.
            writeString(m_controller.getResolver().getDescriptor((Element) object));
        }
        else
        {
            super.writeObjectReference(object);
        }
    }

    @Override
    public void writeOther(String attributeName, Object obj) throws IOException
    {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'writeObjectReference' must not be empty";
        if (obj instanceof Language)
        {
            writeString(attributeName, ((Language) obj).getStandardName());
        }
        else if (obj instanceof IMetricDescriptor)
        {
            final IMetricDescriptor md = (IMetricDescriptor) obj;
            // With metric id "A" and level "B" this writes "A:B", which the reader splits on ':'.
            String descriptor = md.getMetricId().getStandardName() + ":" + md.getLevel().getStandardName();
            writeString(attributeName, descriptor);
        }
        else if (obj instanceof Element)
        {
            writeObjectReference(attributeName, (Element) obj);
        }
        else
        {
            super.writeOther(attributeName, obj);
        }
    }
}
