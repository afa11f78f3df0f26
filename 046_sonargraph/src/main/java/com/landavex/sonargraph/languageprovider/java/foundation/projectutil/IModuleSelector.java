package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.util.List;
import java.util.Set;

/**
 * Lets the user choose the modules to be configured.
 */
@FunctionalInterface
public interface IModuleSelector
{
    /**
     * @return the names of the accepted modules
     * @throws CancelledException if the user cancelled the selection
     */
    Set<String> select(List<DiscoveredModule> discovered);
}
