/*
 * A builder collects the title and three colour ints, and build copies them into final
 * package-private fields that StoreActivity.launch reads into its intent.
 */
package com.appsflyer.adx.store;

/**
 * Title and colours of the store screen.
 */
public class StoreOptions {

    /**
     * Fields never set on the builder keep Java defaults: null for the title and 0, fully
     * transparent, for each colour.
     */
    final String title;
    final int colorAccent;
    final int colorPrimary;
    final int colorPrimaryDark;

    private StoreOptions(Builder builder) {
        title = builder.title;
        colorAccent = builder.colorAccent;
        colorPrimary = builder.colorPrimary;
        colorPrimaryDark = builder.colorPrimaryDark;
    }

    /**
     * Each setter returns the same builder so calls can chain, and every build call gives a
     * separate snapshot of the values set so far.
     */
    public static class Builder {
        private String title;
        private int colorAccent;
        private int colorPrimary;
        private int colorPrimaryDark;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColorAccent(int colorAccent) {
            this.colorAccent = colorAccent;
            return this;
        }

        public Builder setColorPrimary(int colorPrimary) {
            this.colorPrimary = colorPrimary;
            return this;
        }

        public Builder setColorPrimaryDark(int colorPrimaryDark) {
            this.colorPrimaryDark = colorPrimaryDark;
            return this;
        }

        public StoreOptions build() {
            return new StoreOptions(this);
        }
    }
}
