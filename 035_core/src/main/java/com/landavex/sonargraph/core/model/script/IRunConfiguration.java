/*
 * Describes a named set of parameter values for running a script, together with the two predefined
 * parameters timeout and output and their defaults.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public interface IRunConfiguration
{
    String TIMEOUT = "timeout";
    String TIMEOUT_DESCRIPTION = "When scripts are scheduled for automated execution they time out after the specified number of seconds. The timeout must be greater than '0'.";
    /**
     * In seconds; the description requires a timeout greater than 0.
     */
    int TIMEOUT_DEFAULT = 10;
    String OUTPUT = "output";
    String OUTPUT_DESCRIPTION = "When a path is specified the output of the script is written into this file. The use of an absolute path (i.e. starting with '/' or 'C:/') is not recommended. It might not be cross-platform compatible.";
    String OUTPUT_DEFAULT = "";

    /**
     * Keys of the predefined parameters, iterated in the order timeout then output.
     */
    Set<String> PREDEFINED = new LinkedHashSet<>(Arrays.asList(TIMEOUT, OUTPUT));

    NamedElement getNamedElement();

    String getRunConfigurationName();

    String getParameterInfo();

    Map<String, Object> getAllParameters();

    Map<String, Object> getDefinedParameters();

    int getTimeout();

    String getOutput();

}
