/*
 * One static, non-final field, so any code can read or replace it.
 */
package app.aeps.update;

/**
 * Where the update APK is downloaded from.
 */
public class UpdateConfig {
    public static String apkUrl = "https://app.provider.example/app_update.apk";
}
