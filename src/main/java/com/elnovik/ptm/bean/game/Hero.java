/*
 * A hero of a game: a numeric id, the name in content and the picture URL in link. It is
 * Serializable, so it can be put into an Intent or Bundle as it is.
 */
package com.elnovik.ptm.bean.game;

import java.io.Serializable;

/**
 * 英雄: content is the hero's name, link its picture URL.
 */
public class Hero implements Serializable {

    private Long id;
    private String content;
    private String link;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
