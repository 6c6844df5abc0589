// Stand-in for Realm (native library, served by no registry these machines reach): names the database file.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.folder, builder.name).getAbsolutePath();
    }

    String getPath() {
        return path;
    }

    public static class Builder {

        private final File folder;
        private String name = "default.realm";

        public Builder(File folder) {
            this.folder = folder;
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
