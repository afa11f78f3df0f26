/*
 * Extension point for parser daemon settings: the stack size and the number of daemons, each as a
 * plain int and as a descriptor for its analyzer configuration entry.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface ICPlusPlusParserConfigurationProvider extends IExtension
{
    AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor getDaemonStackSizeDescriptor();

    AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor getNumberOfDaemonsDescriptor();

    int getDaemonStackSize();

    int getNumberOfDaemons();

}
