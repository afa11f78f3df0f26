package com.landavex.sonargraph.api.cplusplus;

import com.landavex.sonargraph.api.ISourceFileAccess;

import java.util.List;

/**
 * Extension of ISourceFileAccess for C/C++-specific data.
 */
public interface ICppSourceFileAccess extends ISourceFileAccess
{
    /*
     * Returns true if the file extension is an include file extension (e.g. .hpp , .hxx, .h) usually not part of any compilation unit (e.g. .cpp, .cxx, .C) etc.
     */
    boolean isIncludeFile();

    /**
     * The wildcard element type lets implementations return lists of any subtype; callers can read
     * elements but not add them.
     */
    List<? extends ICppSourceFileAccess> getIncluders();
}
