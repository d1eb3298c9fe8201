package com.elnovik.ptm.bean.startPage;

/**
 * One start-page picture: icon is the image URL, link the page it opens.
 */
public class StartPage {

    private String icon;
    private String link;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
