package com.obnoro.llb.data;

/**
 * Text codes of the app's own faces, in drawable order: codes[i] is drawn with emoji_(i + 1).
 * A code is a bracketed name, the form EmojiManager finds in text.
 */
public class EmojiCodeTable {

    /**
     * Order matters: adding or removing a code shifts the drawable of every later code.
     */
    public static final String[] codes = {
            "[微笑]", "[大笑]", "[哭]", "[生气]", "[惊讶]", "[害羞]", "[调皮]", "[色]", "[酷]", "[睡]",
            "[汗]", "[晕]", "[亲亲]", "[疑问]", "[再见]", "[赞]", "[鼓掌]", "[握手]", "[爱心]", "[玫瑰]"
    };
}
