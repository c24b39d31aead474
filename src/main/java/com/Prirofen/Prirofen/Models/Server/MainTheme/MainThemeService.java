/*
 * Contract that returns a main theme string for the caller's KeySet, a version, an image
 * resolution and an image level.
 */
package com.Prirofen.Prirofen.Models.Server.MainTheme;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

public interface MainThemeService {

    public String getMainTheme(KeySet keySet, int version, int imageResolution, int imageLevel);

}
