/*
 * Unchecked exception that TarjanSCCComputer throws when its thread is interrupted.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

public class InterruptedRuntimeException extends RuntimeException
{
}
