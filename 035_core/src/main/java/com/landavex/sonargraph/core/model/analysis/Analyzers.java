/*
 * Directory element at './Analyzers' whose children are Analyzer elements. Reads and changes of
 * the child list, and both lookups, synchronize on this object, so lookups do not interleave with
 * these child changes. getCurrentAnalyzerResults gathers each analyzer's result in child order,
 * and getAnalyzer finds one analyzer by its id.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

import java.util.ArrayList;
import java.util.List;

public final class Analyzers extends SoftwareSystemFilesDirectory
{
    public static final String DIR_NAME = "Analyzers";
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public Analyzers(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.ANALYZERS;
    }

    @Override
    public String getDescription()
    {
        return "Contains analyzer configurations";
    }

    public List<AnalyzerResult> getCurrentAnalyzerResults()
    {
        synchronized (this)
        {
            final List<AnalyzerResult> result = new ArrayList<>();
            for (final Analyzer analyzer : getChildren(Analyzer.class))
            {
                result.add(analyzer.getResult());
            }
            return result;
        }
    }

    public Analyzer getAnalyzer(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'getAnalyzer' must not be null";
        synchronized (this)
        {
            for (final Analyzer analyzer : getChildren(Analyzer.class))
            {
                // Ids are compared by identity; an unknown id trips the assertion when assertions
                // are enabled and otherwise yields null.
                if (analyzer.getId() == id)
                {
                    return analyzer;
                }
            }
            assert false : "Analyzer not found: " + id;
            return null;
        }
    }

    @Override
    public List<NamedElement> getChildrenList()
    {
        // Returns a copy taken under the lock, so later child changes do not affect it.
        final List<NamedElement> result = new ArrayList<>();
        synchronized (this)
        {
            result.addAll(super.getChildrenList());
        }
        return result;
    }

    @Override
    public void addChild(NamedElement child)
    {
        synchronized (this)
        {
            super.addChild(child);
        }
    }

    @Override
    public void removeChild(NamedElement child)
    {
        synchronized (this)
        {
            super.removeChild(child);
        }
    }
}
