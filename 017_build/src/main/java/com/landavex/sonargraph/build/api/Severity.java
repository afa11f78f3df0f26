/*
 * Four severity levels, declared from ERROR down to NONE, which sets their ordinal values.
 */
package com.landavex.sonargraph.build.api;

public enum Severity
{
    ERROR, WARNING, INFO, NONE;
}
