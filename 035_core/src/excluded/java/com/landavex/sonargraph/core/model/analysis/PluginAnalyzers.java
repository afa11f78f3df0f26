/*
 * Holds plugin analyzers as children of a named-element container and reads them while locked on
 * itself. It can return each analyzer's result for the current model, or find one analyzer by id.
 * Both reads iterate the PluginAnalyzer children inside a block synchronized on this container, so
 * the two reads never interleave with each other.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayList;
import java.util.List;

public class PluginAnalyzers extends NamedElementContainer
{

    public PluginAnalyzers(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "PluginAnalyzers";
    }

    public List<AnalyzerResult> getCurrentAnalyzerResults()
    {
        // Results come back in child order, one entry per PluginAnalyzer child, each computed for
        // the same model fetched once before the loop.
        synchronized (this)
        {
            List<AnalyzerResult> result = new ArrayList<AnalyzerResult>();
            IVirtualModel vm = getCurrentModel();
            for (PluginAnalyzer analyzer : getChildren(PluginAnalyzer.class))
            {
                result.add(analyzer.getResultFor(vm));
            }
            return result;
        }
    }

    public PluginAnalyzer getAnalyzer(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'getAnalyzer' must not be null";
        synchronized (this)
        {
            for (PluginAnalyzer analyzer : getChildren(PluginAnalyzer.class))
            {
                // Ids are compared by reference identity, so the caller must pass the very id
                // instance held by the analyzer, not an equal copy.
                if (analyzer.getId() == id)
                {
                    return analyzer;
                }
            }
            // When no child matches, this fails if assertions are enabled; otherwise null is
            // returned.
            assert false : "Analyzer not found: " + id;
            return null;
        }
    }
}
