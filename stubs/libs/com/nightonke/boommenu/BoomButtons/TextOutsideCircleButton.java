// Stand-in for the BoomMenu library (served by no registry): a round button with its text below.
package com.nightonke.boommenu.BoomButtons;

public class TextOutsideCircleButton {
    public static class Builder extends BoomButtonBuilder {
        public Builder normalImageRes(int res) {
            normalImageRes = res;
            return this;
        }

        public Builder normalTextRes(int res) {
            normalTextRes = res;
            return this;
        }

        public Builder normalColor(int color) {
            normalColor = color;
            return this;
        }
    }
}
