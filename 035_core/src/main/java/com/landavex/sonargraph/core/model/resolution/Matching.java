/*
 * A named model element whose short name and information are the same non-empty text and which has
 * no fully qualified name. It keeps an ordered list of pairs of element fully qualified name and
 * hash. The single add methods append to that list, the set methods replace it entirely, and
 * resetHashs keeps the names while clearing every hash. getElementFqNames and getHashs derive
 * views from the same list.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds an information text and a list of element fully qualified names,
 * each with an optional hash.
 */
public final class Matching extends NamedElement
{
    public Matching(NamedElement parent, String info)
    {
        super(parent);

        assert info != null && info.length() > 0 : "Parameter 'info' of method 'Matching' must not be empty";
        m_info = info;
    }

    @Override
    public String getInformation()
    {
        return m_info;
    }

    public void setInformation(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'setInformation' must not be empty";
        m_info = info;
    }

    @Override
    public String getShortName()
    {
        return m_info;
    }

    @Override
    public String getFullyQualifiedName()
    {
        // Both the current and the original fully qualified name are null for a matching.
        return null;
    }

    @Override
    public String getOriginalFullyQualifiedName()
    {
        return null;
    }

    public void addElementFqName(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addElementFqName' must not be empty";
        // Duplicates are not checked, so the same name can appear several times.
        m_elementFqNameToHash.add(new Pair<>(fqName, null));
    }

    public void addElementFqName(String fqName, IntBasedHash hash)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addElementFqName' must not be empty";
        // The hash must be non-null and non-empty; the one-argument form stores a name with no
        // hash.
        assert hash != null && hash.length() > 0 : "Parameter 'hash' of method 'addElementFqName' must not be empty";
        m_elementFqNameToHash.add(new Pair<>(fqName, hash));
    }

    public void setElementFqNames(Collection<String> elementFqNames)
    {
        assert elementFqNames != null : "Parameter 'elementFqNames' of method 'setElementFqNames' must not be null";
        // Clearing first drops every earlier pair and its hash. The names are not checked for null
        // or empty here.
        m_elementFqNameToHash.clear();
        elementFqNames.forEach(fq -> m_elementFqNameToHash.add(new Pair<>(fq, null)));
    }

    public void setElementFqNamesAndHashes(List<StrictPair<String, IntBasedHash>> fqNamesAndHashes)
    {
        assert fqNamesAndHashes != null : "Parameter 'fqNamesAndHashes' of method 'setElementFqNamesAndHashes' must not be null";
        m_elementFqNameToHash.clear();
        // Each StrictPair is copied into a new Pair holding the same name and hash.
        fqNamesAndHashes.forEach(pair -> m_elementFqNameToHash.add(new Pair<>(pair.getFirst(), pair.getSecond())));
    }

    public List<String> getElementFqNames()
    {
        // Returns a new list in insertion order, including any duplicate names.
        return m_elementFqNameToHash.stream().map(pair -> pair.getFirst()).collect(Collectors.toList());
    }

    public List<Pair<String, IntBasedHash>> getElementFqNamesAndHashs()
    {
        // Returns the internal list itself, so changes made by the caller alter this matching.
        return m_elementFqNameToHash;
    }

    public Set<IntBasedHash> getHashs()
    {
        // The LinkedHashSet drops duplicate hashes and keeps first-seen order, and names without a
        // hash are skipped. For example, pairs (a, h1), (b, null), (c, h1) give {h1}.
        final Set<IntBasedHash> hashes = new LinkedHashSet<>();
        for (Pair<String, IntBasedHash> next : m_elementFqNameToHash)
        {
            if (next.getSecond() != null)
            {
                hashes.add(next.getSecond());
            }
        }

        return hashes;
    }

    public void resetHashs()
    {
        // The copy is needed because the loop rebuilds the same list it reads from.
        final List<Pair<String, IntBasedHash>> copy = new ArrayList<>(m_elementFqNameToHash);
        m_elementFqNameToHash.clear();
        for (Pair<String, IntBasedHash> nextFqName : copy)
        {
            m_elementFqNameToHash.add(new Pair<>(nextFqName.getFirst(), null));
        }
    }

    private final List<Pair<String, IntBasedHash>> m_elementFqNameToHash = new ArrayList<>();
    private String m_info;
}
