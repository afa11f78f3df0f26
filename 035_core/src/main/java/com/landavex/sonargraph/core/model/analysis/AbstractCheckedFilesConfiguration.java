/*
 * Keeps the checked file paths as the keys of the inherited value map, each stored with an empty
 * string as its value, so a path counts as checked exactly when its key is defined. Single paths
 * are added, removed or renamed through the inherited addValue, setValue and removeValue calls.
 * The whole set is replaced through reset, which also clears the per-path warnings kept by the
 * parent class.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractCheckedFilesConfiguration extends AnalyzerConfigurationWithWarnings
{
    public AbstractCheckedFilesConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }
    
    public AbstractCheckedFilesConfiguration(AbstractCheckedFilesConfiguration configuration)
    {
        super(configuration);
    }
    
    /**
     * Copies the current keys into a new list sized to the map, so callers can change the returned
     * list without touching the configuration; the order follows the map's key iteration.
     */
    public List<String> getIdentifyingPaths()
    {
        final Map<String, Object> valueMap = getValueMap();
        final List<String> identifyingPaths = new ArrayList<>(valueMap.size());
        
        for (final String next : getValueMap().keySet())
        {
            identifyingPaths.add(next);
        }
        
        return identifyingPaths;
    }
    
    /**
     * When checkExistence is true and the path is already present, it returns false and adds
     * nothing (with assertions enabled, the second assert fails first). When checkExistence is
     * false, the path goes to addValue unchecked and the method returns true.
     */
    public boolean addIdentifyingPath(String path, boolean checkExistence)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'addIdentifyingPath' must not be empty";
        assert !checkExistence || getValue(path) == null : "Already present: " + path;

        if (checkExistence)
        {
            if (getValue(path) != null)
            {
                return false;
            }
        }
        addValue(path, "");
        return true;
    }
    
    /**
     * The result is whatever removeValue reports; checkExistence only adds an assertion that the
     * path was present and never changes the returned value.
     */
    public boolean removeIdentifyingPath(String path, boolean checkExistence)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'removeIdentifyingPath' must not be empty";
        
        final boolean removed = removeValue(path);
        assert !checkExistence || removed : "Not present: " + path;
        return removed;
    }
    
    /**
     * reset runs first, clearing the warnings and running the inherited reset, then each path is
     * set with an empty value.
     */
    public void setIdentifyingPaths(List<String> paths)
    {
        assert paths != null : "Parameter 'paths' of method 'setIdentifyingPaths' must not be null";
        
        reset();
        for (final String nextPath : paths)
        {
            setValue(nextPath, "");
        }
    }
    
    public boolean isChecked(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'isChecked' must not be empty";
        
        return isDefined(identifyingPath);
    }
    
    /**
     * Writes the new path only when the old one was actually removed: with only "./a" checked,
     * replaceIfPresent("./a", "./b") leaves "./b" checked and returns true, while an absent old
     * path changes nothing and returns false.
     */
    public boolean replaceIfPresent(String oldIdentifyingPath, String newIdentifyingPath)
    {
        assert oldIdentifyingPath != null && oldIdentifyingPath.length() > 0 : "Parameter 'oldIdentifyingPath' of method 'replaceIfPresent' must not be empty";
        assert newIdentifyingPath != null && newIdentifyingPath.length() > 0 : "Parameter 'newIdentifyingPath' of method 'replaceIfPresent' must not be empty";

        if (removeValue(oldIdentifyingPath))
        {
            setValue(newIdentifyingPath, "");
            return true;
        }
        return false;
    }
}
