/*
 * Holds a partner's rating summary as plain properties: a level number and name, score figures, an
 * order count, a win rate and a GameCard2 card. Because it is Serializable, its fields, card
 * included, take part in Java serialization, so serializing it also needs GameCard2 to be
 * serializable.
 */
package com.elnovik.ptm.bean.userresource;

import com.elnovik.ptm.bean.game.GameCard2;

import java.io.Serializable;

public class PartnerProfile implements Serializable {

    /**
     * "partnerProfile": {
     * "level": 3,
     * "levelName": "S",
     * "totalScores": "6.6",
     * "techScores": 7.8,
     * "teachScores": 8.9,
     * "serviceScores": 7.0,
     * "totalOrders": 99,
     * "winRate": "60%",
     * "card": {
     * "id": 1,
     * "minLvl": 32,
     * "avatar": "http://cdn.image.lol.qq.com/game/1.0.0.140/champion-icons/12.png",
     * "name": "安妮1"
     * }
     * },
     */
    private Integer level;
    private String levelName;
    /**
     * totalScores and winRate are text while the other scores are Double, so values like the
     * sample's "6.6" and "60%" arrive as strings and must be parsed before any arithmetic.
     */
    private String totalScores;
    /**
     * The boxed Double and Integer fields stay null when never set, so callers that unbox them
     * must check for null first.
     */
    private Double techScores;
    private Double teachScores;
    private Double serviceScores;
    private Integer totalOrders;
    private String winRate;
    /**
     * card holds a nested object; the getter returns the stored reference, not a copy.
     */
    private GameCard2 card;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getTotalScores() {
        return totalScores;
    }

    public void setTotalScores(String totalScores) {
        this.totalScores = totalScores;
    }

    public Double getTechScores() {
        return techScores;
    }

    public void setTechScores(Double techScores) {
        this.techScores = techScores;
    }

    public Double getTeachScores() {
        return teachScores;
    }

    public void setTeachScores(Double teachScores) {
        this.teachScores = teachScores;
    }

    public Double getServiceScores() {
        return serviceScores;
    }

    public void setServiceScores(Double serviceScores) {
        this.serviceScores = serviceScores;
    }

    public Integer getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(Integer totalOrders) {
        this.totalOrders = totalOrders;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public GameCard2 getCard() {
        return card;
    }

    public void setCard(GameCard2 card) {
        this.card = card;
    }
}
