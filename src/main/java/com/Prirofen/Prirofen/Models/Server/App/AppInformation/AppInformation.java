/*
 * Plain holder of a version string and a versionCode string; AppService.checkVersion returns it.
 */
package com.Prirofen.Prirofen.Models.Server.App.AppInformation;

public class AppInformation {
    @SuppressWarnings("unused")
    public String version;

    @SuppressWarnings("unused")
    public String versionCode;
}
