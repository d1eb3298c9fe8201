// Stand-in for the VelteLio (MagicWindow) marketing SDK (not served): content of one share.
package cn.veltelio.marketing.share.domain;

public class ShareData {

    private String title;

    public String getTitle() {
        return title;
    }
}
