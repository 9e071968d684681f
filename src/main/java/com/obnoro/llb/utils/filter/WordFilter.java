package com.obnoro.llb.utils.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds which of a list of words occur in a text, ignoring case.
 */
public class WordFilter {

    /**
     * The words (as given) that occur in content; empty for a null or empty content.
     */
    public Set<String> findWords(String[] words, String content) {
        Set<String> found = new HashSet<String>();
        if (words == null || content == null || content.length() == 0) {
            return found;
        }
        // Both sides are lowered with the default locale, so matching follows that locale's case
        // rules.
        String text = content.toLowerCase();
        for (String word : words) {
            if (word != null && word.length() > 0 && text.contains(word.toLowerCase())) {
                // The word is added as given, not lowered, so "Foo" and "foo" in the list can both
                // be returned. Null and empty words are skipped.
                found.add(word);
            }
        }
        return found;
    }
}
