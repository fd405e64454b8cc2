// Stand-in for the LitePal library's LitePalApplication: the Application base class the app extends.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
