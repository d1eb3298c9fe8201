/*
 * Query-type codes kept as the strings "1", "2" and "3" rather than integers.
 */
package com.elnovik.ptm.base;

/**
 * 提问，回答，所有取题类型
 */

public class QuestionQueryType {
    public static final String ALL = "1";
    public static final String ASK = "2";
    public static final String ANSWER = "3";
}
