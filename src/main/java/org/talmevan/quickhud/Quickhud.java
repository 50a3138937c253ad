/*
 * Prints a colored startup banner to the shared logger for each side of the mod. The three init
 * methods each pass a side label to printBanner, which logs fixed art and text lines and adds a
 * mode line only for the SERVER and CLIENT labels.
 */
package org.talmevan.quickhud;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Quickhud {

    public static final String MOD_ID = "quickhud";

    /**
     * The logger is named after MOD_ID and is public, so other classes can log under the same
     * name.
     */
    public static final Logger LOGGER =
            LoggerFactory.getLogger(MOD_ID);

    /**
     * These color constants are ANSI escape sequences, and each colored line ends with RESET so
     * later log output is not tinted.
     */
    private static final String PINK =
            "\u001B[38;5;213m";

    private static final String RESET =
            "\u001B[0m";

    private static final String GRAY =
            "\u001B[90m";

    private static final String DGRAY =
            "\u001B[90m";

    private static final String WHITE =
            "\u001B[97m";

    private static final String GOLD =
            "\u001B[33m";

    private static final String GREEN =
            "\u001B[32m";

    public static void init() {
        printBanner("COMMON");
    }

    public static void initServer() {
        printBanner("SERVER");
    }

    public static void initClient() {
        printBanner("CLIENT");
    }

    private static void printBanner(
            String side
    ) {

        LOGGER.info(PINK + "     _____  " + RESET);
        LOGGER.info(PINK + "    / ____| " + RESET);
        LOGGER.info(PINK + "   | (___   " + RESET);
        LOGGER.info(PINK + "    \\___ \\  " + RESET);
        LOGGER.info(PINK + "    ____) | " + RESET);
        LOGGER.info(PINK + "   |_____/  " + RESET);

        // Empty info calls log blank lines that separate the banner's sections.
        LOGGER.info("");

        LOGGER.info(
                GRAY + " QuickHud "
                + GREEN + "[Enabled ✓]"
                + RESET
        );

        LOGGER.info("");

        // The COMMON label from init matches neither branch, so that banner has no Mode line.
        if ("SERVER".equals(side)) {

            LOGGER.info(
                    WHITE + " Mode:      "
                    + GOLD + "Mod Server"
                    + RESET
            );

        } else if ("CLIENT".equals(side)) {

            LOGGER.info(
                    WHITE + " Mode:      "
                    + GOLD + "Client"
                    + RESET
            );

        }

        LOGGER.info(
                WHITE + " For:       "
                + GOLD + "Public"
                + RESET
        );

        LOGGER.info(
                DGRAY + "      v1.2"
                + RESET
        );

        LOGGER.info("");

        LOGGER.info(
                WHITE + " by "
                + PINK + "hudmaker.example"
                + RESET
        );

        LOGGER.info("");
    }
}
