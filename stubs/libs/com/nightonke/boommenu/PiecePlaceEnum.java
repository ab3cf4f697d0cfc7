// Stand-in for the BoomMenu library (served by no registry): how many buttons the menu holds.
package com.nightonke.boommenu;

public enum PiecePlaceEnum {
    DOT_8(8);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
