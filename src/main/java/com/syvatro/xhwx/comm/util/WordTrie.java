package com.syvatro.xhwx.comm.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A trie of words, asked whether a text contains any of them.
 */
public class WordTrie {

    private static class Node {
        final Map<Character, Node> children = new HashMap<>();
        boolean end;
    }

    private Node root = new Node();

    /** Replaces the words held with these; empty and null words are skipped. */
    public void setWords(List<String> words) {
        root = new Node();
        for (String word : words) {
            if (word == null || word.isEmpty()) {
                continue;
            }
            Node node = root;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                Node next = node.children.get(c);
                if (next == null) {
                    next = new Node();
                    node.children.put(c, next);
                }
                node = next;
            }
            node.end = true;
        }
    }

    /** Whether some word held appears anywhere in text. */
    public boolean containsSensitiveWord(String text) {
        if (text == null) {
            return false;
        }
        for (int start = 0; start < text.length(); start++) {
            Node node = root;
            for (int i = start; i < text.length(); i++) {
                node = node.children.get(text.charAt(i));
                if (node == null) {
                    break;
                }
                if (node.end) {
                    return true;
                }
            }
        }
        return false;
    }
}
