package com.landavex.sonargraph.build.client;

/**
 * Receives the messages of the build client, e.g. the console, the Ant, Maven or Gradle log.
 */
public interface ILogger
{
    void info(String message);

    void error(String message);
}
