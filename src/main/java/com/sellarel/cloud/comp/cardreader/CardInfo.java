/*
 * Immutable, serializable pair of the card holder's name and ID number.
 */
package com.sellarel.cloud.comp.cardreader;

import java.io.Serializable;

/**
 * What the reader takes from a resident ID card: the card holder's name and ID number.
 */
public class CardInfo implements Serializable {

    private final String nickName;
    private final String idCard;

    public CardInfo(String nickName, String idCard) {
        this.nickName = nickName;
        this.idCard = idCard;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIdCard() {
        return idCard;
    }

    @Override
    public String toString() {
        // Example: name "A" and number "123" give "A,123"; a null field prints as "null".
        return nickName + "," + idCard;
    }
}
