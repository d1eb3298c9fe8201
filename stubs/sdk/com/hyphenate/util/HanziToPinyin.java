// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a string into tokens: runs of Latin letters and digits stay as they are, each Chinese
 * character becomes its pinyin in upper case (through ICU's Han-Latin transliteration), anything
 * else is kept as an UNKNOWN token. Whitespace separates tokens and is dropped.
 */
public class HanziToPinyin {

    private static HanziToPinyin instance;

    private Transliterator transliterator;
    private boolean transliteratorTried;

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** the characters this token was made from */
        public String source;
        /** the letters that stand for source: itself for LATIN and UNKNOWN, pinyin for PINYIN */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                addRun(tokens, run, runType);
                runType = 0;
                continue;
            }
            if (isHan(c)) {
                addRun(tokens, run, runType);
                runType = 0;
                String pinyin = toPinyin(String.valueOf(c));
                if (pinyin != null) {
                    tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
                }
                continue;
            }
            int type = c < 128 && Character.isLetterOrDigit(c) ? Token.LATIN : Token.UNKNOWN;
            if (type != runType) {
                addRun(tokens, run, runType);
                runType = type;
            }
            run.append(c);
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String s = run.toString();
            tokens.add(new Token(type, s, s));
            run.setLength(0);
        }
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private synchronized String toPinyin(String han) {
        if (!transliteratorTried) {
            transliteratorTried = true;
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                EMLog.w("HanziToPinyin", "no Han-Latin transliteration: " + e);
            }
        }
        if (transliterator == null) {
            return null;
        }
        try {
            String latin = transliterator.transliterate(han).trim();
            if (latin.length() == 0 || latin.equals(han)) {
                return null;
            }
            return latin.toUpperCase(Locale.ENGLISH);
        } catch (Throwable e) {
            return null;
        }
    }
}
