// Stand-in for the Cocos2d-x engine's script bridge: the game's script engine is not part of this
// module. Each script line is logged and kept, in order, as what the game received.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
        scripts.add(value);
        return 1;
    }
}
