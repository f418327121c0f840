// Stand-in for AppUpdater's UpdateFrom: where the latest version is read from; here only a JSON
// file at a url.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    JSON
}
