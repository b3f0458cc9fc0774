/*
 * Stand-in for LicenseAdapter 1.x's LicenseEntry (net.yslibrary.licenseadapter; the 1.x API is not
 * served): one library with its author, link and licence name. No licence text is fetched.
 */
package net.yslibrary.licenseadapter;

public class LicenseEntry {
    public final String name;
    public final String author;
    public final String link;
    public final String licenseName;

    LicenseEntry(String name, String author, String link, String licenseName) {
        this.name = name;
        this.author = author;
        this.link = link;
        this.licenseName = licenseName;
    }
}
