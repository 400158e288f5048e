// Stand-in for the game's native C++ core, which can't be had here: each native call of the
// Ixvalia classes (through the shadows beside this file) prints one line with its name and
// arguments and is kept, in order, for tests to read. The two natives that answer return values
// that a test may set.
package nativecore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCore {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** 0 none, 1 out-of-game, 2 in-game, 3 minimal. */
    public static int whichOptionsMenu = 1;
    /** Above 0 when the game's sound is on. */
    public static int gameSoundEnabled = 1;

    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
            line.append(i > 0 ? ", " : "").append(args[i]);
        String text = line.append(')').toString();
        System.out.println("core: " + text);
        calls.add(text);
    }
}
