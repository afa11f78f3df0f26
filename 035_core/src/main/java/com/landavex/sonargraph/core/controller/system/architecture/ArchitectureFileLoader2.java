/*
 * Loads an ArchitectureFile from an identifying path and sends text output to the given consumer.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;

import java.util.function.Consumer;

public interface ArchitectureFileLoader2
{
    public ArchitectureFile load(String identifyingPath, Consumer<String> outputConsumer);
}
