package com.landavex.sonargraph.build.client.gradle;

/**
 * Marker interface for the gradle tasks that create systems from a directory structure.
 */
public interface ISonargraphGradleTaskForFiducia
{

}
