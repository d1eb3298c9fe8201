/*
 * Wrapper holding one GameCard in its card field, which is null until set.
 */
package com.elnovik.ptm.bean.game;

public class GameCardResult {
    private GameCard card;

    public GameCard getCard() {
        return card;
    }

    public void setCard(GameCard card) {
        this.card = card;
    }
}
