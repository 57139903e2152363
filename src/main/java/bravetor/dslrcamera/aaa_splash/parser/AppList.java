/*
 * Holds one listed app's display name and package name, both public and mutable.
 */
package bravetor.dslrcamera.aaa_splash.parser;

public class AppList {

    public String name, packageName;

    public AppList(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
