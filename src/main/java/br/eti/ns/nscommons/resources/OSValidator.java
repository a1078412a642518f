/*
 * Classifies the running OS by substring checks on the lowercased os.name property, read once when
 * the class loads.
 */
package br.eti.ns.nscommons.resources;

public class OSValidator {

    private static final String OS = System.getProperty("os.name").toLowerCase();

    public static boolean isWindows() {
        return OS.contains("win");
    }

    public static boolean isWindowsXP() {
        // Exact match, unlike the substring checks.
        return OS.equals("windows xp");
    }

    public static boolean isMac() {
        return OS.contains("mac");
    }

    public static boolean isUnix() {
        return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
    }
}
