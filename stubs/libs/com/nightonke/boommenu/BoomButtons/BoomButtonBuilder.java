// Stand-in for the BoomMenu library (served by no registry): how one menu button looks.
package com.nightonke.boommenu.BoomButtons;

public abstract class BoomButtonBuilder {
    int normalImageRes, normalTextRes, normalColor;
}
