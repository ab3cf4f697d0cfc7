package app.aeps.util;

import com.dralatro.fingerpaysolutions.R;

/**
 * The boom menu's buttons in turn: icons (primary) and labels (secondary), Home to Logout.
 */
public class MenuColorPalette {
    public static int[] primaryColors = {R.drawable.ic_menu_home, R.drawable.ic_menu_profile, R.drawable.ic_menu_wallet,
            R.drawable.ic_menu_history, R.drawable.ic_menu_password, R.drawable.ic_menu_help, R.drawable.ic_menu_about,
            R.drawable.ic_menu_logout};
    public static int primaryIndex;
    public static int[] secondaryColors = {R.string.home, R.string.profile, R.string.Wallet, R.string.Transecton_History,
            R.string.Change_Password, R.string.help_and_support, R.string.about, R.string.logout};
    public static int secondaryIndex;
}
