/*
 * Loads one JSON file into a JsonPath document that subclasses query. Before reading the file, it
 * registers itself with the shared manager under its normalized path.
 */
package com.landavex.sonargraph.plugin.angular;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

abstract class JsonFile implements IJsonFileManager.IJsonFile
{
    private final Path m_path;
    private final DocumentContext m_documentContext;

    JsonFile(final Path path, final IJsonFileManager manager) throws IOException
    {
        assert path != null : "Parameter 'path' of method 'JsonFile' must not be null";
        assert manager != null : "Parameter 'manager' of method 'JsonFile' must not be null";

        m_path = path.normalize();
        // Registration happens before the file is read and before subclass constructors run. A
        // chain of lookups that leads back to this path therefore gets this instance from
        // computeIfAbsent instead of building it again.
        manager.put(m_path, this);
        final var json = Files.readString(m_path, StandardCharsets.UTF_8);
        // With SUPPRESS_EXCEPTIONS, reading an absent key returns null instead of throwing, and
        // subclasses test for that null.
        final var conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS);
        m_documentContext = JsonPath.parse(json, conf);
    }

    @Override
    public final Path getPath()
    {
        return m_path;
    }

    @Override
    public final DocumentContext getDocumentContext()
    {
        return m_documentContext;
    }
}
