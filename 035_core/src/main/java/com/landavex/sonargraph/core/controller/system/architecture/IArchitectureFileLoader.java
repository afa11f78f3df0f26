/*
 * Contract for loading the architecture file at an identifying path, with messages passed to the
 * given consumer.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;

import java.util.function.Consumer;

public interface IArchitectureFileLoader
{
    ArchitectureFile loadArchitectureFile(String identifyingPath, Consumer<String> messageRecipient);
}
