package com.seltalio.plugin.kangln;

/**
 * Fixed settings of the plug-in.
 */
public class AppConfig {

    public enum config {
        /**
         * Printers the plug-in prints on have names that start with this prefix.
         */
        PRINTER("PRN-");

        private final String printer;

        config(String printer) {
            this.printer = printer;
        }

        public String getPrinter() {
            return printer;
        }
    }
}
