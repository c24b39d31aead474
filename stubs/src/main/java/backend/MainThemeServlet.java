// Stand-in for the app's missing backend: the served methods of MainThemeServlet (MainThemeService).
package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

public class MainThemeServlet {

    private final Store store;

    MainThemeServlet(Store store) {
        this.store = store;
    }

    public String getMainTheme(KeySet keySet, int version, int imageResolution, int imageLevel) {
        return store.mainTheme;
    }
}
