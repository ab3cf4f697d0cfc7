package app.aeps.util;

public class MenuColorPalette {
    public static int[] primaryColors = {};
    public static int primaryIndex;
    public static int[] secondaryColors = {};
    public static int secondaryIndex;
}
