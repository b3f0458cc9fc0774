/*
 * Stand-in for LicenseAdapter 1.x's Licenses (net.yslibrary.licenseadapter; the 1.x API is not
 * served): makes the entries. load() fetches no licence text here (the entries show name, author,
 * licence and link).
 */
package net.yslibrary.licenseadapter;

import java.util.List;

public final class Licenses {

    public static final String NAME_APACHE_V2 = "Apache License 2.0";

    private Licenses() {
    }

    public static LicenseEntry noContent(String name, String author, String link) {
        return new LicenseEntry(name, author, link, null);
    }

    public static LicenseEntry fromGitHubApacheV2(String repository) {
        String[] parts = repository.split("/", 2);
        return new LicenseEntry(parts[1], parts[0], "https://github.com/" + repository, NAME_APACHE_V2);
    }

    public static void load(List<LicenseEntry> entries) {
    }
}
