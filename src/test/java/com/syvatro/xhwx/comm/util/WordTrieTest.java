/*
 * Checks that WordTrie finds any listed word anywhere inside a text and doesn't match a part of a
 * word. It also checks that a second setWords call replaces the earlier list rather than adding to
 * it.
 */
package com.syvatro.xhwx.comm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordTrieTest {

    @Test
    public void findsAWordAnywhereInTheText() {
        WordTrie trie = new WordTrie();
        // The empty entry must not make every text match, as the two false results below show.
        trie.setWords(Arrays.asList("坏话", "badword", ""));

        assertTrue(trie.containsSensitiveWord("他说了坏话吗"));
        assertTrue(trie.containsSensitiveWord("xxbadwordxx"));
        // "badwor" and "坏" are only beginnings of listed words, so neither matches.
        assertFalse(trie.containsSensitiveWord("badwor"));
        assertFalse(trie.containsSensitiveWord("坏"));
    }

    @Test
    public void newWordsReplaceTheOldOnes() {
        WordTrie trie = new WordTrie();
        trie.setWords(Arrays.asList("old"));
        trie.setWords(Arrays.asList("new"));

        // "old" was dropped by the second setWords, not merged with "new".
        assertFalse(trie.containsSensitiveWord("old"));
        assertTrue(trie.containsSensitiveWord("brand new"));
    }
}
