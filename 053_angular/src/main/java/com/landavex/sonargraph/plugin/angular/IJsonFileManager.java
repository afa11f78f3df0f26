/*
 * Declares JSON files that expose a path and a JsonPath document, and a manager that stores them
 * by path, builds one through a supplier that may throw IOException, and creates tsconfig files.
 */
package com.landavex.sonargraph.plugin.angular;

import com.jayway.jsonpath.DocumentContext;

import java.io.IOException;
import java.nio.file.Path;

public interface IJsonFileManager
{
    interface IJsonFile
    {
        Path getPath();

        DocumentContext getDocumentContext();
    }


    @FunctionalInterface
    interface JsonFileSupplier<F extends IJsonFile>
    {
        F get() throws IOException;
    }

    void put(Path path, IJsonFile jsonFile);

    <F extends IJsonFile> F computeIfAbsent(Path path, JsonFileSupplier<F> supplier) throws IOException;

    IJsonFile createTsConfigJsonFile(Path path, IExecutionContext context) throws IOException;
}
